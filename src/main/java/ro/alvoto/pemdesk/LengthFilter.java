/*
 * Limits the document to the maximum length given in the constructor. An insertion that would go
 * past it is dropped whole. A replacement removes through the bypass and then runs the same
 * insertion check. checkLength is called before each insertion reaches the document and after each
 * removal, and subclasses can override it.
 */
package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class LengthFilter extends DocumentFilter {
    int maxLength;

    public LengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text,
                             AttributeSet attrs) throws BadLocationException {
        StringBuffer buffer = new StringBuffer(text);

        for (int i = buffer.length() - 1; i >= 0; i--) {
            // The test does not depend on i, so it removes either every character or none. With
            // maxLength 10 and 8 characters present, "abc" gives 11 and inserts nothing, while
            // "ab" gives 10 and goes in.
            if (bypass.getDocument().getLength() + text.length() > maxLength) {
                buffer.deleteCharAt(i);
            }
        }
        // The text passed here is the unfiltered text, even when the buffer has been emptied.
        checkLength(bypass, text);

        super.insertString(bypass, offset, buffer.toString(), attrs);
    }

    public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text,
                        AttributeSet attrs) throws BadLocationException {
        if (length > 0) {
            bypass.remove(offset, length);
        }

        insertString(bypass, offset, text, attrs);
    }

    public void remove(DocumentFilter.FilterBypass bypass, int offset, int length) {
        try {
            super.remove(bypass, offset, length);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        checkLength(bypass, "");
    }

    public void checkLength(DocumentFilter.FilterBypass bypass, String text) {
        bypass.getDocument().getLength();
    }
}

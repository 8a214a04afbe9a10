/*
 * Strips apostrophes from inserted text and drops any insertion that would take the document past
 * 50 characters. Each insertion or removal is passed to the onChange hook, which does nothing here
 * and is there for subclasses to override. For an insertion the hook runs with the filtered text
 * and inserting set to true. For a removal it runs with an empty string and inserting set to
 * false.
 */
package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class ApostropheFilter extends DocumentFilter {
    int maxLength = 50;

    boolean inserting;

    public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text,
                             AttributeSet attrs) throws BadLocationException {
        StringBuffer buffer = new StringBuffer(text);

        // The loop walks backwards so deleting a character leaves the indexes still to visit
        // unchanged. The length test uses the unfiltered text, so an insertion that would overflow
        // loses every character: 49 characters plus "ab" gives 51, which is over 50, so nothing is
        // inserted.
        for (int i = buffer.length() - 1; i >= 0; i--) {
            if ((buffer.charAt(i) == '\'')
                    || (bypass.getDocument().getLength() + text.length() > maxLength)) {
                buffer.deleteCharAt(i);
            }
        }

        this.inserting = true;

        // The hook runs before the insertion, so the document it reads does not yet hold the new
        // text.
        onChange(bypass, buffer.toString(), this.inserting);

        super.insertString(bypass, offset, buffer.toString(), attrs);
    }

    public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text,
                        AttributeSet attrs) throws BadLocationException {
        if (length > 0) {
            // Removing through the bypass skips this filter's remove, so a replacement reports
            // only its insertion to onChange.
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

        this.inserting = false;

        onChange(bypass, "", this.inserting);
    }

    public void onChange(DocumentFilter.FilterBypass bypass, String text, boolean inserting) {
    }
}

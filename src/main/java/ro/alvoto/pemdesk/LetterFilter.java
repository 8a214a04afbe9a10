/*
 * Lets only letters into the document, up to 150 characters, and drops any insertion that would go
 * past that length. hasContent is set to true by every insertion, even one filtered down to
 * nothing. It is set to false by every removal, even a partial one.
 */
package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public final class LetterFilter extends DocumentFilter {
    int maxLength = 150;

    boolean hasContent = false;

    @Override
    public final void insertString(DocumentFilter.FilterBypass bypass, int offset, String text,
                                   AttributeSet attrs) throws BadLocationException {
        StringBuffer buffer = new StringBuffer(text);

        for (int i = buffer.length() - 1; i >= 0; i--) {
            // Digits, spaces and punctuation are all removed, so "ab1 c" becomes "abc".
            if ((!Character.isLetter(buffer.charAt(i)))
                    || (bypass.getDocument().getLength() + text.length() > maxLength)) {
                buffer.deleteCharAt(i);
            }
        }

        this.hasContent = true;

        super.insertString(bypass, offset, buffer.toString(), attrs);
    }

    @Override
    public final void replace(DocumentFilter.FilterBypass bypass, int offset, int length,
                              String text, AttributeSet attrs) throws BadLocationException {
        if (length > 0) {
            // A replacement removes through the bypass, so hasContent is not cleared and ends up
            // true after the insertion.
            bypass.remove(offset, length);
        }

        insertString(bypass, offset, text, attrs);
    }

    @Override
    public final void remove(DocumentFilter.FilterBypass bypass, int offset, int length) {
        try {
            super.remove(bypass, offset, length);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        this.hasContent = false;
    }
}

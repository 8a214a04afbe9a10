package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into the document, up to the maximum length set in the constructor. Removals
 * are not overridden, so they reach the document unchanged.
 */
public final class NumericFilter extends DocumentFilter {
    int maxLength;

    public NumericFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final void insertString(DocumentFilter.FilterBypass bypass, int offset, String text,
                                   AttributeSet attrs) throws BadLocationException {
        StringBuffer buffer = new StringBuffer(text);

        for (int i = buffer.length() - 1; i >= 0; i--) {
            // With maxLength 4 and "12" present, pasting "3a4" gives 5, so nothing goes in.
            // Pasting "3a" gives 4, so "3" is kept.
            if ((!Character.isDigit(buffer.charAt(i)))
                    || (bypass.getDocument().getLength() + text.length() > maxLength)) {
                buffer.deleteCharAt(i);
            }
        }

        super.insertString(bypass, offset, buffer.toString(), attrs);
    }

    @Override
    public final void replace(DocumentFilter.FilterBypass bypass, int offset, int length,
                              String text, AttributeSet attrs) throws BadLocationException {
        if (length > 0) {
            // This removal goes straight to the document before the filtered insertion.
            bypass.remove(offset, length);
        }

        insertString(bypass, offset, text, attrs);
    }
}

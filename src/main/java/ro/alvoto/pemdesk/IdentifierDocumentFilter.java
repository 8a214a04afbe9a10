package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps only letters, digits, spaces and underscores in inserted text and drops any insertion that
 * would take the document past the maximum length set in the constructor. Each change is passed to
 * the onChange hook for subclasses. An insertion passes its filtered text with inserting set to
 * true, before the text reaches the document. A removal passes an empty string with inserting set
 * to false, after the document has shrunk.
 */
public class IdentifierDocumentFilter extends DocumentFilter {
    int maxLength;
    boolean inserting;

    public IdentifierDocumentFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text,
                             AttributeSet attrs) throws BadLocationException {
        StringBuffer buffer = new StringBuffer(text);

        for (int i = buffer.length() - 1; i >= 0; i--) {
            char c = buffer.charAt(i);
            // Character.isLetterOrDigit accepts Unicode letters too. Inserting "a-b" keeps "ab",
            // and with maxLength 10 and 9 characters already present the whole of "ab" is dropped.
            if (((!Character.isLetterOrDigit(c)) && (c != ' ') && (c != '_'))
                    || (bypass.getDocument().getLength() + text.length() > maxLength)) {
                buffer.deleteCharAt(i);
            }
        }

        this.inserting = true;

        onChange(bypass, buffer.toString(), this.inserting);

        super.insertString(bypass, offset, buffer.toString(), attrs);
    }

    public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text,
                        AttributeSet attrs) throws BadLocationException {
        if (length > 0) {
            // This removal goes straight to the document, so it does not reach onChange.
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

        // Removals always report an empty string, so the hook has to read the document to see what
        // is left.
        onChange(bypass, "", this.inserting);
    }

    public void onChange(DocumentFilter.FilterBypass bypass, String text, boolean inserting) {
    }
}

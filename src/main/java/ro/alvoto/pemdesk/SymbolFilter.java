package ro.alvoto.pemdesk;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps only symbol characters. Letters, digits and whitespace are dropped. Inserts and
 * replacements both pass through insertString.
 */
public final class SymbolFilter extends DocumentFilter {
	
	int maxCharacters=32;
//	 se va converti string in StringBuffer si apoi se va face invers	
	@Override
	public final void insertString(FilterBypass fb, int offset, String string,
			AttributeSet attr) throws BadLocationException {

		// keep only symbols; drop everything when the maximum length would be exceeded
		StringBuffer sb = new StringBuffer( string );
		// Walks backwards so that deleting index i leaves unchecked characters in place. The limit
		// uses the unfiltered length: with 30 characters present, typing 3 inserts nothing.
		for ( int i = sb.length()-1; i >= 0; i-- ) {
			char ch = sb.charAt( i );
			if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch) || (fb.getDocument().getLength() + string.length()>maxCharacters ))
			{							
				sb.deleteCharAt( i );
			}
		}
	
		super.insertString(fb, offset, sb.toString(), attr);
	
	}
	
	@Override
	public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// The old text is removed before filtering, so the length limit sees the shortened
		// document.
		if (length > 0) fb.remove(offset, length);
		insertString(fb, offset, text, attrs);
	}

}

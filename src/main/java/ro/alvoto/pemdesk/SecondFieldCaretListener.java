/*
 * Saves the crypt text area's caret position in appState when the area loses focus and restores it
 * when focus returns.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SecondFieldCaretListener implements FocusListener
{
	final Main owner;

	SecondFieldCaretListener(Main owner)
	{
		this.owner = owner;
	}

	public final void focusLost(FocusEvent e)
	{
		owner.appState.cryptCaretPosition = owner.cryptTextArea.getCaretPosition();
	}

	public final void focusGained(FocusEvent e)
	{
		// setCaretPosition throws past the text length. A saved position beyond the current text
		// falls back to 0, so a saved 25 with 10 chars gives 0.
		if (owner.cryptTextArea.getText().length() >= owner.appState.cryptCaretPosition)
			owner.cryptTextArea.setCaretPosition(owner.appState.cryptCaretPosition);
		else
			owner.cryptTextArea.setCaretPosition(0);
	}
}

/*
 * Saves the data area's caret position in appState when the area loses focus and restores it when
 * focus returns.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FieldCaretListener implements FocusListener
{
	final Main owner;

	FieldCaretListener(Main owner)
	{
		this.owner = owner;
	}

	public final void focusLost(FocusEvent e)
	{
		owner.appState.dataCaretPosition = owner.dataArea.getCaretPosition();
	}

	public final void focusGained(FocusEvent e)
	{
		// setCaretPosition throws when the position is past the text length. If the text has
		// shrunk below the saved position, the caret goes to 0 instead, so a saved 40 with 30
		// chars gives 0.
		if (!(owner.dataArea.getText().length() >= owner.appState.dataCaretPosition))
			owner.dataArea.setCaretPosition(0);
		else
			owner.dataArea.setCaretPosition(owner.appState.dataCaretPosition);
	}
}

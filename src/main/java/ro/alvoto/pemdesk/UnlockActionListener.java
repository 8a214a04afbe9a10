/*
 * Checks the unlock key when the action fires. On success, false is passed to setAdvancedUI and
 * setSendSmsButton. On failure, true is passed to both and the wrong-key message is shown.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnlockActionListener implements ActionListener
{
	final Main owner;

	UnlockActionListener(Main owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// verifica cheia
		if (owner.checkUnlockKey()) // true = unlock ok
		{
			owner.setAdvancedUI(false);
			owner.setSendSmsButton(false);
		} else // invalid
		{
			owner.setSendSmsButton(true);
			owner.setAdvancedUI(true);
			Main.showMessage(true, Main.messages.getString("uMsgUnlockKeyWrong"));
		}
	}

}

/*
 * Enables the message buttons that fit the selected messageTextTabs index. Index 0 allows only
 * encrypt; index 1 allows decrypt, open mail and key; any other index disables all four.
 */
package ro.alvoto.pemdesk;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabEnableListener implements ChangeListener
{
	final Main owner;

	TabEnableListener(Main owner)
	{
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e)
	{
		// enable/disable butoane
		if (owner.messageTextTabs.getSelectedIndex() == 0)
		{
			owner.commEncryptButton.setEnabled(true);
			owner.commDecryptButton.setEnabled(false);
			owner.openMailButton.setEnabled(false);
			owner.commKeyButton.setEnabled(false);
		} else if (owner.messageTextTabs.getSelectedIndex() == 1)
		{
			owner.commEncryptButton.setEnabled(false);
			owner.commDecryptButton.setEnabled(true);
			owner.openMailButton.setEnabled(true);
			owner.commKeyButton.setEnabled(true);
		} else
		{
			// This branch covers index 2 and above, and also -1, which JTabbedPane reports when no
			// tab is selected.
			owner.commEncryptButton.setEnabled(false);
			owner.commDecryptButton.setEnabled(false);
			owner.openMailButton.setEnabled(false);
			owner.commKeyButton.setEnabled(false);
		}
	}
}

/*
 * Keeps messageTextTabs in step with messagesTabs by choosing which text tab each message tab
 * shows.
 */
package ro.alvoto.pemdesk;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabSelectionListener implements ChangeListener
{
	final Main owner;

	TabSelectionListener(Main owner)
	{
		this.owner = owner;
	}

	/**
	 * messagesTabs 1 and 2 both select messageTextTabs index 2; other indices leave messageTextTabs
	 * unchanged.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		// Index 0 maps to text tab 0, and the other handled indices map to text tab 2. Text tab 1
		// is never chosen here.
		if (owner.messagesTabs.getSelectedIndex() == 0)
			owner.messageTextTabs.setSelectedIndex(0);

		else if (owner.messagesTabs.getSelectedIndex() == 1)
			owner.messageTextTabs.setSelectedIndex(2);

		else if (owner.messagesTabs.getSelectedIndex() == 2)
			owner.messageTextTabs.setSelectedIndex(2);

	}
}

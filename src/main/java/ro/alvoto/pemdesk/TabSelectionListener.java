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
	 * mainTabs 1 and 2 both select tabbedPane index 2; other indices leave tabbedPane unchanged.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		if (owner.mainTabs.getSelectedIndex() == 0)
			owner.tabbedPane.setSelectedIndex(0);

		else if (owner.mainTabs.getSelectedIndex() == 1)
			owner.tabbedPane.setSelectedIndex(2);

		else if (owner.mainTabs.getSelectedIndex() == 2)
			owner.tabbedPane.setSelectedIndex(2);

	}
}

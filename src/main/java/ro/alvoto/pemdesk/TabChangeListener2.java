/*
 * Handles a change of root tab selection. The database is encrypted first when needed. Then the
 * sub-view recorded in appState.tabIndex is either rebuilt or has its saved state restored,
 * depending on which root tab is now selected.
 */
package ro.alvoto.pemdesk;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Triggered when the selected root tab changes <br>
 * encrypts the database if it was modified and sets or restores the content of the current tab <br>
 */
final class TabChangeListener2 implements ChangeListener
{
	final Main owner;

	TabChangeListener2(Main owner)
	{
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent e)
	{
		// criptez baza de date, daca e cazul, la trecerea pe orice alt tab
		if (owner.rootTabs.getSelectedIndex() != 0 && owner.dbModified == true)
		{
			// This runs for any selected index other than 0 and before the per-tab handling below.
			// So it still happens when tabIndex 0 or 4 causes an early return.
			owner.encryptDatabase(true);
		}

		// Root tab 0 rebuilds the view with the set...Content methods, and root tabs 1 to 3 use
		// the restore...State methods. For any other root index, the only effect is the encryption
		// above.
		if (owner.rootTabs.getSelectedIndex() == 0)
		{
			// tabIndex 0 and 4 have no handler and return early. Values above 6 match no branch
			// and also do nothing.
			if (owner.appState.tabIndex == 0)
				return;
			if (owner.appState.tabIndex == 1)
				owner.setSitesContent();
			else if (owner.appState.tabIndex == 2)
				owner.setIdentitiesContent();
			else if (owner.appState.tabIndex == 3)
				owner.setCardContent();
			else if (owner.appState.tabIndex == 4)
				return;
			else if (owner.appState.tabIndex == 5)
				owner.setLatestContent();
			else if (owner.appState.tabIndex == 6)
				owner.setGroupsContent();
		} else if (owner.rootTabs.getSelectedIndex() == 1)
		{
			// Root tabs 1, 2 and 3 have identical branches. For example, tabIndex 2 calls
			// restoreIdentitiesState whichever of these tabs is selected.
			if (owner.appState.tabIndex == 0)
				return;
			if (owner.appState.tabIndex == 1)
				owner.restoreSitesState();
			else if (owner.appState.tabIndex == 2)
				owner.restoreIdentitiesState();
			else if (owner.appState.tabIndex == 3)
				owner.restoreCardState();
			else if (owner.appState.tabIndex == 4)
				return;
			else if (owner.appState.tabIndex == 5)
				owner.restoreLatestState();
			else if (owner.appState.tabIndex == 6)
				owner.restoreGroupsState();
		} else if (owner.rootTabs.getSelectedIndex() == 2)
		{
			if (owner.appState.tabIndex == 0)
				return;
			if (owner.appState.tabIndex == 1)
				owner.restoreSitesState();
			else if (owner.appState.tabIndex == 2)
				owner.restoreIdentitiesState();
			else if (owner.appState.tabIndex == 3)
				owner.restoreCardState();
			else if (owner.appState.tabIndex == 4)
				return;
			else if (owner.appState.tabIndex == 5)
				owner.restoreLatestState();
			else if (owner.appState.tabIndex == 6)
				owner.restoreGroupsState();
		} else if (owner.rootTabs.getSelectedIndex() == 3)
		{
			if (owner.appState.tabIndex == 0)
				return;
			if (owner.appState.tabIndex == 1)
				owner.restoreSitesState();
			else if (owner.appState.tabIndex == 2)
				owner.restoreIdentitiesState();
			else if (owner.appState.tabIndex == 3)
				owner.restoreCardState();
			else if (owner.appState.tabIndex == 4)
				return;
			else if (owner.appState.tabIndex == 5)
				owner.restoreLatestState();
			else if (owner.appState.tabIndex == 6)
				owner.restoreGroupsState();
		}
	}
}

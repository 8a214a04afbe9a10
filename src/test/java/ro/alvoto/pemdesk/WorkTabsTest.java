/*
 * Tests the work tabs after two entries are saved, only the second of which has a nickname. It
 * checks what the site, identity, latest and group lists show, and that a selected site survives a
 * switch to another root tab. It also checks that leaving the entry tab, which decrypts the
 * database, writes the encrypted file again.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkTabsTest extends Gui
{
	Main main;

	@BeforeEach
	void openVault() throws Exception
	{
		main = Gui.openNewVault();
		Gui.saveEntry(main, "shop", "bob", "work", "");
		Gui.saveEntry(main, "example", "ana", "home", "Ana");
	}

	/**
	 * Selects the tab and copies the list's model items on the event dispatch thread, returning
	 * them through Gui.get.
	 */
	private List shown(int tab, JList list) throws Exception
	{
		return Gui.get(() -> {
			main.workTabbedPane.setSelectedIndex(tab);
			List items = new ArrayList();
			for (int i = 0; i < list.getModel().getSize(); i++)
				items.add(list.getModel().getElementAt(i));
			return items;
		});
	}

	@Test
	void aSavedEntryAppearsInTheListsOfTheOtherTabs() throws Exception
	{
		assertEquals(Arrays.asList("example", "shop"), shown(1, main.sitesList));
		// Only the entry with a nickname appears, as nickname, site and user joined by "  -  ".
		// Bob's empty nickname leaves him out.
		assertEquals(Arrays.asList("Ana  -  example  -  ana"), shown(2, main.identitiesList));
		assertEquals(Arrays.asList("example  -  ana", "shop  -  bob"), shown(5, main.latestList));
		assertEquals(Arrays.asList("home", "work"), shown(6, main.groupsList));
	}

	@Test
	void aSelectionSurvivesATripToAnotherRootTab() throws Exception
	{
		Gui.onEdt(() -> {
			main.workTabbedPane.setSelectedIndex(1);
			main.sitesList.setSelectedIndex(1);
			main.rootTabs.setSelectedIndex(1);
			// Switching away from root tab 0 and back must keep the selected index and not reload
			// the list with extra rows.
			main.rootTabs.setSelectedIndex(0);
		});
		assertEquals(1, main.sitesList.getSelectedIndex());
		assertEquals(2, main.sitesList.getModel().getSize());
	}

	@Test
	void leavingTheEntryTabRewritesTheEncryptedFile() throws Exception
	{
		File encrypted = new File(Main.exchangeDir, Main.backupFileName);
		Gui.onEdt(() -> main.workTabbedPane.setSelectedIndex(3));
		assertTrue(Main.databaseDecrypted);
		// Deleting the file while tab 3 holds the database decrypted proves that leaving the tab
		// is what writes it again and clears the flag.
		assertTrue(encrypted.delete());
		Gui.onEdt(() -> main.workTabbedPane.setSelectedIndex(1));
		assertTrue(encrypted.exists());
		assertFalse(Main.databaseDecrypted);
	}
}

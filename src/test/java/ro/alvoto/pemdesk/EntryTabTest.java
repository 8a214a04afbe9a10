/*
 * Tests of the Entry tab that drive the window through the Gui helpers. Each test opens a fresh
 * vault, fills and saves entries on the event thread, then checks the form, the dialogs and the
 * rows a new PasswordDatabase lists. A row is read by position: index 11 holds the version number,
 * index 3 the group, index 20 the nickname and index 22 is checked after the picture is removed.
 * JUnit runs Gui's wipe of the home before openVault, so every vault here starts empty.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntryTabTest extends Gui
{
	Main main;

	@BeforeEach
	void openVault() throws Exception
	{
		main = Gui.openNewVault();
	}

	/**
	 * Returns the version number, column 11, of each row for the site and user name, in the order
	 * listVersions gives them.
	 */
	private List versions(String site, String uname) throws Exception
	{
		List versions = new ArrayList();
		for (Object row : new PasswordDatabase().listVersions(site, uname))
			versions.add(((List) row).get(11));
		return versions;
	}

	@Test
	void saveAsNewTwiceThenOpenShowsVersionTwoAndVersionsListsBoth() throws Exception
	{
		Gui.onEdt(() -> {
			Gui.newEntry(main, "example", "ana");
			main.groupField.setText("home");
			// A left click on the save button shows a popup menu, and its save-as-new item stores
			// version 1 with group "home".
			Gui.click(Main.saveButton, MouseEvent.BUTTON1_MASK, 1);
		});
		AbstractButton saveAsNew = Gui.menuItem(Main.messages.getString("mEditSavePopMenSaveAsNew"));
		Gui.onEdt(() -> saveAsNew.doClick());
		Gui.saveEntry(main, "example", "ana", "work", "");
		Gui.onEdt(() -> {
			Gui.button(main.workTabbedPane, "New").doClick();
			main.siteField.setText("example");
			// Open with only the site filled; its OK loads the newest version, so the group reads
			// "work".
			Gui.button(main.workTabbedPane, "Open").doClick();
		});
		JDialog open = Gui.dialog("Open");
		Gui.onEdt(() -> Gui.button(open, "OK").doClick());
		assertEquals("ana", main.unameField.getText());
		assertEquals("work", main.groupField.getText());

		Gui.onEdt(() -> Gui.button(main.workTabbedPane, "Versions").doClick());
		JDialog versions = Gui.dialog("Versions");
		JList list = Gui.component(versions, JList.class);
		assertEquals(2, list.getModel().getSize());
		Gui.onEdt(() -> {
			// Row 0 is the oldest version; a double click loads it and closes the dialog without
			// OK, bringing back "home".
			list.setSelectedIndex(0);
			Gui.click(list, MouseEvent.BUTTON1_MASK, 2);
		});
		assertFalse(versions.isShowing());
		assertEquals("home", main.groupField.getText());
	}

	@Test
	void updateChangesTheLoadedVersionOnly() throws Exception
	{
		Gui.saveEntry(main, "example", "ana", "home", "");
		Gui.saveEntry(main, "example", "ana", "work", "");
		Gui.onEdt(() -> Gui.button(main.workTabbedPane, "Versions").doClick());
		JList list = Gui.component(Gui.dialog("Versions"), JList.class);
		Gui.onEdt(() -> {
			list.setSelectedIndex(0);
			// Loading version 1 first makes saveAsUpdate rewrite that row, while version 2 keeps
			// its empty nickname.
			Gui.button(Gui.showing("Versions"), "OK").doClick();
			main.nicknameField.setText("Ana");
			main.saveAsUpdate();
		});
		ArrayList rows = new PasswordDatabase().listVersions("example", "ana");
		assertEquals(Arrays.asList("1", "home", "Ana"), Arrays.asList(((List) rows.get(0)).get(11), ((List) rows.get(0)).get(3), ((List) rows.get(0)).get(20)));
		assertEquals(Arrays.asList("2", "work", ""), Arrays.asList(((List) rows.get(1)).get(11), ((List) rows.get(1)).get(3), ((List) rows.get(1)).get(20)));
	}

	@Test
	void theFormsEditsAndANewKeyPairOutliveATripToOtherTabs() throws Exception
	{
		Gui.saveEntry(main, "Zenodo", "mara", "home", "Mara Z");
		Gui.onEdt(() -> {
			main.nicknameField.setText("Mara edited");
			// Tab 5 and back to tab 3, the Entry tab, must not reset the form.
			main.workTabbedPane.setSelectedIndex(5);
			main.workTabbedPane.setSelectedIndex(3);
		});
		assertEquals("Mara edited", main.nicknameField.getText());
		Gui.newKeyPair(main);
		String key = main.publicKeyText.getText();
		// newKeyPair left root tab 1 selected; going back to tab 0 must keep both the edited
		// nickname and the new public key.
		Gui.onEdt(() -> main.rootTabs.setSelectedIndex(0));
		assertEquals("Mara edited", main.nicknameField.getText());
		assertEquals(key, main.publicKeyText.getText());
	}

	@Test
	void sixSavesKeepTheFiveNewestVersions() throws Exception
	{
		for (int i = 0; i < 6; i++)
			Gui.saveEntry(main, "example", "ana", "home", "");
		// The oldest version is dropped and numbering goes on: six saves keep 2 to 6, not 1 to 5.
		assertEquals(Arrays.asList("2", "3", "4", "5", "6"), versions("example", "ana"));
	}

	@Test
	void aPrefixOffersTheStoredSitesAndAPickFillsTheField() throws Exception
	{
		Gui.saveEntry(main, "example", "ana", "home", "");
		Gui.saveEntry(main, "exotic", "bob", "home", "");
		Gui.saveEntry(main, "other", "cid", "home", "");
		Gui.onEdt(() -> {
			Gui.button(main.workTabbedPane, "New").doClick();
			// The characters go in one at a time through the document, as typing does. "eX" still
			// offers "example" and "exotic", so the match ignores case, and "other" is left out.
			main.siteField.getDocument().insertString(0, "e", null);
			main.siteField.getDocument().insertString(1, "X", null);
		});
		assertEquals(2, main.siteCombo.getItemCount());
		Gui.onEdt(() -> main.siteCombo.setSelectedItem("exotic"));
		assertEquals("exotic", main.siteField.getText());
		assertEquals(2, main.siteCombo.getItemCount());
	}

	@Test
	void anEmptySiteIsRefused() throws Exception
	{
		// The empty site makes the save show mEditMsgSiteUnameEmpty and store nothing.
		Gui.saveEntry(main, "", "ana", "home", "");
		assertEquals(Main.messages.getString("mEditMsgSiteUnameEmpty"), Gui.message());
		assertEquals(new ArrayList(), new PasswordDatabase().listSites());
	}

	@Test
	void theFieldsDropWhatTheirFiltersRefuse() throws Exception
	{
		Gui.onEdt(() -> {
			main.siteField.setText("my-site.com 2_b");
			main.unameField.setText("o'neil");
			main.lengthField.setText("1a2");
			main.lowerField.setText("ab1c");
			main.symbolField.setText("a!b#1 $");
			main.periodField.setText("123456");
		});
		// Hyphen and dot are dropped, while letters, digits, space and underscore stay.
		assertEquals("mysitecom 2_b", main.siteField.getText());
		assertEquals("oneil", main.unameField.getText());
		assertEquals("12", main.lengthField.getText());
		assertEquals("abc", main.lowerField.getText());
		// Letters, digits and the space are dropped, so only the symbols remain.
		assertEquals("!#$", main.symbolField.getText());
		// The whole six-digit text is refused, so the period field stays empty.
		assertEquals("", main.periodField.getText());
	}

	@Test
	void aPictureIsSavedShownAgainAndRemoved() throws Exception
	{
		File picture = new File(Main.homeDir, "face.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gui.onEdt(() -> {
			Gui.newEntry(main, "example", "ana");
		});
		// The click opens a modal file chooser, so it runs later, and chooseFile then answers it
		// from the test thread.
		Gui.later(() -> Gui.click(Main.imageLabel, MouseEvent.BUTTON1_MASK, 1));
		Gui.chooseFile(picture);
		Gui.waitFor(() -> main.hasCustomImage);
		Gui.onEdt(() -> {
			main.saveAsNew();
			Gui.button(main.workTabbedPane, "New").doClick();
			main.siteField.setText("example");
			Gui.button(main.workTabbedPane, "Open").doClick();
			Gui.button(Gui.showing("Open"), "OK").doClick();
		});
		assertTrue(main.hasCustomImage);
		assertNotSame(main.defaultImageIcon, Main.imageLabel.getIcon());
		// A right click asks a yes/no question before the picture is removed and the default icon
		// comes back.
		Gui.later(() -> Gui.click(Main.imageLabel, MouseEvent.BUTTON3_MASK, 1));
		Gui.answerYes();
		Gui.waitFor(() -> !main.hasCustomImage);
		assertSame(main.defaultImageIcon, Main.imageLabel.getIcon());
		Gui.onEdt(() -> main.saveAsUpdate());
		assertEquals("", ((List) new PasswordDatabase().listVersions("example", "ana").get(0)).get(22));
	}
}

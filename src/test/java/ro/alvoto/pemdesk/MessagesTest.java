/*
 * Drives the message tabs of the live window to test them. It covers encrypting with a new key and
 * decrypting after a restart, which keys an opened entry shows, the message shown when there is no
 * key, which buttons each text tab enables, a rejected unlock key, and the cut, undo, copy and
 * paste items of the context menus. Before each test a vault is opened through Gui.openNewVault().
 * Each step runs on the event dispatch thread through Gui.onEdt, and results are read back from
 * components or from static state on Main such as keyPartsReady.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessagesTest extends Gui
{
	/**
	 * Window of the vault opened for the current test; a test that restarts puts the new window
	 * here.
	 */
	Main main;

	@BeforeEach
	void openVault() throws Exception
	{
		main = Gui.openNewVault();
	}

	@Test
	void aNewKeyEncryptsAndItsEntryDecryptsAfterANewLogin() throws Exception
	{
		Gui.onEdt(() -> Gui.newEntry(main, "mail", "ana"));
		Gui.newKeyPair(main);
		// Message text tab 0 enables only the encrypt button. The non-ASCII letters check that
		// characters beyond ASCII survive the round trip.
		Gui.onEdt(() -> {
			main.dataArea.setText("meet at noon, ăîș");
			main.messageTextTabs.setSelectedIndex(0);
			main.commEncryptButton.doClick();
		});
		String sealed = main.cryptTextArea.getText();
		assertNotEquals("", sealed);
		// Stores the entry together with its new key pair, so the key can be found again after the
		// restart.
		Gui.onEdt(() -> main.saveAsNew());

		// After logging in again no key part is loaded until an entry is opened.
		main = Gui.restart(Gui.PASSWORD);
		assertFalse(Main.keyPartsReady[0]);
		Gui.onEdt(() -> {
			// Work tab 3 holds the entry fields and its Open button; opening "mail" loads that
			// entry's key before message text tab 1 enables decrypt.
			main.workTabbedPane.setSelectedIndex(3);
			main.siteField.setText("mail");
			Gui.button(main.workTabbedPane, "Open").doClick();
			Gui.button(Gui.showing("Open"), "OK").doClick();
			main.rootTabs.setSelectedIndex(1);
			main.cryptTextArea.setText(sealed);
			main.messageTextTabs.setSelectedIndex(1);
			main.commDecryptButton.doClick();
		});
		assertEquals("meet at noon, ăîș", main.dataArea.getText());
	}

	/**
	 * Clicks Open, waits for the Open dialog, selects uname in its list without scrolling to it,
	 * then confirms with OK.
	 */
	private void open(String uname) throws Exception
	{
		Gui.onEdt(() -> Gui.button(main.workTabbedPane, "Open").doClick());
		JList list = Gui.component(Gui.dialog("Open"), JList.class);
		Gui.onEdt(() -> {
			list.setSelectedValue(uname, false);
			Gui.button(Gui.showing("Open"), "OK").doClick();
		});
	}

	@Test
	void anOpenedEntryShowsOnlyItsOwnKeys() throws Exception
	{
		Gui.onEdt(() -> Gui.newEntry(main, "bankone", "ana"));
		Gui.newKeyPair(main);
		Gui.onEdt(() -> main.saveAsNew());
		Gui.saveEntry(main, "bankone", "bob", "home", "");
		// Ana's entry has a key pair, so part 1 is ready once it is opened.
		open("ana");
		assertTrue(Main.keyPartsReady[1]);
		// Bob's entry was saved without keys, so opening it must clear every key part and the
		// public key text left by Ana's entry.
		open("bob");
		assertFalse(Main.keyPartsReady[0] || Main.keyPartsReady[1]);
		assertEquals("", main.publicKeyText.getText());
		Gui.onEdt(() -> main.saveAsUpdate());
		// In the first version that listVersions returns for bob, positions 16 and 17 must stay
		// empty after the update.
		List bob = (List) new PasswordDatabase().listVersions("bankone", "bob").get(0);
		assertEquals(Arrays.asList("", ""), bob.subList(16, 18));
	}

	@Test
	void withoutAKeyEncryptionShowsAMessage() throws Exception
	{
		// No entry with a key is open, so encrypting must only show the no-key message and leave
		// the output empty.
		Gui.onEdt(() -> {
			main.rootTabs.setSelectedIndex(1);
			main.dataArea.setText("text");
			main.commEncryptButton.doClick();
		});
		assertEquals(Main.messages.getString("mCommMsgNoKey"), Gui.message());
		assertEquals("", main.cryptTextArea.getText());
	}

	@Test
	void theEnabledButtonsFollowTheSelectedTab() throws Exception
	{
		AbstractButton[] buttons = { main.commEncryptButton, main.commDecryptButton, main.openMailButton, main.commKeyButton };
		// One row per message text tab, one column per button in the order above: tab 0 enables
		// encrypt only, tab 1 enables the other three, and tab 2 enables none.
		Boolean[][] expected = { { true, false, false, false }, { false, true, true, true }, { false, false, false, false } };
		for (int tab = 0; tab < 3; tab++)
		{
			// The lambda needs an effectively final copy of the loop index.
			int selected = tab;
			Gui.onEdt(() -> main.messageTextTabs.setSelectedIndex(selected));
			for (int i = 0; i < buttons.length; i++)
				assertEquals(expected[tab][i], buttons[i].isEnabled());
		}
		// Choosing messages tab 1 must move the text tabs to index 2.
		Gui.onEdt(() -> main.messagesTabs.setSelectedIndex(1));
		assertEquals(2, main.messageTextTabs.getSelectedIndex());
	}

	@Test
	void aWrongUnlockKeyKeepsTheOptionsLocked() throws Exception
	{
		// An unaccepted key must show the wrong-key message. The length, period and SMS controls
		// stay disabled, while the nickname field stays enabled.
		Gui.onEdt(() -> {
			main.rootTabs.setSelectedIndex(3);
			main.unlockKeyField.setText("AAAA-BBBB-CCCC");
			Gui.button(main.rootTabs, "Unlock").doClick();
		});
		assertEquals(Main.messages.getString("uMsgUnlockKeyWrong"), Gui.message());
		assertFalse(main.lengthField.isEnabled());
		assertFalse(main.periodField.isEnabled());
		assertFalse(main.sendSmsButton.isEnabled());
		assertTrue(main.nicknameField.isEnabled());
	}

	@Test
	void theContextMenusCutThenUndoRestoresTheText() throws Exception
	{
		// Selecting 0 to 6 marks "hello ", so after Cut only "world" is left. A right click
		// (BUTTON3_MASK) opens the context menu.
		Gui.onEdt(() -> {
			main.rootTabs.setSelectedIndex(1);
			main.messagesTabs.setSelectedIndex(2);
			main.exportPublicKeyText.setText("hello world");
			main.exportPublicKeyText.select(0, 6);
			Gui.click(main.exportPublicKeyText, MouseEvent.BUTTON3_MASK, 1);
		});
		Gui.choose("Cut");
		assertEquals("world", main.exportPublicKeyText.getText());
		Gui.onEdt(() -> Gui.click(main.exportPublicKeyText, MouseEvent.BUTTON3_MASK, 1));
		assertTrue(Gui.menuItem("Undo").isEnabled());
		Gui.choose("Undo");
		assertEquals("hello world", main.exportPublicKeyText.getText());

		// The same clipboard is read after Copy and written before Paste.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Gui.onEdt(() -> {
			main.messagesTabs.setSelectedIndex(0);
			main.messageTextTabs.setSelectedIndex(0);
			main.dataArea.setText("Meet at 6, gate B.");
		});
		Gui.focus(main.dataArea);
		Gui.onEdt(() -> Gui.click(main.dataArea, MouseEvent.BUTTON3_MASK, 1));
		Gui.choose("Select All");
		Gui.focus(main.dataArea);
		Gui.onEdt(() -> Gui.click(main.dataArea, MouseEvent.BUTTON3_MASK, 1));
		assertTrue(Gui.menuItem("Copy").isEnabled());
		Gui.choose("Copy");
		assertEquals("Meet at 6, gate B.", clipboard.getData(DataFlavor.stringFlavor));

		Gui.onEdt(() -> {
			Gui.newEntry(main, "site", "user");
			main.rootTabs.setSelectedIndex(0);
			main.nicknameField.setText("nick");
		});
		Gui.focus(main.nicknameField);
		Gui.onEdt(() -> {
			// With the caret at 4, the end of "nick", Paste appends to give "nickCopytest".
			main.nicknameField.setCaretPosition(4);
			clipboard.setContents(new StringSelection("Copytest"), null);
			Gui.click(main.nicknameField, MouseEvent.BUTTON3_MASK, 1);
		});
		Gui.choose("Paste");
		assertEquals("nickCopytest", main.nicknameField.getText());
	}
}

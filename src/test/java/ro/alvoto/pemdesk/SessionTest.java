/*
 * Tests the behaviour of a logged-in session over time. It covers the inactivity timer, locking
 * and logging in again, the font size kept in user preferences across a restart, and the OK button
 * of the message dialog. Before each test a vault is opened. After each test the inactivity timer
 * is set back to 300 seconds, so a short timeout set by one test cannot fire during a later one.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SessionTest extends Gui
{
	Main main;

	@BeforeEach
	void openVault() throws Exception
	{
		main = Gui.openNewVault();
	}

	@AfterEach
	void parkTheInactivityChain() throws Exception
	{
		Main.autoCloseSeconds = 300;
		Gui.onEdt(() -> main.scheduleAutoClose());
	}

	@Test
	void inactivityClearsTheClipboardEncryptsAndCountsDownUntilActivity() throws Exception
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		File encrypted = new File(Main.exchangeDir, Main.backupFileName);
		Gui.onEdt(() -> {
			clipboard.setContents(new StringSelection("a password"), null);
			// Marks the data changed and deletes the encrypted file, so the checks after the
			// timeout show that inactivity cleared the clipboard, rewrote the file and reset the
			// flag.
			Main.dbModified = true;
			encrypted.delete();
			// A one-second timeout makes the countdown dialog appear almost at once.
			Main.autoCloseSeconds = 1;
			main.scheduleAutoClose();
		});
		Gui.waitFor(() -> main.countdownDialog.isShowing());
		assertEquals(Main.messages.getString("mCountdownTitle"), main.countdownDialog.getTitle());
		assertTrue(main.countdownLabel.getText().contains("1:0 s"));
		assertFalse(clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
		assertTrue(encrypted.exists());
		assertFalse(Main.dbModified);
		// Scheduling again stands in for user activity: the countdown must close and the window
		// must stay displayable.
		Gui.onEdt(() -> {
			Main.autoCloseSeconds = 300;
			main.scheduleAutoClose();
		});
		assertFalse(main.countdownDialog.isShowing());
		assertTrue(main.isDisplayable());
	}

	@Test
	void lockThenLoginOpensTheVaultAgainWithItsData() throws Exception
	{
		Gui.saveEntry(main, "example", "ana", "home", "");
		Gui.onEdt(() -> {
			main.rootTabs.setSelectedIndex(2);
			Gui.button(main.rootTabs, "Lock or exit").doClick();
		});
		JDialog lock = Gui.dialog("Lock");
		// Locking must hide the tabs and show the password dialog. It also clears the master key,
		// removes the working store file and empties the site field.
		Gui.onEdt(() -> Gui.button(lock, "Lock").doClick());
		assertTrue(main.passDialog.isShowing());
		assertFalse(main.rootTabs.isVisible());
		assertNull(Main.masterKey);
		assertFalse(new File(Main.appDir, Main.workingStoreName + PasswordDatabase.dbFileSuffix).exists());
		assertEquals("", main.siteField.getText());
		Gui.login(main, Gui.PASSWORD);
		Gui.waitFor(() -> main.rootTabs.isVisible());
		// listSites returns a list of rows, so the single site "example" comes back as a
		// one-element row inside a list.
		assertEquals(Arrays.asList(Arrays.asList("example")), new PasswordDatabase().listSites());
	}

	@Test
	void theFontSizeIsAppliedAndComesBackAtTheNextStart() throws Exception
	{
		// Setting the spinner stores the size under "FontDim" as the text "16" and applies it to
		// the fields at once.
		Gui.onEdt(() -> main.fontSizeSpinner.setValue(16));
		assertEquals("16", Preferences.userNodeForPackage(Main.class).get("FontDim", null));
		assertEquals(16, main.dataArea.getFont().getSize());
		main = Gui.restart(Gui.PASSWORD);
		assertEquals(16, main.fontSizeSpinner.getValue());
		assertEquals(16, main.siteField.getFont().getSize());
	}

	@Test
	void theMessageDialogsOkClosesIt() throws Exception
	{
		// The first argument is true here; the test then checks only the text and that OK closes
		// the dialog.
		Gui.onEdt(() -> Main.showMessage(true, "something to say"));
		assertEquals("something to say", Gui.message());
		Gui.onEdt(() -> Gui.button(main.messageDialog, "OK").doClick());
		assertFalse(main.messageDialog.isShowing());
	}
}

/*
 * Tests how the vault is stored. It covers the first setup and login with right and wrong
 * passwords, versions and the security key surviving a restart, changing the master password, and
 * the columns of the decrypted backup. It also tests the sync queries over linked SQLite and H2
 * tables, and the older reader that creates its own file. Each test starts the program and checks
 * the database through PasswordDatabase, DbBackupManager or plain JDBC.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class VaultStoreTest extends Gui
{
	@Test
	void setUpThenLoginTakesOnlyTheRightPassword() throws Exception
	{
		Gui.openNewVault();
		assertTrue(new File(Main.appDir, Main.backupFileName).exists());
		Gui.close();
		Main main = Gui.start();
		// A wrong password must show the mSetMsgSincroDB message and keep the password dialog
		// open, with the tabs hidden.
		Gui.login(main, "wrong-password");
		assertEquals(Main.messages.getString("mSetMsgSincroDB"), Gui.message());
		assertFalse(main.rootTabs.isVisible());
		assertTrue(main.passDialog.isShowing());
		Gui.login(main, Gui.PASSWORD);
		Gui.waitFor(() -> main.rootTabs.isVisible() && !main.passDialog.isShowing());
	}

	@Test
	void rowsVersionsAndTheSecurityKeyOutliveARestart() throws Exception
	{
		Main main = Gui.openNewVault();
		Gui.saveEntry(main, "example", "ana", "home", "");
		// Saving the same site and user twice adds a second version, so listVersions returns 2
		// rows, while the new user bob starts with 1.
		Gui.saveEntry(main, "example", "ana", "home", "");
		byte[] securityKey = new PasswordDatabase().loadSecurityKey();
		ArrayList before = new PasswordDatabase().listVersions("example", "ana");
		main = Gui.restart(Gui.PASSWORD);
		assertEquals(before, new PasswordDatabase().listVersions("example", "ana"));
		assertEquals(2, before.size());
		assertArrayEquals(securityKey, new PasswordDatabase().loadSecurityKey());
		Gui.saveEntry(main, "example", "bob", "home", "");
		assertEquals(1, new PasswordDatabase().listVersions("example", "bob").size());
	}

	@Test
	void aNewMasterPasswordReplacesTheOldOne() throws Exception
	{
		Main main = Gui.openNewVault();
		Gui.onEdt(() -> Gui.button(main.rootTabs, "Change the master password").doClick());
		Gui.onEdt(() -> {
			main.confPassField.setText("Other-pass2");
			main.confPassRepeatField.setText("Other-pass2");
			// Both fields must hold the same new password. Success is judged by the status text
			// and a foreground that is not red.
			Gui.button(Gui.showing("Change the master password"), "OK").doClick();
		});
		assertEquals(Main.messages.getString("mSetMsgEncryptOk"), main.statusLabel.getText());
		assertNotEquals(Color.RED, main.statusLabel.getForeground());
		Gui.close();
		Main next = Gui.start();
		Gui.login(next, Gui.PASSWORD);
		// Reads the message left by the rejected old password before trying the new one.
		Gui.message();
		Gui.login(next, "Other-pass2");
		Gui.waitFor(() -> next.rootTabs.isVisible());
	}

	@Test
	void theEncryptedFileHoldsEachAlphabetInItsOwnColumn() throws Exception
	{
		Main main = Gui.openNewVault();
		Gui.saveEntry(main, "example", "ana", "home", "");
		// Writes the encrypted backup; decryptRestoredBackup then turns it into the restored
		// SQLite file that is queried below.
		Gui.onEdt(() -> main.encryptDatabase(false));
		assertTrue(new DbBackupManager().decryptRestoredBackup());
		DbBackupManager.mIsOriginal = true;
		String url = "jdbc:sqlite:" + new File(Main.appDir, Main.restoredDbName);
		try (Connection connection = DriverManager.getConnection(url);
				ResultSet row = connection.createStatement().executeQuery("select lower, upper, digit, symbol from password"))
		{
			assertTrue(row.next());
			// The four alphabet fields of the saved entry must come back from lower, upper, digit
			// and symbol in that order.
			assertEquals(Arrays.asList(main.lowerField.getText(), main.upperField.getText(), main.digitField.getText(),
					main.symbolField.getText()), Arrays.asList(row.getString(1), row.getString(2), row.getString(3), row.getString(4)));
		}
	}

	@Test
	void syncCallsReadALinkedSqliteAndH2Table() throws Exception
	{
		// The password contains an apostrophe, and the linked tables below are created under it.
		Main.dbPassword = "Tom's store".toCharArray();
		Main main = Gui.openNewVault();
		Gui.saveEntry(main, "beta", "bob", "work", "");
		SqlitePasswordStore original = new SqlitePasswordStore();
		// The 11th argument of insertPassword is the version, so alpha/al gets versions 1 and 3
		// and Beta/bo version 1.
		for (String[] row : new String[][] { { "alpha", "al", "1" }, { "alpha", "al", "3" }, { "Beta", "bo", "1" } })
			original.insertPassword(row[0], row[1], "g", 16, "!", "0", "A", "a", "d", 0, Integer.parseInt(row[2]), "0", 365, "", "", "", "", "", "", "", "", "");
		PasswordDatabase database = new PasswordDatabase();
		database.initialize();
		database.createSqliteLinkedTable();
		ArrayList linked = database.collectSyncEntries();
		// collectSyncEntries returns the distinct site-user pairs at index 0 and each pair with
		// its highest version at index 1, for example alpha, al, 3.
		assertEquals(Arrays.asList(Arrays.asList("alpha", "al"), Arrays.asList("Beta", "bo")), linked.get(0));
		assertEquals(Arrays.asList(Arrays.asList("alpha", "al", "3"), Arrays.asList("Beta", "bo", "1")), linked.get(1));
		// Local beta/bob joins the linked pairs in this order, because 'B' (66) sorts before 'a'
		// (97) and 'a' before 'b' (98).
		assertEquals(Arrays.asList(Arrays.asList("Beta", "bo"), Arrays.asList("alpha", "al"), Arrays.asList("beta", "bob")),
				database.listAllSiteUsers());
		database.dropLinkedTable();
		database.createH2LinkedTable();
		// The H2 linked table shows the local store itself, so its sync entries must equal the
		// local ones.
		assertEquals(database.collectLocalEntries(), database.collectSyncEntries());
		database.closeResources();
		database.dropLinkedTableSafe();
	}

	@Test
	void theLegacyReaderCreatesItsFileThenReadsItsRows() throws Exception
	{
		// On first use the reader returns an empty list and leaves bdpass.db with its passtab
		// table under filesDir/databases, where rows are then added by hand.
		assertEquals(new ArrayList(), new PasswordDb().loadPasswords());
		String url = "jdbc:sqlite:" + Main.filesDir + File.separator + "databases" + File.separator + "bdpass.db";
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement())
		{
			statement.executeUpdate("insert into passtab ( site, uname, gruppass1, lungpass1, lower, upper, digit, symbol, date, idper, vers, importanta, perioada ) values ( 'b', 'u', 'g', '16', 'a', 'A', '0', '!', 'd', 0, 2, '0', 365 )");
			statement.executeUpdate("insert into passtab ( site, uname, gruppass1, lungpass1, lower, upper, digit, symbol, date, idper, vers, importanta, perioada ) values ( 'B', 'u', 'g', '16', 'a', 'A', '0', '!', 'd', 0, 1, '0', 365 )");
		}
		List rows = new PasswordDb().loadPasswords();
		assertEquals(2, rows.size());
		// The row for 'B', inserted second, comes back first, and every column, numbers included,
		// is returned as a string.
		assertEquals(Arrays.asList("2", "B", "u", "g", "16", "a", "A", "0", "!", "d", "0", "1", "0", "365"), rows.get(0));
	}
}

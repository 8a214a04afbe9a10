/*
 * Tests of the file tools: shredding and name completion in the exchange directory, choosing a
 * work directory that outlives a restart, a zip round trip, and RSA signatures. The first three
 * drive the window through Gui. The zip and signature tests call ZipCompressor, ZipExtractor and
 * CryptoHelper directly and set the static fields these read.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class FilesTest extends Gui
{
	/**
	 * Creates the folder and its parents, then writes "content of " plus the name, so later checks
	 * know each file's bytes.
	 */
	private static File write(File folder, String name) throws Exception
	{
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), ("content of " + name).getBytes());
		return file;
	}

	@Test
	void shreddingRemovesExactlyTheFilesThatStartWithTheName() throws Exception
	{
		Main main = Gui.openNewVault();
		File folder = new File(Main.exchangeDir);
		write(folder, "notes1.txt");
		write(folder, "Notes2.txt");
		write(folder, "keep.txt");
		new File(folder, "notes-empty").mkdir();
		// Shred with the name field as the vault opens finds nothing and reports mFileMsgNoMatch.
		Gui.onEdt(() -> Gui.button(main.workTabbedPane, "Shred").doClick());
		assertEquals(Main.messages.getString("mFileMsgNoMatch"), Gui.message());

		Gui.onEdt(() -> main.nameField.setText("notes"));
		// This Shred asks a yes/no question, so it runs later and answerYes replies. Both
		// "notes1.txt" and "Notes2.txt" go, so the prefix ignores case, and the "notes-empty"
		// directory goes too. "keep.txt" and the backup file stay.
		Gui.later(() -> Gui.button(main.workTabbedPane, "Shred").doClick());
		Gui.answerYes();
		Gui.waitFor(() -> !new File(folder, "notes1.txt").exists() && !new File(folder, "notes-empty").exists());
		assertFalse(new File(folder, "Notes2.txt").exists());
		assertTrue(new File(folder, "keep.txt").exists());
		assertTrue(new File(folder, Main.backupFileName).exists());
	}

	@Test
	void theNameFieldOffersTheWorkDirectorysFiles() throws Exception
	{
		Main main = Gui.openNewVault();
		File folder = new File(Main.exchangeDir);
		write(folder, "report_a.txt");
		write(folder, "Report_b.txt");
		write(folder, "other.txt");
		// The TreeSet makes the check independent of the combo's order. Both case variants of
		// "rep" are offered, and "other.txt" is not.
		Gui.onEdt(() -> main.nameField.getDocument().insertString(0, "rep", null));
		Set offered = new TreeSet();
		for (int i = 0; i < main.nameCombo.getItemCount(); i++)
			offered.add(main.nameCombo.getItemAt(i));
		assertEquals(new TreeSet(Arrays.asList("Report_b.txt", "report_a.txt")), offered);
		Gui.onEdt(() -> main.nameCombo.setSelectedItem("report_a.txt"));
		// Picking "report_a.txt" fills the field without the extension.
		assertEquals("report_a", main.nameField.getText());
	}

	@Test
	void theChosenWorkDirectoryKeepsTheVaultAfterARestart() throws Exception
	{
		Main main = Gui.openNewVault();
		Gui.saveEntry(main, "example", "ana", "home", "");
		File work = new File(Main.homeDir, "work");
		work.mkdirs();
		// The button opens a modal chooser, so it runs later.
		Gui.later(() -> Gui.button(main.workTabbedPane, "Choose the work directory").doClick());
		Gui.chooseFile(work);
		Gui.waitFor(() -> Main.exchangeDir.equals(work.getAbsolutePath()));
		Gui.onEdt(() -> main.rootTabs.setSelectedIndex(2));
		assertTrue(new File(work, Main.backupFileName).exists());
		// Deleting the app directory's backup copy lets the check after restart see that it is
		// written again.
		assertTrue(new File(Main.appDir, Main.backupFileName).delete());

		// After restart the chosen directory is still in use, the app directory holds a byte-equal
		// backup, and the vault still has its one site.
		Main next = Gui.restart(Gui.PASSWORD);
		assertEquals(work.getAbsolutePath(), Main.exchangeDir);
		assertArrayEquals(Files.readAllBytes(new File(work, Main.backupFileName).toPath()),
				Files.readAllBytes(new File(Main.appDir, Main.backupFileName).toPath()));
		assertEquals(1, new PasswordDatabase().listSites().size());
		JLabel label = Gui.find(next.workTabbedPane, JLabel.class, work.getAbsolutePath());
		assertNotNull(label);
		// A right click on the label showing the work path, answered yes, sets the exchange
		// directory back to the app directory.
		Gui.later(() -> Gui.click(label, MouseEvent.BUTTON3_MASK, 1));
		Gui.answerYes();
		Gui.waitFor(() -> Main.exchangeDir.equals(Main.appDir));
		assertEquals(Main.appDir, label.getText());
	}

	@Test
	void zipThenUnzipGivesBackTheSameTree() throws Exception
	{
		File source = new File(Main.homeDir, "tree");
		write(new File(source, "docs"), "a.txt");
		write(source, "b.txt");
		new File(source, "empty").mkdirs();
		// The static base path is set before collecting; otherwise entries would not lie under
		// "copy" after extraction.
		ZipCompressor.basePath = source.getAbsolutePath();
		ZipCompressor compressor = new ZipCompressor();
		compressor.collectFiles(source);
		File zip = new File(Main.homeDir, "tree.zip");
		compressor.writeZip(zip.getAbsolutePath());
		ZipExtractor.unzip(zip, new File(Main.homeDir), "copy");
		File copy = new File(Main.homeDir, "copy");
		assertEquals("content of a.txt", Files.readString(new File(copy, "docs/a.txt").toPath()));
		assertEquals("content of b.txt", Files.readString(new File(copy, "b.txt").toPath()));
		assertTrue(new File(copy, "empty").isDirectory());
		// Exactly three names at the top level: the empty directory is kept and nothing extra
		// appears.
		assertEquals(Set.of("docs", "b.txt", "empty"), Set.of(copy.list()));
	}

	@Test
	void aSignatureVerifiesAndFailsOnAChangedFile() throws Exception
	{
		KeyPair keyPair = CryptoHelper.generateRsaKeyPair();
		// signFile and the verify calls take no key, so the test first fills Main's key fields.
		// The private key is stored AES-encrypted under a fresh IV and AES key, and the public key
		// is stored encoded as lines.
		Main.privateKeyIv = CryptoHelper.generateIv();
		Main.privateKeyAesKey = CryptoHelper.generateAesKey();
		Main.encryptedPrivateKey = KeyCodec.encode(CryptoHelper.encryptAes(keyPair.getPrivate().getEncoded(), Main.privateKeyIv, Main.privateKeyAesKey));
		Main.publicKeyChars = KeyCodec.encodeLines(keyPair.getPublic().getEncoded());
		File file = write(new File(Main.homeDir), "signed.txt");
		byte[] signature = CryptoHelper.signFile(file);
		assertTrue(CryptoHelper.verifyFileSignature(signature, file));
		Files.write(file.toPath(), "changed".getBytes());
		assertFalse(CryptoHelper.verifyFileSignature(signature, file));
		// Signing bytes {1, 2} verifies against the same bytes, but not against {1, 3}.
		List<Boolean> bytes = Arrays.asList(CryptoHelper.verifySignature(CryptoHelper.signBytes(new byte[] { 1, 2 }), new byte[] { 1, 2 }),
				CryptoHelper.verifySignature(CryptoHelper.signBytes(new byte[] { 1, 2 }), new byte[] { 1, 3 }));
		assertEquals(Arrays.asList(true, false), bytes);
	}
}

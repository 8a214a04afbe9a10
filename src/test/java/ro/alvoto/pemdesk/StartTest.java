/*
 * Starts the program and checks what it shows first: four root tabs with "Licence" last, seven
 * work tabs, the first-run password dialog and the firstRun flag. A left click on the Support link
 * must show the no-desktop message followed by the link's address. The rsrc URL handler is also
 * tested, through the test's class loader, on an existing resource and on a missing one.
 */
package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;

import org.eclipse.jdt.internal.jarinjarloader.RsrcURLStreamHandler;
import org.junit.jupiter.api.Test;

class StartTest extends Gui
{
	@Test
	void theProgramStartsWithItsTabsAndTheFirstRunDialog() throws Exception
	{
		Main main = Gui.start();
		Gui.dialog("Choose the master password");
		assertEquals(4, main.rootTabs.getTabCount());
		assertEquals("Licence", main.rootTabs.getTitleAt(3));
		assertEquals(7, main.workTabbedPane.getTabCount());
		assertTrue(Main.firstRun);
	}

	@Test
	void aLinkWithoutABrowserShowsItsAddress() throws Exception
	{
		Main main = Gui.start();
		JLabel support = Gui.find(main.workTabbedPane, JLabel.class, "Support");
		// BUTTON1_MASK makes this a left click.
		Gui.onEdt(() -> Gui.click(support, MouseEvent.BUTTON1_MASK, 1));
		assertEquals(Main.messages.getString("mMsgNoDesktop") + " http://www.vendor.example/support.html", Gui.message());
	}

	@Test
	void anRsrcUrlReadsTheLoadersResource() throws Exception
	{
		// Passing the handler to new URL(null, spec, handler) uses it directly for the rsrc:
		// scheme, so the path resolves as a class loader resource.
		RsrcURLStreamHandler handler = new RsrcURLStreamHandler(getClass().getClassLoader());
		try (InputStream stream = new URL(null, "rsrc:ro/alvoto/pemdesk/messages.properties", handler).openStream())
		{
			assertTrue(new String(stream.readAllBytes(), StandardCharsets.UTF_8).contains("uMsgUnlockKeyWrong="));
		}
		// A path with no resource behind it must fail with FileNotFoundException when opened.
		assertThrows(FileNotFoundException.class, () -> new URL(null, "rsrc:no/such/resource", handler).openStream());
	}
}

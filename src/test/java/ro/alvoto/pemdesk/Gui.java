package ro.alvoto.pemdesk;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Drives the program as a user would: starts it through Main.main, answers its dialogs, and
 * closes it without ending the test JVM. Each test starts on an empty home.
 */
abstract class Gui
{
	static final String PASSWORD = "Secret-pass1";

	@BeforeEach
	void emptyHome() throws Exception
	{
		wipeHome();
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		close();
	}

	interface Step
	{
		void run() throws Exception;
	}

	/** An empty home: no vault files, no preferences. */
	static void wipeHome() throws Exception
	{
		deleteTree(new File(Main.homeDir));
		Preferences.userNodeForPackage(Main.class).clear();
	}

	static void deleteTree(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	static Main start() throws Exception
	{
		Main.mainWindow = null;
		Main.main(new String[0]);
		waitFor(() -> Main.mainWindow != null && Main.mainWindow.isShowing());
		return Main.mainWindow;
	}

	/** Starts the program on an empty home and sets up the master password. */
	static Main openNewVault() throws Exception
	{
		Main main = start();
		JDialog setup = dialog("Choose the master password");
		onEdt(() -> {
			main.masterPassField.setText(PASSWORD);
			main.confirmPassField.setText(PASSWORD);
			button(setup, "OK").doClick();
		});
		waitFor(() -> main.rootTabs.isVisible());
		return main;
	}

	static void login(Main main, String password) throws Exception
	{
		dialog("Open the vault");
		onEdt(() -> {
			main.passwordField.setText(password);
			click(button(main.passDialog, "Open"), MouseEvent.BUTTON1_MASK, 1);
		});
	}

	/** Closes the window the way its close box does, but without System.exit. */
	static Main restart(String password) throws Exception
	{
		close();
		Main main = start();
		login(main, password);
		waitFor(() -> main.rootTabs.isVisible());
		return main;
	}

	static void close() throws Exception
	{
		onEdt(() -> {
			if (Main.mainWindow != null)
				Main.mainWindow.cleanup(true);
			for (Window window : Window.getWindows())
				window.dispose();
		});
		for (AWTEventListener listener : Toolkit.getDefaultToolkit().getAWTEventListeners())
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
	}

	static void onEdt(Step step) throws Exception
	{
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				step.run();
			} catch (Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	static <T> T get(Callable<T> value) throws Exception
	{
		Object[] result = new Object[1];
		onEdt(() -> {
			result[0] = value.call();
		});
		return (T) result[0];
	}

	/** Runs the step later on the event thread, for steps that open a modal dialog. */
	static void later(Step step)
	{
		SwingUtilities.invokeLater(() -> {
			try
			{
				step.run();
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	static void waitFor(BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			if (Gui.<Boolean>get(condition::getAsBoolean))
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Gives the component the focus, asking again until it has it. */
	static void focus(Component component) throws Exception
	{
		waitFor(() -> {
			boolean owner = component.isFocusOwner();
			if (!owner)
				component.requestFocusInWindow();
			return owner;
		});
	}

	static JDialog dialog(String title) throws Exception
	{
		waitFor(() -> showing(title) != null);
		return showing(title);
	}

	static JDialog showing(String title)
	{
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
				return (JDialog) window;
		return null;
	}

	/** The first button, or label, in the container whose text starts with the text. */
	static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child))
			{
				String childText = child instanceof AbstractButton ? ((AbstractButton) child).getText() : ((JLabel) child).getText();
				if (childText != null && childText.startsWith(text))
					return (T) child;
			}
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container container, String text)
	{
		return find(container, AbstractButton.class, text);
	}

	/** Dispatches a click with the old-style modifiers the listeners compare. */
	static void click(Component component, int modifiers, int count)
	{
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 2, 2, count, false));
	}

	/** The first showing component of the type in a showing window. */
	static <T extends Component> T component(Class<T> type) throws Exception
	{
		waitFor(() -> inWindows(type) != null);
		return get(() -> inWindows(type));
	}

	private static <T extends Component> T inWindows(Class<T> type)
	{
		for (Window window : Window.getWindows())
		{
			T found = window.isShowing() ? component(window, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static <T extends Component> T component(Container container, Class<T> type)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child) && child.isShowing())
				return (T) child;
			T found = child instanceof Container ? component((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks the file in the showing file chooser. */
	static void chooseFile(File file) throws Exception
	{
		JFileChooser chooser = component(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The showing menu item with the text, as in a popup menu. */
	static AbstractButton menuItem(String text) throws Exception
	{
		waitFor(() -> itemIn(text) != null);
		return get(() -> itemIn(text));
	}

	private static AbstractButton itemIn(String text)
	{
		for (Window window : Window.getWindows())
		{
			AbstractButton item = window.isShowing() ? find(window, JMenuItem.class, text) : null;
			if (item != null && item.isShowing())
				return item;
		}
		return null;
	}

	/** Picks the showing menu item as a click does: the menu closes, then the item acts. */
	static void choose(String text) throws Exception
	{
		AbstractButton item = menuItem(text);
		onEdt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick();
		});
	}

	/** Answers the showing yes/no question. */
	static void answerYes() throws Exception
	{
		waitFor(() -> question() != null);
		onEdt(() -> button(question(), "Yes").doClick());
	}

	private static JDialog question()
	{
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing() && button((JDialog) window, "Yes") != null)
				return (JDialog) window;
		return null;
	}

	static String message() throws Exception
	{
		waitFor(() -> Main.mainWindow.messageDialog != null && Main.mainWindow.messageDialog.isShowing());
		return get(() -> find(Main.mainWindow.messageDialog, JLabel.class, "").getText());
	}

	/** On the event thread: a new entry on the Entry tab, with its site and user name. */
	static void newEntry(Main main, String site, String uname)
	{
		main.workTabbedPane.setSelectedIndex(3);
		button(main.workTabbedPane, "New").doClick();
		main.siteField.setText(site);
		main.unameField.setText(uname);
	}

	/** Makes a new key pair with the Messages tab's button and waits until it is shown. */
	static void newKeyPair(Main main) throws Exception
	{
		onEdt(() -> {
			main.rootTabs.setSelectedIndex(1);
			main.messageTextTabs.setSelectedIndex(1);
			main.commKeyButton.doClick();
		});
		waitFor(() -> main.publicKeyText.getText().startsWith("-----BEGIN PUBLIC KEY-----") && !Main.progressDialog.isShowing());
	}

	/** Fills a new entry on the Entry tab and saves it as a new version. */
	static void saveEntry(Main main, String site, String uname, String group, String nickname) throws Exception
	{
		onEdt(() -> {
			newEntry(main, site, uname);
			main.groupField.setText(group);
			main.nicknameField.setText(nickname);
			main.saveAsNew();
		});
	}
}

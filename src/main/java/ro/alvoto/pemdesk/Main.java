/*
 * Builds and drives the main Swing window of a password vault: a first-run setup or login dialog,
 * tabs for stored entries, RSA message encryption, settings and an unlock key. Most state sits in
 * static fields shared with the package's listener classes, which call back into the package-level
 * methods here (tab enter and leave hooks, list choices, saves, timer stages). submitPassword
 * decrypts the encrypted file of exchangeDir into a working store through DbBackupManager, edits
 * go through PasswordDatabase, and encryptDatabase writes the store back. The flags dbModified and
 * databaseDecrypted tell reset, exit and the inactivity chain whether to encrypt again. cleanup
 * deletes the decrypted copies and overwrites the master key array.
 */
package ro.alvoto.pemdesk;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.security.Security;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.crypto.SecretKey;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import ro.alvoto.licence.UnlockKeyService;

/**
 * The main window: the login, the vault's work tabs, the messages, the settings and the licence
 * tab. Dialogs are non-modal, except the yes/no question of askConfirmation.
 */
public final class Main extends JFrame
{
	// Paths, all under the user's home directory.
	static String homeDir = System.getProperty("user.home");
	/**
	 * One name serves as the folder under the home directory and as dbFolderName and logAppDir
	 * below.
	 */
	static String dataDirName = ".pemdesk";
	/**
	 * With a home directory of /home/u on a Unix system this is /home/u/.pemdesk.
	 */
	static String appDir = homeDir + File.separator + dataDirName;
	static String dataDirectory = appDir;
	static String filesDir = homeDir;
	static String dbFolderName = dataDirName;
	static String logBaseDir = homeDir;
	static String logAppDir = dataDirName;
	/** The work directory when one is chosen, else appDir: it holds the encrypted database. */
	static String exchangeDir = appDir;
	/**
	 * The constructor looks for this file in exchangeDir to decide between first run and login.
	 */
	static String backupFileName = "bdpassv2.pem";
	static String decryptedBackupName = "bdpassv2.dec";
	static String restoredDbName = "bdpassv2r.db";
	static String originalDbFileName = "bdpassv2Scr.db";
	/**
	 * Together with PasswordDatabase.dbFileSuffix it names the decrypted working store, which
	 * deleteWorkingFiles removes from appDir.
	 */
	static final String workingStoreName = "bdpassv2hScr";

	/**
	 * Loaded when the class initializes; every key passed to getString below must exist in it, or
	 * getString throws MissingResourceException.
	 */
	static ResourceBundle messages = ResourceBundle.getBundle("ro.alvoto.pemdesk.messages");
	/** The window, for the static members. */
	static Main mainWindow;
	/** The working store is rebuilt every run, so its password is random per run. */
	static char[] dbPassword = KeyCodec.encode(CryptoHelper.randomBytes(24));

	/**
	 * The master password while the vault is open; cleanup and changeMasterPassword overwrite it
	 * with '0' before dropping it.
	 */
	static char[] masterKey;
	/**
	 * The array handed to submitPassword, while masterKey holds a separate clone of it.
	 */
	static char[] passwordChars;
	/**
	 * Decides whether the constructor opens setupDialog or passDialog.
	 */
	static boolean firstRun;
	static boolean masterPassSet;
	/**
	 * Set by saves and by a change of work directory; exit, reset, cleanup(true) and the second
	 * inactivity stage then encrypt the store.
	 */
	static boolean dbModified;
	/**
	 * Set on entering the Entry tab; reset and the second inactivity stage encrypt when it is
	 * true, and encryptDatabase clears it.
	 */
	static boolean databaseDecrypted;
	/**
	 * Follows the Settings check box.
	 */
	static boolean cleanupOnExit = true;
	/**
	 * The length handed to each of the first three inactivity stages.
	 */
	static int autoCloseSeconds = 300;

	/**
	 * newEntry sets the first, showEntry the second, and clearForms clears both.
	 */
	static boolean newEntryMode;
	static boolean editEntryMode;
	static boolean savePopupEnabled;
	/**
	 * The autocomplete flags are raised while code writes fields or combos, so the document
	 * filters and combo actions can tell those changes from typing.
	 */
	static boolean entryAutocompleteSuppressed;
	static boolean siteAutocompleteSelected;
	static boolean unameAutocompleteSelected;
	static boolean groupAutocompleteSelected;
	static boolean nameAutocompleteSuppressed;
	static boolean nameAutocompleteSelected;
	/**
	 * Index into unameRows picked in the Open list; -1 means no pick, and applyUnameChoice then
	 * does nothing.
	 */
	static int unameChoice = -1;
	/**
	 * Index into versionRows picked in the Versions list, -1 for none.
	 */
	static int versionChoice = -1;
	static JButton saveButton;
	static JLabel imageLabel;
	static String imagePath = "";
	/**
	 * True only while chooseImage has its file chooser open; the finally block lowers it even when
	 * reading fails.
	 */
	static boolean imageSelectionBlocked;
	static JDialog progressDialog;
	static File workDirectory;

	/**
	 * Index 0 of keyPartsReady tells whether encryptedPrivateKey holds a key, index 1 whether
	 * publicKeyChars does; the arrays count only with their flag set.
	 */
	static char[] encryptedPrivateKey;
	static char[] publicKeyChars;
	static boolean[] keyPartsReady = new boolean[2];
	/**
	 * Both are derived in submitPassword from the store's security key.
	 */
	static byte[] privateKeyIv;
	static SecretKey privateKeyAesKey;

	/**
	 * Keeps list contents, selected rows and form texts while the user moves between tabs.
	 */
	final AppSettings appState = AppSettings.getInstance();
	final CryptoHelper crypto = new CryptoHelper();
	File lastDirectory;
	boolean hasCustomImage;
	/**
	 * A blank 96 by 96 transparent image, the size scaledIcon gives chosen pictures.
	 */
	final ImageIcon defaultImageIcon = new ImageIcon(new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB));
	/** The picture of the form as KeyCodec text, "" for none. */
	private String imageText = "";
	/** The version shown in the form, a row of 23 columns, or null. */
	private List loadedRow;
	/**
	 * The rows behind the Open and Versions lists; unameChoice and versionChoice index into them.
	 */
	private ArrayList unameRows = new ArrayList();
	private ArrayList versionRows = new ArrayList();
	/**
	 * The one running inactivity stage, replaced only under startStage's lock.
	 */
	private CountdownTimer2 autoCloseStage;

	final JPanel mainPanel = new JPanel(new BorderLayout());
	final JTabbedPane rootTabs = new JTabbedPane();
	final JTabbedPane workTabbedPane = new JTabbedPane();
	final JTabbedPane messagesTabs = new JTabbedPane();
	final JTabbedPane messageTextTabs = new JTabbedPane();
	final JLabel statusLabel = new JLabel(" ");

	final JTextField siteField = new JTextField(24);
	final JComboBox siteCombo = new JComboBox();
	final JTextField unameField = new JTextField(24);
	final JComboBox unameCombo = new JComboBox();
	final JTextField groupField = new JTextField(24);
	final JComboBox groupCombo = new JComboBox();
	final JTextField lengthField = new JTextField(4);
	final JTextField lowerField = new JTextField(26);
	final JTextField upperField = new JTextField(26);
	final JTextField digitField = new JTextField(12);
	final JTextField symbolField = new JTextField(16);
	final JTextField periodField = new JTextField(5);
	final JTextField nicknameField = new JTextField(24);
	final JList sitesList = new JList();
	final JList identitiesList = new JList();
	final JList latestList = new JList();
	final JList groupsList = new JList();

	final JPasswordField masterPassField = new JPasswordField(20);
	final JPasswordField confirmPassField = new JPasswordField(20);
	/**
	 * The pair used by the change-password dialog, apart from the setup pair above.
	 */
	final JPasswordField confPassField = new JPasswordField(20);
	final JPasswordField confPassRepeatField = new JPasswordField(20);
	final JPasswordField passwordField = new JPasswordField(20);
	private final JDialog setupDialog = new JDialog(this, "Choose the master password");
	final JDialog passDialog = new JDialog(this, "Open the vault");
	private final JDialog changePassDialog = new JDialog(this, "Change the master password");
	final JDialog confirmDialog = new JDialog(this, "Lock");
	/**
	 * Its title and text are set by showCountdown on each tick it is given.
	 */
	final JDialog countdownDialog = new JDialog(this);
	final JLabel countdownLabel = new JLabel();
	/**
	 * At most one message dialog is open: showMessage disposes the previous one.
	 */
	JDialog messageDialog;
	private final JLabel progressLabel = new JLabel();

	final JTextArea dataArea = new JTextArea();
	final JTextArea cryptTextArea = new JTextArea();
	final JTextArea publicKeyPreview = new JTextArea();
	final JTextArea publicKeyText = new JTextArea();
	final JTextArea exportPublicKeyText = new JTextArea();
	final JButton commEncryptButton = new JButton("Encrypt");
	final JButton commDecryptButton = new JButton("Decrypt");
	final JButton openMailButton = new JButton("Send by mail");
	final JButton sendSmsButton = new JButton("Send as SMS");
	final JButton commKeyButton = new JButton("New key pair");

	final JLabel mobileLabel = new JLabel();
	final JTextField nameField = new JTextField(24);
	final JComboBox nameCombo = new JComboBox();
	private final JLabel workDirLabel = new JLabel();
	/**
	 * Starts at 12 and allows 8 to 24 in steps of 1.
	 */
	final JSpinner fontSizeSpinner = new JSpinner(new SpinnerNumberModel(12, 8, 24, 1));
	final JTextField unlockKeyField = new JTextField(30);

	public static void main(String[] args)
	{
		// The Bouncy Castle provider is registered before any window or crypto code runs.
		Security.addProvider(new BouncyCastleProvider());
		// MainLauncher runs on the event dispatch thread, where Swing components must be made.
		EventQueue.invokeLater(new MainLauncher());
	}

	Main()
	{
		super("pemdesk");
		// Set first, so the static members that reach the window through mainWindow find it.
		mainWindow = this;
		// Closing goes only through MainWindowListener, added below, and closeWindow's synthetic
		// event.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		progressDialog = new JDialog(this, "pemdesk");
		progressDialog.add(progressLabel);
		saveButton = new JButton("Save");
		imageLabel = new JLabel(defaultImageIcon);

		// The package's preference node holds the keys WorkDir and FontDim.
		Preferences preferences = Preferences.userNodeForPackage(Main.class);
		String workDir = preferences.get("WorkDir", null);
		workDirectory = workDir == null ? null : new File(workDir);
		// Without a saved WorkDir the encrypted file is looked for in appDir.
		exchangeDir = workDir == null ? appDir : workDir;
		workDirLabel.setText(exchangeDir);
		// For example a fresh install, with no backup file in appDir, gets firstRun true and the
		// setup dialog.
		firstRun = !new File(exchangeDir, backupFileName).exists();
		masterPassSet = !firstRun;
		dbModified = false;
		databaseDecrypted = false;

		// The form's filters and text keeper exist once buildWindow returns, so clearForms's
		// default texts go through them and end up in appState.entryTexts.
		buildWindow();
		clearForms();
		// FontDim is stored as text; a value that is not a whole number makes Integer.valueOf
		// throw NumberFormatException.
		fontSizeSpinner.setValue(Integer.valueOf(preferences.get("FontDim", "12")));
		// The stored size is applied here directly, since the spinner's listener is added only
		// after the value is set.
		applyFontSize(((Integer) fontSizeSpinner.getValue()).floatValue());
		fontSizeSpinner.addChangeListener(new FontSizeListener(this));
		workTabbedPane.addChangeListener(new TabChangeListener(this));
		rootTabs.addChangeListener(new TabChangeListener2(this));
		messagesTabs.addChangeListener(new TabSelectionListener(this));
		addWindowListener(new MainWindowListener(this));
		// The window starts locked: the advanced options and the SMS button stay off until
		// unlocked, and the tabs stay hidden until login.
		setAdvancedUI(true);
		setSendSmsButton(true);
		setTabsEnabled(false);
		setSize(960, 680);
		setLocationRelativeTo(null);
		new WindowActivityListener(this, this).start();
		// Deferred to a later event so the constructor returns before the dialog is packed and
		// shown.
		SwingUtilities.invokeLater(() -> showDialog(firstRun ? setupDialog : passDialog));
	}

	private void buildWindow()
	{
		setContentPane(mainPanel);
		mainPanel.add(rootTabs, BorderLayout.CENTER);
		mainPanel.add(statusLabel, BorderLayout.SOUTH);

		// One context menu listener serves every text component in the window.
		TextContextMenu contextMenu = new TextContextMenu(true);
		for (JTextComponent text : textComponents())
			text.addMouseListener(contextMenu);

		// Vault: the work tabs
		mobileLabel.addMouseListener(new LinkMouseAdapter(this));
		new LinkMouseAdapter(this).mouseExited(null);
		JLabel jceLabel = new JLabel(messages.getString("mesajJCEPolicyDownloadA"));
		jceLabel.addMouseListener(new JcePolicyLinkMouseAdapter(this, jceLabel));
		JLabel linkA = link("The vault's home page");
		linkA.addMouseListener(new UrlLinkMouseAdapterA(this, "http://www.vendor.example/pemdesk.html", linkA));
		JLabel linkB = link("Support");
		linkB.addMouseListener(new UrlLinkMouseAdapterB(this, "http://www.vendor.example/support.html", linkB));
		JLabel linkC = link("Privacy");
		linkC.addMouseListener(new UrlLinkMouseAdapterC(this, "http://www.vendor.example/privacy.html", linkC));
		JButton helpButton = new JButton("Help");
		helpButton.addActionListener(new HelpActionListener(this));
		workTabbedPane.addTab("Start", column(row(mobileLabel), row(linkA), row(linkB), row(linkC), row(jceLabel), row(helpButton)));
		workTabbedPane.addTab("Sites", new JScrollPane(sitesList));
		workTabbedPane.addTab("Identities", new JScrollPane(identitiesList));
		workTabbedPane.addTab("Entry", buildEntryTab());
		workTabbedPane.addTab("Files", buildFilesTab());
		workTabbedPane.addTab("Latest", new JScrollPane(latestList));
		workTabbedPane.addTab("Groups", new JScrollPane(groupsList));
		// The selected rows are kept in appState, so they survive a trip to another tab.
		sitesList.addListSelectionListener(e -> appState.siteIndex = keptIndex(sitesList, appState.siteIndex));
		identitiesList.addListSelectionListener(e -> appState.identityIndex = keptIndex(identitiesList, appState.identityIndex));
		latestList.addListSelectionListener(e -> appState.latestIndex = keptIndex(latestList, appState.latestIndex));
		groupsList.addListSelectionListener(e -> appState.groupIndex = keptIndex(groupsList, appState.groupIndex));
		// rootTabs holds, in order, Vault, Messages, Settings and Licence.
		rootTabs.addTab("Vault", workTabbedPane);

		// Messages
		messageTextTabs.addChangeListener(new TabEnableListener(this));
		// Index 0 is the plain text and 1 the encrypted text; encryptMessage and decryptMessage
		// switch between them.
		messageTextTabs.addTab("Message", new JScrollPane(dataArea));
		messageTextTabs.addTab("Encrypted", new JScrollPane(cryptTextArea));
		messageTextTabs.addTab("Key", new JScrollPane(publicKeyPreview));
		dataArea.addFocusListener(new FieldCaretListener(this));
		cryptTextArea.addFocusListener(new SecondFieldCaretListener(this));
		publicKeyPreview.setEditable(false);
		publicKeyText.setEditable(false);
		commEncryptButton.addActionListener(e -> encryptMessage());
		commDecryptButton.addActionListener(e -> decryptMessage());
		openMailButton.addActionListener(e -> sendEncryptedText("mailto"));
		sendSmsButton.addActionListener(e -> sendEncryptedText("sms"));
		// A new key pair is made through KeyPairGenWorker.execute rather than inline in the click
		// handler.
		commKeyButton.addActionListener(e -> new KeyPairGenWorker(this, this).execute());
		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(messageTextTabs, BorderLayout.CENTER);
		messagePanel.add(row(commEncryptButton, commDecryptButton, openMailButton, sendSmsButton, commKeyButton), BorderLayout.SOUTH);
		messagesTabs.addTab("Messages", messagePanel);
		messagesTabs.addTab("Public key", new JScrollPane(publicKeyText));
		messagesTabs.addTab("Export the public key", new JScrollPane(exportPublicKeyText));
		rootTabs.addTab("Messages", messagesTabs);

		// Settings
		JCheckBox cleanupBox = new JCheckBox("Delete the decrypted files on exit", cleanupOnExit);
		// The field is read when the program ends, so the box only records the choice.
		cleanupBox.addItemListener(e -> cleanupOnExit = cleanupBox.isSelected());
		JButton changeButton = new JButton("Change the master password");
		changeButton.addActionListener(e -> showDialog(changePassDialog));
		JButton lockButton = new JButton("Lock or exit");
		lockButton.addActionListener(e -> showDialog(confirmDialog));
		rootTabs.addTab("Settings", column(row("Font size", fontSizeSpinner), row(cleanupBox), row(changeButton), row(lockButton)));

		// Licence
		unlockKeyField.addFocusListener(new CapsLockOnFocusListener(this));
		JButton unlockButton = new JButton("Unlock");
		unlockButton.addActionListener(new UnlockActionListener(this));
		rootTabs.addTab("Licence", column(row("The advanced password options and the SMS button need an unlock key."), row("Unlock key", unlockKeyField, unlockButton)));

		// The dialogs are built once here and only packed and shown later by showDialog.
		buildDialogs();
	}

	private JComponent buildEntryTab()
	{
		// The three form fields get autocomplete filters; their combos are filled by fillCombo
		// with matches from the store.
		filter(siteField, new SiteAutocompleteFilter(this));
		filter(unameField, new UnameAutocompleteFilter(this));
		filter(groupField, new AutocompleteFilter(this));
		siteCombo.addActionListener(new SiteComboAction(this, 1));
		unameCombo.addActionListener(new PrimaryComboAction(this, 1));
		groupCombo.addActionListener(new SecondaryComboAction(this, 1));
		groupField.addFocusListener(new PopupFocusListener(this));
		filter(lengthField, new NumericFilter(3));
		filter(lowerField, new LetterFilter());
		filter(upperField, new LetterFilter());
		filter(digitField, new NumericFilter(10));
		filter(symbolField, new SymbolFilter());
		filter(periodField, new NumericFilter(5));
		lengthField.addFocusListener(new SelectOnFocusListener2(this));
		lowerField.addFocusListener(new SelectOnFocusListener3(this));
		upperField.addFocusListener(new SelectOnFocusListener4(this));
		digitField.addFocusListener(new SelectOnFocusListener5(this));
		symbolField.addFocusListener(new SelectOnFocusListener6(this));
		periodField.addFocusListener(new SelectOnFocusListener7(this));
		nicknameField.addFocusListener(new SelectOnFocusListener8(this));
		// appState keeps the form's texts, which restoreCardState puts back.
		DocumentListener formTextsKeeper = new DocumentListener()
		{
			// Each insert or removal records all ten texts again, so appState.entryTexts always
			// matches the whole form.
			public void insertUpdate(DocumentEvent e)
			{
				appState.entryTexts = formTexts();
			}

			public void removeUpdate(DocumentEvent e)
			{
				appState.entryTexts = formTexts();
			}

			// Attribute changes do not alter the texts, so nothing is recorded.
			public void changedUpdate(DocumentEvent e)
			{
			}
		};
		// The same listener object is shared by the ten documents.
		for (JTextField field : formFields())
			field.getDocument().addDocumentListener(formTextsKeeper);
		imageLabel.addMouseListener(new MainMouseListener(this));
		imageLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// The prototype fixes each combo's width at 24 characters, whatever items it later holds.
		for (JComboBox combo : new JComboBox[] { siteCombo, unameCombo, groupCombo, nameCombo })
			combo.setPrototypeDisplayValue("________________________");
		saveButton.addMouseListener(new SavePopupMenu(this));
		JButton newButton = new JButton("New");
		newButton.addActionListener(e -> newEntry());
		JButton openButton = new JButton("Open");
		openButton.addActionListener(e -> openEntry());
		JButton versionsButton = new JButton("Versions");
		versionsButton.addActionListener(e -> openVersions());
		return column(row("Site", siteField, siteCombo), row("User name", unameField, unameCombo),
				row("Group", groupField, groupCombo), row("Length", lengthField, "Valid for (days)", periodField),
				row("Lower case", lowerField), row("Upper case", upperField), row("Digits", digitField),
				row("Symbols", symbolField), row("Nickname", nicknameField), row(imageLabel),
				row(newButton, openButton, versionsButton, saveButton));
	}

	private JComponent buildFilesTab()
	{
		// The work directory is both shown here and reachable through a mouse listener on the
		// label.
		workDirLabel.addMouseListener(new MainMouseAdapter(this));
		JButton workDirButton = new JButton("Choose the work directory");
		workDirButton.addActionListener(new MainActionListener(this));
		filter(nameField, new AutocompleteDocumentFilter(this));
		nameCombo.addActionListener(new ComboSelectionAction(this, 1));
		JButton shredButton = new JButton("Shred");
		shredButton.addActionListener(e -> shredFiles());
		return column(row("Work directory", workDirLabel, workDirButton), row("Files starting with", nameField, nameCombo, shredButton));
	}

	private void buildDialogs()
	{
		// The filters update these labels as the passwords are typed; setUpMasterPassword itself
		// only checks emptiness and equality.
		JLabel masterCountLabel = new JLabel(" ");
		JLabel masterMatchLabel = new JLabel(" ");
		filter(masterPassField, new MasterPasswordLabelFilter(this, masterCountLabel));
		filter(confirmPassField, new MasterPasswordMatchFilter(this, masterMatchLabel));
		JButton setupButton = new JButton("OK");
		setupButton.addActionListener(e -> setUpMasterPassword());
		setupDialog.add(column(row("Master password", masterPassField), row(masterCountLabel), row("Repeat it", confirmPassField),
				row(masterMatchLabel), row(setupButton)));

		passwordField.addFocusListener(new CapsLockOffFocusListener(this));
		JButton openButton = new JButton("Open");
		// The Open button answers mouse events through PasswordSubmitMouseAdapter rather than an
		// action listener.
		openButton.addMouseListener(new PasswordSubmitMouseAdapter(this));
		passDialog.add(column(row("Master password", passwordField), row(openButton)));

		JLabel confCountLabel = new JLabel(" ");
		JLabel confMatchLabel = new JLabel(" ");
		filter(confPassField, new ConfirmPasswordLabelFilter(this, confCountLabel));
		filter(confPassRepeatField, new ConfirmPasswordMatchFilter(this, confMatchLabel));
		JButton changeButton = new JButton("OK");
		changeButton.addActionListener(e -> changeMasterPassword());
		JButton cancelChange = new JButton("Cancel");
		// Cancel only disposes the dialog; the fields keep what was typed.
		cancelChange.addActionListener(new DialogDisposeActionC(changePassDialog));
		changePassDialog.add(column(row("New master password", confPassField), row(confCountLabel), row("Repeat it", confPassRepeatField),
				row(confMatchLabel), row(changeButton, cancelChange)));

		JButton lockButton = new JButton("Lock");
		// Lock goes through CloseAndResetAction, Exit through DialogCloseAction on the same
		// dialog.
		lockButton.addActionListener(new CloseAndResetAction(this));
		JButton exitButton = new JButton("Exit");
		exitButton.addActionListener(new DialogCloseAction(this, confirmDialog));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DialogDisposeActionC(confirmDialog));
		confirmDialog.add(column(row("Lock the vault, or exit the program?"), row(lockButton, exitButton, cancelButton)));

		countdownDialog.add(countdownLabel);
		// Packed for the first, shorter text (1:0 s); the room keeps 0:30 s on one line.
		countdownDialog.setMinimumSize(new Dimension(200, 80));
	}

	/**
	 * The cast holds for the default documents of Swing text fields and areas, which are
	 * AbstractDocument subclasses.
	 */
	private static void filter(JTextComponent text, DocumentFilter documentFilter)
	{
		((AbstractDocument) text.getDocument()).setDocumentFilter(documentFilter);
	}

	/**
	 * Only the colour marks a link; the mouse adapters attached by the caller do the opening.
	 */
	private static JLabel link(String text)
	{
		JLabel label = new JLabel(text);
		label.setForeground(Color.BLUE);
		return label;
	}

	/** The list's selected index; a list without selection, as while it is refilled, keeps the saved one. */
	private static int keptIndex(JList list, int saved)
	{
		// Example: refilling a list with setListData drops its selection, getSelectedIndex gives
		// -1, and a saved 3 stays 3.
		return list.getSelectedIndex() < 0 ? saved : list.getSelectedIndex();
	}

	private static JPanel row(Object... parts)
	{
		// Each String part becomes a label; any other part must be a Component, or the cast throws
		// ClassCastException.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Object part : parts)
			panel.add(part instanceof String ? new JLabel((String) part) : (Component) part);
		return panel;
	}

	private static JPanel column(JComponent... rows)
	{
		// Rows are stacked top to bottom, and the NORTH slot of a BorderLayout keeps them at their
		// preferred height instead of stretching them.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (JComponent part : rows)
			panel.add(part);
		JPanel top = new JPanel(new BorderLayout());
		top.add(panel, BorderLayout.NORTH);
		return top;
	}

	private void showDialog(JDialog dialog)
	{
		// Packing each time fits the dialog to texts changed since its last showing; non-modal
		// dialogs make this return at once.
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	private JTextComponent[] textComponents()
	{
		// The list used for the shared context menu and for font size changes.
		return new JTextComponent[] { dataArea, cryptTextArea, publicKeyPreview, publicKeyText, exportPublicKeyText, siteField,
				unameField, groupField, lengthField, lowerField, upperField, digitField,
				symbolField, periodField, nicknameField, nameField };
	}

	/** The form's fields, in the order of formColumns. */
	private JTextField[] formFields()
	{
		// Ten fields, matched by position with formColumns and formDefaults.
		return new JTextField[] { siteField, unameField, groupField, lengthField, lowerField, upperField,
				digitField, symbolField, periodField, nicknameField };
	}

	/** The password table's column of each form field. */
	private static final int[] formColumns = { 1, 2, 3, 4, 5, 6, 7, 8, 13, 20 };

	/**
	 * Same order as formFields: the fields start empty for site, user and group, with 16 for the
	 * length and 365 for the period.
	 */
	private static final String[] formDefaults = { "", "", "", "16", "abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
			"0123456789", "!#$%&*+-=?@_", "365", "" };

	// ---------------------------------------------------------------- start, login, encryption

	private void setTabsEnabled(boolean enabled)
	{
		// The tabs are hidden, not disabled, so nothing of the vault shows before login.
		rootTabs.setVisible(enabled);
	}

	private void setUpMasterPassword()
	{
		char[] password = masterPassField.getPassword();
		// An empty or unmatched password returns without a message and leaves the dialog open.
		if (password.length == 0 || !Arrays.equals(password, confirmPassField.getPassword()))
			return;
		// Removes any decrypted leftovers before the new password becomes the key.
		deleteWorkingFiles();
		masterKey = password;
		// The store is encrypted under the new password, after which submitPassword logs in with
		// the same characters.
		encryptDatabase(true);
		masterPassSet = true;
		masterPassField.setText("");
		confirmPassField.setText("");
		setupDialog.dispose();
		submitPassword(password);
	}

	void submitPassword(char[] password)
	{
		// The caller's array is kept, and masterKey gets its own copy.
		passwordChars = password;
		deleteWorkingFiles();
		masterKey = password.clone();
		DbBackupManager backupManager = new DbBackupManager();
		// Only a successful decryption closes the login dialog and shows the tabs; otherwise the
		// dialog stays for another try.
		if (backupManager.decryptRestoredBackup())
		{
			backupManager.finalizeRestore();
			try
			{
				// The keys of the private keys come from the store's security key, so they outlive a
				// change of the master password.
				char[] securityKey = KeyCodec.encode(new PasswordDatabase().loadSecurityKey());
				// The security key is passed as both arguments, so the AES key and IV depend on it
				// alone.
				privateKeyAesKey = CryptoHelper.deriveSaltedKey(securityKey, securityKey);
				privateKeyIv = CryptoHelper.saltFromPassword(securityKey);
				passwordField.setText("");
				passDialog.dispose();
				setTabsEnabled(true);
				statusLabel.setText(messages.getString("mSetMsgUnlocked"));
			} catch (SQLException e)
			{
				showMessage(true, e.getMessage());
			}
		}
		// Runs whether or not decryption worked.
		DbBackupManager.wipePassword();
	}

	private void changeMasterPassword()
	{
		char[] password = confPassField.getPassword();
		if (password.length == 0 || !Arrays.equals(password, confPassRepeatField.getPassword()))
			return;
		// The old key is overwritten before the reference moves to the new password.
		if (masterKey != null)
			Arrays.fill(masterKey, '0');
		masterKey = password;
		confPassField.setText("");
		confPassRepeatField.setText("");
		// The store is encrypted again right away, and the dialog closes only afterwards.
		encryptDatabase(true);
		changePassDialog.dispose();
	}

	/**
	 * Writes the working store into the encrypted file of exchangeDir.
	 */
	synchronized void encryptDatabase(boolean showResult)
	{
		// Only the result "reusit" is reported as success in the status line.
		String result = new DbBackupManager().restoreDatabase();
		// Both flags are cleared whatever restoreDatabase returned.
		dbModified = false;
		databaseDecrypted = false;
		if (showResult)
		{
			statusLabel.setText(messages.getString("reusit".equals(result) ? "mSetMsgEncryptOk" : "mSetMsgEncryptFailed"));
			// A null foreground gives the label back its look-and-feel colour.
			statusLabel.setForeground(null);
		}
	}

	private static void deleteWorkingFiles()
	{
		// The working store is deleted from appDir, not from exchangeDir.
		new File(appDir, workingStoreName + PasswordDatabase.dbFileSuffix).delete();
		DbBackupManager.deleteBackupFiles();
	}

	/**
	 * Deletes the decrypted files and wipes the master password; with encryptFirst, a modified
	 * store is encrypted before.
	 */
	synchronized void cleanup(boolean encryptFirst)
	{
		// Without encryptFirst, unsaved changes in the working store are deleted with it.
		if (encryptFirst && dbModified)
			encryptDatabase(true);
		dbModified = false;
		databaseDecrypted = false;
		deleteWorkingFiles();
		if (masterKey != null)
			Arrays.fill(masterKey, '0');
		masterKey = null;
	}

	void exitApplication()
	{
		// A modified store is encrypted before the process ends; databaseDecrypted alone does not
		// trigger it here.
		if (dbModified)
			encryptDatabase(true);
		dispose();
		System.exit(0);
	}

	/** The Exit button of the lock dialog: the path of the window's close box. */
	void closeWindow()
	{
		// With DO_NOTHING_ON_CLOSE the frame ignores the event itself, so only MainWindowListener
		// handles it, as for the close box.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	static void reset()
	{
		Main main = mainWindow;
		// The store is encrypted first, then cleanup(false) deletes the working files without
		// encrypting twice.
		if (dbModified || databaseDecrypted)
			main.encryptDatabase(true);
		main.clearForms();
		main.cleanup(false);
		main.setTabsEnabled(false);
		// Back at the login dialog with hidden tabs, as after start.
		main.showDialog(main.passDialog);
	}

	private void clearForms()
	{
		clearEntry();
		newEntryMode = false;
		editEntryMode = false;
		savePopupEnabled = false;
		dataArea.setText("");
		cryptTextArea.setText("");
		// Fresh lists replace the cached tab contents, so nothing of the closed vault stays in
		// appState.
		appState.siteItems = new ArrayList();
		appState.identityItems = new ArrayList();
		appState.latestItems = new ArrayList();
		appState.groupItems = new ArrayList();
		for (JList list : new JList[] { sitesList, identitiesList, latestList, groupsList })
			list.setListData(new Object[0]);
	}

	/** Empties the Entry tab: the form, its picture and its keys. */
	private void clearEntry()
	{
		// The form gets its defaults from formDefaults.
		setFormTexts(Arrays.asList(formDefaults));
		loadedRow = null;
		clearImage(this);
		imageLabel.setIcon(defaultImageIcon);
		imagePath = "";
		clearKeys();
	}

	private void clearKeys()
	{
		encryptedPrivateKey = null;
		publicKeyChars = null;
		// A new array replaces the flags, leaving both parts marked absent.
		keyPartsReady = new boolean[2];
		for (JTextComponent text : new JTextComponent[] { publicKeyPreview, publicKeyText, exportPublicKeyText })
			text.setText("");
	}

	// ---------------------------------------------------------------- the Entry tab

	/** Puts the texts in the form without asking for suggestions. */
	private void setFormTexts(List texts)
	{
		siteAutocompleteSelected = true;
		unameAutocompleteSelected = true;
		groupAutocompleteSelected = true;
		JTextField[] fields = formFields();
		for (int i = 0; i < fields.length; i++)
			fields[i].setText((String) texts.get(i));
		// Lowered again so that typing afterwards asks for suggestions; nameField is not in the
		// form, so its flags stay untouched.
		siteAutocompleteSelected = false;
		unameAutocompleteSelected = false;
		groupAutocompleteSelected = false;
	}

	private ArrayList formTexts()
	{
		ArrayList texts = new ArrayList();
		for (JTextField field : formFields())
			texts.add(field.getText());
		return texts;
	}

	/**
	 * Columns used: 0 id, 10 and 11 kept for saves, 16 private key, 17 public key, 22 picture; the
	 * form columns come from formColumns.
	 */
	private void showEntry(List row)
	{
		loadedRow = row;
		ArrayList texts = new ArrayList();
		for (int column : formColumns)
			texts.add(row.get(column));
		setFormTexts(texts);
		clearKeys();
		// An empty text in column 16 or 17 means that key part is absent, and clearKeys has
		// already left it unset.
		if (((String) row.get(16)).length() > 0)
		{
			encryptedPrivateKey = ((String) row.get(16)).toCharArray();
			keyPartsReady[0] = true;
		}
		if (((String) row.get(17)).length() > 0)
		{
			publicKeyChars = ((String) row.get(17)).toCharArray();
			keyPartsReady[1] = true;
			publicKeyPreview.setText(formatKeyText(String.valueOf(publicKeyChars)));
			publicKeyText.setText(keyToText(publicKeyChars));
			exportPublicKeyText.setText(keyToText(publicKeyChars));
		}
		imageText = (String) row.get(22);
		hasCustomImage = imageText.length() > 0;
		// The picture is stored as KeyCodec text and shown scaled to 96 by 96.
		imageLabel.setIcon(hasCustomImage ? scaledIcon(KeyCodec.decode(imageText.toCharArray())) : defaultImageIcon);
		// A picture from the store has no file path.
		imagePath = "";
		editEntryMode = true;
		newEntryMode = false;
		savePopupEnabled = true;
	}

	private static ImageIcon scaledIcon(byte[] image)
	{
		// The image is decoded from its bytes and scaled smoothly to the size of the default icon.
		return new ImageIcon(new ImageIcon(image).getImage().getScaledInstance(96, 96, Image.SCALE_SMOOTH));
	}

	private void newEntry()
	{
		clearEntry();
		newEntryMode = true;
		editEntryMode = false;
		savePopupEnabled = true;
	}

	private boolean entryNamed()
	{
		// Both site and user name must be filled; otherwise a warning is shown and the save stops.
		if (siteField.getText().length() > 0 && unameField.getText().length() > 0)
			return true;
		showMessage(true, messages.getString("mEditMsgSiteUnameEmpty"));
		return false;
	}

	private static int number(JTextField field)
	{
		// An empty field counts as 0; "365" gives 365, and text that is not a whole number throws
		// NumberFormatException.
		return field.getText().length() == 0 ? 0 : Integer.parseInt(field.getText());
	}

	/** A column of the loaded version that the form does not show, "" when none is loaded. */
	private String kept(int column)
	{
		// Example: with no loaded row, kept(14) gives "", so a new entry stores empty texts in the
		// columns the form lacks.
		return loadedRow == null ? "" : (String) loadedRow.get(column);
	}

	void saveAsNew() throws SQLException
	{
		if (!entryNamed())
			return;
		String site = siteField.getText();
		String uname = unameField.getText();
		PasswordDatabase database = new PasswordDatabase();
		// Example: stored versions 1 and 3 for this site and user give version 4; with none stored
		// it stays 1.
		int version = 1;
		for (Object row : database.findPasswords(site, uname))
			version = Math.max(version, Integer.parseInt((String) ((List) row).get(11)) + 1);
		database.insertEntry(site, uname, groupField.getText(), number(lengthField), symbolField.getText(),
				digitField.getText(), upperField.getText(), lowerField.getText(), today(),
				loadedRow == null ? 0 : Integer.parseInt(kept(10)), version, "0", number(periodField), kept(14),
				kept(15), keyPartsReady[0] ? String.valueOf(encryptedPrivateKey) : "",
				keyPartsReady[1] ? String.valueOf(publicKeyChars) : "", kept(18), kept(19), nicknameField.getText(),
				kept(21), hasCustomImage ? imageText : "");
		// Runs after the insert, so the new version is in the store when old ones are handled.
		database.deleteOldVersions(site, uname);
		dbModified = true;
		ArrayList rows = database.findPasswords(site, uname);
		// The form then shows the last row findPasswords returns, as after opening a user.
		showEntry((List) rows.get(rows.size() - 1));
		statusLabel.setText(messages.getString("mEditMsgSaved") + " " + version);
	}

	void saveAsUpdate() throws SQLException
	{
		if (!entryNamed())
			return;
		// An update needs a loaded row for its id and version.
		if (loadedRow == null)
		{
			showMessage(true, messages.getString("mEditMsgNoEntryLoaded"));
			return;
		}
		// Column 0 gives the id of the row to update, and column 11 its version, which stays the
		// same.
		long id = Long.parseLong(kept(0));
		int version = Integer.parseInt(kept(11));
		PasswordDatabase database = new PasswordDatabase();
		database.updatePassword(id, siteField.getText(), unameField.getText(), groupField.getText(),
				number(lengthField), symbolField.getText(), digitField.getText(), upperField.getText(),
				lowerField.getText(), today(), Integer.parseInt(kept(10)), version, "0", number(periodField),
				kept(14), kept(15), keyPartsReady[0] ? String.valueOf(encryptedPrivateKey) : "",
				keyPartsReady[1] ? String.valueOf(publicKeyChars) : "", kept(18), kept(19), nicknameField.getText(),
				kept(21), hasCustomImage ? imageText : "");
		dbModified = true;
		reloadEntry(database, id, siteField.getText(), unameField.getText());
		statusLabel.setText(messages.getString("mEditMsgSaved") + " " + version);
	}

	private static String today()
	{
		// Year, month and day as digits, such as the form yyyy-MM-dd produces.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Shows the version with this id again, as it is stored now. */
	private void reloadEntry(PasswordDatabase database, long id, String site, String uname) throws SQLException
	{
		// Every row with the id is shown; when none matches, the form stays as it is.
		for (Object row : database.listVersions(site, uname))
			if (Long.parseLong((String) ((List) row).get(0)) == id)
				showEntry((List) row);
	}

	private void openEntry()
	{
		try
		{
			// Lists the user names stored for the site typed in the form.
			unameRows = new PasswordDatabase().listUnamesBySite(siteField.getText());
			showListDialog("Open", unameRows, 1, true);
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
	}

	private void openVersions()
	{
		try
		{
			versionRows = new PasswordDatabase().listVersions(siteField.getText(), unameField.getText());
			showListDialog("Versions", versionRows, 11, false);
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
	}

	/** A list of the rows' values in one column; the first list opens a user, the second a version. */
	private void showListDialog(String title, ArrayList rows, int column, boolean first)
	{
		// An empty result gives a warning and no dialog.
		if (rows.isEmpty())
		{
			showMessage(true, messages.getString("mEditMsgNothingFound"));
			return;
		}
		String[] items = new String[rows.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = ((List) rows.get(i)).get(column) + (first ? "" : "  (" + ((List) rows.get(i)).get(9) + ")");
		JDialog dialog = new JDialog(this, title);
		JList list = new JList(items);
		// The last row starts selected, so OK alone opens it.
		list.setSelectedIndex(items.length - 1);
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		if (first)
		{
			// Each list has its own listener classes, which set unameChoice or versionChoice and
			// then apply it.
			list.addMouseListener(new ListSelectMouseAdapter(this, list, dialog));
			okButton.addActionListener(new ListSelectAction(this, list, dialog));
			cancelButton.addActionListener(new DialogDisposeAction(this, dialog));
		} else
		{
			list.addMouseListener(new ListSelectMouseAdapterB(this, list, dialog));
			okButton.addActionListener(new ListSelectActionB(this, list, dialog));
			cancelButton.addActionListener(new DialogDisposeActionB(this, dialog));
		}
		dialog.add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.add(row(okButton, cancelButton), BorderLayout.SOUTH);
		showDialog(dialog);
	}

	/** Loads the newest version of the user picked in the first list. */
	void applyUnameChoice()
	{
		// Without a pick nothing is loaded.
		if (unameChoice < 0)
			return;
		List choice = (List) unameRows.get(unameChoice);
		try
		{
			// Columns 0 and 1 of the picked row give site and user name, and the last row found is
			// shown.
			ArrayList rows = new PasswordDatabase().findPasswords((String) choice.get(0), (String) choice.get(1));
			showEntry((List) rows.get(rows.size() - 1));
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
	}

	void applyVersionChoice()
	{
		if (versionChoice >= 0)
			showEntry((List) versionRows.get(versionChoice));
	}

	private void fillCombo(JComboBox combo, List items)
	{
		// Removing and adding items can fire the combo's action listeners; the flag is up while
		// this happens.
		entryAutocompleteSuppressed = true;
		combo.removeAllItems();
		for (Object item : items)
			combo.addItem(item);
		entryAutocompleteSuppressed = false;
		// The popup opens only when there are matches and the combo is on screen.
		if (!items.isEmpty() && combo.isShowing())
			combo.showPopup();
	}

	void updateSiteAutocomplete(String prefix)
	{
		try
		{
			fillCombo(siteCombo, new PasswordDatabase().findSitesByPrefix(prefix));
		} catch (SQLException e)
		{
			// Autocomplete failures come as plain messages, not warnings.
			showMessage(false, e.getMessage());
		}
	}

	void updateUnameAutocomplete(String prefix)
	{
		try
		{
			fillCombo(unameCombo, new PasswordDatabase().findUnamesByPrefix(prefix));
		} catch (SQLException e)
		{
			showMessage(false, e.getMessage());
		}
	}

	void updateGroupAutocomplete(String prefix)
	{
		try
		{
			fillCombo(groupCombo, new PasswordDatabase().findGroupPwdsByPrefix(prefix));
		} catch (SQLException e)
		{
			showMessage(false, e.getMessage());
		}
	}

	void chooseImage()
	{
		imageSelectionBlocked = true;
		JFileChooser chooser = new JFileChooser(lastDirectory);
		try
		{
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				// The whole file is read; it reaches the store only on the next save, through
				// imageText.
				byte[] image = Files.readAllBytes(file.toPath());
				// lastDirectory is shared with the work-directory chooser as its starting point.
				lastDirectory = file.getParentFile();
				imageText = String.valueOf(KeyCodec.encode(image));
				imagePath = file.getAbsolutePath();
				hasCustomImage = true;
				imageLabel.setIcon(scaledIcon(image));
			}
		} catch (IOException e)
		{
			showMessage(true, e.getMessage());
		} finally
		{
			imageSelectionBlocked = false;
		}
	}

	static void clearImage(Main main)
	{
		// Only the picture's data is dropped; the caller sets the icon.
		main.hasCustomImage = false;
		main.imageText = "";
	}

	// ---------------------------------------------------------------- the other work tabs

	/** Shows the rows, each as its columns joined, and selects the index. */
	private static void showRows(JList list, ArrayList rows, int index, int... columns)
	{
		// Example: columns 1, 3 and 4 of the row [a, b, c, d, e] give "b  -  d  -  e".
		String[] items = new String[rows.size()];
		for (int i = 0; i < items.length; i++)
		{
			StringBuilder item = new StringBuilder();
			for (int column : columns)
				item.append(item.length() > 0 ? "  -  " : "").append(((List) rows.get(i)).get(column));
			items[i] = item.toString();
		}
		list.setListData(items);
		// An index of -1 leaves nothing selected, and JList ignores an index past the end.
		list.setSelectedIndex(index);
	}

	void setSitesContent()
	{
		try
		{
			// On an SQLException the earlier items stay and are shown again.
			appState.siteItems = new PasswordDatabase().listSites();
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
		restoreSitesState();
	}

	void restoreSitesState()
	{
		showRows(sitesList, appState.siteItems, appState.siteIndex, 0);
	}

	void enterTabOne()
	{
		// Entering the tab reloads it from the store; leaving records the selected row.
		setSitesContent();
	}

	void leaveTabOne()
	{
		appState.siteIndex = sitesList.getSelectedIndex();
	}

	void setIdentitiesContent()
	{
		try
		{
			appState.identityItems = new PasswordDatabase().listNicknamed();
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
		restoreIdentitiesState();
	}

	void restoreIdentitiesState()
	{
		showRows(identitiesList, appState.identityItems, appState.identityIndex, 1, 3, 4);
	}

	void enterTabTwo()
	{
		setIdentitiesContent();
	}

	void leaveTabTwo()
	{
		appState.identityIndex = identitiesList.getSelectedIndex();
	}

	/**
	 * Shows the form as it was left: its texts and a key pair made for it stay until a save, an
	 * open or New.
	 */
	void setCardContent()
	{
		restoreCardState();
	}

	void restoreCardState()
	{
		// Only a list of exactly ten texts is put back; any other size leaves the form as it is.
		if (appState.entryTexts.size() == formDefaults.length)
			setFormTexts(appState.entryTexts);
	}

	void enterTabThree()
	{
		// Entering the Entry tab counts as decrypting, so reset and the inactivity chain will
		// encrypt again.
		databaseDecrypted = true;
		setCardContent();
	}

	void leaveTabThree()
	{
		// The texts are recorded again on leaving, besides the document listener's updates.
		appState.entryTexts = formTexts();
	}

	void setLatestContent()
	{
		try
		{
			appState.latestItems = new PasswordDatabase().listLatestEntries();
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
		restoreLatestState();
	}

	void restoreLatestState()
	{
		// Each row of the Latest list joins columns 2 and 3.
		showRows(latestList, appState.latestItems, appState.latestIndex, 2, 3);
	}

	void enterTabFive()
	{
		setLatestContent();
	}

	void leaveTabFive()
	{
		appState.latestIndex = latestList.getSelectedIndex();
	}

	void setGroupsContent()
	{
		try
		{
			appState.groupItems = new PasswordDatabase().listGroupPwds();
		} catch (SQLException e)
		{
			showMessage(true, e.getMessage());
		}
		restoreGroupsState();
	}

	void restoreGroupsState()
	{
		showRows(groupsList, appState.groupItems, appState.groupIndex, 0);
	}

	void enterTabSix()
	{
		setGroupsContent();
	}

	void leaveTabSix()
	{
		appState.groupIndex = groupsList.getSelectedIndex();
	}

	// ---------------------------------------------------------------- messages and keys

	private void encryptMessage()
	{
		// Encrypting needs the public key, index 1 of keyPartsReady; decrypting needs the private
		// key, index 0.
		if (!keyPartsReady[1])
		{
			showMessage(true, messages.getString("mCommMsgNoKey"));
			return;
		}
		byte[] sealed = CryptoHelper.encryptRsa(CryptoHelper.toUtf8Bytes(dataArea.getText()), publicKeyChars);
		// A null result shows nothing and leaves the encrypted tab unchanged.
		if (sealed != null)
		{
			cryptTextArea.setText(String.valueOf(KeyCodec.encodeLines(sealed)));
			messageTextTabs.setSelectedIndex(1);
		}
	}

	private void decryptMessage()
	{
		if (!keyPartsReady[0])
		{
			showMessage(true, messages.getString("mCommMsgNoKey"));
			return;
		}
		try
		{
			// Text that KeyCodec cannot decode raises IllegalArgumentException, shown as a
			// warning.
			byte[] plain = CryptoHelper.decryptRsa(KeyCodec.decode(cryptTextArea.getText().toCharArray()));
			if (plain != null)
			{
				dataArea.setText(CryptoHelper.fromUtf8Bytes(plain));
				messageTextTabs.setSelectedIndex(0);
			}
		} catch (IllegalArgumentException e)
		{
			showMessage(true, e.getMessage());
		}
	}

	/** Hands the encrypted text to the desktop: "mailto" for the mail client, "sms" for a phone. */
	private void sendEncryptedText(String scheme)
	{
		try
		{
			// The three-argument URI constructor quotes characters that are illegal in a URI, so
			// the encrypted text goes into the body unchanged.
			URI uri = new URI(scheme, "?body=" + cryptTextArea.getText(), null);
			// A mailto URI goes to the mail client; any other scheme goes to browse.
			if (scheme.equals("mailto"))
				Desktop.getDesktop().mail(uri);
			else
				Desktop.getDesktop().browse(uri);
		} catch (Exception e)
		{
			// Any failure, including a platform without Desktop support, ends in this one message.
			showMessage(true, messages.getString("mMsgNoDesktop") + " " + e.getMessage());
		}
	}

	/** The key in lines of 64 characters, between BEGIN and END lines. */
	static String keyToText(char[] key)
	{
		StringBuilder text = new StringBuilder("-----BEGIN PUBLIC KEY-----\n");
		// Example: a 130-character key gives lines of 64, 64 and 2 characters.
		for (int i = 0; i < key.length; i += 64)
			text.append(key, i, Math.min(64, key.length - i)).append('\n');
		return text.append("-----END PUBLIC KEY-----").toString();
	}

	/** A short preview of a key: its start and its end. */
	static String formatKeyText(String key)
	{
		// Example: a 100-character key gives its first 24 characters, " ... " and its last 24, 53
		// characters in all; 48 or fewer stay whole.
		return key.length() <= 48 ? key : key.substring(0, 24) + " ... " + key.substring(key.length() - 24);
	}

	void showProgress(String text)
	{
		// Posted to the event dispatch thread, so workers may call this from any thread.
		SwingUtilities.invokeLater(() -> {
			progressLabel.setText(text);
			showDialog(progressDialog);
		});
	}

	// ---------------------------------------------------------------- licence

	boolean checkUnlockKey()
	{
		// The check is entirely up to UnlockKeyService.
		return UnlockKeyService.isValid(unlockKeyField.getText());
	}

	/** Locked, the advanced password options keep the values they show. */
	void setAdvancedUI(boolean locked)
	{
		// Only the six advanced fields are affected; site, user, group and nickname stay editable.
		for (JTextField field : new JTextField[] { lengthField, lowerField, upperField, digitField,
				symbolField, periodField })
			field.setEnabled(!locked);
	}

	void setSendSmsButton(boolean locked)
	{
		sendSmsButton.setEnabled(!locked);
	}

	// ---------------------------------------------------------------- files

	void chooseWorkDirectory()
	{
		JFileChooser chooser = new JFileChooser(lastDirectory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		// The choice is saved at once, and dbModified makes the next encryption write into the new
		// directory.
		workDirectory = chooser.getSelectedFile();
		lastDirectory = workDirectory;
		exchangeDir = workDirectory.getAbsolutePath();
		savePreference("WorkDir", exchangeDir);
		workDirLabel.setText(exchangeDir);
		dbModified = true;
	}

	void resetWorkDirectory()
	{
		workDirectory = null;
		// Back to appDir, with the saved WorkDir removed.
		exchangeDir = appDir;
		Preferences.userNodeForPackage(Main.class).remove("WorkDir");
		workDirLabel.setText(exchangeDir);
		dbModified = true;
	}

	void updateAutocomplete(String prefix)
	{
		// Lists the names in exchangeDir that PrefixFilenameFilter accepts for the prefix.
		String[] names = new File(exchangeDir).list(new PrefixFilenameFilter(this, prefix));
		nameAutocompleteSuppressed = true;
		nameCombo.removeAllItems();
		for (String name : names)
			nameCombo.addItem(name);
		nameAutocompleteSuppressed = false;
		if (names.length > 0 && nameCombo.isShowing())
			nameCombo.showPopup();
	}

	private void shredFiles()
	{
		// An empty name matches nothing, so an empty field never selects the whole directory.
		File[] files = nameField.getText().length() == 0 ? new File[0]
				: new File(exchangeDir).listFiles(new PrefixFilenameFilter(this, nameField.getText()));
		// The question shows how many files match before any is shredded.
		if (files.length == 0)
			showMessage(true, messages.getString("mFileMsgNoMatch"));
		else if (askConfirmation(messages.getString("mFileMsgShredConfirm") + " " + files.length) == JOptionPane.YES_OPTION)
			new FileShredWorker(this, this, files, files.length).execute();
	}

	// ---------------------------------------------------------------- settings

	void savePreference(String key, String value)
	{
		Preferences.userNodeForPackage(Main.class).put(key, value);
	}

	void applyFontSize(float size)
	{
		for (JTextComponent text : textComponents())
			text.setFont(text.getFont().deriveFont(size));
	}

	// ---------------------------------------------------------------- inactivity

	/** Stops the running stage of the inactivity chain and starts the next one. */
	private synchronized void startStage(CountdownTimer2 stage)
	{
		// Only one stage runs at a time: the previous one is stopped before the next starts.
		if (autoCloseStage != null)
			autoCloseStage.stop();
		autoCloseStage = stage;
		stage.start();
	}

	void scheduleAutoClose()
	{
		// Activity dismisses an open countdown and starts again at the first stage.
		if (countdownDialog.isShowing())
			countdownDialog.dispose();
		startStage(new IdleTimer(this, autoCloseSeconds));
	}

	void onIdleTimeout()
	{
		// The first stage's end empties the system clipboard, dropping any copied password.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new EmptyTransferable(), null);
		startStage(new SecondaryDelayTimer(this, autoCloseSeconds));
	}

	void onSecondaryDelayElapsed()
	{
		// The second stage encrypts the store if it was changed or decrypted.
		if (dbModified || databaseDecrypted)
			encryptDatabase(true);
		startStage(new TertiaryDelayTimer(this, autoCloseSeconds));
	}

	void onTertiaryDelayElapsed()
	{
		// The last stage counts down from 60 in the countdown dialog before the window is closed.
		startStage(new CountdownTimer(this, 60, 1, " s", messages.getString("mCountdownTitle")));
	}

	void showCountdown(String target, String text)
	{
		SwingUtilities.invokeLater(() -> {
			countdownDialog.setTitle(target);
			countdownLabel.setText(text);
			showDialog(countdownDialog);
		});
	}

	void onCountdownElapsed()
	{
		// Closing is posted to the event dispatch thread, so the countdown may call this from
		// another thread.
		SwingUtilities.invokeLater(this::closeWindow);
	}

	// ---------------------------------------------------------------- links and messages

	static void openUrlInBrowser(String url)
	{
		try
		{
			// Any failure, from a bad URI to missing Desktop support, becomes a warning naming the
			// url.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e)
		{
			showMessage(true, messages.getString("mMsgNoDesktop") + " " + url);
		}
	}

	static void openJcePolicyDownload()
	{
		openUrlInBrowser("https://www.oracle.com/java/technologies/javase-jce-all-downloads.html");
	}

	/**
	 * Shows the text in messageDialog, or prints it to standard error while there is no window.
	 */
	static void showMessage(boolean warning, String text)
	{
		Main main = mainWindow;
		if (main == null)
		{
			System.err.println(text);
			return;
		}
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(() -> showMessage(warning, text));
			return;
		}
		if (main.messageDialog != null)
			main.messageDialog.dispose();
		main.messageDialog = new JDialog(main, warning ? "Warning" : "Message");
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new DismissMessageDialogAction(main));
		JLabel label = new JLabel(text, UIManager.getIcon(warning ? "OptionPane.warningIcon" : "OptionPane.informationIcon"), JLabel.LEFT);
		main.messageDialog.add(column(row(label), row(okButton)));
		main.showDialog(main.messageDialog);
	}

	static void showNotice(String text)
	{
		// The option pane's dialog is made non-modal, so the caller continues at once.
		JDialog notice = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(mainWindow, "pemdesk");
		notice.setModal(false);
		notice.setVisible(true);
	}

	/** A yes/no question; 0 is yes. */
	static int askConfirmation(String question)
	{
		// Unlike the other dialogs this one is modal; it returns YES_OPTION, NO_OPTION, or
		// CLOSED_OPTION (-1) when the box is closed.
		return JOptionPane.showConfirmDialog(mainWindow, question, "pemdesk", JOptionPane.YES_NO_OPTION);
	}

	/** weak, medium or strong, from the length and the classes of characters. */
	static String passwordStrength(char[] password)
	{
		// Each character may set several flags; one that is neither letter nor digit, a space
		// included, counts as other.
		boolean lower = false, upper = false, digit = false, other = false;
		for (char c : password)
		{
			lower |= Character.isLowerCase(c);
			upper |= Character.isUpperCase(c);
			digit |= Character.isDigit(c);
			other |= !Character.isLetterOrDigit(c);
		}
		// Example: "Abcdefgh1234!" has 13 characters and all four classes, so strong; "abcDEF12"
		// has 8 and three classes, so medium.
		int classes = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
		if (password.length >= 12 && classes >= 3)
			return "strong";
		return password.length >= 8 && classes >= 2 ? "medium" : "weak";
	}
}

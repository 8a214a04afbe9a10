/*
 * Mouse listener for a save button that pops up a menu with four entries: save as new, save as
 * update, encrypt the database, and cancel. Each entry is an action that keeps this menu as its
 * owner and reaches the application through main. The menu opens only when main.savePopupEnabled
 * is set and the click is a plain left click on a JButton. Before it opens, the two save entries
 * copy the enabled state of Main.saveButton.
 */
package ro.alvoto.pemdesk;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public final class SavePopupMenu extends MouseAdapter {
    private JPopupMenu popup = new JPopupMenu();
    private Action saveAsNewAction;
    private Action saveAsUpdateAction;
    private Action encryptAction;
    private Action cancelAction;

    /**
     * These labels are read while the object is being built, so Main.messages must be loaded
     * before construction.
     */
    final String saveAsNewText = Main.messages.getString("mEditSavePopMenSaveAsNew");
    final String saveAsUpdateText = Main.messages.getString("mEditSavePopMenSaveAsUpdate");
    final String encryptText = Main.messages.getString("mEditSavePopMenDBEncrypt");
    final String cancelText = Main.messages.getString("mEditSavePopMenCancel");
    final Main main;

    public SavePopupMenu(final Main main) {
        this.main = main;
        saveAsNewAction = new SaveAsNewAction(this, saveAsNewText);
        popup.add(saveAsNewAction);
        popup.addSeparator();
        saveAsUpdateAction = new SaveAsUpdateAction(this, saveAsUpdateText);
        popup.add(saveAsUpdateAction);
        popup.addSeparator();
        encryptAction = new EncryptAction(this, encryptText);
        popup.add(encryptAction);
        popup.addSeparator();
        cancelAction = new CancelAction(this, cancelText);
        popup.add(cancelAction);
    }

    public final void mouseClicked(MouseEvent event) {
        if (!main.savePopupEnabled)
            return;
        // The exact-mask comparison means a left click with a modifier key held down does not open
        // the menu.
        if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
            if (!(event.getSource() instanceof JButton))
                return;
            ((JButton) event.getSource()).requestFocus();
            saveAsNewAction.setEnabled(Main.saveButton.isEnabled());
            saveAsUpdateAction.setEnabled(Main.saveButton.isEnabled());
            int x = event.getX();
            // The menu opens above the click point. Clicks past x 500 shift it left by its width,
            // so a click at 600 with a menu 150 wide shows it at 450.
            if (x > 500)
                x -= this.popup.getSize().width;
            this.popup.show(event.getComponent(), x,event.getY() - this.popup.getSize().height);
        }
    }
}

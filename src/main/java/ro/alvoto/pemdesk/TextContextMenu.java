/*
 * Shared right-click menu for text components. Undo, cut, copy, paste and select-all operate on
 * the clicked component. Two further items change its font size and two change its text direction.
 * Each action keeps this menu as its owner and reads target, and the edit actions also write
 * lastOperation and undoText. Undo is single-level: cut and paste save the whole text first, and
 * Undo restores it. Because these fields live here, every component using this listener shares one
 * target, one snapshot and one last operation.
 */
package ro.alvoto.pemdesk;

import java.awt.ComponentOrientation;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public final class TextContextMenu extends MouseAdapter {
    /**
     * This is replaced on each right click, so the actions work on the component clicked most
     * recently.
     */
    JTextComponent target;
    private JPopupMenu popup = new JPopupMenu();
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action undoAction;
    private Action selectAllAction;
    private Action increaseFontAction;
    private Action decreaseFontAction;
    private Action ltrAction;
    private Action rtlAction;
    private boolean allowBidi = true;
    /**
     * Holds the whole text as it was before the latest cut or paste. UndoAction writes it back.
     */
    String undoText = "";
    /**
     * This is null until an action runs, which keeps Undo disabled at first.
     */
    EditOperation lastOperation;

    public TextContextMenu(boolean allowBidi) {
        // When allowBidi is false, both orientation items stay disabled.
        this.allowBidi = allowBidi;
        // The text keeps the focus while the menu is open, so its focus listeners keep the selection.
        this.popup.setFocusable(false);

        this.undoAction = new UndoAction(this, "Undo");
        this.popup.add(this.undoAction);

        this.popup.addSeparator();

        this.cutAction = new CutAction(this, "Cut");
        this.popup.add(this.cutAction);
        this.copyAction = new CopyAction(this, "Copy");
        this.popup.add(this.copyAction);
        this.pasteAction = new PasteAction(this, "Paste");
        this.popup.add(this.pasteAction);
        this.selectAllAction = new SelectAllAction(this, "Select All");
        this.popup.add(this.selectAllAction);

        this.popup.addSeparator();

        this.increaseFontAction = new IncreaseFontAction(this, "Increase Font");
        this.popup.add(this.increaseFontAction);

        this.decreaseFontAction = new DecreaseFontAction(this, "Decrease Font");
        this.popup.add(this.decreaseFontAction);

        this.popup.addSeparator();

        this.ltrAction = new LeftToRightAction(this, "Left To Right");
        this.popup.add(this.ltrAction);

        this.rtlAction = new RightToLeftAction(this, "Right To Left");
        this.popup.add(this.rtlAction);
    }

    public final void mouseClicked(MouseEvent event) {
        // Only a plain right click with no modifier keys opens the menu.
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (!(event.getSource() instanceof JTextComponent)) {
                return;
            }
            this.target = ((JTextComponent) event.getSource());
            this.target.requestFocus();

            boolean enabled = this.target.isEnabled();
            boolean editable = this.target.isEditable();
            // An empty or null text counts as having no text, which disables Select All.
            int hasText = ((this.target.getText() == null) || (this.target.getText().equals(""))) ? 0 : 1;
            int hasSelection = this.target.getSelectedText() != null ? 1 : 0;

            // The system clipboard is checked on every click, so Paste follows whatever is on the
            // clipboard now.
            boolean clipboardHasText = Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);

            // Undo needs an enabled, editable target and a last operation of CUT or PASTE. After
            // COPY, SELECT_ALL or UNDO it stays disabled.
            this.undoAction.setEnabled((enabled)
                    && (editable)
                    && ((this.lastOperation == EditOperation.CUT) || (this.lastOperation == EditOperation.PASTE)));
            this.cutAction.setEnabled((enabled) && (editable) && (hasSelection != 0));
            this.copyAction.setEnabled((enabled) && (hasSelection != 0));
            this.pasteAction.setEnabled((enabled) && (editable) && (clipboardHasText));
            this.selectAllAction.setEnabled((enabled) && (hasText != 0));

            if ((this.target instanceof JTextComponent) && (this.allowBidi)) {
                ComponentOrientation orientation = this.target.getComponentOrientation();
                // An UNKNOWN orientation enables both direction items. A known orientation enables
                // only the item for the other direction.
                this.ltrAction.setEnabled((orientation == ComponentOrientation.RIGHT_TO_LEFT)
                        || (orientation == ComponentOrientation.UNKNOWN));
                this.rtlAction.setEnabled((orientation == ComponentOrientation.LEFT_TO_RIGHT)
                        || (orientation == ComponentOrientation.UNKNOWN));
            } else {
                this.ltrAction.setEnabled(false);
                this.rtlAction.setEnabled(false);
            }

            int x = event.getX();
            if (x > 500) {
                x -= this.popup.getSize().width;
            }
            // Subtracting the menu height places the menu's bottom edge at the click. Clicks past
            // x 500 shift it left by its width.
            this.popup.show(event.getComponent(), x, event.getY() - this.popup.getSize().height);
        }
    }
}

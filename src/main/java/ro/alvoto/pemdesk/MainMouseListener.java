/*
 * Handles clicks on the entry image, but only while Main is in edit or new-entry mode. A right
 * click offers to clear a custom image after the user confirms. A left click opens the image
 * chooser unless image selection is blocked.
 */
package ro.alvoto.pemdesk;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

final class MainMouseListener implements MouseListener {
    final Main main;

    MainMouseListener(Main main) {
        this.main = main;
    }

    @Override
    public final void mouseReleased(final MouseEvent event) {
    }

    @Override
    public final void mousePressed(final MouseEvent event) {
    }

    @Override
    public final void mouseExited(final MouseEvent event) {
    }

    @Override
    public final void mouseEntered(final MouseEvent event) {
    }

    @Override
    public final void mouseClicked(final MouseEvent event) {
        // The modifiers are compared for exact equality, so a click with Shift or Ctrl held down
        // matches neither branch.
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
            if ((Main.editEntryMode) || (Main.newEntryMode)) {
                if ((main.hasCustomImage) && (Main.askConfirmation(Main.messages.getString("mEditMsgButImageDelete")) == JOptionPane.YES_OPTION)) {
                    // The icon goes back to the default, the stored image is cleared, and the path
                    // is emptied, in that order.
                    Main.imageLabel.setIcon(main.defaultImageIcon);
                    Main.clearImage(main);
                    Main.imagePath = "";
                }
            }
        } else if ((event.getModifiers() == InputEvent.BUTTON1_MASK) && (!Main.imageSelectionBlocked)) {
            if ((Main.editEntryMode) || (Main.newEntryMode))
                main.chooseImage();
        }
    }
}

package ro.alvoto.pemdesk;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Image label clicks, used only in edit or new entry mode.
 */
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
        // 4 = right button, 16 = left button
        if (event.getModifiers() == 4) {
            if ((Main.editEntryMode) || (Main.newEntryMode)) {
                if ((main.hasCustomImage) && (Main.askConfirmation(Main.messages.getString("mEditMsgButImageDelete")) == 0)) {
                    Main.imageLabel.setIcon(main.defaultImageIcon);
                    Main.clearImage(main);
                    // Clears the stored path along with the icon, so a later save sees no custom
                    // image.
                    Main.imagePath = "";
                }
            }
        } else if ((event.getModifiers() == 16) && (!Main.imageSelectionBlocked)) {
            if ((Main.editEntryMode) || (Main.newEntryMode))
                main.chooseImage();
        }
    }
}

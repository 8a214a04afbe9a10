/*
 * When focus is lost, closes the group combo popup and repaints its container. When focus is
 * gained, repaints the main panel and refreshes the autocomplete if the group field is empty.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PopupFocusListener implements FocusListener {
    final Main owner;

    PopupFocusListener(Main mainWindow) {
            owner = mainWindow;
    }

        public final void focusLost(FocusEvent fe) {
            owner.groupCombo.hidePopup();
            owner.groupCombo.getParent().repaint();
        }
        public final void focusGained(FocusEvent fe) {
            owner.mainPanel.repaint();
            // An empty field passes "%" to updateGroupAutocomplete in place of empty text.
            if (owner.groupField.getText().length() == 0)
                 owner.updateGroupAutocomplete("%");
        }
}

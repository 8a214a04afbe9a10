/*
 * Save-menu entry that calls Main.saveAsNew.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;

final class SaveAsNewAction extends AbstractAction {
    private final SavePopupMenu owner;

    SaveAsNewAction(final SavePopupMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            owner.main.saveAsNew();
        } catch (SQLException e) {
            e.printStackTrace();
            Main.showMessage(false, e.getMessage());
        }
    }
}

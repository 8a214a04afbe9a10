/*
 * Context-menu action that copies the target's selection to the clipboard and records COPY as the
 * menu's last operation.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction extends AbstractAction {
    private final TextContextMenu owner;

    CopyAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // Any operation other than CUT or PASTE disables Undo the next time the menu opens.
        this.owner.lastOperation = EditOperation.COPY;
        this.owner.target.copy();
    }
}

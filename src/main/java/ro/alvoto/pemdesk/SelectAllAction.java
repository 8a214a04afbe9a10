/*
 * Context-menu action that selects all of the target's text and records SELECT_ALL, which disables
 * Undo until the next cut or paste.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllAction extends AbstractAction {
    private final TextContextMenu owner;

    SelectAllAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.lastOperation = EditOperation.SELECT_ALL;
        this.owner.target.selectAll();
    }
}

/*
 * Context-menu action that pastes clipboard text into the target and records PASTE as the last
 * operation.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PasteAction extends AbstractAction {
    private final TextContextMenu owner;

    PasteAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.lastOperation = EditOperation.PASTE;
        // The whole text is saved before pasting so that Undo can restore it.
        this.owner.undoText = this.owner.target.getText();
        this.owner.target.paste();
    }
}

/*
 * Context-menu action that restores the text saved by the last cut or paste. It then records UNDO,
 * which disables Undo until the next cut or paste.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {
    private final TextContextMenu owner;

    UndoAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // The text is emptied first so that replaceSelection inserts the snapshot into an empty
        // document, leaving exactly the saved text.
        this.owner.target.setText("");
        this.owner.target.replaceSelection(this.owner.undoText);
        this.owner.lastOperation = EditOperation.UNDO;
    }
}

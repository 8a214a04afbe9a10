/*
 * Context-menu action that cuts the target's selection and records CUT as the last operation.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CutAction extends AbstractAction {
    private final TextContextMenu owner;

    CutAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.lastOperation = EditOperation.CUT;
        // The whole text is saved first so that Undo can put it back.
        this.owner.undoText = this.owner.target.getText();
        this.owner.target.cut();
    }
}

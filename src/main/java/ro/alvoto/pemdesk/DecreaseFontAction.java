/*
 * Context-menu action that shrinks the target's font by one point, with 8 as the floor.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DecreaseFontAction extends AbstractAction {
    private final TextContextMenu owner;

    DecreaseFontAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // At size 9 the font becomes 8. At size 8 or below the click does nothing.
        if (this.owner.target.getFont().getSize() > 8)
            this.owner.target.setFont(this.owner.target.getFont().deriveFont(this.owner.target.getFont().getSize() - 1.0F));
    }
}

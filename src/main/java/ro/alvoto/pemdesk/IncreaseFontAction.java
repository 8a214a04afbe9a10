/*
 * Context-menu action that enlarges the target's font by one point, with 18 as the ceiling.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncreaseFontAction extends AbstractAction {
    private final TextContextMenu owner;

    IncreaseFontAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // At size 17 the font becomes 18. At size 18 or above the click does nothing.
        if (this.owner.target.getFont().getSize() < 18)
            this.owner.target.setFont(this.owner.target.getFont().deriveFont(this.owner.target.getFont().getSize() + 1.0F));
    }
}

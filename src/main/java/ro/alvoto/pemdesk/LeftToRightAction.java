/*
 * Context-menu action that gives the target the orientation of an English locale, which is left to
 * right.
 */
package ro.alvoto.pemdesk;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

final class LeftToRightAction extends AbstractAction {
    private final TextContextMenu owner;

    LeftToRightAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // Once the orientation is left to right, the context menu enables only the right-to-left
        // item.
        this.owner.target.setComponentOrientation(ComponentOrientation
                .getOrientation(new Locale("en")));
    }
}

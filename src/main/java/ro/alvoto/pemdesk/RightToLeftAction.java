package ro.alvoto.pemdesk;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

/**
 * Sets right-to-left order by using the orientation of an Arabic locale.
 */
final class RightToLeftAction extends AbstractAction {
    private final TextContextMenu owner;

    RightToLeftAction(final TextContextMenu owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // After this, the menu disables this entry and enables left-to-right.
        this.owner.target.setComponentOrientation(ComponentOrientation
                .getOrientation(new Locale("ar")));
    }
}

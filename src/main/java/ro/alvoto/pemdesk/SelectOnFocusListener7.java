/*
 * Selects all text in the owner's period field when focused and clears the selection with
 * select(0,0) when focus leaves.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectOnFocusListener7 implements FocusListener {
    final Main owner;

    SelectOnFocusListener7( Main mainWindow) {
            owner = mainWindow;
    }

    public final void focusLost(FocusEvent fe) {owner.periodField.select(0,0);   }
    public final void focusGained(FocusEvent fe) {owner.periodField.selectAll();}
    }

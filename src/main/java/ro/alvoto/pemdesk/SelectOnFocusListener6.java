/*
 * Selects all text in the owner's symbol field when it gains focus and clears the selection with
 * select(0,0) when focus leaves.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectOnFocusListener6 implements FocusListener {
    final Main owner;

    SelectOnFocusListener6( Main mainWindow) {
            owner = mainWindow;
    }

        public final void focusLost(FocusEvent fe) {owner.symbolField.select(0,0);
        }
        public final void focusGained(FocusEvent fe) {owner.symbolField.selectAll();}
    }

/*
 * Selects all text in the owner's lower field when focused and clears the selection with
 * select(0,0) when focus leaves.
 */
package ro.alvoto.pemdesk;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectOnFocusListener3 implements FocusListener {
    final Main owner;

    SelectOnFocusListener3( Main mainWindow) {
            owner = mainWindow;
    }

        public final void focusLost(FocusEvent fe) {owner.lowerField.select(0,0);
        }
        public final void focusGained(FocusEvent fe) {owner.lowerField.selectAll();}
    }

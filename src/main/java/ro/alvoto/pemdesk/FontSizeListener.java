/*
 * Listens to the font-size spinner; on each change it saves the value under the "FontDim"
 * preference and applies it to the window as a float.
 */
package ro.alvoto.pemdesk;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontSizeListener implements ChangeListener {
        final Main owner;

        FontSizeListener( Main mainWindow) {
            owner = mainWindow;
        }

        public final void stateChanged( ChangeEvent ce) {
            // Parsing runs before the save, so a value whose text is not a number throws here and
            // is never stored.
            float fontSize = Float.parseFloat(owner.fontSizeSpinner.getValue().toString());
            owner.savePreference("FontDim", owner.fontSizeSpinner.getValue().toString());
            owner.applyFontSize(fontSize);
        }
}

/*
 * Listener for groupCombo that puts the chosen item into groupField; it does nothing when count,
 * fixed at construction, is zero.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondaryComboAction implements ActionListener
{
    final Main main;
    private final int count;

    SecondaryComboAction(Main main, int count)
    {
        this.main = main;
        this.count = count;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (count > 0)
        {
            String s = (String) main.groupCombo.getSelectedItem();
            // Copies the picked item into groupField unless entry autocomplete is suppressed;
            // empty items are skipped.
            if (!Main.entryAutocompleteSuppressed && s.length() > 0)
            {
                // Raised before setText, so the flag is already set when groupField's text
                // changes.
                Main.groupAutocompleteSelected = true;
                main.groupField.setText(s);
            }
        }
    }
}

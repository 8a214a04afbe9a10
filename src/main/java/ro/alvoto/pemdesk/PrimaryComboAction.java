package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrimaryComboAction implements ActionListener
{
    final Main main;
    private final int count;

    /**
     * count is fixed at construction; zero turns the action off.
     */
    PrimaryComboAction(Main main, int count)
    {
        this.main = main;
        this.count = count;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (count > 0)
        {
            String s = (String) main.unameCombo.getSelectedItem();
            // Copies the picked item into unameField unless entry autocomplete is suppressed;
            // empty items are skipped.
            if (!Main.entryAutocompleteSuppressed && s.length() > 0)
            {
                Main.unameAutocompleteSelected = true;
                main.unameField.setText(s);
            }
        }
    }
}

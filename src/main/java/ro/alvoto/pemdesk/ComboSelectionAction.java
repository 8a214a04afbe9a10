/*
 * Copies the chosen name combo item into nameField with its last four characters cut off; nothing
 * happens when count is zero.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionAction implements ActionListener
{
    final Main main;
    private final int count;

    ComboSelectionAction(Main main, int count)
    {
        this.main = main;
        this.count = count;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (count > 0)
        {
            String s = (String) main.nameCombo.getSelectedItem();
            if (!Main.nameAutocompleteSuppressed && s.length() > 0)
            {
                // Raised before setText, so it is already true when nameField's text changes;
                // AutocompleteDocumentFilter reads this flag before refreshing the list. E.g. item
                // "abcd1234" becomes "abcd".
                Main.nameAutocompleteSelected = true;
                main.nameField.setText(s.substring(0, s.length() - 4));
            }
        }
    }
}

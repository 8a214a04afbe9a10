/*
 * Name-field document filter that, after the parent's handling, rebuilds the field's text and uses
 * it to refresh or hide the name autocomplete list.
 */
package ro.alvoto.pemdesk;

import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class AutocompleteDocumentFilter extends IdentifierDocumentFilter
{
    final Main main;

    AutocompleteDocumentFilter(Main main)
    {
        super(50);
        this.main = main;
    }

    @Override
    public final void onChange(DocumentFilter.FilterBypass fb, String string, boolean inserting)
    {
        super.onChange(fb, string, inserting);
        // Stays empty if reading the document fails, and the popup is then hidden below.
        String str = "";
        try
        {
            if(inserting)
            {
                // The inserted text is appended to the end whatever the insert offset; e.g.
                // document "ab" plus "c" gives "abc".
                str = fb.getDocument().getText(0, fb.getDocument().getLength()).concat(string);
            } else
            if(!inserting)
            {
                str = fb.getDocument().getText(0, fb.getDocument().getLength());
                // Any removal clears the selection flag, so editing after a combo pick lets list
                // updates run again.
                Main.nameAutocompleteSelected = false;
            }
        } catch(BadLocationException e)
        {
            e.printStackTrace();
            Main.showMessage(false, e.getMessage());
        }
        if(!Main.nameAutocompleteSelected)
        {
            if(!Main.nameAutocompleteSuppressed)
                main.updateAutocomplete(str);
            if(str.length() == 0)
                main.nameCombo.hidePopup();
        }
    }
}

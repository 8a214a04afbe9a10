package ro.alvoto.pemdesk;

import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Identifier filter capped at 50 characters that refreshes Main's site suggestions after each
 * edit.
 */
final class SiteAutocompleteFilter extends IdentifierDocumentFilter {
    final Main main;

    SiteAutocompleteFilter(Main main) {
        super(50);
        this.main = main;
    }

    @Override
    public final void onChange(DocumentFilter.FilterBypass bypass, String text, boolean inserting) {
        super.onChange(bypass, text, inserting);

        String str = "";
        try {
            // An insertion is reported before it reaches the document, so the new text is appended
            // to the current contents.
            if (inserting)
                str = bypass.getDocument().getText(0, bypass.getDocument().getLength()) + text;
            else if (!inserting) {
                str = bypass.getDocument().getText(0, bypass.getDocument().getLength());
                // A removal clears the selected flag, so every removal refreshes the suggestions.
                Main.siteAutocompleteSelected = false;
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
            Main.showMessage(false, e.getMessage());
        }

        // While Main.siteAutocompleteSelected is set, edits leave the suggestion list as it is.
        if (!Main.siteAutocompleteSelected) {
            main.updateSiteAutocomplete(str);
            if (str.length() == 0) {
                // An empty field hides the suggestion popup after the list has been refreshed.
                main.siteCombo.hidePopup();
            }
        }
    }
}

/*
 * Keeps the group autocomplete list in step with the text being typed. After the base class
 * handles each change, the code rebuilds the candidate text. On insertion, that is the current
 * document text with the string appended at its end. On removal, it is the current text alone, and
 * the shared group-selected flag is cleared.
 */
package ro.alvoto.pemdesk;

import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class AutocompleteFilter extends IdentifierDocumentFilter {
    final Main owner;

    AutocompleteFilter( Main mainWindow) {
        super( 50);
        owner = mainWindow;
    }

    @Override
    public final void onChange ( DocumentFilter.FilterBypass fb , String string , boolean inserting) {

            String newStr = "";
            super.onChange( fb, string, inserting);

            try {
                if (inserting == true)
                    newStr = fb.getDocument().getText(0, fb.getDocument().getLength()).concat(string);
                else if (inserting == false){
                    newStr = fb.getDocument().getText(0, fb.getDocument().getLength()) ;
                    // Clearing the flag here means a removal always reaches the update below.
                    Main.groupAutocompleteSelected = false;
                }    
            } catch(BadLocationException ble) {
                     ble.printStackTrace();
                     Main.showMessage( false, ble.getMessage());
            }
            
            // While the flag is true, insertions leave the autocomplete list unchanged.
            if (Main.groupAutocompleteSelected == false) {
                
                owner.updateGroupAutocomplete(newStr); // treat the new command

                // This branch is also reached with empty text when getText fails, so a failed read
                // closes the popup.
                if (newStr.length() == 0){
                    owner.groupCombo.hidePopup(); 
                }
              
            }
    }
       
}

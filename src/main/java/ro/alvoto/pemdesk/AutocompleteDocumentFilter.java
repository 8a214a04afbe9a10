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
    public final void onChange(DocumentFilter.FilterBypass fb, String string, boolean _opInsert)
    {
        super.onChange(fb, string, _opInsert);
        try
        {
            String s2 = "fb= ";
            String s4 = fb.getDocument().getText(0, fb.getDocument().getLength());
            StringBuilder stringbuilder1 = new StringBuilder(String.valueOf(s2.concat(String.valueOf(s4)))).append(" string= ");
            String s6 = string;
            stringbuilder1.append(s6).append(" _opInsert= ");
            boolean flag1 = _opInsert;
            stringbuilder1.append(flag1).toString();
        } catch(BadLocationException e)
        {
            e.printStackTrace();
            boolean flag = false;
            String s1 = "";
            s1 = e.getMessage();
            Main.showMessage(flag, s1);
        }
        // Stays empty if reading the document fails, so the popup is then hidden.
        String str = "";
        try
        {
            // On insert, str is the document text with the new string appended, so "ab" plus "c"
            // gives "abc". This holds even when the insert was not at the end.
            if(_opInsert)
            {
                String s5 = string;
                String s3 = fb.getDocument().getText(0, fb.getDocument().getLength()).concat(s5);
                String s7 = s3;
                str = s7;
            } else
            if(!_opInsert)
            {
                String s3 = fb.getDocument().getText(0, fb.getDocument().getLength());
                String s7 = s3;
                str = s7;
                // Any removal clears the picked-entry flag, so editing after a pick turns
                // suggestions back on.
                Main.nameAutocompleteSelected = false;
            }
        } catch(BadLocationException e)
        {
            e.printStackTrace();
            boolean flag = false;
            String s1 = "";
            s1 = e.getMessage();
            Main.showMessage(flag, s1);
        }
        String s3 = "Asta ar trebui sa fie comanda =  str=";
        String s5 = str;
        String s7 = s3.concat(String.valueOf(s5)).concat(" str.length()=");
        int j = str.length();
        StringBuilder stringbuilder = (new StringBuilder(String.valueOf(s7.concat(String.valueOf(j))))).append(" mFlagAutocompSelectatSite=");
        boolean flag2 = Main.siteAutocompleteSelected;
        stringbuilder.append(flag2).toString();
        // Suggestions refresh only while no entry is picked and autocomplete is not suppressed.
        // Empty text always hides the popup.
        if(!Main.nameAutocompleteSelected)
        {
            if(!Main.nameAutocompleteSuppressed)
                main.updateAutocomplete(str);
            if(str.length() == 0)
                main.nameCombo.hidePopup();
        }
    }
}

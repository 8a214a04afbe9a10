/*
 * Reacts to tab switches in workTabbedPane. It first re-encrypts the database when it is decrypted
 * and the new tab is not tab 3. It then runs the leave hook of the previous tab and the enter hook
 * of the new one; tabs 0 and 4 have no hooks.
 */
package ro.alvoto.pemdesk;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
    final Main main;

    TabChangeListener(Main main)
    {
        this.main = main;
    }

    public final void stateChanged(ChangeEvent e)
    {
        if(main.workTabbedPane.getSelectedIndex() != 3)
            if(Main.databaseDecrypted)
            {
                main.encryptDatabase(true);
            }
        // appState.tabIndex is updated before the hooks run, so they already see the new tab.
        int previousIndex = main.appState.tabIndex;
        int selectedIndex = main.workTabbedPane.getSelectedIndex();
        main.appState.tabIndex = selectedIndex;
        if(previousIndex != 0)
            if(previousIndex == 1)
                main.leaveTabOne();
            else
            if(previousIndex == 2)
                main.leaveTabTwo();
            else
            if(previousIndex == 3)
                main.leaveTabThree();
            else
            if(previousIndex == 4)
                ; else
            if(previousIndex == 5)
                main.leaveTabFive();
            else
            if(previousIndex == 6)
                main.leaveTabSix();
        // Example: switching from tab 1 to tab 3 keeps the database decrypted and calls
        // leaveTabOne, then enterTabThree.
        if(selectedIndex != 0)
            if(selectedIndex == 1)
                main.enterTabOne();
            else
            if(selectedIndex == 2)
                main.enterTabTwo();
            else
            if(selectedIndex == 3)
                main.enterTabThree();
            else
            if(selectedIndex == 4)
                ; else
            if(selectedIndex == 5)
                main.enterTabFive();
            else
            if(selectedIndex == 6)
                main.enterTabSix();
    }
}

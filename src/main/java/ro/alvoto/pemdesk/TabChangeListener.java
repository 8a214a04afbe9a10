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

    /**
     * Runs the leave hook of the previous tab, then the enter hook of the new one.
     */
    public final void stateChanged(ChangeEvent e)
    {
        // Switching to any tab but index 3 re-encrypts the database if it is decrypted.
        if(main.workTabbedPane.getSelectedIndex() != 3)
            if(Main.databaseDecrypted)
            {
                main.encryptDatabase(true);
            }
        int i = main.appState.tabIndex;
        int j = main.workTabbedPane.getSelectedIndex();
        // Updated before the hooks run, so they already see the new tab index.
        main.appState.tabIndex = j;
        // Tabs 0 and 4 have no hooks, and indexes outside 1 to 6 do nothing.
        if(i != 0)
            if(i == 1)
                main.leaveTabOne();
            else
            if(i == 2)
                main.leaveTabTwo();
            else
            if(i == 3)
                main.leaveTabThree();
            else
            if(i == 4)
                ; else
            if(i == 5)
                main.leaveTabFive();
            else
            if(i == 6)
                main.leaveTabSix();
        if(j != 0)
            if(j == 1)
                main.enterTabOne();
            else
            if(j == 2)
                main.enterTabTwo();
            else
            if(j == 3)
                main.enterTabThree();
            else
            if(j == 4)
                ; else
            if(j == 5)
                main.enterTabFive();
            else
            if(j == 6)
                main.enterTabSix();
    }
}

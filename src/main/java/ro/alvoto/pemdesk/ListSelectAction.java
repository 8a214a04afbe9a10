/*
 * Button counterpart of the double-click handler in ListSelectMouseAdapter: stores the list's
 * selected index in Main.unameChoice, disposes the dialog, then calls applyUnameChoice; with
 * nothing selected, -1 is stored.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JList;

final class ListSelectAction implements ActionListener
{
    final Main main;
    private final JList list;
    private final JDialog dialog;

    ListSelectAction(Main main, JList list, JDialog dialog)
    {
        this.main = main;
        this.list = list;
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Main.unameChoice = list.getSelectedIndex();
        // Chiuzi dialog dupa selectia user
        dialog.dispose();
        main.applyUnameChoice();
    }
}

/*
 * Button listener that closes its own dialog and then hands over to main.closeWindow.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogCloseAction implements ActionListener
{
    final Main main;
    /**
     * The dialog this listener disposes, fixed at construction.
     */
    private final JDialog dialog;

    DialogCloseAction(Main main, JDialog dialog)
    {
        this.main = main;
        this.dialog = dialog;
    }

    /**
     * The dialog is gone before closeWindow runs.
     */
    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
        main.closeWindow();
    }
}

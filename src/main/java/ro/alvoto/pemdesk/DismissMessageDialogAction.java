/*
 * Disposes main.messageDialog, read when the action fires, so whichever message dialog Main holds
 * at that moment is closed.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissMessageDialogAction implements ActionListener
{
    final Main main;

    DismissMessageDialogAction(Main main)
    {
        this.main = main;
    }

    public final void actionPerformed(ActionEvent e)
    {
        main.messageDialog.dispose();
    }
}

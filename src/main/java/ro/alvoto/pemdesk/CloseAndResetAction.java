/*
 * Disposes the confirmation dialog first, then runs the application-wide Main.reset.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAndResetAction implements ActionListener
{
    final Main main;

    CloseAndResetAction(Main main)
    {
        this.main = main;
    }

    public final void actionPerformed(ActionEvent e)
    {
        main.confirmDialog.dispose();
        Main.reset();
    }
}

/*
 * Action listener that only disposes the dialog handed to its constructor; no Main state is read
 * or changed.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogDisposeActionB implements ActionListener
{
    private final JDialog dialog;

    DialogDisposeActionB(Main main, JDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}

/*
 * Action listener that disposes the dialog passed to its constructor and does nothing else.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogDisposeActionC implements ActionListener
{
    private final JDialog dialog;

    DialogDisposeActionC(JDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}

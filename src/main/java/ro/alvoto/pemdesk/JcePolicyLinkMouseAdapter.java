/*
 * Link behaviour for a label: hovering swaps its text between two message-bundle strings, and a
 * click calls Main.openJcePolicyDownload.
 */
package ro.alvoto.pemdesk;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class JcePolicyLinkMouseAdapter extends MouseAdapter
{
    private final JLabel label;

    JcePolicyLinkMouseAdapter(Main main, JLabel label)
    {
        this.label = label;
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Modifiers must equal BUTTON1_MASK exactly, so only a left click with no Shift, Ctrl or
        // Alt held counts.
        if(e.getModifiers() == InputEvent.BUTTON1_MASK)
            Main.openJcePolicyDownload();
    }

    public final void mouseEntered(MouseEvent e)
    {
        label.setText(Main.messages.getString("mesajJCEPolicyDownloadB"));
    }

    public final void mouseExited(MouseEvent e)
    {
        label.setText(Main.messages.getString("mesajJCEPolicyDownloadA"));
    }
}

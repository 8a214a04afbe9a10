/*
 * Turns a label into a link for the URL given at construction: it turns red on hover, blue on
 * exit, and a click opens the URL with Main.openUrlInBrowser.
 */
package ro.alvoto.pemdesk;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class UrlLinkMouseAdapterB extends MouseAdapter
{
    private final String url;
    private final JLabel label;

    UrlLinkMouseAdapterB(Main main, String url, JLabel label)
    {
        this.url = url;
        this.label = label;
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Left button only, with no modifier keys held.
        if(e.getModifiers() == InputEvent.BUTTON1_MASK)
            Main.openUrlInBrowser(url);
    }

    public final void mouseEntered(MouseEvent e)
    {
        label.setForeground(Color.RED);
    }

    public final void mouseExited(MouseEvent e)
    {
        label.setForeground(Color.BLUE);
    }
}

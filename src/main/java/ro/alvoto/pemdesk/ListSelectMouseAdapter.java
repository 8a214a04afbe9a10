/*
 * Double-click handler for a choice list: a plain left double click on a non-empty list stores the
 * selection in Main.unameChoice, closes the dialog and calls applyUnameChoice, as ListSelectAction
 * does for its button.
 */
package ro.alvoto.pemdesk;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JList;

final class ListSelectMouseAdapter extends MouseAdapter
{
    final Main main;
    private final JList list;
    private final JDialog dialog;

    ListSelectMouseAdapter(Main main, JList list, JDialog dialog)
    {
        this.main = main;
        this.list = list;
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Exact match with BUTTON1_MASK: left button only, no modifier keys.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK)
        {
            JList jList = (JList) e.getSource();
            if (e.getClickCount() == 2)
            {
                int index = jList.locationToIndex(e.getPoint());
                // locationToIndex gives -1 only for an empty list; the stored value is the list's
                // selection, not this index.
                if (index >= 0)
                {
                    // Stored before dispose so applyUnameChoice reads the new value.
                    Main.unameChoice = list.getSelectedIndex();
                    // Chiuzi dialog dupa selectia user
                    dialog.dispose();
                    main.applyUnameChoice();
                }
            }
        }
    }
}

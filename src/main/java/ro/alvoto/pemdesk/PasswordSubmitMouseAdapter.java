/*
 * On a click, submits the password field's contents when it is not empty, first closing a message
 * dialog that is on screen.
 */
package ro.alvoto.pemdesk;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PasswordSubmitMouseAdapter extends MouseAdapter
{
    final Main main;

    PasswordSubmitMouseAdapter(Main main)
    {
        this.main = main;
    }

    public final void mouseClicked(MouseEvent e)
    {
        if(main.passwordField.getPassword().length > 0)
        {
            if(main.messageDialog != null)
                if(main.messageDialog.isShowing())
                    main.messageDialog.dispose();
            // getPassword returns a new array on each call, so submitPassword gets its own copy.
            main.submitPassword(main.passwordField.getPassword());
        }
    }
}

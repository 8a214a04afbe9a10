/*
 * Handles any action event, ignoring its details, by calling the owner's chooseWorkDirectory.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainActionListener implements ActionListener {
    final Main owner;

    MainActionListener( Main mainWindow) {
        owner = mainWindow;
    }

    public final void actionPerformed( ActionEvent e) {
        owner.chooseWorkDirectory();
    }
}

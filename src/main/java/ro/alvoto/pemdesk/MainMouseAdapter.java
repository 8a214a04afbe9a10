package ro.alvoto.pemdesk;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

final class MainMouseAdapter extends MouseAdapter {
    final Main owner;

    MainMouseAdapter( Main mainWindow) {
            owner = mainWindow;
    }

    public final void mouseClicked( MouseEvent e) {
        // The exact comparison means a click with any modifier key held matches neither branch.
        if( e.getModifiers() == InputEvent.BUTTON3_MASK && Main.workDirectory != null){
            if( Main.askConfirmation( Main.messages.getString("mEditMsgWorkDirectoryReset")) == JOptionPane.YES_OPTION) {
                Main.workDirectory = null; /** delete the previous specific directory selected. returns to default*/
                owner.resetWorkDirectory();
                return;
            }
        }
        else if( e.getModifiers() == InputEvent.BUTTON1_MASK)
            owner.chooseWorkDirectory();
    }
}

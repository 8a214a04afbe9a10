package ro.alvoto.pemdesk;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainMouseAdapter extends MouseAdapter {
    final Main owner;

    MainMouseAdapter( Main mainWindow) {
            owner = mainWindow;
    }

    public final void mouseClicked( MouseEvent e) {
        // 4 is the right-button mask and 16 the left-button mask. The exact comparison means a
        // click with any modifier key held matches neither branch.
        if( e.getModifiers() == 4 && Main.workDirectory != null){
            if( Main.askConfirmation( Main.messages.getString("mEditMsgWorkDirectoryReset")) == 0) {
                Main.workDirectory = null; /** delete the previous specific directory selected. returns to default*/
                owner.resetWorkDirectory();
                return;
            }
        }
        else if( e.getModifiers() == 16)
            owner.chooseWorkDirectory();
    }
}

/*
 * Listens on the main frame: it restores the normal state when the window opens, and on closing
 * runs optional cleanup and then the exit sequence; other window events are ignored.
 */
package ro.alvoto.pemdesk;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import javax.swing.JFrame;

final class MainWindowListener implements WindowListener {
    final Main owner;

    MainWindowListener( Main mainWindow) {
        owner = mainWindow;
    }

    public final void windowOpened( WindowEvent arg0) {
        // NORMAL clears any maximized or iconified state the window was opened with.
        owner.setExtendedState(JFrame.NORMAL);
    }

    public final void windowIconified( WindowEvent arg0) {}

    public final void windowDeiconified( WindowEvent arg0) {}

    public final void windowDeactivated( WindowEvent arg0) {}

    /**
     * Cleanup runs only when the shared cleanupOnExit flag is set; exitApplication is called
     * either way.
     */
    public final void windowClosing( WindowEvent arg0) {
        if(Main.cleanupOnExit)
           owner.cleanup(true);
        owner.exitApplication();
    }

    public final void windowClosed( WindowEvent arg0) {}

    public final void windowActivated( WindowEvent arg0) {}
}

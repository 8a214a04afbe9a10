/*
 * Deletes the old log file if enabled, then builds and shows the main window, printing and
 * reporting any exception from construction.
 */
package ro.alvoto.pemdesk;

final class MainLauncher implements Runnable {
    @Override
    public final void run() {
        LogManager.clearLogFile();
        
        try {
            new Main().setVisible(true);
        } catch(Exception ex) {
           ex.printStackTrace();
           Main.showMessage( false, ex.getMessage());
        }

    }
}

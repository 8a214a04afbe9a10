/*
 * Holds static logging switches, and deletes the log file when cleanup is enabled.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

/*
  Holds the logging settings and removes the old log file.
*/

public final class LogManager {



    /**
     * The shared logger is named "global".
     */
    static Logger logger = Logger.getLogger("global");
    private static ConsoleHandler consoleHandler = new ConsoleHandler();
    static boolean infoEnabled=false;
    /**
     * This flag is false by default, so clearLogFile does nothing unless other code sets it.
     */
    static boolean logCleanupEnabled=false;

    private static FileOutputStream logStream = null;
    // ---------------------------------------------------------------
    /** log file name */
    private static String logFileName = "logMP.txt";
    /** log file directory name*/
    private static String logDirName  = "PEMlog";

    //======================================================================


   public static void clearLogFile() {
        
        if(logCleanupEnabled){
          File logDir;
          // The log directory is logAppDir/PEMlog, placed under logBaseDir.
          logDir = new File(Main.logBaseDir, String.valueOf(Main.logAppDir)
                    + File.separator + LogManager.logDirName);
          // The directory is created if it is missing, even though only the file inside it is
          // deleted.
          if (!logDir.isDirectory()) {
             logDir.mkdirs();
          }
          
          File logFile = new File(logDir, logFileName);
          // delete returns false rather than throwing when the file is absent; the result is
          // ignored.
          logFile.delete();
        }
      
   }
   
    
}

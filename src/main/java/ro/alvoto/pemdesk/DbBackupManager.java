/*
 * Encrypts the application's database file into a backup, and decrypts a backup back into appDir,
 * where the result is sorted by its first six bytes. decryptRestoredBackup has to run before
 * finalizeRestore. It sets mFlagDecriptRestBackup and the static mIsOriginal, and finalizeRestore
 * reads both to decide whether a decrypted SQLite file must be migrated and encrypted again. Both
 * key values are rebuilt from Main.masterKey for every encryption or decryption. Outcomes come
 * back as "reusit" or "nereusit" or as booleans, and exceptions are printed, not thrown.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

import javax.crypto.SecretKey;

public final class DbBackupManager {
    private PasswordDatabase mPasswordDataBase = new PasswordDatabase();

    private SqlitePasswordStore mSQLiteBackup= new SqlitePasswordStore();

    private CryptoHelper mCryptoHelper = new CryptoHelper();

    private String dbFileName = "bdpassv2.db";

    /**
     * Static, so a value set by one instance's decryptRestoredBackup is seen by any instance's
     * finalizeRestore. It is false only after an SQLite backup was decrypted, and finalizeRestore
     * sets it back to true.
     */
    static boolean mIsOriginal = true;

    boolean mFlagDecriptRestBackup = false ;

    static boolean ready = true ;

    /**
     * Clears the read-only flag before deleting. The results of setWritable and delete are not
     * checked, so a file that stays behind is not reported.
     */
    private void deleteDbFile() { // stergem fisierul bdpassv2.db
        File dbFile = new File(Main.appDir, dbFileName);
        if (dbFile.exists()) {
            dbFile.setWritable(true);
            dbFile.delete();
        }
    }
     /** Șterge fișierele temporare de backup și restaurare. */
     protected static void deleteBackupFiles() {
        File restoredDb = new File(Main.appDir, Main.restoredDbName);
        if (restoredDb.exists()) {
            restoredDb.setWritable(true);
            restoredDb.delete();
        }
        File decryptedBackup = new File(Main.appDir, Main.decryptedBackupName);
        if (decryptedBackup.exists()) {
            decryptedBackup.setWritable(true);
            decryptedBackup.delete();
        }
    }

    protected final String restoreDatabase( ) {
        String result = "reusit";
        try {
            // delete the existing database file if it exists
            deleteDbFile();
            // encryptDbToBackup next reads bdpassv2.db from appDir; if no such file is there at
            // this point, FileNotFoundException turns the result into "nereusit".
            mPasswordDataBase.migrateEntries();
            if( !encryptDbToBackup() )  // realizeaza insusi backupu
            {
                result = "nereusit";
            }

             // Runs whether or not the encryption worked, so the database file read for the backup
             // does not stay in appDir; an SQLException from migrateEntries skips this step.
             deleteDbFile();
        } catch (SQLException e) {
            e.printStackTrace();
            result = "nereusit";
        }
        return result;
    }

    /**
     * Migrates only when the last decryption set mIsOriginal false. The result follows
     * mFlagDecriptRestBackup unless an SQLException occurs or the re-encryption fails.
     */
    protected final String finalizeRestore(  ) 
        {

        String result = "reusit";
        if ( !mIsOriginal) 
            {
            try 
                {
                // Starts from the decryption outcome; a later failure can only turn it into
                // "nereusit", never back into "reusit".
                result = mFlagDecriptRestBackup? "reusit" : "nereusit";
                mSQLiteBackup.migrateSqliteToH2();
                if (!encryptRestoredDbToBackup())
                    result = "nereusit";
                // Skipped when migrateSqliteToH2 throws, which leaves the decrypted files in
                // appDir until the next decryptRestoredBackup deletes them.
                deleteBackupFiles();
                } 
            catch (SQLException e) 
                {
                e.printStackTrace();
                result = "nereusit";
                }          
            }
        // Reset on every call, even when no migration ran, so a second call without a new
        // decryption returns "reusit" and does nothing.
        mIsOriginal=true;  // for next time restore
        return result;

        }

    private boolean encryptDbToBackup()  {
        boolean result = true;
        try (FileInputStream dbInputStream =
                    new FileInputStream(Main.appDir + File.separator + dbFileName);
            FileOutputStream backupOutputStream=
                    new FileOutputStream(Main.exchangeDir + File.separator + Main.backupFileName)) {

            result = CryptoHelper.encryptFile(dbInputStream, backupOutputStream, buildKeyBytes(), buildSecretKey());  // encriptare baza de date in fisierul de backup
            backupOutputStream.flush();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            result = false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            result = false;
        }
        return result;
    }

	/**
	 * Reads restoredDbName, where decryptRestoredBackup puts a decrypted SQLite backup, and writes
	 * backupFileName, both in appDir.
	 */
	private static boolean encryptRestoredDbToBackup()  {
        boolean result = true;
        // Throws FileNotFoundException, and so returns false, when decryptRestoredBackup left no
        // restoredDbName file in appDir.
        try (FileInputStream restoredDbInputStream = new FileInputStream( Main.appDir + File.separator + Main.restoredDbName);

            FileOutputStream backupOutputStream = new FileOutputStream(Main.appDir + File.separator + Main.backupFileName)) {

            // the decrypted backup is encrypted again into the application directory
            result = CryptoHelper.encryptFile(restoredDbInputStream, backupOutputStream, buildKeyBytes(), buildSecretKey());

            backupOutputStream.flush();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            result = false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            result = false;
        }
        return result;

    }


    /**
     * Decrypts exchangeDir/backupFileName into decryptedBackupName in appDir. Returns true only if
     * decryption succeeded and the first six bytes match one of the three headers below.
     */
    protected final boolean decryptRestoredBackup()   {
        deleteBackupFiles();
        File decryptedFile =
                new File(Main.appDir + File.separator + Main.decryptedBackupName);
        // Marked for deletion when the JVM exits normally, so the decrypted copy does not outlast
        // the program even if no later step deletes it.
        decryptedFile.deleteOnExit();

        // Attempt a decryption, and if it is okay, then check the file type

        try (FileInputStream backupInputStream = new FileInputStream(Main.exchangeDir + File.separator + Main.backupFileName);
            FileOutputStream decryptOutputStream = new FileOutputStream(decryptedFile)) {
            
            if (CryptoHelper.decryptFile( backupInputStream, decryptOutputStream, buildKeyBytes(), buildSecretKey())) {
                // Closed by hand so every decrypted byte is on disk before the file is opened
                // again to read its header; the second close at the end of the try block has no
                // effect.
                backupInputStream.close();
                decryptOutputStream.flush();
                decryptOutputStream.close();

                // Checking the type of the decrypted file by its header
                FileInputStream decriptedFileStream = new FileInputStream(decryptedFile);
                // Only six bytes are compared. A shorter file leaves zeros in the rest of the
                // array, and none of the headers contains a zero byte, so it cannot match.
                byte [] headerBytes = new byte[6];
                decriptedFileStream.read(headerBytes);
                decriptedFileStream.close();
                byte [] sqliteHeader = new byte[] { 83,81,76, 105, 116,
                        101 };      // SQLite
                byte [] h2EncryptedHeader;
                byte [] h2ScriptHeader = new byte[] { 45 , 45 , 32, 72, 50 , 32};     // -- H2
                h2EncryptedHeader = new byte[] { 72, 50, 101 , 110 , 99 , 114};  // H2encr

                // Both H2 headers leave mIsOriginal true, so finalizeRestore does no migration for
                // them. Only the SQLite header sets it false, and that file is renamed to
                // restoredDbName.
                if (Arrays.equals(headerBytes, h2EncryptedHeader) ) 
                    {
                    if ( !decryptedFile.getName().equals(Main.decryptedBackupName) ) 
                    	{
                    	decryptedFile.renameTo(new File(Main.appDir, Main.decryptedBackupName) );
                    	} 
                    mFlagDecriptRestBackup = true;
                    mIsOriginal=true;
                    }
                else 
                if ( Arrays.equals( headerBytes, h2ScriptHeader) ) 
    				{
    				if(  !decryptedFile.getName().equals(Main.decryptedBackupName) ) 
    					{
    					decryptedFile.renameTo(new File(Main.appDir, Main.decryptedBackupName) );
    					}
    				mFlagDecriptRestBackup = true;
    				mIsOriginal=true;
    				}
    			else 
    	            if ( Arrays.equals( headerBytes, sqliteHeader) ) 
    	                {
    	                if ( !decryptedFile.getName().equals(Main.restoredDbName) ) 
    	                	{
    	                	decryptedFile.renameTo(new File(Main.appDir, Main.restoredDbName) );
    	                	} 
    	                mFlagDecriptRestBackup = true;
    	                mIsOriginal=false;
    	                }
    	            else 
    	                {
    	                mFlagDecriptRestBackup = false;
    	                }
            }
            else
            {
                mFlagDecriptRestBackup = false;
                // Shown only when decryptFile itself reports failure; a header mismatch or an IO
                // error returns false without a message.
                Main.showMessage(true,
                    Main.messages.getString("mSetMsgSincroDB"));
            }

            } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            mFlagDecriptRestBackup = false;

        } catch (IOException ioe) {
            ioe.printStackTrace();
            mFlagDecriptRestBackup = false;
        }

        return mFlagDecriptRestBackup;
	}
	
	
 
    
   /**
    * Integer division comes first, so a 10-char key gives 10/3 = 3, the range 7 to 10, and a
    * 13-char salt.
    */
   private static SecretKey buildSecretKey() { 
		// salt: the key chars followed by their last third
		char[] masterChars = Main.masterKey.clone();
		char[] saltChars =  CryptoHelper.concatChars( masterChars, Arrays.copyOfRange(
				masterChars, (masterChars.length - Math.round(masterChars.length / 3 ))
				, masterChars.length ) );
		SecretKey secretKey = CryptoHelper.deriveSaltedKey( masterChars, saltChars);

		Arrays.fill(masterChars, '0'); //overwrite the sensible data in the memory

		return secretKey;
	}

    
    /**
     * With a 9-char key, 9/2 = 4 by integer division, so the last 4 chars are appended and 13
     * chars go to saltFromPassword.
     */
    private static byte[] buildKeyBytes()  {
		// the key chars followed by their last half, hashed
		char[] masterChars = Main.masterKey.clone();
		char[] keyChars =  CryptoHelper.concatChars( masterChars, Arrays.copyOfRange(
				masterChars, (masterChars.length - Math.round(masterChars.length / 2 )), masterChars.length ) );

		byte[] saltKeyBytes = CryptoHelper.saltFromPassword( keyChars );


		Arrays.fill(masterChars, '0'); //overwrite the sensible data in the memory

		return saltKeyBytes;
	}

  /**
   * Overwrites the shared password chars before dropping the reference; the null check makes a
   * second call do nothing.
   */
  protected static void wipePassword() {
        if (Main.passwordChars !=null)
        	{
			Arrays.fill(Main.passwordChars, '0');
			Main.passwordChars = null;
        	}
		}
}

/*
 * Worker that overwrites the first count files with random bytes in compute and deletes them in
 * done. Each regular file that can be read and written is rewritten seven times at its original
 * length, other entries only produce a message, and directories are left to done. An error on one
 * file is reported and the loop moves on to the next, and done deletes every non-null entry
 * whatever compute managed.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileShredWorker extends FileLoadWorker
{
    final Main main;
    /**
     * Number of entries of files to process; must not exceed files.length.
     */
    private final int count;

    FileShredWorker(Main main, Main main1, File[] files, int count)
    {
        super(main, files);
        this.main = main1;
        this.count = count;
    }

    @Override
    public final Void compute()
    {
        main.showProgress(Main.messages.getString("mMetFileDeletFileWorker"));
        for (int index = 0; index < count; index++)
        {
            // Set again for each file, so after the loop it holds the parent of the last one.
            main.lastDirectory = files[index].getParentFile();
            files[index].setWritable(true);
            // Length is read once before the passes; each new FileOutputStream truncates the file,
            // and the writes restore exactly this many bytes.
            long fileLen = files[index].length();
            try
            {
                if (files[index].isFile())
                {
                    // Non-directories
                    if (files[index].canRead() && files[index].canWrite())
                    {
                        // Suprascriu fisierul de 7 ori, in pachete de cate 4096 octeti
                        for (int k = 0; k < 7; k++)
                        {
                            // Ma "prind" la writer-ul de fisier.
                            final FileOutputStream outFileStream = new FileOutputStream(files[index]);
                            // One random block per pass, written again for every full 4096-byte
                            // chunk of that pass.
                            byte[] randomBytes4096 = main.crypto.randomBytes(4096);
                            // Care sunt nrScrieriThrow pentru intregul fisier.
                            int nrScrieriThrow = (int) (fileLen / 4096L);
                            // Care este rezidual dintre 4096 si dimensiunea fisierului.
                            int nrByteDeCompletat = (int) (fileLen % 4096L);
                            // For a 10000-byte file: 10000 / 4096 = 2 full blocks (8192 bytes)
                            // plus 10000 % 4096 = 1808 residual bytes, 10000 in all.
                            byte[] randomDataRezidual = main.crypto.randomBytes(nrByteDeCompletat);
                            if (nrScrieriThrow > 0)
                            {
                                for (int counter = 0; counter < nrScrieriThrow; counter++)
                                    outFileStream.write(randomBytes4096);
                            }
                            if (nrByteDeCompletat > 0)
                                outFileStream.write(randomDataRezidual);
                            outFileStream.flush();
                            outFileStream.close();
                        }
                    } else
                    {
                        Main.showMessage(true, files[index].getName().concat(Main.messages.getString("fileChooserFolderDenied")));
                    }
                } else
                if (!files[index].isDirectory())
                {
                    // Reached only for paths that are neither regular files nor directories.
                    Main.showMessage(true, files[index].getName() + Main.messages.getString("fileChooserFolderDenied"));
                }
            } catch (FileNotFoundException filenotfoundexception)
            {
                filenotfoundexception.printStackTrace();
                Main.showMessage(true, filenotfoundexception.getMessage());
            } catch (IOException ioexception)
            {
                ioexception.printStackTrace();
                Main.showMessage(true, ioexception.getMessage());
            }
        }

        return null;
    }

    @Override
    public final void done()
    {
        if (Main.progressDialog.isShowing())
            Main.progressDialog.dispose();
        for (int index = 0; index < count; index++)
        {
            // Verific sa ma asigur ca nu sunt nu-s-ce-uri.
            if (files[index] != null)
            {
                // A directory that still has entries gets a notice; File.delete then fails on it
                // and it stays in place.
                if (files[index].isDirectory())
                {
                    // Looking for Subdirectories And Files !
                    String entries[] = files[index].list();
                    if (entries != null && entries.length != 0)
                        Main.showNotice(files[index].getName() + " " + Main.messages.getString("mFileMsgFolderNotEmpty"));
                }
                files[index].delete();
            }
        }
    }
}

package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * extrage continutul unei arhive zip intr-un director
 */
public final class ZipExtractor
		{
		private static String separator = "/" ;

		/** Extracts the zip file into a subfolder of the given directory */
		public static boolean unzip(File zipFile, File targetDir, String folderName)
			{
			// Extracts zipFile into targetDir/folderName. Returns false when an error stopped the
			// extraction, which may then be partial.
			byte[] buffer = new byte[1024]; // dimensiunea bufferului de citire
			try
				{
				// create output directory if not exists
				File folder = new File(targetDir.getAbsolutePath() + separator + folderName); 
				if(!folder.exists())
					{
					// mkdir creates only the last level, so targetDir must already exist.
					folder.mkdir();
					}

				// get the zip file content
				try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
				// get the zipped file list entry
				
				ZipEntry ze;
				while((ze=zis.getNextEntry()) != null)
					{
					String fileName = ze.getName(); // contine si calea relativa a fisierului
					// Entry names carry relative paths, so parent folders are created before each
					// file is written.
					File newFile = new File(folder, fileName);

					// skip entries that would be extracted outside the output folder
					if(!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
						{
						continue;
						}
					
					// create all non existing folders
					new File(newFile.getParent()).mkdirs();
	
					// Names ending with "/" are directory entries. They get a folder and no
					// content.
					if(fileName.endsWith(separator))
						{
						newFile.mkdir();
						continue;
						}
	
					try (FileOutputStream fos = new FileOutputStream(newFile)) {

					int len;
					// read returns data only up to the end of the current entry. getNextEntry then
					// moves to the next one.
					while((len = zis.read(buffer)) > 0)
						{
						fos.write(buffer, 0, len);
						}

					}  // la final de intrare
					}

				zis.closeEntry();
				zis.close();
				}
				}
			catch(IOException iOException)
				{
				iOException.printStackTrace();
				return false;
				}
			return true;
			}}

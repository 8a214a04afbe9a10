/*
 * Writes a single file into dirSelect/fileN.zip, replacing any file with that name, as one entry
 * named after the file, and copies 1024 bytes at a time. Errors are printed and shown through
 * Main.showMessage, and the method returns nothing either way.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SingleFileZipper
	{

	private String separator = "/" ;

	byte[] buffer = new byte[1024];
	
	public final void zipFile(File filePath, File dirSelect, String fileN)
		{
		try (FileOutputStream fos = new FileOutputStream(dirSelect.getAbsolutePath().concat(separator).concat(fileN).concat(".zip"));
			ZipOutputStream zipOut = new ZipOutputStream(fos))
			{
			
			
			ZipEntry zipEntry = new ZipEntry(filePath.getName());
			zipOut.putNextEntry(zipEntry);

			try (FileInputStream fis = new FileInputStream(filePath)) {
			
			int len;
			while( (len=fis.read(buffer)) > 0)
				{
				zipOut.write(buffer, 0, len);
				}
			}
			zipOut.closeEntry();
			zipOut.close();

			}
		catch(IOException e)
			{
			e.printStackTrace();
			Main.showMessage(true , e.getMessage());			
			}		
		}
	}

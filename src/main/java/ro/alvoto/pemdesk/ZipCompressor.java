package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compreseaza un director intr-un fisier zip
 */
public final class ZipCompressor 
	{
	/**
	 * Holds paths relative to basePath. basePath must be set before collectFiles and writeZip.
	 */
	List files; // Lista tip ArrayList pentru continutul de  fisiere si directoare
	static String archiveRoot = "" ;
	static String basePath = "" ;
	
	String separator = "/" ;  // '\\' and ':' in paths are replaced with this separator
	
	public ZipCompressor()
		{
		files = new ArrayList();
		}
	
	/** Returns false when the archive could not be written whole. */
	public final boolean writeZip(String arhivaZip)
		{
		byte[] buffer = new byte[1024];

		try (FileOutputStream fos = new FileOutputStream(arhivaZip);
			ZipOutputStream zos = new ZipOutputStream(fos))
			{
			// One entry per collected path. putNextEntry closes the previous entry, so closeEntry
			// is needed only once, after the loop.
			for(String filepath : (List<String>) files)
				{
				ZipEntry ze = new ZipEntry(filepath);
				zos.putNextEntry(ze);
			
				File f = new File(basePath + separator + filepath);

				if (f.isFile() )  // directory entries have no content
				{
				try (FileInputStream in = new FileInputStream(f)) {
				int len;
				while( (len=in.read(buffer)) > 0)
					{
					zos.write(buffer, 0, len);
					}
				}
				}
				}
			zos.closeEntry();
			zos.close();
			}
		catch(IOException ioe)
			{
			ioe.printStackTrace();
			return false;
			}
		return true;
		}

	public final void collectFiles(File folder)
		{
		if (folder.isFile() )
			{
			// A file passed directly is added the same way as one reached by recursion.
			files.add(relativePath(folder.getAbsoluteFile().toString()));
			} 

		// A non-empty directory gets no entry of its own, only its files. An empty one is added so
		// that it survives in the archive.
		if(folder.isDirectory())
			{
			String[] childNames = folder.list();
			if ( childNames.length >0)
				{
				for(String fileName : childNames)
					{
					File subDir = new File(folder, fileName);
					collectFiles(subDir);
				        }
			     }
				else
				{
				// empty directory: added as an entry ending with the separator
				 files.add(relativePath(folder.getAbsoluteFile().toString() + separator  ) )  ;	
				}
			}
		return ;
		}

	/**
	 * Strips basePath and the separator after it. For example, basePath "C:\a" and path
	 * "C:\a\b\c.txt" give "b/c.txt". The path must start with basePath.
	 */
	private String relativePath(String path)
		{
		// returneaza calea relativa la basePath, cu separatorul '/'
		return path.substring( (basePath.length() + 1), path.length() ).replace("\\", separator).replace(":",separator ) ;
		}

}

package org.eclipse.jdt.internal.jarinjarloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The connection of an "rsrc:" URL: nothing is connected, the stream is the class loader's
 * resource named by the URL's file part.
 */
final class RsrcURLConnection extends URLConnection
{
	private ClassLoader classLoader;

	RsrcURLConnection(URL url, ClassLoader loader)
	{
		super(url);
		this.classLoader = loader;
	}

	public final void connect()
	{
	}

	public final InputStream getInputStream() throws IOException
	{
		InputStream stream = classLoader.getResourceAsStream(url.getFile());
		if (stream == null)
			throw new FileNotFoundException(url.toString());
		return stream;
	}
}

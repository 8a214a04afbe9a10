/*
 * Resolves URLs with the rsrc protocol: parseURL rewrites the spec into a path, and openConnection
 * hands each URL and the stored class loader to a new RsrcURLConnection.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class RsrcURLStreamHandler extends URLStreamHandler
{
	private ClassLoader classLoader;

	public RsrcURLStreamHandler(ClassLoader loader)
	{
		this.classLoader = loader;
	}

	protected final URLConnection openConnection(URL url)
	{
		return new RsrcURLConnection(url, classLoader);
	}

	protected final void parseURL(URL context, String spec, int start, int end)
	{
		// A spec with the rsrc: prefix loses those five characters. Otherwise a relative spec is
		// joined to the context path only when that path ends in a slash and is not "./".
		if (spec.startsWith("rsrc:"))
			spec = spec.substring(5);
		else if (!context.getFile().equals("./") && context.getFile().endsWith("/"))
			spec = context.getFile() + spec;
		setURL(context, "rsrc", "", -1, null, null, spec, null, null);
	}
}

/*
 * Filename filter accepting names that start with the prefix, ignoring case under Main's locale;
 * e.g. prefix "Key" accepts "KEYS.txt" but not "mykey".
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter
{
    final Main main;
    private final String prefix;

    PrefixFilenameFilter(Main main, String prefix)
    {
        this.main = main;
        this.prefix = prefix;
    }

    public final boolean accept(File file, String name)
    {
        String s = prefix.toLowerCase(main.getLocale());
        return name.toLowerCase(main.getLocale()).startsWith(s);
    }
}

package com.ralnoro.apps.citation.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Reads property files and adds their properties to a heap, honouring the
 * expansion prefixes on the property names.
 */
final class ConfigPropertyLoader
{
    /**
     * This adds a prefix to the property so that PropertyLoader also writes it
     * to the JVM.
     */
    private final static String _WRITE_VM_WIDE_PREFIX = "[VMWide]";

    /**
     * This adds a prefix to the property so that PropertyLoader expand the name
     * as a relative file.
     */
    private final static String _FILE_EXPANSION_PREFIX = "[ExpandAsFile]";

    /**
     * This adds a prefix to the property so that PropertyLoader expand the name
     * as a relative file and then convert to a URL.
     */
    private final static String _URL_EXPANSION_PREFIX = "[ExpandAsURL]";

    /**
     * Loads every entry of the stream into the heap through PropertyLoader, stripping any prefix
     * first. Properties has no defined entry order, so the file's line order is not kept. The
     * stream is closed whether or not loading succeeds.
     */
    static void processPropertyFile(InputStream stream, 
                                    Properties heap, 
                                    boolean overwriteAllowed, 
                                    PropertyExpansion expansion,
                                    PropertySourceInterface source)
        throws IOException
    {
        try
        {
            Properties properties = new Properties();
            properties.load(stream);
            for (Map.Entry<Object, Object> item : properties.entrySet())
            {
                addProperty(heap, overwriteAllowed, expansion, item, source);
            }
        }
        finally
        {
            if (null != stream)
            {
                stream.close();
            }
        }
    }

    static void processPropertyFile(File propFile, 
                                    Properties heap, 
                                    boolean overwriteAllowed,
                                    PropertyExpansion expansion)
        throws IOException
    {
        // The stream opened here is closed by the overload it is passed to.
        InputStream stream = new FileInputStream(propFile);
        processPropertyFile(stream, heap, overwriteAllowed, expansion, new FilePropertySource(propFile));
    }

    private static void addProperty(Properties heap, 
                                    boolean overwriteAllowed,
                                    PropertyExpansion expansion, 
                                    Map.Entry<Object, Object> item,
                                    PropertySourceInterface source)
    {
        String name = item.getKey().toString();

        // Works on a copy, so a prefix on one name cannot change the caller's expansion or the
        // expansion of the next property.
        PropertyExpansion expansionNext = 
            new PropertyExpansion(expansion);

        // Only the first matching prefix is stripped. For example, "[ExpandAsFile]logs" becomes
        // "logs" with file expansion, but "[VMWide][ExpandAsFile]x" keeps "[ExpandAsFile]x" as its
        // name. Because setExpansion only raises the level, a file prefix cannot lower an
        // inherited URL expansion.
        if (name.startsWith(_FILE_EXPANSION_PREFIX))
        {
            expansionNext.setExpansion(PropertyExpansion._FILE_EXPANSION);
            name = name.substring(_FILE_EXPANSION_PREFIX.length());
        }
        else if (name.startsWith(_URL_EXPANSION_PREFIX))
        {
            expansionNext.setExpansion(PropertyExpansion._URL_EXPANSION);
            name = name.substring(_URL_EXPANSION_PREFIX.length());
        }
        else if (name.startsWith(_WRITE_VM_WIDE_PREFIX))
        {
            expansionNext.setVMWide(true);
            name = name.substring(_WRITE_VM_WIDE_PREFIX.length());
        }

        PropertyLoader.addProperty(name, item.getValue().toString(), expansionNext, heap, overwriteAllowed,
                                   source);
    }

}

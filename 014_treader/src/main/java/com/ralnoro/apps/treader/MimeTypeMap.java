package com.ralnoro.apps.treader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A <CODE>MimeTypeMap</CODE> object class to read a 
 * standard <I>MIME-type = extension</I> properties. 
 *
 */
public class MimeTypeMap
{
    /**
     * Static, so every constructed map adds to the same shared tables. A later load overwrites
     * equal keys.
     */
    private static Hashtable _mimetypes = new Hashtable();
    private static Hashtable _extensions = new Hashtable();

    /**
     * Key wrapper that trims the text and compares it ignoring case. Hashing the uppercase form
     * makes keys that differ only in case hash alike.
     */
    private static class IgnoreStringCase
    {
        private String _string;

        public IgnoreStringCase(Object object)
        {
            _string = object.toString().trim();
        }

        public boolean equals(Object object)
        {
            if (!(object instanceof IgnoreStringCase))
            {
                return false;
            }

            return toString().equalsIgnoreCase(object.toString());
        }

        public String toString()
        {
            return _string;
        }

        public int hashCode()
        {
            return _string.toUpperCase().hashCode();
        }
    }

    /**
     * Creates a <CODE>MimeTypeMap</CODE> object.
     *
     * @param url the <CODE>java.net.URL</CODE> of 
     *        a properties file
     */
    public MimeTypeMap(URL url) throws Exception
    {
        this(readFully(url.openStream()));
    }

    /**
     * Creates a <CODE>MimeTypeMap</CODE> object.
     *
     * @param filename the name of a properties file
     */
    public MimeTypeMap(String filename) throws Exception
    {
        this(readFully(new FileInputStream(filename)));
    }

    /**
     * Reads the whole stream into memory and closes it.
     *
     * @param stream the input stream to read
     * @return an in-memory stream with the same content
     */
    private static InputStream readFully(InputStream stream) throws Exception
    {
        try
        {
            return new ByteArrayInputStream(stream.readAllBytes());
        }
        finally
        {
            stream.close();
        }
    }

    /**
     * Creates a <CODE>MimeTypeMap</CODE> object.
     *
     * @param stream the input stream of a properties file
     */
    public MimeTypeMap(InputStream stream) throws Exception
    {
        Properties mimetypes = new Properties();

        mimetypes.load(stream);

        Enumeration names = mimetypes.propertyNames();

        while (names.hasMoreElements())
        {
            Object propertyName = names.nextElement();
            Object property = mimetypes.getProperty(propertyName.toString());

            // Per the properties format, the key is the MIME type and the value is the extension.
            _mimetypes.put(new IgnoreStringCase(propertyName),
              new IgnoreStringCase(property));
        }

        // Now build the reverse map from extensions to MIME types
        Enumeration keys = _mimetypes.keys();


        while (keys.hasMoreElements())
        {
            Object propertyName = keys.nextElement();
            Object property = _mimetypes.get(propertyName);

            // Reverse map. If several MIME types share an extension, only one of them is kept.
            _extensions.put(property, propertyName);
        }
    }

    /**
     * Returns the MIME-type from the specified extension.
     *
     * @param extension the extension name
     * @return the MIME-type, or <CODE>null</CODE> if type cannot be found
     */
    public static String getMimeType(String extension)
    {
        try
        {
            // An unknown or null extension raises NullPointerException, which becomes a null
            // result. Nothing is found until some map has been constructed.
            return _extensions.get(new IgnoreStringCase(extension)).toString();
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Returns the extension name from the specified MIME-type.
     *
     * @param mimetype the MIME-type name
     * @return name of extension or <CODE>null</CODE>
     */
    public static String getExtension(String mimetype)
    {
        try
        {
            // An unknown or null MIME type yields null in the same way.
            return _mimetypes.get(new IgnoreStringCase(mimetype)).toString();
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }
}

// Stand-in for the maker's platform class com.ralnoro.ObjectLoader: loads the serialized form of a
// window (a Hashtable of named components) through its ObjectLoaderInterface callback.
package com.ralnoro;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectLoader
{
    private final ObjectLoaderInterface loader;

    public ObjectLoader(ObjectLoaderInterface loader)
    {
        this.loader = loader;
    }

    /**
     * Reads the table. The named entries of dontClone are shared models; as nothing is cloned
     * here, every entry is handed back as read.
     */
    public Hashtable loadObjects(InputStream input, Vector dontClone) throws Exception
    {
        final ClassLoader cl = loader.getClass().getClassLoader();
        ObjectInputStream in = new ObjectInputStream(input)
        {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException
            {
                try
                {
                    return Class.forName(desc.getName(), false, cl);
                }
                catch (ClassNotFoundException e)
                {
                    return super.resolveClass(desc);
                }
            }
        };
        return loader.readObjects(in);
    }
}

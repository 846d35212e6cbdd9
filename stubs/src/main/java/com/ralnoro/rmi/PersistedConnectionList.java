// Stand-in for the maker's platform class com.ralnoro.rmi.PersistedConnectionList: the named
// connection settings (name -> Properties), loaded from and saved to a properties file as
// "connection.count", "connection.<i>.name" and "connection.<i>.<property>".
package com.ralnoro.rmi;

import com.ralnoro.collection.AssociationList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PersistedConnectionList extends AssociationList
{
    private String filePathName;

    public void initialize()
    {
    }

    public void setFilePathName(String name)
    {
        filePathName = name;
    }

    public void loadProperties() throws IOException
    {
        Properties all = new Properties();
        try (InputStream in = new FileInputStream(filePathName))
        {
            all.load(in);
        }
        while (count() > 0)
            removeAt(0);
        int n = Integer.parseInt(all.getProperty("connection.count", "0"));
        for (int i = 0; i < n; i++)
        {
            String prefix = "connection." + i + ".";
            Properties p = new Properties();
            for (String k : all.stringPropertyNames())
                if (k.startsWith(prefix) && !k.equals(prefix + "name"))
                    p.setProperty(k.substring(prefix.length()), all.getProperty(k));
            add(-1, all.getProperty(prefix + "name"), p);
        }
    }

    public void saveProperties() throws IOException
    {
        Properties all = new Properties();
        all.setProperty("connection.count", String.valueOf(count()));
        for (int i = 0; i < count(); i++)
        {
            String prefix = "connection." + i + ".";
            all.setProperty(prefix + "name", getKey(i));
            Properties p = (Properties) get(i);
            for (String k : p.stringPropertyNames())
                all.setProperty(prefix + k, p.getProperty(k));
        }
        File f = new File(filePathName);
        if (f.getAbsoluteFile().getParentFile() != null)
            f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f))
        {
            all.store(out, "remote connections");
        }
    }

    /** Gives the connection the saved settings of the entry with this name. */
    public void updateConnectionProperties(Connection connection, String name)
    {
        Object p = get(name);
        if (p instanceof Properties)
            connection.setProperties((Properties) p);
    }
}

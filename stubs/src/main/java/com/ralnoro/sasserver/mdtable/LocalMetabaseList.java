// Part of the stand-in for the maker's OLAP server (com.ralnoro.sasserver): the metabase list
// served in this process, read from olapdata/sources.properties (see OlapDataStore).
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.Component;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;

import java.io.IOException;
import java.util.Properties;

public class LocalMetabaseList extends Component implements MetabaseListInterface, RemoteBaseClient
{
    private transient Rocf factory;
    private transient Connection connection;

    public HListInterface getDatabases() throws IOException
    {
        Properties src = OlapDataStore.sources();
        HList list = new HList();
        for (String db : OlapDataStore.list(src.getProperty("databases")))
        {
            String[] md = db.split("\\.");
            String label = src.getProperty("database." + db + ".label", db);
            list.addItem(label, -1, md[0] + "," + md[1]);
        }
        return list;
    }

    public HListInterface getApplications(String metabase, String[] filter) throws IOException
    {
        Properties src = OlapDataStore.sources();
        HList list = new HList();
        for (String app : OlapDataStore.list(src.getProperty("applications")))
        {
            String db = src.getProperty("application." + app, "");
            String type = src.getProperty("application." + app + ".type", "MULTI");
            String[] md = db.split("\\.");
            if (metabase != null && !metabase.equalsIgnoreCase(md[0]))
                continue;
            if (filter != null && !java.util.Arrays.asList(filter).contains(type))
                continue;
            HList entry = new HList();
            entry.addItem(app, -1, "CATLOC");
            entry.addItem(app, -1, "NAME");
            entry.addItem(src.getProperty("application." + app + ".label", app), -1, "DESC");
            entry.addItem(type, -1, "TYPE");
            entry.addItem(md[0], -1, "METABASE");
            entry.addItem(md.length > 1 ? md[1] : "", -1, "DATABASE");
            list.addItem(entry, -1, app);
        }
        return list;
    }

    public Rocf _RemoteObject_getClassFactory()
    {
        return factory;
    }

    public Connection _RemoteObject_getContext()
    {
        return connection;
    }

    public void _RemoteObject_setContext(Rocf factory, Connection connection)
    {
        this.factory = factory;
        this.connection = connection;
    }
}

// Part of the stand-in for the maker's remote analytics server (see LocalServer): its metabase
// list: the MDDBs of mddb.list (an ordered list of their descriptions) and the EIS applications of
// eis.list.
package com.ralnoro.sasserver;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.collection.StaticOrderedCollectionInterface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MddbList extends LocalClient implements MetabaseListInterface, StaticOrderedCollectionInterface
{
    private final List<String[]> mddbs;
    private final List<String[]> applications;

    public MddbList() throws IOException
    {
        mddbs = LocalServer.readList("mddb.list");
        applications = LocalServer.readList("eis.list");
    }

    /** One item per MDDB: name "metabase,database", value its description. */
    public HListInterface getDatabases()
    {
        HList list = new HList();
        for (String[] m : mddbs)
            list.addItem(m[0], -1, m[1] + "," + m[2]);
        return list;
    }

    /** One sublist per application: CATLOC, NAME, DESC, TYPE, METABASE, DATABASE. */
    public HListInterface getApplications(String metabase, String[] filter)
    {
        HList list = new HList();
        for (String[] a : applications)
            if ((metabase == null || metabase.equalsIgnoreCase(a[4])) && (filter == null || Arrays.asList(filter).contains(a[1])))
            {
                HList entry = new HList();
                entry.addItem(a[3], -1, "CATLOC");
                entry.addItem(a[3], -1, "NAME");
                entry.addItem(a[2], -1, "DESC");
                entry.addItem(a[1], -1, "TYPE");
                entry.addItem(a[4], -1, "METABASE");
                entry.addItem(a[5], -1, "DATABASE");
                list.addItem(entry, -1, a[3]);
            }
        return list;
    }

    public int count()
    {
        return mddbs.size();
    }

    public Object get(int index)
    {
        return mddbs.get(index)[0];
    }

    public int getIndex(Object item, int start)
    {
        for (int i = Math.max(0, start); i < mddbs.size(); i++)
            if (mddbs.get(i)[0].equals(item))
                return i;
        return -1;
    }

    public HListInterface getDetails(String description)
    {
        for (String[] m : mddbs)
            if (m[0].equals(description))
            {
                HList h = new HList();
                h.addItem(m[1], -1, "METABASE");
                h.addItem(m[2], -1, "DATABASE");
                return h;
            }
        return null;
    }

    public String[] getApplicationCatalogs(String[] filter)
    {
        Set<String> out = new LinkedHashSet<>();
        for (String[] a : applications)
            if (filter == null || filter.length == 0 || Arrays.asList(filter).contains(a[0]))
                out.add(a[0]);
        return out.toArray(new String[0]);
    }

    private String[] column(String catalog, String[] types, int column)
    {
        List<String> out = new ArrayList<>();
        for (String[] a : applications)
            if (a[0].equals(catalog) && (types == null || Arrays.asList(types).contains(a[1])))
                out.add(a[column]);
        return out.toArray(new String[0]);
    }

    public String[] getApplicationDescriptions(String catalog, String[] types)
    {
        return column(catalog, types, 2);
    }

    public String[] getApplicationLocations(String catalog, String[] types)
    {
        return column(catalog, types, 3);
    }
}

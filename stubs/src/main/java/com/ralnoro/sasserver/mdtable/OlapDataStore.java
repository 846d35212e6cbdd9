// Part of the stand-in for the maker's OLAP server (com.ralnoro.sasserver): the data the local
// server serves. It reads, from the classpath:
//   olapdata/sources.properties  databases=METABASE.DATABASE,...  applications=NAME,...
//                                application.NAME=METABASE.DATABASE  application.NAME.label=...
//   olapdata/METABASE/DATABASE.cube   the cube: label, dimensions, levels, measures, statistics,
//                                     default rows, columns, measures and statistics
//   olapdata/METABASE/DATABASE.csv    its facts: a header row of level and measure names
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.table.TableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class OlapDataStore
{
    static final String ROOT = "olapdata/";

    private OlapDataStore()
    {
    }

    static InputStream open(String resource) throws IOException
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(ROOT + resource);
        if (in == null)
            in = OlapDataStore.class.getClassLoader().getResourceAsStream(ROOT + resource);
        if (in == null)
            throw new IOException("No OLAP data " + ROOT + resource);
        return in;
    }

    static Properties properties(String resource) throws IOException
    {
        Properties p = new Properties();
        try (InputStream in = open(resource))
        {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    public static Properties sources() throws IOException
    {
        return properties("sources.properties");
    }

    public static String[] list(String value)
    {
        if (value == null || value.trim().length() == 0)
            return new String[0];
        String[] a = value.split(",");
        for (int i = 0; i < a.length; i++)
            a[i] = a[i].trim();
        return a;
    }

    /** A cube definition with its facts. */
    static final class Cube
    {
        String metabase;
        String database;
        Properties def;
        String[] header;
        final List<String[]> facts = new ArrayList<>();
        final Map<String, Integer> columns = new LinkedHashMap<>();

        String get(String key, String dflt)
        {
            String v = def.getProperty(key);
            return v == null ? dflt : v.trim();
        }

        int column(String name) throws TableException
        {
            Integer i = columns.get(name.toUpperCase());
            if (i == null)
                throw new TableException("The data of " + metabase + "." + database + " has no column " + name);
            return i;
        }
    }

    static Cube load(String metabase, String database) throws TableException
    {
        Cube c = new Cube();
        c.metabase = metabase.toUpperCase();
        c.database = database.toUpperCase();
        String base = c.metabase + "/" + c.database;
        try
        {
            c.def = properties(base + ".cube");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(open(base + ".csv"), StandardCharsets.UTF_8)))
            {
                String line = r.readLine();
                if (line == null)
                    throw new TableException("Empty data " + base + ".csv");
                c.header = line.split(",", -1);
                for (int i = 0; i < c.header.length; i++)
                    c.columns.put(c.header[i].trim().toUpperCase(), i);
                while ((line = r.readLine()) != null)
                    if (line.trim().length() > 0)
                    {
                        String[] f = line.split(",", -1);
                        for (int i = 0; i < f.length; i++)
                            f[i] = f[i].trim();
                        c.facts.add(f);
                    }
            }
        }
        catch (IOException e)
        {
            throw new TableException("Database " + metabase + "." + database + " not found: " + e.getMessage());
        }
        return c;
    }
}

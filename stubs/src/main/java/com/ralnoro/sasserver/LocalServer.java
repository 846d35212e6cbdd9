// Stand-in for the maker's remote analytics server, which can't be had: a local server on this
// machine. It serves the files of a server folder (system property ralnoro.server.dir; without it
// the class-path folder "server/"): mddb.list (description|METABASE|DATABASE), eis.list
// (catalog|type|description|location|METABASE|DATABASE|rows|columns|measures|statistics) and one
// <DATABASE>.mddb cube description per MDDB with its CSV data. It keeps one session per connection
// (the librefs assigned by libname). Its server objects (META-INF/ralnoro-rocf.properties names them
// for Rocf) are MddbList, LocalSubmit, LocalDataSet and mdtable.LocalCubeTable.
package com.ralnoro.sasserver;

import com.ralnoro.rmi.Connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class LocalServer
{
    private static final Map<Connection, Map<String, String>> sessions = new IdentityHashMap<>();

    /** The librefs (upper case) and their folders assigned on this connection. */
    static synchronized Map<String, String> librefs(Connection connection)
    {
        return sessions.computeIfAbsent(connection, c -> new HashMap<>());
    }

    /** The text of a file of the server folder, or null when there is none. */
    public static String read(String name) throws IOException
    {
        String dir = System.getProperty("ralnoro.server.dir");
        InputStream in;
        if (dir != null)
        {
            File f = new File(dir, name);
            if (!f.isFile())
                return null;
            in = new FileInputStream(f);
        }
        else
        {
            in = LocalServer.class.getClassLoader().getResourceAsStream("server/" + name);
            if (in == null)
                return null;
        }
        try (InputStream i = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0;)
                out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The lines of a '|'-separated list file, split; comment lines (#) and blank lines skipped. */
    public static List<String[]> readList(String name) throws IOException
    {
        List<String[]> out = new ArrayList<>();
        String text = read(name);
        if (text != null)
            for (String line : text.split("\r?\n"))
                if (line.trim().length() > 0 && !line.trim().startsWith("#"))
                    out.add(line.split("\\|", -1));
        return out;
    }

    /** The records of a CSV text (fields separated by commas, "quoted" fields with "" for a quote). */
    public static List<String[]> readCsv(String text)
    {
        List<String[]> out = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false, any = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (quoted)
            {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"')
                {
                    cur.append('"');
                    i++;
                }
                else if (c == '"')
                    quoted = false;
                else
                    cur.append(c);
            }
            else if (c == '"')
            {
                quoted = true;
                any = true;
            }
            else if (c == ',')
            {
                fields.add(cur.toString());
                cur.setLength(0);
                any = true;
            }
            else if (c == '\n' || c == '\r')
            {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                    i++;
                if (any || cur.length() > 0)
                {
                    fields.add(cur.toString());
                    out.add(fields.toArray(new String[0]));
                }
                fields.clear();
                cur.setLength(0);
                any = false;
            }
            else
            {
                cur.append(c);
                any = true;
            }
        }
        if (any || cur.length() > 0)
        {
            fields.add(cur.toString());
            out.add(fields.toArray(new String[0]));
        }
        return out;
    }

}

// Stand-in for the maker's package reader class com.ralnoro.retrieve.spk.Spk: reads a package file. The maker's
// .spk layout is not public, so this reader defines its own: a ZIP file whose "manifest.properties" lists the
// packages and entries, the entries' data being the other files of the ZIP:
//   packages=P1,P2                       top-level package ids, in order
//   P1.description / P1.abstract / P1.namevalue
//   P1.created / P1.expires              yyyy-MM-dd HH:mm:ss[.fff]
//   P1.entries=E1,E2
//   E1.type (code) / E1.name / E1.description / E1.mimetype / E1.namevalue
//   E1.files=a.html,b.png                ZIP files of the entry, the first being the main one
//   E1.packages=P3                       nested package entry (type 2): the packages it holds
//   E1.reference=http://...              reference entry (type 11)
//   E1.protected=true                    read-protected data set
//   server.<KEY>=value                   server information (getServerInfo), e.g. server.PATH\ IDENTIFIER=1
// A data set file is CSV: a header of column names, numeric ones marked "name:num", then one row a line; an
// empty numeric cell is a missing value.
package com.ralnoro.retrieve.spk;

import com.ralnoro.retrieve.BinaryFile;
import com.ralnoro.retrieve.DataSetReadProtectedException;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.NestedPackage;
import com.ralnoro.retrieve.Package;
import com.ralnoro.retrieve.Reference;
import com.ralnoro.retrieve.RetrieveResultSet;
import com.ralnoro.retrieve.TextFile;
import com.ralnoro.retrieve.TransportInterface;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Spk implements TransportInterface {
    private String _fileName;
    private String _directory;
    private Properties _manifest;
    private final Hashtable<String, Package> _packages = new Hashtable<String, Package>();
    private final Hashtable<Entry, Properties> _entryKeys = new Hashtable<Entry, Properties>();

    public String getFileName() { return _fileName; }

    public void setFileName(String fileName) {
        _fileName = fileName;
        _manifest = null;
        _packages.clear();
    }

    public String getDirectory() { return _directory; }
    public void setDirectory(String directory) { _directory = directory; }

    public Properties getServerInfo() throws IOException {
        Properties info = new Properties();
        for (String key : manifest().stringPropertyNames()) {
            if (key.startsWith("server.")) {
                info.setProperty(key.substring(7), manifest().getProperty(key));
            }
        }
        return info;
    }

    public Vector retrievePackage() throws IOException {
        return packages(manifest().getProperty("packages", ""));
    }

    public Vector retrieveNestedPackage(NestedPackage nestedPackage) throws IOException {
        Entry entry = nestedPackage.getEntry();
        return packages(key(entry, "packages"));
    }

    public Html retrieveHTML(Entry entry) throws IOException {
        String[] files = entry.getLocations();
        InputStream[] streams = new InputStream[files.length];
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            streams[i] = new ByteArrayInputStream(read(files[i]));
            names[i] = files[i].substring(files[i].lastIndexOf('/') + 1);
        }
        return new Html(streams, names);
    }

    public RetrieveResultSet retrieveResultSet(Entry entry) throws Exception {
        if ("true".equals(key(entry, "protected"))) {
            throw new DataSetReadProtectedException(entry.getName() + " is read-protected");
        }
        BufferedReader r = new BufferedReader(new StringReader(new String(read(main(entry)), StandardCharsets.UTF_8)));
        String line = r.readLine();
        if (line == null) {
            throw new IOException("Empty data set " + entry.getName());
        }
        List<String> header = csv(line);
        String[] names = new String[header.size()];
        boolean[] numeric = new boolean[header.size()];
        for (int i = 0; i < names.length; i++) {
            String h = header.get(i);
            numeric[i] = h.endsWith(":num");
            names[i] = numeric[i] ? h.substring(0, h.length() - 4) : h;
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        while ((line = r.readLine()) != null) {
            if (line.length() == 0) {
                continue;
            }
            List<String> cells = csv(line);
            Object[] row = new Object[names.length];
            for (int i = 0; i < names.length && i < cells.size(); i++) {
                String c = cells.get(i);
                row[i] = !numeric[i] ? c : (c.trim().length() == 0 ? null : Double.valueOf(c.trim()));
            }
            rows.add(row);
        }
        return RetrieveResultSet.of(names, numeric, rows);
    }

    public TextFile retrieveTextFile(Entry entry) throws IOException {
        return new TextFile(new ByteArrayInputStream(read(main(entry))));
    }

    public Reference retrieveReference(Entry entry) throws IOException {
        String ref = key(entry, "reference");
        if (ref == null) {
            throw new IOException("Entry " + entry.getName() + " holds no reference");
        }
        Reference reference = new Reference(ref);
        entry.setRetrieved(reference);
        return reference;
    }

    public BinaryFile retrieveBinaryFile(Entry entry) throws IOException {
        return new BinaryFile(new ByteArrayInputStream(read(main(entry))));
    }

    /** The bytes of the entry's main file, or null when it has none. */
    public InputStream retrieveInputStream(Entry entry) throws IOException {
        return (entry.getLocations().length == 0) ? null : new ByteArrayInputStream(read(main(entry)));
    }

    private String main(Entry entry) throws IOException {
        if (entry.getLocations().length == 0) {
            throw new IOException("Entry " + entry.getName() + " holds no data");
        }
        return entry.getLocations()[0];
    }

    private String key(Entry entry, String key) {
        Properties p = _entryKeys.get(entry);
        return (p == null) ? null : p.getProperty(key);
    }

    private synchronized Properties manifest() throws IOException {
        if (_manifest == null) {
            if (_fileName == null) {
                throw new FileNotFoundException("No package file given");
            }
            Properties p = new Properties();
            p.load(new ByteArrayInputStream(read("manifest.properties")));
            _manifest = p;
        }
        return _manifest;
    }

    private byte[] read(String name) throws IOException {
        ZipFile zip = new ZipFile(_fileName);
        try {
            ZipEntry ze = zip.getEntry(name);
            if (ze == null) {
                throw new FileNotFoundException(name + " not in " + _fileName);
            }
            InputStream in = zip.getInputStream(ze);
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    private Vector packages(String ids) throws IOException {
        Vector<Package> v = new Vector<Package>();
        if (ids == null) {
            return v;
        }
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.length() > 0) {
                v.addElement(pkg(id));
            }
        }
        return v;
    }

    private Package pkg(String id) throws IOException {
        Package p = _packages.get(id);
        if (p != null) {
            return p;
        }
        Properties m = manifest();
        if (m.getProperty(id + ".entries") == null && m.getProperty(id + ".description") == null) {
            throw new IOException("No package " + id + " in " + _fileName);
        }
        p = new Package();
        p.setDescription(m.getProperty(id + ".description"));
        p.setAbstract(m.getProperty(id + ".abstract"));
        p.setNameValue(m.getProperty(id + ".namevalue"));
        double[] t = time(m.getProperty(id + ".created"));
        p.setCreation((int) t[0], (int) t[1] - 1, (int) t[2], (int) t[3], (int) t[4], t[5]);
        t = time(m.getProperty(id + ".expires"));
        p.setExpiration((int) t[0], (int) t[1] - 1, (int) t[2], (int) t[3], (int) t[4], t[5]);
        _packages.put(id, p);
        for (String eid : m.getProperty(id + ".entries", "").split(",")) {
            eid = eid.trim();
            if (eid.length() == 0) {
                continue;
            }
            Entry e = new Entry();
            e.setType(Integer.parseInt(m.getProperty(eid + ".type", "0").trim()));
            e.setName(m.getProperty(eid + ".name"));
            e.setDescription(m.getProperty(eid + ".description", e.getName()));
            e.setUserSpecifiedString(m.getProperty(eid + ".mimetype"));
            e.setNameValue(m.getProperty(eid + ".namevalue"));
            String files = m.getProperty(eid + ".files");
            e.setLocations((files == null || files.trim().length() == 0) ? null : files.trim().split("\\s*,\\s*"));
            e.setTransport(this);
            Properties keys = new Properties();
            for (String k : new String[] {"packages", "reference", "protected"}) {
                if (m.getProperty(eid + "." + k) != null) {
                    keys.setProperty(k, m.getProperty(eid + "." + k).trim());
                }
            }
            _entryKeys.put(e, keys);
            p.addEntry(e);
        }
        return p;
    }

    /** year, month (1-based), day, hour, minutes, seconds of "yyyy-MM-dd HH:mm:ss[.fff]"; zeros when absent. */
    private static double[] time(String s) {
        double[] t = new double[6];
        if (s == null) {
            return t;
        }
        String[] parts = s.trim().split("[-: T]+");
        for (int i = 0; i < parts.length && i < 6; i++) {
            t[i] = Double.parseDouble(parts[i]);
        }
        return t;
    }

    private static List<String> csv(String line) {
        List<String> cells = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    b.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    b.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                cells.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        cells.add(b.toString());
        return cells;
    }
}

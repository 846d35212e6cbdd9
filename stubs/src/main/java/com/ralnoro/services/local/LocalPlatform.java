// Not a platform class: the in-process metadata and content server behind the stand-ins of
// services.*, report.repository, metadata.logical and metadata.promotion. The maker's servers can't
// be had, so this process serves a small model kept in a directory on this machine (system
// property ralnoro.platform.dir, default ./platform):
//   users.properties            logon id = password; <id>.person = the person's name;
//                               <id>.domain = the authentication domain of the logon (DefaultAuth
//                               when not given)
//   repositories.properties     repository name = id,FOUNDATION|CUSTOM
//   identities/<name>.Person    a person (Id=...)
//   identities/<name>.IdentityGroup   a group or role (Id=..., Members=Person:a,IdentityGroup:b)
//   metadata/<repository>/...   the folder tree: a directory is a folder, a file is an item and a
//                               content-server entry; .metadata/<file>.properties holds an item's
//                               attributes (Type, Id, ...), .metadata/folder.properties a folder's;
//                               an item of Type SoftwareComponent lists an application's actions
//                               and the identities granted each (LocalSoftwareComponent); one of
//                               Type Channel is a channel packages are published to (LocalChannel)
//   lookup/<delegate>.properties      relocation records of the lookup service (old = new path)
// Only a host of this machine is served.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class LocalPlatform {
    /** The name that stands for the foundation repository in older paths. */
    public static final String METASERVER = "METASERVER";

    private static String _host;
    private static String _port;
    private static LocalPlatform _current;

    private final File _root;
    private final LocalServices _services;

    private LocalPlatform(File root) {
        _root = root;
        _services = new LocalServices(this);
    }

    /** Remembers where the metadata server is; start() connects. */
    public static synchronized void setLoginConfiguration(String host, String port) {
        _host = host;
        _port = port;
    }

    public static synchronized LocalPlatform start() throws ServiceException {
        if (_current != null) {
            return _current;
        }
        if (_host == null || !isThisMachine(_host)) {
            throw new ServiceException("No metadata server can be reached at " + _host + ":" + _port
                    + " (only this machine's in-process server is available)");
        }
        File root = new File(System.getProperty("ralnoro.platform.dir", "platform")).getAbsoluteFile();
        if (!new File(root, "users.properties").isFile() || !new File(root, "repositories.properties").isFile()) {
            throw new ServiceException("No metadata server model in " + root);
        }
        _current = new LocalPlatform(root);
        return _current;
    }

    public static synchronized void stop() {
        _current = null;
    }

    /** The started platform; fails when the services are not started. */
    public static synchronized LocalPlatform current() {
        if (_current == null) {
            throw new IllegalStateException("Platform services are not started");
        }
        return _current;
    }

    public static synchronized LocalPlatform currentOrNull() {
        return _current;
    }

    /** Compares names only, so no other host is looked up. */
    private static boolean isThisMachine(String host) {
        if ("localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host) || "::1".equals(host)) {
            return true;
        }
        try {
            return host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            return false;
        }
    }

    /** The host and port the server was started for (setLoginConfiguration). */
    public String getHost() {
        return _host;
    }

    public String getPort() {
        return _port;
    }

    public LocalServices getServices() {
        return _services;
    }

    public File getRoot() {
        return _root;
    }

    // ---- model files

    public static Properties load(File f) throws ServiceException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException("Cannot read " + f, e);
            }
        }
        return p;
    }

    /** Writes the file whole (a new file moved in place), so a reader at the same time never sees it half written. */
    public static void store(Properties p, File f) throws ServiceException {
        f.getParentFile().mkdirs();
        try {
            File tmp = File.createTempFile("." + f.getName(), ".tmp", f.getParentFile());
            try (OutputStream out = new FileOutputStream(tmp)) {
                p.store(out, null);
            }
            java.nio.file.Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                                     java.nio.file.StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + f, e);
        }
    }

    public Properties users() throws ServiceException {
        return load(new File(_root, "users.properties"));
    }

    /** The domain of logons that name none. */
    public static final String DEFAULT_DOMAIN = "DefaultAuth";

    /** The authentication domains: those of the logons in users.properties, sorted. */
    public List<String> domains() throws ServiceException {
        java.util.TreeSet<String> rval = new java.util.TreeSet<String>();
        Properties users = users();
        for (String key : users.stringPropertyNames()) {
            if (isLogonId(key)) {
                rval.add(users.getProperty(key + ".domain", DEFAULT_DOMAIN));
            }
        }
        return new ArrayList<String>(rval);
    }

    private static boolean isLogonId(String key) {
        return !key.endsWith(".person") && !key.endsWith(".domain");
    }

    /**
     * Checks a logon: the id must be listed with this password, and the domain (when given) must
     * be the logon's own (or the trusted domain). Fails with CredentialLoginServiceException otherwise.
     */
    public void authenticate(String userId, String password, String domain) throws ServiceException {
        Properties users = users();
        String expected = userId == null || !isLogonId(userId) ? null : users.getProperty(userId);
        // The trusted domain (trusted.domain) is the one the application's own mid-tier logs its
        // users on in (e.g. to run their schedules): a listed logon needs no password there.
        if (expected != null && domain != null && domain.equals(users.getProperty("trusted.domain"))) {
            return;
        }
        if (expected == null || !expected.equals(password)) {
            throw new com.ralnoro.services.security.CredentialLoginServiceException(
                    "Logon failed for user " + userId + " in domain " + domain);
        }
        String own = users.getProperty(userId + ".domain", DEFAULT_DOMAIN);
        if (domain != null && domain.length() > 0 && !own.equals(domain)) {
            throw new com.ralnoro.services.security.CredentialLoginServiceException(
                    "User " + userId + " has no logon in domain " + domain);
        }
    }

    /** The authentication domain of a logon id. */
    public String domainOfUser(String userId) throws ServiceException {
        return users().getProperty(userId + ".domain", DEFAULT_DOMAIN);
    }

    // ---- repositories

    public List<RepositoryInfo> repositoryInfo() throws ServiceException {
        Properties p = load(new File(_root, "repositories.properties"));
        List<RepositoryInfo> rval = new ArrayList<RepositoryInfo>();
        for (String name : new java.util.TreeSet<String>(p.stringPropertyNames())) {
            String[] v = p.getProperty(name).split(",");
            rval.add(new RepositoryInfo(name, v[0].trim(), v.length > 1 ? v[1].trim() : "CUSTOM"));
        }
        return rval;
    }

    public RepositoryInfo foundation() throws ServiceException {
        for (RepositoryInfo r : repositoryInfo()) {
            if ("FOUNDATION".equalsIgnoreCase(r.getType())) {
                return r;
            }
        }
        throw new ServiceException("No foundation repository");
    }

    /** The repository of that name (METASERVER and METASERVER.x stand for the foundation), or null. */
    public RepositoryInfo repository(String name) throws ServiceException {
        if (name == null) {
            return null;
        }
        if (METASERVER.equals(name)) {
            return foundation();
        }
        if (name.startsWith(METASERVER + ".")) {
            name = name.substring(METASERVER.length() + 1);
        }
        for (RepositoryInfo r : repositoryInfo()) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The directory holding the repository's folder tree. */
    public File repositoryDir(RepositoryInfo r) {
        return new File(new File(_root, "metadata"), r.getName());
    }

    /** The file or directory of a path, or null when its repository is unknown. */
    public File fileOf(PathUrl path) throws ServiceException {
        RepositoryInfo r = repository(path.getRepositoryName());
        if (r == null) {
            return null;
        }
        return path.getPath().length() == 0 ? repositoryDir(r) : new File(repositoryDir(r), path.getPath());
    }

    /** The metadata object at a file of the folder tree, or null when there is none. */
    public LocalObject objectOf(File f) throws ServiceException {
        if (f == null || !f.exists()) {
            return null;
        }
        return f.isDirectory() ? new LocalFolder(this, f) : new LocalObject(this, f);
    }

    /** The object of an identifier: "<repository>/<path>", or the Id attribute of an item. */
    public LocalObject objectById(String id) throws ServiceException {
        int slash = id.indexOf('/');
        if (slash > 0) {
            RepositoryInfo r = repository(id.substring(0, slash));
            return r == null ? null : objectOf(new File(repositoryDir(r), id.substring(slash + 1)));
        }
        for (RepositoryInfo r : repositoryInfo()) {
            LocalObject o = findById(new LocalFolder(this, repositoryDir(r)), id);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    private LocalObject findById(LocalFolder folder, String id) throws ServiceException {
        for (Object o : folder.getChildren()) {
            LocalObject child = (LocalObject) o;
            if (id.equals(child.getAttributes().getProperty("Id"))) {
                return child;
            }
            if (child instanceof LocalFolder) {
                LocalObject found = findById((LocalFolder) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Repository name and path of a file of the folder tree. */
    public PathUrl pathOf(File f, String type) {
        File metadata = new File(_root, "metadata");
        String rel = metadata.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        PathUrl p = new PathUrl("SBIP://" + rel);
        p.setType(type);
        return p;
    }

    public Repository getReportRepository(String repositoryName) throws com.ralnoro.report.repository.RepositoryException {
        return getReportRepository(repositoryName, null);
    }

    /** The content server of the repository as the session of that person (null: unknown) sees it. */
    public Repository getReportRepository(String repositoryName, String user) throws com.ralnoro.report.repository.RepositoryException {
        try {
            RepositoryInfo r = repository(repositoryName);
            return r == null ? null : new LocalReportRepository(this, r.getName(), user);
        } catch (ServiceException e) {
            throw new com.ralnoro.report.repository.RepositoryException("Repository lookup failed", e);
        }
    }

    // ---- identities

    public File identityFile(String name, String type) {
        return new File(new File(_root, "identities"), name + "." + type);
    }

    public LocalIdentity person(String name) throws ServiceException {
        File f = identityFile(name, "Person");
        return f.isFile() ? new LocalIdentity(this, f) : null;
    }

    /** The identity whose Id is the given one (type "Person" or "IdentityGroup"), or null. */
    public LocalIdentity identityById(String id, String type) throws ServiceException {
        File[] files = new File(_root, "identities").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith("." + type) && id.equals(load(f).getProperty("Id"))) {
                    return new LocalIdentity(this, f);
                }
            }
        }
        return null;
    }

    public List<LocalIdentity> identities(String type) throws ServiceException {
        List<LocalIdentity> rval = new ArrayList<LocalIdentity>();
        File[] files = new File(_root, "identities").listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (f.getName().endsWith("." + type)) {
                    rval.add(new LocalIdentity(this, f));
                }
            }
        }
        return rval;
    }

    /** The names of the groups the identity is a member of, directly or through other groups. */
    public java.util.Set<String> groupsOf(String type, String name) throws ServiceException {
        java.util.Set<String> rval = new java.util.TreeSet<String>();
        java.util.Deque<String> todo = new java.util.ArrayDeque<String>();
        todo.add(type + ":" + name);
        while (!todo.isEmpty()) {
            String member = todo.remove();
            for (LocalIdentity g : identities("IdentityGroup")) {
                for (String m : load(identityFile(g.getName(), "IdentityGroup")).getProperty("Members", "").split(",")) {
                    if (m.trim().equals(member) && rval.add(g.getName())) {
                        todo.add("IdentityGroup:" + g.getName());
                    }
                }
            }
        }
        return rval;
    }

    /** The person name of a logon id (the id itself when it names a person). */
    public String personOfUser(String userId) throws ServiceException {
        String person = users().getProperty(userId + ".person");
        return person != null ? person : userId;
    }

    /** A new identifier for an object made here. */
    public static String newId() {
        return "L" + Long.toHexString(System.nanoTime()).toUpperCase();
    }

    // ---- lookup service records

    public File lookupFile(String delegate) {
        return new File(new File(_root, "lookup"), delegate + ".properties");
    }
}

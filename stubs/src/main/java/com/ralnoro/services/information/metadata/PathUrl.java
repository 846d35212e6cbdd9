// Stand-in for the maker's platform class com.ralnoro.services.information.metadata.PathUrl: the
// path of a metadata object, written SBIP://<repository>/<folder>/.../<name>(<Type>).
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

public class PathUrl implements Cloneable {
    private static final String SCHEME = "SBIP://";

    private String _repository;
    private String _path;
    private String _type;

    public PathUrl(String url) {
        if (url == null || !url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            throw new IllegalArgumentException("Not an SBIP path: " + url);
        }
        String rest = url.substring(SCHEME.length());
        if (rest.endsWith(")") && rest.lastIndexOf('(') > 0) {
            int open = rest.lastIndexOf('(');
            _type = rest.substring(open + 1, rest.length() - 1);
            rest = rest.substring(0, open);
        }
        int slash = rest.indexOf('/');
        _repository = slash < 0 ? rest : rest.substring(0, slash);
        _path = slash < 0 ? "" : trimSlashes(rest.substring(slash + 1));
    }

    /** The path of the child folder of the given name. */
    public PathUrl(PathUrl folder, String childName) {
        _repository = folder._repository;
        _path = folder._path.length() == 0 ? childName : folder._path + "/" + childName;
        _type = "Folder";
    }

    /**
     * The path as the given server names it. Here every server is this process's own, which reads
     * the older forms as they are: nothing to convert, the same path is handed back.
     */
    public static PathUrl newPathUrlFromExistingUrl(ServerInterface server, PathUrl url) {
        return url;
    }

    private static String trimSlashes(String s) {
        int b = 0;
        int e = s.length();
        while (b < e && s.charAt(b) == '/') {
            b++;
        }
        while (e > b && s.charAt(e - 1) == '/') {
            e--;
        }
        return s.substring(b, e);
    }

    public String getRepositoryName() {
        return _repository;
    }

    /** The folders and name below the repository, separated by "/". */
    public String getPath() {
        return _path;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    /** The last segment of the path. */
    public String getName() {
        int slash = _path.lastIndexOf('/');
        return slash < 0 ? _path : _path.substring(slash + 1);
    }

    public void setName(String name) {
        int slash = _path.lastIndexOf('/');
        _path = slash < 0 ? name : _path.substring(0, slash + 1) + name;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(SCHEME).append(_repository);
        if (_path.length() > 0) {
            sb.append('/').append(_path);
        }
        if (_type != null && _type.length() > 0) {
            sb.append('(').append(_type).append(')');
        }
        return sb.toString();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof PathUrl && o.toString().equals(toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /** The name of the repository (as getRepositoryName). */
    public String getRepository() {
        return _repository;
    }

    /** The path of an absolute folder path ("/folder/.../name") of the server's foundation repository. */
    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath)
            throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        return new PathUrl(SCHEME + server.getFoundationRepository().getName() + "/" + trimSlashes(absolutePath));
    }
}

/*
 * Holds login values, resolves a logical server through directory lookups, and opens a workspace
 * whose result package is stored as a "Transport" data object. run calls findLogicalName, then
 * getServerProperties, then getLoginProperties, then the workspace factory. While in the LDAP
 * stage, getServerProperties binds the shared _qdldap session and fills the _servers cache once.
 * getArchivePath caches _archivePath, and getStage keeps reporting LDAP until both are set.
 * getServers lists hosts for the login prompt and builds _serverMap, which findLogicalName needs
 * to choose a server other than the first logical name.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkLogin;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.retrieve.iom.IOMResultPackage;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implementing AtkLogin lets ReferenceLoginPrompt.ok write the host, user and password typed by
 * the user back into this command, while modelChanged reads getServers and getStage to fill the
 * dialog.
 */
public class SPKByReferenceCmd extends AtkCmd implements AtkLogin {
	
	/**
	 * Keys into _login; USER_NAME and PASSWORD are also written into the server properties handed
	 * to the workspace factory in run.
	 */
	protected static final String HOST = "host";
	protected static final String PROTOCOL = "protocol";
	protected static final String PORT = "port";
	protected static final String USER_NAME = "userName";
	protected static final String PASSWORD = "password";
	protected static final String PROMPT = "prompt";
	
    /**
     * Values are kept as strings, and a null setter argument removes the key, so every getter
     * returns null rather than an empty string when unset.
     */
    private Properties _login;
    /**
     * Order matters: index 0 is the fallback when no host map exists, and _currentServer indexes
     * this array.
     */
    private String[] _logicalNames;
    /**
     * Maps each logical name to a Vector of directory SearchResult entries; it stays null until
     * the first successful LDAP-stage lookup finds at least one entry.
     */
    private Hashtable _servers;
    private int _currentServer = 0;
    /**
     * Position within the chosen logical name's entry Vector; run passes it to both property
     * lookups so they read the same entry.
     */
    private int _currentIndex = 0;
    /**
     * Maps each entry's domain name to its logical name; built only by getServers.
     */
    private Hashtable _serverMap;
    private String _archivePath;
    private String _ldapURL;
    /**
     * Directory session shared by every lookup after the first LDAP-stage login; while it is null,
     * getServerProperties uses empty credentials.
     */
    private QDLDAP _qdldap;

    public SPKByReferenceCmd() {
        _login = new Properties();
    }

    public String getHost() {
        return (String) _login.get(HOST);
    }

    /**
     * Sets the host.
     *
     * @param host java.lang.String
     */
    public void setHost(String host) {
        if (host == null) {
            _login.remove(HOST);
        } else {
            _login.put(HOST, host);
        }
    }

    public String getProtocol() {
        return (String) _login.get(PROTOCOL);
    }

    /**
     * Sets the protocol.
     *
     * @param protocol java.lang.String
     */
    public void setProtocol(String protocol) {
        if (protocol == null) {
            _login.remove(PROTOCOL);
        } else {
            _login.put(PROTOCOL, protocol);
        }
    }

    /**
     * The port is stored as text; a missing key makes parseInt throw on null and unparsable text
     * throws too, so both return -1, e.g. "abc" gives -1.
     */
    public int getPort() {
        try {
            String port = (String) _login.get(PORT);
            return Integer.parseInt(port);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Sets the port.
     *
     * @param port int
     */
    public void setPort(int port) {
        // -1 clears the key, matching the value getPort reports when no port is stored.
        if (port == -1) {
            _login.remove(PORT);
        } else {
            _login.put(PORT, port + "");
        }
    }

    public String getUser() {
        return (String) _login.get(USER_NAME);
    }

    /**
     * Sets the user name.
     *
     * @param user java.lang.String
     */
    public void setUser(String user) {
        if (user == null) {
            _login.remove(USER_NAME);
        } else {
            _login.put(USER_NAME, user);
        }
    }

    public String getPassword() {
        return (String) _login.get(PASSWORD);
    }

    /**
     * Sets the password.
     *
     * @param password java.lang.String
     */
    public void setPassword(String password) {
        if (password == null) {
            _login.remove(PASSWORD);
        } else {
            _login.put(PASSWORD, password);
        }
    }

    /**
     * An empty Vector leaves the names null rather than a zero-length array.
     */
    public void setSASLogicalServerNames(Vector servers) {
        if (servers.size() > 0) {
            _logicalNames = new String[servers.size()];
            servers.copyInto(_logicalNames);
        } else {
            _logicalNames = null;
        }
    }

    public void setLdapURL(String ldapURL) {
        this._ldapURL = ldapURL;
    }

    public void run() {
        try {
            String logicalName = findLogicalName();
            Properties serverProperties = getServerProperties(logicalName,
                    _currentIndex);
            Properties loginProperties = getLoginProperties(logicalName,
                    _currentIndex);
            // Attributes from the chosen directory entry override the stored credentials, and the
            // current values act as defaults when the attributes are absent.
            setUser(loginProperties.getProperty("sasloginname", getUser()));
            setPassword(loginProperties.getProperty("sasuserpassword",
                    getPassword()));
            // Done after the override so the workspace factory receives the final credentials.
            serverProperties.put(USER_NAME, getUser());
            serverProperties.put(PASSWORD, getPassword());
            try {
                WorkspaceFactory factory = new WorkspaceFactory();
                IWorkspace workspace = factory.createWorkspaceByServer(serverProperties);
                IOMResultPackage iom = new IOMResultPackage();
                iom.setWorkspace(workspace);
                iom.setTransportInformation(getArchivePath());
                AtkDataObject results = new AtkDataObject("Transport", AtkDataType.getType("Transport"));
                results.setValue(AtkDataKey.getKey("Transport"), iom);
                setResults(results);
                // Status 4 is set only after the results object holds the workspace package; any
                // exception in either block sets 16 instead.
                setStatus(4);

            } catch (Exception e) {
                e.printStackTrace();
                setStatus(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(16);
        }
    }

    /**
     * Resets both indices on every call. Without a host map it uses the first name. Otherwise it
     * maps the host to its logical name and finds that name's position, which stays 0 when there
     * is no match. It then scans that name's entries for one whose domain name equals the host.
     * Example: names {"A","B"}, host "h2" mapped to "B", entries [h1,h2] gives _currentServer 1
     * and _currentIndex 1.
     */
    private String findLogicalName() {
        _currentServer = 0;
        _currentIndex = 0;
        if (_serverMap == null) {
            return _logicalNames[0];
        }
        String host = getHost();
        String logicalName = _serverMap.get(host).toString();
        int i;
        for (i = 0; i < _logicalNames.length; i++) {
            if (_logicalNames[i].equals(logicalName)) {
            	_currentServer = i;
            	break;
            }
        }
        logicalName = _logicalNames[_currentServer];
    	Vector v = (Vector) _servers.get(logicalName);
        for (i = 0; i < v.size(); i++) {
            SearchResult result = (SearchResult) v.elementAt(i);
            String value = _qdldap.getProperty((DirContext) result.getObject(),
                    "sasdomainname");
            if (value.equals(host)) {
            	_currentIndex = i;
            	break;
            }
        }
        return logicalName;
    }
    
    /**
     * Null or empty users are returned unchanged. Otherwise it binds with empty credentials,
     * searches by uid and returns the distinguished name of the first match; no match throws.
     */
    private String authenticateUser(String user) {
    	if (user == null || user.equals("")) return user;
        QDLDAP qdldap = new QDLDAP(getBaseURL());
        qdldap.login("", "", getBase());
        Enumeration enumm = qdldap.search("uid=" + escapeFilterValue(user));
        if (!enumm.hasMoreElements()) throw new RuntimeException("Invaid user");
        SearchResult result = (SearchResult) enumm.nextElement();
        return result.getName();
    }

    /**
     * Escapes the characters that carry meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        // Replaces each filter metacharacter with a backslash and its two-digit hex code, e.g.
        // "a*(b)" becomes "a\2a\28b\29".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                buffer.append("\\5c");
                break;
            case '*':
                buffer.append("\\2a");
                break;
            case '(':
                buffer.append("\\28");
                break;
            case ')':
                buffer.append("\\29");
                break;
            case '\0':
                buffer.append("\\00");
                break;
            default:
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Reads _servers and _qdldap as filled by getServerProperties, so it must run after that
     * method, as run orders it.
     */
    private Properties getLoginProperties(String logicalServerName, int index) {
        Vector v;
        SearchResult result;
    	v = (Vector) _servers.get(logicalServerName);
        result = (SearchResult) v.elementAt(index);
        Properties properties = _qdldap.getProperties((DirContext) result
                .getObject());
        return properties;
    }

    private Properties getServerProperties(String logicalServerName, int index) {
        Enumeration enumm;

        // On the first pass _qdldap is null, so the bind uses empty credentials; the
        // username.length() checks below then keep that pass from showing dialogs.
        String username = _qdldap == null ? "" : getUser();
        String password = _qdldap == null ? "" : getPassword();

        // Directory work happens only in the LDAP stage; in the IOM stage the cached _servers and
        // _qdldap are reused as they are.
        if ("LDAP".equals(getStage())) {
            if (_qdldap == null) {
                _qdldap = new QDLDAP();
                // The host becomes the directory server's host, which the prompt then shows as the
                // only server.
                setHost(getLDAPHost());
            }

            username = authenticateUser(username);
    		if (!_qdldap.login(getBaseURL(), username, password, getBase())) {
                if (username.length() > 0) {
                    displayMessage("Cannot login to " + getHost() + " as "
                            + getUser() + "\nCheck username/password.");
                }
    			throw new RuntimeException("Cannot login with username: "
                        + username);
    		}

            // Built once per command: one search per logical name, and names whose search finds
            // nothing get no key.
            if (_servers == null) {
                _servers = new Hashtable();
                for (int i = 0; i < _logicalNames.length; i++) {
                    String filter = QDLDAP.and("sasLogicalName="
                            + _logicalNames[i], "ObjectClass=sasserver");
                    enumm = _qdldap.search(filter);
                    Vector v = null;
                    while (enumm.hasMoreElements()) {
                        v = (Vector) _servers.get(_logicalNames[i]);
                        if (v == null) {
                            v = new Vector();
                            _servers.put(_logicalNames[i], v);
                        }
                        v.addElement(enumm.nextElement());
                    }
                }
                // An empty map collapses to null so getStage keeps reporting LDAP and a later run
                // searches again.
                _servers = _servers.size() == 0 ? null : _servers;
                if (_servers == null) {
                    if (username.length() > 0) {
                        displayMessage("Cannot access SAS servers in LDAP as "
                                + getUser() + "\nCheck username/password.");
                        System.out.println("Cannot access servers username: "
                                + username);
                    }
                    throw new RuntimeException(
                            "Cannot access servers username: " + username);
                }
                // Called here so the archive path is resolved and cached before the stage can
                // switch to IOM.
                if (getArchivePath() == null) {
                    if (username.length() > 0) {
                        displayMessage("Cannot access SAS archive path in LDAP as "
                                + getUser() + "\nCheck username/password.");
                        System.out
                                .println("Cannot access archivePath username: "
                                        + username);
                    }
                    throw new RuntimeException(
                            "Cannot access archivePath username: " + username);
                }
            }
            
            // The requested name may be absent even when other names were found, because keys
            // exist only for searches that returned entries.
            if (_servers.get(logicalServerName) == null) {
                if (username.length() > 0) {
                    displayMessage("Cannot access SAS server, "
                            + logicalServerName + " in LDAP as " + getUser()
                            + "\nCheck username/password.");
                    System.out.println("Cannot access server "
                            + logicalServerName);
                }
                throw new RuntimeException("Cannot access server "
                        + logicalServerName);
            }

        }
        // Copies only the attributes listed by LDAPKeys, renamed to workspace factory keys;
        // attributes absent from the entry are skipped.
        Vector v = (Vector) _servers.get(logicalServerName);
        SearchResult result = (SearchResult) v.elementAt(index);
        Properties properties = _qdldap.getProperties((DirContext) result.getObject());
        Properties serverProperties = new Properties();
        enumm = WorkspaceFactoryKeys.LDAPKeys();
        while (enumm.hasMoreElements()) {
            String key = enumm.nextElement().toString();
            Object value = properties.getProperty(key);
            if (value != null) {
                key = WorkspaceFactoryKeys.toWorkspaceFactoryKey(key);
                serverProperties.put(key, value);
            }
        }
        return serverProperties;
    }

    public String getStage() {
        return _servers == null || _archivePath == null ? "LDAP" : "IOM";
    }

    /**
     * Before servers are known, it offers just the directory host. Afterwards it lists every
     * entry's domain name and rebuilds _serverMap. A domain name shared by two logical names
     * appears twice in the list, but the map keeps only the last one seen. The order follows
     * Hashtable key order.
     */
    public Enumeration getServers() {
        Vector servers = new Vector();
        if (_servers == null) {
            servers.addElement(getLDAPHost());
        } else {
            Enumeration enumm = _servers.keys();
            _serverMap = new Hashtable();
            while (enumm.hasMoreElements()) {
                Object key = enumm.nextElement();
                Vector v = (Vector) _servers.get(key);
                for (int i = 0; i < v.size(); i++) {
                    SearchResult result = (SearchResult) v.elementAt(i);
                    String value = _qdldap.getProperty((DirContext) result.getObject(),
                            "sasdomainname");
                    _serverMap.put(value, key);
                    servers.addElement(value);
                }
            }
        }
        return servers.elements();
    }

    private String getLDAPHost() {
        QDLDAP qdldap = new QDLDAP(_ldapURL);
        String host = qdldap.getProviderUrl();
        int offset = host.indexOf("//");
        offset = offset == -1 ? host.length() : offset + "//".length();
        offset = Math.min(offset, host.length());
        return host.substring(offset);
    }

    /**
     * Keeps the part of the DN after the last match of the marker in the loop, taken from the DN
     * in its original case. With no match, the upper-cased DN is returned.
     */
    private String getBase() {
        QDLDAP qdldap = new QDLDAP(_ldapURL);
        int offset = 0;
        int start = 0;
        String dn = qdldap.getDN().toUpperCase();
        while ((offset = dn.indexOf("CN=SAS,", start)) != -1)
            start = offset + "CN=SAS,".length();
        if (start > 0) {
            dn = qdldap.getDN().substring(start);
        }
        return dn;
    }

    /**
     * Builds provider URL, port and base as "url:port/base", then returns the form QDLDAP gives
     * back after setLDAPUrl.
     */
    private String getBaseURL() {
        QDLDAP qdldap = new QDLDAP(_ldapURL);
        StringBuffer buffer = new StringBuffer();
        buffer.append(qdldap.getProviderUrl());
        buffer.append(':');
        buffer.append(qdldap.getPort());
        buffer.append('/');
        buffer.append(getBase());
        qdldap.setLDAPUrl(buffer.toString());
        return qdldap.getLDAPUrl();
    }
    
    /**
     * Reads two attribute values out of the configured URL, matching the markers
     * case-insensitively but cutting from the original text. It searches for the matching path
     * entry and joins its path and the archive name with "/" when the path contains one, else "\".
     * Example: "/data/arch" and "x" give "/data/arch/x". A missing marker returns null without
     * caching, so the next call tries again.
     */
    private String getArchivePath() {
        if (_archivePath != null) return _archivePath;
        QDLDAP qdldap = new QDLDAP(_ldapURL);
        String ldapUrl = qdldap.getLDAPUrl().toLowerCase();
        int offset = 0;
        int start = 0;
        offset = ldapUrl.indexOf("sasarchivepathcn=", start);
        if (offset == -1) return null;
        start = offset + "sasarchivepathcn=".length();
        offset = ldapUrl.indexOf(",", start);
        String sasArchivePathCn = qdldap.getLDAPUrl().substring(start, offset);
        start = 0;
        offset = ldapUrl.indexOf("sasarchivecn=", start);
        if (offset == -1) return null;
        start = offset + "sasarchivecn=".length();
        offset = ldapUrl.indexOf(",", start);
        String sasArchiveCn = qdldap.getLDAPUrl().substring(start, offset);
        String[] filters = {
                "ObjectClass=SasArchivePath",
                "SasArchivePathCn=" + sasArchivePathCn };
        String filter = QDLDAP.and(filters);
        String archivePath;
        Enumeration enumm = _qdldap.search(filter);
        archivePath = null;
        if (enumm.hasMoreElements()) {
            SearchResult result = (SearchResult) enumm.nextElement();
            String path = _qdldap.getProperty((DirContext) result.getObject(),
                    "saspath");
            String separator = path.indexOf("/") == -1 ? "\\" : "/";
            archivePath = path + separator + sasArchiveCn;
        }
        _archivePath = archivePath;
   	    return _archivePath;
    }

    /**
     * Each newline-separated line becomes one label in a single-column grid, shown in an error
     * dialog with no parent, titled with the current stage.
     */
    private void displayMessage(String message) {
        String title = "Login to " + getStage() + " Server";
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(message, "\n");
        while (st.hasMoreTokens()) {
            v.addElement(new JLabel(st.nextToken()));
        }
        JPanel panel = new JPanel(new GridLayout(v.size(), 1));
        for (int i = 0; i < v.size(); i++) {
            panel.add((Component) v.elementAt(i));
        }
        JOptionPane.showMessageDialog(null, panel, title,
                JOptionPane.ERROR_MESSAGE);
    }

}

// Stand-in for the maker's platform class com.ralnoro.rmi.Connection: a connection to the
// maker's application server. Here the server runs in this process: the connection only hands
// out its class factory, which creates the server objects locally.
package com.ralnoro.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class Connection implements Serializable, Cloneable
{
    private transient Rocf classFactory;

    public Rocf getClassFactory()
    {
        if (classFactory == null)
            classFactory = new Rocf();
        return classFactory;
    }

    // Settings of the connection (parts 001/002): host, port, login, prompts, server command,
    // middleware host, profile, trace flags. Only this machine's local server answers.

    public static final String PERSISTEDNAME_DEFAULT = "Default";
    public static final String ARCHITECTURE = "architecture";

    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String COMMAND_PROMPT = "commandPrompt";
    public static final String USERNAME_PROMPT = "usernamePrompt";
    public static final String PASSWORD_PROMPT = "passwordPrompt";
    public static final String COMMAND = "command";
    public static final String FUNNEL_HOST = "funnelHost";
    public static final String PROFILE_NAME = "profileName";
    public static final String INITIAL_STATEMENT = "initialStatement";
    public static final String LOG_TRAP = "logTrap";
    public static final String TRACE_PROXY_CLIENT = "traceProxyClient";
    public static final String USE_RUNTIME_PARAMS = "useRuntimeParams";
    public static final String RUNTIME_PARAM_KEY_PREFIX = "runtimeParamKeyPrefix";

    private Properties properties = new Properties();
    private String persistedName;
    private transient boolean connected;

    public Connection()
    {
        properties.setProperty(HOST, "localhost");
        properties.setProperty(PORT, "5307");
        properties.setProperty(ARCHITECTURE, System.getProperty("os.name"));
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties p)
    {
        properties = new Properties();
        properties.putAll(p);
    }

    public String getString(String key)
    {
        String v = properties.getProperty(key);
        return v == null || v.length() == 0 ? null : v;
    }

    public void setString(String key, String value)
    {
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
    }

    private boolean getFlag(String key)
    {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    public String getPersistedName()
    {
        return persistedName;
    }

    public void setPersistedName(String name)
    {
        persistedName = name;
    }

    public String getHost()
    {
        return getString(HOST);
    }

    public void setHost(String host)
    {
        setString(HOST, host);
    }

    public int getPort()
    {
        try
        {
            return Integer.parseInt(properties.getProperty(PORT, "0").trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getUsername()
    {
        return getString(USERNAME);
    }

    public String getPassword()
    {
        return getString(PASSWORD);
    }

    public String getCommandPrompt()
    {
        return getString(COMMAND_PROMPT);
    }

    public String getUsernamePrompt()
    {
        return getString(USERNAME_PROMPT);
    }

    public String getPasswordPrompt()
    {
        return getString(PASSWORD_PROMPT);
    }

    public String getCommand()
    {
        return getString(COMMAND);
    }

    /** A middleware ("funnel") host is used when one is named. */
    public boolean isFunnel()
    {
        return getString(FUNNEL_HOST) != null;
    }

    public String getFunnelHost()
    {
        return getString(FUNNEL_HOST);
    }

    /** A profile is used when one is named. */
    public boolean getUseProfile()
    {
        return getString(PROFILE_NAME) != null;
    }

    public String getProfileName()
    {
        return getString(PROFILE_NAME);
    }

    public String getInitialStatement()
    {
        return getString(INITIAL_STATEMENT);
    }

    public boolean isLogTrap()
    {
        return getFlag(LOG_TRAP);
    }

    public boolean isTraceProxyClient()
    {
        return getFlag(TRACE_PROXY_CLIENT);
    }

    public boolean getUseRuntimeParams()
    {
        return getFlag(USE_RUNTIME_PARAMS);
    }

    public String getRuntimeParamKeyPrefix()
    {
        String p = getString(RUNTIME_PARAM_KEY_PREFIX);
        return p == null ? "connection." : p;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /** Opens the connection: only a host on this machine (the local server stand-in) answers. */
    public void connect() throws IOException
    {
        if (connected)
            return;
        String host = getHost();
        if (host != null && !host.equalsIgnoreCase("localhost") && !host.equals("127.0.0.1")
                && !host.equalsIgnoreCase(java.net.InetAddress.getLocalHost().getHostName()))
            throw new IOException(RB.getResources().getString("Connection.noServer.txt").replace("{0}", host));
        connected = true;
    }

    public void stop()
    {
        connected = false;
    }

    public Object clone()
    {
        Connection c = new Connection();
        c.setProperties(properties);
        c.persistedName = persistedName;
        return c;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Connection))
            return false;
        Connection c = (Connection) o;
        return properties.equals(c.properties) && com.ralnoro.util.Util.equal(persistedName, c.persistedName);
    }

    public int hashCode()
    {
        return properties.hashCode();
    }

    public String toString()
    {
        return persistedName != null ? persistedName : getHost() + ":" + getPort();
    }
}

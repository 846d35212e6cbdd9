// Stand-in for the maker's platform class com.ralnoro.metadata.MdObjectFactory: the factory of
// metadata object stores. No metadata server can be had here, so no store can be made.
package com.ralnoro.metadata;

public class MdObjectFactory implements MdFactory
{
    private static final MdObjectFactory INSTANCE = new MdObjectFactory();

    private boolean debug;

    private boolean loggingEnabled;

    public static MdFactory getInstance()
    {
        return INSTANCE;
    }

    public static MdObjectStore createObjectStore() throws MdException
    {
        throw new MdException("No metadata server is available.");
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setLoggingEnabled(boolean enabled)
    {
        this.loggingEnabled = enabled;
    }
}

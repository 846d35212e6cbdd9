package com.ralnoro.apps.citation.config;

/**
 * Gives the build information of the application (release, build date, product name). The data
 * are read once, from the web root's build information file, on first use.
 */
public final class BuildDataFactory
{
    private static BuildDataInterface _provider = null;

    private BuildDataFactory()
    {
    }

    public static synchronized BuildDataInterface getBuildDataProvider()
    {
        if (_provider == null)
        {
            _provider = new BuildDataImpl();
        }
        return _provider;
    }
}

/*
 * Lazily creates one process-wide holder that forwards status, startup and shutdown to a
 * LocalServices instance.
 */
package com.ralnoro.apps.citationmigration.dataexploration.pfs;

public class PlatformServicesFacade
{
    private ServicesInterface services = new LocalServices();
    private static volatile PlatformServicesFacade instance;

    private PlatformServicesFacade()
    {
    }

    public static PlatformServicesFacade theInstance()
    {
        if (null == instance)
        {
            // The volatile field lets the unsynchronized first check see a fully built instance.
            synchronized(PlatformServicesFacade.class)
            {
                if (null == instance)
                {
                    instance = new PlatformServicesFacade();
                }
            }
        }
        return instance;
    }

    public boolean isDeployed()
    {
        return services.isDeployed();
    }

    /**
     * Concurrent callers run startup one at a time, and the deployed check in LocalServices makes
     * repeated calls no-ops.
     */
    public synchronized void startup()
    {
        services.startup();
    }

    public void shutdown()
    {
        services.shutdown();
    }
}

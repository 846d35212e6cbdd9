/*
 * Contract the facade uses to check, start and stop platform services.
 */
package com.ralnoro.apps.citationmigration.dataexploration.pfs;

public interface ServicesInterface
{
    boolean isDeployed();
    void startup();
    void shutdown();
}

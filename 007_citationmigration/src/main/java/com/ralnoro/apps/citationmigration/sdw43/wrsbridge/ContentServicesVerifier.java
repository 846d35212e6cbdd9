/*
 * Checks that the content services respond by raising a PFS, opening one session as the admin user
 * and tearing the PFS down again. The constructor loads and validates the bootstrap properties,
 * raisePFSAndVerifyContentServices runs the raise, session and destroy sequence, and main wraps it
 * with start and completion messages and an exit code of 0 or 1.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.model.upgrade.UpgraderBase;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;

/**
 * Raises a PFS and creates a session to verify that the content services
 * are available.
 */
public class ContentServicesVerifier extends UpgraderBridgeBase
{

    public ContentServicesVerifier() throws IllegalStateException
    {
        super();
        
        setKeyProperties(new WRSBootstrapProperties());
        // Throws IllegalStateException listing each missing required property, so a badly
        // configured run fails before any PFS is raised.
        getKeyProperties().sanityCheck();
    }

    public synchronized void raisePFSAndVerifyContentServices(
            final String adminUser, final String adminPassword) throws Exception
    {
        try
        {
            // nothing really to do, but create a session to verify that
            // content service is up.
            raisePFS();
            new UpgraderBase(adminUser, adminPassword).createSession(true);
        }
        finally
        {
            // Runs even when raisePFS or createSession throws, so a partly raised PFS is still
            // destroyed while the exception still reaches main.
            destroyPFS();
        }
    }


    public static void main(final String[] args)
    {
        int exitCode = 0;
        try
        {
            String message = SDWL10N.getString("wrs.verifying.content.server.txt");
            SDWLogger.log(SDWLogger.INFO, message);

            // These credentials come straight from system properties, not from the key properties
            // the constructor loaded.
            new ContentServicesVerifier().raisePFSAndVerifyContentServices(
                    System.getProperty("server.admin.userid"), 
                    System.getProperty("server.admin.password"));
        }
        catch (Throwable t)
        {
            SDWLogger.log(SDWLogger.ERROR, t);
            exitCode = 1;
        }
        finally
        {
            String message = SDWL10N.getString("wrs.verifying.content.server.complete.txt");
            int logLevel = SDWLogger.INFO;
            if (exitCode != 0)
            {
                logLevel = SDWLogger.ERROR;
                message = SDWL10N.getString("wrs.verifying.content.server.complete.error.txt");
            }
            SDWLogger.log(logLevel, message);
            
            if ( isExitAllowed() )
            {
                SDWCommonUtils.doSystemExit(exitCode);
            }
        }
    }

}

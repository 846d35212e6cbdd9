package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.MigrationPFSHelper;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Common methods to operate within a ROM server space.
 */
class UpgraderBridgeBase
{
    private static final String FORCE_DEBUG_PROP_NAME = "wrs.debug";
    /**
     * Static and shared by every bridge in the JVM: turning it off suppresses System.exit in the
     * mains that consult it.
     */
    private static boolean _exitAllowed = true;
    private WRSBootstrapProperties  _keyProperties;

    /**
     * Raises the PFS: shares the logging configuration, initializes the PFS
     * with the key properties, bootstraps the citation code and adjusts
     * the log levels.
     */
    protected void raisePFS() 
            throws ServiceException, RemoteException, SDWContentServerDownException
    {
        // Runs before initPFS so that any logging setup is in place before the PFS starts.
        shareConfigWithLoggingService();
        
        // disable key user action logging
        System.setProperty("sas.wrs.keyUserActionLog.disabled", "true");
        
        // The system property above is already set when initPFS and the bootstrap run.
        MigrationPFSHelper.instance().initPFS(
                getKeyProperties().getOmrHost(), getKeyProperties().getOmrPort(), 
                getKeyProperties().getAdminUid(), getKeyProperties().getAdminPw());

        Bootstrap.initFromCitationMigration();
        
        // Runs last so that the log priority overrides are applied after the PFS and bootstrap are
        // up.
        adjustLog();
    }

    /**
     * Placeholder for where overriding the path to the PFS logging
     * configuration file would be set up.
     */
    void shareConfigWithLoggingService()
    {
        String loggingConfigUrl = getKeyProperties().getLoggingConfigUrl();
        if ( SDWCommonUtils.isNotEmpty(loggingConfigUrl) )
        {
            // intentionally left empty
        }
    }

    /**
     * Called from finally blocks, including after a raisePFS that failed partway.
     */
    protected void destroyPFS()
    {
        MigrationPFSHelper.instance().destroyPFS();
    }

    protected void setKeyProperties(final WRSBootstrapProperties keyProperties)
    {
        _keyProperties = keyProperties;
    }

    protected WRSBootstrapProperties getKeyProperties()
    {
        return _keyProperties;
    }
    
    protected void adjustLog()
    {
        String debugStr = System.getProperty(FORCE_DEBUG_PROP_NAME);
        // An unset wrs.debug property means false, so normal runs take the quieter branch.
        boolean setDebug = SDWCommonUtils.asBool(debugStr, false);
        if ( setDebug )
        {
            LogHelper.overrideContextPriority("com.ralnoro.apps.citation", Log.DEBUG);
            System.out.println("\n*\n* SPECIAL DEBUG LOGGING REQUESTED.\n*\n*");
        }
        else
        {
            // The whole citation package is set to WARN, but the upgrade subpackage stays at INFO
            // so upgrader progress is still logged.
            LogHelper.overrideContextPriority("com.ralnoro.apps.citation", Log.WARN);
            LogHelper.overrideContextPriority("com.ralnoro.apps.citation.model.upgrade", Log.INFO);
        }
    }

    protected static boolean isExitAllowed()
    {
        return _exitAllowed;
    }

    public static void setExitAllowed(final boolean exitAllowed)
    {
        _exitAllowed = exitAllowed;
    }
}

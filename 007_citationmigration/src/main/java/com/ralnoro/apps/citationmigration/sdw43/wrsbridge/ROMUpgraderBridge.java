/*
 * Upgrades reports to the ROM model from the command line. main first requires the deployable-root
 * system property, points the resource manager at that folder and registers the CSS schemes named
 * in its properties, then builds the bridge, whose constructor validates the bootstrap properties.
 * raisePFSAndUpgradeROMs runs a ROMUpgrader with the admin credentials between raisePFS and
 * destroyPFS and logs its timing description on success. Any Throwable gives exit code 1,
 * otherwise 0.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.model.upgrade.ROMUpgrader;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWPropertyManager;
import com.ralnoro.apps.citationmigration.common.SDWResourceManager;
import com.ralnoro.apps.citationmigration.common.SDWTime;
import com.ralnoro.report.models.util.StyleUtils;
import com.ralnoro.services.ServiceException;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Raises a PFS and upgrades the reports to the ROM model.
 */
public class ROMUpgraderBridge extends UpgraderBridgeBase
{

    public ROMUpgraderBridge() throws IllegalStateException
    {
        super();
        
        setKeyProperties(new WRSBootstrapProperties());
        getKeyProperties().sanityCheck();
    }

    public synchronized void raisePFSAndUpgradeROMs() 
            throws ServiceException, RemoteException, SDWContentServerDownException
    {
        String desc = SDWL10N.getString("reportUpgraded.txt");
        SDWTime reportUpgradeTime = new SDWTime(desc);
        try
        {
            raisePFS();
            doTheUpgrade();
            // Skipped if raisePFS or the upgrade throws; the exception then passes to main after
            // destroyPFS has run.
            SDWLogger.log(SDWLogger.INFO, reportUpgradeTime.toString());
        }
        finally
        {
            destroyPFS();
        }
    }

    private void doTheUpgrade()
    {
        ROMUpgrader romUpgrader = new ROMUpgrader(
                getKeyProperties().getAdminUid(), 
                getKeyProperties().getAdminPw());
        
        SDWLogger.log(SDWLogger.DEBUG, romUpgrader.toString());
        // Only an exception thrown from here makes main exit with 1.
        romUpgrader.doTheUpgrade();
    }

    @SuppressWarnings("deprecation")
	public static void main(final String[] args)
    {
        int exitCode = 0;
        
        try
        {
            // the deployable root is needed to register the existing css schemes
            String propName = "wrs.romupgrader.deployable.root";
            String deployableRoot = System.getProperty(propName);
            // Both an unset and an empty property are rejected, which main turns into exit code 1
            // before any PFS is raised.
            if ( null == deployableRoot || deployableRoot.length() == 0 )
            {
                throw new IllegalStateException("System property (" + propName + ") needs to be set, and point to the folder containing WEB-INF/");
            }

            File root = new File(deployableRoot);
            // Runs before the bridge is constructed, so the schemes are registered before the PFS
            // exists.
            processLocalProperties(root);
            
            String message = SDWL10N.getString("upgrade.reports.started.txt");
            SDWLogger.log(SDWLogger.INFO, message);
            new ROMUpgraderBridge().raisePFSAndUpgradeROMs();            
        }
        catch (Throwable t)
        {
            SDWLogger.log(SDWLogger.ERROR, t);
            exitCode = 1;
        }
        finally
        {
            String message = SDWL10N.getString("upgrade.reports.finished.txt");
            SDWLogger.log(SDWLogger.INFO, message);

            if ( isExitAllowed() )
            {
                SDWCommonUtils.doSystemExit(exitCode);
            }
        }
    }

    private static void processLocalProperties(final File root)
    {
        SDWResourceManager.setFileBasedResourceManager(root);
        // Called after the resource manager is rooted at the deployable folder and before the CSS
        // list is read from the property manager.
        SDWPropertyManager.instance();
        // register the schemes of each configured css file
        @SuppressWarnings("deprecation")
		String [] cssPath = SDWPropertyManager.getCommaDelimitedProperty("sas.wrs.style.css");
        // Each entry of the comma-delimited value gets one registration call, so a value naming
        // two files registers two schemes.
        for ( String css : cssPath )
        {
            SDWLogger.log(SDWLogger.DEBUG, "registering schemes for " + css);
            StyleUtils.loadDefaultCustomCssScheme(css);
        }
    }
}

/*
 * Repairs the scheduling user credentials by running a SchedulingUserCredentialUpgrader inside a
 * temporarily raised PFS. The constructor loads and validates the bootstrap properties;
 * raisePFSAndRepairSchedulingUserCredentials brackets doTheUpgrade between raisePFS and destroyPFS
 * and logs its timing description on success. doTheUpgrade maps the returned Status to a log
 * message, and main logs start and finish and exits with 0, or with 1 when anything thrown reached
 * it.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWTime;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Repairs the scheduling user credentials of the reports.
 */
public class SchedulingUserCredentialsRepairBridge extends UpgraderBridgeBase
{
    public SchedulingUserCredentialsRepairBridge() throws IllegalStateException
    {
        super();
        
        setKeyProperties(new WRSBootstrapProperties());
        getKeyProperties().sanityCheck();
    }

    public synchronized void raisePFSAndRepairSchedulingUserCredentials() 
            throws ServiceException, RemoteException, SDWContentServerDownException
    {
        String desc = SDWL10N.getString("wrs.scheduling.user.credentials.repaired.txt");
        SDWTime repairTime = new SDWTime(desc);
        try
        {
            raisePFS();
            // Must run while the PFS is up, since the upgrader's doTheUpgrade requires a logged-in
            // PFS; destroyPFS follows in the finally block even on failure.
            doTheUpgrade();
            SDWLogger.log(SDWLogger.INFO, repairTime.toString());
        }
        finally
        {
            destroyPFS();
        }
    }

    private void doTheUpgrade()
    {
        SchedulingUserCredentialUpgrader schedulingUserCredentialUpgrader = new SchedulingUserCredentialUpgrader(
                getKeyProperties().getAdminUid(), 
                getKeyProperties().getAdminPw());
        
        SDWLogger.log(SDWLogger.DEBUG, schedulingUserCredentialUpgrader.toString());
        SchedulingUserCredentialUpgrader.Status success = schedulingUserCredentialUpgrader.doTheUpgrade();
        // WARN and ERROR log summary lines while OK falls to the empty default; none of them
        // throws, so a WARN still ends main with exit code 0.
        switch (success)
        {
          case WARN:
             SDWLogger.log(SDWLogger.WARN, SDWL10N.getString("wrs.warningsDetected.txt"));
             break;
          case ERROR:
             SDWLogger.log(SDWLogger.ERROR, SDWL10N.getString("wrs.errorsDetected.txt"));
             break;
          
          default:
        }
    }

    public static void main(final String[] args)
    {
        int exitCode = 0;
        
        try
        {
            String message = SDWL10N.getString("wrs.scheduling.user.credentials.started.txt");
            SDWLogger.log(SDWLogger.INFO, message);
            new SchedulingUserCredentialsRepairBridge().raisePFSAndRepairSchedulingUserCredentials();            
        }
        catch (Throwable t)
        {
            SDWLogger.log(SDWLogger.ERROR, t);
            exitCode = 1;
        }
        finally
        {
            String message = SDWL10N.getString("wrs.scheduling.user.credentials.finished.txt");
            SDWLogger.log(SDWLogger.INFO, message);
            // When setExitAllowed(false) was called the process keeps running and main simply
            // returns.
            if ( isExitAllowed() )
            {
                SDWCommonUtils.doSystemExit(exitCode);
            }
        }
    }
}

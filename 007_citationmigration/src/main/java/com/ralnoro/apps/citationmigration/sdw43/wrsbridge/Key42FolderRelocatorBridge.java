/*
 * Moves the site-wide system folders by running a SystemFolderRelocator inside a temporarily
 * raised PFS. The constructor loads and validates the bootstrap properties,
 * raisePFSAndRelocateFolders brackets the work between raisePFS and destroyPFS, and doTheUpgrade
 * builds the relocator with the admin credentials and maps its integer result to log messages.
 * main logs start and finish and ends the process with 0, or with 1 when anything thrown reached
 * it.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.model.upgrade.SystemFolderRelocator;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWTime;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Relocates the site-wide system folders.
 *
 * @see SystemFolderRelocator
 */
public class Key42FolderRelocatorBridge extends UpgraderBridgeBase
{
    public Key42FolderRelocatorBridge() throws IllegalStateException
    {
        super();
        
        setKeyProperties(new WRSBootstrapProperties());
        // Fails with an IllegalStateException naming each missing required property, which main
        // turns into exit code 1.
        getKeyProperties().sanityCheck();
    }

    public synchronized void raisePFSAndRelocateFolders() 
            throws ServiceException, RemoteException, SDWContentServerDownException
    {
        String desc = SDWL10N.getString("wrsSystemFoldersMoved.txt");
        SDWTime relocationTime = new SDWTime(desc);
        try
        {
            raisePFS();
            doTheUpgrade();
            // Only reached when both steps finish without throwing; destroyPFS in the finally
            // block runs either way.
            SDWLogger.log(SDWLogger.INFO, relocationTime.toString());
        }
        finally
        {
            destroyPFS();
        }
    }

    private void doTheUpgrade()
    {
        SystemFolderRelocator agent = new SystemFolderRelocator(
                getKeyProperties().getAdminUid(), 
                getKeyProperties().getAdminPw());
        
        SDWLogger.log(SDWLogger.DEBUG, agent.toString());
        int success = agent.doTheUpgrade();
        // Result 1 logs a warning and 2 an error; any other value, such as 0, logs nothing, and no
        // case throws, so main still exits with 0.
        if ( success == 1 )
        {
            SDWLogger.log(SDWLogger.WARN, SDWL10N.getString("wrs.warningsDetected.txt"));
        }
        else if ( success == 2 )
        {
            SDWLogger.log(SDWLogger.ERROR, SDWL10N.getString("wrs.errorsDetected.txt"));
        }
    }

    public static void main(final String[] args)
    {
        int exitCode = 0;
        
        try
        {
            String message = SDWL10N.getString("system.folder.relocation.started.txt");
            SDWLogger.log(SDWLogger.INFO, message);
            new Key42FolderRelocatorBridge().raisePFSAndRelocateFolders();            
        }
        catch (Throwable t)
        {
            SDWLogger.log(SDWLogger.ERROR, t);
            // Any Throwable, including constructor failures and Errors, becomes exit code 1.
            exitCode = 1;
        }
        finally
        {
            String message = SDWL10N.getString("system.folder.relocation.finished.txt");
            SDWLogger.log(SDWLogger.INFO, message);
            // Logs the finished message at the same level whether or not the relocation failed.
            // The exit is skipped when setExitAllowed(false) was called, so main can run inside a
            // host JVM.
            if ( isExitAllowed() )
            {
                SDWCommonUtils.doSystemExit(exitCode);
            }
        }
    }

}

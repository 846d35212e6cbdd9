/*
 * Runs the schedule migration command in a fresh session as the admin user, turning any failure
 * into a WARN status instead of an exception.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.model.upgrade.UpgraderBase;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.command.MigrateSchedulesCmd;

public class SchedulingUserCredentialUpgrader extends UpgraderBase
{
    public enum Status { OK, WARN, ERROR }
    
    public SchedulingUserCredentialUpgrader(final String adminUid, final String adminPw)
    {
        super(adminUid,adminPw);
    }
    
    /**
     * Must be logged into a PFS before this can be called.
     */
    public Status doTheUpgrade()
    {    
       // Stays OK when the command completes and becomes WARN when session creation or the command
       // throws; ERROR is never produced here.
       Status rval = Status.OK;
       
       SessionScopeManager ssm = null;
       try
       {
          final boolean testMode = false;

          ssm = createSession(testMode);
          new MigrateSchedulesCmd().performCmd(ssm.getUserContext());
       }
       catch ( Throwable t ) 
       { 
          rval = Status.WARN;
          SDWLogger.log(SDWLogger.WARN,t); 
       }
       finally
       {
          // ssm stays null when createSession throws, so logoff happens only for a session that
          // was opened.
          if ( null != ssm )
          {
             ssm.logoff();
          }
       }
       return rval;
    }
}

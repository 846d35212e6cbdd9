package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;

import java.io.File;

/**
 *  This is a report scoped object used to notify components and libraries that it is no longer okay for
 *  them to continue.

 */
public class CancellationAgent implements CancellationInterface
{
    /**
     * The property is read once at class load. When it is unset, the file check is disabled.
     */
    private static final String DEBUG_FNAME_TO_FORCE_CANCEL = PropertyHelper.getProperty("wrs.cancellationAgent.debugFnameToForceCancel", null);
    
    /**
     *  Interface to associate abortion or progress reporting to.
     */
    private ProgressUpdateInterface _progress;
    private Log _log;
    private SessionScopeManager _session;
    /**
     * This defaults to false and, in this class, is only ever set to true.
     */
    private boolean _systemInitiatedCancel;
    
    /**
     *  Sole constructor.
     *  
     *  Uses the progressUpdateInterface for the report provided to handle abortion and progress comm.
     */
    public CancellationAgent(SessionScopeManager session)
    {
        // The session must be non-null. Progress and log are captured once at construction.
        _progress = session.getProgressUpdateInterface();
        _log = session.getLog(this);
        _session = session;
    }
    
    /**
     *  @see com.ralnoro.report.render.CancellationInterface#isCancelled()
     */
    public boolean isCancelled()
    {
        // Short-circuit order means the file system is touched only when neither the sticky flag
        // nor the progress interface reports a cancel.
        boolean result = _systemInitiatedCancel || _progress.isCancelled() || debugForcedCancel();
        if (result)
        {
            // This logs on every call that returns true, so repeated polling after a cancel logs
            // each time.
            _log.log(Log.WARN, _session.getL10N().getString("wrs.util.progress.user.cancelled.txt"), this);
        }
        return result;
    }
    
    /**
     *  @see com.ralnoro.report.render.CancellationInterface#throwIfCancelled()
     */
    public void throwIfCancelled()
      throws ReportCancelledException
    {
        if (isCancelled())
        {
            // This goes through isCancelled(), so it also logs and may consume the debug flag
            // file.
            throw new ReportCancelledException("User Cancelled Report Render");
        }
    }
    
    private boolean debugForcedCancel()
    {
        if (DEBUG_FNAME_TO_FORCE_CANCEL == null)
        {
            return false;
        }
        boolean result = false;
        try
        {
            File flag = new File(DEBUG_FNAME_TO_FORCE_CANCEL);
            // If exists() throws, result stays false.
            result = flag.exists();
            if (result)
            {
                File rename = new File(DEBUG_FNAME_TO_FORCE_CANCEL+"_completed");
                _log.log(Log.WARN, "** DEBUG FORCE CANCEL IN FORCE, Canceling current operation & Renaming 'flag' file to [", rename, "]");
                // Renaming, for example from "stop" to "stop_completed", makes one flag file
                // trigger a single cancel. The rename result is not checked.
                flag.renameTo(rename);
            }
        }
        catch (Exception e)
        {
            // If the rename throws after the file was found, the cancel still stands.
            _log.log(Log.WARN, "** DEBUG FORCE CANCEL PROBLEM: ", e);
        }
        return result;
    }
    
    /**
     *  Requests that the system initiate a self cancel status. Generally used for exceptional circumstances.
     * 
     *  A method like this should only be used for situations where the user is still on the system and has
     *  seen some error, but there is no reason to keep trying. This happens when some system service commits to
     *  be terminal for this interaction. These events have the following characteristics:
     *  
     *  NOTE: Data from this method should be considered opaque, it is here to help debug a transaction and is
     *        not to be tested for or used by user code.
     *        
     *  1. This is a sticky cancel. That is, once the method is called it remains set on the object.
     *  2. The cause of the initiation (line # of code) will be part of the message that is recorded for when it
     *     is noticed.
     *  3. There will not be a report to the user. It is already expected that something has happened that causeding it to be cancelled.
     *     Further, reporting this event to the user is usually only going to lead them in confusion about what
     *     is happening. Somewhat like a 'kill -9', the system will handle it and related components should
     *     know how to deal with the consequences, even if it means exceptions.
     */
    public void initiateCancellation()
    {
        // This is sticky because nothing in this class clears it.
        _systemInitiatedCancel = true;
        _log.logShortStackTrace(Log.ERROR, "**\n**\nDEBUG - initiateCancellation() "+this, 30);
    }
    
    /**
     *  This function accesses the report definition this thread is currently working on and provides information
     *  about its progress. This data is opaque to calling code and should only be used if intending to match
     *  it against another call to the same method. See NOTE in method initiateCancellation().
     */
    ProgressReport getThisThreadsProgressReport()
    {
        // This assumes the session's progress interface is a Transactions. Any other
        // implementation throws ClassCastException.
        return ((Transactions)_progress).getProgressReportByThread();
    }
    
    /**
     *  Returns the session that established this object.
     */
    SessionScopeManager getSession()
    {
        return _session;
    }
}

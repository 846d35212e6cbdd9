package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CancellationEnforcer discovers & interrupts hung threads that still hold
 * the report rendering lock after a cancellation.
 * 
 * This is tightly coupled to the inner workings of ThreadRegisteringLock.
 * 
 */

public class CancellationEnforcer
{
    // How long between initial probe and forceful shutdown of hung threads
    public enum LockEnum
    {
        /**
         * delayMsec applies only to the first pass; later passes use SECONDARY_WAIT_MSEC. Neither
         * constant sets an exclude package.
         */
        RENDER    (INITIAL_WAIT_MSEC, null),
        TEST_SUSPECT_CITATION (1100, null);

        private final String excludePackage;
        private final long delayMsec;

        LockEnum(long delayMsec, String excludedPackage)
        {
            this.delayMsec = delayMsec;
            this.excludePackage = excludedPackage;
        }

        public long getDelayMsec()
        {
            return delayMsec;
        }
    }

    private LockEnum _lockEnum; // the symbol for the lock & exclude name
    private SessionScopeManager _ssm; // the session we wish to check
    private Log _log;
    private ThreadRegisteringLock _lock; // our lock instance
    private ThreadRegisteringLockProbe _probe; // call-back to lock for its info

    // Number of seconds to wait before taking action.  Can be "0"
    // Defaults to 5 seconds to see if computes are actually hung.  
    private static final long INITIAL_WAIT_MSEC = 1000 * PropertyHelper.getPropertyAsInt("wrs.cancellationEnforcer.initialWaitSec", 5, 0, 8 * 60);

    // Whether to close query connectors when a hung thread is detected.
    private static final boolean _EMPLOY_QUERY_CONNECTOR_LOGOFF = PropertyHelper.getPropertyAsBool("wrs.cancellationEnforcer.logOffQueryConnector", false);

    // Interim delay, in seconds, between successive attempts to find a hung thread
    private static final long SECONDARY_WAIT_MSEC = 1000 * PropertyHelper.getPropertyAsInt("wrs.cancellationEnforcer.secondaryWaitSec", 5, 2, 60);

    // The maximum number of loops through the query cancellation algorithm.
    private static final int MAX_LOOP_COUNT = PropertyHelper.getPropertyAsInt("wrs.cancellationEnforcer.maxLoopCount", 5); 

    // The number of loops that should be executed before suspect threads (as
    // opposed to threads known to have not released on their own, meaning they are most
    // likely guilty) will receive interrupts.
    private static final int SUSPECTS_FREE_LOOP_COUNT = PropertyHelper.getPropertyAsInt("wrs.cancellationEnforcer.suspectsFreeLoopCount", 0); 
    
    // The number of loops that should be executed before self-reported
    // cancellation threads are interrupted as well.
    private static final int CANCELLATION_THREADS_FREE_LOOP_COUNT = PropertyHelper.getPropertyAsInt("wrs.cancellationEnforcer.cancellationThreadsFreeLoopCount", 2);

    public CancellationEnforcer(SessionScopeManager ssm,
                                LockEnum lockEnum)
    {
        _ssm = ssm;
        _lockEnum = lockEnum;
        _log = LogHelper.getLogWOSession(this);
    }


    /**
     * Grabs the report rendering lock and captures the initial state
     * of the threads registered with it.
     * 
     * Returns false if not worth enforcing, true if initiated.
     */
    public boolean initiate()
    {
        _log.log(Log.DEBUG, "enforcer initiated, no reason to be suspicious (yet)");
        // The enforcer takes the lock without registering itself on it.
        _lock = _ssm.getLocks().getReportRenderingLock_WithoutRegistration();

        _probe = new ThreadRegisteringLockProbe(_lock);

        // No initial state means there is nothing to compare later captures against, so
        // enforcement is not worth starting.
        if (! _probe.captureInitialState())
        {
            return false;
        }

        if (_log.willLog(Log.INFO))
        {
            _log.log(Log.INFO, "Enforcer watching SUSPICIOUS threads: ", _probe.getCapturedInitialState());
        }

        return true;
    }

    /**
     * The scanner uses _lock and _probe, which only initiate sets, so this must follow a call to
     * initiate that returned true.
     */
    public void enforceCancellation()
    {
        BackgroundScanner scanner = new BackgroundScanner();
        ThreadPool.instance().executeAsynchronously(scanner);
    }

   /**
    * Scans for hung threads in the background and interrupts them.
    */
    private class BackgroundScanner implements Runnable
    {

        public void run()
        {
            int numberSentToFiringSquad = 0;
            boolean haveTriedGentlePersuasion = false;
            
            // The probe is handed this scanner, and waitHopingPrimaryAlgorithmDoesTheJob waits on
            // this same object.
            _probe.initiateProbeInSeparateThread(this);

            try
            {
                // Each pass waits, recaptures, keeps threads seen in both captures, filters them,
                // then acts. The loop ends early once the lock holds no threads.
                for (int loopCount = 0; loopCount < MAX_LOOP_COUNT; loopCount++)
                {
                    // After moveSubsequentToInitial, this is the previous pass's capture rather
                    // than the one taken by initiate.
                    List<ThreadRegisteringLockProbe.ThreadStateInfo> initialInfos = _probe.getCapturedInitialState();
    
                    if (_lock.getThreadCount() == 0)
                    {
                        /*
                         * All the threads are gone, so there is nothing left to do.
                         */
                        _log.log(Log.INFO, "No suspicious/guilty threads remain.");
                        return;
                    }
    
                    _log.log(Log.DEBUG, "preparing to wait for lock probe... ", this);
    
                    waitHopingPrimaryAlgorithmDoesTheJob(loopCount);

                    /* by default, suspects are shot as well. */
                    boolean shootSuspectsToo = true;

                    if (_probe.getProbeSuccess())
                    {
                        // request that shooting 'suspects' be suppressed until later.
                        shootSuspectsToo = loopCount >= SUSPECTS_FREE_LOOP_COUNT;

                        _log.log(Log.INFO, "Probe noted success, shooting 'suspect' threads this pass == ", shootSuspectsToo, ". (always shoot 'known guilty' threads) ", this);
                    }
                    else
                    {
                        _log.log(Log.INFO, "...returned from wait WITHOUT probe success (yet). ", this);
                    }

                    _probe.captureSubsequentState();

                    List<ThreadRegisteringLockProbe.ThreadStateInfo> subsequentInfo = _probe.getCapturedSubsequentState();

                    // get a map of threads present both times, and make sure their stacks are still the same
    
                    Map initialThreads = new HashMap();

                    for ( ThreadRegisteringLockProbe.ThreadStateInfo info : initialInfos)
                    {
                        initialThreads.put(info.getThread(),info);
                    }
    
                    //
                    // Iterate over each subsequent thread and if it was also in the first pass'
                    // list, add it to the list of possible suspect threads
                    //
    
                    Map<Thread,ThreadRegisteringLockProbe.ThreadStateInfo> suspects = new HashMap<Thread,ThreadRegisteringLockProbe.ThreadStateInfo>();

                    for ( ThreadRegisteringLockProbe.ThreadStateInfo subsequent : subsequentInfo)
                    {
                        // Only threads present in both captures can be suspects.
                        if (initialThreads.containsKey(subsequent.getThread()))
                        {
                            suspects.put(subsequent.getThread(), subsequent);
                        }
                    }
    
                    /*
                     * Iterate over possible suspects and keep only those that are known
                     * guilty, or whose stacks are unchanged and contain a frame of a
                     * class beginning with "com.ralnoro.".  Otherwise, "drop" them from the list.
                     */
                    _log.log(Log.DEBUG, "Candidate suspects prior to suspicious stack analysis: ", suspects.keySet());
    
                    Iterator<Map.Entry<Thread,ThreadRegisteringLockProbe.ThreadStateInfo>> iter = suspects.entrySet().iterator();
                    
                    while (iter.hasNext())
                    {
                        ThreadRegisteringLockProbe.ThreadStateInfo suspectInfo = iter.next().getValue();
                        ThreadRegisteringLockProbe.ThreadStateInfo initialInfo = (ThreadRegisteringLockProbe.ThreadStateInfo) initialThreads.get(suspectInfo.getThread());
    
                        if (!stacksMatchAndLookSuspicious(suspectInfo, initialInfo, shootSuspectsToo))
                        {
                            iter.remove();
                        }
                    }
    
                    // See whether to add self-reported cancellation threads to the fray
                    if (loopCount >= CANCELLATION_THREADS_FREE_LOOP_COUNT)
                    {
                        for (Thread t : _lock.getSelfReportedCancellationThreads())
                        {
                            ThreadRegisteringLockProbe.ThreadStateInfo info = new ThreadRegisteringLockProbe.ThreadStateInfo(t,false);
                            _log.log(Log.INFO, " *** adding *** cancellation thread to those being interrupted: ", t, info.getStack());
                            suspects.put(t, info);
                        }
                    }
                    
                    // The first pass that finds any suspect only cancels the session's queries.
                    // Every later pass interrupts whatever suspects remain.
                    if (haveTriedGentlePersuasion)
                    {
                        numberSentToFiringSquad += suspects.size();
                        sendToFiringSquad(suspects.keySet());
                    }
                    else
                    {
                        if (suspects.size() > 0)
                        {
                            ReportUtil.cancelQueriesForSession(_log, _ssm);
                            haveTriedGentlePersuasion = true;
                        }
                    }
    
                    // The next pass compares against this capture, so a stack must stay unchanged
                    // across consecutive captures to keep a thread suspect.
                    _probe.moveSubsequentToInitial();
                }
            }
            finally
            {
                // No interrupts but queries cancelled means cleanup always runs. Interrupts issued
                // means cleanup runs only when the property is set. Neither means no action.
                if (numberSentToFiringSquad == 0)
                {
                    if (haveTriedGentlePersuasion)
                    {
                        _log.log(Log.INFO, "Suspicious threads were gently shut down");
                        _ssm.getQueryConnectorManager().specialCancellationCleanup();
                    }
                    else
                    {
                        _log.log(Log.INFO, "Suspicious threads were innocent, no action taken");
                    }
                }
                else
                {
                    _log.log(Log.INFO, "A total of ", numberSentToFiringSquad, " interrupts were issued");
                    if (_EMPLOY_QUERY_CONNECTOR_LOGOFF)
                    {
                        _ssm.getQueryConnectorManager().specialCancellationCleanup();
                    }
                }
            }
        }

        private void sendToFiringSquad(Set keySet)
        {
            try
            {
                Iterator iter = keySet.iterator();
                while (iter.hasNext())
                {
                    // A SecurityException ends the loop, so threads later in the set are not
                    // interrupted.
                    Thread t = (Thread) iter.next();
                    _log.log(Log.WARN, "INTERRUPTING potentially hung thread: ", t);
                    t.interrupt();
                }
            }
            catch (SecurityException e)
            {
                _log.log(Log.ERROR, "\n**\n**  SECURITY MANAGER PREVENTS INTERRUPTING POTENTIALLY HUNG THREAD(S)", keySet, e);
            }
        }

        private boolean stacksMatchAndLookSuspicious(ThreadRegisteringLockProbe.ThreadStateInfo suspectInfo, ThreadRegisteringLockProbe.ThreadStateInfo initialInfo, boolean shootSuspectsToo)
        {
            // Normally, stack traces MUST match.  However, if 
            // the thread is known to be guilty (ie. didn't release lock of its own accord),
            // take action immediately without further checks.

            boolean rval;

            // Known-guilty threads bypass both shootSuspectsToo and the stack comparison.
            if (suspectInfo.isKnownGuilty())
            {
                rval = true;
            }
            else
            {
                // Arrays.equals compares frame by frame, so any change in depth or in a frame
                // counts as progress and clears the thread.
                rval = (shootSuspectsToo &&
                        Arrays.equals(suspectInfo.getStack(), initialInfo.getStack()) &&
                        CancellationEnforcer.this.stackContainsSuspiciousLocation(suspectInfo.getStack()));
            }

            _log.log(Log.DEBUG, "stacksMatchAndLookSuspicious(): rval(", rval, "), suspectInfo(", suspectInfo, "), stack trace: ", suspectInfo.getStack());

            return rval;
        }

        // Give the primary algorithm a chance to "do the job": wait for
        // some amount of time for threads to release report rendering,
        // returning early once the probe notes success.
        private void waitHopingPrimaryAlgorithmDoesTheJob(int loopCount)
        {
            boolean initialPass = loopCount == 0;
            // With defaults, both budgets are 5000 ms.
            long maxDelayMsec = initialPass ? _lockEnum.delayMsec : SECONDARY_WAIT_MSEC;
            // The deadline is fixed before the sleep, so the sleep counts against the budget.
            long endTime = System.currentTimeMillis() + maxDelayMsec;

            try
            {
                // Loop 0 sleeps 0 ms, loop 1 sleeps 5000 ms, loop 2 sleeps 10000 ms. With
                // SECONDARY_WAIT_MSEC at 5000, remainingMsec is 0 or less from loop 1 on, so later
                // passes only sleep.
                long minSleepMsec = 1000 * (loopCount * 5);

                 // Wait for some amount of time without notification before proceeding.
                if (minSleepMsec > 0)
                {
                    Thread.sleep(minSleepMsec);
                }

                long remainingMsec = maxDelayMsec - minSleepMsec;
                
                // Now waiting for a notification on this object.
                // Wait should timeout and return for it to continue.

                synchronized(this) {
                    // Re-checked after every wake, so a spurious wakeup or a notify without
                    // success does not end the wait. The remaining time is recomputed from
                    // endTime.
                    while (! _probe.getProbeSuccess() && remainingMsec > 0) {
                        wait(remainingMsec);
                        remainingMsec = endTime - System.currentTimeMillis();
                    }
                }
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored, and the pass continues without the full wait.
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Returns true if stack trace for the thread contains a frame that seems "interesting"
     * or "suspicious", ie. in our code.  Our code is identified to be com.ralnoro.  Except of course
     * for the package excluded by the lock type.
     */
    private boolean stackContainsSuspiciousLocation(StackTraceElement[] stack)
    {
        boolean rval = false;

        String excludePackage = _lockEnum.excludePackage;

        for (StackTraceElement element : stack)
        {
            String cn = element.getClassName();

            // Null class names are skipped, and the first qualifying frame ends the scan.
            if (cn == null || !cn.startsWith("com.ralnoro."))
            {
                continue;
            }

            // A com.ralnoro. frame qualifies unless an exclude package is set and the class name
            // starts with it.
            if (!CommonUtils.isNotEmpty(excludePackage) || !cn.startsWith(excludePackage))
            {
                rval = true;
                break;
            }
        }

        return rval;
    }

}

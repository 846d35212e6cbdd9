package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressReport
{
    /**
     * The counter is shared by all instances and advanced only when verbose cancel logging is on.
     */
    private static int _NEXT_IDENT_NUM = 1;
    private volatile boolean _cancelled;
    private List _listeners;
    private int _identNum;

    ProgressReport()
    {
        _cancelled = false;
        if (Transactions.VERBOSE_LOG_CANCELS)
        {
            // Without verbose logging the id stays 0.
            synchronized (ProgressReport.class)
            {
                _identNum = _NEXT_IDENT_NUM++;
            }
        }
        forceNotifications();
    }
    ProgressReport(ProgressReport clone)
    {
        // Only the cancel state is copied, read under the source's lock. Listeners and the id are
        // not carried over.
        synchronized (clone)
        {
            _cancelled = clone._cancelled;
        }
        forceNotifications();
    }
    
    synchronized void forceNotifications()
    {
        // notifyAll requires holding this monitor, which is why this method is synchronized.
        this.notifyAll();
    }
    
    synchronized void registerCancelListener(CancellationListenerInterface listener)
    {
        if (_listeners == null)
        {
            _listeners = new ArrayList();
        }
        _listeners.add(listener);
    }
    
    synchronized void deregisterCancelListener(CancellationListenerInterface listener)
    {
        if (_listeners != null)
        {
            _listeners.remove(listener);
        }
    }
    
    boolean isCancelled()
    {
        // Every read that sees a cancel is logged when either logging switch is on.
        if (_cancelled && (Transactions.VERBOSE_LOG_CANCELS || Transactions.CANCEL_IS_LOGGED))
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, "  CANCEL DEBUG: caller NOTICED CANCEL: ", this);
        }
        return _cancelled;
    }
    
    /**
     *  Used by the thread associated with this report to indicate that it should abort, stop doing work.
     *  
     *  All interfaces registered at the time this method is called AND that have not removed themselves, will
     *  as the last step before returning, have their operationHasBeenCancelled() method called.
     */
    void cancelTransaction()
    {
        if (Transactions.VERBOSE_LOG_CANCELS)
        {
            SessionScopeManager.getLogWOSession(this).log(Transactions.VERBOSE_CANCEL_LOG_LEVEL,"  CANCEL DEBUG: Individual transaction being cancelled: ", this);
        }
        List listeners = null;
        // The flag is set and listeners are snapshotted under the lock. Listeners are then called
        // outside it, so one can deregister itself without disturbing the loop.
        synchronized (this)
        {
            _cancelled = true;
            forceNotifications();
            if (_listeners != null)
            {
                if (!_listeners.isEmpty())      // Speed up average path
                {
                    // A listener registered after this snapshot is not notified of this cancel.
                    listeners = new ArrayList(_listeners);
                }
            }
        }
        if (listeners != null)  // This mechanism leaves the listeners pointing to this cancelled ProgressReport.
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                CancellationListenerInterface next = (CancellationListenerInterface) iterator.next();
                try
                {
                    // A runtime exception from one listener does not keep the remaining listeners
                    // from being called.
                    next.operationHasBeenCancelled();
                }
                catch (RuntimeException ex)
                {
                    ; // okay to ignore, nothing to do about it.
                }
            }
        }
    }
    
    /**
     *  Reset back to initial setting.
     */
    synchronized void clearCancelTransaction()
    {
        // Waiters are not woken and listeners remain registered.
        _cancelled = false;
    }
    
    /**
     *  Provide data about this object to a caller.
     */
    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer(200);
        
        result.append("ProgressReport: ").append(" cancelled(").append(_cancelled).append(")");
        if (Transactions.VERBOSE_LOG_CANCELS)
        {
            result.append(", ReportIDENT (").append(_identNum).append(")");
        }
        result.append(".");
        
        return result.toString();
    }
}

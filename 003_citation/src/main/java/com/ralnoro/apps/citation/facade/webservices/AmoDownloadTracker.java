/*
 * Keeps one shared tracker of download completion times per URL. Each completion is logged at a
 * level picked from its duration, and successful ones are added to a per-URL running count, total
 * and maximum. A timer task on the shared MultiSessionManager timer, and the shutdown hook, write
 * one summary entry of all tracked URLs and empty the map. The map is written by the threads that
 * finish downloads and drained by the timer thread, so every access goes through ConcurrentMap
 * operations.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class AmoDownloadTracker implements ShutdownClientInterface
{
    static private AmoDownloadTracker _instance;
    
    /**
     * Lazy creation runs under the class lock, so only one instance is built and registered with
     * the shutdown registry, and only one periodic logger is scheduled.
     */
    public static synchronized AmoDownloadTracker instance()
        {
            if ( _instance == null ) {
                _instance = new AmoDownloadTracker();
                ShutdownClientRegistry.instance().registerClient( _instance );
            }
            return _instance;
        }
    
    
    private AmoDownloadTracker()
        { 
            setupPeriodicLogger();
        }
    
    private static final int SLOW_REPORT_AGE_SEC  = PropertyHelper.getPropertyAsInt("wrs.amoDownload.slowRenderSec", 180);
    /**
     * Default 180 s gives 180000 ms. This is compared with each URL's average in the summary,
     * while SLOW_REPORT_AGE_SEC is compared with the seconds of a single download.
     */
    private static long WARN_MSEC_THRESHOLD = 1000L * SLOW_REPORT_AGE_SEC;
    
    private static final int VERY_SLOW_REPORT_AGE_SEC = PropertyHelper.getPropertyAsInt("wrs.amoDownload.verySlowRenderSec", 600);
    
    /* periodic logger - to detect long running reports in the log without flooding the log */
        private static final int STATS_LOG_MINUTES = PropertyHelper.getPropertyAsInt("wrs.amoDownload.statsLogMinutes", 60);

        private void setupPeriodicLogger() 
            {
                Timer timer = MultiSessionManager.instance().getTimer();
                // With the default of 60 minutes this is 3600000 ms. It is used as both the first
                // delay and the period, so the first summary appears one full interval after
                // creation, not at startup.
                long delay = 60000L * STATS_LOG_MINUTES;
                timer.schedule( new PeriodicLogger(), 
                                delay,
                                delay);
            }
        
        /**
         * Writes whatever was gathered since the last timer run, so those figures still reach the
         * log during shutdown.
         */
        @Override public void initShutdown() { logAndResetTracking(getLog()); }
        
        @Override public void completeShutdown() { /* intentional no op */ }
        
        
        private class PeriodicLogger extends TimerTask
        {
            @Override
            public void run() 
                {
                    try {
                        logAndResetTracking(getLog());
                    }
                    catch ( RuntimeException e ) {
                        /* do not allow an exception to prevent future runs */
                        e.printStackTrace();
                    }
                }
        }//PeriodicLogger class

        
        
     //========================
     //
     // MAIN LOGIC
        
     public void downloadCompletes( String url, HolderDownloadStatus downloadStatus, long msec, Log log )
         {
             try 
                 {
                     // Integer division truncates, so 179999 ms becomes 179 s, which is DEBUG
                     // under the default thresholds.
                     int sec = (int) (msec / 1000);
                     int logLevel = completionTimeToLogLevel ( sec );
                     // Checking the level first skips building the localized message when that
                     // level would be dropped anyway.
                     if ( log.willLog( logLevel ) ) {
                         String desc = new LogL10N("wrs.facade.AmoDownloadTracker.AmoDownload.txt").toString();
                         String msg  = Time.timeInMinAndSec( LogHelper.getLoggingL10N(), desc, sec );
                         log.log( logLevel, msg );
                     }
                     
                     Status status = downloadStatus.getStatus();
                     // Downloads whose status is not ok are still logged above but are never
                     // counted in the summary.
                     if ( status.isOk() ) {
                         // Only the first request for a URL stores this flag, through the Tracking
                         // constructor. Later requests for that URL with a different cached state
                         // leave it unchanged.
                         boolean pregeneratedResult = downloadStatus.getDownload().isCached();
                         addToTracking( url, msec, pregeneratedResult );
                     }
                 }
             catch ( RuntimeException e ) {
                 /* fail safe tracking so that something unexpected in the tracker never influences the download */
                 log.log (Log.WARN, "ignoring unexpected: ", e );
             }
         }
        
     //****
     //*** Logic for tracking and logging long and very long downloads.
     
         private static class Tracking 
         {
            private String  _url;
            private boolean _pregeneratedRequest;
            private int     _numRequests;
            private long    _totalMsec;
            private long    _maxMsec;
            
            public Tracking( String url, long msec, boolean pregeneratedResult) 
                { 
                    _url = url;
                    _pregeneratedRequest = pregeneratedResult;
                    addRequest(msec); 
                }

            /**
             * Adds one request to the count, total and maximum. Mutation is synchronized on this
             * Tracking instance.
             */
            public final synchronized void addRequest( long msec ) 
                {
                    _numRequests++;
                    _totalMsec += msec;
                    if ( msec > _maxMsec )
                        _maxMsec = msec;
                }
            
            @Override
            public String toString() { return toString( LogHelper.getLoggingL10N() ); }
            
            public String toString ( L10N l10n )
                {
                    String rval;
                    
                    try 
                        {
                            long avgMsec = calcAvgMsec();
                            
                            // The average is truncated to whole seconds before formatting, so 3333
                            // ms is shown as 3 seconds.
                            String avgTime = Time.timeInMinAndSec( l10n, null, (int) (avgMsec / 1000) );
                            
                            rval = l10n.processFormat("wrs.facade.AmoDownloadTracker.summaryLine.fmt.txt", _numRequests, avgTime, Boolean.toString(_pregeneratedRequest), _url);
                        } 
                    catch ( RuntimeException e ) 
                        {
                            // A formatting failure shrinks only this URL's line, so the rest of
                            // the summary is still written.
                            rval = "unexpected exception: " + e;
                        }
                    
                    return rval;
                }

            public long calcAvgMsec() 
                {
                    // The divisor is at least 1 because the constructor always records the first
                    // request. For example, 3 requests totalling 10000 ms give 3333.
                    return _totalMsec / _numRequests;
                }
         }//Tracking class
         
         
         /**
          * Keyed by URL. An entry lives from the first successful download of that URL until the
          * next summary removes it.
          */
         private ConcurrentMap<String, Tracking> _tracking = new ConcurrentHashMap<>();
         
         private void addToTracking( String url, long msec, boolean pregeneratedResult )
             {
                 // ConcurrentHashMap runs compute atomically per key. Concurrent completions for
                 // the same URL therefore either create a single Tracking or add to the existing
                 // one, without losing a request.
                 _tracking.compute( url, (key, existing) -> {
                     if ( existing == null ) {
                         return new Tracking(url, msec, pregeneratedResult);
                     }
                     existing.addRequest(msec);
                     return existing;
                 });
             }
         
         /**
          * Produces a single log entry listing every tracked URL. If any URL's average exceeds
          * WARN_MSEC_THRESHOLD, that line gets "**" and the whole entry is logged at 30000. Each
          * URL logged is removed from the map, so each entry covers one interval.
          */
         public void logAndResetTracking( Log log )
             {
                 // This is a snapshot. Downloads finishing during the loop may add URLs, so the
                 // header count can differ from the number of lines listed.
                 int size = _tracking.size();
                 int logLevel = Log.INFO;
                 // Allows about 150 characters per line plus the header. For 4 URLs that is 750.
                 StringBuilder msg = new StringBuilder( (size + 1) * 150 );
                 String temp = new LogL10N("wrs.facade.AmoDownloadTracker.numDownloads.fmt.txt", size).toString();
                 msg.append(temp);
                 
                 if ( size > 0 )  {
                     /* review contents */
                     int numPregenerated = 0;
                     for ( Tracking tracking : _tracking.values() ) {
                         // The two-argument remove deletes the entry only if the key still maps to
                         // this same object. Iterating the values while removing is allowed by
                         // ConcurrentHashMap. The next request for that URL starts a new Tracking
                         // in the next interval.
                         _tracking.remove( tracking._url, tracking );
                         long avgMsec = tracking.calcAvgMsec();
                         // With the default threshold, an average of 200000 ms marks this line
                         // with "**" and raises the level of the whole entry.
                         if ( avgMsec > WARN_MSEC_THRESHOLD ) { 
                             logLevel = Log.WARN;
                             msg.append("\n **\t");
                         }
                         else { 
                             msg.append("\n\t");
                         }
                         msg.append( tracking ); 
                         
                         // Counts URLs whose stored flag is true, not individual requests.
                         if ( tracking._pregeneratedRequest ) numPregenerated++;
                         
                     }
                     
                     // The warning note is added once per entry, however many lines were marked.
                     if ( logLevel == Log.WARN ) {
                         temp = new LogL10N("wrs.facade.AmoDownloadTracker.warnLongDownloads.txt").toString();
                         msg.append("\n ").append(temp);
                     }
                     
                     temp = new LogL10N( "wrs.facade.AmoDownloadTracker.noteNumPregenerated.fmt.txt", numPregenerated ).toString();
                     msg.append("\n ").append(temp);
                 }
                 // With nothing tracked, the entry still goes out at INFO and holds only the
                 // header with a count of zero.
                 log.log( logLevel, msg );
             }
         
         private int completionTimeToLogLevel( int sec )
             {
                 int rval;
                 // Under the defaults, below 180 s is DEBUG, 180 to 599 s is INFO, and 600 s or
                 // more is WARN. For example, 250 s gives INFO.
                 if ( sec < SLOW_REPORT_AGE_SEC)           { rval = Log.DEBUG; }
                 else if ( sec < VERY_SLOW_REPORT_AGE_SEC) { rval = Log.INFO; }
                 else                                      { rval = Log.WARN; }
                 
                 return rval;
             }
         
         
    //========================
    //
    // HELPERS
        
        private Log getLog() { return SessionScopeManager.getLogWOSession( AmoDownloadTracker.class ); }
         
}//AmoDownloadTracker

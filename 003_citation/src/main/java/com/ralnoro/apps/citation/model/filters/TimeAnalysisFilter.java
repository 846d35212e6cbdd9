/*
 * Times each request as it passes through instances of this filter and logs summaries in batches.
 * Each instance fetches or creates one TimeAnalysisRecorder stored as a request attribute, appends
 * a Record stamped with its start time, and then runs the rest of the chain. When the chain
 * returns, the instance configured with isFirst stamps completion on its record and hands the
 * recorder to the process-wide TimeAnalyzer. The analyzer collects recorders until a batch reaches
 * its maximum size, then swaps in a fresh list and logs the averages and per-request details.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Records the timing of requests passing through the filter chain and
 * periodically logs a summary.
 */
public class TimeAnalysisFilter implements Filter
{
    /**
     * Init-parameter names read in init; all parameters are optional.
     */
    private static final String DESCRIPTION = "desc";
    private static final String IS_FIRST = "isFirst";
    private static final String IS_LAST = "isLast";
    private static final String DEBUG = "debug";
    private static final String REQUEST_ANALYSIS_SIZE = "requestAnalysisSize";

    /**
     * Filter name, used only by toString.
     */
    private String _name;
    /**
     * Description copied into every Record this instance creates.
     */
    private String _desc;
    private boolean _isFirst;
    private boolean _isLast;
    private boolean _isDebug;

    
    /**
     * Initialize
     */
    public void init( FilterConfig config ) throws ServletException
    {
        _name = config.getFilterName();
        _desc = config.getInitParameter( DESCRIPTION );
        _isFirst = CommonUtils.asBool( config.getInitParameter( IS_FIRST ), false );
        _isLast = CommonUtils.asBool( config.getInitParameter( IS_LAST ), false );
        _isDebug = CommonUtils.asBool( config.getInitParameter( DEBUG ), false );
        // A missing or non-numeric value falls back to -1, which leaves the analyzer's size alone.
        // The size is static, so the last filter to initialize with a positive value sets it for
        // every instance.
        int reqSize = CommonUtils.asInt( config.getInitParameter( REQUEST_ANALYSIS_SIZE ), -1 );
        if (reqSize > 0)
            TimeAnalyzer.setMaxSize( reqSize );
        if (_isDebug)
            System.out.println( "DEBUG: Initializing servlet filter: " + this );
    }


    /**
     * Prepare to be garbage collected
     */
    public void destroy()
    {
    }


    /** Records the start of this filter and, for the first filter, the completion of the request. */
    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain )
            throws IOException, ServletException
    {
        // Both stay null for non-HTTP requests, so such requests pass through untimed and
        // completion is never noted.
        TimeAnalysisRecorder recorder = null;
        TimeAnalysisRecorder.Record record = null;
        if (request instanceof HttpServletRequest)
        {
            String url;
            HttpServletRequest httpRequest = (HttpServletRequest) request;

            // last segment of the request URL
            url = httpRequest.getRequestURL().toString();
            int start = url.lastIndexOf( '/' );
            if (start >= 0 && start + 1 < url.length())
                url = url.substring( start + 1 );

            // only one instance of recorder per servlet request
            recorder = TimeAnalysisRecorder.getRecorder( httpRequest );
            // The record is appended before the chain runs, so records appear in the order in
            // which filters were entered.
            record = recorder.doFilterStarts( _desc, url, _isFirst, _isLast );
        }

        // If this call throws, the completion block below is skipped and the recorder never
        // reaches the analyzer.
        chain.doFilter( request, response ); // let rest of chain, including
                                             // request servlet, run

        // if control returned to the first filter, note completion
        if (record != null && _isFirst )
        {
            if( _isDebug )
                getLog().log( Log.WARN, "DEBUG: -completion- ", recorder );
            recorder.noteCompletion( record );
        }

    }


    public String toString()
    {
        // Reads the analyzer's private static size directly, which nested-class access permits
        // within this outer class.
        return "TimeAnalysisFilter: name(" + _name + ")" + ", desc(" + _desc + "), isFirst (" + _isFirst +
                "), isLast (" + _isLast + ")" + ", analysis size (" + TimeAnalyzer._maxSize + ").";
    }


    /** used for recording per filter overhead */
    static long now()
    {
        // Wall-clock milliseconds; every timestamp and difference in this file comes from here.
        return System.currentTimeMillis();
    }
    

    /** used request statistics */
    static Log getLog()
    {
        return SessionScopeManager.getLogWOSession( TimeAnalysisFilter.class );
    }
    

    /**
     * The recorder keeps a log of a single request. Each request has its own
     * recorder, stored as a request attribute.
     */
    static class TimeAnalysisRecorder
    {
        // Fields
        static private int _nextRecorderInstanceNum; // process global
        /**
         * Taken from a static counter, so request numbers rise from 0 across all requests in the
         * process.
         */
        int _instanceNum; // servlet instance request number
        List _records; // log a request timeline
        /**
         * Overwritten by each doFilterStarts call.
         */
        String _desc; // desc of the most recently started filter

        // Methods
        /**
         * A single filter invocation within a request.
         */
        private static class Record
        {
            // Fields
            static private int _nextRecord; // process global
            int _instanceNum;
            String _desc;
            String _url;
            boolean _isFirst;
            boolean _isLast;
            long _invokedAt; // of the form: System.currentTimeMillis()
            /**
             * Stays 0 until noteCompletion runs, and 0 is treated elsewhere as "not completed".
             */
            long _completionAt; // System.currentTimeMillis value
            long _deltaFromPrevious;

            Record( String desc, String url, boolean isFirst, boolean isLast )
            {
                // invokedAt set as the very last thing
                _instanceNum = nextNum();
                _desc = desc;
                _url = url;
                _isFirst = isFirst;
                _isLast = isLast;
                // Stamped after the counter lock and field setup, so these are not counted in
                // timings.
                _invokedAt = now();
            }

            /**
             * Synchronized because records are created on many request threads at once; without
             * the lock two records could get the same number.
             */
            private static synchronized int nextNum()
            {
                return _nextRecord++;
            }

            public void noteCompletion()
            {
                _completionAt = now();
            }

            public String toString()
            {
                StringBuilder ret = new StringBuilder( 100 );
                ret.append( _desc ).append( " record( " ).append( _instanceNum ).append( "), " ).append(
                        "url(" ).append( _url ).append( "), " );

                // For example, invoked at 1000 and completed at 1250 gives "start-to-end msec
                // (250)"; incomplete records omit the duration.
                if (_completionAt != 0)
                {
                    long msec = _completionAt - _invokedAt;
                    ret.append( "start-to-end msec (" ).append( msec ).append( "), " );
                }

                if (_isFirst)
                    ret.append( " -first-," );
                if (_isLast)
                    ret.append( " -last-," );
                ret.append( ")" );
                return ret.toString();
            }
        }


        // static getRecorder
        static TimeAnalysisRecorder getRecorder( ServletRequest request )
        {
            // No lock is taken: the recorder lives in the request's own attributes, and later
            // filters for the same request find the instance the first one created.
            TimeAnalysisRecorder ret = (TimeAnalysisRecorder) request.getAttribute( RECORDER_KEY );
            if (ret == null)
            {
                // first use, create and save
                ret = new TimeAnalysisRecorder();
                request.setAttribute( RECORDER_KEY, ret );
            }
            return ret;
        }

        
        // static method: set recorder instance num
        private static synchronized int nextRecorderInstanceNum()
        {
            return _nextRecorderInstanceNum++;
        }

       
        TimeAnalysisRecorder()
        {
            _instanceNum = nextRecorderInstanceNum();
            // Small initial capacity, since a request normally passes through only a few of these
            // filters.
            _records = new ArrayList( 3 );
        }

        
        public Record doFilterStarts( String desc, String url, boolean isFirst, boolean isLast )
        {
            _desc = desc;
            Record record = new Record( desc, url, isFirst, isLast );
            // Logged at WARN for every filter entry, whatever the debug setting.
            getLog().log( Log.WARN, "DEBUG: --> ", record );
            _records.add( record );
            return record;
        }

        public void noteCompletion( Record record )
        {
            record.noteCompletion();
            getLog().log( Log.WARN, "DEBUG: <-- ", record );
            // The recorder is passed whole, so the analyzer later reads all of its records.
            TimeAnalyzer.instance().addCompletion( this );
        }


        Record getFirst()
        {
            return _records.isEmpty() ? null : (Record) _records.get( 0 );
        }


        Record getLast()
        {
            return _records.isEmpty() ? null : (Record) _records.get( _records.size() - 1 );
        }


        // str summary methods
        boolean lastInvoked()
        {
            // True only when the most recently appended record is flagged isLast; filter overhead
            // is meaningful only then.
            boolean ret = false;
            Record last = getLast();
            if (last != null)
                ret = last._isLast;
            return ret;
        }


        boolean chainReturnedToUser()
        {
            Record first = getFirst();
            // Completion is judged from the first record only.
            return first != null && first._completionAt != 0;
        }


        public String toString()
        {
            StringBuilder ret = new StringBuilder( 50 );
            ret.append( "Request #" ).append( _instanceNum ).append( ", " );
            Record first = getFirst();
            if (first == null)
                ret.append( "--no records--" );
            else
            {
                // Either duration is printed only when its data is available.
                if (lastInvoked())
                    ret.append( " Filter processing msec(" ).append( calcFilterMsec() ).append( ")" );

                if (chainReturnedToUser())
                    ret.append( " totalMsec(" ).append( calcTotalMsec() ).append( ")" );

                ret.append( ", url(" ).append( first._url ).append( ")" );
            }
            return ret.toString();
        }


        public long calcFilterMsec()
        {
            // available once the last filter in the chain has been invoked;
            // control need not have returned to the user
            long ret = lastInvoked() ? getLast()._invokedAt - getFirst()._invokedAt : 0;

            return ret;
        }


        public long calcTotalMsec()
        {
            // can only be made after control actually returns
            Record first = getFirst();
            if (first == null)
                return 0;
            else
                return first._completionAt - first._invokedAt;
        }
    }

    /**
     * Requests statistics are collected until counts hits _maxSize. At that
     * time, there records are written to the log, and a new list is
     * instantiated.
     */
    static class TimeAnalyzer
    {
        // Fields.
        private static TimeAnalyzer _instance = new TimeAnalyzer();
        /**
         * Static and shared by all filter instances; setMaxSize never lets it drop below 2.
         */
        private static int _maxSize = 10;
        private List _recorders;


        // Methods.
        public static TimeAnalyzer instance()
        {
            return _instance;
        }


        public static void setMaxSize( int size )
        {
            _maxSize = Math.max( 2, size );
        }


        private TimeAnalyzer()
        {
            // One spare slot, since the list is swapped out as soon as its size reaches _maxSize.
            _recorders = new ArrayList( _maxSize + 1 );
        }


        public void addCompletion( TimeAnalysisRecorder recorder )
        {
            List toAnalyze = null;
            // Only the add and swap are locked; analyze runs on the detached list outside the
            // lock, so logging does not block other completing requests. With a size of 10, the
            // tenth completion detaches all ten recorders.
            synchronized (this)
            {
                _recorders.add( recorder );
                if (_recorders.size() >= _maxSize)
                {
                    toAnalyze = _recorders;
                    _recorders = new ArrayList( _maxSize + 1 );
                }
            }
            if (toAnalyze != null)
                analyze( toAnalyze );
        }


        private void analyze( List recorders )
        {
            // At least 2, because a list is handed over only when its size reaches _maxSize, which
            // is never below 2, so the divisions below cannot divide by zero.
            int reqs = recorders.size();
            long filterMsec = 0;
            long totalMsec = 0;
            Iterator i = recorders.iterator();
            while (i.hasNext())
            {
                TimeAnalysisRecorder recorder = (TimeAnalysisRecorder) i.next();
                filterMsec += recorder.calcFilterMsec();
                totalMsec += recorder.calcTotalMsec();
            }
            StringBuilder msg = new StringBuilder( 500 );
            // Averages use integer division: for example, 95 msec over 10 requests is logged as 9.
            msg.append( "Summary of " ).append( reqs ).append( " requests." ).append( " avg filter msec(" ).append(
                    filterMsec / reqs ).append( ")" ).append( ", avg total msec(" ).append( totalMsec / reqs ).append(
                    ")" ).append( "\nDetails:\n" ).append( CommonUtils.toString( recorders ) );
            getLog().log( Log.WARN, "DEBUG:\n", msg );
        }


    }
    
    /**
     * Request-attribute key under which each request's recorder is stored.
     */
    private final static String RECORDER_KEY = "TimeAnalysisRecorder";
}

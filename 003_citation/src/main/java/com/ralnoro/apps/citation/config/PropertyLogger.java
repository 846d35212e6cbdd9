package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;

/**
 * Logger, queueueing and summaries of property files being loaded, set and get.
 */
public final class PropertyLogger
{

    /**
     * logging label
     */
    private static final String _LOG_LABEL = "[PropertyManager] ";

    /**
     * logging level, CRITICAL
     */
    public static final int _LOG_LEVEL_CRITICAL = -1;

    /**
     * logging level # ERRORS
     */
    public static final int _LOG_LEVEL_ERRORS = _LOG_LEVEL_CRITICAL + 1;

    /**
     * logging level DUPLICATES
     */
    public static final int _LOG_LEVEL_COLLISIONS = _LOG_LEVEL_ERRORS + 1;

    /**
     * logging level AFTER SUMMARY
     */
    public static final int _LOG_LEVEL_AFTER_SUMMARY = _LOG_LEVEL_COLLISIONS + 1;

    /**
     * logging level BEFORE SUMMARY
     */
    public static final int _LOG_LEVEL_BEFORE_SUMMARY = _LOG_LEVEL_AFTER_SUMMARY + 1;

    /**
     * logging level SETS
     */
    public static final int _LOG_LEVEL_SETS = _LOG_LEVEL_BEFORE_SUMMARY + 1;

    /**
     * logging level GETS
     */
    public static final int _LOG_LEVEL_GETS = 10;

    /**
     * logging level BLATHERING
     */
    public static final int _LOG_LEVEL_BLATHERING = _LOG_LEVEL_GETS + 1;

    /**
     * default logging level
     */
    private static final int _DEFAULT_LOG_LEVEL = _LOG_LEVEL_CRITICAL;

    /**
     * log level
     */
    private static int _loglevel = _DEFAULT_LOG_LEVEL;

    /**
     * Log routine
     * 
     * @param level
     *            log level
     * @param message
     *            message to log
     */
    public static void log( int level,
                            String message )
    {
        // Output goes to standard output with a fixed prefix; standard error is not used.
        if ( wouldLog( level ) )
        {
            System.out.print( _LOG_LABEL );
            System.out.println( message );
        }
    }

    /**
     * @param level
     *            logging level to test
     * @return true if a message at the given level would be logged
     */
    public static boolean wouldLog( int level )
    {
        // A higher level logs more. The defaults give CRITICAL = -1, ERRORS = 0, COLLISIONS = 1,
        // AFTER_SUMMARY = 2, BEFORE_SUMMARY = 3, SETS = 4, GETS = 10 and BLATHERING = 11. The
        // default of -1 prints only CRITICAL, and a level below -1 prints nothing.
        return ( level <= _loglevel );
    }

    /**
     * Define whether to log. Keeps the current level if the value cannot be
     * read as a number.
     * 
     * @param value
     *            logging level
     */
    static void setLogLevel( String value )
    {
        // CommonUtils.asInt receives the current level as its fallback value.
        _loglevel = CommonUtils.asInt( value,
                                       _loglevel );
    } // setLogLevel

    /**
     * Log Routine for Throwable
     * 
     * @param level
     *            logging level
     * @param cause
     *            exception to log
     */
    public static void log( int level,
                            Throwable cause )
    {
        if ( wouldLog( level ) )
        {
            System.out.print( _LOG_LABEL );
            // Only the stack trace is printed after the prefix, with no separate message text.
            cause.printStackTrace( System.out );
        }
    }

} // class PropertyLogger

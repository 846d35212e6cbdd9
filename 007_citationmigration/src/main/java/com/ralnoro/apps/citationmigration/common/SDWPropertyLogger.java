/*
 * Prints property-subsystem messages to standard output behind a fixed label, filtered by a shared
 * numeric threshold. A message prints when its level is at most the threshold, so larger numbers
 * mean more detail: CRITICAL -1, ERRORS 0, COLLISIONS 1, AFTER_SUMMARY 2, BEFORE_SUMMARY 3, SETS
 * 4, GETS 10, BLATHERING 11.
 */
package com.ralnoro.apps.citationmigration.common;

public class SDWPropertyLogger
{
   /*
    * Constants
    */
   private static final String _LOG_LABEL = "[SDWPropertyManager] ";
   public static final int _LOG_LEVEL_CRITICAL;
   public static final int _LOG_LEVEL_ERRORS;
   public static final int _LOG_LEVEL_COLLISIONS;
   public static final int _LOG_LEVEL_AFTER_SUMMARY;
   public static final int _LOG_LEVEL_BEFORE_SUMMARY;
   public static final int _LOG_LEVEL_SETS;
   public static final int _LOG_LEVEL_GETS;
   public static final int _LOG_LEVEL_BLATHERING;
   private static final int _DEFAULT_LOG_LEVEL;
   
   static
   {
      _LOG_LEVEL_CRITICAL = -1;
      _LOG_LEVEL_ERRORS = _LOG_LEVEL_CRITICAL + 1;
      _LOG_LEVEL_COLLISIONS = _LOG_LEVEL_ERRORS + 1;
      _LOG_LEVEL_AFTER_SUMMARY = _LOG_LEVEL_COLLISIONS + 1;
      _LOG_LEVEL_BEFORE_SUMMARY = _LOG_LEVEL_AFTER_SUMMARY + 1;
      _LOG_LEVEL_SETS = _LOG_LEVEL_BEFORE_SUMMARY + 1;
      _LOG_LEVEL_GETS = 10;
      _LOG_LEVEL_BLATHERING = _LOG_LEVEL_GETS + 1;
      // Starting at CRITICAL means only CRITICAL messages print until setLogLevel raises the
      // threshold.
      _DEFAULT_LOG_LEVEL = _LOG_LEVEL_CRITICAL;
   }
   
   /*
    * State
    */
   private static int _loglevel = _DEFAULT_LOG_LEVEL;

   /*
    * Public interface
    */
   public static void log(final int level, final String message)
   {
      if(wouldLog(level))
      {
          System.out.print(_LOG_LABEL);
          System.out.println(message);
      }
   }
   
   public static boolean wouldLog(final int level)
   {
      return level <= _loglevel;
   }
   
   /*
    * Package public methods
    */
   static void setLogLevel(final String val)
   {
      // The current threshold is passed to SDWCommonUtils.asInt as its default argument.
      _loglevel = SDWCommonUtils.asInt(val, _loglevel);
   }

   /**
    * @param level
    * @param e
    */
   public static void log(int level, Throwable e) 
   {
      if(wouldLog(level))
      {
          System.out.print(_LOG_LABEL);
          // The stack trace goes to System.out after the label, on the same stream as ordinary
          // messages.
          e.printStackTrace(System.out);
      }
   }
}

/*
 * Writes log messages to standard output as lines of the form "prefix [LEVEL] message", dropping
 * any message whose level is below the configured priority. Every debug, info, warn, error and
 * fatal variant passes into one of two log overloads. Those overloads check isLevelEnabled, build
 * the line with bufWLevel and print it through output. Category arguments are accepted but ignored
 * throughout. The priority is the only state that changes after construction; the output,
 * chaining, session and counting methods have no effect.
 */
package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.MessageCount;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * A simplistic logging class that writes its messages to standard output.
 * <p>
 * Levels are 10000 (DEBUG), 20000 (INFO), 30000 (WARN), 40000 (ERROR) and 50000 (FATAL).
 */
public class TrivialLogger implements LoggerInterface
{
    /**
     * With priority 10000, all five level calls below print, then the log(0, ...) call is
     * suppressed and "goodbye" prints.
     */
    public static void main(String[] args)
    {
        TrivialLogger testLog = new TrivialLogger("Unit Testing", 10000);

        testLog.debug("debug message");
        testLog.info ("info  message");
        testLog.warn ("warn  message");
        testLog.error("error message");
        testLog.fatal("fatal message");

        // Level 0 is below the priority of 10000, so isLevelEnabled returns false and this line
        // prints nothing.
        testLog.log(0, "log level is currently " + testLog.getPriority());

        testLog.info("goodbye");
    }

    /**
     * Any int priority is accepted without checks, and a null prefix is printed by
     * StringBuffer.append as "null".
     */
    public TrivialLogger(String prefix, int priority)
    {
        _prefix = prefix;
        _priority = priority;
    }

    private String _prefix;
    private int    _priority;

    private void output(Object o)
    {
        System.out.println(o);
    }

    /** to be used by methods that call {@link #output} */
    private StringBuffer bufWLevel(int level)
    {
        // The capacity of 100 is only a starting size; the buffer grows for longer messages.
        StringBuffer l_buf = new StringBuffer(100);

        // For example, prefix "Unit Testing" at level 20000 gives "Unit Testing [INFO ] ", with
        // the message appended by the caller.
        l_buf.append(_prefix).append(" [").append(levelToString(level)).append("] ");
        return l_buf;
    }

    private static String levelToString(int level)
    {
        switch (level)
        {
          case 10000 : return "DEBUG";
          // INFO and WARN carry a trailing space so that all five labels are five characters wide
          // and messages line up.
          case 20000 : return "INFO ";
          case 30000 : return "WARN ";
          case 40000 : return "ERROR";
          case 50000 : return "FATAL";
        }

        // Any other level, such as 25000, yields "Unrecognized level (25000)" instead of failing,
        // and such a level still prints if it is at or above the priority.
        return "Unrecognized level (" + level + ")";
    }

    @Override
    public String toString()
    {
        return "TrivialLogger (" + _prefix + ")";
    }

    ////////////////////////////////////////////////////////////////////
    // The log methods...
    ////////////////////////////////////////////////////////////////////
    public void log(int level, Object message)
    {
        // The level is checked before the buffer is built, so suppressed messages cost no string
        // work.
        if (!isLevelEnabled(level))
            return;

        // The message is appended through String.valueOf, so a null message appears as "null".
        output(bufWLevel(level).append(message));
        return;
    }

    public void log(int level, Object message, Throwable exception)
    {
        if (!isLevelEnabled(level))
            return;

        // The exception contributes only its toString text, with no stack trace, e.g. "... [ERROR]
        // failed Exception :java.io.IOException: x".
        output(bufWLevel(level).append(message).append(" Exception :").append(exception));
        return;
    }

    public void log(int level, Object message, String category)
    {
        // The category is dropped, so this prints exactly what the two-argument form prints.
        log(level, message);
    }

    public void log(int level, Object message, String category, Throwable exception)
    {
       log(level, message, exception);
    }

    ////////////////////////////////////////////////////////////////////
    // General isXEnabled methods
    ////////////////////////////////////////////////////////////////////
    public boolean isLevelEnabled(int level)
    {
        // A level passes when it is at or above the priority: with priority 30000, warn (30000)
        // prints and info (20000) does not. A priority of 0 or less enables all five named levels.
        return (_priority <= level);
    }

    public boolean isLevelEnabled(int level, String category)
    {
        return isLevelEnabled(level);
    }

    public boolean isDebugEnabled()
    {
        return isLevelEnabled(10000);
    }

    public boolean isDebugEnabled(String category)
    {
        // The category is ignored here as in every other category overload.
        return isLevelEnabled(10000);
    }

    public boolean isInfoEnabled()
    {
        return isLevelEnabled(20000);
    }

    public boolean isInfoEnabled(String category)
    {
        return isLevelEnabled(20000);
    }


    ////////////////////////////////////////////////////////////////////
    // Dummy Impls of all the other methods.
    ////////////////////////////////////////////////////////////////////
    public void addConsoleOutput(String output)
    {
        // Output targets are not recorded; every message goes to standard output whatever is added
        // or removed here.
        return;
    }

    public void addConsoleOutput(String output, String category)
    {
        return;
    }

    public void removeConsoleOutput(String output)
    {
        return;
    }

    public void addFileOutput(String output)
    {
        return;
    }

    public void addFileOutput(String output, String category)
    {
        return;
    }

    public void removeFileOutput(String output)
    {
        return;
    }

    public void addSocketOutput(String output, int port)
    {
        return;
    }

    public void addSocketOutput(String output, int port, String category)
    {
        return;
    }

    public void removeSocketOutput(String output, int port)
    {
        return;
    }

    public void removeAllOutputs()
    {
        return;
    }

    public void setChained(boolean chained)
    {
        return;
    }

    public boolean isChained()
    {
        // Chaining is never supported, so this reports false regardless of setChained.
        return false;
    }

    public void setSessionContext(SessionContextInterface sessionContext)
    {
        return;
    }

    public void setPriority(int priority)
    {
        // The new priority applies from the next isLevelEnabled check onward.
        _priority = priority;
    }

    public int getPriority()
    {
        return _priority;
    }

    public MessageCount getMessageCount()
    {
        // Messages are not counted, so this returns null and isMessageCounting reports false.
        return null;
    }

    public void setMessageCounting(boolean b)
    {
        return;
    }

    public boolean isMessageCounting()
    {
        return false;
    }

    public void destroy()
    {
        return;
    }

    public void addArmOutput()
    {
        return;
    }

    public void removeArmOutput()
    {
        return;
    }


    ////////////////////////////////////////////////////////////////////
    // Four variations for each of the priority logs
    ////////////////////////////////////////////////////////////////////
    public void debug(Object message)
    { log(10000, message); }

    /**
     * Each level has four overloads; the category forms print the same lines as the plain and
     * exception forms, because the category is discarded.
     */
    public void debug(Object message, Throwable exception)
    { log(10000, message, exception); }

    public void debug(Object message, String category)
    { log(10000, message, category); }

    public void debug(Object message, String category, Throwable exception)
    { log(10000, message, category, exception);  }

    ////////////////////////////////////////////////////////////////////
    public void info (Object message)
    { log(20000, message); }

    public void info (Object message, Throwable exception)
    { log(20000, message, exception); }

    public void info (Object message, String category)
    { log(20000, message, category); }

    public void info (Object message, String category, Throwable exception)
    { log(20000, message, category, exception); }

    ////////////////////////////////////////////////////////////////////
    public void warn (Object message)
    { log(30000, message); }

    public void warn (Object message, Throwable exception)
    { log(30000, message, exception); }

    public void warn (Object message, String category)
    { log(30000, message, category); }

    public void warn (Object message, String category, Throwable exception)
    { log(30000, message, category, exception); }

    ////////////////////////////////////////////////////////////////////
    public void error(Object message)
    { log(40000, message); }

    public void error(Object message, Throwable exception)
    { log(40000, message, exception); }

    public void error(Object message, String category)
    { log(40000, message, category); }

    public void error(Object message, String category, Throwable exception)
    { log(40000, message, category, exception); }

    ////////////////////////////////////////////////////////////////////
    public void fatal(Object message)
    { log(50000, message); }

    public void fatal(Object message, Throwable exception)
    { log(50000, message, exception); }

    public void fatal(Object message, String category)
    { log(50000, message, category); }

    /**
     * At 50000, fatal is the highest named level, so it prints unless the priority is set above
     * 50000.
     */
    public void fatal(Object message, String category, Throwable exception)
    { log(50000, message, category, exception); }

}

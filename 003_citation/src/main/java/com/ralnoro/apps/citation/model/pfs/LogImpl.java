/*
 * Wraps a log4j Logger named by the given context and turns varargs into one message. Level checks
 * happen before any formatting; doLog then flattens each argument through processObject, rendering
 * throwables as stack traces and arrays or collections as numbered, indented lists. Errors raised
 * while building or logging are printed to stdout rather than thrown.
 */
package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;

import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogImpl implements Log {
  /**
   * Line separators on both sides set the trace apart as a debug aid.
   */
  private static final String _stackTraceDisclaimer =
    LogHelper._ls +
    "DEBUG STACK TRACE: NOT AN ERROR!"+
    LogHelper._ls;

  private final Logger _logger;

  LogImpl(String loggingContext) {
      _logger = Logger.getLogger(loggingContext);
  }

    @Override
    public void logShortStackTrace(int level, String prompt) {
        // Uses a default depth of five frames.
        logShortStackTrace(level, prompt, 5);
    }

    @Override
    public void logShortStackTrace(int level, String prompt, int depth) {
        if (this.willLog(level)) {
            doLog(
                level,
                _stackTraceDisclaimer,
                prompt,
                LogHelper.generateShortStackTrace(depth)
            );
        }
    }

  @Override
  public void setLevel(int level) {
      setLowLevelPriority(level);
  }

  void setLowLevelPriority(int level) {
    _logger.setLevel(Level.toLevel(level));
  }

    @Override
    public int getLevel() {
        return _logger.getEffectiveLevel().toInt();
    }

    @Override
    public boolean willLog(int level) {
        // A higher log4j int means more severe, so a WARN request passes when the effective level
        // is INFO.
        return level >= getLevel();
    }

    @Override
    public void log(int level, Object... objs) {
      // A null varargs array logs nothing.
      if (objs != null) {
          if (this.willLog(level)) {
              doLog(level, objs);
          }
      }
    }

  private void doLog(int level, Object... objs) {
    int len = objs.length;
    // Initial capacity guesses 40 characters per argument.
    StringBuilder m = new StringBuilder(40 * len);

    // Catching Throwable means logging never fails in the caller; the partly built message is
    // still shown.
    try {
      for (Object o : objs) {
        processObject(m, o, 0);
      }

      _logger.log(Level.toLevel(level), m);
    }
    catch (Throwable e) {
        // Logging failed; report directly to stdout.
        System.out.println("Unexpected exception while logging [" + m +
          "], exception [" + e + "]");
        e.printStackTrace(System.out);
    }
  }

  private void processObject(StringBuilder builder, Object object,
    int indent) {
    if (object instanceof Throwable) {
      addThrowable(builder, (Throwable) object);
    }
    else if (object instanceof Object[]) {
      Object[] array = (Object[]) object;

      for (int arrayIndex = 0; arrayIndex < array.length; arrayIndex++) {
        builder.append(LogHelper._ls);

        // The loop runs indent+1 times, so top-level items get two spaces and nested items four.
        for (int indentCount = 0; indentCount <= indent; indentCount++) {
          builder.append("  ");
        }

        builder.append(arrayIndex + 1).append(". ");
        processObject(builder, array[arrayIndex], indent + 1);
      }
    }
    else if (object instanceof Collection) {
      // A collection keeps the same indent as an array would.
      processObject(builder, ((Collection) object).toArray(), indent);
    }
    else {
      // toString may throw; the class is noted and the exception is appended one level deeper.
      try {
        builder.append(object);
      }
      catch (RuntimeException e) {
        builder.append("[Error processing object ");
        builder.append(object.getClass());
        builder.append(" in log]");

        processObject(builder, e, indent + 1);
      }
    }
  }

  private void addThrowable(StringBuilder buf, Throwable t) {
    // The separator starts the trace on its own line only when text precedes it.
    if (buf.length() > 0) {
      buf.append(LogHelper._ls);
    }

    CitationException.generateStackTrace(t, buf);
  }
}

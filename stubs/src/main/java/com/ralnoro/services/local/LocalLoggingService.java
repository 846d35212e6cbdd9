// Not a platform class: the logging service of this process (found through
// services.discovery.DiscoveryService). Its loggers write "<context> [LEVEL] message" lines, with
// the stack trace of an exception, to standard output. A logger starts at INFO (20000); the
// application sets other priorities per context. Once the application has handed the platform a
// log configuration (services.logging.LoggingService.setConfigurationURL), they write through the
// Log4j 2 logger of their context instead, whose level that configuration sets.
package com.ralnoro.services.local;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

public class LocalLoggingService implements LoggingServiceInterface {
    public static final int DEFAULT_PRIORITY = 20000;

    public LoggerInterface getLogger(String context) {
        return com.ralnoro.services.logging.LoggingService.isConfigured() ? new Log4jLogger(context) : new Logger(context);
    }

    public LoggerInterface getLogger(String context, SessionContextInterface session) {
        return getLogger(context);
    }

    /** The level methods of both loggers, each a log at its priority. */
    private abstract static class BaseLogger implements LoggerInterface {
        public void destroy() {
        }

        public void debug(Object message) {
            log(10000, message);
        }

        public void info(Object message) {
            log(20000, message);
        }

        public void warn(Object message) {
            log(30000, message);
        }

        public void error(Object message) {
            log(40000, message);
        }

        public void error(Object message, Throwable exception) {
            log(40000, message, exception);
        }

        public void fatal(Object message) {
            log(50000, message);
        }

        public boolean isDebugEnabled() {
            return isLevelEnabled(10000);
        }

        public boolean isInfoEnabled() {
            return isLevelEnabled(20000);
        }
    }

    /** A logger that writes through the Log4j 2 logger of its context. */
    private static final class Log4jLogger extends BaseLogger {
        private static final int[] PRIORITIES = {10000, 20000, 30000, 40000, 50000};
        private static final Level[] LEVELS = {Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.FATAL};
        private final String _context;
        private final org.apache.logging.log4j.Logger _logger;

        Log4jLogger(String context) {
            _context = context;
            _logger = LogManager.getLogger(context);
        }

        private static Level levelOf(int priority) {
            for (int i = PRIORITIES.length - 1; i >= 0; i--) {
                if (priority >= PRIORITIES[i]) {
                    return LEVELS[i];
                }
            }
            return Level.TRACE;
        }

        public void log(int level, Object message) {
            _logger.log(levelOf(level), message);
        }

        public void log(int level, Object message, Throwable exception) {
            _logger.log(levelOf(level), message, exception);
        }

        public boolean isLevelEnabled(int level) {
            return _logger.isEnabled(levelOf(level));
        }

        public void setPriority(int priority) {
            Configurator.setLevel(_context, levelOf(priority));
        }

        /** The lowest priority the logger's level lets through. */
        public int getPriority() {
            for (int i = 0; i < PRIORITIES.length; i++) {
                if (_logger.isEnabled(LEVELS[i])) {
                    return PRIORITIES[i];
                }
            }
            return PRIORITIES[PRIORITIES.length - 1] + 10000;
        }
    }

    private static final class Logger extends BaseLogger {
        private final String _context;
        private int _priority = DEFAULT_PRIORITY;

        Logger(String context) {
            _context = context;
        }

        private static String levelName(int level) {
            switch (level) {
                case 10000: return "DEBUG";
                case 20000: return "INFO ";
                case 30000: return "WARN ";
                case 40000: return "ERROR";
                case 50000: return "FATAL";
                default: return String.valueOf(level);
            }
        }

        public void log(int level, Object message) {
            log(level, message, null);
        }

        public void log(int level, Object message, Throwable exception) {
            if (!isLevelEnabled(level)) {
                return;
            }
            PrintStream out = System.out;
            synchronized (out) {
                out.println(_context + " [" + levelName(level) + "] " + message);
                if (exception != null) {
                    exception.printStackTrace(out);
                }
            }
        }

        public boolean isLevelEnabled(int level) {
            return level >= _priority;
        }

        public void setPriority(int priority) {
            _priority = priority;
        }

        public int getPriority() {
            return _priority;
        }
    }
}

// Not a platform class: the logging service of this process (found through
// services.discovery.DiscoveryService). Its loggers write "<context> [LEVEL] message" lines, with
// the stack trace of an exception, to standard output. A logger starts at INFO (20000); the
// application sets other priorities per context.
package com.ralnoro.services.local;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.PrintStream;

public class LocalLoggingService implements LoggingServiceInterface {
    public static final int DEFAULT_PRIORITY = 20000;

    public LoggerInterface getLogger(String context) {
        return new Logger(context);
    }

    public LoggerInterface getLogger(String context, SessionContextInterface session) {
        return new Logger(context);
    }

    private static final class Logger implements LoggerInterface {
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

        public boolean isDebugEnabled() {
            return isLevelEnabled(10000);
        }

        public boolean isInfoEnabled() {
            return isLevelEnabled(20000);
        }

        public void setPriority(int priority) {
            _priority = priority;
        }

        public int getPriority() {
            return _priority;
        }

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
    }
}

// Stand-in for the maker's platform interface com.ralnoro.services.logging.LoggerInterface: a
// logger of one logging context. Levels: 10000 DEBUG, 20000 INFO, 30000 WARN, 40000 ERROR,
// 50000 FATAL; a message is written when its level is at or above the priority.
package com.ralnoro.services.logging;

public interface LoggerInterface {
    void log(int level, Object message);

    void log(int level, Object message, Throwable exception);

    boolean isLevelEnabled(int level);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void setPriority(int priority);

    int getPriority();

    void destroy();

    void debug(Object message);

    void info(Object message);

    void warn(Object message);

    void error(Object message);

    void error(Object message, Throwable exception);

    void fatal(Object message);
}

package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.LogImpl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * Helps log messages by providing instances (specific contexts) of {@link
 * Log}.  Instances of {@link Log} are logging_context-specifics variants of a
 * single logging service.
 *
 * <p>
 * Logs are cached per logging context, either per helper (session-ful) or
 * for the whole JVM (session-less).  When no real log can be obtained, an
 * emergency log is handed out instead.
 * </p>
 */
public class LogHelper {

    /** when set, 'sessionless' logs are in use for this JVM */
    private static final boolean SESSIONLESS_LOGS = PropertyHelper.getPropertyAsBool("citation.log.sessionless", false);

    /**
     * These are compared by identity with getClass(). That works because String and Class are
     * final, so no subclass instance can slip past.
     */
    private static final Class _stringClass = String.class;
    private static final Class _classClass = Class.class;

    /**
     * A values to use for every log message that is otherwise unwritten - a priority of 'INFO' is the default.
     */
    private static LoggerInterface _emergencyLogger = new TrivialLogger("Emergency Logger", 20000);
    

    /**
     * A log to use when desperate.
     */
    private static Log _emergencyLog = new LogImpl(_emergencyLogger, "emergency.logger", 0);

    /**
     * A single logging service used when locating loggers.
     */
    private static LoggingServiceInterface _loggingService = null;
        
    /**
     * Set only after a successful init. A failed attempt is retried the next time a log that is
     * not yet cached is located.
     */
    private static boolean _pfsInitialized = false;
    
    private static boolean _shuttingDown = false;
    

    private static final String ARTIFICIAL_JSP_CLASS_PREFIX = "com.ralnoro.apps.citation.jsp.";
    /**
     * JSP class to logging context map.
     */
    private static Map _jspClasses = Collections.synchronizedMap(new HashMap(50));
    
    /**
     * A map whose key values are logging contexts.
     */
    private static Map _logCacheWOSession =  Collections.synchronizedMap((new HashMap(51)));
    
    /**
     * Map of log_context&lt;String&gt; to &lt;Integer&gt;
     */
    private static Map _contextPriorities = Collections.synchronizedMap(new HashMap(300));

    /**
     * Overrides are kept oldest first, and a newer override is checked before an older one. The
     * list is changed only while holding the _contextPriorities lock.
     */
    private static List _contextPriorityOverrides;

    /**
     * The per-helper cache, keyed by logging context string. Entries are read back as LogImpl in
     * forgetCachedPriorities.
     */
    private Map _logCache = Collections.synchronizedMap(new HashMap(103));

    private SessionContextInterface _sessionContext = null;

    /** Line separator of the log texts. */
    static final String _ls = System.getProperty("line.separator");

    /** The caller's stack, at most depth frames, one per line. */
    static String generateShortStackTrace(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StringBuilder result = new StringBuilder();
        // frame 0 is this method, frames 1 and 2 are the logging methods of LogImpl
        for (int i = 3; i < trace.length && i < 3 + depth; i++) {
            result.append("\tat ").append(trace[i]).append(_ls);
        }
        return result.toString();
    }

    public LogHelper(SessionContextInterface ctx) {
        this._sessionContext = ctx;
    }

    /** The locale log messages are written in: the server's. */
    public static Locale getLoggingLocale() {
        return Locale.getDefault();
    }

    /** The localized texts of log messages, in {@link #getLoggingLocale()}. */
    public static L10N getLoggingL10N() {
        return L10N.getL10N(getLoggingLocale());
    }

    public static Log getLogWOSession(Object logContext) {
        return locateLog(logContext, null, _logCacheWOSession);
    }

    public static Log getJspLogWOSession(Object logContext) {
        return getLogWOSession(toJspLoggingContext(logContext));
    }
    
    /**
     * After this, locateLog returns the emergency log for every request. The replacement emergency
     * logger uses 30000, which is WARN. The session-less cache is destroyed here, and per-helper
     * caches are left to destroy().
     */
    synchronized static public void shutdown() {
        _shuttingDown = true;
        _emergencyLogger = new TrivialLogger("SHUTDOWN Log", 30000);
        _emergencyLog = new LogImpl(_emergencyLogger, "emergency.logger", 0);
        _loggingService = null;
        destroyTheseLogs(_logCacheWOSession);
    }
    
    /**
     * Describes the log4j configuration in effect: where it was read from, the loggers with their
     * levels and the appenders. Printed at start-up next to the key properties.
     */
    public static String analyzeLog4JLoggingConfiguration() {
        StringBuilder sb = new StringBuilder("Log4J logging configuration:").append(_ls);
        try {
            org.apache.logging.log4j.core.LoggerContext context =
                (org.apache.logging.log4j.core.LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
            org.apache.logging.log4j.core.config.Configuration config = context.getConfiguration();
            sb.append("  configuration: ").append(config.getName());
            if (config.getConfigurationSource() != null) {
                sb.append(" from ").append(config.getConfigurationSource().getLocation());
            }
            sb.append(_ls);
            for (org.apache.logging.log4j.core.config.LoggerConfig logger : config.getLoggers().values()) {
                String name = logger.getName().length() == 0 ? "<root>" : logger.getName();
                sb.append("  logger ").append(name).append(" = ").append(logger.getLevel())
                  .append(" ").append(logger.getAppenders().keySet()).append(_ls);
            }
            for (String appender : config.getAppenders().keySet()) {
                sb.append("  appender ").append(appender).append(_ls);
            }
        } catch (RuntimeException | LinkageError e) {
            // a logging context other than log4j core (or none) is in use
            sb.append("  not available: ").append(e).append(_ls);
        }
        return sb.toString();
    }

    /**
     * A servlet context outside any web container, for the logging of unit tests and command line
     * programs: attributes and init parameters are kept in memory, log calls go to the
     * session-less log and resources are not served.
     */
    public static javax.servlet.ServletContext createServletContextForLogging() {
        final Map attributes = Collections.synchronizedMap(new HashMap());
        final Map initParameters = Collections.synchronizedMap(new HashMap());
        java.lang.reflect.InvocationHandler handler = (proxy, method, args) -> {
            String name = method.getName();
            int argc = args == null ? 0 : args.length;
            if (name.equals("log")) {
                Log log = getLogWOSession(LogHelper.class);
                if (argc == 2) {
                    log.log(Log.ERROR, args[0], args[1]);
                } else {
                    log.log(Log.INFO, args[0]);
                }
                return null;
            }
            switch (name) {
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put(args[0], args[1]); return null;
            case "removeAttribute": attributes.remove(args[0]); return null;
            case "getAttributeNames": return Collections.enumeration(new ArrayList(attributes.keySet()));
            case "getInitParameter": return initParameters.get(args[0]);
            case "setInitParameter": return initParameters.putIfAbsent(args[0], args[1]) == null;
            case "getInitParameterNames": return Collections.enumeration(new ArrayList(initParameters.keySet()));
            case "getServletContextName": return "logging";
            case "getContextPath": return "";
            case "getMajorVersion": case "getEffectiveMajorVersion": return 4;
            case "getMinorVersion": case "getEffectiveMinorVersion": return 0;
            case "getServerInfo": return "no servlet container";
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == args[0];
            case "toString": return "ServletContext for logging";
            default:
                if (method.getReturnType() == boolean.class) {
                    return Boolean.FALSE;
                }
                if (method.getReturnType() == int.class) {
                    return 0;
                }
                return null;
            }
        };
        return (javax.servlet.ServletContext) java.lang.reflect.Proxy.newProxyInstance(
            LogHelper.class.getClassLoader(), new Class[] { javax.servlet.ServletContext.class }, handler);
    }

    public static String priorityToString(int prio) {
        String desc;

        if (prio == Log.DEBUG) {
            desc = "DEBUG";
        } else if (prio == Log.INFO) {
            desc = "INFO";
        } else if (prio == Log.WARN) {
            desc = "WARN";
        } else if (prio == Log.ERROR) {
            desc = "ERROR";
        } else if (prio == 50000) {
            desc = "FATAL";
        } else {
            desc = "UNKNOWN";
        }
        return desc;
    }

    /**
     * Drops older overrides that the new one covers, appends the new one, removes recorded
     * priorities for covered contexts, and makes session-less logs forget their priority.
     * Per-helper caches need forgetCachedPriorities() called on each helper.
     */
    public static void overrideContextPriority(String contextName, int priority) {

        ContextPriority prio = new ContextPriority(contextName, priority);
        synchronized (_contextPriorities) {
            
            if (_contextPriorityOverrides != null) {
                // remove any previous values that are now meaningless
                Iterator priors = _contextPriorityOverrides.iterator();
                while (priors.hasNext()) {
                    ContextPriority prior = (ContextPriority) priors.next();
                    if (prio.contextApplies(prior.getContext())) {
                        // doesn't matter what the value was - it is the same prio
                        // or it will be overridden
                        priors.remove();
                    }
                }
            } else {
                _contextPriorityOverrides = new ArrayList();
            }
    
            // add this at the end
            _contextPriorityOverrides.add(prio);
            
            // make the current set of priorities meaningless been removing any
            // priority values that are now overridden.
            Iterator contexts = _contextPriorities.entrySet().iterator();
            while (contexts.hasNext()) {
                Map.Entry entry = (Map.Entry) contexts.next();
                String context = (String) entry.getKey();
                if (prio.contextApplies(context)) {
                    contexts.remove();
                }
            }
            
            forgetCachedPriorities(_logCacheWOSession);
        }
    }

    /**
     * A nice way to send all the priorities back through the log to get them
     * refreshed.  May be called after setting / clearing priority (or wiping
     * out the priority settings manually.
     */
    public void forgetCachedPriorities() {
        forgetCachedPriorities(_logCache);
    }

    /**
     * A null cache is ignored. Every cached value must be a LogImpl or the cast fails.
     */
    private static void forgetCachedPriorities(Map logCache) {
        if (logCache == null) {
            return;
        }
        synchronized (logCache) {
            Iterator logs = logCache.values().iterator();
            LogImpl impl;
            while (logs.hasNext()) {
                impl = (LogImpl) logs.next();
                impl.forgetPriority();
            }
        }
    }
    
    public static String getPrioDescriptions() {
        // Entries are copied while the lock is held, and sorting and formatting happen afterwards.
        // Contexts are sorted by name. Overrides are listed in the order they were added.
        List priors = new ArrayList(_contextPriorities.size() + 2);

        synchronized (_contextPriorities) {
            Iterator contexts = _contextPriorities.entrySet().iterator();
            Map.Entry entry;
            ContextPriority prio;
            while (contexts.hasNext()) {
                entry = (Map.Entry) contexts.next();
                prio = new ContextPriority(entry.getKey().toString(),  ((Integer)entry.getValue()).intValue());
                priors.add(prio);
            }
        }
        Collections.sort(priors);
        
        StringBuffer buff = new StringBuffer(1000);
        Iterator prioIter = priors.iterator();
        while (prioIter.hasNext()) {
            buff.append("\n\t");
            buff.append(prioIter.next());
        }
             
        if (_contextPriorityOverrides != null) {
            priors.clear();
            synchronized (_contextPriorities) {
                priors.addAll(_contextPriorityOverrides);
            }
            
            buff.append("\n  -- OVERRIDE SETTINGS --");
            prioIter = priors.iterator();
            while (prioIter.hasNext()) {
                buff.append("\n\t");
                buff.append(prioIter.next());
            }
        }

        return buff.toString();
    }

    private static class ContextPriority implements Comparable {
    
        private String _context;
        private int    _priority;

        ContextPriority(String context, int priority) {
            this._context = context;
            this._priority = priority;
        }

        public String toString() {
            StringBuffer buff = new StringBuffer();
            buff.append(_context).append(" = ").append(LogHelper.priorityToString(_priority));
            return buff.toString();
        }

        /**
         * @return the _context
         */
        public String getContext() {
            return _context;
        }

        /**
         * @return the _priority
         */
        public int getPriority() {
            return _priority;
        }

        /**
         * Matches the same context or a descendant at a dot boundary. For example, "a.b" applies
         * to "a.b" and "a.b.c" but not to "a.bc".
         */
        public boolean contextApplies(String compareContext) {
            boolean applies = false;
            if (compareContext.startsWith(this._context)) {
                // throw out names that start with 'foo.bar.happy' if this is
                // 'foo.bar.hap'
                int compareLen = compareContext.length();
                int thisLen = _context.length();
                if (compareLen == thisLen) {
                    applies = true; // same contexts
                } else if (compareContext.charAt(thisLen) == '.') {
                    applies = true; // example above almost applies but the next
                                    // character just before the 'py' isn't a
                                    // period, i.e. 'happy'
                }
            }
            return applies;
        }

        public int compareTo(Object maybeContextPriority) {
            return this.getContext().compareTo( ((ContextPriority)maybeContextPriority).getContext() ); 
        }
    }

    public static final int PRIO_UNKNOWN = -1;
    
    /**
     * Returns PRIO_UNKNOWN (-1) when no priority has been recorded for exactly this context
     * string.
     */
    public static int getContextPriority(String logContext) {

        Integer prio = (Integer) _contextPriorities.get(logContext);
        return prio == null ? PRIO_UNKNOWN : prio.intValue();
    }
    
    /**
     * Returns the priority that was actually set.  This may not be what was
     * requested since overrides may be in action.
     * 
     * @param logContext
     * @param logger
     * @return
     */
    public static int setContextPriority(String logContext, LoggerInterface logger) {

        // Returns PRIO_UNKNOWN for a null logger. If a RuntimeException is thrown, nothing is
        // recorded, and the value read so far, if any, is returned.
        int prio = PRIO_UNKNOWN;
        if (logger != null) {
            // ask for the priority from the log
            try {
                prio = logger.getPriority();
    
                // Set the priority to the desired level, assuming no override
                int priorityOverride = getOverridePrio(logContext);
                if (priorityOverride != PRIO_UNKNOWN && priorityOverride != prio) {
                    // Set this to the overridden value
                    logger.setPriority(priorityOverride);
                    prio = priorityOverride;
                }
    
                // Make this log easily accessible
                _contextPriorities.put(logContext, new Integer(prio));
    
            } catch (RuntimeException e) {
                // possible unallocated logger exception
            } 
        }
        return prio;
    }
    
    /**
     * The last priority set overrides all previous priorities.
     * 
     * @param logContext
     * @return
     */
    private static int getOverridePrio(String logContext) {
        // The newest matching override wins. For example, after overriding "a" and then "a.b", the
        // context "a.b.c" takes the "a.b" priority. In the other order, adding "a" would have
        // removed "a.b".
        int prio = PRIO_UNKNOWN;
        synchronized (_contextPriorities) {
        if (LogHelper._contextPriorityOverrides != null) {
            // newest override first
            ListIterator iter = LogHelper._contextPriorityOverrides.listIterator(LogHelper._contextPriorityOverrides.size());
            while (iter.hasPrevious()) {
                ContextPriority prioContext = (ContextPriority) iter.previous();
                if (prioContext.contextApplies(logContext)) {
                    prio = prioContext.getPriority();
                    break;
                }
            }
        }
        }
        return prio;
    }
    
    public Log getLog(Object logContext) {
        // When session-less logs are on, the session context is ignored and all helpers share the
        // JVM-wide cache.
        if (SESSIONLESS_LOGS) {
            return getLogWOSession(logContext);
        } else {
            return locateLog(logContext, this._sessionContext, this._logCache);
        }
    }

    public Log getJspLog(Object logContext) {
        return getLog(toJspLoggingContext(logContext));
    }
    

    /**
     * A RuntimeException from one log is swallowed so the remaining logs are still destroyed. The
     * map is cleared only after all of them have been tried.
     */
    private static void destroyTheseLogs(Map theLogs) {
        if (theLogs == null) {
            return;
        }
        synchronized (theLogs) {
            if (!theLogs.isEmpty()) {
                Iterator logs = theLogs.values().iterator();
                while (logs.hasNext()) {
                    try {
                        Log log = (Log) logs.next();
                        log.destroy();
                    } catch (RuntimeException ignore) {
                        // swallow exceptions while tearing down the log devices 
                    }
                }
                theLogs.clear();
            }
        }
    }

    /**
     * Destroys this helper and the logs it holds.  Any session contexts are no
     * longer considered valid or in use by this helper.
     */
    public void destroy() {
        destroyTheseLogs(this._logCache);
        this._sessionContext = null;
    }

    /**
     * Destroys the log device for every outstanding log and for this helper
     * when garbage collected.
     */
    protected void finalize() throws Throwable {
        // super.finalize runs even if destroy throws.
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    private static Log locateLog(Object logContext, SessionContextInterface ctx, Map theLogs) {
        if (_shuttingDown ) {
            return _emergencyLog;
        }
        String cnxt = toLoggingContext(logContext);
        // The lookup and the put are not one atomic step. Two threads can both build a log for one
        // context, and the last put stays cached.
        Log log = (Log) theLogs.get(cnxt);
        if (log == null) {
            
            try {
                ensurePfsInitialized();
                // Get a logger for this context from the logging service if available
                // then make it available
                log = getNewLog(ctx, cnxt);
                theLogs.put(cnxt, log);
            } catch (Exception e) {
                // fall back to the emergency log below
            }
            
            if (log == null) {
                log = _emergencyLog;
            }
        }
        return log;
    }
    
    /**
     * Initializes the platform services once, unless shutting down.  Failures
     * are reported through the emergency log.
     */
    private static void ensurePfsInitialized() {
        // Once shutdown has started, initialization is never attempted again.
        if (_pfsInitialized || _shuttingDown) {
            return;
        }
        try {
            PFSHelperInterface helper = PFSFactory.getHelper();
            helper.initPlatformServicesIfNecessary();
            _pfsInitialized = true;
        } catch (Exception e) {
            // 40000 is ERROR. The message comes from the default locale bundle because there is no
            // request locale here.
            LogHelper._emergencyLog.log(Log.ERROR, L10N.getL10N((Locale)null).getString("wrs.model.pfs.errorPlatformServices.txt"), e);
        }
    }
    

    /**
     * Returns a logging context string for the object providing its logging context.
     *
     * @param logContext a qualified class name, a String representing the logging context directly, an
     * object whose class represents the logging context.
     *
     * @return String - the specified logging_context
     */
    private static String toLoggingContext(Object logContext) {
        // A String is used as is, a Class gives its name, and any other object gives its class
        // name. Null maps to the UNKNOWN_CONTEXT name.
        String context = null;
        if (logContext != null) {
            Class logContextClass = logContext.getClass();
            if (_stringClass == logContextClass) {
                context = (String) logContext;
            } else if (_classClass == logContextClass) {
                context = ((Class) logContext).getName();
            } else {
                // it's really an object, probably...
                context = logContextClass.getName();
            }
        } else {
            context = "com.ralnoro.apps.citation.UNKNOWN_CONTEXT";
        }
        return context;
    }

    /**
     * Returns a logging context string for the object providing its displayable logging context.
     *
     * @param logContext a qualified class name, a String representing the logging context directly, an
     * object whose class represents the logging context.
     *
     * @return String - the specified logging_context
     */
    private static String toJspLoggingContext(Object logContext) {
        // Strings pass through unchanged. Classes and objects are mapped through
        // jspClassToLoggingContext.
        String context = "";
        if (logContext != null) {
            if (_stringClass == logContext.getClass()) {
                context = (String) logContext;
            } else if (_classClass == logContext.getClass()) {
                context = jspClassToLoggingContext((Class) logContext);
            } else {
                // it's really an object, probably...
                context = jspClassToLoggingContext(logContext.getClass());
            }
        }
        return context;
    }
    
    /**
     * Returns a logging context string for the class.
     *
     * @param tokenClass a class for which a logging context is needed
     *
     * @return String - the logging_context for he specified class
     */
    private static String jspClassToLoggingContext(Class tokenClass) {

        String loggingContext;
        
        // make and remember an appealing log context
        loggingContext = (String) _jspClasses.get(tokenClass);
        if (loggingContext == null) {
            // For example, a class named "org.apache.jsp.foo_jsp" becomes
            // "com.ralnoro.apps.citation.jsp.foo_jsp".
            loggingContext = ARTIFICIAL_JSP_CLASS_PREFIX + classShortName(tokenClass);
            
            // may get a loggingcontext more than once, but it's no biggy if it does
            _jspClasses.put(tokenClass, loggingContext);
        }
        
        return loggingContext;
    }

    /**
     * Make an instance of a {@link Log}, an appropriate context known to this helper and an
     * optional session context.
     *
     * @param ctx a session context - may be <b>null</b>
     * @param logContext the logging context, <b>must not be null</b>
     */
    private static Log getNewLog(SessionContextInterface ctx, String logContext) throws RemoteException {
        // The recorded priority for the context is passed along and may be PRIO_UNKNOWN.
        return new LogImpl(ctx, logContext, getContextPriority(logContext));
    }
    
    public static LoggerInterface getNewLogger(SessionContextInterface ctx, String logContext) throws RemoteException {

        LoggerInterface logger = null;
        Exception cause = null;
        // At most two attempts are made. The first failure discards the cached service so the
        // second attempt rediscovers it. The second failure returns the emergency logger.
        for (int attempts = 0; logger == null && attempts < 2; ++attempts) {
            try {
                    LoggingServiceInterface loggingService = getLoggingService();
                if (ctx != null) {
                    logger = loggingService.getLogger(logContext, ctx);
                } else {
                    logger = loggingService.getLogger(logContext);
                }
                
            } catch (Exception e) {
                cause = e;
                
                // the cached logging service may have become unusable: drop
                // it and retry once before falling back to the emergency logger
                if (attempts >= 1) {
                    logger = _emergencyLogger;
                    logger.error("Could not get a real logger: ", cause);
                } else {
                    _loggingService = null;
                }
            }
        } 
        return logger;
    }
    
    private static synchronized LoggingServiceInterface getLoggingService() throws RemoteException,
                    InitializationException, ServiceException {
        if (_loggingService == null) {
            // Synchronized, so concurrent callers share one discovery lookup. A null from
            // discovery leaves the field null, and the lookup is tried again on the next call.
            _loggingService = (LoggingServiceInterface) DiscoveryService.defaultInstance().findService(
                            new ServiceTemplate(new Class[] { LoggingServiceInterface.class }));
        } 
        return _loggingService;
    }

    private static String classShortName(Class c) {

        String shortName = null;
        
        try {
            String longName = c.getName();
            // lastIndexOf returns -1 when there is no dot, so the whole name is kept. A null class
            // ends in the catch block and yields null.
            shortName = longName.substring(longName.lastIndexOf(".")+1);
        } catch (RuntimeException e) {
            if (c != null) {
                shortName = c.getName();
            }
        }
        return shortName;
    }
}

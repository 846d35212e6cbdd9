/*
 * Lazily builds one process-wide set of configuration properties and serves typed lookups over it.
 * The first instance() call runs the constructor while holding _syncPoint. The constructor records
 * every JVM system property as an initial source, applies presets queued by presetProperty, and
 * then passes an embedded system file and several optional XML files through PropertyLoader.
 * Values live in a static synchronized map, and setServletProperty can also copy a value into the
 * JVM system properties; fetchProperty looks in System first and then in the map. Every store is
 * also reported to a PropertySourceTracker, so the origin of each value can be reported later, and
 * resetInstance drops the instance so that the next access reloads.
 */
package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class PropertyManager {
    
    /**
     * Monitor guarding _instance and the two preset maps; it is also the object that
     * waitUntilInitialized() waits on and that instance() notifies.
     */
    private static Object _syncPoint = new Object();
    
    /**
     * Initial capacity of the property map, not a limit on how many properties it holds.
     */
    private static final int _ESTIMATED_PROPERTY_COUNT = 100;
    private static final String _PERSONAL_PROPERTIES = "/WEB-INF/PersonalProperties.xml";
    private static final String _COMMA = ",";
    private static final String _SYSTEM_XML_RESOURCE_PATH = "com/ralnoro/apps/citation/util/system.xml";
    private static final String _JUNIT_PROPERTIES = "/../../UnitTest/Source/Java/com/ralnoro/apps/citation/util/JunitProperties.xml";
    
     private static PropertyManager _instance = null;
    
    /**
     * Application property files; getKeyFiles() exposes these two names, and the constructor reads
     * them last, after the unit-test file.
     */
    private static final String CITATION_PROPERTIES_FILENAME = "/WEB-INF/WebReportStudioProperties.xml";
    private static final String WRV_PROPERTIES_FILENAME = "/WEB-INF/WebReportViewerProperties.xml";

    /**
     * resetInstance() replaces this map rather than clearing it. Views handed out by
     * getServletProperties() therefore keep showing the old contents. The map itself is
     * synchronized.
     */
    private static Map<String, String> _servletProperties =

        Collections.synchronizedMap(new HashMap<String, String>(_ESTIMATED_PROPERTY_COUNT));
        
    /**
     * Records every value stored, including the initial JVM system properties, together with its
     * source; resetInstance() clears this object rather than replacing it.
     */
    private static PropertySourceTracker _propertySourceTracker =

        new PropertySourceTracker();
        
    /**
     * Shared zero-length result of commaSplitter for blank input; because it has no elements,
     * callers cannot change it.
     */
    private static final String[] EMPTY_STRINGS = new String[0];
    
    private static final Pattern _92_REGEX = Pattern.compile("^[@].+[@]$");
    private static final Pattern _PRE_92_REGEX = Pattern.compile("^[$].+[$]$");
    private static final Pattern _UNSUB_VAR_REGEX = Pattern.compile("^\\$\\{.+\\}$");
    
    /**
     * Presets queued by presetProperty before the first instance() call; the constructor applies
     * the forced ones with overwrite on and the preferred ones without it.
     */
    private static final Map<String, String> _forcedPresets =

        new HashMap<String, String>();
        
    private static final Map<String, String> _preferredPresets =

        new HashMap<String, String>();
        
    /**
     * Created anew by each constructor run and filled by PropertyLoader as sources are read. It
     * stays null until instance() has run once, which is why getListOfConfigurationFilesUsed()
     * calls instance() first.
     */
    private static PropertySourceCollector _propertySourceCollector;
    
    /**
     * Source attached to values stored through presets, so the tracker can tell them apart from
     * values loaded from files.
     */
    private static final PropertySourceInterface _presetPropertySource =

        new PropertySourceInterface() {
            
            public String getProviderResourceName() {
                return "PropertyPresetter";
            }
            
            public String getProviderResourceType() {
                return "INTERNAL";
            }
        };
    
    /**
     * Runs only from instance(), while it holds _syncPoint and _instance is still null, so
     * isInitialized() reports false throughout. Lookups here use fetchProperty() only:
     * getProperty() calls instance(), which would still see null and start another constructor.
     */
    private PropertyManager() {
        
        _propertySourceCollector = new PropertySourceCollector();
        
        // Captured before any loading, so these names can later be subtracted to find which
        // properties the load added.
        Set<String> systemPropertyNames = processSystemProperties();
        
        // this is where we first deal with PRE/FORCE methods
        setPresets(_forcedPresets.entrySet(), true);
        // Forced presets are applied first with overwrite on. A preferred preset for the same name
        // afterwards therefore only logs a collision, unless its value is equal.
        setPresets(_preferredPresets.entrySet(), false);
        
        // Each optional file below is read only when openStream returns a stream; a missing file
        // is skipped without error.
        InputStream is = ResourceManager.openStream (_PERSONAL_PROPERTIES);
        
        if (null != is) {
            
            PropertyLoader.processStream (is, _PERSONAL_PROPERTIES, null, false, null, PropertyHelper.IS_XML_FILE, _propertySourceCollector);
        }
        
        // The embedded system file is loaded unconditionally, after the personal file and before
        // the unit-test and application files.
        PropertyLoader.processEmbeddedFile (_SYSTEM_XML_RESOURCE_PATH, null, true, _propertySourceCollector);
        
        is = ResourceManager.openStream (_JUNIT_PROPERTIES);
        
        if (null != is) {
            
            PropertyLoader.processStream (is, _JUNIT_PROPERTIES, null, false, null, true, _propertySourceCollector);
        }
        
        is = ResourceManager.openStream (CITATION_PROPERTIES_FILENAME);
        
        if (null != is) {
            
            PropertyLoader.processStream (is, CITATION_PROPERTIES_FILENAME, null, false, null, true, _propertySourceCollector);
        }
        
        is = ResourceManager.openStream (WRV_PROPERTIES_FILENAME);
        
        if (null != is) {
            
            PropertyLoader.processStream (is, WRV_PROPERTIES_FILENAME, null, false, null, true, _propertySourceCollector);
        }
        
        // by the time constructor finishes, how much logging do we want?
        if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_BEFORE_SUMMARY)) {
            
            // Lists, sorted by name, the current values of the properties that existed before
            // loading.
            dumpKeys(PropertyLogger._LOG_LEVEL_BEFORE_SUMMARY, ConfigurationMessages.createMessageInitialProperties(), systemPropertyNames);
        }
        
        if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_AFTER_SUMMARY)) {
            
            // added properties = all current properties minus the initial system properties
            
            Set<String> addedProperties = new HashSet<String>();
            
            for (Object key : System.getProperties().keySet()) {
                
                addedProperties.add(key.toString());
            }
            
            // Iterating a Collections.synchronizedMap must be done while holding the map's lock,
            // and addAll iterates over keySet(). Example: initial system names {a}, System now
            // holds {a, b} and the map holds {c}, so the added set is {b, c}.
            synchronized (_servletProperties) { addedProperties.addAll (_servletProperties.keySet()); }
            addedProperties.removeAll (systemPropertyNames);
            
            dumpKeys(PropertyLogger._LOG_LEVEL_AFTER_SUMMARY, ConfigurationMessages.createMessageAddedProperties(), addedProperties);
        }
        
        String message = ConfigurationMessages.createMessagePropertyManagerInitialized();
        
        PropertyLogger.log (PropertyLogger._LOG_LEVEL_BLATHERING, message);
    }
    
    /** Records the source of every initial system property and returns their names.
     */
    private Set<String> processSystemProperties() {
        
        Set<String> names = new HashSet<String>();
        
        final boolean isVmProperty = true;
        
        // Its toString() gives "INTERNAL: System properties", which the tracker uses as the
        // provider label and sort key in its report.
        PropertySourceInterface source = new PropertySourceInterface() {
            
            public String getProviderResourceName() {
                return "System properties";
            }
            
            public String getProviderResourceType() {
                return "INTERNAL";
            }
            
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append(getProviderResourceType()).append(": ").append(getProviderResourceName());
                return sb.toString();
            }
        };
        
        // Keys and values are converted with toString(), since a Properties object may hold
        // non-String entries; every entry shares the one source object above.
        for (Map.Entry<Object,Object> entry : System.getProperties().entrySet()) {
            
            String name = entry.getKey().toString();
            String value = entry.getValue().toString();
            
            names.add(name);
            
            // note that we are not doing "overwriteProperty" OR performing
            // variable substitution on initial System Properties; only the
            // source information is recorded.
            
            _propertySourceTracker.addProperty(name, value, isVmProperty, source);
        }
        
        return names;
    }
    
    /**
     * Applies each entry through setProperty, with overwrite equal to isForce and without copying
     * the value into the JVM system properties.
     */
    private static void setPresets(Set<Map.Entry<String,String>> entries, boolean isForce) {
        
        for (Map.Entry<String,String> entry : entries) {
            
            setPresetProperty(entry.getKey(), entry.getValue(), isForce);
        }
    }
    
    private static void setPresetProperty(String name, String value, boolean isForce) {
        
        setProperty(name, value, isForce, false, _presetPropertySource);
    }
    
    /**
     * Returns the value the property will effectively have. Before initialization, a forced call
     * stores the value and returns it unchanged. A preferred call returns, in order of preference,
     * an existing forced value, an existing preferred value or the new value, and records that
     * result as the preferred preset. Example: forced a=x, then preferred a=y, returns x and
     * stores a=x as preferred. After initialization the value goes straight through setProperty,
     * and the return is whatever fetchProperty then finds, which can be a JVM system property.
     */
    public static String presetProperty(String name, String value, boolean isForce) {
        
        if (name == null) {
            
            throw new IllegalArgumentException("properties must have a name");
        }
        
        if (value == null) {
            
            throw new IllegalArgumentException("properties must have a value");
        }
        
        Object retVal = null;
        
        // Holding _syncPoint makes the initialized check and the map update atomic with respect to
        // instance(). A preset is therefore either queued before the constructor reads the maps or
        // applied after the constructor finishes.
        synchronized (_syncPoint) {
            
            if (! isInitialized()) {
                
                if (isForce) {
                    
                    retVal = value;
                    _forcedPresets.put(name, value);
                }
                
                else {
                    
                    // get a preexisting force presetting if available
                    retVal = _forcedPresets.get(name);
                    
                    if (retVal == null) {
                        
                        retVal = _preferredPresets.get(name);
                        
                        if (retVal == null) {
                            
                            retVal = value;
                        }
                    }
                    
                    retVal = retVal.toString();
                    
                    _preferredPresets.put(name, retVal.toString());
                }
            }
            
            else {
                
                // if we are initialized, assume setProperty would work
                setPresetProperty(name, value, isForce);
                // now retrieve properly to honor setProperty rules
                retVal = fetchProperty(name);
            }
        }
        
        return (String) retVal;
    }
    
    /**
     * Returns the collector's read-only view of the source messages gathered by the latest load.
     */
    public static List<String> getListOfConfigurationFilesUsed() {
        
        instance();
        return _propertySourceCollector.getSources();
    }
    
    /**
     * The null check and the construction both happen under _syncPoint, so only one instance is
     * built. The lock is held for the whole load, so concurrent callers block until it finishes
     * and then receive the same instance.
     */
    public static final PropertyManager instance() {
        
        synchronized (_syncPoint) {
            
            if (null == _instance) {
                
                _instance = new PropertyManager();
                
                // wake up threads blocked in waitUntilInitialized()
                _syncPoint.notifyAll();
            }
        }
        
        return _instance;
    }
    
    /**
     * Splits the value found by fetchProperty; a blank value yields the shared empty array.
     */
    public static final String[] getCommaDelimitedProperty (String propName) {
        
        instance();
        return commaSplitter(fetchProperty (propName));
    }
    
    /**
     * The default is substituted before splitting, so a missing property yields the split default.
     */
    public static String[] getCommaDelimitedProperty (String propName, String defaultVal) {
        
        instance();
        return commaSplitter(getProperty (propName, defaultVal));
    }
    
    /**
     * Splits on commas, trims each piece and drops blank ones; StringTokenizer already skips the
     * empty fields between adjacent commas. Example: " a, ,b ,," gives the tokens " a", " " and "b
     * ", and the method returns ["a", "b"].
     */
    private static String[] commaSplitter (String prop) {
        
        if (CommonUtils.isEmptyOrWhiteSpace(prop)) {
            
            return EMPTY_STRINGS;
        }
        
        StringTokenizer st = new StringTokenizer (prop, _COMMA);
        
        // presized to the number of tokens
        List<String> retVal = new ArrayList<String>(st.countTokens());
        
        while (st.hasMoreElements()) {
            
            String s = st.nextToken();
            
            if (! CommonUtils.isEmptyOrWhiteSpace(s)) {
                
                retVal.add(s.trim());
            }
        }
        
        return retVal.toArray(new String[retVal.size()]);
    }
    
    /**
     * Triggers loading on first use, then reads the JVM system properties before the stored map.
     */
    public static final String getProperty (String propName) {
        
        instance();
        return fetchProperty(propName);
    }
    
    /**
     * Parsing and the fallback to the default are done by CommonUtils.asBool. The converted value
     * is logged here, in addition to the entry that fetchProperty logs for the raw read.
     */
    public static final boolean getPropertyAsBool (String propName, boolean defaultVal) {
        
        boolean retVal = CommonUtils.asBool (getProperty (propName), defaultVal);
        
        maybeLogGetProperty(propName, retVal);
        
        return retVal;
    }
    
    private static void maybeLogGetProperty(String propName, Object value ) {
        
        if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_GETS)) {
            
            String message = ConfigurationMessages.createMessageAccessedProperty (propName, value);
            PropertyLogger.log (PropertyLogger._LOG_LEVEL_GETS, message);
        }
    }
    
    /**
     * The default replaces only a null result; an empty string found in the properties is returned
     * as it is.
     */
    public static final String getProperty (String propName, String defaultVal) {
        
        String retVal = getProperty(propName);
        
        if (null == retVal) {
            
            retVal = defaultVal;
        }
        
        maybeLogGetProperty(propName, retVal);
        
        return retVal;
    }
    
    public static final String getPropertyIfNonEmptyAndProperlyConfigured (String propName) {
        
        String retVal = getProperty(propName);
        
        if (CommonUtils.isEmptyOrWhiteSpace(retVal)) {
            
           return null;
        }
        
        if (looksLikeUnconfiguredProperty(retVal)) {
            
            return null;
        }
        
        return retVal;
    }
    
    /**
     * Unlike the one-argument form, this overload logs the final value after applying the default.
     */
    public static final String getPropertyIfNonEmptyAndProperlyConfigured (String propName, String defaultVal) {
        
        String retVal = getPropertyIfNonEmptyAndProperlyConfigured(propName);
        
        if (null == retVal) {
            
            retVal = defaultVal;
        }
        
        maybeLogGetProperty(propName, retVal);
        
        return retVal;
    }
    
    /** The value with each ${name} or ${name=default} replaced by the property's value. */
    public static String dereferenceTokens (String value) {
        
        return XMLPropertyLoader.cookIncludedFileName(value);
    }
    
    /** True if the value still looks like an unsubstituted placeholder
     *  (@name@, $name$ or ${name}).
     */
    private static boolean looksLikeUnconfiguredProperty (String value) {
        
        // Expects a non-null value. Trimming first lets surrounding whitespace still count as a
        // placeholder. The whole value must be one placeholder, so "host@x@" is not matched.
        String trimmed = value.trim();
        
        if (_92_REGEX.matcher(trimmed).matches()) {
            
            return true;
        }
        
        if (_PRE_92_REGEX.matcher(trimmed).matches()) {
            
            return true;
        }
        
        if (_UNSUB_VAR_REGEX.matcher(trimmed).matches()) {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Parsing and the fallback to the default are done by CommonUtils.asInt; the resulting int is
     * what gets logged.
     */
    public static final int getPropertyAsInt (String propName, int defaultVal) {
        
        int retVal = CommonUtils.asInt (getProperty (propName), defaultVal);
        
        maybeLogGetProperty(propName, retVal);
        
        return retVal;
    }
    
    /**
     * Same pattern as getPropertyAsInt, with parsing done by CommonUtils.asDouble.
     */
    public static final double getPropertyAsDouble (String propName, double defaultVal) {
        
        double retVal = CommonUtils.asDouble(getProperty (propName), defaultVal);
        
        maybeLogGetProperty(propName, retVal);
        
        return retVal;
    }
    
    /**
     * Declared synchronized, so concurrent setters serialize on the PropertyManager class. Returns
     * true only when a value was stored. A value counts as existing when fetchProperty finds it in
     * either the JVM system properties or the map. A different value replaces the old one only
     * when overwrite is set; a refused change is logged only if collision logging is enabled.
     */
    public static final synchronized boolean setProperty (String propName, String newVal, boolean overwrite, boolean systemProperty, PropertySourceInterface sourceInterface) {
        
        if (null == PropertyManager.fetchProperty(propName)) {
            
            PropertyManager.setServletProperty (propName, newVal, systemProperty, sourceInterface);
            
            if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_SETS)) {
                
                String message = ConfigurationMessages.createMessageSetProperty (propName, newVal);
                PropertyLogger.log (PropertyLogger._LOG_LEVEL_SETS, message);
            }
            
            return true;
        }
        
        else {
            
            String oldVal = PropertyManager.fetchProperty(propName);
            
            if (oldVal.equals(newVal)) {
                
                // no change
                return false;
            }
            
            if (overwrite) {
                
                PropertyManager.setServletProperty (propName, newVal, systemProperty, sourceInterface);
                
                // overwrites are always logged at CRITICAL
                
                String message = ConfigurationMessages.createMessageOverwroteProperty (propName, newVal, oldVal);
                PropertyLogger.log (PropertyLogger._LOG_LEVEL_CRITICAL, message);
                
                return true;
            }
            
            else {
                
                // we don't overwrite
                
                if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_COLLISIONS)) {
                    
                    String message = ConfigurationMessages.createMessageAttemptedPropertyOverwrite (propName, newVal, oldVal);
                    PropertyLogger.log (PropertyLogger._LOG_LEVEL_COLLISIONS, message);
                }
                
                return false;
            }
        }
    }
    
    /** Stores the property, optionally mirrors it into the VM system
     *  properties, and records its source.
     */
    static final void setServletProperty (String name, String value, boolean isVm, PropertySourceInterface sourceInterface) {
        
        _servletProperties.put(name, value);
        
        if (isVm) {
            
            // Copying the value into System makes it visible to code that reads JVM properties
            // directly, and fetchProperty then finds it there first.
            System.setProperty(name, value);
        }
        
        // A tracker entry is added on every store, so overwrites leave the earlier records in the
        // report.
        _propertySourceTracker.addProperty(name, value, isVm, sourceInterface);
    }
    
    /**
     * Both overloads delegate to PropertyLoader with a new Properties object and never call
     * instance(), so they work without loading the manager's own properties.
     */
    public static final Properties loadAndExpandProperties (File source, Boolean resolveMacros, PropertySourceCollector propertySourceCollector) {
        
        return PropertyLoader.processFile (source, new Properties(), true, null, resolveMacros, propertySourceCollector);
    }
    
    public static Properties loadAndExpandProperties (InputStream source, String sourceName, boolean resolveMacros, PropertySourceCollector propertySourceCollector) {
        
        return PropertyLoader.processStream (source, sourceName, new Properties(), true, null, resolveMacros, propertySourceCollector);
    }
    
    /**
     * Builds a new array on each call, so a caller that changes it cannot affect later calls.
     */
    public static final String[] getKeyFiles () {
    	
    	 return new String[] {

             CITATION_PROPERTIES_FILENAME, WRV_PROPERTIES_FILENAME
         };
    }
    
    /**
     * The next instance() call rebuilds everything, including a new collector. Values already
     * copied into the JVM system properties stay there and are recorded as initial system
     * properties on rebuild. The preset maps are kept, so queued presets are applied again.
     */
    public static final void resetInstance() {
        
        synchronized (_syncPoint) {
            
            _instance = null;
            
            _servletProperties =

                Collections.synchronizedMap(new HashMap<String, String>(_ESTIMATED_PROPERTY_COUNT));
            
            _propertySourceTracker.clear();
        }
    }
    
    /** Has the PropertyManager been initialized yet?
     */
    public static final boolean isInitialized() {
        
        synchronized (_syncPoint) {
            
            return null != _instance;
        }
    }
    
    /** Blocks until the PropertyManager has been initialized, throwing
     *  an IllegalStateException after a 15 minute timeout.
     */
    public static final void waitUntilInitialized() {
        
        // Fast path that skips the wait loop when loading has already finished.
        if (isInitialized()) {
            
            return;
        }
        
        int timeoutMinutes = 15;
        
        // wait() releases _syncPoint, which lets instance() run its constructor and call
        // notifyAll(). The loop rechecks after every wake, including spurious ones, and waits only
        // for the time left before a deadline fixed once at 900000 ms from entry.
        synchronized (_syncPoint) {
            
            long breakTime = System.currentTimeMillis() + (60L * 1000 * timeoutMinutes);
            
            while (! isInitialized()) {
                
                try {
                    
                    long remainingWaitTime = breakTime - System.currentTimeMillis();
                    
                    if (remainingWaitTime  > 0) {
                        
                        _syncPoint.wait(remainingWaitTime);
                        continue;
                    }
                    
                    throw new IllegalStateException("Timeout initializing PropertyManager");
                }
                
                catch (InterruptedException ouch ) {
                    
                    // An interrupt is turned into an unchecked exception, which ends the wait.
                    throw new IllegalStateException("Unexpected/impossible", ouch);
                }
            }
        }
    }
    
    /**
     * Logs a header and then one line per name in sorted order. Each value is read through
     * fetchProperty, which also writes its own GETS entry when that level is on; a name without a
     * value is passed to the message as null.
     */
    private static void dumpKeys (int logLevel, String message, Set<String> propertyNames) {
        
        if (! PropertyLogger.wouldLog (logLevel)) {
            
            return;
        }
        
        List<String> keyList = new ArrayList<String>(propertyNames);
        
        Collections.sort(keyList);
        
        PropertyLogger.log (logLevel, message);
        
        for (String key : keyList) {
            
            message = ConfigurationMessages.createMessageAccessedProperty (key, PropertyManager.fetchProperty(key));
            PropertyLogger.log (logLevel, message);
        }
    }
    
    /**
     * Does not call instance(), so before loading it sees only the JVM properties and the map's
     * current contents. A null name makes System.getProperty throw NullPointerException and an
     * empty name makes it throw IllegalArgumentException. These exceptions, like a
     * SecurityException, are logged at ERRORS, and the method returns null. Every read, including
     * a miss, is logged when GETS is on.
     */
    public static final String fetchProperty (String name) {
        
        String retVal = null;
        
        // system properties take precedence over servlet properties
        
        try {
            
            retVal = System.getProperty(name);
            
            if (null == retVal) {
                
                retVal = _servletProperties.get(name);
            }
        }
        
        catch (SecurityException securityException) {
            
            handleErrorAccessingProperty (name, securityException);
        }
        
        catch (NullPointerException nullPointerException) {
            
            handleErrorAccessingProperty(name, nullPointerException);
        }
        
        catch (IllegalArgumentException illegalArgumentException) {
            
            handleErrorAccessingProperty (name, illegalArgumentException);
        }
        
        catch (ClassCastException classCastException) {
            
            handleErrorAccessingProperty (name, classCastException);
        }
        
        if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_GETS)) {
            
            String message = ConfigurationMessages.createMessageAccessedProperty (name, retVal);
            PropertyLogger.log (PropertyLogger._LOG_LEVEL_GETS, message);
        }
        
        return retVal;
    }
    
    /** Logs a failure to read a property.
     */
    private static void handleErrorAccessingProperty (String name, Exception errorToLog) {
        
        if (PropertyLogger.wouldLog (PropertyLogger._LOG_LEVEL_ERRORS)) {
            
            String message = ConfigurationMessages.createMessageErrorAccessingProperty (name, errorToLog);
            PropertyLogger.log (PropertyLogger._LOG_LEVEL_ERRORS, message);
        }
    }
    
    /**
     * Report of every recorded store, grouped by source; calling it does not trigger loading.
     */
    public static String getPropertySourceReport() {
        
        return _propertySourceTracker.getReport();
    }
    
    /**
     * Gives the provider of the most recent store for that name, or null if none was recorded.
     */
    public static String getSourceForProperty(String propertyNameToFind) {
        
        return _propertySourceTracker.getSourceForProperty(propertyNameToFind);
    }
    
    static Map<String,String> getServletProperties() {
        
        return Collections.unmodifiableMap(_servletProperties);
    }
    
    /**
     * Bounds are inclusive. Example: with min 1, max 10 and default 5, a stored "50" gives 5 and a
     * stored "10" gives 10. Reversed bounds are swapped after a warning on stderr. A default
     * outside the range only produces a warning, and it is still returned when the value is
     * rejected.
     */
    public static int getPropertyAsInt(String propName, int defaultValue,
            int minAcceptableValue, int maxAcceptableValue) {
        
        if (minAcceptableValue > maxAcceptableValue) {
            
            System.err.println("getPropertyAsInt called with min=" + minAcceptableValue + " and max=" + maxAcceptableValue + "; swapping");
            
            int temp = maxAcceptableValue;
            
            maxAcceptableValue = minAcceptableValue;
            minAcceptableValue = temp;
        }
        
        if (defaultValue < minAcceptableValue) {
            
            System.err.println("getPropertyAsInt called with default value " + defaultValue + " less than minimum value " + minAcceptableValue);
        }
        
        if (defaultValue > maxAcceptableValue) {
            
            System.err.println("getPropertyAsInt called with default value " + defaultValue + " greater than maximum value " + maxAcceptableValue);
        }
        
        int propertyAsInt = getPropertyAsInt(propName, defaultValue);
        
        if (propertyAsInt < minAcceptableValue || propertyAsInt > maxAcceptableValue) {
            
            propertyAsInt = defaultValue;
        }
        
        return propertyAsInt;
    }
}

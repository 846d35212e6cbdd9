/*
 * Keeps a lazily created singleton that layers servlet-wide properties over JVM System properties
 * and offers typed lookups with defaults. Creating it records the existing System property names,
 * then loads the WEB-INF XML property file through SDWResourceManager and SDWPropertyLoader. At
 * higher log levels it also lists the initial and the added keys, sorted. fetchProperty reads
 * System properties first and the synchronized servlet map second, while setters write the map
 * and, on request, System properties. getProperty and getCommaDelimitedProperty call instance()
 * first, so the first lookup triggers loading, and waitUntilInitialized blocks other threads on
 * _syncPoint until loading has finished.
 */
package com.ralnoro.apps.citationmigration.common;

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

public class SDWPropertyManager 
{
   /*
    * Constants
    */
   private static final Object _syncPoint = new Object();
   private static final int _ESTIMATED_PROPERTY_COUNT = 100;
   private static final String _COMMA = ",";
   
   
   /*
    * State
    */
   private static SDWPropertyManager _instance = null;
   private final static String CITATION_PROPERTIES_FILENAME = "/WEB-INF/WebReportStudioProperties.xml";
   /**
    * Single calls on this synchronized map are thread-safe, but iterating it requires holding its
    * lock, as the constructor does.
    */
   private static Map<String,String> _servletProperties = Collections.synchronizedMap(new HashMap<String,String>(_ESTIMATED_PROPERTY_COUNT));
   private static final String[] EMPTY_STRINGS = new String[0];
   private static final Pattern _92_REGEX = Pattern.compile("^[@].+[@]$");
   private static final Pattern _PRE_92_REGEX = Pattern.compile("^[$].+[$]$");
   private static final Pattern _UNSUB_VAR_REGEX = Pattern.compile("^\\$\\{.+\\}$");
   
   /*
    * Private constructor (singleton accessor)
    */
   private SDWPropertyManager()
   {
      //process the System properties
      Set<String> initialKeys = processSystemProperties();
      
      //process the WebReportStudioProperties file iff present
      Properties nullProperties = null;
      SDWPropertyExpansion nullExpansion = null;
      // openStream returns null when the file is absent, which is always the case under the
      // default resource manager, and loading is then skipped.
      InputStream wrsStream = SDWResourceManager.openStream(CITATION_PROPERTIES_FILENAME);
      if(null != wrsStream)
      {
         // Null Properties is the case in which addProperty writes into this manager's store.
         // force=false keeps values that are already set, true is the XML hint, and processStream
         // closes the stream.
         SDWPropertyLoader.processStream(wrsStream, CITATION_PROPERTIES_FILENAME , nullProperties, false, 
                                         nullExpansion, true);
      }
      
      //dump the loaded properties
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_BEFORE_SUMMARY))
      {
         dumpKeys(SDWPropertyLogger._LOG_LEVEL_BEFORE_SUMMARY, SDWConfigurationMessages.createMessageInitialProperties(), initialKeys);
      }
      // BEFORE_SUMMARY (3) needs a higher threshold than AFTER_SUMMARY (2), so at level 2 only the
      // added keys are listed.
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_AFTER_SUMMARY))
      {
         Set<String> wrsKeys = new HashSet<String>();
         for(Object key : System.getProperties().keySet())
         {
            wrsKeys.add(key.toString());
         }
         
         synchronized(_servletProperties) { wrsKeys.addAll(_servletProperties.keySet()); }
         // What remains is the set of keys that appeared during loading. Example: initial
         // {java.version}, and after loading {java.version, app.mode}, leaves {app.mode}.
         wrsKeys.removeAll(initialKeys);
         dumpKeys(SDWPropertyLogger._LOG_LEVEL_AFTER_SUMMARY, SDWConfigurationMessages.createMessageAddedProperties(), wrsKeys);
      }
      
      //log that the property manager is initialized
      String message = SDWConfigurationMessages.createMessagePropertyManagerInitialized();
      SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_BLATHERING, message);
   }
   
   private Set<String> processSystemProperties()
   {
      //copy the initial keys from the System properties
      Set<String> initialKeys = new HashSet<String>();
      for(Map.Entry entry : System.getProperties().entrySet())
      {
         String key = entry.getKey().toString();
         initialKeys.add(key);
      }
      return initialKeys;
   }

   /*
    * Public static methods
    */
   public static SDWPropertyManager instance() 
   {
      synchronized (_syncPoint) 
      {
         if(null == _instance) 
         {
            _instance = new SDWPropertyManager();
            // Wakes threads blocked in waitUntilInitialized. Only the first call constructs the
            // instance.
            _syncPoint.notifyAll();
         }
      }
      return _instance;
   }
   
   public static String[] getCommaDelimitedProperty(final String key)
   {
      // Called only for its side effect of making sure the XML file has been loaded before the
      // lookup.
      instance();
      String rawValue = fetchProperty(key);
      return commaSplitter(rawValue);
   }
   public static String[] getCommaDelimitedProperty(final String key, final String defaultValue)
   {
      instance();
      String rawValue = getProperty(key, defaultValue);
      return commaSplitter(rawValue);
   }
   
   /**
    * Splits on commas, trims each piece and drops blank ones. For example " a, ,b " gives ["a",
    * "b"], and null or blank input gives the shared empty array.
    */
   public static String[] commaSplitter(final String rawValue)
   {
      if(SDWCommonUtils.isEmptyOrWhiteSpace(rawValue)) return EMPTY_STRINGS;
      StringTokenizer tokenizer = new StringTokenizer(rawValue, _COMMA);
      List<String> values = new ArrayList<String>(tokenizer.countTokens());
      while(tokenizer.hasMoreElements())
      {
         String val = tokenizer.nextToken();
         if(!SDWCommonUtils.isEmptyOrWhiteSpace(val)) 
         {
            values.add(val.trim());
         }
      }
      return values.toArray(new String[values.size()]);
   }
   
   public static String getProperty(final String key)
   {
      instance();
      return fetchProperty(key);
   }
   
   public static boolean getPropertyAsBool(final String key, final boolean defaultValue)
   {
      boolean rval = SDWCommonUtils.asBool(getProperty(key), defaultValue);
      maybeLogGetProperty(key, rval);
      return rval;
   }

   private static void maybeLogGetProperty(final String key, final Object value) {
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_GETS))
      {
         String message = SDWConfigurationMessages.createMessageAccessedProperty(key, value);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_GETS, message);
      }
   }

   /**
    * The default applies only when the key is absent, so an empty stored value is returned as it
    * is.
    */
   public static String getProperty(final String key, final String defaultValue)
   {
      String rval = getProperty(key);
      if(null == rval) rval = defaultValue;
      maybeLogGetProperty(key, rval);
      return rval;
   }

   /**
    * Returns null for an absent, blank or placeholder value. For example "${db.url}" gives null,
    * while any other value is returned untrimmed.
    */
   public static String getPropertyIfNonEmptyAndProperlyConfigured(final String key)
   {
      String value = getProperty(key);
      if(SDWCommonUtils.isEmptyOrWhiteSpace(value)) return null;
      if(looksLikeUnconfiguredProperty(value)) return null;
      return value;
   }

   public static String getPropertyIfNonEmptyAndProperlyConfigured(final String key, final String defaultValue)
   {
      String rval = getPropertyIfNonEmptyAndProperlyConfigured(key);
      if(null == rval) rval = defaultValue;
      maybeLogGetProperty(key, rval);
      return rval;
   }

   /*
    * Evaluate a value to see something that looks like an unconfigured property
    * 
    * The value is trimmed before it is tested
    * 
    * @param String value
    * 
    * @return boolean
    */
   private static boolean looksLikeUnconfiguredProperty(final String value)
   {
      // Trimming first means " @port@ " also counts as a placeholder.
      String testvalue = value.trim();
      if(_92_REGEX.matcher(testvalue).matches() || _PRE_92_REGEX.matcher(testvalue).matches() ||
            _UNSUB_VAR_REGEX.matcher(testvalue).matches()) return true;
      return false;
   }

   public static int getPropertyAsInt(final String key, final int defaultValue)
   {
      int rval = SDWCommonUtils.asInt(getProperty(key), defaultValue);
      maybeLogGetProperty(key, rval);
      return rval;
   }

   /**
    * Returns true only when it stored the value. An unset key is stored and gives true, an equal
    * value gives false with no log, and a different value is replaced with true if override is
    * set, otherwise gives false with a COLLISIONS message. Because the method is synchronized on
    * the class, concurrent setProperty calls cannot interleave between the check and the write.
    */
   public static synchronized boolean setProperty(final String key, final String value, final boolean override, final boolean vmWideInsteadOfServletWide) 
   {
      //if there is no established value for the property, just set it
      if(null == fetchProperty(key)) 
      {
         setServletProperty(key, value, vmWideInsteadOfServletWide);
         if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_SETS))
         {
            String message = SDWConfigurationMessages.createMessageSetProperty(key, value);
            SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_SETS, message);
         }
         return true;
      }
      
      //if the value is already established, report and (optionally) replace it
      String oldValue = fetchProperty(key);
      
      //if the values are the same, do no updates or messages
      if(oldValue.equals(value)) return false;
      
      if(override) 
      {
         setServletProperty(key, value, vmWideInsteadOfServletWide);
         String message = SDWConfigurationMessages.createMessageOverwroteProperty(key, value, oldValue);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, message);
         return true;
      }
      else if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_COLLISIONS))
      {
         String message = SDWConfigurationMessages.createMessageAttemptedPropertyOverwrite(key, value, oldValue);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_COLLISIONS, message);
         return false;
      }
      return false;
   }
   
   /*
    * Package public static methods
    */
   static void setServletProperty(final String key, final String value, final boolean vmWide)
   {
      // The servlet map is always updated, but System properties only when vmWide is set. Because
      // fetchProperty reads System properties first, a servlet-only value for a key the JVM
      // already defines stays hidden.
      _servletProperties.put(key, value);
      if(vmWide) System.setProperty(key, value);
   }
   
   /*
    * Other public methods
    */
   public static boolean isInitialized() 
   {
      synchronized (_syncPoint) { return null != _instance; }
   }
   
   /**
    * Does not create the instance itself; it waits for another thread's instance() call. The
    * deadline is 15 × 60 × 1000 = 900,000 ms. wait(remaining) releases _syncPoint so instance()
    * can run, and the loop re-checks after early wakeups. Both a timeout and an interruption are
    * raised as IllegalStateException.
    */
   public static void waitUntilInitialized() 
   {
      if (isInitialized()) return;
      final int minutes = 15;
      synchronized (_syncPoint) 
      {
         long giveUpTime = System.currentTimeMillis() + (minutes * 60 * 1000);
         while (!isInitialized()) 
         {
            try 
            {
               long remaining = giveUpTime - System.currentTimeMillis();
               if (remaining > 0) 
               {
                  _syncPoint.wait(remaining);
               }
               else 
               {
                  throw new IllegalStateException("Timeout initializing PropertyManager");
               }
            } 
            catch (InterruptedException e) 
            {
               throw new IllegalStateException("Unexpected/impossible",e);
            }
         }
      }
   }
   
   /*
    * Private static methods
    */
   private static void dumpKeys(final int loglevel, final String prompt, final Set<String> keys) 
   {
      if(!SDWPropertyLogger.wouldLog(loglevel)) return;
      List<String> sortedKeys = new ArrayList<String>(keys);
      // Sorted so the summary lists keys alphabetically; each value is read through fetchProperty,
      // which may add its own GETS trace.
      Collections.sort(sortedKeys);
      SDWPropertyLogger.log(loglevel, prompt);
      for(String key : sortedKeys) 
      {
         String message = SDWConfigurationMessages.createMessageAccessedProperty(key, fetchProperty(key));
         SDWPropertyLogger.log(loglevel, message);
      }
   }

   public static String fetchProperty(final String key) 
   {
      String rval = null;
      try 
      {
         // A System property takes precedence over a servlet-wide value with the same key.
         rval = System.getProperty(key);
         if(null == rval) rval = _servletProperties.get(key);
      } 
      catch(SecurityException e) 
      {
         handleErrorAccessingProperty(key, e);
      }
      catch(NullPointerException e) 
      {
         handleErrorAccessingProperty(key, e);
      }
      catch(IllegalArgumentException e) 
      {
         handleErrorAccessingProperty(key, e);
      }
      catch(ClassCastException e) 
      {
         handleErrorAccessingProperty(key, e);
      }
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_GETS))
      {
         String message = SDWConfigurationMessages.createMessageAccessedProperty(key, rval);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_GETS, message);
      }
      return rval;
   }
   
   private static void handleErrorAccessingProperty(final String key, final Exception e)
   {
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_ERRORS))
      {
         String message = SDWConfigurationMessages.createMessageErrorAccessingProperty(key, e);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_ERRORS, message);
      }
   }
   
   /*
    * Read-only view of the servlet-wide properties
    */
   static Map<String,String> getServletProperties() { return Collections.unmodifiableMap(_servletProperties); }

   /**
    * A reversed range is handled by calling again with the bounds exchanged, so (key, 5, 10, 1)
    * becomes (key, 5, 1, 10). A default outside the range is only reported on System.err, and it
    * is still returned for out-of-range values: with range 1..10 and default 0, a stored "50"
    * yields 0.
    */
   public static int getPropertyAsInt(final String key, final int defaultValue, final int min, final int max) {
      if(min > max) {
         System.err.println("getPropertyAsInt called with min=" + min + " and max=" + max + "; swapping");
         return getPropertyAsInt(key, defaultValue, max, min);
      }
      if(defaultValue < min) System.err.println("getPropertyAsInt called with default value " + defaultValue + " less than minimum value " + min);
      if(defaultValue > max) System.err.println("getPropertyAsInt called with default value " + defaultValue + " greater than maximum value " + max);
      int rval = getPropertyAsInt(key, defaultValue);
      if(rval < min || rval > max) rval = defaultValue;
      return rval;
   }
}

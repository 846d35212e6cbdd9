/*
 * Reads property definitions from XML files or streams and stores each value either in a
 * Properties object the caller supplies or, when that is null, in SDWPropertyManager's shared
 * store. processFile and processStream pass the input to SDWXMLPropertyLoader, log parse failures
 * at CRITICAL and do not rethrow them. addProperty handles a single key: it expands the value,
 * then either sets it, overwrites it when forced, or reports a collision. Storing the log-level
 * key through this path also changes SDWPropertyLogger's threshold, so messages logged later use
 * the new level.
 */
package com.ralnoro.apps.citationmigration.common;

import com.ralnoro.apps.citationmigration.common.sgml.SGMLException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDWPropertyLoader
{
   /*
    * Constants
    */
   private static final String _CITATION_PROPERTY_LOGLEVEL = "com.ralnoro.apps.citation.util.propertyhelper.debuglevel";
   /**
    * The endsWith test is case-sensitive, so "a.xml" is detected as XML by name but "a.XML" falls
    * back to the hint.
    */
   private static final String _XML_FILE_SUFFIX = ".xml";

   /*
    * Private static methods
    */
   private static void logErrorLoadingFile(final String filename, final Exception e)
   {
      String message = SDWConfigurationMessages.createMessageErrorLoadingProperties(filename, e);
      SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, message);
   }
   
   private static void logErrorLoadingStream(final String streamName, final Exception e)
   {
      String message = SDWConfigurationMessages.createMessageErrorLoadingProperties(streamName, e);
      SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, message);
   }
   
   private static void maybeLogReadingUnknownFile(final String filename) throws NullPointerException
   {
      // wouldLog is checked first so that no message string is built for these BLATHERING (level
      // 11) traces unless they would print.
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_BLATHERING))
      {
         String message = SDWConfigurationMessages.createMessageReadingUnknownFile(filename);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_BLATHERING, message);
      }
   }

   private static void maybeLogReadingXMLFile(final File file) throws NullPointerException
   {
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_BLATHERING))
      {
         String message = SDWConfigurationMessages.createMessageReadingXMLFile(file);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_BLATHERING, message);
      }
   }
   
   private static void maybeLogReadingXMLStream(final String streamName) throws NullPointerException
   {
      if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_BLATHERING))
      {
         String message = SDWConfigurationMessages.createMessageReadingXMLStream(streamName);
         SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_BLATHERING, message);
      }
   }

   /**
    * Returns the same properties reference it received, which may be null, whether or not loading
    * succeeded, and a null file changes nothing. assumeXML only chooses which trace is logged,
    * because both branches parse with processXMLFile. Example: "site.xml" logs the XML-file trace,
    * "site.cfg" with a hint equal to IS_XML_FILE does too, and "site.cfg" with a null or different
    * hint logs the unknown-file trace.
    */
   static Properties processFile(final File file, final Properties properties, final boolean force,
                                 final SDWPropertyExpansion originalExpansion, final Boolean hint)
   {
      if(null == file) return properties;
      boolean assumeXML = false;
      String filename = file.getName();
      
      //try to identify as .xml from the name
      if(filename.endsWith(SDWPropertyLoader._XML_FILE_SUFFIX)) assumeXML = true;
      
      //if not .xml from the name, try to use the hint parameter
      else if(null != hint)
      {
         if(SDWPropertyHelper.IS_XML_FILE.booleanValue() == hint.booleanValue()) assumeXML = true;
      }
      
      if(assumeXML)
      {
         //process as an XML properties file
         maybeLogReadingXMLFile(file);
         try
         {
            SDWXMLPropertyLoader.processXMLFile(file, properties, force, originalExpansion);
         }
         catch(SGMLException e)
         {
            logErrorLoadingFile(filename, e);
         }
      }
      else
      {
         //unknown file type: still processed as an XML properties file
         maybeLogReadingUnknownFile(filename);
         try
         {
            SDWXMLPropertyLoader.processXMLFile(file, properties, force, originalExpansion);
         }
         catch(SGMLException e)
         {
            logErrorLoadingFile(filename, e);
         }
      }
      return properties;
   }
   
   /**
    * The primitive hint is the only test here: the stream is read only when the hint equals
    * IS_XML_FILE, and otherwise properties is returned untouched.
    */
   static Properties processStream(final InputStream stream, final String streamName, final Properties properties, 
                                   final boolean force, final SDWPropertyExpansion originalExpansion, final boolean hint)
   {
      if(null == stream) return properties;
      
      //check the hint boolean
      if(SDWPropertyHelper.IS_XML_FILE.booleanValue() == hint)
      {
         //process as an XML properties file
         maybeLogReadingXMLStream(streamName);
         try
         {
            SDWXMLPropertyLoader.processXMLFile(stream, properties, force, originalExpansion);
         }
         catch(SGMLException e)
         {
            logErrorLoadingStream(streamName, e);
         }
         finally
         {
            // Closes the stream in this branch whether parsing succeeded or failed, and ignores
            // any IOException from close.
            try { stream.close(); } 
            catch (IOException e) {}
         }
      }

      return properties;
   }
   
   /**
    * With a non-null target the expanded value is simply set there, and force is ignored. With a
    * null target, a new key is stored and logged at SETS. An existing key is replaced only when
    * force is true, logged at CRITICAL even if the value is unchanged. Otherwise the rejected
    * value is reported at COLLISIONS. expander is dereferenced, so it must not be null.
    */
   static void addProperty(final String key, final String value, final SDWPropertyExpansion expander, 
                           final Properties properties, final boolean force)
   {
      //perform the property expansion on the value
      String expandedValue = expander.executeExpansion(value);
      // A null expansion skips the key and leaves any existing value in place.
      if(expandedValue == null) return;
         
      //add the property to the supplied Properties object
      if(null != properties) properties.setProperty(key, expandedValue);
      
      //add the property to the JVM
      else 
      {
         //if there is no established value for the property, just set it
         if(null == SDWPropertyManager.fetchProperty(key))
         {
            String message = SDWConfigurationMessages.createMessageSetProperty(key, expandedValue);
            setServletProperty(key, expander, expandedValue, message, SDWPropertyLogger._LOG_LEVEL_SETS);
         }
         
         //if the value is already established, do something smarter
         else 
         {
            String oldValue = SDWPropertyManager.fetchProperty(key);
            if(force) 
            {
               String message = SDWConfigurationMessages.createMessageOverwroteProperty(key, expandedValue, oldValue);
               setServletProperty(key, expander, expandedValue, message, SDWPropertyLogger._LOG_LEVEL_CRITICAL);
            }
            else if(SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_COLLISIONS))
            {
               String message = SDWConfigurationMessages.createMessageAttemptedPropertyOverwrite(key, expandedValue, oldValue);
               SDWPropertyLogger.log(SDWPropertyLogger._LOG_LEVEL_COLLISIONS, message);
            }
         }
      }
   }

   /**
    * The expander's vmWide flag decides whether the value also goes into System properties. The
    * log-level key is applied before logging, so the new threshold already filters the message
    * about that same set.
    */
   private static void setServletProperty(final String key, final SDWPropertyExpansion expander, 
                                          final String val, final String message, final int logLevel) 
   {
      boolean vmWide = expander.vmWide();
      SDWPropertyManager.setServletProperty(key, val, vmWide);
      if(key.equals(_CITATION_PROPERTY_LOGLEVEL))
      {
         SDWPropertyLogger.setLogLevel(val);
      }
      SDWPropertyLogger.log(logLevel, message);
   }
}

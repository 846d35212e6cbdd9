package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static helpers that load properties from an embedded resource, a file or a stream. The format is
 * chosen by the name's suffix (".xml" or ".config"), then by a hint, and otherwise by trying XML
 * first and the property format second. Checked load errors are logged at CRITICAL rather than
 * thrown, and each entry point returns the same Properties object it was given.
 */
final class PropertyLoader
{
    /**
     * property key that controls the logging level
     */
    private static final String _CITATION_PROPERTY_LOGLEVEL = "com.ralnoro.apps.citation.util.propertyhelper.debuglevel";

    /**
     * the resource loader
     */
    private static ClassLoader _loader = null;

    /**
     * XML file suffix
     */
    private static final String _XML_FILE_SUFFIX = ".xml";

    /**
     * PROPERTY file suffix
     */
    private static final String _PROPERTY_FILE_SUFFIX = ".config";

    /**
     * Load properties from an embedded resource found via the classloader.
     * 
     * @param resName
     *            resource name parm
     * @param properties
     *            properties parm
     * @return loaded properties
     */
    static Properties processEmbeddedFile( String resName,
                                           Properties properties,
                                           boolean overwriteExisting,
                                           PropertySourceCollector propertySourceCollector )
    {
        // next, read in the embedded property files, either in XML or the
        // original format
        if ( null == _loader )
        {
            // The class loader is looked up once and kept in a static field for later calls.
            _loader = PropertyLoader.class.getClassLoader();
        }

        // load the embedded builtins file
        InputStream is = _loader.getResourceAsStream( resName );

        // if we could not get to it, return
        if ( null == is )
        {
            // A missing resource is not treated as an error. It is only reported at BLATHERING
            // (level 11), which is off at the default level of -1.
            if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
            {
                String msg = ConfigurationMessages.createMessageCannotReadEmbeddedFile( resName );
                PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                    msg );
            }
            // Nothing is read, so the caller's properties come back unchanged.
            return properties;
        }

        // check if the file is XML and process appropriately
        if ( resName.endsWith( _XML_FILE_SUFFIX ) )
        {
            try
            {
                // Embedded files are loaded with no expansion. This method passes the collector on
                // but never calls addSource itself.
                XMLPropertyLoader.processXMLFile( is,
                                                  properties,
                                                  overwriteExisting,
                                                  null,
                                                  new FilePropertySource( resName ),
                                                  propertySourceCollector );
            }
            catch ( SGMLException ex )
            {
                // A parse failure is logged and the properties are still returned, so the caller
                // cannot tell success from failure.
                logErrorLoadingFile( resName,
                                             ex );
            }
            return properties;
        } // if xml file suffix

        // process as property file if known type
        if ( resName.endsWith( _PROPERTY_FILE_SUFFIX ) )
        {
            // Suffix matching is case-sensitive, so "a.CONFIG" would fall through to the
            // unknown-type path below.
            PropertyLoader.maybeLogReadingPropertyFile( resName );
            try
            {
                ConfigPropertyLoader.processPropertyFile( is,
                                                          properties,
                                                          overwriteExisting,
                                                          null,
                                                          new FilePropertySource( resName ) );
            }
            catch ( IOException ex )
            {
                logErrorLoadingFile( resName,
                                             ex );
            }
            return properties;
        } // if property file suffix

        // assume its xml and report error, if can also read it as property
        // file, then report success
        PropertyLoader.maybeLogReadingUnknownFile( resName );

        // For an unknown suffix, XML is tried first, and an SGMLException triggers a second
        // attempt in the property format.
        try
        {
            XMLPropertyLoader.processXMLFile( is,
                                              properties,
                                              overwriteExisting,
                                              null,
                                              new FilePropertySource( resName ),
                                              propertySourceCollector );
        }
        catch ( SGMLException ex )
        {
            // Only a failure of this fallback gets reported. The earlier SGMLException is dropped.
            try
            {
                // nope not xml so do it as property
                is = _loader.getResourceAsStream( resName );
                ConfigPropertyLoader.processPropertyFile( is,
                                                          properties,
                                                          overwriteExisting,
                                                          null,
                                                          new FilePropertySource( resName ) );
            }
            catch ( IOException ex1 )
            {
                // the input file is bogus, report it,
                logErrorLoadingFile( resName,
                                             ex1 );
            }
        }

        return properties;
    }

    /**
     * Method for handling exception when loading a file
     * @param cause
     * @param resName
     */
    private static void logErrorLoadingFile( String resName,
                                                Exception cause )
    {
        // CRITICAL (-1) equals the default log level, so these errors print unless the level is
        // set below -1.
        final String msg = ConfigurationMessages.createMessageErrorLoadingProperties( resName,
                                                                              cause );
        PropertyLogger.log( PropertyLogger._LOG_LEVEL_CRITICAL,
                            msg );
    }

    /**
     * Method for handling exception when loading a stream
     * @param cause
     * @param streamName
     */
    private static void logErrorLoadingStream( String streamName,
                                                   Exception cause )
    {
        // Same message as for files; only the name passed in differs.
        final String msg = ConfigurationMessages.createMessageErrorLoadingProperties( streamName,
                                                                              cause );
        PropertyLogger.log( PropertyLogger._LOG_LEVEL_CRITICAL,
                            msg );
    }

    /**
     * method for logging stages of processing a file
     * @param resName
     * @throws NullPointerException
     */
    private static void maybeLogReadingUnknownFile( String resName )
        throws NullPointerException
    {
        // The message is only built when BLATHERING would print. The throws clause names an
        // unchecked exception and does not force callers to catch anything.
        if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
        {
            String msg = ConfigurationMessages.createMessageReadingUnknownFile( resName );
            PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                msg );
        }
    }

    /**
     * Method for logging the reading of a property file
     * @param resName
     * @throws NullPointerException
     */
    private static void maybeLogReadingPropertyFile( String resName )
        throws NullPointerException
    {
        if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
        {
            // This is shared by file and stream logging, so both produce the same "reading
            // property file" message.
            String msg = ConfigurationMessages.createMessageReadingPropertyFile( resName );
            PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                msg );
        }
    }

    /**
     * Method for logging the reading of a property stream
     * @param streamName
     * @throws NullPointerException
     */
    private static void maybeLogReadingPropertyStream( String streamName )
        throws NullPointerException
    {
        if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
        {
            // Reuses the property-file message; there is no separate stream wording.
            String msg = ConfigurationMessages.createMessageReadingPropertyFile( streamName );
            PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                msg );
        }
    }

    /**
     * Method for logging the reading of a xml file
     * @param resName
     * @throws NullPointerException
     */
    private static void maybeLogReadingXMLFile( File resName )
        throws NullPointerException
    {
        if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
        {
            // Takes the File itself, unlike the other helpers, which take a name.
            String msg = ConfigurationMessages.createMessageReadingXMLFile( resName );
            PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                msg );
        }
    }

    /**
     * Method for logging the reading of a xml stream
     * @param streamName
     * @throws NullPointerException
     */
    private static void maybeLogReadingXMLStream( String streamName )
        throws NullPointerException
    {
        if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_BLATHERING ) )
        {
            String msg = ConfigurationMessages.createMessageReadingXMLStream( streamName );
            PropertyLogger.log( PropertyLogger._LOG_LEVEL_BLATHERING,
                                msg );
        }
    }

    /**
     * Load the requested properties into the servlet properties. Also use the
     * servlet properties for PropertyExpansion. File properties do not go into
     * the system properties.
     * 
     * @param file
     *            properties file def
     * @param properties
     *            properties def
     * @param overwriteExisting
     *            flag def
     * @param expansion
     *            property expansion def
     * @param xmlHint
     *            optional hint regarding the content type
     * @param propertySourceCollector
     *            collector of property source files
     * 
     * @return loaded properties
     */
    static Properties processFile( File file,
                                   Properties properties,
                                   boolean overwriteExisting,
                                   PropertyExpansion expansion,
                                   Boolean xmlHint,
                                   PropertySourceCollector propertySourceCollector )
    {
        // sanity test the incoming file
        if ( null == file )
        {
            // A null file returns the properties unchanged and logs nothing.
            return properties;
        }

        // Otherwise, load and process the file based on its type

        // define some convenience logicals
        boolean tryingXMLSource = false;
        // At most one flag is set. If neither is set, control reaches the unknown-type path.
        boolean tryingProperties = false;

        // get the name of the file
        String fileName = file.getName();

        // check for specific recognized extensions
        if ( fileName.endsWith( PropertyLoader._XML_FILE_SUFFIX ) )
        {
            // A recognised suffix always wins over xmlHint. For example, "a.xml" is read as XML
            // even when the hint says otherwise.
            tryingXMLSource = true;
        }
        else if ( fileName.endsWith( PropertyLoader._PROPERTY_FILE_SUFFIX ) )
        {
            tryingProperties = true;
        }
        else if ( null != xmlHint )
        {
            // The hint is only consulted when neither suffix matches. Any value that is not equal
            // to PropertyHelper.IS_XML_FILE selects the property format.
            if ( PropertyHelper.IS_XML_FILE.booleanValue() == xmlHint.booleanValue() )
            {
                tryingXMLSource = true;
            }
            else
            {
                tryingProperties = true;
            }
        }

        // process as xml if recognized suffix
        if ( tryingXMLSource )
        {
            PropertyLoader.maybeLogReadingXMLFile( file );
            try
            {
                XMLPropertyLoader.processXMLFile( file,
                                                  properties,
                                                  overwriteExisting,
                                                  expansion,
                                                  propertySourceCollector );
                // The file is recorded as a source only after a clean parse.
                // propertySourceCollector must be non-null on every path in this method.
                propertySourceCollector.addSource( file.toString() );
            }
            catch ( SGMLException ex )
            {
                // record the source if some partial results are available
                if ( null != ex.getPartialResults() )
                {
                    // A file that failed part-way but yielded partial results is still listed as a
                    // source.
                    propertySourceCollector.addSource( file.toString() );
                }
                logErrorLoadingFile( fileName,
                                             ex );
            }
            return properties;
        } // if xml file suffix

        // process as a property file in recognized format
        if ( tryingProperties )
        {
            PropertyLoader.maybeLogReadingPropertyFile( fileName );

            try
            {
                ConfigPropertyLoader.processPropertyFile( file,
                                                          properties,
                                                          overwriteExisting,
                                                          expansion );
                // Recorded only if the property parse did not throw.
                propertySourceCollector.addSource( file.toString() );
            }
            catch ( IOException ex )
            {
                logErrorLoadingFile( fileName,
                                             ex );
            }
            return properties;
        } // if property suffix

        // if got to this point, the file type is unknown
        PropertyLoader.maybeLogReadingUnknownFile( fileName );

        // first try to process as xml, then as property
        try
        {
            // Unknown type: XML is tried first, then the property format.
            XMLPropertyLoader.processXMLFile( file,
                                              properties,
                                              overwriteExisting,
                                              expansion,
                                              propertySourceCollector );
            propertySourceCollector.addSource( file.toString() );
        }
        catch ( SGMLException ex )
        {
            try
            {
                // This guards against recording the same file twice when partial XML results were
                // already recorded and the property fallback then succeeds.
                boolean addedPartial = false;
                // some results, assume its xml
                if ( null != ex.getPartialResults() )
                {
                    // Recorded before the fallback runs, so the entry stays even if the fallback
                    // throws IOException.
                    propertySourceCollector.addSource( file.toString() );
                    addedPartial = true;
                }

                // not readable as xml, so try to process it as a property
                // file and generate no error
                ConfigPropertyLoader.processPropertyFile( file,
                                                          properties,
                                                          overwriteExisting,
                                                          expansion );
                if ( !addedPartial )
                    propertySourceCollector.addSource( file.toString() );
            }
            catch ( IOException ex1 )
            {
                // the input file is bogus, report it,
                // Don't bother to log the SGMLException ex, because
                // it is irrelevant beyond the IOException ex1.
                logErrorLoadingFile( fileName,
                                             ex1 );
            }
        }

        return properties;
    }

    /**
     * Load the requested properties into the servlet properties. Also use
     * the servlet properties for property expansion. File properties do
     * not go into the system properties.
     * 
     * On entry, the streamName is the logical location of the stream to
     * read from, which may or may not be a file. On exit, the stream
     * will have been closed.
     * 
     * @param stream the stream to read from
     * @param streamName the logical name of the stream
     * @param properties the default properties
     * @param overwriteExisting overwrite existing global properties?
     * @param expansion if non-null, provide unsingleton properties
     * @param isXml if true, the stream contains XML (rather than a property file)
     * @param propertySourceCollector collects information on property files parsed
     * @return properties
     */
    static Properties processStream( InputStream stream,
                               String streamName,
                               Properties properties,
                               boolean overwriteExisting,
                               PropertyExpansion expansion,
                               boolean isXml,
                               PropertySourceCollector propertySourceCollector )
    {
        if ( null == stream )
        {
            return properties;
        }
        
        // One source object serves whichever branch runs.
        final FilePropertySource filePropertySource = new FilePropertySource( streamName );


        // The XML branch runs when isXml equals PropertyHelper.IS_XML_FILE. The stream's name is
        // not inspected.
        if ( PropertyHelper.IS_XML_FILE.booleanValue() == isXml )
        {
            PropertyLoader.maybeLogReadingXMLStream( streamName );
            try
            {
                XMLPropertyLoader.processXMLFile( stream,
                                                  properties,
                                                  overwriteExisting,
                                                  expansion,
                                                  filePropertySource,
                                                  propertySourceCollector );
                // Recorded only after a clean parse.
                propertySourceCollector.addSource( streamName );
            }
            catch ( SGMLException cause )
            {
                if ( null != cause.getPartialResults() )
                {
                    // Partial XML results still count as a loaded source.
                    propertySourceCollector.addSource( streamName );
                }                
                // add an overall warning message
                logErrorLoadingStream( streamName,
                                               cause );                 
            }
            finally
            {
                // Closing in finally keeps the documented contract that the stream is closed on
                // exit, even after a failure or a runtime exception. Close errors are swallowed
                // because the load outcome has already been recorded or logged.
                try
                {
                    stream.close();
                }
                catch ( IOException ignored ) {
                }
            }            
        }
        else
        {
            PropertyLoader.maybeLogReadingPropertyStream( streamName );
                               
            try
            {
                ConfigPropertyLoader.processPropertyFile( stream,
                                                          properties,
                                                          overwriteExisting,
                                                          expansion,
                                                          filePropertySource );
                // Recorded only if the property parse did not throw.
                propertySourceCollector.addSource( streamName );
            }
            catch ( IOException cause )
            {
                // the InputStream is bogus: try to report it
                logErrorLoadingStream( streamName,
                                               cause );
            }
            finally
            {
                try
                {
                    // Closed on every path, as in the XML branch.
                    stream.close();
                }
                catch ( IOException ignored ) {
                }
            }
        }

        
        return properties;
    }

    /**
     * add property routine
     * 
     * Provides a property value, substituting for references to other
     * properties. Optionally sets both singleton and global property.
     * 
     * @param key
     *            key to be expanded
     * @param value
     *            value to be substituted
     * @param expansion
     *            expansion instance
     * @param properties
     *            properties to be added to
     * @param overwriteExisting
     *            allow overwriting partially loaded file
     * @param propertySource where the property was loaded from
     *            
     */
    static void addProperty( String key,
                                   String value,
                                   PropertyExpansion expansion,
                                   Properties properties,
                                   boolean overwriteExisting,
                                   PropertySourceInterface propertySource                                   )
    {

        // get the value with internal properties expanded
        value = expansion.executeExpansion( value );

        // if no valid value, just quietly return it
        if ( null == value )
        {
            // A value whose expansion yields null is dropped silently, and no key is written.
            // expansion must be non-null because it is dereferenced above.
            return;
        }

        // set the property, distinguishing between partial
        // loads versus normal insertions
        if ( null != properties )
        {
            // With a target Properties object, the value is written straight in. overwriteExisting
            // is ignored, nothing is logged, and PropertyManager is not touched.
            properties.setProperty( key,
                                    value );
        }
        else if ( null == PropertyManager.fetchProperty( key ) )
        { // overwrite nothing
            // The key is new to PropertyManager, so it is set and logged at SETS (level 4), which
            // is off by default.
            final String msg = ConfigurationMessages.createMessageSetProperty( key,
                                                                       value );
            setServletProperty( key, expansion, value, msg, PropertyLogger._LOG_LEVEL_SETS, propertySource );
        }
        else
        { // conditionally overwrite previous
            // Fetched a second time so the old value can go into the overwrite or collision
            // message.
            String oldvalue = PropertyManager.fetchProperty( key );
            if ( overwriteExisting )
            { // overwrite the old value
                // Overwrites are logged at CRITICAL, so they print at the default level.
                setServletProperty( key, expansion, value, ConfigurationMessages.createMessageOverwroteProperty( key, value, oldvalue ), PropertyLogger._LOG_LEVEL_CRITICAL, propertySource );
            }
            else
            { // not overwrite but no propagation

                // Without overwriteExisting the old value is kept. The collision is reported at
                // level 1, which is off by default.
                if ( PropertyLogger.wouldLog( PropertyLogger._LOG_LEVEL_COLLISIONS ) )
                {
                    final String msg = ConfigurationMessages.createMessageAttemptedPropertyOverwrite( key,
                                                                                              value,
                                                                                              oldvalue );
                    PropertyLogger.log( PropertyLogger._LOG_LEVEL_COLLISIONS,
                                        msg );
                }
            }

        }
    }
    /**
     * SetServletProperty.
     * 
     * @param key
     *            key to be expanded
     * @param expansion
     *            expansion instance
     * @param value
     *            value to be substituted
     * @param msg
     *            message to be logged
     * @param logLevel
     *            logging level to be set at
     * @param propertySourceCollector
     *            where the property was loaded from
     */
    private static void setServletProperty( String key,
                                           PropertyExpansion expansion,
                                           String value,
                                           final String msg,
                                           int logLevel, PropertySourceInterface propertySourceCollector )
    {        
        // The global value is set first, so the log-level check below sees a key that is already
        // stored.
        PropertyManager.setServletProperty( key,
                                            value,
                                            expansion.vmWide(),
                                            propertySourceCollector );      
        // check the incoming key for specials to be handled
        if ( key.equals( _CITATION_PROPERTY_LOGLEVEL ) )
        {
            // Setting the log-level key takes effect at once, so the log call just below already
            // uses the new level. This only happens on the PropertyManager path, never when
            // writing into a caller's Properties.
            PropertyLogger.setLogLevel( value );
        } // if log level        
        // msg was built by the caller before the set, so an overwrite message carries both the old
        // and the new value.
        PropertyLogger.log( logLevel,
                            msg );
    } // setServletProperty
} // class PropertyLoader

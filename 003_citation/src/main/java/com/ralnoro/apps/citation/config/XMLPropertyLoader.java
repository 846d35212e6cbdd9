package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceFactory;
import com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceProviderInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Static helper for loading properties from XML into Properties instances.
 */
final class XMLPropertyLoader
{

    /**
     * Separator between variable name and default inside ${...}; only its first occurrence splits.
     */
    private static final String _KEY_VALUE_SEP = "=";
    private static final int _KEY_VALUE_SEP_LEN = _KEY_VALUE_SEP.length();
    private static final String _CLOSE_VAR = "}";
    private static final int _CLOSE_VAR_LEN = _CLOSE_VAR.length();
    private static final String _OPEN_VAR = "${";
    private static final int _OPEN_VAR_LEN = _OPEN_VAR.length();
    private static final String _INCLUDE_ELEMENT_SUFFIX = ".include";
    private static final String _INCLUDE_ELEMENT = "include";
    private static final String _EMPTY_STRING = "";
    private static final String _LINE_SEPARATOR = "line.separator";
    private static final char _PROPERTY_DELIMITER = '.';
    private static final String _FLOWERBOX_BASE = "****************************************";
    /**
     * Read once at class load; flowerBox uses it for every line break.
     */
    private static final String _LS = System.getProperty(_LINE_SEPARATOR);
    private static final char _STAR = '*';

    /**
     * Loads properties from an XML stream into targetProps. Attributes are
     * not added as properties.
     *
     * @throws SGMLException
     *             upon SGML parsing error
     */
    static void processXMLFile(InputStream inStream, Properties targetProps, boolean overwrite, PropertyExpansion parentExpansion,
                               PropertySourceInterface currentSource, PropertySourceCollector includeTracker)
        throws SGMLException
    {
        // Attributes are never added as properties through this overload.
        processXMLFile(inStream, targetProps, overwrite, parentExpansion, currentSource, includeTracker, false);
    }

    /**
     * Loads properties from an XML stream into targetProps.
     *
     * @throws SGMLException
     *             upon SGML parsing error
     */
    static void processXMLFile(InputStream inStream, Properties targetProps, boolean overwrite, PropertyExpansion parentExpansion,
                               PropertySourceInterface currentSource, PropertySourceCollector includeTracker, boolean addAttributes)
        throws SGMLException
    {
        Object objDate = null;
        ElementInterface docRoot;
        try
        {
            // On a parse error the partial tree is used if there is one, and the error is only
            // rethrown when nothing was parsed.
            docRoot = ElementFactory.getSAXElementFactory().createTopElement(inStream);
        }
        catch (SGMLException e)
        {
            String msg = e.getLocalizedMessage(L10N.getL10N((Locale) null));
            log(PropertyLogger._LOG_LEVEL_CRITICAL, msg);
            docRoot = e.getPartialResults();
            if (null == docRoot)
            {
                throw e;
            }
        }
        // add each top-level element and its children to list
        // we add a separate PropertyExpansion because top-level element in
        // file can make changes that affect only that file!
        addElementRecursively(docRoot, null, new PropertyExpansion(parentExpansion), targetProps, overwrite, currentSource, includeTracker,
            addAttributes);
    }

    /**
     * Loads properties from an XML file into targetProps.
     *
     * @param file
     *            XML file to read
     *
     * @param targetProps
     *            Properties object to modify
     *
     * @param overwrite
     *            If true, and a property already exists with the same key, the
     *            existing property is replaced. Otherwise such properties are
     *            ignored, leaving the currently defined property.
     *
     * @param parentExpansion
     *            Current, not yet committed, property expansions
     * @param includeTracker
     *            Collector of includes
     *
     * @throws SGMLException
     *             upon SGML parsing error
     */
    static void processXMLFile(File file, Properties targetProps, boolean overwrite, PropertyExpansion parentExpansion, PropertySourceCollector includeTracker)
        throws SGMLException
    {
        // Unused.
        Object objDate = null;
        ElementInterface docRoot;
        try
        {
            docRoot = ElementFactory.getSAXElementFactory().createTopElement(file);
        }
        catch (SGMLException e)
        {
            String msg = e.getLocalizedMessage(L10N.getL10N((Locale) null));
            log(PropertyLogger._LOG_LEVEL_CRITICAL, msg);
            docRoot = e.getPartialResults();
            if (null == docRoot)
            {
                throw e;
            }
        }
        // add each top-level element and its children to list
        // we add a separate PropertyExpansion because top-level element in
        // file can make changes that affect only that file!
        PropertyExpansion exp = new PropertyExpansion(parentExpansion);
        // Properties from this file are recorded against the file itself rather than a
        // caller-supplied source.
        FilePropertySource fps = new FilePropertySource(file);
        // A null prefix keeps the top element's own text out, and its children get an empty
        // prefix, so the top element's name never appears in a key.
        addElementRecursively(docRoot, null, exp, targetProps, overwrite, fps, includeTracker, false);
    }

    /**
     * Adds an element's children to the Properties list. Recurses if any of the
     * children also have children.
     *
     * @param prefix
     *            Valid string prefix or null. If null, the element's own text
     *            is not added as a property. If valid then it is used as the
     *            prefix for any properties defined at the local level.
     */
    @SuppressWarnings("unchecked")
    private static void addElementRecursively(ElementInterface currentElement, String prefix, PropertyExpansion parentExpansion, Properties targetProps,
                                              boolean overwrite, PropertySourceInterface currentSource, PropertySourceCollector includeTracker,
                                              boolean addAttributes)
    {
        // localExpansion is only used for non-ConfigurationServiceProvider properties
        PropertyExpansion localExpansion = new PropertyExpansion(parentExpansion);
        // Elements a configuration service claims are handled entirely here; their attributes and
        // children are not walked, because of the return below.
        if (ConfigurationServiceFactory.processes(currentElement))
        {
            ConfigurationServiceProviderInterface cspi = ConfigurationServiceFactory.createInstance(currentElement);
            Map<String, String> kvPairs = cspi.getProperties();
            if (cspi.succeeded())
            {
                // log success
                if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) PropertyLogger.log(
                    PropertyLogger._LOG_LEVEL_BLATHERING, cspi.getLogRecord(currentElement.toString()));
                // Only a provider that succeeded is recorded in includeTracker.
                includeTracker.addSource(cspi.getPropertyManagerRecord());
            }
            else
            {
                PropertyLogger.log(PropertyLogger._LOG_LEVEL_ERRORS, cspi.getLogRecord(currentElement.toString()));
            }
            // The provider's properties are added even when it failed; the failure is only logged.
            PropertySourceInterface cspiPropertySource = cspi.getPropertySource();
            // add property to the incoming KVPair
            for (Map.Entry<String, String> entry : kvPairs.entrySet())
            {
                String localKey = entry.getKey();
                // A fresh copy per entry, so leading segments of one key set temporary expansions
                // for that key only.
                PropertyExpansion localParentExpansion = new PropertyExpansion(parentExpansion);
                // check for any @t=temporary at the beginning of the key
                while (localKey.startsWith("."))
                {
                    // keys with '.' at length == 1 signal a special case.
                    if (localKey.length() == 1)
                    {
                        // A key of just "." is kept as is.
                        break;
                    }
                    // at this point we have a key that starts with '.'
                    int nextPeriod = localKey.indexOf(".", 1);
                    // no more periods - we made it through all the keys
                    if (nextPeriod < 0)
                    {
                        // Example: ".abc" has no second period, so it is kept unchanged.
                        break;
                    }
                    // ok we have a valid key - lets get the sub-string
                    String firstKey = localKey.substring(1, nextPeriod);
                    // ok we have a right key - lets get the actual key
                    localKey = localKey.substring(nextPeriod + 1);
                    // so set the expansion into the expansion object
                    if (!localParentExpansion.setExpansion(firstKey, "t"))
                    {
                        // not a valid expansion - restore the leading part
                        // of the key and stop
                        localKey = "." + firstKey + "." + localKey;
                        // Example: for ".bad.key", if "bad" is rejected the key stays ".bad.key".
                        break;
                    }
                }
                // Recorded against the provider's source, not currentSource.
                PropertyLoader.addProperty(localKey, entry.getValue(), localParentExpansion, targetProps, overwrite, cspiPropertySource);
            }
            return;
        }
        // add any properties for this node. When the property is added,
        // the expansion has not yet been completed, so we add only the
        // current expansions. Later elements may modify the expansions
        // but may not modify previous ones.
        if (currentElement.hasAttributes())
        {
            for (AttributeInterface ai : currentElement.getAttributes())
            {
                String name = ai.getName();
                String value = ai.getValue();

                // Every attribute is offered as an expansion first. Accepted ones go into
                // localExpansion, which only the children receive; this element's own properties
                // use parentExpansion.
                boolean isExpansion = localExpansion.setExpansion(name, value);

                // Attributes that are expansions are never stored as properties, and the others
                // only when addAttributes is set.
                if (addAttributes && !isExpansion)
                {
                    // without a prefix the attribute name alone is the key,
                    // otherwise the name is appended to the prefix
                    if (CommonUtils.isEmptyOrWhiteSpace(prefix))
                    {
                        PropertyLoader.addProperty(name, value, parentExpansion, targetProps, overwrite, currentSource);
                    }
                    else
                    {
                        // One extra character of capacity for the delimiter.
                        StringBuilder sb = new StringBuilder(prefix.length() + name.length() + 1);
                        sb.append(prefix);
                        sb.append(_PROPERTY_DELIMITER);
                        sb.append(name);
                        PropertyLoader.addProperty(sb.toString(), value, parentExpansion, targetProps, overwrite, currentSource);
                    }
                }
            }
        }
        // If text-contents found then it is a property so add it.
        // The name of this property is the name of its container!
        if (currentElement.isTextType())
        {
            String localStrname = currentElement.getValue();
            // Whitespace-only text adds nothing.
            localStrname = localStrname.trim();
            if (0 != localStrname.length())
            {
                // A null prefix is only given to the top element, so its text is skipped.
                if (null != prefix)
                {
                    // if the next level has no children, then this is a
                    // potential include file
                    if (isIncludeElement(currentElement, prefix))
                    {
                        // The include is resolved with the expansions in force for this element's
                        // own properties. Returning skips children, which an include never has.
                        processInclude(localStrname, parentExpansion, targetProps, overwrite, includeTracker);
                        return;
                    }
                    else
                    {
                        // Key example: text inside <a><b>x</b></a> below the top element ends up
                        // under the prefix "a.b".
                        PropertyLoader.addProperty(prefix, localStrname, parentExpansion, targetProps, overwrite, currentSource);
                    }
                }
            }
        }
        // if it has children then add them and recurse
        if (currentElement.hasChildren())
        {
            // children of an element without a prefix get an empty prefix
            String nextPrefix = "";
            if (null != prefix)
            {
                String elementName = currentElement.getName();
                // An empty prefix takes the element name alone, so keys never start with '.'.
                if (_EMPTY_STRING.equals(prefix))
                {
                    nextPrefix = elementName;
                }
                else
                {
                    StringBuffer sb = new StringBuffer(prefix.length() + elementName.length() + 1);
                    sb.append(prefix);
                    sb.append(_PROPERTY_DELIMITER);
                    sb.append(elementName);
                    nextPrefix = sb.toString();
                }
            }
            for (ElementInterface child : (currentElement.getChildElements()))
            {
                addElementRecursively(child, nextPrefix, localExpansion, targetProps, overwrite, currentSource, includeTracker, addAttributes);
            }
        }
    }

    /**
     * Processes an include.
     */
    private static void processInclude(String name, PropertyExpansion expansion, Properties targetProps, boolean overwrite, PropertySourceCollector includeTracker)
    {
        // first we 'cook' the name - ie. substitute '$' expansion
        String cookedName = cookIncludedFileName(name);
        // ${...} substitution happens before the expansion in processCookedInclude.
        processCookedInclude(cookedName, expansion, targetProps, overwrite, includeTracker);
    }

    /**
     * Replaces each ${...} in an include name, scanning from the start again after every
     * substitution. A substituted value that itself contains "${" is therefore expanded in turn.
     */
    static String cookIncludedFileName(String name)
    {
        String cookedName = name;
        // for each ${...} in the name:
        // ...if there is no } after it, log an error and stop
        // ...${var} is replaced by the value of var, or '' with a warning
        // ...${var=default} is replaced by the value of var, or default
        // ...${=text} is replaced by text, with a warning

        int dx = cookedName.indexOf(_OPEN_VAR);
        while (-1 != dx)
        {
            // okay, we have a $ thing to resolve
            int dx2 = cookedName.indexOf(_CLOSE_VAR, dx + _OPEN_VAR_LEN);
            if (-1 == dx2)
            {
                // error - malformed include name
                StringBuilder sb = new StringBuilder();
                sb.append("missing '");
                sb.append(_CLOSE_VAR);
                sb.append("' after '");
                sb.append(_OPEN_VAR);
                sb.append("' in include ");
                sb.append(cookedName);
                log(PropertyLogger._LOG_LEVEL_ERRORS, sb.toString());
                // The remaining text, including the unmatched "${", is returned unexpanded.
                break;
            }
            String prefix = cookedName.substring(0, dx);
            String variable = cookedName.substring(dx + _OPEN_VAR_LEN, dx2);
            String suffix = _EMPTY_STRING;
            // Suffix stays empty when '}' is the last character.
            if (dx2 + _CLOSE_VAR_LEN < cookedName.length())
            {
                suffix = cookedName.substring(dx2 + _CLOSE_VAR_LEN);
            }
            // locate the '=' sign
            int equalx = variable.indexOf(_KEY_VALUE_SEP);
            String value;
            switch (equalx)
            {
            case -1:
            {
                value = PropertyManager.fetchProperty(variable);
                if (null == value)
                {
                    if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_ERRORS))
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("property ");
                        sb.append(variable);
                        sb.append(" undefined, no default value defined");
                        log(PropertyLogger._LOG_LEVEL_ERRORS, sb.toString());
                    }
                    value = _EMPTY_STRING;
                }
                break;
            }
            // "${=text}" yields "text"; no property is looked up.
            case 0:
            {
                if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_ERRORS))
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("property ");
                    sb.append(variable);
                    sb.append(" poorly defined!");
                    log(PropertyLogger._LOG_LEVEL_ERRORS, sb.toString());
                }
                value = variable.substring(_KEY_VALUE_SEP_LEN);
                break;
            }
            default:
            {
                String nam = variable.substring(0, equalx);
                // Only the first '=' splits, so the default may itself contain '='.
                String def = variable.substring(equalx + _KEY_VALUE_SEP_LEN);
                value = PropertyManager.fetchProperty(nam);
                if (null == value)
                {
                    value = def;
                }
                break;
            }
            }
            if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING))
            {
                StringBuilder sb = new StringBuilder();
                sb.append("substituted \"");
                sb.append(value);
                sb.append("\" for \"");
                sb.append(variable);
                sb.append("\"");
                log(PropertyLogger._LOG_LEVEL_BLATHERING, sb.toString());
            }
            cookedName = prefix + value + suffix;
            dx = cookedName.indexOf(_OPEN_VAR);
        }
        return cookedName;
    }

    private static void processCookedInclude(String cookedName, PropertyExpansion expansion, Properties targetProps, boolean overwrite, PropertySourceCollector includeTracker)
    {
        // Unused.
        Object objDate = null;
        // A null result is logged and the include is skipped; no exception escapes.
        String thisFileName = expansion.executeExpansion(cookedName);
        if (null == thisFileName)
        {
            // The exception exists only to build the message text.
            String msg = ConfigurationMessages.createMessageErrorLoadingProperties(cookedName, new NullPointerException());
            log(PropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(msg));
            return;
        }
        File theFile = new File(thisFileName);
        try
        {
            // a missing include file is only logged
            if (theFile.exists())
            {
                PropertyLoader.processFile(theFile, targetProps, overwrite, expansion, PropertyHelper.IS_UNKNOWN_FILETYPE, includeTracker);
                String msg = ConfigurationMessages.createMessageReadIncludeFile(theFile);
                log(PropertyLogger._LOG_LEVEL_CRITICAL, msg);
            }
            else
            {
                String msg = ConfigurationMessages.createMessageIncludeFileDoesNotExist(theFile);
                log(PropertyLogger._LOG_LEVEL_CRITICAL, msg);
            }
        }
        catch (SecurityException e)
        {
            String msg = ConfigurationMessages.createMessageErrorLoadingProperties(cookedName, e);
            log(PropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(msg));
        }
    }

    private static String flowerBox(String toPrint)
    {
        int outerGrowth = _LS.length();
        int extraStarsGrowth = _FLOWERBOX_BASE.length();
        // Exactly the length appended below: 13 line separators plus 84 stars plus the text. With
        // a one-character separator that is 97 plus the text length.
        int totalGrowth = 3 * outerGrowth + extraStarsGrowth + (3 * outerGrowth + 2) + toPrint.length() + (3 * outerGrowth + 2)
            + (extraStarsGrowth + 4 * outerGrowth);
        StringBuffer sb = new StringBuffer(totalGrowth);
        // top
        sb.append(_LS).append(_LS).append(_LS).append(_FLOWERBOX_BASE);
        sb.append(_LS).append(_STAR).append(_LS).append(_STAR).append(_LS);
        // center
        sb.append(toPrint);
        // bottom
        sb.append(_LS).append(_STAR).append(_LS).append(_STAR).append(_LS);
        sb.append(_FLOWERBOX_BASE).append(_LS).append(_LS).append(_LS).append(_LS);
        return sb.toString();
    }

    /**
     * Returns true if we definitively know that the element is an 'include'
     * file. An include file is defined as ending with the name .include of any
     * prefix. That means that a property like "webr.foo.include" can hold
     * property definitions.
     */
    private static boolean isIncludeElement(ElementInterface currentElement, String parentName)
    {
        // An element with children is never an include.
        boolean nope = currentElement.hasChildren();
        if (nope)
            return false;
        // "include" on its own is enough
        if ("include".equals(parentName))
            return true;
        // else, the property name must end in .include
        return parentName.endsWith(_INCLUDE_ELEMENT_SUFFIX);
    }

    /**
     * All messages in this class go through PropertyLogger.
     */
    private static void log(int level, String message)
    {
        PropertyLogger.log(level, message);
    }

}

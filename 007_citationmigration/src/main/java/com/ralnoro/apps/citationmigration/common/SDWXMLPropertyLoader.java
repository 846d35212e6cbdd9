package com.ralnoro.apps.citationmigration.common;

import com.ralnoro.apps.citationmigration.common.sgml.AttributeInterface;
import com.ralnoro.apps.citationmigration.common.sgml.ElementFactory;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;
import com.ralnoro.apps.citationmigration.common.sgml.SGMLException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Loads properties from an XML element tree into a Properties object and follows include elements
 * into further files.
 */
final class SDWXMLPropertyLoader {

    private static final String _KEY_VALUE_SEP     = "=";
    private static final int    _KEY_VALUE_SEP_LEN = _KEY_VALUE_SEP.length();

    private static final String _CLOSE_VAR     = "}";
    private static final int    _CLOSE_VAR_LEN = _CLOSE_VAR.length();

    private static final String _OPEN_VAR     = "${";
    private static final int    _OPEN_VAR_LEN = _OPEN_VAR.length();

    private static final String _LINE_SEPARATOR = "line.separator";

    private static final String _FLOWERBOX_BASE
        = "****************************************";                     // 40 characters long

    /**
     * Read once when the class is loaded; later changes to the system property are not seen.
     */
    private static final String _LS = System.getProperty(_LINE_SEPARATOR);
    private static final char _STAR                       = '*';
    private static final String _INCLUDE_ELEMENT_SUFFIX   = ".include";
    private static final String _INCLUDE_ELEMENT          = "include";
    private static final String _EMPTY_STRING             = "";
    private static final char _PROPERTY_DELIMITER         = '.';


    /**
     * Process an XML file.  If <code>force</code> is <code>true</code>, then all properties existing
     * in the file will be added to the global properties object, if <code>false</code> only properties
     * that don't already exist will be added.
     *
     * @param   stream         The XML input
     * @param   allProperties  The global properties, to which we will be adding properties found in the file
     * @param   force          Overwrite existing properties
     * @param   overrides      Existing variables that may be used for variable expansion
     *
     * @throws  SGMLException if something goes wrong
     */
    static void processXMLFile(
        final InputStream stream, final Properties allProperties,
        final boolean force, final SDWPropertyExpansion overrides
    ) throws SGMLException
    {   processXMLFile(stream, allProperties, force, overrides, false); }


    /**
     * Process an XML file.  If <code>force</code> is <code>true</code>, then all properties existing
     * in the file will be added to the global properties object, if <code>false</code> only properties
     * that don't already exist will be added.
     *
     * @param   stream         The XML input
     * @param   allProperties  The global properties, to which we will be adding properties found in the file
     * @param   force          Overwrite existing properties
     * @param   overrides      Existing variables that may be used for variable expansion
     * @param   expandAttributes Set to <code>true</code> to also add attributes that are not variable
     *                         definitions as properties
     *
     * @throws  SGMLException if something goes wrong and no partial results are available
     */
    static void processXMLFile(
        final InputStream stream, final Properties allProperties,
        final boolean force, final SDWPropertyExpansion overrides, boolean expandAttributes
    ) throws SGMLException
    {
        ElementInterface topElement;
        try {
            topElement
                = ElementFactory
                    .getSAXElementFactory()
                    .createTopElement(stream);
        }
        catch (SGMLException sgmle)
        {
            String errorMessage =sgmle.getLocalizedMessage();
            log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, errorMessage);
            // A parse failure is tolerated when partial results exist. Whatever was parsed is
            // still loaded, and the exception is rethrown only when nothing was parsed.
            topElement = sgmle.getPartialResults();
            if (null == topElement)
                throw sgmle;
        }

        // The top element gets a null container, which marks it as the root when names are built.
        addElementRecursively(
            topElement, null, new SDWPropertyExpansion(overrides), allProperties,
            force, expandAttributes);
    }


    /**
     * Walks the tree depth first. An element's text and non-variable attributes become properties
     * under dotted names, and the top element's name never appears in those names. For example, in
     * <root><db host="h"><port>5</port></db></root>, root passes "" to db, db passes "db" to port,
     * and the attribute becomes "db.host".
     */
    private static void addElementRecursively(
        final ElementInterface elem, final String container,
        final SDWPropertyExpansion fileExpansion, final Properties allProperties,
        final boolean force, boolean expandAttributes)
    {
        // Variables from this element's attributes go only into this copy of fileExpansion, which
        // is handed to the children. This element's own text and attributes are still expanded with
        // fileExpansion, which comes from the parent.
        SDWPropertyExpansion expansion = new SDWPropertyExpansion(fileExpansion);
        if (elem.hasAttributes())
        {
            List<AttributeInterface> attrs = elem.getAttributes();
            for (AttributeInterface attr : attrs)
            {
                String attrName  = attr.getName();
                String attrValue = attr.getValue();
                // An attribute that setExpansion accepts is only a variable definition and is
                // never also stored as a property.
                boolean addExpansion = expansion.setExpansion(attrName, attrValue);
                if (expandAttributes && !addExpansion) {
                    // This is an attribute
                    String fullPropertyName;
                    // Attributes on the top element, whose container is null, keep their bare
                    // names.
                    if (null == container)
                        fullPropertyName = attrName;
                    else
                    {
                        String elementName = elem.getName();
                        // The container is trimmed here but not when building the children's path.
                        // Capacities count exactly one or two '.' delimiters; for example,
                        // container "a", element "b" and attribute "x" give "a.b.x", which is
                        // 1+1+1+2 = 5 characters.
                        String trimContainerName = container.trim();
                        int trimContainerNameLength = trimContainerName.length();
                        int elementLength = elementName.length();
                        int nameLength = attrName.length();
                        StringBuilder buffer;

                        if (trimContainerNameLength == 0)
                            buffer = new StringBuilder(elementLength + nameLength + 1);
                        else
                        {
                            buffer = new StringBuilder(
                                trimContainerNameLength + elementLength + nameLength + 2);
                            buffer.append(trimContainerName).append(_PROPERTY_DELIMITER);
                        }
                        buffer.append(elementName).append(_PROPERTY_DELIMITER).append(attrName);
                        fullPropertyName = buffer.toString();
                    } // end else we have defined container name

                    SDWPropertyLoader.addProperty(
                        fullPropertyName, attrValue, fileExpansion, allProperties, force);
                } // end if the attribute was not taken as a variable
            } // end for each AttributeInterface
        } // end if hasAttributes

        if (elem.isTextType())
        {
            String text = elem.getValue();
            text = text.trim();

            if ( (0 != text.length()) && (null != container))
            {
                // An include element's text names a file and is never stored as a property. The
                // early return skips no children, because isIncludeElement rejects elements that
                // have any.
                if (isIncludeElement(elem, container))
                {
                    processInclude(text, fileExpansion, allProperties, force);
                    return;
                }

                // The text is stored under the container, which is the path the parent built; this
                // element's own name is not appended.
                SDWPropertyLoader.addProperty(container, text, fileExpansion, allProperties, force);
            } // end if non-zero text length
        } // end if text type

        if (elem.hasChildren())
        {
            String path = _EMPTY_STRING;

            if (null != container)
            {
                String elementName = elem.getName();
                if (_EMPTY_STRING.equals(container))
                    path = elementName;
                else
                {
                    StringBuilder buffer
                        = new StringBuilder(container.length() + elementName.length() + 1);
                    buffer.append(container).append(_PROPERTY_DELIMITER).append(elementName);
                    path = buffer.toString();
                }
            }

            // Children see the variables defined by this element's attributes
            List<ElementInterface> children = elem.getChildElements();
            for (ElementInterface child : children)
                addElementRecursively(
                    child, path, expansion, allProperties, force, expandAttributes);
        } // end if hasChildren
    } // end of private static void addElementRecursively


    private static void processInclude(
        final String rawFileName, final SDWPropertyExpansion fileExpansion,
        final Properties allProperties, final boolean force)
    {
        String cookedFileName = cookIncludedFileName(rawFileName);

        processCookedInclude(cookedFileName, fileExpansion, allProperties, force);
    }


    /**
     * Expands ${name} and ${name=default} from SDWPropertyManager, not from the file's expansion.
     * Each pass rescans from the start, so a substituted value that itself contains "${" is
     * expanded again.
     */
    private static String cookIncludedFileName(String rawFileName) {
        /**
         *  We've got a raw file name that might contain variables of the form
         *  ${variable name}.  We need to parse this file name value for these
         *  variables, and substitute the values of these variables.
         *
         *      First we locate the first occurrence of ${variable name}, then
         *          we pull the value out.
         */

        for (int openVar = rawFileName.indexOf(_OPEN_VAR); -1 != openVar;
             openVar = rawFileName.indexOf(_OPEN_VAR))
        {
            // The first '}' after "${" closes the reference, so a default value cannot contain
            // '}'.
            int closeVar = rawFileName.indexOf(_CLOSE_VAR, openVar+_OPEN_VAR_LEN);

            if (-1 == closeVar)
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("missing '").append(_CLOSE_VAR).append("' after '")
                    .append(_OPEN_VAR).append("' in include ").append(rawFileName);
                log(SDWPropertyLogger._LOG_LEVEL_ERRORS, buffer.toString());
                // An unclosed "${" stops the scan, and that text and everything after it is left
                // unexpanded.
                break;
            }

            String variable = rawFileName.substring(openVar+_OPEN_VAR_LEN, closeVar);

                /**
                 *  There are two things that can happen here:  Either the
                 *  variable has a default value should the environment variable
                 *  or other property go undefined, or no value has been
                 *  established for the variable and the empty string is
                 *  substituted.
                 */

            int equalSign = variable.indexOf("=");

            String fixedPrefix = rawFileName.substring(0, openVar);
            String fixedSuffix = rawFileName.substring(closeVar+_CLOSE_VAR_LEN);

            String propertyValue;
            switch (equalSign) {
                case -1:
                    propertyValue = SDWPropertyManager.fetchProperty(variable);
                    if (null == propertyValue)
                    {
                        if (SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_ERRORS))
                        {
                            StringBuilder buffer = new StringBuilder();
                            buffer.append("property ").append(variable)
                                .append(" undefined, no default value defined");
                            log(SDWPropertyLogger._LOG_LEVEL_ERRORS, buffer.toString());
                        }
                        // An undefined variable with no default becomes "", so "${X}/p.xml" turns
                        // into "/p.xml".
                        propertyValue = _EMPTY_STRING;
                    }
                    break;

                case 0:
                    if (SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_ERRORS))
                    {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("property ").append(variable).append(" poorly defined!");
                        log(SDWPropertyLogger._LOG_LEVEL_ERRORS, buffer.toString());
                    }
                    // For "${=abc}" the empty name is not looked up, and "abc" is used after
                    // logging.
                    propertyValue = variable.substring(_KEY_VALUE_SEP_LEN);
                    break;

                default:
                    String variableName = variable.substring(0, equalSign);
                    String defaultValue = variable.substring(equalSign+_KEY_VALUE_SEP_LEN);

                    propertyValue = SDWPropertyManager.fetchProperty(variableName);
                    if (null == propertyValue)
                        propertyValue = defaultValue;
                    break;
            } // end of switch on the presence of an '='

            if (SDWPropertyLogger.wouldLog(SDWPropertyLogger._LOG_LEVEL_BLATHERING))
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("substituted \"").append(propertyValue).append("\" for \"")
                    .append(variable).append("\"");
                log(SDWPropertyLogger._LOG_LEVEL_BLATHERING, buffer.toString());
            }
            rawFileName = fixedPrefix +propertyValue +fixedSuffix;
        } // end loop scanning for environment variable references
        return rawFileName;
    }


    /**
     * The file expansion runs only after the ${...} substitution. A null result is logged with a
     * NullPointerException as the cause, and the include is skipped without throwing.
     */
    private static void processCookedInclude(final String cookedFileName, final SDWPropertyExpansion fileExpansion, final Properties allProperties, final boolean force) {
        // This is currently a cooked filename
        String expandedFilename = fileExpansion.executeExpansion(cookedFileName);
        // Validate the file name
        if (null == expandedFilename) {
            String configMsg = SDWConfigurationMessages
                .createMessageErrorLoadingProperties(cookedFileName, new NullPointerException());
            log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(configMsg));
            return;
        }

        File includedFile = new File(expandedFilename);

        try {
            if (includedFile.exists())
            {
                // The includer's fileExpansion is passed on, so the included file sees the same
                // variables. The success message is logged only after the file has been processed.
                SDWPropertyLoader.processFile(
                    includedFile, allProperties, force, fileExpansion, SDWPropertyHelper.IS_UNKNOWN_FILETYPE);
                String messageReadIncludeFile
                    = SDWConfigurationMessages.createMessageReadIncludeFile(includedFile);
                log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, messageReadIncludeFile);
            }
            else
            {
                // A missing include file is logged and skipped, and loading goes on.
                String messageIncludeFileDoesNotExist
                    = SDWConfigurationMessages.createMessageIncludeFileDoesNotExist(includedFile);
                log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, messageIncludeFileDoesNotExist);
            }
        }
        catch (SecurityException e)
        {
            String configMsg = SDWConfigurationMessages
                .createMessageErrorLoadingProperties(cookedFileName, e);
            log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, flowerBox(configMsg));
        }
    }


    /**
     * Builds a star-bordered block to make critical messages stand out in the log.
     */
    private static String flowerBox(final String warning) {
        int newlineLength = _LS.length();

        // The capacity must stay equal to the appended length: 13 separators, two 40-star rules, 4
        // single stars and the warning. With "\n" and a 10-character warning that is 13+80+4+10 =
        // 107.
        int capacity
                =                              newlineLength
                                             + newlineLength
                                             + newlineLength
                                             + _FLOWERBOX_BASE.length()

                                             + newlineLength
                                             + 1
                                             + newlineLength
                                             + 1
                                             + newlineLength

                                             + warning.length()

                                             + newlineLength
                                             + 1
                                             + newlineLength
                                             + 1
                                             + newlineLength

                                             + _FLOWERBOX_BASE.length()
                                             + newlineLength
                                             + newlineLength
                                             + newlineLength
                                             + newlineLength;

        StringBuilder sb = new StringBuilder(capacity);
        sb.append(_LS).append(_LS).append(_LS).append(_FLOWERBOX_BASE);

        sb .append(_LS)
                .append(_STAR)
                .append(_LS)
                .append(_STAR)
                .append(_LS);

        sb.append(warning);

        sb .append(_LS)
                .append(_STAR)
                .append(_LS)
                .append(_STAR)
                .append(_LS);

        sb.append(_FLOWERBOX_BASE)
                .append(_LS)
                .append(_LS)
                .append(_LS)
                .append(_LS);

        return sb.toString();
    }


    private static void log(final int level, final String message) {
        SDWPropertyLogger.log(level, message);
    }


    static void processXMLFile(
        final File f, final Properties allProperties,
        final boolean force, final SDWPropertyExpansion fileExpansion
    ) throws SGMLException
    {
        ElementInterface topElement;
        try {
            topElement
                = ElementFactory
                .getSAXElementFactory()
                .createTopElement(f);
        }
        catch (SGMLException sgmle)
        {
            String errorMessage =sgmle.getLocalizedMessage();
            log(SDWPropertyLogger._LOG_LEVEL_CRITICAL, errorMessage);
            // Unlike the stream variant, this one never uses partial results; any parse failure is
            // rethrown after logging.
            throw sgmle;
        }

        // Attributes are never added as properties through this entry point.
        addElementRecursively(topElement, null, new SDWPropertyExpansion(fileExpansion),
                allProperties, force, false);
    }


    /**
     * Failures are logged and swallowed, so nothing is loaded and nothing is thrown. Properties go
     * through SDWPropertyHelper, and attributes are ignored.
     */
    static void processXMLFile(final File f)
    {
        ElementInterface topElement = null;

        try {
            topElement
                = ElementFactory
                    .getSAXElementFactory()
                    .createTopElement(f);
        }
        catch (SGMLException sgmle)
        {
            String errorMessage = sgmle.getLocalizedMessage();
            SDWLogger.log(SDWLogger.ERROR, errorMessage, sgmle);
        }
        if (null == topElement)
            return;
        addElementRecursively(topElement, null);
    }


    private static void addElementRecursively(final ElementInterface elem, final String container)
    {
        if (elem.isTextType())
        {
            String text = elem.getValue();
            text = text.trim();

            if ( (0 != text.length()) && (null != container))
            {
                if (isIncludeElement(elem, container))
                {
                    // The element's text is not used here; the file to load comes from
                    // SDWPropertyHelper.getIncludeFile().
                    processInclude();
                    return;
                }

                SDWPropertyHelper.addProperty(container, text);
            }
        }

        if (elem.hasChildren())
        {
            String path = _EMPTY_STRING;

            if (null != container)
            {
                String elementName = elem.getName();
                if (_EMPTY_STRING.equals(container))
                    path = elementName;
                else
                {
                    StringBuilder buffer
                        = new StringBuilder(container.length() + elementName.length() + 1);
                    buffer.append(container).append(_PROPERTY_DELIMITER).append(elementName);
                    path = buffer.toString();
                }
            }

            List<ElementInterface> children = elem.getChildElements();
            for (ElementInterface child : children)
                addElementRecursively(child, path);
        } // end if hasChildren
    } // end of private static void addElementRecursively(ElementInterface, String)


    private static void processInclude()
    {
        File includeFile = SDWPropertyHelper.getIncludeFile();

        if (null == includeFile)
            return;

        try {
            // A missing or null include file is skipped silently on this path.
            if (includeFile.exists())
                SDWPropertyHelper.processFile(includeFile);
        }
        catch (SecurityException se)
        {
            String message = SDWL10N.processFormat(
                "wrs.config.errorLoadingProperties.fmt.txt",
                includeFile.getAbsolutePath(),
                se.getMessage());
            SDWLogger.log(SDWLogger.ERROR, message, se);
        }
    }



    /**
     * Only a childless element whose container is exactly "include" or ends with ".include" counts
     * as an include. For example, "cfg.include" matches but "cfginclude" does not.
     */
    private static boolean isIncludeElement(final ElementInterface elem, final String container)
    {
        if (elem.hasChildren())
            return false;

        if (_INCLUDE_ELEMENT.equals(container))
            return true;

        return container.endsWith(_INCLUDE_ELEMENT_SUFFIX);
    }


} // end of final class SDWXMLPropertyLoader

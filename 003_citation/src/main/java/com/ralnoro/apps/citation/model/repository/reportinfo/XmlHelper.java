package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.Entities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class provides the xml-specific part of the report hints object: reading and writing
 * the report hints object as xml.
 * <p>
 * See ReportHints for information on how report hints are intended to work, in terms of persistence, caching, etc.
 *
 * <p>
 * The xml data is meant to summarize the WRS section xml found in the SAS report.
 * XML data found in repositories will contain a 'version string' to indicate the version of the product
 * that uses the following representation.
 *
 **/
class XmlHelper
{
    public XmlHelper() {
        ;// anyone can create these one of these parsing engines
    }

    /**
     * Operates against a top level 'R' node, which contains 1 top level version tag and multiple section
     * tags.
     * <p>
     * Parses the version and every section tag.  If the xml cannot be parsed, or a mandatory
     * tag is missing or has an invalid value, null is returned.
     */
    public ReportHints parseNow(SessionScopeManager smgr, String topLevelReportHintsXml) {
        ReportHints hints = new ReportHints();
        try
        {
            // Invalid xml yields null here. The next lookup then throws NullPointerException,
            // which the handler below turns into a null result.
            Element topElement = getTopElement(topLevelReportHintsXml);

            // A missing mandatory tag throws NullPointerException from getIndividualElementData,
            // so the whole object is rejected.
            String reportHintsVersion = getIndividualElementData(topElement, VERSION_TAG, true /*mandatory*/);
            hints.setWrsVersion(reportHintsVersion);

            NodeList Sections = getTargetElements(topElement, SECTION_TAG);
            int numParsedSections = Sections.getLength();
            for (int i = 0; i < numParsedSections; i++)
            {
                Element section = (Element)Sections.item(i);
                SectionHints sectionHints = new SectionHints();
                String label = getIndividualElementData(section, LABEL_TAG, false /*non mandatory*/);

                if (CommonUtils.isEmpty(label)) {
                    // Numbering starts at 1, so the first unlabelled section becomes "Section 1".
                    // encode then stores this generated label.
                    label = "Section " + (i + 1); // micro-NLS -- when the report does not label its sections Section x will be the name of the label
                }
                sectionHints.setLabel(label);
                String name = getIndividualElementData(section, NAME_TAG, true /*mandatory*/);
                sectionHints.setName(name);
                String storedProcessKey = getIndividualElementData(section, STORED_PROCESS_KEY_TAG, true /*mandatory*/);
                sectionHints.setMapEntityKey(storedProcessKey);
                String timestamp = getIndividualElementData(section, STORED_PROCESS_TIMESTAMP_TAG, true /*mandatory*/);
                // A bad number throws NumberFormatException, which rejects every section, not just
                // this one.
                sectionHints.setMapTimestamp(timestamp);

                String hasPrompts = getIndividualElementData(section, HAS_PROMPTS_TAG, true /*mandatory*/);
                // The value must parse to 1, 2 or 3, otherwise the whole object is rejected.
                sectionHints.setHasPrompts(hasPrompts);
                String hasPromtpsWODefaults = getIndividualElementData(section, HAS_PROMPTS_WODEFAULTS_TAG, true /*mandatory*/);
                sectionHints.setHasPromptsWithoutDefaults(hasPromtpsWODefaults);

                String hasStoredProcessData = getIndividualElementData(section, HAS_STORED_PROCESS_TAG, true /*mandatory*/);
                sectionHints.setHasStoredProcess(hasStoredProcessData);

                // the stored process timeout is not part of the xml
                hints.addSection(sectionHints);
            }
        }
        catch (RuntimeException e)
        {

            if (smgr!=null)
            {
                Log log = smgr.getLog(this);
                log.log(Log.INFO,"Unexpected error parsing report hints, ignoring hints object.",e);
            }
            else
            {
                e.printStackTrace();
            }
            // Any single bad value discards the whole object, so callers get null rather than
            // partial hints.
            hints = null;
        }
        return hints;
   }

    /**
     * Serializes the given hints object as xml.
     */
    public String encode(ReportHints rhints, SessionScopeManager smgr)
    {
        // The capacity is an estimate: 50 characters of header plus about 200 per section.
        StringBuffer buff = new StringBuffer(50 + rhints.getNumSections() * 200);
        buff.append(XML_UTF8_HEADER);
        buff.append("\n").append("<" + TOP_TAG + ">");
        buff.append("<" + VERSION_TAG + ">").append(rhints.getWrsVersion()).append("</" + VERSION_TAG + ">\n");
        List sections = rhints.getSections();
        Iterator iter = sections.iterator();
        while (iter.hasNext())
        {
            SectionHints sect = (SectionHints)iter.next();
            buff.append("<" + SECTION_TAG + ">");
            buff.append("<" + LABEL_TAG + ">").append(xmlEncode(sect.getLabel())).append("</" + LABEL_TAG + ">");
            buff.append("<" + NAME_TAG + ">").append(xmlEncode(sect.getName())).append("</" + NAME_TAG + ">");
            buff.append("<" + STORED_PROCESS_KEY_TAG + ">").append(xmlEncode(sect.getMapEntityKey())).append("</" + STORED_PROCESS_KEY_TAG + ">");
            // The timestamp is written as a decimal long, which setMapTimestamp(String) reads back
            // with Long.parseLong.
            buff.append("<" + STORED_PROCESS_TIMESTAMP_TAG + ">").append(sect.getMapTimestamp()).append("</" + STORED_PROCESS_TIMESTAMP_TAG + ">");
            // Writes the adjusted answer from getHasPrompts, not the raw field, so a NO may be
            // persisted as UNKNOWN (code 2).
            buff.append("<" + HAS_PROMPTS_TAG + ">").append(sect.getHasPrompts(smgr).getXmlCode()).append("</" + HAS_PROMPTS_TAG + ">");
            buff.append("<" + HAS_PROMPTS_WODEFAULTS_TAG + ">").append(sect.getHasPromptsWithoutDefaults(smgr).getXmlCode()).append("</" + HAS_PROMPTS_WODEFAULTS_TAG + ">");
            buff.append("<" + HAS_STORED_PROCESS_TAG + ">").append(sect.getHasStoredProcess().getXmlCode()).append("</" + HAS_STORED_PROCESS_TAG + ">");
            buff.append("</" + SECTION_TAG + ">").append("\n");
        }
        buff.append("</" + TOP_TAG + ">");
        return buff.toString();
    }


    /**
     * Returns the text data from the first matching xml tag, nicer than getting the raw data
     * and doing extra string manipulations, especially if it is from a parsed DOM tree.
     */
    private String getIndividualElementData(Element topNode, String key, boolean butMustExist)
    {
        NodeList targets = getTargetElements(topNode, key);
        // Only the first match is used. DOM's item(0) on an empty list returns null.
        Node targetNode = targets.item(0);
        if (targetNode == null)
        {
            if (butMustExist)
            {
                throw new NullPointerException("parse error, expected code <" + key + "> in XML");
            }
            else
            {
                return ("");
            }
        }
        // Only the first child is read and trimmed; an element with no content yields "".
        Text textNode = (Text)targetNode.getChildNodes().item(0);
        String strValue;
        if (textNode == null)
        {
            strValue = "";
        }
        else
        {
            strValue = textNode.getData().trim();
        }
        return strValue;
    }

    /**
     * This method takes in string form of a xml Document and typically sends the parser off to handle the parsing logic.
     * Returns null if the document cannot be parsed.
     *
     * This is not a fast process, but generally processes small enough documents that its impact on performance is generally
     * not significant.
     */
    private Element getTopElement(String targetXml) {

        Element topElement = null;   // using a generic element named R
        try
        {
            // The bytes are UTF-8 to match the encoding declared in the header that encode writes.
            InputStream inStream = new ByteArrayInputStream(targetXml.getBytes("UTF-8"));   // xml is UTF-8
            XMLDocumentBuilderPool pool = XMLDocumentBuilderPool.instance();
            DocumentBuilder builder = pool.getDocumentBuilder();
            try
            {
                Document wrsDom = builder.parse(inStream); // xml document
                topElement = wrsDom.getDocumentElement();
            }
            finally
            {
                // The builder goes back to the pool even when parsing throws.
                pool.returnDocumentBuilder(builder);
            }
        }
        catch (Exception ex)
        {
            // Every failure, including malformed xml and encoding errors, gives null.
            topElement = null; // an invalid xml document is always going to be tough to deal with
        }
        return topElement;
    }

    /**
     * Returns all xml elements inside the given topLevelElement that match the tag name, (so that easy tree-traversal can take place).
     *
     * @param topLevelElement top level elemnt to search within (but not including)
     * @param tagName to search for
     * @return all worthy target nodes if not empty, but never null
     */
    private NodeList getTargetElements(Element topLevelElement, String tagName)
    {
        // Searches all descendants, not only direct children.
        NodeList targetElements = topLevelElement.getElementsByTagName(tagName);
        return targetElements;
    }


    /**
     * Converts and escapes the essential characters for xml, i.e. result is xml-friendly
     */
    public static final String xmlEncode(String s)
    {
        // null encodes to empty element content.
        if (s == null) return "";
        final int len = s.length();
        StringBuffer encS = new StringBuffer(len + 10);
        for (int i=0; i < len; i++)
        {
            char ch = s.charAt(i);
            String entity;
            switch (ch)
            {
                case '<':
                    entity = "lt";
                    break;

                case '>':
                    entity = "gt";
                    break;

                case '&':
                    entity = "amp";
                    break;

                case '\'':
                    entity = "apos";
                    break;

                case '\"':
                    entity = "quot";
                    break;

                case '\n':
                case '\r':
                    // Line breaks are written by Entities.appendEntity; continue skips the append
                    // below.
                    Entities.appendEntity(ch, encS);
                    continue;

                   default:
                       entity = null;
                       break;
            }
            if (entity == null)
            {
               encS.append(ch);
            }
            else
            {
               encS.append('&').append(entity).append(';');
            }
        }
        // Every named escape lengthens the output, so an unchanged length returns the original
        // string. Example: "a<b" (3 chars) becomes "a&lt;b" (6).
        return (encS.length() == len)? s : encS.toString();
    }

    //
    //  Well-known tags
    //
    static private final String VERSION_TAG = "v";
    /**
     * Tag names are case-sensitive, so "S" (section) and "s" (has stored process) are distinct.
     * Renaming a mandatory tag makes previously stored hints fail to parse.
     */
    static private final String TOP_TAG = "R";
    static private final String SECTION_TAG = "S";
    static private final String NAME_TAG = "n";
    static private final String LABEL_TAG = "l";
    static private final String STORED_PROCESS_KEY_TAG = "k";
    static private final String STORED_PROCESS_TIMESTAMP_TAG = "t";
    static private final String HAS_PROMPTS_TAG = "p";
    static private final String HAS_PROMPTS_WODEFAULTS_TAG = "w";
    static private final String HAS_STORED_PROCESS_TAG = "s";
    static private final String XML_UTF8_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
}

package com.ralnoro.apps.citationmigration.common.sgml;

import com.ralnoro.apps.citation.util.sgml.Entities;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.xml.sax.Attributes;

/**
 * HTML variant of the SAX factory. Text values keep their whitespace, element names are
 * lowercased, and the returned top element is always an "html" element.
 */
final class HTMLElementFactory extends SAXElementFactory {
  private static final String _DOCTYPE_START = "<!DOCTYPE ";
  private static final int _DS_LEN = _DOCTYPE_START.length();
  private static final String _DOCTYPE_END;
  private static final int _DE_LEN;

  static {
    // Builds an internal DTD subset that declares nbsp, quot, amp, lt and gt. Each replacement
    // text comes from Entities.toEntity, so the parser can resolve these entities in HTML content.
    StringBuilder tmpStr = new StringBuilder();
    tmpStr.append(" [<!ENTITY nbsp \"");
    tmpStr.append(Entities.toEntity('\u00a0'));
    tmpStr.append("\"><!ENTITY quot \"");
    tmpStr.append(Entities.toEntity('\"'));
    tmpStr.append("\"><!ENTITY amp \"");
    tmpStr.append(Entities.toEntity('&'));
    tmpStr.append("\"><!ENTITY lt \"");
    tmpStr.append(Entities.toEntity('<'));
    tmpStr.append("\"><!ENTITY gt \"");
    tmpStr.append(Entities.toEntity('>'));
    tmpStr.append("\">]>");
    _DOCTYPE_END = tmpStr.toString();
    _DE_LEN = _DOCTYPE_END.length();
  }

  HTMLElementFactory() {
    // Surrounding whitespace in HTML text is significant, so it is kept.
    setValuesTrimmed(false);
  }

  // overridden as in HTML processing the entity &nbsp; is not a valid
  // entity, so a DOCTYPE declaring it has to be added to the content.
  // The stream is read into a string and passed on to the string
  // processing, which does that manipulation.
  @Override
  public ElementInterface createTopElement(InputStream stream) throws SGMLException {
    String tmpStr;
    {
      ByteArrayOutputStream tmpStrm = new ByteArrayOutputStream();
      try {
        SDWCommonUtils.copyAndCloseOutput(stream, tmpStrm);
      }
      catch (IOException e) {
        throw handleTopLevelIOException(e);
      }
      // Decodes as UTF-8. The string path then re-encodes the text as
      // UTF-8 for the parser.
      tmpStr = new String(tmpStrm.toByteArray(), StandardCharsets.UTF_8);
    }
    return createTopElement(tmpStr);
  }

  @Override
  public ElementInterface createTopElement(String content) throws SGMLException {
    // Trimmed so that leading whitespace does not fail the '<' check in validateMinimallySane.
    String tmpStr = content.trim();
    // Order matters: the root name is read from the raw content, a DOCTYPE naming that root is
    // prepended, the result is parsed, and only then is the tree wrapped.
    return encapsulateTopElement(super.createTopElement(addDoctypeToHtmlString(tmpStr, extractNameOfFirstElement(tmpStr))));
  }

  @Override
  protected SAXElement makeSAXElement(Attributes atts, SAXElement parent, String name) {
    // Passing true lowercases element and attribute names, so lookups ignore case.
    return new SAXElement(name, atts, parent, true);
  }

  /**
   * The result is always rooted at "html". An html root is returned as is, a body root is wrapped
   * once, and anything else is wrapped in body and then html. For example, "<p>x</p>" becomes
   * html/body/p. The wrappers keep their names as given.
   */
  private ElementInterface encapsulateTopElement(ElementInterface topBodyElement) {
    if (topBodyElement.getName().equalsIgnoreCase("html")) {
      return topBodyElement;
    }
    if (topBodyElement.getName().equalsIgnoreCase("body")) {
      return wrapElement("html", topBodyElement);
    }
    return wrapElement("html", wrapElement("body", topBodyElement));
  }

  private ElementInterface wrapElement(String elementName, ElementInterface childElement) {
    SAXElement topElement = new SAXElement(elementName);
    topElement.addChildElement(childElement);
    return topElement;
  }

  /**
   * For example, "<div class=\"a\">x</div>" gives "div", and "<p>" gives "p".
   */
  private String extractNameOfFirstElement(String rawContent) throws SGMLException {
    validateMinimallySane(rawContent);
    // The validation guarantees a leading '<' and at least one '>', so the first piece is never
    // empty.
    String tmpStr = rawContent.split(">")[0];
    // assumption is that first character is '<', if they begin with '</'
    // then their element name starts at 2, not 1
    int start = 1;
    // if there is a '/' as the second position, then name starts in
    // third position
    if (tmpStr.length() > 2) {
      // The length check keeps charAt(1) in range.
      if (tmpStr.charAt(1) == '/') {
        start = 2;
      }
    }
    // name starts after '<' character
    tmpStr = tmpStr.substring(start).trim();
    // assumption is that element name ends with the space character, so
    // get the size of the string of text up to the first space. if there
    // is no space, no attributes, no children - just element name in empty
    // tag, then that is supposed to be the entire string.
    start = tmpStr.indexOf(' ');
    if (-1 == start) {
      return tmpStr;
    }
    return tmpStr.substring(0, start);
  }

  /**
   * Content must start with '<' and contain a '>'. For empty content the error is reported with an
   * empty character argument.
   */
  private void validateMinimallySane(String rawContent) throws SGMLException {
    if (!rawContent.startsWith("<")) {
      String tmpStr;
      if (SDWCommonUtils.isEmpty(rawContent)) {
        tmpStr = "";
      }
      else {
        tmpStr = rawContent.substring(0, 1);
      }
      throw new SGMLException("wrs.util.sgmlparsing.illegal.start.character.fmt.txt", tmpStr);
    }
    if (-1 == rawContent.indexOf(">")) {
      throw new SGMLException("wrs.util.sgmlparsing.missing.close.character.txt", null);
    }
  }

  private String addDoctypeToHtmlString(String htmlString, String firstElementName) {
    // Exact capacity. With root "html", this is 10 + 4 + _DE_LEN + content length.
    int buffersize = _DS_LEN + firstElementName.length() + _DE_LEN + htmlString.length();
    StringBuffer buffer = new StringBuffer(buffersize);
    buffer.append(_DOCTYPE_START).append(firstElementName);
    buffer.append(_DOCTYPE_END).append(htmlString);
    return buffer.toString();
  }
}

/*
 * Prints one localized message, read from key plus ".txt", in a small table with a 10-pixel spacer
 * row above it. With no key set, it writes nothing.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class MessageTag
    extends TFMTagSupport
{
  public static final String RB_KEY = "MessageTag.";

  private String key = null;
  private String spacer = "assets/spacer.gif";
  private String styleClass = "tfmSmallItem";
  /**
   * Written as the table's width attribute.
   */
  private String offset = "80%";

  public int doStartTag()
    throws JspException
  {
    JspWriter out = pageContext.getOut();
    // The local copy shadows the field; a null key returns before any lookup or output.
    String key = getKey();
    if (key == null) {
      return SKIP_BODY;
    }
    Locale userLocale = getUserLocale();
    String message = LR.getPresentationString(key + ".txt", userLocale);

    try {
      // Construct assets from root context resource path
      String assets = getAssetsPath();
      // The spacer field is replaced with the path under the assets root on each call.
      setSpacer(assets + "/spacer.gif");

      out.println("<!-- Message " + key + " -->");
      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + getOffset() +
                  "\">");
      out.println("<tr>");
      out.println(
          "<td height=\"10\"><img src=\"" + getSpacer() +
          "\" height=\"10\"></td>");
      out.println("</tr>");
      out.println("<tr>");
      out.println("<td>");
      // The message sits in a span with the configured class, tfmSmallItem by default.
      out.println("<span class=\"" + getStyleClass() + "\">" +
                  message + "</span>");
      out.println("</td>");
      out.println("</tr>");
      out.println("</table>");
      out.println(" ");
    }
    catch (IOException ioe) {
      // Write failures go to the error helper, and the tag still skips its body.
      tagErrorMessage("MessageTag.", ioe.getMessage());
    }
    return SKIP_BODY;
  }

  public String getKey() {
    return key;
  }

  public String getOffset() {
    return this.offset;
  }

  public String getSpacer() {
    return spacer;
  }

  public String getStyleClass() {
    return styleClass;
  }

  public void setKey(String k) {
    key = k;
  }

  public void setOffset(String off) {
    offset = off;
  }

  public void setSpacer(String s) {
    spacer = s;
  }

  public void setStyleClass(String s) {
    styleClass = s;
  }
}

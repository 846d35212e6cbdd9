/*
 * Prints the informational messages that earlier request processing stored in an InfoMessages
 * object at request scope under tfm.wde.INFO. They appear in a small HTML table with an optional
 * icon, a title row and the message text. A single message is written bare, and several become an
 * HTML list. When no object is present, or the built text is shorter than two characters, nothing
 * is written. The spacer path is reset to the assets root on each call.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class InfoMessageTag
    extends TFMTagSupport
{
  public static final String RB_KEY = "InfoMessageTag.";

  /**
   * CSS class for the message span and the closing row; it has no default.
   */
  private String styleClass = null;
  /**
   * When null, the icon cell holds only a 1-pixel spacer.
   */
  private String icon = null;
  private String spacer = "assets/spacer.gif";
  /**
   * Title text; when null, the localized "Confirmation.txt" string is shown instead.
   */
  private String label = null;
  /**
   * Written as the table's width attribute.
   */
  private String offset = "80%";

  public int doStartTag()
    throws JspException
  {
    String viewErrMsg;

    InfoMessages infoMessages = (InfoMessages)pageContext.getAttribute("tfm.wde.INFO", PageContext.REQUEST_SCOPE);
    if (infoMessages != null) {
      int infoCount = infoMessages.getSize();
      StringBuffer viewErrMsgBuf = new StringBuffer();

      // Several messages are wrapped as list items, while a single message is appended alone; e.g.
      // one message "Saved" yields just "Saved", and two yield a ul with two li entries.
      if (infoCount > 1) {
        viewErrMsgBuf.append("<ul>");
      }

      for (int i = 0; i < infoCount; i++) {

        if (infoCount > 1) {
          viewErrMsgBuf.append("<li>");
        }

        viewErrMsgBuf.append(infoMessages.getInfo(i));

        if (infoCount > 1) {
          viewErrMsgBuf.append("</li>\n\r");
        }

      } // for i

      if (infoCount > 1) {
        viewErrMsgBuf.append("</ul>");
      }

      viewErrMsg = viewErrMsgBuf.toString();
    }
    else { // No messages, nothing is displayed
      viewErrMsg = "";
    }

    JspWriter out = pageContext.getOut();

    // Only text of two or more characters is printed, so an empty result produces no output at
    // all.
    if (viewErrMsg.length() > 1) {
      try {

        // Construct assets from root context resource path
        String assets = getAssetsPath();
        // Reset on every call, so a spacer set as an attribute is replaced by the path under the
        // assets root.
        setSpacer(assets + "/spacer.gif");


        out.println("<!-- Information message -->");

        out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + getOffset() +
                    "\">");
        out.println("<tr>");
        out.println(
            "<td height=\"10\" colspan=\"2\"><img src=\"" + getSpacer() +
            "\" height=\"10\"></td>");
        out.println("</tr>");
        out.println("<tr>");

        // The icon variant aligns to the bottom with a 5-pixel gap; without an icon, a 1-pixel
        // spacer keeps the 20-pixel column.
        if (getIcon() != null) {
          out.println(
              "<td nowrap valign=\"bottom\" width=\"20\"><img src=\"" +
              getIcon() +
              "\" border=\"0\" height=\"16\" width=\"16\"><img src=\"" + getSpacer() +
              "\" width=\"5\"></td>");
        }
        else {
          out.println(
              "<td nowrap valign=\"top\" width=\"20\"><img src=\"" + getSpacer() +
              "\" width=\"1\"></td>");
        }

        // A title row is added above the message, showing the label if set, else a localized
        // "Confirmation.txt".
        {
          out.println("<td><span class=\"tfmConfirmationTitle\">" + (getLabel() != null ? getLabel() : LR.getPresentationString("Confirmation.txt", getUserLocale())) + "</span></td>");
          out.println("</tr>");
          // The second row starts with an empty 20-pixel cell, so the messages line up under the
          // title and not under the icon.
          out.println("<tr>");
          out.println("<td nowrap width=\"20\"><img src=\"" + getSpacer() +
                      "\" width=\"1\">");
          out.println("</td>");
        }

        out.println("<td align=\"left\">");
        out.println("<span class=\"" + getStyleClass() + "\">");
        out.println(viewErrMsg);


        out.println("</span>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr class=\"" + getStyleClass() + "\">");
        out.println(
            "<td height=\"5\" colspan=\"2\"><img src=\"" + getSpacer() +
            "\" height=\"5\"></td>");
        out.println("</tr>");
        out.println("</table>");

      }
      catch (IOException ioe) {
        // IO failures are reported through the error helper, and the tag still skips its body.
        tagErrorMessage("InfoMessageTag.", ioe.getMessage());
      }
    }

    return SKIP_BODY;
  }

  public String getIcon() {
    return icon;
  }

  public String getLabel() {
    return label;
  }

  public String getOffset() {
    return offset;
  }

  public String getSpacer() {
    return spacer;
  }

  public String getStyleClass() {
    return this.styleClass;
  }

  public void setIcon(String i) {
    icon = i;
  }

  public void setLabel(String l) {
    label = l;
  }

  public void setOffset(String off) {
    offset = off;
  }

  public void setSpacer(String s) {
    spacer = s;
  }

  public void setStyleClass(String style) {
    styleClass = style;
  }
}

/*
 * Shows the request's warning messages in a table with an optional icon, a title row and a message
 * cell, or prints nothing when there are no warnings. The warnings come from the request attribute
 * "tfm.wde.WARNINGS" and are first joined into one string, which then decides whether the table is
 * written at all. With several warnings a localized introduction line comes before a bulleted
 * list.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class WarningMessageTag extends TFMTagSupport {
   public static final String RB_KEY = "WarningMessageTag.";
   private String styleClass = null;
   private String icon = null;
   private String spacer = "assets/spacer.gif";
   private String label = null;
   /**
    * Used as the table's width attribute, so it may be a percentage or a pixel count.
    */
   private String offset = "80%";

   public int doStartTag() throws JspException {
      String s = "";

      WarningMessages warnings =
         (WarningMessages)pageContext.getAttribute("tfm.wde.WARNINGS",
                                 PageContext.REQUEST_SCOPE);

      if (warnings != null) {
         int size = warnings.getSize();
         StringBuffer sb = new StringBuffer();

         // List markup is added only for two or more warnings. A single warning "Disk full" yields
         // just Disk full, while warnings A and B become items of an unordered list, each followed
         // by a line feed and a carriage return.
         if (size > 1)
            sb.append("<ul>");
         for (int i = 0; i < size; i++) {
            if (size > 1)
               sb.append("<li>");
            sb.append(warnings.getWarning(i));
            if (size > 1)
               sb.append("</li>\n\r");
         }
         if (size > 1)
            sb.append("</ul>");
         s = sb.toString();
      }

      JspWriter out = pageContext.getOut();
      // The table is written only when the joined text is longer than one character, so a missing
      // attribute or an empty list prints nothing.
      if (s.length() > 1) {
         try {
            // As in the subheading tag, the spacer path is rebuilt from the assets directory on
            // every call and replaces any spacer value set on the tag.
            setSpacer(super.getAssetsPath() + "/spacer.gif");

            out.println("<!-- Warning message -->");
            out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\""
               + getOffset() + "\">");
            out.println("<tr>");
            out.println("<td height=\"10\" colspan=\"2\"><img src=\"" + getSpacer()
               + "\" height=\"10\"></td>");
            out.println("</tr>");
            out.println("<tr>");
            // With an icon, a 16-by-16 image plus a 5-pixel gap fills the first cell; otherwise a
            // 1-pixel spacer holds the 20-pixel column.
            if (getIcon() != null) {
               out.println("<td nowrap valign=\"bottom\" width=\"20\"><img src=\""
                  + getIcon() + "\" border=\"0\" height=\"16\" width=\"16\">"
                  + "<img src=\"" + getSpacer() + "\" width=\"5\"></td>");
            } else {
               out.println("<td nowrap valign=\"top\" width=\"20\"><img src=\""
                  + getSpacer() + "\" width=\"1\"></td>");
            }
            // A title row is added, showing the label if set, else a localized "Warning.txt". The
            // message then starts a new row after a blank first cell.
            {
               Locale userLocale = super.getUserLocale();
               out.println("<td><span class=\"tfmWarningTitle\">"
                  + (getLabel() != null ? getLabel()
                     : LR.getPresentationString("Warning.txt", userLocale))
                  + "</span></td>");
               out.println("</tr>");
               out.println("<tr>");
               out.println("<td nowrap width=\"20\"><img src=\"" + getSpacer()
                  + "\" width=\"1\">");
               out.println("</td>");
            }
            out.println("<td align=\"left\">");
            out.println("<span class=\"" + getStyleClass() + "\">");
            // warnings cannot be null here, because a non-empty s can only come from the warnings
            // branch above. For several warnings the localized "message.warn.list.txt" pattern is
            // filled with the product name and printed before the list.
            if (warnings.getSize() > 1) {
               Locale userLocale = super.getUserLocale();
               out.println(Message.format(LR.getMessageString("message.warn.list.txt",
                                                 userLocale),
                              LR.getPresentationString("product.txt")));
            }
            out.println(s);
            out.println("</span>");
            out.println("</td>");
            out.println("</tr>");
            // The closing 5-pixel spacer row also carries the style class.
            out.println("<tr class=\"" + getStyleClass() + "\">");
            out.println("<td height=\"5\" colspan=\"2\"><img src=\""
               + getSpacer() + "\" height=\"5\"></td>");
            out.println("</tr>");
            out.println("</table>");
         } catch (IOException e) {
            super.tagErrorMessage(RB_KEY, e.getMessage());
         }
      }
      return SKIP_BODY;
   } // doStartTag()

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
      return styleClass;
   }

   public void setIcon(String i) {
      icon = i;
   }

   public void setLabel(String l) {
      label = l;
   }

   public void setOffset(String o) {
      offset = o;
   }

   public void setSpacer(String s) {
      spacer = s;
   }

   public void setStyleClass(String s) {
      styleClass = s;
   }
}

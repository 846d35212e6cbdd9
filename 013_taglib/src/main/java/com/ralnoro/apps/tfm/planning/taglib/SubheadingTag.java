/*
 * Renders a subheading as a two-column table: a spacer row, a title row indented 23 pixels, a
 * one-pixel rule in lineColor, and a closing spacer row. When no key is set the title is the
 * literal title attribute; otherwise it is the localized string for key plus ".txt".
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class SubheadingTag extends TFMTagSupport {
   public static final String RB_KEY = "SubheadingTag.";
   private String key = null;
   /**
    * Defaults to empty, so a tag with neither key nor title renders an empty span.
    */
   private String title = "";
   private String spacer = "assets/spacer.gif";
   private String styleClass = "tfmSubhead";
   private String lineColor = "#CCCCCC";

   public int doStartTag() throws JspException {
      JspWriter out = pageContext.getOut();

      String t = "";
      if (getKey() == null) {
         t = getTitle();
      } else {
         Locale userLocale = super.getUserLocale();
         t = LR.getPresentationString(getKey() + ".txt", userLocale);
      }

      try {
         // Recomputed on every call from the assets directory property, so a spacer value set on
         // the tag is replaced. With assets.directory set to "/tfm/assets" this gives
         // "/tfm/assets/spacer.gif"; with the property or the defaults missing it gives
         // "/spacer.gif".
         setSpacer(super.getAssetsPath() + "/spacer.gif");
         // With no key this prints a comment reading Subheading null; the comment only marks the
         // output and does not affect layout.
         out.println("<!-- Subheading " + getKey() + "-->");
         out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
         out.println("<tr>");
         out.println("<td colspan=\"2\"><img src=\"" + getSpacer() + "\" width=\"6\""
            + " height=\"20\"></td>");
         out.println("</tr>");
         out.println("<tr valign=\"bottom\">");
         out.println("<td width=\"23\"><img src=\"" + getSpacer() + "\" width=\"23\"></td>");
         out.println("<td align=\"left\"><span class=\"" + getStyleClass() + "\">" + t + "</span></td>");
         out.println("</tr>");
         out.println("<tr>");
         out.println("<td width=\"23\"><img src=\"" + getSpacer() + "\" width=\"23\""
            + " height=\"1\"></td>");
         // The rule is drawn by the cell's background color behind a one-pixel spacer image, not
         // by a border.
         out.println("<td width=\"100%\" bgcolor=\"" + getLineColor() + "\" height=\"1\"><img src=\""
            + getSpacer() + "\" height=\"1\"></td>");
         out.println("</tr>");
         out.println("<tr>");
         out.println("<td colspan=\"2\" height=\"10\"><img src=\"" + getSpacer() + "\""
            + " width=\"6\" height=\"10\"></td>");
         out.println("</tr>");
         out.println("</table>");
         out.println(" ");
      } catch (IOException e) {
         super.tagErrorMessage(RB_KEY, e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   public String getKey() {
      return key;
   }

   public String getLineColor() {
      return lineColor;
   }

   public String getSpacer() {
      return spacer;
   }

   public String getStyleClass() {
      return styleClass;
   }

   public String getTitle() {
      return title;
   }

   public void setKey(String k) {
      key = k;
   }

   public void setLineColor(String l) {
      lineColor = l;
   }

   public void setSpacer(String s) {
      spacer = s;
   }

   public void setStyleClass(String s) {
      styleClass = s;
   }

   public void setTitle(String t) {
      title = t;
   }
}

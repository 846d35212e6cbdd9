/*
 * Prints a paragraph that holds an optional localized message followed by a mailto link to the
 * address in the "admin.email" default property. The link text is the message string for linkKey
 * plus ".txt" in the user's locale.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class SiteAdminLinkTag extends TFMTagSupport {
   public static final String RB_KEY = "ResourceTxtTag.";
   private String key = null;
   private String linkKey = null;

   public int doStartTag() throws JspException {
      Locale userLocale = super.getUserLocale();
      // These are the application-scope properties read by the base class, which logs an error
      // when they are absent.
      Properties defaults = super.getDefaultProperties();

      StringBuffer emailBuffer = new StringBuffer();
      emailBuffer.append("<a href=\"mailto:");
      emailBuffer.append(defaults.getProperty("admin.email"));
      emailBuffer.append("\">");
      emailBuffer.append(LR.getMessageString(getLinkKey() + ".txt",
                            userLocale));
      emailBuffer.append("</a>");


      String string = "";
      // An empty key suppresses the leading message and leaves only the link inside the paragraph.
      if (!"".equals(getKey())) {
         string = LR.getMessageString(getKey() + ".txt", userLocale);
      }

      JspWriter out = pageContext.getOut();
      try {
         out.print("<p>");
         out.print(string);
         out.print(emailBuffer.toString());
         out.println("</p>");
      } catch (IOException e) {
         super.tagErrorMessage(RB_KEY, e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   public String getKey() {
      return key;
   }

   public String getLinkKey() {
      return linkKey;
   }

   public void setKey(String k) {
      key = k;
   }

   public void setLinkKey(String l) {
      linkKey = l;
   }
}

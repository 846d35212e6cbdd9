/*
 * Prints the localized string found under the key attribute plus ".txt" for the current user's
 * locale, and writes no body. The locale comes from the logged-in user or, before login, from the
 * request.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ResourceTxtTag extends TFMTagSupport {
   public static final String RB_KEY = "ResourceTxtTag.";
   private String key = null;
   private String language = null;

   public int doStartTag() throws JspException {
      Locale userLocale = super.getUserLocale();
      // A key of "Help" looks up "Help.txt"; the string is printed as returned, with no HTML
      // escaping.
      String string = LR.getPresentationString(key + ".txt", userLocale);

      JspWriter out = pageContext.getOut();
      try {
         out.print(string);
      } catch (IOException e) {
         super.tagErrorMessage(RB_KEY, e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   public String getKey() {
      return key;
   }

   public String getLanguage() {
      return language;
   }

   public void setKey(String k) {
      key = k;
   }

   public void setLanguage(String l) {
      language = l;
   }
}

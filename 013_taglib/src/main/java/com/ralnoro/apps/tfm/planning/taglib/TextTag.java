/*
 * Prints, HTML-escaped, the request-scope attribute whose name is given by the key attribute, and
 * skips any body.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TextTag extends TFMTagSupport {
   private String key = null;

   public int doStartTag() throws JspException {
      // The cast requires the attribute to be a String, so any other type throws
      // ClassCastException; an absent attribute yields null.
      String string = (String) pageContext.getAttribute(getKey(), 
                            PageContext.REQUEST_SCOPE);

      JspWriter out = pageContext.getOut();
      try {
         // For an absent attribute the page shows the four characters null, because String.valueOf
         // converts the null reference before escaping.
         out.print(escapeHtml(String.valueOf(string)));
      } catch (IOException e) {
         // A write failure is logged by the base class under the name "TextTag", and the tag still
         // returns SKIP_BODY.
         super.tagErrorMessage("TextTag", e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   /**
    * Escapes <, >, &, " and ', so Tom & "Jerry" prints as Tom &amp; &quot;Jerry&quot;. Null input
    * throws, hence String.valueOf above.
    */
   private static String escapeHtml(String s) {
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '<': sb.append("&lt;"); break;
         case '>': sb.append("&gt;"); break;
         case '&': sb.append("&amp;"); break;
         case '"': sb.append("&quot;"); break;
         case '\'': sb.append("&#39;"); break;
         default: sb.append(c);
         }
      }
      return sb.toString();
   }

   public String getKey() {
      return key;
   }

   public void setKey(String k) {
      key = k;
   }
}

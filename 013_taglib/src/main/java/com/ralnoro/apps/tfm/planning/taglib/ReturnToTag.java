/*
 * Writes a link whose address and label come from request attributes: key and target hold the
 * names of those attributes, not the values themselves. Both values are HTML-escaped, and the
 * label is the localized "Return.to.txt" pattern filled with the key value.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.text.Message;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class ReturnToTag extends TFMTagSupport {
   private String key = null;
   private String target = null;

   public int doStartTag() throws JspException {
      // A missing attribute gives null here, which String.valueOf below turns into the text "null"
      // rather than letting escapeHtml throw.
      String keyString = (String) pageContext.getAttribute(getKey(),
                             PageContext.REQUEST_SCOPE);
      String targetString = (String) pageContext.getAttribute(getTarget(),
                                PageContext.REQUEST_SCOPE);

      JspWriter out = pageContext.getOut();
      try {
         out.print("<a href=\"" + escapeHtml(String.valueOf(targetString)) + "\">");
         // The localized pattern is looked up for the user's locale and formatted with the escaped
         // key value as its argument, so a value of Plans & Tasks shows as Plans &amp; Tasks
         // inside the link.
         out.print(Message.format(LR.getPresentationString("Return.to.txt",
                                     super.getUserLocale()),
                                  escapeHtml(String.valueOf(keyString))));
         out.print("</a>");
      } catch (IOException e) {
         super.tagErrorMessage("ReturnToTag", e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   /**
    * Replaces the five HTML-special characters, for example a<b&"c" becomes
    * a&lt;b&amp;&quot;c&quot;. Null input throws NullPointerException.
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

   public String getTarget() {
      return target;
   }

   public void setKey(String k) {
      key = k;
   }

   public void setTarget(String t) {
      target = t;
   }
}

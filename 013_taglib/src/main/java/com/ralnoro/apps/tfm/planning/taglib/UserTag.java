/*
 * Prints one attribute of the user bound to the current HTTP session, optionally wrapped in a span
 * with the given CSS class. The user is found by session id through the application-scope
 * TFMContext, and when no user matches nothing is printed. getUserProperty maps the property
 * attribute to a user field, and the result is HTML-escaped before output.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Category;

public class UserTag extends TFMTagSupport {
   static Category cat = Category.getInstance("taglib.UserTag");
   public static final String RB_KEY = "UserTag.";
   private String property = null;
   private String style = null;

   public int doStartTag() throws JspException {

      TFMContext context =
         (TFMContext)pageContext.getAttribute("tfm.TFMContext",
                                 PageContext.APPLICATION_SCOPE);
      User user =
         context.getUsers().getUserWithSession(
            pageContext.getSession().getId());

      // Returning before any output means that pages shown before login print nothing rather than
      // an empty span.
      if (user == null)
         return SKIP_BODY;

      StringBuffer sb = new StringBuffer();
      if (style != null)
         sb.append("<span class=\"" + style + "\">");
      // If the user object returns a null field it prints as the text "null" through
      // String.valueOf; an unset or unknown property prints nothing.
      sb.append(escapeHtml(String.valueOf(getUserProperty(context, user))));
      if (style != null)
         sb.append("</span>");

      JspWriter out = pageContext.getOut();
      try {
         out.print(sb.toString());
      } catch (IOException e) {
         super.tagErrorMessage(RB_KEY, e.getMessage());
      }
      return SKIP_BODY;
   } // doStartTag()

   /**
    * Uses the same five-character mapping as the other tags: <, >, &, " and ' become entities and
    * every other character is copied, so O'Neil becomes O&#39;Neil.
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

   public String getProperty() {
      return property;
   }

   public String getStyle() {
      return style;
   }

   /**
    * Matching ignores case, and some names are aliases: "name" and "FullName" both give the full
    * name, while "phone" and "PHONENUMBER" both give the phone number. Any unrecognized value
    * returns an empty string.
    */
   protected String getUserProperty(TFMContext context, User user) {
      String s = getProperty();
      if (s == null)
         return "";

      if (s.equalsIgnoreCase("ID")) {
         s = user.getID();
      } else if (s.equalsIgnoreCase("NAME") ||
                 s.equalsIgnoreCase("FULLNAME")) {
         s = user.getFullName();
      } else if (s.equalsIgnoreCase("PHONE") ||
                 s.equalsIgnoreCase("PHONENUMBER")) {
         s = user.getPhoneNumber();
      } else if (s.equalsIgnoreCase("EMAIL")) {
         s = user.getEmail();
      } else if (s.equalsIgnoreCase("GROUP")) {
         s = user.getGroupName();
      } else if (s.equalsIgnoreCase("ORGS")) {
         s =
            User.getUserOrgListText(context, user.getID(), 0,
               true);
      } else {
         s = "";
      }

      return s;
   }

   public void setProperty(String p) {
      property = p;
   }

   public void setStyle(String s) {
      style = s;
   }
}

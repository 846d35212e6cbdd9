package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.text.Message;

import java.util.Locale;
import java.util.Properties;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Category;

/**
 * Base for the planning tags. It gives shared access to application properties, the assets path,
 * the current user and locale, and error logging.
 */
public class TFMTagSupport extends TagSupport {
   static Category cat = Category.getInstance("taglib.TFMTagSupport");

   /**
    * Returns "" when the application properties are missing or lack "assets.directory". Callers
    * appending "/spacer.gif" then get "/spacer.gif".
    */
   protected String getAssetsPath() {
      String assetsPath = "";
      Properties defaults = getDefaultProperties();
      if (defaults != null) {
         assetsPath = getAssetsPath(defaults);
      }
      return assetsPath;
   }

   protected String getAssetsPath(Properties defaults) {
      String assetsPath = defaults.getProperty("assets.directory");
      if (assetsPath == null) {
         assetsPath = ""; // default directory to root
      }
      return assetsPath;
   }

   /**
    * Returns null, after logging an error, when the "tfm.wde.properties" application attribute is
    * absent. Callers must check.
    */
   protected Properties getDefaultProperties() {
      Properties defaults =
         (Properties)pageContext.getAttribute("tfm.wde.properties",
                           PageContext.APPLICATION_SCOPE);
      if (defaults == null) {
         cat.error(RB.getStringResource("TFMTagSupport.error.read.properties.txt"));
      }
      return defaults;
   }

   /**
    * Finds the user by the current session id. Without a "tfm.TFMContext" application attribute
    * this throws NullPointerException.
    */
   protected User getUser() {
      TFMContext context =
         (TFMContext)pageContext.getAttribute("tfm.TFMContext",
                                 PageContext.APPLICATION_SCOPE);
      User user =
         context.getUsers().getUserWithSession(
            pageContext.getSession().getId());

      return user;
   }

   // Attempt to get the user's locale, first from the bean. If that fails, 
   // get it from the request object.
   protected Locale getUserLocale() {
      User user = getUser();
      Locale userLocale = null;

      // If this is called before the user is logged in, the user object
      // might be null, so we have to catch that case and get the locale
      // from the request object instead.
      if (user != null) {
         userLocale = user.getLocale();
      } else {
         userLocale = pageContext.getRequest().getLocale();
      }
      return userLocale;
   }

   /**
    * Logs two entries, which tag failed and then the message. This overload also records the stack
    * trace.
    */
   protected void tagErrorMessage(String tag, Exception e) {
      cat.error(Message.format(RB.getStringResource("TFMTagSupport.error.intag.txt"),
                     tag));
      String errMsg = Message.format(RB.getStringResource("TFMTagSupport.error.message.txt"),
                            e.getMessage());
      cat.error(errMsg, e);
   }

   protected void tagErrorMessage(String tag, String msg) {
      cat.error(Message.format(RB.getStringResource("TFMTagSupport.error.intag.txt"),
                     tag));
      cat.error(Message.format(RB.getStringResource("TFMTagSupport.error.message.txt"),
                     msg));
   }
}

package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PsparmData;
import com.ralnoro.apps.tfm.entity.PsparmHome;
import com.ralnoro.apps.tfm.planning.remote.RunRemoteCommand;
import com.ralnoro.apps.tfm.process.FormNode;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * Contains a static method that executes a remote process.
 */
public class Util {

/**
 * static convenience method. see Class.forName()
 */
static Class classForName(String className) {
	// Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	// need not declare or catch it.
	try { return Class.forName(className); }
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage()) ;
	}
}

/**
 * Resolved on first use and then reused; two threads resolving it at once both store the same
 * Class.
 */
static Class psparmHomeClass;

/**
 * Executes a remote process.
 */
public static String executeRemoteProcess(FormNode formNode,
                                          TFMContext tfmContext,
                                          String command,
                                          String userid,
                                          String action)
                                          throws SQLException {
   PsparmHome psparmHome = (PsparmHome)tfmContext.entity().getHome(
        psparmHomeClass != null ? psparmHomeClass :
      (psparmHomeClass = classForName("com.ralnoro.apps.tfm.entity.PsparmHome")), "PSPARM");
   // Every PSPARM row is cleared first, so the remote command reads only the BUCKET, USER and
   // ACTION rows written below.
   psparmHome.truncate();

   String bucketName = formNode.getBucketName();
   PsparmData p = (PsparmData)psparmHome.create("BUCKET", bucketName);
   psparmHome.create("USER", userid);
   psparmHome.create("ACTION", action);
   // The rows must be saved before exec, or the remote process would not see them.
   psparmHome.save();

   RunRemoteCommand rrc = 
      (RunRemoteCommand)tfmContext.getHashtable().get("RunRemoteCommand");

   // command is a property key, not command text; the looked-up value is what runs and what is
   // returned.
   String submitcmd = tfmContext.getProperty(command);
   
   rrc.exec(submitcmd);
   return submitcmd;
}  // executeRemoteProcess


/**
 * Gets the text value of an HTML request parameter and enforces the 
 * character encoding in the HTML user interface to match the Entity Services.
 *
 * @param request Standard Java servlet request object.
 *
 * @param parameterName The name of the request parameter to get
 * its value.
 *
 * @param tfmc Tfm context object containing HTML input and 
 * output character encoding type name in the Context properties.
 *
 * @return the value of the specified request parameter transformed
 * to use the default character encoding of the entity services.
 */
public static String getText(HttpServletRequest request,
                             String parameterName, TFMContext tfmc) {
   // A missing encoding property gives null here, and getBytes(null) then throws
   // NullPointerException, which is not caught.
   String convertFrom = tfmc.getProperty("input." +
                                             "character.encoding");
   String convertTo = tfmc.getProperty("output." +
                                             "character.encoding");
   return getText(request, parameterName, convertFrom, convertTo);
} // getText

/**
 * Gets the text value of an HTML request parameter and enforces the 
 * character encoding in the HTML user interface to match the Entity Services.
 *
 * @param request Standard Java servlet request object.
 *
 * @param parameterName The name of the request parameter to get
 * its value.
 *
 * @param encodingTypeFrom The character encoding code used on the HTML page(s).
 *
 * @param encodingTypeTo The character encoding code to use.
 *
 * @return The value of the specified request parameter.
 */
public static String getText(HttpServletRequest request,
                             String parameterName,
                             String encodingTypeFrom,
                             String encodingTypeTo) {
   String value = request.getParameter(parameterName);
   String newval = null;
   try {
      if (value != null) {
         // The bytes of value in encodingTypeFrom are decoded again as encodingTypeTo. For
         // example, UTF-8 text that the container decoded as ISO-8859-1 is recovered with
         // from=ISO-8859-1 and to=UTF-8.
         newval = new String(value.getBytes(encodingTypeFrom),
                             encodingTypeTo);
      }
   }
   catch (UnsupportedEncodingException ex) {
      System.err.println(ex);
   }
   // Null when the parameter is absent or either charset name is unsupported.
   return newval;
} // getText

}

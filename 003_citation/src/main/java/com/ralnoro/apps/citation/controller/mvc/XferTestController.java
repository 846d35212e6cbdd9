/*
 * Sends the user to WRS with the report named by the reportUrl parameter, and gives WRS a link
 * back to this application's report manager. doPerform has acquireReportUrl validate and parse the
 * parameter. It then builds an absolute return URL with a cache-defeating random value through
 * addRandomValue and buildWRSHttpUrl, asks WRSInternalXferToWRS for the redirect target in
 * buildWRSRedirect, and redirects the browser there. A parse failure or a failed transfer is
 * collected in the errors object, which is put on the request before the user is forwarded to
 * "managePage".
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WRSInternalXferToWRS;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

//// Takes the report given as a parameter and redirects the user into WRS
//// with it, passing a link back to the report manager.
@Controller
public final class XferTestController extends CitationController
{
   /**
    * Level for the transfer notes: WARN when the property wrs.commentManagerAction.logXferAsWarn
    * is true, INFO otherwise; it is read once, when the class loads.
    */
   private static int XFER_LOG_LEVEL =                                 
     (PropertyHelper.getPropertyAsBool("wrs.commentManagerAction.logXferAsWarn", false ))
     ?Log.WARN
     :Log.INFO;
   public static final String REPOS_URL = "reportUrl";

  /**
   * Source of the values that addRandomValue appends; every request handled by this controller
   * instance draws from it.
   */
  private Random _random = new Random();

   @RequestMapping("/xferTest.rest")
   public ModelAndView xferTest(HttpServletRequest request, HttpServletResponse response)
           throws IOException, ServletException {
       // Resolves the "/xferTest" mapping and passes it, with no form, to the inherited
       // processRest.
       final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/xferTest");
       return super.processRest(mapping, null, request, response);
   }

   @Override
public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
                                ActionErrorObjects errors, HttpServletRequest request,
                                HttpServletResponse response) throws IOException,
           ServletException {
       ModelAndView rval = null;
       final SessionScopeManager smgr = SessionScopeManager.
         getSessionScopeManager(request);
       final Log logger = smgr.getLog(this);

       // The product name becomes the label of the return link that WRS shows.
       final String returnToWRSUrlLabel = BuildDataFactory.getBuildDataProvider().getProductName();

       // Null with an added error when the parameter can't be parsed; content flagged as
       // cross-site scripting throws instead of adding an error.
       final CitationUrl reportUrl = acquireReportUrl(request, errors);

       // Appends a random number to the reportManager.rest URL to defeat
       // caches.
       final String relativeReturnUrl = addRandomValue("reportManager.rest");
       final String returnToWRSUrl = buildWRSHttpUrl(request, relativeReturnUrl, ABSOLUTE_URL);

       // Build up all information required in order to call remote xferIn.
       logger.log(XFER_LOG_LEVEL, new LogL10N(
         "wrs.commentManagerAction.xferNotes.fmt.txt",
                 reportUrl, returnToWRSUrl));
       
       // acquireReportUrl returns null only after adding an error, so when errors is empty here,
       // reportUrl is non-null.
       if ( errors.isEmpty() )
       {	 try
            {   final String redirectUrl = buildWRSRedirect(smgr, reportUrl, returnToWRSUrl, returnToWRSUrlLabel);
                response.sendRedirect( redirectUrl );
                // The redirect has committed the response, so no view is returned.
                rval = null;
            }
           catch (final CitationException xferEx)
           {     logger.log( Log.WARN, xferEx );
                 // The message is shown by the error branch below, which then replaces the null
                 // result with the manage page.
                 errors.add( "remoteAccessFailed", new ActionMessageObject( "error.transfer.failed.txt") );
           }
       }

       // Reached for a bad report URL and for a failed transfer alike.
       if (! errors.isEmpty())
       {
           // Put our errors where the JSP can find them
           request.setAttribute("sas_wrs_web_errors", errors);
           // Go to the report manager page, with an error message displayed
           rval = new ModelAndView( mapping.forward( "managePage"));
       }
       return rval;
   }

   /**
    * Adds R=<random int> as a query parameter, starting with '?' when base has none and '&'
    * otherwise; "reportManager.rest" becomes "reportManager.rest?R=-93127" and "a?x=1" becomes
    * "a?x=1&R=55". The int may be negative.
    */
   private synchronized String addRandomValue(String base) {
       final int rand = _random.nextInt();
       final String randStr = Integer.toString(rand);
       // Capacity is base length plus digit count plus 3 for the "?R=" or "&R=" prefix.
       final StringBuilder rval = new StringBuilder(base.length() +
         randStr.length() + 3);

       rval.append(base);
       if (base.indexOf('?') == -1) {
           // Not already parameters, so start with a '?'
           rval.append("?R=");
       }
       else {
           // Already parameters, so just append the random value
           rval.append("&R=");
       }
       rval.append(randStr);

       return rval.toString();
   }

   /**
    * Readable values for the relativeUrl argument of buildWRSHttpUrl; ABSOLUTE_URL is the opposite
    * of RELATIVE_URL, so it is false.
    */
   private static boolean RELATIVE_URL = true;
   private static boolean ABSOLUTE_URL = !RELATIVE_URL;

   /**
    * Returns returnAction unchanged when relativeUrl is true or returnAction starts with "http" in
    * any letter case. Otherwise it prefixes scheme, server name, explicit port and context path
    * plus '/'. The length check keeps substring(0, 4) from failing on shorter strings.
    */
   private String buildWRSHttpUrl(HttpServletRequest request,
                                       String returnAction, boolean relativeUrl) {
       final StringBuilder buf = new StringBuilder(100);

       // Figure out from all the request parameters, the absolute URL
       // needed to return to the action specified in the 'returnAction'
       // parameter.
       if (relativeUrl ||
         (returnAction.length() > 3 &&
         "http".equalsIgnoreCase(returnAction.substring(0, 4)))) {

           // URL is already absolute or we don't want to make it absolute
           // with this method, so do nothing;

       }
       else {
           // Make URL absolute
           
           buf.append(request.getScheme()).append("://");
           buf.append(request.getServerName()).append(':').append(
             request.getServerPort());
           buf.append(request.getContextPath());
           buf.append('/');
       }

       buf.append(returnAction);

       return buf.toString();
   }

   /**
    * Wraps the single return URL and its label in one-element lists, as generateWRSUrl takes
    * lists, and turns a RemoteException into a CitationException, which doPerform catches.
    */
   private String buildWRSRedirect(SessionScopeManager smgr,
     CitationUrl reportUrl, String returnToWRSUrl,
     String returnToWRSUrlLabel)
   throws CitationException {
       // Build the URL that sends the user to WRS with the report
       // identified by reportUrl, plus the link back to this application.
       final WRSInternalXferToWRS wrsXfer = new WRSInternalXferToWRS();

       final String reportUrlStr = reportUrl.toUrlStr();

       final List<String> returnUrls = new ArrayList<String>(1);
       returnUrls.add(returnToWRSUrl);
       final List<String> returnUrlLabels = new ArrayList<String>(1);
       returnUrlLabels.add(returnToWRSUrlLabel);

       try {
           final String redirectUrl = wrsXfer.generateWRSUrl(
             smgr.getSessionContext(),
             reportUrlStr,
             returnUrls,
             returnUrlLabels);

           return redirectUrl;
       }
       catch (RemoteException e) {
           throw new CitationException(e, "remote session failure");
       }
   }

   /**
    * The raw parameter is checked for script content before parsing. That check throws
    * IllegalArgumentException rather than adding to errors, while a syntax error returns null with
    * a global message.
    */
   private CitationUrl acquireReportUrl(HttpServletRequest request,
                                        ActionErrorObjects errors)
   {
       CitationUrl reportLocation;

       final String reportUrlStr = request.getParameter(REPOS_URL);
       try {
           BeanValidator.validateGeneralStringContent(reportUrlStr);
       } catch (BeanValidator.BeanValidatorXSSException e) {
           throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
       }

       final SessionScopeManager sessionScopeManager = 
         SessionScopeManager.getSessionScopeManager(
           request);
       try {
           reportLocation = OpenReportManager.parseReportUrl(sessionScopeManager,
             reportUrlStr);
       }
       catch (CitationRepositoryException exc) {
           // Null here reaches doPerform together with the message added below, which is how
           // doPerform learns of the failure.
           reportLocation = null;
           errors.add("action.GLOBAL_MESSAGE",
                      new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
       }

       return reportLocation;
   }

}

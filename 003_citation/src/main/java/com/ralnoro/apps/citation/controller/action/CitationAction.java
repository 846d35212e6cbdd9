package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.util.PageErrorProcessor;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A base class for web application logic/implementation of any action which is
 * addressable or invocable
 */
public abstract class CitationAction extends Action {

	/**
	 * Common initialization for all actions. The purpose is to avoid having to
	 * put try/catch around the input of all action servlet methods.
	 * 
	 * Sub-classes must implement the doPerform(). After this method is executed, we will
	 * save the errors in the request. Do NOT expect the action errors (ActionErrors)
	 * given to doPerform() to be available to the jsp client.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The potentially null ActionForm instance describing the input
	 *            form fields for this request
	 * @param request
	 *            The HttpServletRequest we are processing
	 * @param response
	 *            The HttpServletResponse we are creating
	 * 
	 * @exception IOException
	 *                if input/output error occur
	 * @exception ServletException
	 *                if a servlet error occurs
	 */
	public final ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Exceptions are logged here before going back to the container, then rethrown unchanged.
		try {
			return _execute(mapping, form, request, response);
		} catch (Exception e) {
			// Log the root exception before it is passed on to the container.
			Log log = SessionScopeManager.getLog(request, this);
			log.log(Log.ERROR, e);
			throw e; // re-throw
		}
	}

	private ActionForward _execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Collects the errors of the action.
		ActionErrors errors = new ActionErrors();

		// A new error list is made for each request; the log comes from the session scope manager.
		Log log = CitationAction.getSessionScopeManager(request).getLog(this);

		// adhere to debug request for logging of every action executed
		maybeLogAction(log);

		// Errors added by doPerform reach the page only through the merge and save below.
		ActionForward forward = doPerform(mapping, form, errors, log, request,
				response);

		// Store the errors, merged with those already in the request, where
		// they can be retrieved during rendering.
		saveErrors(request, getRelevantErrors(errors, request));

		return (forward);
	}
	
	/**
	 * The flag is static, so it switches logging for every action in every session at once.
	 */
	static public void setLogEveryAction(Log log, boolean setThat) {
		_logEveryAction = setThat;
		
		log.log(Log.WARN, "DEBUG: Changed debug logging of every 'action' to: ", Boolean.valueOf(setThat));
	}
	
	static public boolean getLogEveryAction() {
		return (_logEveryAction);
	}
	
	private void maybeLogAction(Log log) {
		if (_logEveryAction) {
			log.log(Log.WARN, "DEBUG logging of action requested: ", CommonUtils.classShortName(getClass()));
		}
	}

	// Merges the errors returned from the doPerform method with the errors
	// already stored in the request.
	protected ActionErrors getRelevantErrors(ActionErrors returnedErrors,
			HttpServletRequest request) {
		// The action stores the errors into the request under this key
		// (see the saveErrors())
		Object possibleExistingErrorsObject = request
				.getAttribute(Globals.ERROR_KEY);
		// Anything other than ActionErrors under the Struts error key is ignored and replaced by
		// an empty list.
		ActionErrors existingErrors = possibleExistingErrorsObject instanceof ActionErrors ? (ActionErrors) possibleExistingErrorsObject
				: new ActionErrors();

		// Adds the returned errors into the existing request list, which is then saved back as a
		// whole.
		return (mergeErrors(returnedErrors, existingErrors)); // side effect
	}

	/**
	 * Appends the new ActionErrors to the oldErrors. If oldErrors is null, is
	 * allocated and returned.
	 */
	public static ActionErrors mergeErrors(ActionErrors addThisOne, // returned
			ActionErrors collectInThis) {
		// A null collector is replaced by a new list, so callers must use the returned list.
		if (collectInThis == null)
			collectInThis = new ActionErrors();

		// append into the initial errors so far
		collectInThis.add(addThisOne);

		return (collectInThis); // handy if it was created
	}

	/**
	 * Uses a standardized format for getting the error information out on the
	 * page.
	 * 
	 * Valid error object types:
	 * <ul>
	 * <li>Throwable - reported via the javax.servlet.jsp.jspException request
	 * key</li>
	 * <li>org.apache.struts.action.ActionMessage - stored for the error page</li>
	 * </ul>
	 * </p>
	 * 
	 * @return the forward, whatever is set up in the action mapping.
	 */
	public static ActionForward sendToErrorPage(Object errorObject,
			ServletContext context, ActionMapping actionMap,
			HttpServletRequest request) {
		// Throwables go to the JSP exception attribute and the report errors; anything else is
		// cast to ActionMessage without a check.
		if (errorObject instanceof Throwable) {
			request.setAttribute(PageContext.EXCEPTION,
					errorObject);
			PageErrorProcessor.setReportErrors((Throwable) errorObject, request
					.getSession(), request, null,
					"error.on.page.txt");
		} else {
			// is probably an ActionMessage
			PageErrorProcessor.storeErrorPageInfo(
					(ActionMessage) errorObject, request, context);
		}

		// The mapping must define an "error" forward, or Struts returns null here.
		return (actionMap.findForward("error"));
	}

	/**
	 * Use this method when the display of a view element fails. The
	 * error page set is focused on rendering failure.
	 * <p>
	 * Valid error object types:
	 * <ul>
	 * <li>Throwable - reported via the javax.servlet.jsp.jspException request
	 * key</li>
	 * </ul>
	 * </p>
	 * 
	 * @param elementName
	 *            The name of the element that could not be rendered.
	 * @return the forward, whatever is set up in the action mapping.
	 */
	public static ActionForward sendToElementRenderFailurePage(
			Object errorObject, ActionMapping actionMap,
			HttpServletRequest request, String elementName) {
		// A null or non-Throwable object records nothing but still forwards to the render failure
		// page.
		if (errorObject != null && errorObject instanceof Throwable) {
			request.setAttribute(PageContext.EXCEPTION,
					errorObject);
			PageErrorProcessor.setReportViewElementRenderErrors(
					(Throwable) errorObject, request.getSession(), request,
					null, "error.render.view.element.txt",
					elementName);
		}
		return (actionMap.findForward("elementRenderFailure"));
	}

	/**
	 * Request attribute key for the result code of the action.
	 */
	public static final String RESULT_CODE_KEY = CitationAction.class.getName()
			+ ".RESULT_CODE_KEY";

	/**
	 * Success result code.
	 */
	public static final Integer RC_SUCCESS = new Integer(0);

	/**
	 * General failure response code.
	 */
	public static final Integer RC_FAILURE = 1;

	public static final String LOGOFF_HISTORY = "logoffHistory";

	/**
	 * Request attribute key for the current unique progress id.
	 */
	public static final String CURRENT_ID_KEY = "sas_wrs_currentUniqueProgressID";

	/**
	 * Request attribute key for the target unique progress id.
	 */
	public static final String TARGET_ID_KEY = "sas_wrs_targetUniqueProgressID";

	/**
	 * Request attribute key for confirmation messages.
	 */
	public static final String CONFIRMATION_MESSAGES_KEY = CitationAction.class
			.getName()
			+ ".CONFIRMATION_MESSAGES_KEY";

	public static final String ORIGINATING_JSP_KEY = "com.ralnoro.apps.citation.controller.action.CURRENT_JSP_KEY";

	/**
	 * Returns the message for the format key, formatted with the given parms.
	 * 
	 * @param req
	 *            The request view representation
	 * @param formatKey
	 *            The key which can bring back the format from whence it was
	 *            loaded
	 * @param parms
	 *            The parms to the format
	 * @param locale
	 *            The Locale for the format
	 * 
	 * @return The constructed String
	 */
	public String format(HttpServletRequest req, String formatKey,
			Object[] parms, Locale locale) {
		// The resource text is used as a MessageFormat pattern, so single quotes in it act as
		// quoting and braces as placeholders.
		return (MessageFormat.format(getResources(req).getMessage(locale, formatKey),
				parms));
	}

	/**
	 * Returns the cookie for the parameter passed
	 * 
	 * @param cookieName
	 *            The name of the cookie
	 * @param request
	 *            The http servlet request
	 * 
	 * @return The cookie
	 */
	public static String getCookie(String cookieName,
			HttpServletRequest request) {
		return (ServletUtils.getCookieValue(cookieName, request));
	}

	/**
	 * Does nothing by default.
	 * @param sessionScopeManager
	 * @param request
	 */
	protected void setDeferredRequestPathIfAppropriate(
			SessionScopeManager sessionScopeManager,
			HttpServletRequest request) {
	}

	/**
	 * The actual application specific action logic is implemented in this
	 * abstract method.
	 */
	public abstract ActionForward doPerform(ActionMapping mapping,
			ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException;

	/**
	 * Always expect the session scope manager.
	 */
	public static SessionScopeManager getSessionScopeManager(
			HttpServletRequest request) {
		return (SessionScopeManager.getSessionScopeManager(request));
	}
	
	/**
	 * Always expect the request scope manager.
	 */
	public static RequestScopeManager getRequestScopeManager(
			HttpServletRequest request) {
		return (RequestScopeManager.getRequestScopeManager(request));
	}

	/**
	 * Flag that defaults to false, indicating whether progress should be suppressed.
	 */
	public static final boolean SUPPRESS_PROGRESS = PropertyHelper.getPropertyAsBool(
			"citation.controller.citationAction.suppressProgress", false);

	/**
	 * Flag that defaults to true, indicating whether HttpServletRequests
	 * should be logged.
	 */
	public static final boolean LOG_REQUEST = PropertyHelper.getPropertyAsBool(
			"citation.controller.citationAction.logHttpRequest", true);

	/**
	 * Debug flag for logging every action executed.
	 */
	private static boolean _logEveryAction = PropertyHelper
			.getPropertyAsBool(
					"wrs.controller.citationAction.DebugLogAllActions", false);


}

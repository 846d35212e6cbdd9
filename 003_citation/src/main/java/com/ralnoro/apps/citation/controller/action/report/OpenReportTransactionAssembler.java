package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

/**
 * Stateless helper that builds links to open reports in the viewer, linked viewer, builder or
 * wizard, either as link strings or as HttpAction settings. All callers share the constants and
 * the email action set.
 */
public class OpenReportTransactionAssembler {
	private static final int TARGET_REPORT_CONTEXT_VIEWER = 0;
	private static final int TARGET_REPORT_CONTEXT_LINKED_VIEWER = 1;
	private static final int TARGET_REPORT_CONTEXT_BUILDER = 2;

	// Attributes for the Open Report links
	private static final String _LINK_PARM_REPORT_ID = "rsRID";
	private static final String _LINK_PARM_TARGET_SECTION = "rsTS";

	// Modes used with "rsAM" attribute for open report links
	private static final String _LAUNCHER_WIZARD_LINK_PREFIX = "openRW.do?rsAM=";
	private static final String _LAUNCHER_VIEWER_LINKED_REPORT = "openLinkedRV.do";
	private static final String _LAUNCHER_VIEWER_LINKED_REPORT_PARMS = "openLinkedRVParms.do";
	private static final String _LAUNCHER_VIEWER_REPORT_URL = "openRVUrl.do";
	private static final String _LAUNCHER_LEGACY_VIEWER_REPORT_URL = "urlReportViewer.do";
	private static final String _LAUNCHER_VIEWER_LINK_PREFIX_ACTION_ONLY = "openRV.do";
	private static final String _LAUNCHER_VIEWER_LINK_PREFIX = "openRV.do?rsAM=";
	private static final String _LAUNCHER_VIEWER_PARM_REPORT_URL = _LAUNCHER_VIEWER_LINK_PREFIX
			+ "pUrl";
	private static final String _LAUNCHER_BUILDER_REPORT_URL = "openRBUrl.do";
	private static final String _LAUNCHER_BUILDER_LINK_PREFIX = "openRB.do?rsAM=";
	private static final String _LAUNCHER_BUILDER_PARM_REPORT_URL = _LAUNCHER_BUILDER_LINK_PREFIX
			+ "pUrl";
	private static final String _LAUNCHER_BUILDER_CURRENT_REPORT = "openRBCurrent.do";
	private static final String _LAUNCHER_BUILDER_BLANK_REPORT = "openRBNew.do";
	/**
	 * Sized exactly: "openRV.do?rsAM=" (15) plus "curr" (4) gives the 19 characters of
	 * "openRV.do?rsAM=curr".
	 */
	private static final String _LAUNCHER_VIEWER_CURRENT_REPORT = new StringBuilder(
			_LAUNCHER_VIEWER_LINK_PREFIX.length()
					+ "curr".length()).append(
			_LAUNCHER_VIEWER_LINK_PREFIX).append(
			"curr").toString();
	private static final String _LAUNCHER_VIEWER_PREV_REPORT = _LAUNCHER_VIEWER_LINK_PREFIX
			+ "prev";

	/**
	 * Yields "openRW.do?rsAM=new", 18 characters.
	 */
	private static final String _LAUNCHER_WIZARD_BLANK_REPORT = new StringBuilder(
			_LAUNCHER_WIZARD_LINK_PREFIX.length()
					+ "new".length()).append(
			_LAUNCHER_WIZARD_LINK_PREFIX).append(
			"new").toString();

	/**
	 * Set of Actions that can be the final action called in a link contained in
	 * a distributed report.
	 * 
	 * <p>This is a mechanism for supporting standalone report viewer
	 * functionality for a distributed report.</p>
	 */
	private static final Set _emailLinkActions = new HashSet();
	static {
		// These literals must match the launcher constants above. isOpenReportForViewingRequest
		// compares them exactly against the last URI segment, so renaming a launcher without
		// updating this set stops its links being recognized.
		_emailLinkActions.add("openRVUrl.do");
		_emailLinkActions.add("openLinkedRVParms.do");
		_emailLinkActions.add("openLinkedRV.do");
		_emailLinkActions.add("openRV.do");
		_emailLinkActions.add("urlReportViewer.do");

		// Read once when the class loads, so later property changes have no effect. A missing or
		// empty property adds nothing.
		String[] extraActionsArray = PropertyHelper
				.getCommaDelimitedProperty("wrs.openReportTransactionAssembler.extraEmailActions");
		if (CommonUtils.isNotEmpty(extraActionsArray)) {
			for (String action : extraActionsArray) {
				_emailLinkActions.add(action);
			}
		}
	}

	// Private constructor to prevent instantiation
	private OpenReportTransactionAssembler() {
	}

	/**
	 * Convenience method that creates a link to open the current report in the
	 * current report session mode.
	 * 
	 * @param request           the HttpServletRequest
	 * @return                  a link to open the current report in the current
	 *                          report session mode.
	 */
	public static String createLinkToOpenCurrentReportInCurrentMode(
			HttpServletRequest request) {

		String urlStr;
		int reportSessionMode = OpenReportManager
				.getReportSessionMode(SessionScopeManager
						.getSessionScopeManager(request));

		// 0 is the builder session mode, 1 the viewer session mode
		if (reportSessionMode == OpenReport.REPORT_SESSION_MODE_BUILDER) {
			urlStr = createLinkToOpenCurrentReportInBuilder(request);
		}
		else if (reportSessionMode == OpenReport.REPORT_SESSION_MODE_VIEWER) {
			urlStr = createLinkToOpenCurrentReportInViewer(request);
		}
		else {
			// Any mode other than 0 or 1 is treated as no report being open.
			throw new IllegalStateException(
					"Current mode of current report could not be determined. A report may not be open currently.");
		}

		return urlStr;
	}

	/**
	 * Creates a link used to open an existing report in the report builder.
	 * 
	 * @param request           the OpenReportRequest used to create the link.
	 * @param response          the response used to encode the link
	 * @return                  a link that opens the specified report in the
	 *                          report builder.
	 */
	public static String createLinkToOpenReportInBuilder(
			OpenReportRequest request, ServletResponse response) {

		return _createOpenReportLinkForContext(request,
				TARGET_REPORT_CONTEXT_BUILDER, response);
	}

	/**
	 * Creates a link to open the current report in the builder.
	 * 
	 * @return                  A link that opens the current report in the builder.
	 */
	public static final String createLinkToOpenCurrentReportInBuilder() {
		return _LAUNCHER_BUILDER_CURRENT_REPORT;
	}

	/**
	 * Creates a link to open a new (blank) report in the report builder.
	 *
	 * @return                  A link that opens a new (blank) report in the
	 *                          report builder.
	 */
	public static final String createLinkToOpenNewReportInBuilder() {
		return _LAUNCHER_BUILDER_BLANK_REPORT;
	}

	/**
	 * Creates a link to open the current report in the builder.
	 *
	 * @param request 			The HttpServletRequest object
	 * @return					An absolute link that opens the current report in the builder.
	 */
	public static final String createLinkToOpenCurrentReportInBuilder(HttpServletRequest request) {
		// The absolute link is built from AppServerInfo.newAppServerInfo(). If it cannot be
		// formed, an empty string is returned.
		return _toAbsoluteUrlIgnoreException(AppServerInfo.newAppServerInfo(), createLinkToOpenCurrentReportInBuilder());
	}

	/**
	 * Creates a link to open a new (blank) report in the report wizard.
	 * 
	 * @return                  A link that opens a new (blank) report in the report
	 *                          wizard.
	 */
	public static final String createLinkToOpenNewReportInWizard() {
		return _LAUNCHER_WIZARD_BLANK_REPORT;
	}
	
	public static String createLinkToOpenPreviousLinkChainReportInViewer() {
		return _LAUNCHER_VIEWER_PREV_REPORT;
	}

	/**
	 * Creates an absolute link that opens the specified report in the report
	 * viewer, for use in distributed reports.
	 * 
	 * @param reportUrl         the report location
	 * @param request           the HttpServletRequest
	 * @param response          the response used to encode the link
	 * @return                  a link that opens the report in the viewer
	 */
	static String createDistributableReportViewerLink(CitationUrl reportUrl,
			HttpServletRequest request, HttpServletResponse response) {
		AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();

		return createLinkToOpenReportInViewer(new OpenReportRequest(
				appServerInfo, reportUrl), response);
	}

	/**
	 * Creates a link used to open an existing report in the report viewer.
	 * If the OpenReportRequest has a AppServerInfo, the link will be an
	 * absolute URL.
	 * 
	 * @param request           the OpenReportRequest used to create the link.
	 * @param response
	 * @return                  a link that opens the specfied report in the
	 *                          report viewer.
	 */
	public static String createLinkToOpenReportInViewer(
			OpenReportRequest request, ServletResponse response) {

		return _createOpenReportLinkForContext(request,
				TARGET_REPORT_CONTEXT_VIEWER, response);
	}

	/**
	 * Creates a link used to open an existing report in the report viewer as
	 * part of a report link chain.  If the OpenReportRequest has a
	 * AppServerInfo, the link will be an absolute URL.
	 * 
	 * @param request           the OpenReportRequest used to create the link.
	 * @param response
	 * @return                  a link that opens the specfied report in the
	 *                          report viewer.
	 */
	public static String createLinkToOpenLinkedReportInViewer(
			OpenReportRequest request, ServletResponse response) {

		return _createOpenReportLinkForContext(request,
				TARGET_REPORT_CONTEXT_LINKED_VIEWER, response);
	}

	/**
	 * Configures the action so that it opens the requested report in the
	 * report viewer as part of a report link chain.
	 * 
	 * @param action            the action to configure
	 * @param request           the OpenReportRequest
	 * @param response          the response used to encode values
	 */
	public static void prepareActionToOpenLinkedReportInViewer(
			HttpAction action, OpenReportRequest request,
			ServletResponse response) {

		_prepareOpenReportLinkForContext(request,
				TARGET_REPORT_CONTEXT_LINKED_VIEWER, response, action);
	}

	public static ActionForward createActionForwardToOpenReportInViewer(
			CitationUrl reportUrl, HttpServletResponse response) {

		// Rejected up front because a null response makes encodeBestEffort skip URL encoding. The
		// redirect would then carry the raw report location.
		if (response == null) {
			throw new IllegalArgumentException(
					"Response parameter must be non-null");
		}

		String redirectUrl = createLinkToOpenReportInViewer(
				new OpenReportRequest(reportUrl), response);

		return ServletUtils.makeRedirectForward(redirectUrl);
	}

	/**
	 * Creates a link to open the current report in the report viewer.
	 * 
	 * @return                  a link to open the current report in the report
	 *                          viewer.
	 */
	public static final String createLinkToOpenCurrentReportInViewer() {
		return _LAUNCHER_VIEWER_CURRENT_REPORT;
	}

	/**
	 * Creates a link to open the current report in the report viewer.
	 * Creates an absolute URL using the application server information.
	 * 
	 * @param request           The HttpServletRequest
	 * @return                  a link to open the current report in the report
	 *                          viewer.
	 */
	public static final String createLinkToOpenCurrentReportInViewer(
			HttpServletRequest request) {
		return _toAbsoluteUrlIgnoreException(AppServerInfo.newAppServerInfo(), createLinkToOpenCurrentReportInViewer());
	}

	/**
	 * Builds the open report link for the given target context.
	 * 
	 * @param request           the OpenReportRequest
	 * @param linkType          the target report context
	 * @param response          the response used to encode the link
	 * @return                  the open report link
	 */
	private static String _createOpenReportLinkForContext(
			OpenReportRequest request, int linkType, ServletResponse response) {

		StringBuilder buf = new StringBuilder();
		_prepareOpenReportLinkForContext(request, linkType, response, buf);
		String urlStr = buf.toString();

		// Rewrite the URL if necessary (e.g., for session tracking)
		if (response instanceof HttpServletResponse) {
			// Only an HttpServletResponse can rewrite the URL. A plain ServletResponse or null
			// returns the link unrewritten.
			urlStr = ((HttpServletResponse) response).encodeURL(urlStr);
		}

		return urlStr;
	}

	/**
	 * Detects if a request is an attempt to open a report for viewing by
	 * checking whether the last segment of the request URI is one of the
	 * actions that may be used in a link contained in a distributed report.
	 * 
	 * @param request           the HttpServletRequest
	 * @return                  true if the request targets one of those actions
	 */
	public static boolean isOpenReportForViewingRequest(HttpServletRequest request) {
		boolean isOpenReportForViewingRequest = false;
		
		try {
			String requestURI = request.getRequestURI();
			// When there is no slash, lastIndexOf returns -1 and the whole URI is used.
			// getRequestURI excludes the query string, so "openRV.do?rsAM=curr" is matched as
			// "openRV.do".
			String lastSegment = requestURI.substring(requestURI.lastIndexOf("/") + 1);
			isOpenReportForViewingRequest = _emailLinkActions.contains(lastSegment);
		}
		catch (RuntimeException e) {
			// Any runtime failure, such as a null URI, is logged and the request is treated as not
			// opening a report.
			SessionScopeManager.getSessionScopeManager(request).getLog(OpenReportManagerAction.class).log(Log.INFO, e);
		}

		return isOpenReportForViewingRequest;
	}

	/**
	 * Appends the open report link for the given target context to the buffer.
	 * 
	 * @param request           the OpenReportRequest
	 * @param targetContext     the target report context
	 * @param response          the response used to encode values
	 * @param buf               the buffer receiving the link
	 */
	private static void _prepareOpenReportLinkForContext(
			OpenReportRequest request, int targetContext,
			ServletResponse response, StringBuilder buf) {

		AppServerInfo appServerInfo = request.getAppServerInfo();
		ReportParameters reportParemeters = request.getReportParameters();
		boolean hasReportParameters = reportParemeters != null;
		// The report location must be non-null. Both values are URL-encoded as UTF-8 only when a
		// response is given. A null section identifier stays null and its parameter is omitted.
		String reportLocation = encodeBestEffort(request.getReportLocation().toUrlStr(), response);
		String targetSectionIdentifier = encodeBestEffort(
				request.getTargetSectionIdentifier(), response);

		// Choose the launcher action
		String mode;
		// Any context other than linked viewer or builder, including unknown values, yields a
		// viewer link. With parameters, the viewer and builder modes already carry "?rsAM=pUrl".
		switch (targetContext) {
		case TARGET_REPORT_CONTEXT_LINKED_VIEWER:
			mode = hasReportParameters ? _LAUNCHER_VIEWER_LINKED_REPORT_PARMS
					: _LAUNCHER_VIEWER_LINKED_REPORT;
			break;
		case TARGET_REPORT_CONTEXT_BUILDER:
			mode = hasReportParameters ? _LAUNCHER_BUILDER_PARM_REPORT_URL
					: _LAUNCHER_BUILDER_REPORT_URL;
			break;
		default:
			mode = hasReportParameters ? _LAUNCHER_VIEWER_PARM_REPORT_URL
					: _LAUNCHER_VIEWER_REPORT_URL;
		}

		// Calculate the capacity for the buffer
		int bufferCapacity = mode.length() + _LINK_PARM_REPORT_ID.length()
				+ reportLocation.length() + 2;

		// The capacity is only a hint, and StringBuilder grows past it. The 2 covers the separator
		// and the "=". For example, "openRVUrl.do" (12) + "rsRID" (5) + 2 = 19, plus the location
		// length.
		if (request.getAppServerInfo() != null) {
			bufferCapacity += 45; // room for the server URL
		}

		if (targetSectionIdentifier != null) {
			bufferCapacity += _LINK_PARM_TARGET_SECTION.length()
					+ targetSectionIdentifier.length() + 2;
		}

		if (hasReportParameters) {
			// Leave extra room for report parameters. This code estimates the
			// size required for string manipulation below.
			bufferCapacity += 1000;
		}

		// Start the report viewer mode url
		StringBuilder sbUrl = new StringBuilder(bufferCapacity);
		// The slash goes before the mode because the server URL is prepended at the end. It is
		// added only when the application path lacks a trailing slash. If getApplicationPath
		// fails, the failure is logged and no slash is added.
		if (appServerInfo != null) {
			try {
				String appPath = appServerInfo.getApplicationPath();
				if (appPath != null && !appPath.endsWith("/")) {
					sbUrl.append("/");
				}
			}
			catch (MalformedURLException e) {
				SessionScopeManager
						.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, e);
			}
		}

		sbUrl.append(mode);

		// Append the parameters for the open report link
		// Report ID
		int questionIndex = mode.indexOf("?");

		if (questionIndex == -1) {
			sbUrl.append("?");
		}
		else if (questionIndex != mode.length() - 1) {
			sbUrl.append("&");
		}

		sbUrl.append(_LINK_PARM_REPORT_ID).append("=").append(reportLocation);

		// Target section
		if (targetSectionIdentifier != null) {
			sbUrl.append("&").append(_LINK_PARM_TARGET_SECTION).append("=")
					.append(targetSectionIdentifier);
		}

		// Report parameters
		if (hasReportParameters) {
			for (Iterator iter = reportParemeters.getParameters().iterator(); iter
					.hasNext();) {
				ReportParameter parameter = (ReportParameter) iter.next();
				String id = encodeBestEffort(parameter.getId(), response);
				String[] values = new String[parameter.getValues().size()];
				parameter.getValues().toArray(values);

				for (int i = 0; i < values.length; i++) {
					// Each value becomes its own "id=value" pair under the same id, so a parameter
					// with no values adds nothing.
					sbUrl.append("&").append(id).append("=")
							.append(encodeBestEffort(values[i], response));
				}
			}
		}

		// On success the server URL is prepended and the method returns. If getUrl fails, the
		// relative link built so far is used, including any leading slash.
		if (appServerInfo != null) {
			try {
				URL portalUrl = appServerInfo.getUrl();
				buf.append(portalUrl.toExternalForm() + sbUrl.toString());
				return;
			}
			catch (MalformedURLException e) {
				SessionScopeManager
						.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, e);
			}
		}

		buf.append(sbUrl);
	}

	/**
	 * Returns an absolute URL relative to the specified path. If a
	 * MalformedURLException occurs, the exception is logged and an empty
	 * String is returned.
	 * 
	 * This is suitable for building links to URLs that have been previously
	 * confirmed to contain no malformed URL segments.
	 * 
	 * @param appInfo the AppServerInfo object
	 * @param path the path relative to the application path
	 * @return An absolute URL formed from the specified AppServerInfo and path.
	 */
	private static String _toAbsoluteUrlIgnoreException(AppServerInfo appInfo, String path) {
		// Callers get "" rather than an exception or null when the URL cannot be built.
		try {
			return _toAbsoluteUrl(appInfo, path);
		}
		catch (MalformedURLException e) {
			SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, e);

			return "";
		}
	}

	/**
	 * Returns an absolute URL relative to the specified path.
	 * 
	 * @param appInfo the AppServerInfo object
	 * @param path the path relative to the application path
	 * @return An absolute URL formed from the specified AppServerInfo and path.
	 */
	private static String _toAbsoluteUrl(AppServerInfo appInfo, String path) throws MalformedURLException {
		StringBuilder sb = new StringBuilder();
		// For example, application path "/app" and path "openRBCurrent.do" give
		// "/app/openRBCurrent.do" as the URL file. With no application path, the path is used as
		// given.
		if (appInfo.getApplicationPath() != null) {
			String appPath = CommonUtils.forwardSlashes(appInfo.getApplicationPath());
			sb.append(appPath);
			if (!appPath.endsWith("/")) {
				sb.append("/");
			}
		}
		sb.append(path);

		URL portalUrl = new URL(appInfo.getProtocol(), appInfo.getServerName(), appInfo.getPort(), sb.toString());
		return portalUrl.toExternalForm();
	}

	/**
	 * Configures the action with the URL base and attributes of the open
	 * report link for the given target context.
	 * 
	 * @param request           the OpenReportRequest
	 * @param linkType          the target report context
	 * @param response          the response used to encode values
	 * @param action            the action to configure
	 */
	private static void _prepareOpenReportLinkForContext(
			OpenReportRequest request, int linkType,
			ServletResponse response, HttpAction action) {

		AppServerInfo appServerInfo = request.getAppServerInfo();
		ReportParameters reportParemeters = request.getReportParameters();
		boolean hasReportParameters = reportParemeters != null;
		String reportLocation = encodeBestEffort(request.getReportLocation().toUrlStr(), response);
		String targetSectionIdentifier = encodeBestEffort(
				request.getTargetSectionIdentifier(), response);

		// Choose the launcher action
		String mode;
		switch (linkType) {
		case TARGET_REPORT_CONTEXT_LINKED_VIEWER:
			mode = hasReportParameters ? _LAUNCHER_VIEWER_LINKED_REPORT_PARMS
					: _LAUNCHER_VIEWER_LINKED_REPORT;
			break;
		case TARGET_REPORT_CONTEXT_BUILDER:
			mode = hasReportParameters ? _LAUNCHER_BUILDER_PARM_REPORT_URL
					: _LAUNCHER_BUILDER_REPORT_URL;
			break;
		default:
			mode = hasReportParameters ? _LAUNCHER_VIEWER_PARM_REPORT_URL
					: _LAUNCHER_VIEWER_REPORT_URL;
		}

		StringBuilder sbUrl = null;
		// If getUrl fails, sbUrl stays null and the relative form below is used.
		if (appServerInfo != null) {
			try {
				String url = appServerInfo.getUrl().toExternalForm();
				sbUrl = new StringBuilder(url.length() + 1 + mode.length());
				sbUrl.append(url);
			}
			catch (MalformedURLException e) {
				SessionScopeManager
						.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, e);
			}
		}
		if (sbUrl == null) {
			sbUrl = new StringBuilder(mode.length() + 1);
		}

		// In the relative case the builder is empty, so lastIndexOf gives -1 and length - 1 is
		// also -1. No slash is added and the URL base is just the mode, e.g. "openLinkedRV.do".
		// After a server URL, a slash is added only when the URL does not already end in one.
		if (sbUrl.lastIndexOf("/") != sbUrl.length() - 1) {
			sbUrl.append("/");
		}

		sbUrl.append(mode);

		// Here parameters go onto the action as attributes, not into the URL. Their ids and value
		// lists are passed unencoded, while the report location and section id were URL-encoded
		// above.
		action.setURLBase(sbUrl.toString());
		ActionUtil.assignConstantCustomAttribute(action, _LINK_PARM_REPORT_ID,
				reportLocation);

		if (targetSectionIdentifier != null) {
			ActionUtil.assignConstantCustomAttribute(action,
					_LINK_PARM_TARGET_SECTION, targetSectionIdentifier);
		}

		if (hasReportParameters) {
			for (Iterator iter = reportParemeters.getParameters().iterator(); iter
					.hasNext();) {
				ReportParameter parameter = (ReportParameter) iter.next();
				ActionUtil.assignConstantCustomAttribute(action, parameter
						.getId(), parameter.getValues());
			}
		}
	}

	/**
	 * The instruction file's form posts to "openRV.do?rsAM=pUrl", the same viewer mode used for
	 * links with parameters.
	 */
	private static final String _OPEN_REPORT_INSTRUCTION_FILE_FORM_ACTION = _LAUNCHER_VIEWER_PARM_REPORT_URL;

	/**
	 * Renders an HTML instruction file containing a form that opens the
	 * requested report in the report viewer.
	 * 
	 * @param request           the OpenReportRequest
	 * @param servletRequest    the HttpServletRequest
	 * @return                  the rendered file content
	 * @throws IOException
	 */
	public static byte[] prepareOpenReportInstructionFile(
			OpenReportRequest request, HttpServletRequest servletRequest)
			throws IOException {

		CitationUrl reportLocation = request.getReportLocation();
		String reportName = reportLocation.getFileNameWOExtension();

		BaseCompositeLayout layout = new BaseCompositeLayout();
		layout
				.setTemplateKey("wrs_OpenReportInstructions");
		layout.setRequest(servletRequest);

		// Build the title
		String title = reportName;
		HTMLDocumentContent htmlContent = new HTMLDocumentContent();
		htmlContent.setContent(CommonUtils.htmlEncodeForDisplay(title));
		layout
				.setComponent("TITLE",
						htmlContent);

		// Prepare the form action
		try {
			// Only MalformedURLException is caught, so a null AppServerInfo fails the whole
			// method. On a malformed URL, FORM_ACTION is left unset and the rest of the file is
			// still rendered.
			AppServerInfo appServerInfo = request.getAppServerInfo();
			StringBuilder sbUrl = new StringBuilder();
			if (appServerInfo.getApplicationPath() != null) {
				String appPath = CommonUtils
						.forwardSlashes(appServerInfo.getApplicationPath());
				sbUrl.append(appPath);
				if (!appPath.endsWith("/")) {
					sbUrl.append("/");
				}
			}
			sbUrl.append(_OPEN_REPORT_INSTRUCTION_FILE_FORM_ACTION);

			URL portalUrl = new URL(appServerInfo.getProtocol(), appServerInfo
					.getServerName(), appServerInfo.getPort(), sbUrl.toString());

			htmlContent = new HTMLDocumentContent();
			htmlContent.setContent(portalUrl.toExternalForm());
			layout
					.setComponent(
							"FORM_ACTION",
							htmlContent);

		}
		catch (MalformedURLException e) {
			SessionScopeManager
					.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, e);
		}

		// Prepare the report ID field
		String value = _toHiddenFieldMarkup(_LINK_PARM_REPORT_ID,
				CommonUtils.htmlEncode(reportLocation.toUrlStr()));
		htmlContent = new HTMLDocumentContent();
		htmlContent.setContent(value);
		layout.setComponent(
				"REPORT_ID_FIELD", htmlContent);

		// Prepare the section ID field
		String targetSectionIdentifier = request.getTargetSectionIdentifier();
		// Empty identifiers are skipped here, whereas the link builders skip only null.
		if (CommonUtils.isNotEmpty(targetSectionIdentifier)) {
			value = _toHiddenFieldMarkup(_LINK_PARM_TARGET_SECTION,
					CommonUtils.htmlEncode(targetSectionIdentifier));
			htmlContent = new HTMLDocumentContent();
			htmlContent.setContent(value);
			layout.setComponent(
					"SECTION_ID_FIELD",
					htmlContent);
		}

		// Prepare the parameter fields
		ReportParameters reportParemeters = request.getReportParameters();
		// A non-null but empty parameter set adds no PARAMETER_MAPPINGS component.
		if (reportParemeters != null && !reportParemeters.isEmpty()) {
			List parameters = reportParemeters.getParameters();

			// The 100 characters per parameter is only an initial size estimate.
			StringBuilder sbField = new StringBuilder(parameters.size() * 100);
			for (Iterator iter2 = parameters.iterator(); iter2.hasNext();) {
				ReportParameter parameter = (ReportParameter) iter2.next();
				// Ids and values are HTML-encoded, not URL-encoded, because they become hidden
				// form fields. _toHiddenFieldMarkup inserts them verbatim.
				String id = CommonUtils.htmlEncode(parameter.getId());
				String[] values = new String[parameter.getValues().size()];
				parameter.getValues().toArray(values);

				for (int i = 0; i < values.length; i++) {
					value = _toHiddenFieldMarkup(id, CommonUtils
							.htmlEncode(values[i]));
					// Fields are separated by newlines, with no leading or trailing newline.
					if (sbField.length() > 0) {
						sbField.append("\n");
					}
					sbField.append(value);
				}
			}

			htmlContent = new HTMLDocumentContent();
			htmlContent.setContent(sbField.toString());
			layout
					.setComponent(
							"PARAMETER_MAPPINGS",
							htmlContent);
		}

		StringWriter sw = new StringWriter();
		layout.write(sw);

		// getBytes() uses the platform default charset, so the bytes depend on the JVM setting.
		return sw.toString().getBytes();
	}

	/**
	 * Builds the markup of a hidden form field.
	 * 
	 * @param name              the field name
	 * @param value             the field value
	 * @return                  the hidden input markup
	 */
	private static String _toHiddenFieldMarkup(String name, String value) {
		// Name and value are inserted verbatim; callers must HTML-encode them first.
		return new StringBuilder("<input type=\"hidden\" name=\"").append(name)
				.append("\" value=\"").append(value).append("\"/>").toString();
	}
	
	/**
	 * Returns null for null input, and the raw value when response is null. Otherwise it applies
	 * form encoding, so a space becomes "+" and "/" becomes "%2F". Every JVM must support UTF-8,
	 * so the fallback is not reached in practice.
	 */
	private static String encodeBestEffort(String value, ServletResponse response) {
		if (value == null) {
			return value;
		}
		
		if (response != null) {
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return value;
			}
		}
		
		return value;
	}
}

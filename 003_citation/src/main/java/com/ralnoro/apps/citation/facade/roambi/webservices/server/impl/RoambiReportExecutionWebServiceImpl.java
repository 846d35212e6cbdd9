/*
 * Runs SAS reports for Roambi clients through the WRS rendering service and turns each outcome
 * into a web-service response. executeReport and getPrompts both go through commonExecution, which
 * calls WRSRenderingWebServiceImpl with a NORMAL or PROMPTS_ONLY execution type. The returned
 * DownloadReportInfo is then mapped to a numeric result code and a message. Large zip payloads go
 * through BytesDownloadHelper, which may swap the bytes for a pickup URL. Exceptions raised while
 * executing are caught, and handleException turns them into result codes; one lazily created
 * instance is shared by all callers.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.BytesHolder;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ExecuteReportOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.PromptsResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReportHolder;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReportResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Response;
import com.ralnoro.apps.citation.facade.roambi.webservices.server.RoambiReportExecutionWebServiceInterface;
import com.ralnoro.apps.citation.facade.webservices.DownloadWithDataParams;
import com.ralnoro.apps.citation.facade.webservices.server.DownloadReportInfo;
import com.ralnoro.apps.citation.facade.webservices.server.WRSRenderingWebServiceImpl;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * SAS Facade to Roambi.  Exposes methods as web service calls for purpose of rendering SAS reports.  
 * 
 * <p>
 * Implementation layer:  interface and public static 'instance' helper are the only externally
 * callable function(s).
 *
 */
public class RoambiReportExecutionWebServiceImpl implements RoambiReportExecutionWebServiceInterface {


	/**
	 * Used by testExecuteReport when the caller gives an empty report URL; like the next two
	 * fields, it is read once when the shared instance is built.
	 */
	public final String TEST_DEFAULT_REPORT = PropertyHelper.getProperty("wrs.roambi.render.default.report.url", "SBIP://METASERVER/WRS Shared/Reports/RoambiSampleReport.srx(Report)");

	/**
	 * When true, maybeSaveCopy writes the zip bytes of each executeReport response to
	 * COPY_FILE_PATH, replacing the previous copy.
	 */
	private final boolean DEBUG_SAVE_COPY = PropertyHelper.getPropertyAsBool("wrs.roambi.render.save.copy", false);
	private final String COPY_FILE_PATH=PropertyHelper.getProperty("wrs.roambi.render.save.copy.location", "C:\\Public\\ReportDownloadBytes.zip");
	private static RoambiReportExecutionWebServiceImpl _instance;
	/**
	 * Returned by getInterfaceVersion so clients can check which interface revision they are
	 * talking to.
	 */
	private static final int INTERFACE_VERSION=2;

	private Log _log;

	/**
	 * Synchronized so that concurrent first calls still build only one instance.
	 */
	public static synchronized RoambiReportExecutionWebServiceInterface instance() {
		if (_instance == null) {
			// Waiting here means the property-reading field initializers run only after property
			// initialization has finished.
			PropertyManager.waitUntilInitialized();
			_instance = new RoambiReportExecutionWebServiceImpl();
		}
		return _instance;
	}

	/**
	 * Clears the shared instance so the next instance() call builds a new one and reads the
	 * properties again.
	 */
	static synchronized void unitTestResetInstance() {
		_instance=null;
	}

	private RoambiReportExecutionWebServiceImpl() {
		// The log is obtained without a user session, because this object is shared across all
		// callers.
		_log = SessionScopeManager.getLogWOSession(this);

	}


	public int getInterfaceVersion() {
		return INTERFACE_VERSION;
	}
	public String getApplicationVersion() {
		return BuildDataFactory.getBuildDataProvider().getReleaseVersion();
	}

	/**
	 * Result is 0 when rendering did not fail, 108 (prompts requested) when it failed and prompt
	 * XML came back, and 105 otherwise; for example, a failed render with isPromptsRequired() true
	 * and non-empty XML gives 108.
	 */
	@Override
	public ReportResponse executeReport(Credential credential, ExecuteReportOptions options) {
		ReportResponse response=new ReportResponse();
		response.setOptions(options);
		StringBuilder msg = new StringBuilder();
		DownloadWithDataParams.ExecutionType execType=DownloadWithDataParams.ExecutionType.NORMAL;
		
		try {
			int result=0;
			// May throw; the catch below then sets the message and result code, and no report
			// holder is attached.
			DownloadReportInfo drInfo = commonExecution(credential, options, execType);
			ReportHolder rh = toRenderReportHolder(drInfo);
			response.setReportHolder(rh);
			
			// 108 needs both a failed render and prompt XML, because toRenderReportHolder copies
			// the XML only when drInfo.isPromptsRequired() is true.
			if (rh.isRenderFailed()) {
				if (CommonUtils.isNotEmpty(rh.getPromptsNeededXML())) {

					result=108;  //prompts requested
				}
				else {
					result=105;  //general error
				}
			}  
			response.setResult(result);
			// The rendering service's message is wrapped in brackets, e.g. " [msg] ", so it stays
			// apart from the debug-copy text appended after it.
			if (CommonUtils.isNotEmpty(drInfo.getMessage())) {
				msg.append(" [").append(drInfo.getMessage()).append("] ");
			}
			// Runs after setReportHolder because maybeSaveCopy reads the zip from the response.
			msg.append(maybeSaveCopy(response, true));
			response.setMessage(msg.toString());
		}
		catch(Exception ex) {
			handleException(ex,response,"renderAndDownloadReport()");
		}
		// Logged on both the success and the exception path, so every call leaves one INFO entry
		// with the final response.
		getLog().log(Log.INFO,"renderAndDownloadReport returns...:\n", response);  
		return response;		
	}
	/**
	 * Shared method for both {@link #executeReport(Credential, ExecuteReportOptions)} and 
	 * {@link #getPrompts(Credential, ExecuteReportOptions)}
	 * @param credential
	 * @param options
	 * @param execType
	 * @return
	 * @throws Exception
	 */
	private DownloadReportInfo commonExecution(Credential credential, ExecuteReportOptions options, DownloadWithDataParams.ExecutionType execType) throws Exception {

		//validate input and call WRS
		RoambiUtil.validateInput(credential);
		// Both validation steps run before any call to the rendering service.
		validateInput(options);

		String userID=credential.getUserId();
		String pw=credential.getPw();
		// The rendering call receives a null auth domain and an empty extraVars string.
		String authDomain=getAuthDomain();
		String sbipURL=options.getReportUrl();
		boolean forceExec=options.isForceExecution();
		String extraVars ="";
		String promptsXML = options.getPromptsXML();
		// A new rendering-service object is created for each execution, and the client type is
		// always ROAMBI, which tells the renderer who is downloading.
		DownloadReportInfo drInfo = getWRSAMORenderingWebService().downloadReportSynchronouslyImpl(userID, pw, authDomain, sbipURL, forceExec, extraVars, promptsXML, EmbeddedDataGeneratorConfiguration.DownloadClientType.ROAMBI, execType);
		return drInfo;
	}

	/**
	 * Result is 0 when prompt XML is returned, 109 when none came back but the error code is 0,
	 * and 105 for any other error code.
	 */
	@Override
	public PromptsResponse getPrompts(Credential credential, ExecuteReportOptions options) {
		PromptsResponse response=new PromptsResponse();
		response.setOptions(options);

		int result;  
		StringBuilder msg = new StringBuilder();
		DownloadWithDataParams.ExecutionType execType=DownloadWithDataParams.ExecutionType.PROMPTS_ONLY;

		try {
			// Unlike executeReport, this checks getPromptXML() directly instead of
			// isPromptsRequired().
			DownloadReportInfo drInfo = commonExecution(credential, options, execType);
			String promptXML = drInfo.getPromptXML();
			
			if (CommonUtils.isNotEmpty(promptXML)) {
				response.setPromptsNeededXML(promptXML);
				result=0;
			}
			else if (drInfo.getErrorCode()==0)  { 
				// no prompt XML although execution succeeded: all prompts have default values
				result = 109;
			}
			else {
				// 105 is the general error code used throughout this class.
				result=105;
			}

			if (CommonUtils.isNotEmpty(drInfo.getMessage())) {
				msg.append(" [").append(drInfo.getMessage()).append("] ");
			}
			response.setResult(result);
			response.setMessage(msg.toString());

		}
		catch (Exception ex) {
			handleException(ex,response,"getPrompts()");
		}
		getLog().log(Log.INFO,"getPrompts returns...:\n", response);  
		return response;
	}


	/* These methods are placeholders for testing. */

	@Override
	public Response testLogon(String userId, String pw) {
		// Logon testing is shared with the file service, so both services check logon the same
		// way.
		return RoambiFileWebServiceImpl.instance().testLogon(userId, pw);
	}

	/**
	 * A result of 0 is replaced by the executeReport result; any exception on this path gives 105
	 * and is written into the message.
	 */
	@Override
	public Response testExecuteReport(String userId, String pw, String reportUrl) {		
		Response resp=new Response();
		resp.setResult(0);
		StringBuilder msg = new StringBuilder();



		msg.append("attempt to render: (").append(reportUrl).append(")\n");			



		// The != compares references on purpose: resolveSBIPUrl returns the same String object
		// unless it swapped in the default, so the note is added only when the default was used.
		String newReportUrl = resolveSBIPUrl(reportUrl);
		if (newReportUrl != reportUrl) {
			msg.append("No report url specified, defaulting to:\n\t").append(newReportUrl).append("\n");
			reportUrl=newReportUrl;
		}

		try {

			// Builds a Credential from the raw user id and password, so the test follows the same
			// path as a real client request.
			Credential cred = RoambiUtil.toCred(userId, pw);

			ExecuteReportOptions options=new ExecuteReportOptions();
			options.setReportUrl(reportUrl);
			// The test never forces execution and sends no prompt values, so a prompted report
			// comes back with result 108.
			options.setForceExecution(false);
			options.setPromptsXML(null);

			// The Time object measures only the executeReport call, and its text is added to the
			// message after tt.end().
			Time tt = new Time("download time");
			ReportResponse renderResp2 = executeReport(cred, options);
			resp.setResult(renderResp2.getResult());
			tt.end();
			msg.append(tt).append("\n");
			msg.append(renderResp2);

		}
		catch(Exception ex) {
			msg.append("**EXCEPTION RECEIVED ** ").append(ex);
			getLog().log(Log.WARN, msg, ex);
			resp.setResult(105);

		}

		getLog().log(Log.INFO, msg);
		resp.setMessage(msg.toString());
		return resp;		

	}
	/**
	 * Copies only non-empty zip bytes, so an empty array leaves the holder without a zip file.
	 */
	private ReportHolder toRenderReportHolder(DownloadReportInfo drInfo) {
		ReportHolder holder=new ReportHolder();

		byte[] bb=  drInfo.getZipFile();
		if (bb != null && bb.length > 0) {

			BytesHolder zip=new BytesHolder();
			zip.setBytes(bb);
			// With a null session, the pickup URL does not depend on a logon; when the helper is
			// active and the payload exceeds its size threshold, the bytes are replaced by that
			// URL.
			BytesDownloadHelper.instance().processForHttpPickup(null, zip);  //no session: pickup is not tied to a logged on session

			holder.setZipFile(zip);
		}
		if (drInfo.isPromptsRequired()) {
			holder.setPromptsNeededXML(drInfo.getPromptXML());
		}
		// The render-failed flag is copied even when a zip is present; executeReport relies on it
		// to choose the result code.
		holder.setRenderFailed(drInfo.isDownloadFailed());
		holder.setPregenerated(drInfo.isPregenerated());

		return holder;
	}


	private String getAuthDomain() {
		return null;
	

	}
	private void validateInput(ExecuteReportOptions options) {
		//no validation of options yet
	}

	/**
	 * Returns an empty builder unless DEBUG_SAVE_COPY is set; the text it returns is added to the
	 * response message.
	 */
	private StringBuilder maybeSaveCopy(ReportResponse resp, boolean addErorInfo) {
		StringBuilder msg=new StringBuilder();

		if (DEBUG_SAVE_COPY) {
			ReportHolder rh = resp.getReportHolder();
			if (rh != null && rh.getZipFile() != null) {
				byte[] bb=rh.getZipFile().getBytes();
				// The bytes are null here when BytesDownloadHelper moved them to a pickup file, so
				// large payloads are usually reported by their pickup URL instead of being saved.
				if (bb != null && bb.length != 0) {
					try {
						File f = new File(COPY_FILE_PATH);
						FileOutputStream fos = new FileOutputStream(f);
						CommonUtils.copyAndCloseOutput(new ByteArrayInputStream(bb), fos);
						msg.append("\n\nDEBUG: Report Download Bytes ").append("(").append(bb.length).append(") copied to: (").append(f).append(")");
						getLog().log(Log.WARN,msg);

					}
					catch(Exception ex) {
						msg.append("\n** testing save failed ** ").append(ex);
						getLog().log(Log.WARN, msg, ex);

					}
				}
				else {
					String pickupBytesUrl = rh.getZipFile().getPickupBytesUrl();
					if (CommonUtils.isNotEmpty(pickupBytesUrl)) {
						msg.append(" cannot save debug copy, pickup url technique engaged (").append(pickupBytesUrl).append(")");
					}
					else if (addErorInfo) {
						msg.append(" -no bytes being downloaded, nothing to test save- ");
					}
				}
			}
			else if (addErorInfo) {
				msg.append("No results to save, maybe an error occurred?");
			}

		}
		return msg;
	}





	/**
	 * Falls back to TEST_DEFAULT_REPORT for a null or empty URL; otherwise it returns the argument
	 * object itself.
	 */
	private String resolveSBIPUrl(String reportUrl) {

		String url = reportUrl;
		if (CommonUtils.isEmpty(reportUrl)) {
			url = TEST_DEFAULT_REPORT;
		}
		return url;
	}
	private Log getLog() {
		return _log;
	}



	/**
	 * The message is always set first, and the result code depends on the exception type: 102 for
	 * a logon failure, the file service's mapping for a repository failure, and 105 for anything
	 * else.
	 */
	private void handleException(Exception ex, Response target, String msgPrefix) {
		target.setMessage(msgPrefix + ": " + ex);
		if (ex instanceof CitationLogonException) {			
			target.setResult(toErrorCode((CitationLogonException)ex));
		}
		else if (ex instanceof CitationRepositoryException) {
			target.setResult(toErrorCode((CitationRepositoryException)ex));
		}
		else {
			target.setResult(105);
		}
		getLog().log(Log.WARN, target.getMessage(), ex);
	}

	private int toErrorCode(CitationRepositoryException cre) {
		//delegates to the file service mapping
		return RoambiFileWebServiceImpl.toErrorCode(cre);
	}
	/**
	 * Every logon failure maps to the single invalid-user code, whatever the exception's detail.
	 */
	private int toErrorCode(CitationLogonException cle) {
		return 102;  //invalid user
	}
	/**
	 * A new object is created on each call, so no rendering-service state is kept between
	 * requests.
	 */
	private WRSRenderingWebServiceImpl getWRSAMORenderingWebService() {
		return new WRSRenderingWebServiceImpl();
	}






}

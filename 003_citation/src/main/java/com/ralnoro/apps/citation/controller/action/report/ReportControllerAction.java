package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlInterface;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlRequestHandler;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This is the main controller Action used to handle all report interactions
 * with the user.
 */
public final class ReportControllerAction extends CitationAction {
	public static final String COMMAND_CONTROLLER_DELEGATE = "COMMAND_CONTROLLER_DELEGATE";
	
	public static final String COMMAND_CONTROLLER_AJAX_DELEGATE = "COMMAND_CONTROLLER_AJAX_DELEGATE";

	public static final String COMMAND_CONTROLLER_NULL = "COMMAND_CONTROLLER_NULL";

	public static final String COMMAND_DRAW_ELEMENT = "COMMAND_DRAW_ELEMENT";
	
	public static final String DRAW_ELEMENT_ID_PARM = "DRAW_ELEMENT_ID_PARM";
	
	public static final String ALLOW_ELEMENT_INCLUDES = "allow_element_includes";
	
	public static final String ADAPTER_ID_PARM = "ADAPTER_ID_PARM";
	
	public static final String MISSING_CREDENTIAL = "MISSING_CREDENTIAL";
	
	public static final String MAX_TUPLES_EXCEEDED = "MAX_TUPLES_EXCEEDED";
	
	public static final String WRS_AJAX_ACTION_TYPE = "WRS_ACTION_TYPE";
	
	public static final String OLAP_EXECUTION_ERROR = "OLAP_EXECUTION_ERROR";
	
	public static final String COMMAND_REDRAW_REPORT = "COMMAND_REDRAW_REPORT";

	// Refresh report data
	public static final String COMMAND_REFRESH_REPORT_DATA = "COMMAND_REFRESH_REPORT_DATA";
	public static final String COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS = "COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS";

	// TOC Navigation
	public static final String COMMAND_TOC_NAVIGATION = "COMMAND_TOC_NAVIGATION";
	public static final String COMMAND_GOTO_SECTION = "COMMAND_GOTO_SECTION";
		
	// Prompt Related commands
	public static final String COMMAND_PROCESS_PROMPT_PAGE_ACTION = "COMMAND_PROCESS_PROMPT_PAGE_ACTION";
	public static final String COMMAND_RESET_PROMPT_RESPONSES = "COMMAND_RESET_PROMPT_RESPONSES";
	public static final String COMMAND_COMMIT_PROMPT_RESPONSES = "COMMAND_COMMIT_PROMPT_RESPONSES";
	
	// Retrieval of the style block for the current page
	public static final String AJAX_GET_REPORT_STYLE_BLOCK = "REPORT_STYLE_UPDATE";
	
	// Register Pending Writes has been split to check sibling elements for context and then register pending writing
	public static final String CHECK_AND_REGISTER_ELEMENT_UPDATES = "CHECK_AND_REGISTER_ELEMENT_UPDATES";
	public static final String REGISTER_VIEW_ELEMENT_PENDING_WRITES = "REGISTER_VIEW_ELEMENT_PENDING_WRITES";
	public static final String GET_ELEMENT_REGISTER_PENDING_WRITES = "GET_ELEMENT_REGISTER_PENDING_WRITES";
	
	// Used to determine whether a warning should be displayed when trying to toggle the page break
	// setting of group component
	public static final String COMMAND_CHECK_WARN_SYNCHRONIZE_CURRENT_SECTION = "CHECK_WARN_SYNC_CURRENT_SECTION";
	public static final String COMMAND_CHECK_WARN_INDEPENDANT_CURRENT_SECTION = "CHECK_WARN_INDEP_CURRENT_SECTION";
	
	// Used to inform controller that rendering of the page has completed.
	public static final String RENDERING_FINISHED = "RENDERING_FINISHED";

	// Style change
	public static final String COMMAND_STYLE_CHANGE = "COMMAND_STYLE_CHANGE";
	public static final String STYLE_ID = "STYLE_ID";

	// Graph Skin Update (used for modifying report chart skins)
	public static final String COMMAND_GRAPH_SKIN_CHANGE = "COMMAND_GRAPH_SKIN_CHANGE";
	public static final String GRAPH_SKIN_ID = "GRAPH_SKIN_ID";

	// Applied Filter toggle
	public static final String COMMAND_APPLIED_FILTERS = "COMMAND_APPLIED_FILTERS";
	public static final String APPLIED_FILTERS = "APPLIED_FILTERS";

	// Empty Data toggle
	public static final String COMMAND_SHOW_EMPTY_DATA = "COMMAND_SHOW_EMPTY_DATA";
	public static final String SHOW_EMPTY_DATA = "SHOW_EMPTY_DATA";
	
	// Executed command Status Constants
	protected static final int	CMD_STATUS_FAILURE = 0;
	protected static final int	CMD_STATUS_SUCCESS = 1;
	
	
	// Key used for names of cmd exceptions in request scope
	private static final String CMD_EXCEPTION_KEY =
		"com.ralnoro.apps.citation.controller.action.report.ReportControllerAction.CMD_EXCEPTION_KEY";
	
	// Stateless handler instance - called to handle the delegated
	// commands issued against a web report
	private static ReportControlRequestHandler _RC_REQUEST_HANDLER =
		new ReportControlRequestHandler();

	// URL parameter indicating that repair of a batch report has been authorized
    public static final String _REFRESH_DATA_PARM_BATCH_REPAIR_OK =
    	"batRepOK";

    // Exception handler for batch report refresh data actions
	private OpenReportExceptionHandlerInterface _batchReportRefreshExceptionHandler =
		new BatchReportRefreshExceptionHandler();

	/**
	 * The link for a refresh data request with prompt processing included.
	 */
	private static final String _LINK_REFRESH_DATA =
		"refreshReportData.do";
	
	/**
	 * The link for a refresh data request with prompt processing bypassed.
	 */
	private static final String _LINK_REFRESH_DATA_BYPASS_PROMPTS =
		"refreshReportDataByPassPrompts.do";
	
	/**
	 * Indicates that the current response should be aborted (and null returned
	 * from the doPerform method) so that Struts does not attempt to render a
	 * response.  This is used when a cancelled page is detected.
	 */
	private static final ActionForward _ABORT_RESPONSE_FORWARD =
		new ActionForward("CANCEL");

	/**
	 * Read once when the class loads and defaults to true. When true, the draw-element and
	 * style-block commands hold the OpenReport lock, like every other command. When false, those
	 * two run without the lock, alongside other commands on the same report.
	 */
	private static final boolean
	_SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS =
		PropertyHelper.getPropertyAsBool
		("wrs.synchronize.draw.element.and.style.update.commands", true);
	
	/**
	 * Request attribute key used to track the forwarding path for actions after
	 * all report management executions.
	 */
	public static final String POST_COMMAND_EXECUTION_FORWARD_PATH =
		"POST_COMMAND_EXECUTION_FORWARD_PATH";
	
	/**
	 * Returns the refresh data link for the current report.
	 * <p/>
	 * This version displays prompts if the report is prompted.
	 * 
	 * @return The &lt;html:link ..&gt; compatible HRef value
	 */
	public static String createRefreshReportDataLink(){
		return createRefreshReportDataLink(true);
	}

	/**
	 * Returns the refresh data link for the current report.
	 * 
	 * @param displayPromptsIfPrompted whether prompts are displayed for a
	 *        prompted report; if false, the prompt processing is bypassed
	 * @return The &lt;html:link ..&gt; compatible HRef value
	 */
	public static String createRefreshReportDataLink
		(boolean displayPromptsIfPrompted)
	{
		if (displayPromptsIfPrompted) {
			return _LINK_REFRESH_DATA;

		} else {
			return _LINK_REFRESH_DATA_BYPASS_PROMPTS;
		}
	}
	
	/**
	 * Method that constructs a URL for the viewer to jump to a specific section.
	 * 
	 * @param sectionIndex the index of the section to jump to
	 * @return the link to the section
	 */
	public static String createGotoViewerSectionLink(int sectionIndex) {
		// For example, sectionIndex 2 gives "gotoReportSection.do?sectionNumber=2". Negative
		// indexes are not rejected here. The goto handler ignores them.
		StringBuffer link = new StringBuffer("gotoReportSection.do?")
		.append("sectionNumber=").append(sectionIndex);
		return link.toString();
	}

	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
            	ActionErrors errors, Log logger,
            	HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		int cmdStatus = CMD_STATUS_SUCCESS;

//		obtain the current open report
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
	
		logger.log(Log.DEBUG, "Enter Report Controller Action.");
		
		// Redirect to welcome page if no open report is found
		if (openReport == null) {
			cmdStatus = CMD_STATUS_FAILURE;
			logger.log(Log.INFO, "Could not locate open report. Forwarding to Welcome page.");
			return mapping.findForward("welcome");
		}
		
		ActionForward outForward = null;
		
		// Obtain the command from the mapping parameter.
		String command = mapping.getParameter();
		
		try {

			// After the draw-element or style-block branch, execution still enters the
			// synchronized block below. No branch there matches these commands, so outForward is
			// kept and only the lock is taken again.
			if (COMMAND_DRAW_ELEMENT.equals(command)) {

				if (!request.getMethod().equalsIgnoreCase("POST")) {				
					return mapping.findForward("invalidRequest");
				}

				if (_SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS) {
					synchronized(openReport) {
						outForward = _processDrawElementCommand(openReport, request, response, mapping);
					}
				} else {
					outForward = _processDrawElementCommand(openReport, request, response, mapping);
				}

			}
			// handler for retrieval of the style block for a page
			else if (AJAX_GET_REPORT_STYLE_BLOCK.equals(command)) {
				
				if (!request.getMethod().equalsIgnoreCase("POST")) {				
					return mapping.findForward("invalidRequest");
				}
				
				if (_SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS) {
					synchronized(openReport) {
						outForward = _processStyleUpdate(openReport, request, response, mapping);
					}
				} else {
					outForward = _processStyleUpdate(openReport, request, response, mapping);
				}
	
			}
			
			// the rest of the commands are handled in a block synchronized on the OpenReport
			synchronized (openReport) {

				// Default response mode of the action. 
				// This is used in cases where the report command does not alter
				// the state of the model/view.
				if ( COMMAND_CONTROLLER_NULL.equals(command) ) {
					// Returns from inside the try, so postCommandExecution never runs for this
					// command. The forward comes straight from getActionForward with success
					// status.
					return getActionForward(cmdStatus, openReport, mapping, request, response);
				}
				// delegate to the report control request handler
				else if (_isControllerDelegateCommand(command) ||
					COMMAND_CONTROLLER_AJAX_DELEGATE.equals(command)) 
				{
					// POST is enforced only when the mapping path is one of these two AJAX paths.
					// Other mappings that carry these commands accept any method.
					if ( // ensure that AJaX requests use POST method
							( mapping.getPath().equals("/processViewAction") ||
							  mapping.getPath().equals("/processReportCommandEmptyResponse") )  && 
							!request.getMethod().equalsIgnoreCase("POST"))
					{			
						return mapping.findForward("invalidRequest");
					}
					// outForward stays null here. The forward then comes from getActionForward,
					// which first looks for a POST_COMMAND_EXECUTION_FORWARD_PATH request
					// attribute.
					_RC_REQUEST_HANDLER.executeReportCommand(openReport, request, response);
				}
				// register the pending writes of the element
				else if (REGISTER_VIEW_ELEMENT_PENDING_WRITES.equals(command)) {
					String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
					// Validated before use. Script-like content makes doPerform throw an
					// IOException.
					BeanValidator.validateGeneralStringContent(elementID);
					outForward = _processRegisterPendingElementWrites(elementID, request, response, mapping);
				}
				// the following two actions identify the elements to refresh
				// and register their pending writes
				else if (CHECK_AND_REGISTER_ELEMENT_UPDATES.equals(command)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
					BeanValidator.validateGeneralStringContent(elementID);
					outForward = _processCheckAndRegisterViewElementUpdates(elementID, request, response, mapping);
				}
				else if (GET_ELEMENT_REGISTER_PENDING_WRITES.equals(command)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
					BeanValidator.validateGeneralStringContent(elementID);
					// identify the type of AJaX action and adapterID
					String ajaxActionType = request.getParameter(WRS_AJAX_ACTION_TYPE);
					outForward = _processGetAdapterIdToRedrawAndRegisterViewElementUpdates(elementID, ajaxActionType, request, response, mapping);
				}
				// invoke refresh report data action
				else if (COMMAND_REFRESH_REPORT_DATA.equals(command) ||
					 COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS.equals(command))
				{
					// The bypass command skips prompt display. The plain refresh command shows
					// prompts when the report has displayable ones.
					boolean displayPromptsIfPrompted =
						!COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS.equals(command);
					
					outForward = _processRefreshReportDataCommand(
						openReport,	request, displayPromptsIfPrompted, mapping, errors);
				}					
				// invoke TOC Navigation action
				else if (COMMAND_TOC_NAVIGATION.equals(command)) {
					outForward = _processTOCReportCommand(openReport, (DisplayPageFormBean) form, request, mapping);
				}
				// invoke go to section action
				else if (COMMAND_GOTO_SECTION.equals(command)) {
					outForward = _processGotoSectionCommand(openReport, (DisplayPageFormBean) form, request, mapping);
				}
				// invoke the redraw report action
				else if (COMMAND_REDRAW_REPORT.equals(command)) {
					outForward = _processRedrawReportCommand(openReport, request, mapping);
				}
				// invoke style change
				else if (COMMAND_STYLE_CHANGE.equals(command)) {
					outForward = _processStyleChange(openReport, request, mapping);
				}
				// invoke graph skin change
				else if (COMMAND_GRAPH_SKIN_CHANGE.equals(command)) {
					outForward = _processGraphSkinChange(openReport, request, mapping);
				}
				// invoke applied filters display
				else if (COMMAND_APPLIED_FILTERS.equals(command)) {
					outForward = _processToggleAppliedFiltersDisplay(openReport, request, mapping);
				}
				// invoke the show empty data display
				else if (COMMAND_SHOW_EMPTY_DATA.equals(command)) {
					outForward = _processShowEmptyDataCommand(openReport, request, mapping);
				}
				// Promptpage delegate to the PromptProcessorActionHandler...
				else if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					outForward = _processPromptProcessorAction(
						openReport, (PromptActionMapping) mapping, errors, request, response);
					// Returns the prompt handler's forward as is, skipping postCommandExecution
					// and the getActionForward fallback. A null from the handler goes to Struts
					// unchanged.
					return outForward;
				}
				else if (COMMAND_CHECK_WARN_SYNCHRONIZE_CURRENT_SECTION.equals(command)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					outForward = _processCheckForSynchronizeWarningCommand(openReport, response, mapping);
				}
				else if (COMMAND_CHECK_WARN_INDEPENDANT_CURRENT_SECTION.equals(command)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					outForward = _processCheckForIndependantWarningCommand(openReport, response, mapping);
				}    
				else if (RENDERING_FINISHED.equals(command)) {
					if ( !request.getMethod().equalsIgnoreCase("POST") ) {				
						return mapping.findForward("invalidRequest");
					}
					outForward = _setRenderingFinished(openReport, request, mapping);
				}    
			}
		} catch (BeanValidator.BeanValidatorXSSException bvExc) {
			throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
		} catch (ReportControlException rcExc) {
			cmdStatus = CMD_STATUS_FAILURE;
			request.setAttribute(CMD_EXCEPTION_KEY, rcExc);
			logger.log(Log.ERROR,
				   "ERROR encountered while performing report command ==> ",
				   rcExc);
		} catch (Exception exc) {
			cmdStatus = CMD_STATUS_FAILURE;
			request.setAttribute(CMD_EXCEPTION_KEY, exc);
			logger.log(Log.ERROR,
				   "ERROR encountered while performing report command ==> ",
				   exc);
		}

		// Compared by identity, not equals. A cancelled page makes doPerform return null, so
		// Struts renders nothing. postCommandExecution is also skipped, so no navigation error
		// message is added.
		if (_ABORT_RESPONSE_FORWARD == outForward) {
			return null;
		} else {
			// A null outForward means the handler chose no forward. getActionForward then resolves
			// one from cmdStatus and the request attributes.
			postCommandExecution(cmdStatus, errors, request);
			return (outForward != null) ?
			 	outForward : getActionForward(cmdStatus, openReport, mapping, request, response);
		}
	}
		
	private ActionForward _processPromptProcessorAction
		(OpenReport openReport,
		  PromptActionMapping mapping,
		  ActionErrors errors,
		  HttpServletRequest request,
		  HttpServletResponse response)
	throws IOException
	{
		return PromptProcessorActionHandler.processAction
					(openReport.getPromptProcessor(), mapping, errors, request, response);
	}
	
	/*	register the pending element writes and write the identifiers
	 *  of the elements to update to the response
	 */
	private ActionForward _processCheckAndRegisterViewElementUpdates(
            String adapterId, 
            HttpServletRequest request,
            HttpServletResponse response,
            ActionMapping mapping)
    throws 	RendererException 
    {
		ActionForward outForward = null;
		// Pending writes are registered before the writer is requested. They stay registered even
		// when this method returns "failure" for lack of a writer.
		_processRegisterPendingElementWrites(adapterId, request, response, mapping);
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);		
		Writer out = null;
		try {
			response.setContentType( "text/plain;charset=UTF-8" );
			out = response.getWriter();
		} catch(IOException e){
			smgr.getLog(this).log(Log.ERROR,"Cannot obtain writer from response.");
			return mapping.findForward("failure");
		} 
		WebReportInterface wrInterface = OpenReportManager.getCurrentOpenReport(smgr).getWebReport();				
		VisualAdapterInterface adapter = wrInterface.getAdapterById(adapterId);
		boolean elementOfTypeChangesFound = CitationAdapterUtils.areElementsInSectionOfSameTypeWithChanges(adapter);
		boolean flattenedBygroupFound = CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(adapter);
		try {
			// Builds the response body. With same-type changes and adapters "e1" and "e2", it is
			// "[DRAW_ELEMENT_ID_PARM=e1,e2]". An empty list gives "[DRAW_ELEMENT_ID_PARM=]". With
			// neither condition, it is "[DRAW_ELEMENT_ID_PARM=<adapterId>]". When only the
			// flattened by-group case is found, it is "[]".
			StringBuilder output = new StringBuilder("[");
			if (elementOfTypeChangesFound) {
				List elementsOfType = CitationAdapterUtils.getVisibleAdaptersInSectionOfSameType(adapter, wrInterface);
				output.append(DRAW_ELEMENT_ID_PARM).append("=");
				Iterator iterator = elementsOfType.iterator();
				while (iterator.hasNext()) {
					VisualAdapterInterface adapterOfType = (VisualAdapterInterface) iterator.next();
					output.append(adapterOfType.getAdapterId());
					if (iterator.hasNext() ) {
						output.append(",");
					}
				}
			} else if (!flattenedBygroupFound) {
				output.append(DRAW_ELEMENT_ID_PARM).append("=").append(adapterId);
			}
			output.append("]");
			out.write( output.toString() );
			out.flush();
			// If writing fails, outForward stays null, and doPerform falls back to
			// getActionForward with success status.
			outForward = mapping.findForward("success");
        } catch(IOException e)	{
			smgr.getLog(this).log(Log.ERROR,"Unable to write refresh element information to writer.");
        } finally {
			try {
				if (out != null) out.close();
			} catch (IOException ioe) {
				smgr.getLog(this).log(Log.ERROR,"Unable to close writer");
			}
		}
		return outForward;
    }			
	
	/*	retrieve the adapterIdentifier of the element to update,
	 *  register the pending element writes and write the identifier to the response
	 */
	private ActionForward _processGetAdapterIdToRedrawAndRegisterViewElementUpdates(
            String reportCmd, 
            String ajaxActionType, 
            HttpServletRequest request, 
            HttpServletResponse response, 
            ActionMapping mapping)
    throws 	RendererException 
    {
		ActionForward outForward = null;
		// start with the requested element as the element to update
		String updatedUpdaterId = reportCmd;
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);		
		Writer out = null;
		try {
			response.setContentType( "text/plain;charset=UTF-8" );
			out = response.getWriter();
		} catch(IOException e){
			smgr.getLog(this).log(Log.ERROR,"Cannot obtain writer from response.");
			return mapping.findForward("failure");
		} 
		try {
			StringBuilder output = new StringBuilder("[");
			WebReportInterface wrInterface = OpenReportManager.getCurrentOpenReport(smgr).getWebReport();
			VisualAdapterInterface adapter = wrInterface.getAdapterById(reportCmd);
			// A linked container, when one exists, replaces the requested element. Both
			// registration and the reply use the replacement id. For example, requested "a1" with
			// container "c2" replies "[c2]", with no parameter prefix.
			String linkedContainerAdapterId = ReportElementActionManager.getLinkedContainerAdapterIdToRefresh(adapter, ajaxActionType);
			if (linkedContainerAdapterId != null) {
				updatedUpdaterId = linkedContainerAdapterId;
			}
			_processRegisterPendingElementWrites(updatedUpdaterId, request, response, mapping);
			output.append(updatedUpdaterId);
			output.append("]");
			out.write( output.toString() );
			out.flush();
			outForward = mapping.findForward("success");
        } catch(IOException e)	{
			smgr.getLog(this).log(Log.ERROR,"Unable to write refresh element information to writer.");
			// Unlike the check-and-register handler, a write failure here returns "failure"
			// explicitly.
			return mapping.findForward("failure");
        } finally {
			try {
				if (out != null) out.close();
			} catch (IOException ioe) {
				smgr.getLog(this).log(Log.ERROR,"Unable to close writer");
			}
		}
		return outForward;
    }			
	
	/*
	 * Register the pending view element writes of the adapter identified by
	 * the adapterId parameter
	 */
	private ActionForward _processRegisterPendingElementWrites(
            String adapterId, 
            HttpServletRequest request, 
            HttpServletResponse response, 
            ActionMapping mapping)
    throws 	RendererException 
    {
		ActionForward outForward = null;
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);		
		WebReportInterface wrInterface = OpenReportManager.getCurrentOpenReport(smgr).getWebReport();				
		VisualAdapterInterface adapter = wrInterface.getAdapterById(adapterId);
		CitationAdapterUtils.registerPendingViewElementWrites(adapter, wrInterface);
		outForward = mapping.findForward("success");
		return outForward;
    }			

	private boolean _isControllerDelegateCommand(String command) {
		return COMMAND_CONTROLLER_DELEGATE.equals(command);
	}
	
    protected void postCommandExecution
		(int cmdStatus, ActionErrors errors, HttpServletRequest request)
	{
		Log logger = SessionScopeManager.getLog(request, this);
		logger.log(Log.DEBUG, "Executing postCommandExecution() method.");
		// Any failed command adds the global "error.reportNavigation.txt" message.
		if (CMD_STATUS_FAILURE == cmdStatus) {
			errors.add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("error.reportNavigation.txt"));
		}
	}
	
	/**
	 * Installs the default action paths, including a post-commit forward of "drawReport". Callers
	 * that need another post-commit target must set it after this call, or it is overwritten.
	 */
	private static void _dispatchToPromptProcessorCore
		(PromptProcessor promptProcessor, ActionMapping mapping)
	throws Exception
	{
		preparePromptProcessorActionPaths(promptProcessor, mapping);
		promptProcessor.preparePromptValuesForDisplay();
		promptProcessor.resetRenderingAgent();
	}
	
	/**
	 * Dispatches to the specified PromptProcessor for processing of a
	 * refresh data command.
	 * 
	 * @param promptProcessor The PromptProcessor to use
	 * @param mapping The ActionMapping of the current request.
	 * @param request The current request.
	 * @return {@link org.apache.struts.action.ActionForward ActionForward}
	 * @throws Exception
	 */
	private static ActionForward _dispatchToRefreshDataPromptProcessor
		(PromptProcessor promptProcessor, ActionMapping mapping,  
		 HttpServletRequest request) 
	throws Exception
	{
		_dispatchToPromptProcessorCore(promptProcessor, mapping);
		// After prompts are committed, the refresh runs again through the bypass link. That second
		// pass skips the prompt dispatch and goes straight to refreshData, so the prompts are not
		// shown a second time.
		String path = createRefreshReportDataLink(false);
		ActionForward postCommitForward = ServletUtils.makeActionForward(path);
		promptProcessor.setPostCommitAction(postCommitForward);
		// Stored in the session under "activePromptProcessor" so later prompt-page requests can
		// reach the same processor.
		request.getSession().setAttribute("activePromptProcessor", promptProcessor);
		return promptProcessor.getDrawPromptsAction();
	}
	
	/**
	 * Dispatches to the specified PromptProcessor for processing of a
	 * switch report section command (using the
	 * gotoReportSection.do action).
	 * 
	 * @param promptProcessor The PromptProcessor to use
	 * @param sectionNumber The section number being switched to.
	 * @param mapping The ActionMapping of the current request.
	 * @param request The current request.
	 * @return {@link org.apache.struts.action.ActionForward ActionForward}
	 * @throws Exception
	 */
	private static ActionForward _dispatchToSwitchSectionPromptProcessor
		(PromptProcessor promptProcessor, int sectionNumber, 
		 ActionMapping mapping, HttpServletRequest request)
	throws Exception
	{
		// Set after dispatchToPromptProcessor, because that call resets the post-commit action to
		// "drawReport".
		ActionForward promptDispatchForward = 
			dispatchToPromptProcessor(promptProcessor, mapping, request);
        String path = createGotoViewerSectionLink(sectionNumber);
        ActionForward postCommitForward = ServletUtils.makeActionForward(path);
		promptProcessor.setPostCommitAction(postCommitForward);
		return promptDispatchForward;
	}

	static ActionForward dispatchToPromptProcessor
		(PromptProcessor promptProcessor, ActionMapping mapping,
		 HttpServletRequest request)
	throws Exception
	{
		_dispatchToPromptProcessorCore(promptProcessor, mapping);
		request.getSession().setAttribute("activePromptProcessor", promptProcessor);
		return promptProcessor.getDrawPromptsAction();
	}

	private static void preparePromptProcessorActionPaths
		(PromptProcessor promptProcessor, ActionMapping mapping)
	{
		promptProcessor.setDefaultPromptPageAction(
		   new ActionForward("/rvPromptControl.do"));
		promptProcessor.setDrawPromptsAction
					   (mapping.findForward("displayReportPrompts"));
		promptProcessor.setOnCommitAction(
		   new ActionForward("/rvPromptsCommit.do"));		
		promptProcessor.setPostCommitAction(mapping.findForward("drawReport"));		
		promptProcessor.setOnResetToDefaultsAction(
		   new ActionForward("/rvPromptsResetDefaults.do"));		
	}

	/**
	 * Handler for rendering a single view element and writing it to the
	 * response.
	 */
	private ActionForward _processDrawElementCommand(
				OpenReport openReport, 
				HttpServletRequest request,
				HttpServletResponse response,
				ActionMapping mapping) 
	{
		ActionForward outForward = null;
		Log log = SessionScopeManager.getSessionScopeManager(request).getLog(this);
		// store the requested elementID
		String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM); 
 
		Writer out;
		try{
			BeanValidator.validateGeneralStringContent(elementID);
			out = null;
		} catch (BeanValidator.BeanValidatorXSSException e1) {
			// This escapes doPerform's XSS catch and is caught there as a generic Exception. The
			// draw request is then recorded as a failed command, and getActionForward chooses the
			// forward.
			throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
		}
		
		try {
			response.setCharacterEncoding("UTF-8");
			response.setContentType("text/html; charset=UTF-8");
			out = response.getWriter();
        } catch(IOException e) {
			log.log(Log.ERROR,"Cannot obtain writer from response.");
			return mapping.findForward("failure");
        }

		log.log(Log.INFO,"Begin rendering single element:"+elementID);
		try {

			WebReportInterface webReport = openReport.getWebReport();
			WRSReportHintsInterface hints = webReport.getReportHints();
			// The hints get the current request before the editor sync and the render that may
			// read them.
			hints.setRequest(request);
			openReport.synchronizeWithEditor(); // do full sync
			String allowIncludes = request.getParameter(ALLOW_ELEMENT_INCLUDES);
			// Only the parameter's absence turns JavaScript include handling off for this request.
			// Any value, even an empty one, leaves it unchanged.
			if (null == allowIncludes) {
				JavaScriptIncludeHandler.setEnabled(false, request);
			}
			// Store the element ID/adapterID as a request attribute.
			request.setAttribute(DRAW_ELEMENT_ID_PARM, elementID);
			
			try{
				BeanValidator.validateGeneralStringContent(elementID);
			} catch (BeanValidator.BeanValidatorXSSException e1) {
				throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
			}
			
			CachingIOStream streamedElement = webReport.renderViewElement(elementID);
			
			CommonUtils.copy(streamedElement.getReader(), out);
			
			out.flush();
			log.log(Log.INFO,"Success in render of single element:"+elementID);
			outForward = mapping.findForward("success");
		} catch (Exception e) {
			log.log(Log.ERROR,"Failure to render single element:"+elementID);
			// if a renderer exception, then set the appropriate request attribute
			if (e instanceof RendererException) {
				RendererException re = (RendererException) e;
				// Reason codes 15, 16 and 18 each set their own request attribute before the
				// failure-page forward. Any other code sets none.
				if (re.getReasonCode() == RendererException.MISSING_CREDENTIAL) {
					request.setAttribute(MISSING_CREDENTIAL, "missing_credential");	
				} else if (re.getReasonCode() == RendererException.MAX_TUPLES_EXCEEDED) {
					request.setAttribute(MAX_TUPLES_EXCEEDED, "MaxTuplesExceeded");
				} else if (re.getReasonCode() == RendererException.OLAP_EXECUTION_ERROR) {
					request.setAttribute(OLAP_EXECUTION_ERROR, "OlapExecutionError");
				}
			}
			outForward = sendToElementRenderFailurePage(e, mapping, request, elementID);
		} 

		return outForward;
	}

	/**
	 * Handler for retrieving the style block for the current page.
	 * 
	 * This method generates the style block and writes it directly to the
	 * response. It is typically invoked via Ajax.
	 */
	private ActionForward _processStyleUpdate(OpenReport openReport, 
											  HttpServletRequest request,
											  HttpServletResponse response,
											  ActionMapping mapping) 
	{
		ActionForward outForward = null;

		try {
			response.setCharacterEncoding("UTF-8");
			PrintWriter responseWriter = response.getWriter();
 
			// synchronize the model objects with those used by the renderer
			openReport.synchronizeWithEditor();

			// now write the style
			openReport.writeStyleForCurrentPage(responseWriter);

			responseWriter.flush();

			SessionScopeManager.getLog(request, this).log(Log.INFO,"Success in render of style block");

			outForward = mapping.findForward("success");
		} catch (Exception e) {
			SessionScopeManager.getLog(request, this).log(Log.ERROR,"Failure to render of style block");
			outForward = sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}

		return outForward;
	}
	
	/**
	 *	Handler for user style change
	 * 
	 */
	private ActionForward _processStyleChange(OpenReport openReport, 
											  HttpServletRequest request,
											  ActionMapping mapping)
	{
		ActionForward outForward = mapping.findForward("success");

		try {
			SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
			// determine if we are in report editor mode
			int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
			// A session mode of 0 is treated as build mode. There the style change returns to the
			// builder instead of the "success" forward.
			boolean inBuildMode = ((openReport != null) && (OpenReport.REPORT_SESSION_MODE_BUILDER == reportSessionMode));
 
			if ( openReport != null ) {
			
				// get the citation report
				CitationReport citationReport = openReport.getCitationReport();

				// get the WRS ReportStyleManager
				ReportStyleManager styleManager = citationReport.getStyleManager();

				// store the style ID
				String newStyleID = request.getParameter(STYLE_ID);
		
				// if style ID is not null, set it
				if ( newStyleID != null) {
					styleManager.setStyleSchemeIdentifier(newStyleID);					
				}

			}
		
			SessionScopeManager.getLog(request, this).log(Log.INFO,"Success in render of style block");

			if ( !inBuildMode ) {
				return outForward;
			} else {
				return mapping.findForward("backToBuilder");
			}
		} catch (Exception e) {
			SessionScopeManager.getLog(request, this).log(Log.ERROR,"Failure to render of style block");
			outForward = sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
			return outForward;
		}			 
			
	}
	
	/**
	 *	Handler for user graph skin change
	 * 
	 */
	private ActionForward _processGraphSkinChange(OpenReport openReport, 
											  HttpServletRequest request,
											  ActionMapping mapping) 
	{
		ActionForward outForward = mapping.findForward("success");
		
		try {
			SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
			// determine if we are in report editor mode
			int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
			boolean inBuildMode = ((openReport != null) && (OpenReport.REPORT_SESSION_MODE_BUILDER == reportSessionMode));
		
			if ( openReport != null ) {
			
				// get the citation report
				CitationReport citationReport = openReport.getCitationReport();
		
				String newSkinID = request.getParameter(GRAPH_SKIN_ID);
		
				if ( newSkinID != null) {
					// A non-numeric skin id throws NumberFormatException, which leads to the error
					// page. setSkin's result tells the graph hints whether properties must be
					// redone.
					boolean needToRedoProperties = citationReport.setSkin( Integer.parseInt(newSkinID) );
				 	CitationReport.sendStyleChangeHintsToAllGraphs(citationReport, needToRedoProperties);	
				}
			
			}
			
			if ( !inBuildMode ) {
				return outForward;
			} else {
				return mapping.findForward("backToBuilder");
			}
		
		} catch (Exception e) {
			outForward = sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
			return outForward;
		}
	}	

	/**
	 *	Handler for user applied filters display toggle change
	 * 
	 */
	private ActionForward _processToggleAppliedFiltersDisplay
		(OpenReport openReport, HttpServletRequest request, ActionMapping mapping)
	{
		try
		{
			// get the WRS ReportStyleManager
			CitationReport citationReport = openReport.getCitationReport();
			ReportStyleManager styleManager = citationReport.getStyleManager();
			// Presence is the only switch. Any value, including "false", turns the applied filters
			// on.
			boolean appliedFiltersOn = (request.getParameter(APPLIED_FILTERS) != null);
			styleManager.setFilterInfoVisibleForViewElements(appliedFiltersOn);
			
			SessionScopeManager.getLog(request, this).log(Log.INFO,"Success in applied filter request");
			return mapping.findForward("success");
		}
		catch (Exception e)
		{
			SessionScopeManager.getLog(request, this).log(Log.ERROR,"Failure in applied filter request");
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}
	}
	
	/**
	 *	Handler for the refresh report data command
	 *  @param displayPromptsIfPrompted - If the report is prompted
	 *		   and "false" is passed in, the prompts are not displayed
	 *		   before the data is refreshed.
	 */
	private ActionForward _processRefreshReportDataCommand
				(OpenReport openReport,
				 HttpServletRequest request,
				 boolean displayPromptsIfPrompted,
				 ActionMapping mapping,
				 ActionErrors errors) 
	{
		ActionForward outForward = null;

		try {
			
			// A batch report is taken live before prompts or data refresh are considered. If that
			// fails, the batch handler's forward is returned and nothing is refreshed.
			if (openReport.isBatch()) {
				
				try {
					String repairParmValue = request.getParameter
						(_REFRESH_DATA_PARM_BATCH_REPAIR_OK);
					// Only the presence of batRepOK counts. Any value, even an empty one,
					// authorizes the repair.
					boolean isBatchRepairAuthorized = (repairParmValue != null);				
					
					OpenReportManager openReportMgr = 
						OpenReportManager.getOpenReportManager
							(SessionScopeManager.getSessionScopeManager(request));
					openReportMgr.takeBatchReportLive(openReport, isBatchRepairAuthorized);					
				} catch (ORMException exc) {
					return _batchReportRefreshExceptionHandler.processOpenException
						(exc, openReport.getUrl(), openReport, request, mapping, errors);
				}
			}

			if (displayPromptsIfPrompted) {
				
				// The prompt processor is reset before hasDisplayablePrompt is checked, so the
				// check sees the report's current prompt state.
				openReport.resetPromptProcessor();
				PromptProcessor promptProcessor = openReport.getPromptProcessor();
				
				// Dispatch to allow prompt processing if report has displayable prompt.
				if (promptProcessor.hasDisplayablePrompt()) {
					ActionForward promptDispatchForward = 
						_dispatchToRefreshDataPromptProcessor(promptProcessor, mapping, request);
					return promptDispatchForward;
				}
			}
	
			// Data is refreshed before page contents are generated, so the page is built from the
			// new data.
			openReport.refreshData();
			openReport.generatePageContents(request);

			// A cancelled page turns into the abort sentinel, and doPerform writes no response.
			if (isPageCancelled(openReport)) {
				outForward = _ABORT_RESPONSE_FORWARD;
			}
			
		} catch (RendererException rExc) {
			outForward = sendToErrorPage(rExc, null, mapping, request);
		} catch (Exception exc) {
			outForward = sendToErrorPage(exc, null, mapping, request);
		} 

		return outForward;
	}

	/**
	 *	Handler for user TOC navigation actions
	 * 
	 */
	private ActionForward _processTOCReportCommand(
				OpenReport openReport, 
				DisplayPageFormBean tocNavForm,
				HttpServletRequest request,
				ActionMapping mapping) 
	{
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		WebReportInterface webReportInterface = openReport.getWebReport();

		ActionForward outForward = null;
		int pageNumber = 0;
		
		// then attempt to parse the page number requested
		try {
			// A non-numeric page number, a negative one, or an out-of-range page from goToPage
			// yields a null forward. doPerform then resolves it through getActionForward as a
			// success.
			pageNumber = Integer.parseInt(tocNavForm.getPageNumber());

			if (pageNumber < 0) {
				return outForward;
			}

			webReportInterface.goToPage(pageNumber);
			openReport.generatePageContents(request);
			// Marked after page contents are generated for the new page.
			openReport.getCitationReport().setGroupBreakChange();

			if (isPageCancelled(openReport)) {
				outForward = _ABORT_RESPONSE_FORWARD;
			}
		} catch (NumberFormatException nfe) {
			smgr.getLog(this).log(Log.WARN,nfe);
		} catch (IndexOutOfBoundsException iobExc) {
			smgr.getLog(this).log(Log.WARN,iobExc);
		} catch (Exception rExc) {
			outForward = sendToErrorPage(rExc, null, mapping, request);
		}

		return outForward;
	}

	/**
	 *	Handler for user go to section action and from the TOC
	 * 
	 */
	private ActionForward _processGotoSectionCommand(
				OpenReport openReport, 
				DisplayPageFormBean tocNavForm,
				HttpServletRequest request,
				ActionMapping mapping) 
	{
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		WebReportInterface webReportInterface = openReport.getWebReport();

		ActionForward outForward = null;
		int sectionNumber = 0;
		
		// then attempt to parse the section number requested
		try {
			sectionNumber = Integer.parseInt(tocNavForm.getSectionNumber());

			// Negative sections are ignored, like negative page numbers.
			if ( sectionNumber < 0 ) {
				return outForward;
			}

			// If prompts haven't been processed on this section (we have
			// not entered into it yet in this report session), then dispatch
			// to the prompt processor in case there is a displayable prompt
			// in the section.
			if ( !webReportInterface.promptsHaveBeenProcessedOnSection(sectionNumber) ) {
				openReport.resetPromptProcessor(sectionNumber);
				PromptProcessor promptProcessor = openReport.getPromptProcessor();
				if (promptProcessor.hasDisplayablePrompt()) {
					// The current section is set before dispatching to prompts, so the prompt page
					// works against the target section. goToCurrentPageOfSection is skipped until
					// after the commit.
					openReport.setCurrentSection(sectionNumber);
					return _dispatchToSwitchSectionPromptProcessor
							(promptProcessor, sectionNumber, mapping, request);					
				}
			}

			webReportInterface.goToCurrentPageOfSection(sectionNumber);

			openReport.generatePageContents(request);
			if ( isPageCancelled(openReport) ) {
				outForward = _ABORT_RESPONSE_FORWARD;
			}
		} catch (NumberFormatException nfe) {
			smgr.getLog(this).log(Log.WARN,nfe);
		} catch (IndexOutOfBoundsException iobExc) {
			smgr.getLog(this).log(Log.WARN,iobExc);
		}catch (Exception rExc) {
			outForward = sendToErrorPage(rExc, getServlet().getServletContext(), mapping, request);
		}

		return outForward;
	}
	
	/**
	 * A report with no page contents yet is never treated as cancelled.
	 */
	static boolean isPageCancelled(OpenReport report) {
		PageContentsInterface pageContents = report.getPageContents();
		if (pageContents == null) {
			return false;
		} else {
			int pageExecutionStatus = pageContents.getPageExecutionStatus();
			// status 3 marks a cancelled page
			return (3 == pageExecutionStatus);			
		}
	}

	/**
	 *	Handler for user redraw report action
	 * 
	 */
	private ActionForward _processRedrawReportCommand(
				OpenReport openReport, 
				HttpServletRequest request,
				ActionMapping mapping) {

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ActionForward outForward = null;

		// Attempt to generate new page contents
		try {
			openReport.generatePageContents(request);

			if (isPageCancelled(openReport)) {
				outForward = _ABORT_RESPONSE_FORWARD;
			} else {
				// Set the session mode to being "in viewer"
				OpenReportManager.getOpenReportManager(smgr).setReportSessionModeToViewer();
			}
		} catch (Exception exc) {
			outForward = sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
		}

		return outForward;
	}
	
	/**
	 *	Handler for user show empty data toggle change
	 * 
	 */
	private ActionForward _processShowEmptyDataCommand(
				OpenReport openReport, 
				HttpServletRequest request,
				ActionMapping mapping) 
	{
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// The builder forward is kept only in session mode 0. Outside that mode the "success"
		// forward is used.
		ActionForward outForward = mapping.findForward("backToBuilder");

		try {
			// Presence of the parameter shows empty data, whatever its value. Absence excludes
			// empty data from the current section.
			boolean showEmptyData = request.getParameter(SHOW_EMPTY_DATA) != null;
			
			CitationSection section = openReport.getCurrentCitationSection();
			section.excludeEmptyData(!showEmptyData);
		} catch (Exception exc) {
			return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
		}
		
		int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
		boolean bIsEditReport = ((openReport != null) && (OpenReport.REPORT_SESSION_MODE_BUILDER == reportSessionMode));
		if ( !bIsEditReport ) {
			outForward = mapping.findForward("success");
		}

		return outForward;
	}
	
	/*
	 * Handler to check if the current section should warn the user, when they try to toggle page breaks,
	 * that a switch to synchronized mode will occur
	 */
	private ActionForward _processCheckForSynchronizeWarningCommand(
				OpenReport openReport,
				HttpServletResponse response,
				ActionMapping mapping) 
	{
		ActionForward outForward = mapping.findForward("success");
		try {
			CitationSection section = openReport.getCurrentCitationSection();				
			boolean warnUser = section.needSwitchToSyncedWarning();
			response.setContentType( "text/plain;charset=UTF-8" );
			PrintWriter responseWriter = response.getWriter();
			try {
				if ( warnUser ) {
					// The reply is a parenthesized object literal, for example ({wrsWarnUser:
					// "wrsShowWarn"}). The parentheses let a client evaluate it as an expression.
					responseWriter.write( "({wrsWarnUser: \"wrsShowWarn\"})" );
				} else {
					responseWriter.write( "({wrsWarnUser: \"wrsDoNotShowWarn\"})" );					
				}
				responseWriter.flush();
			} finally 
			{
				if (responseWriter != null) responseWriter.close();
			}	
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}				

		return outForward;
	}

	/*
	 * Handler to check if the current section should warn the user, when they try to toggle page breaks,
	 * that the current group section will be instructed to operate in independent mode.
	 */
	private ActionForward _processCheckForIndependantWarningCommand(
				OpenReport openReport, 
				HttpServletResponse response,
				ActionMapping mapping) 
	{
		ActionForward outForward = mapping.findForward("success");

		try {
			CitationSection section = openReport.getCurrentCitationSection();				
			boolean warnUser = section.needSwitchToIndependentWarning();
			response.setContentType( "text/plain;charset=UTF-8" );
			PrintWriter responseWriter = response.getWriter();
			try {
				if ( warnUser ) {
					responseWriter.write( "({wrsWarnUser: \"wrsShowWarn\"})" );
				} else {
					responseWriter.write( "({wrsWarnUser: \"wrsDoNotShowWarn\"})" );					
				}
				responseWriter.flush();
			} finally 
			{
				if (responseWriter != null) responseWriter.close();
			}	
		} catch (Exception e) {
		}				

		return outForward;
	}
	
	private ActionForward _setRenderingFinished(OpenReport openReport,
												HttpServletRequest request,
												ActionMapping mapping) {
		ActionForward outForward = mapping.findForward("success");

		
		try {
			SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
			MultiRequestPageTracker tracker = MultiRequestPageTracker.findMultiRequestPageTracker(smgr);
			// Tells the session's multi-request tracker that the client has finished rendering the
			// page.
			tracker.clientFinished();
		} catch (Exception e) {
		}

		return outForward;
	}
	
	/**
	 * Resolution order: on success, a POST_COMMAND_EXECUTION_FORWARD_PATH attribute comes first,
	 * then "success"; on failure, "failure". If neither forward exists, a recorded Throwable leads
	 * to the error page, then a non-blank input path is tried, then null is returned.
	 */
	protected ActionForward getActionForward
		(int cmdStatus,
		 ReportControlInterface rc,
		 ActionMapping mapping, HttpServletRequest request,
		 HttpServletResponse response) 
	{
		boolean cmdSuccess = (cmdStatus == CMD_STATUS_SUCCESS);
		ActionForward outFwd = null;

		// Evaluate the "Positive" path for an affirmative response to a
		// successful report command
		if (cmdSuccess) {
			// Only ActionForward or String values are honoured. An attribute of any other type
			// falls through to "success".
			Object pcFwd = request.getAttribute(POST_COMMAND_EXECUTION_FORWARD_PATH);
			if (pcFwd instanceof ActionForward) {
				outFwd = (ActionForward) pcFwd;
			} else if (pcFwd instanceof String) {
				outFwd = ServletUtils.makeActionForward((String) pcFwd);
			} else {
				outFwd = mapping.findForward("success");
			}
		}
		// The following is to accommodate the negative response case when
		// a report command does not complete.
		else {
			outFwd = mapping.findForward("failure");
		}

		// final fallback case - send to the error page or input page if no
        // forward was found.
		if (outFwd == null) {
			if (!cmdSuccess) {
				// If an exception was recorded for the command, send to the error page
				Object cmdExc = request.getAttribute(CMD_EXCEPTION_KEY);
				// Only failed commands reach the error page through a recorded exception.
				// Successful ones go straight to the input path.
				if (cmdExc instanceof Throwable) { 
					return sendToErrorPage(cmdExc, null, mapping, request);
				}
			}
			
			String inputPath = mapping.getInput();
			if (!CommonUtils.isEmptyOrWhiteSpace(inputPath)) {
				return ServletUtils.makeActionForward(inputPath);
			}
		}
		
		return outFwd;
	}
	
	private static class BatchReportRefreshExceptionHandler
		extends DefaultOpenReportExceptionHandler
	{		
		/**
		 * After a failed refresh, an open report goes back to "drawReport". A missing or closed
		 * report goes to "welcome".
		 */
		@Override
		protected ActionForward getBaseLocation
			(OpenReport report, HttpServletRequest request,
			 ActionMapping mapping, ActionErrors errors)
		{
			if (report != null && !report.isClosed()) {
				return mapping.findForward("drawReport");
			} else {
				return mapping.findForward("welcome");
			}
		}
		
		/**
		 * A deferred repair request always carries batRepOK=true. When it is replayed,
		 * _processRefreshReportDataCommand treats the repair as authorized. The parameter map is
		 * created when absent, so the flag is never lost.
		 */
		@Override
		protected RequestMemento prepareRepairConfirmedLocation
			(HttpServletRequest request)
		{
			RequestMemento rval = super.prepareRepairConfirmedLocation(request);
			Map deferredParms = rval.getParameterMap();
			
			if (deferredParms == null) {
				deferredParms = new HashMap();
				rval.setParameterMap(deferredParms);
			}
			deferredParms.put(_REFRESH_DATA_PARM_BATCH_REPAIR_OK, "true");
			
			return rval;
		}		
	}
}

package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Quick report data source dialog. It keeps the chosen location in a session-scoped form and opens
 * the report at that location when the dialog closes.
 */
@Controller
public class QuickReportSelectDataSourceDialogController extends CitationDialogController
{

	@RequestMapping("/quickReportSelectDataSource.rest")
	public ModelAndView quickReportSelectDataSource(@SessionAttribute(required=false, name="changeDataSourcePropertiesForm") ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The form stored by openDialog under the mapping name comes back here through this
		// session attribute name, so the two names must agree.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/quickReportSelectDataSource");
		// this calls the supermethod stub which calls the overridden methods
		return super.processRest(mapping, changeDataSourcePropertiesForm, request, response);
	}

	/**
	 * Handles a request while the dialog is open. If the repository root folder
	 * has changed, the dialog is refreshed for the new root; otherwise the data
	 * source tree handles the request itself.
	 * 
	 * @return the forward for the refreshed dialog, or null when the tree view
	 * has written the response.
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		final ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean) form;

		/*
		 * Check first to see if the repository root metadata folder has been changed
		 * by inspecting the view component tree, then select to update and refresh the
		 * resource tree accordingly when needed.
		 */
		String newRepositoryRootKey = null;
		// A validation failure only adds a global message and leaves the key null, so the request
		// falls through to the tree view.
		try {
			newRepositoryRootKey = changeDataSourcePropertiesForm.switchToNewRepositoryRootKeyIfChanged();
		} catch(BeanValidator.BeanValidatorXSSException e) {
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
		}

		// A non-null key means the root folder changed. The dialog is rebuilt for the new root,
		// and the tree does not handle this request.
		if(null != newRepositoryRootKey) {
			return updateRepositoryRootDialog(mapping, changeDataSourcePropertiesForm, request, newRepositoryRootKey);
		}

		// The form lives in the session, so concurrent requests from one session would otherwise
		// drive the same tree at once.
		synchronized(changeDataSourcePropertiesForm) {
			final TreeView dataSourceTree = changeDataSourcePropertiesForm.getDataSourceSelectionTree();
			// The tree view writes the response itself, which is why null is returned below.
			TreeView.servletInvocationMethod(request, response, dataSourceTree);
		}
		return null;
	}

	/**
	 * Called at close of dialog; opens the report at the selected data source location.
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean) form;
		String reportUrlStr = changeDataSourcePropertiesForm.getDataSourceLocation();

		CitationUrl reportUrl = null;
		try {
			// An unparsable location ends the dialog with a failure result before any open is
			// attempted.
			reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
		} catch(CitationRepositoryException exc) {
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
			return _processDialogCloseExit(request, mapping, errors);
		}

		// The report is opened without repair, and the remaining request flag is also false.
		boolean repairIfNeeded = false;

		OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
		try {
			ORMOpenURLRequest openRequest = new ORMOpenURLRequest(reportUrl, repairIfNeeded, false);
			openReportMgr.openReport(openRequest);
		} catch(ORMException exc) {
			ActionMessageObject msg = openReportMgr.toOpenReportMessageObject(exc, reportUrl, /* ignoreTypeErrorParam */true);
			// Open failures are reported as a message; the dialog still closes with RC_FAILURE.
			errors.add("action.GLOBAL_MESSAGE", msg);
		}
		return _processDialogCloseExit(request, mapping, errors);
	}

	/**
	 * Sets the result code from the collected errors, RC_SUCCESS only when none were added. Either
	 * way it forwards to the mapping's input view.
	 */
	private ModelAndView _processDialogCloseExit(HttpServletRequest request, ActionMappingEntity mapping, ActionErrorObjects errors) {
		if(errors.isEmpty()) {
			// success.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			// failure. an error has occurred.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		return new ModelAndView(mapping.getInputForward());
	}

	/**
	 * Called when a dialog is first presented to the user. The dialog and the
	 * ActionForm should be initialized during the processing of the openDialog
	 * method, for example, set the input field values based to the current
	 * content of the underlying domain model.
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		final HttpSession session = request.getSession();
		// The mapping parameter is the session key under which the data source client is stored.
		String dataSourceClientKey = mapping.getParameter();

		final DataSourceClientInterface dataSourceClient = (DataSourceClientInterface) session.getAttribute(dataSourceClientKey);
		ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = new ChangeDataSourcePropertiesFormBean();

		ActionMessageObject initError = null;
		try {
			// A validation failure only adds a message; initError stays null, so the form is still
			// stored and the dialog shown.
			initError = initialize(changeDataSourcePropertiesForm, dataSourceClient, request);
		} catch(BeanValidator.BeanValidatorXSSException e) {
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
		}

		// On an initialization error the form is not put in the session.
		if(initError != null) {
			return sendToErrorPage(initError, request.getSession().getServletContext(), mapping, request);
		}

		// Stored under the mapping name so later apply and close requests receive this form.
		session.setAttribute(mapping.getName(), changeDataSourcePropertiesForm);
		return new ModelAndView(mapping.getInputForward());
	}

	private ActionMessageObject initialize(ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm,
			DataSourceClientInterface dataSourceClient, HttpServletRequest request) throws BeanValidator.BeanValidatorXSSException {
		SessionScopeManager smgr = getSessionScopeManager(request);
		DataSourceAcquisitionModel dataSourceHelper = new DataSourceAcquisitionModel(smgr);
		// The form starts from the session's default data source URL.
		String infoMapUrl = dataSourceHelper.getDefaultDataSourceUrl();
		return ChangeDataSourcePropertiesDialogController.prepareForm(changeDataSourcePropertiesForm, infoMapUrl, smgr);
	}

	/**
	 * Moves the form to the new root folder and redisplays the dialog's input view.
	 */
	private ModelAndView updateRepositoryRootDialog(ActionMappingEntity mapping,
			ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, HttpServletRequest request, String folderUrlStr)
					throws IOException, ServletException {
		ModelAndView outForward = new ModelAndView(mapping.getInputForward());
		SessionScopeManager smgr = getSessionScopeManager(request);
		changeDataSourcePropertiesForm.processRootFolderSelectionChange(smgr, folderUrlStr);
		return outForward;
	}

}

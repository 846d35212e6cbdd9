/*
 * Builds and runs the exception highlighting dialog for one table element of the current report
 * section, as three Struts dialog steps. openDialog resolves the table, creates a selector with
 * its HTML panel, customizes the panel, and picks a model adapter by table kind. It then stores a
 * fresh form bean holding the selector in the session under the mapping name. applyDialog serves
 * the panel's remote scripting calls: it loads request parameters into the model, processes them
 * and writes JavaScript back. closeDialog commits the model and drops the session bean only on
 * success. Both later steps expect the form to carry the selector that openDialog set.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingListingAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingOLAPCrosstabAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROLAPAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROM2Adapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelector;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.ColorPicker;
import com.ralnoro.servlet.tbeans.html.FontPicker;
import com.ralnoro.servlet.tbeans.html.ImagePicker;
import com.ralnoro.servlet.tbeans.html.ListEditor;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.io.IOException;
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
 * Dialog action whose openDialog, applyDialog and closeDialog steps share one selector through the
 * session form bean.
 */
public class ExceptionHighlightingDialogAction extends CitationDialogAction
{

	/*
	 * @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#openDialog(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
	 *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, int)
	 */
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int elementIdx) throws IOException,
			ServletException
	{
		// remove session bean so that every request gets a fresh gui
		request.getSession().removeAttribute(mapping.getName());

		// Stays null if resolving the element fails, but that path returns to the error page
		// before the table is used.
		CitationTable table = null;
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
		// Set only in viewer mode; in builder mode it stays null, which later decides the OLAP
		// dataset.
		VisualAdapterInterface vAdapter = null;
		try
		{
			// In viewer mode the element is found through the adapter attached to the request, and
			// elementIdx is ignored; otherwise elementIdx indexes the section's visual elements.
			boolean mdMode = (OpenReport.REPORT_SESSION_MODE_VIEWER == OpenReportManager.getReportSessionMode(ssm));

			CitationSection section = openReport.getCurrentCitationSection();
			if (mdMode)
			{

				vAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
				// A null adapter or an element that is not a CitationTable throws here and is
				// routed to the error page below.
				table = (CitationTable) section.lookupReportElement(vAdapter.getViewElement());

			}
			else
			{
				table = (CitationTable) section.getVisualElement(elementIdx);
			}

		}
		catch (Exception e)
		{
			// Any failure while resolving the table ends the request here, before a selector is
			// built.
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}

		// create selector
		ExceptionHighlightingSelector eHSelector = new ExceptionHighlightingSelector();
		eHSelector.setRequest(request);
		eHSelector.setResponse(response);

		// customize selector html panel
		ExceptionHighlightingSelectorPanel panel = (ExceptionHighlightingSelectorPanel) eHSelector
				.getDataSelectorPanel();
		// Customization needs the resolved table because the color pickers take their defaults
		// from its cell style.
		customizeSelector(request, panel, table);
		// The panel's remote script responses are directed to this iframe name.
		panel.setIframeName("cwRemoteScriptingCallbackTarget");
		// With context path "/app" this yields
		// "/app/launchExceptionHighlighting.do?dialogCommand=applyDialog", so each panel callback
		// is handled by applyDialog.
		panel.setRemoteScriptURL(new StringBuffer(request.getContextPath()).append("/launchExceptionHighlighting.do?")
				.append("dialogCommand").append("=")
				.append("applyDialog").toString());

		panel.setFormName("builderExceptionHighlightingDialogForm");

		// create model
		ExceptionHighlightingROM2Adapter model = null;

		// crosstab table
		if (table.isCrosstab())
		{
			// Crosstabs get an OLAP or ROLAP adapter, and any other table gets the listing
			// adapter.
			if (table.isOLAP())
			{
				OLAPDataSetInterface olap = null;
				// The dataset is only available from an MDTableAdapter; in builder mode vAdapter
				// is null, so the OLAP adapter receives a null dataset.
				if (vAdapter instanceof MDTableAdapter)
				{
					olap = ((MDTableAdapter) vAdapter).getTableModelAdapter();

				}
				model = new ExceptionHighlightingOLAPCrosstabAdapter(table, ssm, olap);
			}
			else
			{
				model = new ExceptionHighlightingROLAPAdapter(table, ssm);
			}
		}
		else
		// listing table
		{
			model = new ExceptionHighlightingListingAdapter(table, ssm);
		}

		try
		{
			// The locale is set before initialize so initialization can use it.
			model.setLocale(ssm.getLocale());
			model.initialize();
		}
		catch (Exception e)
		{
			// An initialization failure sends the user to the error page and stores no session
			// bean.
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}

		// assign model to the selector and its panel
		eHSelector.setSelectorModel(model);
		// Selector and panel both hold the same model, so processing results and rendering read
		// one state.
		panel.setSelectorModel(model);

		// add selector to the form,required by selector jsp
		BuilderExceptionHighlightingDialogFormBean formBean = new BuilderExceptionHighlightingDialogFormBean();
		formBean.setSelector(eHSelector);
		log.log(Log.INFO, formBean);

		// set session bean
		request.getSession().setAttribute(mapping.getName(), formBean);
		// The bean is stored under the name removed at the start, so later apply and close
		// requests find this selector.
		return mapping.getInputForward();
	}

	/*
	 * @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#applyDialog(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
	 *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// setContentType must be the first call to the servlet response
		// before calling response.getWriter()
		String encoding = BaseUtil.getOutputCharacterEncoding(request);
		// Must run before getWriter, which the panel uses later to write its script output.
		response.setContentType("text/html; charset=" + encoding);

		Map results = null;

		// get the selector itself from the form
		ExceptionHighlightingSelector selector = ((BuilderExceptionHighlightingDialogFormBean) form)
				.getSelector();

		// get the selector's html panel
		ExceptionHighlightingSelectorInterface model = null;
		ExceptionHighlightingSelectorPanel panel = (ExceptionHighlightingSelectorPanel) selector
				.getDataSelectorPanel();

		// process the remote script/command

		// get model behind the selector
		model = (ExceptionHighlightingSelectorInterface) selector.getSelectorModel();

		// load remote script parms into selector bean
		BaseUtil.applySingleCommandAttributes(request, model.getPropertiesBean(), panel
				.getRemoteScriptParameterPrefix());

		// process
		results = model.process();

		// handle error
		if (results.get("EXCEPTION_OCCURRED") != null)
		{
			// The model reports failures by putting the exception into the result map under
			// "EXCEPTION_OCCURRED" instead of throwing, and that value is handed to the error
			// page.
			return sendToErrorPage(results.get("EXCEPTION_OCCURRED"), getServlet().getServletContext(),
					mapping, request);

		}

		// The panel updates itself from the process results before writing the script commands
		// that refresh the client GUI.
		panel.contentsChanged(results);

		// send client javascript to update gui
		panel.writeRemoteScriptCommands(response.getWriter());

		// No forward is returned because the response body has already been written.
		return (null);
	}

	/*
	 * @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#closeDialog(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
	 *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, int)
	 */
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int elementIdx) throws IOException,
			ServletException
	{
		// cast to form
		BuilderExceptionHighlightingDialogFormBean formBean = (BuilderExceptionHighlightingDialogFormBean) form;
		// The form must be the bean that openDialog stored, since its selector model is committed
		// below.
		log.log(Log.INFO, formBean);

		// commit the selected values
		Map results = ((ExceptionHighlightingSelectorInterface) formBean.getSelector().getSelectorModel())
				.commit();

		// handle errors, results could be null
		if (results != null && results.get("EXCEPTION_OCCURRED") != null)
		{
			// On failure the session bean is kept and an error message is added, so the dialog
			// state remains available.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"wrs.controller.action.report.exception.highlighting.process.close.dialog.failed.txt"));
			log.log(Log.ERROR, results.get("EXCEPTION_OCCURRED"));
		}
		else
		{
			// remove beans that are no longer necessary
			request.getSession().removeAttribute(mapping.getName());
			// A null result map from commit counts as success, and the result code becomes
			// RC_SUCCESS.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}

		return mapping.getInputForward();
	}

	/**
	 * Applies the WRS template, buttons, pickers and default colors to the selector panel.
	 * 
	 * @param request
	 * @param eHSPanel
	 * @param table
	 */
	protected void customizeSelector(HttpServletRequest request, ExceptionHighlightingSelectorPanel eHSPanel,
			CitationTable table)
	{
		// select WRS theme
		eHSPanel.setTemplateKey("wrs_Exception_Highlight_Table_Selector");

		// Used only to resolve theme image paths for the image picker.
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

		// make WRS specific modifications

		ListEditor ruleListEditor = (ListEditor) eHSPanel.getComponent("EHS_RULES_LIST_EDITOR");

		BaseButton addButton = ruleListEditor.getAddButton();
		// The default add button is swapped for a standalone CitationButton that keeps the same id
		// and label; the update and delete buttons below are handled the same way.
		ruleListEditor.setComponent("LISTEDITOR_ADD_BUTTON",
				CitationButton.createStandaloneButton(request, addButton.getId(), addButton.getLabel()));
		// This JavaScript call runs on the client after a rule is added.
		ruleListEditor.setPostAddTrigger("openRuleTabHelp();");

		BaseButton updateButton = ruleListEditor.getUpdateButton();
		ruleListEditor.setComponent("LISTEDITOR_UPDATE_BUTTON",
				CitationButton.createStandaloneButton(request, updateButton.getId(), updateButton.getLabel()));
		BaseButton deleteButton = ruleListEditor.getDeleteButton();
		ruleListEditor.setComponent("LISTEDITOR_DELETE_BUTTON",
				CitationButton.createStandaloneButton(request, deleteButton.getId(), deleteButton.getLabel()));

		// Unlike the list editor buttons, these replacements also keep the original onClick
		// handler.
		BaseButton selectLevelsButton = (Button) eHSPanel.getComponent("EHS_SELECT_LEVELS_BUTTON");
		eHSPanel.setComponent("EHS_SELECT_LEVELS_BUTTON", CitationButton.createStandaloneButton(request,
				selectLevelsButton.getId(), selectLevelsButton.getLabel(), selectLevelsButton.getOnClick()));

		BaseButton selectLevelsResetButton = (Button) eHSPanel
				.getComponent("EHS_SELECT_LEVELS_RESET_BUTTON");
		eHSPanel.setComponent("EHS_SELECT_LEVELS_RESET_BUTTON", CitationButton.createStandaloneButton(request,
				selectLevelsResetButton.getId(), selectLevelsResetButton.getLabel(),
				selectLevelsResetButton.getOnClick()));

		// FontPicker (Background and Foreground)

		FontPicker picker = (FontPicker) eHSPanel.getComponent("EHS_FONT_PICKER");
		// Automatic font choice is turned off, and the color pickers below hide their automatic
		// option, so a rule always carries explicit values.
		picker.getModel().setAutomaticFontChoice(false);

		// Background
		ColorPicker cp = (ColorPicker) picker.getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
		cp.setAutomaticVisible(false);
		// The picker's default background is the table's cell style background, obtained through
		// getCellStyle(false).
		String color = table.getCellStyle(false).getBgColor();
		cp.setDefaultColor(color);

		// foreground
		cp = (ColorPicker) picker.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
		cp.setAutomaticVisible(false);
		// The default foreground comes from the same cell style as the background default.
		color = table.getCellStyle(false).getFgColor();
		cp.setDefaultColor(color);

		// Individual Text FontPicker's{foreground}

		picker = (FontPicker) eHSPanel.getComponent("EHS_TEXT_FONT_PICKER");
		// The text font picker gets only a foreground default, which again comes from the table's
		// cell style.
		picker.getModel().setAutomaticFontChoice(false);
		// foreground
		cp = (ColorPicker) picker.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
		cp.setAutomaticVisible(false);
		color = table.getCellStyle(false).getFgColor();
		cp.setDefaultColor(color);

		// ImagePicker
		ImagePicker imagePicker = (ImagePicker) eHSPanel.getComponent("EHS_IMAGE_SELECTOR");
		// Both placeholder images, enabled and disabled, are resolved through the current theme
		// from the session scope manager.
		imagePicker.setImagePlaceholder(ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
				"wrs_image"));
		imagePicker.setImagePlaceholderDisabled(ThemeUtils.getImageFileNameAndSubFolders(
				sessionScopeManager, "wrs_image_disabled"));
	}

}

/*
 * Opens and closes a dialog that hosts an exception highlighting chart selector for a graph in the
 * current report section. openDialog finds the graph and builds the selector and its panel,
 * customizing the buttons, callback URL and form name. It chooses an OLAP or relational adapter as
 * the selector model, initializes it, and stores a new form bean holding the selector in the
 * session under the mapping name. closeDialog takes the selector back from that bean, rebuilds the
 * adapter's rules from the request parameters, then processes and commits. The commit's event map
 * decides between success and failure.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingOLAPGraphAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROM2Adapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingRelationalGraphAdapter;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelector;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class contains actions for the dialog 
 * that allows the user to invoke the Exception Highlighting Selector.
 */
@Controller
public class ExceptionHighlightingChartDialogController extends CitationDialogController {

    /**
     * The form bean is optional, so a missing session form reaches processRest as null.
     */
    @RequestMapping(value = { "/launchExceptionHighlightingChart.rest"})
    public ModelAndView launchExceptionHighlighting(
            @SessionAttribute(required = false, name = "builderExceptionHighlightingChartDialogForm")
            BuilderExceptionHighlightingChartDialogFormBean formBean, 
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        var mapping = MvcConfig.getActionMappingEntity("/launchExceptionHighlightingChart");
        return super.processRest(mapping, formBean, request, response);
    }

    /**
     * This handles operation that pops up exception highlighting chart dialog
     * @see CitationDialogController#openDialog
     */
    @Override
    public ModelAndView openDialog(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int index)
        throws IOException, ServletException
    {
        // Any earlier dialog form is discarded before the graph lookup, so an error exit leaves no
        // stale selector in the session.
        request.getSession().removeAttribute(mapping.getName());
        
        var smgr = SessionScopeManager.getSessionScopeManager(request);
        var openReport = OpenReportManager.getCurrentOpenReport(smgr);
         
        VisualAdapterInterface viewElementAdapter = null;
        
        CitationGraphElement graph = null;
        
        try {
        	// Mode 1 finds the graph through the adapter of the element the request acted on, and
        	// that adapter is kept for the OLAP branch below; other modes take the element at
        	// index, leaving viewElementAdapter null.
        	int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            // session mode 1 is view mode
            boolean isViewReportMode =  (1 == reportSessionMode);

            var currentSection = openReport.getCurrentCitationSection();
            
            if (isViewReportMode) {
            	viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                graph = (CitationGraphElement)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                graph = (CitationGraphElement)currentSection.getVisualElement(index);
            }
            
            
        } catch (Exception accessExc)
        {
            // Only the mode and graph lookups are guarded here; exceptions from building the
            // selector below are not caught by this method, apart from adapter initialization.
            return sendToErrorPage(accessExc,
                getServletContext(request),
                mapping,
                request);
        }
        
        
        // Request and response are set on the selector before its panel is fetched and configured.
        var ehSelector = new ExceptionHighlightingChartSelector();
        ehSelector.setRequest(request);
        ehSelector.setResponse(response);
        var ehSelectorPanel =
            (ExceptionHighlightingChartSelectorPanel)ehSelector.getDataSelectorPanel();
        
        // Customization runs before the iframe name, URL and form name are set, so those later
        // settings are applied to the customized panel.
        customizeSelector(request, ehSelectorPanel);
        ehSelectorPanel.setIframeName("cwRemoteScriptingCallbackTarget");
        // For example, with the context path "/app" this becomes
        // "/app/launchExceptionHighlightingChart.rest?dialogCommand=okDialog", which the handler
        // above receives.
        var rsURL = new StringBuffer(request.getContextPath());
        rsURL.append("/launchExceptionHighlightingChart.rest?");
        rsURL.append ("dialogCommand").append("=")
                        .append("okDialog");
        ehSelectorPanel.setRemoteScriptURL(rsURL.toString());
        // This name matches the session attribute read by the REST handler above.
        ehSelectorPanel.setFormName("builderExceptionHighlightingChartDialogForm");

        ExceptionHighlightingROM2Adapter adapter;
        // For OLAP graphs, the data set comes from the view adapter only when that adapter is an
        // OLAPGraphAdapter; otherwise, including every non-view-mode open, null is passed.
        if (graph.isOLAP()) {
            OLAPDataSetInterface odsi = null;
            if (viewElementAdapter instanceof OLAPGraphAdapter) {
                var graphAdapter = (OLAPGraphAdapter)viewElementAdapter;
                odsi = graphAdapter.getGraphModelAdapter();
            }
            
            adapter = new ExceptionHighlightingOLAPGraphAdapter(graph, smgr, odsi);
        } else {
            adapter = new ExceptionHighlightingRelationalGraphAdapter(graph, smgr);
        }
        
        try
        {
            // If initialization fails, the error page is shown and no form is stored, because the
            // old one was already removed.
            adapter.initialize();
        }
        catch (Exception adapterInitExc)
        {
        	return sendToErrorPage(adapterInitExc,
                    getServletContext(request),
                    mapping,
                    request);
        }
        // The same adapter becomes the model of both the selector and its panel; closeDialog reads
        // it back from the selector.
        ehSelector.setSelectorModel(adapter);
        ehSelectorPanel.setSelectorModel(adapter);
        
        var dialogForm = new BuilderExceptionHighlightingChartDialogFormBean();
        dialogForm.setSelector(ehSelector);
                
        logger.log(Log.INFO,dialogForm);
        // Storing the bean under the mapping name lets the REST handler hand the same selector to
        // closeDialog on the next request.
        request.getSession().setAttribute(mapping.getName(), dialogForm);
        return new ModelAndView(mapping.getInputForward());
    }
    
    /**
     * Applying is not supported by this dialog; nothing is done.
     * @see CitationDialogController#applyDialog
     */
    @Override
    public ModelAndView applyDialog(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        return null;
    }    
    
    /**
     * This handles operation that closes the exception highlighting chart dialog
     * @see CitationDialogController#closeDialog
     */
    @Override
    public ModelAndView closeDialog(
        ActionMappingEntity  mapping,
        ActionFormObject     form,
        ActionErrorObjects   errors,
        Log                  logger,
        HttpServletRequest   request,
        HttpServletResponse  response,
        int modelIndex)
        throws IOException, ServletException
    {
        // get latest, inbound edit changes into model
        var builderExceptionHighlightingDialogForm =
            (BuilderExceptionHighlightingChartDialogFormBean)form;
        logger.log(Log.INFO,builderExceptionHighlightingDialogForm);
        
        var ehSelector =
            builderExceptionHighlightingDialogForm.getSelector();
        var ehSelectorPanel = (ExceptionHighlightingChartSelectorPanel)
            ehSelector.getDataSelectorPanel();
        // The model is the adapter set in openDialog, reached here through the exception
        // highlighting selector interface.
        var ehAdapter =
            (ExceptionHighlightingSelectorInterface)ehSelector.getSelectorModel();
        //clear up staled data
        ehAdapter.getRules().clear();
        // The rules were cleared just before, so after this call they come only from the request
        // parameters that carry the panel's prefix.
        BaseUtil.applySingleCommandAttributes(request, ehAdapter.getPropertiesBean(), ehSelectorPanel.getParameterPrefix());
        // process must run before commit, which returns an event map describing the outcome.
        ehAdapter.process();
        var eventInfo = ehAdapter.commit();
        
        // Failure is recognized only by an "EXCEPTION_OCCURRED" entry; a null map or a map without
        // that key counts as success. On failure the form stays in the session and a global
        // message is added.
        if((eventInfo != null) && (eventInfo.get("EXCEPTION_OCCURRED")!=null)) {
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        	errors.add("action.GLOBAL_MESSAGE",
                    new ActionMessageObject("wrs.controller.action.report.exception.highlighting.process.close.dialog.failed.txt"));
        	logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
        } else {
        	request.getSession().removeAttribute(mapping.getName());
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }
        
        return new ModelAndView(mapping.getInputForward());
      
    }

    /**
     * Swaps three selector buttons for standalone Citation buttons that keep each original id,
     * label and click handler, then restyles the apply-to radio labels if that radio exists; being
     * protected, a subclass can override it.
     */
    protected void customizeSelector(HttpServletRequest request, ExceptionHighlightingChartSelectorPanel panel){
        panel.setTemplateKey("wrs_Exception_Highlight_Chart_Selector");
        
        //replace the clear button
        final var clearButton = (BaseButton)panel.getComponent("EHS_CLEAR_RULE_BUTTON");
		// The clear button's click handler is copied with a separate setOnClick call; the two
		// buttons below pass theirs to the factory method.
		final var citationClearButton = CitationButton.createStandaloneButton(request,clearButton.getId(),clearButton.getLabel());
		citationClearButton.setOnClick(clearButton.getOnClick());
		panel.setComponent("EHS_CLEAR_RULE_BUTTON", citationClearButton);
		
		//replace the select levels button
        final var selectLevelsButton = (Button)panel.getComponent("EHS_SELECT_LEVELS_BUTTON");
        panel.setComponent("EHS_SELECT_LEVELS_BUTTON", CitationButton.createStandaloneButton(request,selectLevelsButton.getId(),selectLevelsButton.getLabel(),selectLevelsButton.getOnClick()));

        //replace the select levels reset button
        final var resetLevelsButton = (Button)panel.getComponent("EHS_SELECT_LEVELS_RESET_BUTTON");
        panel.setComponent("EHS_SELECT_LEVELS_RESET_BUTTON", CitationButton.createStandaloneButton(request,resetLevelsButton.getId(),resetLevelsButton.getLabel(),resetLevelsButton.getOnClick()));
        
        //Fix labels of radio buttons
        if(panel.getComponent("EHS_APPLY_TO_RADIO") != null) {
        	// replace class of radio buttons
        	Radio applyToRadio = (Radio)panel.getComponent("EHS_APPLY_TO_RADIO");
        	// The radio component is optional; only when present is its "RADIO_LABEL" style
        	// replaced with the "selectorRadioLabel" class.
        	applyToRadio.getStyleMap().put("RADIO_LABEL", new ImmutableStyleInfo("selectorRadioLabel"));
        }
        
        
    }

 }

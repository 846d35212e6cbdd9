package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingOLAPGraphAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROM2Adapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingRelationalGraphAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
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
import org.apache.struts.action.ActionMessages;

// **********************************************************************
// METADATA MODEL IMPACTED BY THIS ACTION
// Legend:
// Major Impact - a: Major Impact (Optional Relationship)
// A: Major Impact (Mandatory Relationship)
// Alternate Impact - x: Alternate Impact (Optional Relationship)
// X: Alternate Impact (Mandatory Relationship)
// Descriptions:
// U: Used within the Action
// R: Recorded via the Action
// **********************************************************************

// Relationship Information
// -------------------------- Major and Alternate Impact
// --------------------------
// Metadata Class | a A | x X | Descriptions |
// -------------------------------------------- ----- - ----- - -----------------
// CitationGraphElement A | | U |
// OpenReport/OpenReportManager A | | U |
// ExceptionHighlightingROM2Adapter A | | U |
// BuilderExceptionHighlightingChartDialogFormBean A | | R, U |
// -------------------------- --------------------------


/**
 * <p>
 * This action class corresponds to the dialog Data Selectors for Exception Highlighting Chart in the Report Builder.
 * 
 * <p>
 * The dialogs for controlling the context of the response are all modal dialogs. Therefore, this action should only
 * be referenced via javascript/CWDialog.open.
 */
public class ExceptionHighlightingChartDialogAction
    extends CitationDialogAction
{

    /**
     * Constructor
     */
    public ExceptionHighlightingChartDialogAction()
    {
    }

    // Action Methods
    /**
     * This is invoked from the report builder to open the Exception Highlighting Chart dialog.
     */
    public ActionForward openDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request,
                                    HttpServletResponse response, int index )
        throws IOException, ServletException
    {

        // remove any existing form
        // (if we don't, old state would be kept in the dialog)
        request.getSession().removeAttribute( mapping.getName() );

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager( request );

        // get the needed open report containers
        OpenReport openReport = OpenReportManager.getCurrentOpenReport( sessionScopeManager );
        // Outside a report session this stays null, so the OLAP adapter below gets a null data
        // set.
        CitationGraphElement citationGraphElement = null;
        VisualAdapterInterface visualAdapter = null;
        
        try {
           // A mode value of 1 finds the graph through the request's adapter, and index is then
           // ignored. Other values use index as the position in the current section.
           boolean isReportSession = OpenReport.REPORT_SESSION_MODE_VIEWER == OpenReportManager.getReportSessionMode( sessionScopeManager );
           CitationSection section = openReport.getCurrentCitationSection();
           
           if (isReportSession) {
               visualAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);

               citationGraphElement = (CitationGraphElement)section.lookupReportElement(visualAdapter.getViewElement());
           } else 
               citationGraphElement = (CitationGraphElement)section.getVisualElement(index);

        } catch (Exception e) {
            // Lookup failures, including a failed cast to a graph element, go to the error page
            // before any selector is built.
            return sendToErrorPage( e, getServlet().getServletContext(), mapping, request );
        }

        ExceptionHighlightingChartSelector exceptionHighlightingChartSelector = new ExceptionHighlightingChartSelector();  
        exceptionHighlightingChartSelector.setRequest( request );
        exceptionHighlightingChartSelector.setResponse( response );

        ExceptionHighlightingChartSelectorPanel panel = (ExceptionHighlightingChartSelectorPanel) exceptionHighlightingChartSelector.getDataSelectorPanel();
        
        // The standard panel buttons are swapped for application buttons before the panel is
        // configured further.
        customizeSelector( request, panel );

        panel.setIframeName( "cwRemoteScriptingCallbackTarget" );
        // The panel posts back to the close command. For a context path of "/app" this builds
        // "/app/launchExceptionHighlightingChart.do?dialogCommand=okDialog".
        panel.setRemoteScriptURL( new StringBuffer().append( request.getContextPath() ).append(
            "/launchExceptionHighlightingChart.do?" ).append(
            "dialogCommand" ).append( "=" ).append( "okDialog" ).toString() );
        
        // The panel submits its fields under this form name.
        panel.setFormName( "builderExceptionHighlightingChartDialogForm" );

        // create the adapter.
        ExceptionHighlightingROM2Adapter adapter;
        // Create an Adapter instance of either OLAP or Relational graphs.
        if ( citationGraphElement.isOLAP() ) {
            OLAPDataSetInterface olapDSI = null;
            // The OLAP data set is taken only from an OLAP graph adapter. In every other case null
            // is passed.
            if (visualAdapter instanceof OLAPGraphAdapter)
                olapDSI = ((OLAPGraphAdapter) visualAdapter).getGraphModelAdapter();
            adapter = new ExceptionHighlightingOLAPGraphAdapter( citationGraphElement, sessionScopeManager, olapDSI);
        } else {
            adapter = new ExceptionHighlightingRelationalGraphAdapter( citationGraphElement, sessionScopeManager );
        }
        try {
            // If initialization fails, the error page is shown and no form bean is stored, because
            // the old one was removed above.
            adapter.initialize();
        } catch (Exception e) {
            return sendToErrorPage( e, getServlet().getServletContext(), mapping, request );
        }

        exceptionHighlightingChartSelector.setSelectorModel( adapter );
        // The selector and its panel share one adapter, so the rules edited in the panel are the
        // ones closeDialog commits.
        panel.setSelectorModel( adapter );

        BuilderExceptionHighlightingChartDialogFormBean formBean = new BuilderExceptionHighlightingChartDialogFormBean();
        formBean.setSelector( exceptionHighlightingChartSelector );

        log.log( Log.INFO, formBean );
        
        // explicitly set session attribute
        request.getSession().setAttribute( mapping.getName(), formBean );

        return mapping.getInputForward();

    }


public ActionForward applyDialog ( 
	final ActionMapping mapping,
	final ActionForm form, 
	final ActionErrors errors,
	final Log log,
	final HttpServletRequest request,
	final HttpServletResponse response )
	throws IOException, ServletException {

return null;

}

    /**
     * This is invoked from the Exception Highlighting Chart dialog to apply property changes.
     */
    public ActionForward closeDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request,
                                     HttpServletResponse response, int index ) throws IOException, ServletException
    {

        // This expects the bean stored by openDialog, which holds the selector and adapter built
        // there.
        BuilderExceptionHighlightingChartDialogFormBean formBean = (BuilderExceptionHighlightingChartDialogFormBean) form;
        log.log( Log.INFO, formBean );

        // assemble everything needed
        ExceptionHighlightingChartSelector selector = formBean.getSelector();

        ExceptionHighlightingChartSelectorPanel panel = (ExceptionHighlightingChartSelectorPanel)selector.getDataSelectorPanel();

        // retrieve and initialize the adapter/model
        ExceptionHighlightingSelectorInterface selectorModel = (ExceptionHighlightingSelectorInterface) selector.getSelectorModel();

        // Make sure that we cleanup and get rid of old rules first.
        selectorModel.getRules().clear();
        
        // apply the changes
        BaseUtil.applySingleCommandAttributes( request, selectorModel.getPropertiesBean(), panel.getParameterPrefix() );

        // process, so things are ready for commit
        selectorModel.process();

        // commit the changes
        Map resultsMap = selectorModel.commit();
        // Failure is detected only through the "EXCEPTION_OCCURRED" entry. A null result map
        // counts as success.
        if (resultsMap != null && resultsMap.get ( "EXCEPTION_OCCURRED" ) != null)
        {
          // Set the return code so the view passes back.
          request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
          // On failure the form bean stays in the session and the dialog stays open with this
          // message.
          errors.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
              "wrs.controller.action.report.exception.highlighting.process.close.dialog.failed.txt" ) );
          log.log( Log.ERROR, resultsMap.get ( "EXCEPTION_OCCURRED" ) );
        }
        else
        {
          // clean up session ( no modeless dialog lives across actions )
          request.getSession().removeAttribute( mapping.getName() );
          // set the result code
          request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
        }
        // Both outcomes return to the dialog view, and the result code decides whether it closes.
        return mapping.getInputForward();

    }

    
    /**
     * Each button keeps its id, label and click handler but is rebuilt as a standalone application
     * button. A component of an unexpected type fails its cast here.
     */
    protected void customizeSelector( final HttpServletRequest request, final ExceptionHighlightingChartSelectorPanel panel )
    {
        panel.setTemplateKey ( "wrs_Exception_Highlight_Chart_Selector" );
        
        BaseButton button = (BaseButton)panel.getComponent( "EHS_CLEAR_RULE_BUTTON" );
        CitationButton citationButton = CitationButton.createStandaloneButton (request,
                                                                   button.getId(),
                                                                   button.getLabel());
        // The click handler is copied after creation, while the other two buttons pass it to the
        // factory.
        citationButton.setOnClick(button.getOnClick());
        panel.setComponent("EHS_CLEAR_RULE_BUTTON", citationButton);
        
        button = (Button)panel.getComponent( "EHS_SELECT_LEVELS_BUTTON" );
        citationButton = CitationButton.createStandaloneButton (request,
                                                                button.getId(),
                                                                button.getLabel(), 
                                                                button.getOnClick());
        panel.setComponent("EHS_SELECT_LEVELS_BUTTON", citationButton);
        
        button = (Button)panel.getComponent( "EHS_SELECT_LEVELS_RESET_BUTTON" );
        citationButton = CitationButton.createStandaloneButton (request,
                                                                button.getId(),
                                                                button.getLabel(), 
                                                                button.getOnClick());
        panel.setComponent("EHS_SELECT_LEVELS_RESET_BUTTON", citationButton);
        
        // The "Apply To" radio may not be present, so it is restyled only when the panel has one.
        if ( panel.getComponent( "EHS_APPLY_TO_RADIO" ) != null ){
           // change the "Apply To" style to get rid of the embedded table.  This was appearing in the dialog.
           ((Radio)panel.getComponent( "EHS_APPLY_TO_RADIO" )).getStyleMap().put( "RADIO_LABEL", new ImmutableStyleInfo(
               "selectorRadioLabel" ) );
        }
    }
}

package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModel;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGeomap;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGeomapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Data Selector dialog for data item info for a geomap instance in a report definition.
 *
 */
@Controller
public class BuilderGeomapDataDialogController extends CitationDialogController {
    //============================================================================================
    //
    // BEGIN GENERATED REST INTERFACES
    //
    // Generated code for Spring controller class methods mapped to Struts Config elements
    //============================================================================================

    @RequestMapping("/builderGeomapData.rest")
    public ModelAndView builderGeomapData(
            @SessionAttribute(required = false, name = "builderGeomapDataDialogForm") BuilderGeomapDataDialogFormBean form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // The form comes from the session "builderGeomapDataDialogForm" and may be null.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity( "/builderGeomapData" );
        return super.processRest( mapping, form, request, response );
    }

    //============================================================================================
    //
    // END GENERATED REST INTERFACES
    //
    //============================================================================================

    // Request attribute key of the view element adapter used by openDialog()
    // when the geomap is not edited in build report mode.
    //
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderGeomapDataDialogController.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";


    //================================================================================
    //
    // Implementation of abstract dialog-related methods
    //
    //================================================================================

    // Initialize the dialog form and picker and present the dialog.
    //
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
                                      ActionErrorObjects errors, Log logger, HttpServletRequest request,
                                      HttpServletResponse response, int index)
            throws IOException, ServletException
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
        // The mode decides how the geomap is found: by index in build mode, or through a request
        // attribute otherwise.
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

        // Mode 0 is build report mode
        boolean isBuildReportMode = 0 == reportSessionMode;

        BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;

        // Get the geomap visual element that is the target of the data edit.
        //
        CitationGeomap citationGeomap;

        // Any exception while locating the geomap goes to the error page instead of propagating.
        // This includes a ClassCastException when the element is not a geomap, or a missing
        // adapter attribute.
        try {
          CitationSection currentSection = openReport.getCurrentCitationSection();
          if( isBuildReportMode ) {
            // The index is used only in build mode.
            citationGeomap = (CitationGeomap)currentSection.getVisualElement(index);
          } else {
            // The geomap is looked up through the view element adapter
            //
            AbstractDynamicTransformationBeanAdapter viewElementAdapter = (AbstractDynamicTransformationBeanAdapter)request.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
            // Outside build mode the caller must set VIEW_ELEMENT_ADAPTER_REQUEST_KEY on the
            // request before reaching this dialog.
            citationGeomap = (CitationGeomap)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
          }
          // The lookup can yield null; the user gets the "element not found" error page.
          if (citationGeomap == null) {
            ActionMessageObject amo = new ActionMessageObject("error.report.element.not.found.txt");
            return sendToErrorPage( amo, request.getSession().getServletContext(), mapping, request );
          }

          // If the geomap has no data model yet, create one from the section's
          // parent data selection for visual elements.
          if (citationGeomap.getDataModel() == null && citationGeomap.getSection().getParentDataSelectionForVisualElement() != null) {
              // Created only when missing, so reopening the dialog keeps an existing data model
              // and its items.
              citationGeomap.newDataModel( currentSection.getParentDataSelectionForVisualElement() );
          }

        } catch (Exception reportAccessExc) {
          return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(),
              mapping,request);
        }

        // Initialize the picker for this dialog submit instance.
        //
        SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
        // A new panel on every open, replacing any panel the session form held from an earlier
        // open.
        diSelectorPanel.setTemplateKey( "wrs_Single_Tree_Query_Selector_Panel" );
        diSelectorPanel.setLocale( smgr.getLocale() );
        // These are the open request's objects. The panel lives in the session form across
        // requests, so apply and close bind their own request and response again.
        diSelectorPanel.setRequest( request );
        diSelectorPanel.setResponse( response );
        builderGeomapDataDialogForm.setSelectorPanel( diSelectorPanel );

        // The model wraps this geomap, so a commit through the picker changes this element.
        DataItemSelectorModel model = new DataItemSelectorModelGeomap( citationGeomap, smgr );
        diSelectorPanel.setSelectorModel( model );
        // Picker interactions post back to this controller with dialogCommand=applyDialog. With
        // context path "/app" the URL is "/app/builderGeomapData.rest?dialogCommand=applyDialog".
        StringBuffer rsURL = new StringBuffer(request.getContextPath());
        rsURL.append("/builderGeomapData.rest?");
        rsURL.append("dialogCommand").append( "=" ).append( "applyDialog" );
        diSelectorPanel.setRemoteScriptURL( rsURL.toString() );

        logger.log(Log.INFO, builderGeomapDataDialogForm);
        // Present the dialog for user interaction
        return new ModelAndView(mapping.getInputForward());
    }


    // Handle dialog picker application.
    //
    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // Apply writes script straight to the response. The content type must be set before
        // getWriter() for the UTF-8 charset to apply.
        response.setContentType( "text/html; charset=UTF-8" );

        BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;
        SingleTreeDataItemSelectorPanel diSelectorPanel = builderGeomapDataDialogForm.getSelectorPanel();

        // The panel still holds the objects from the request that opened it, so they are rebound
        // first.
        diSelectorPanel.setRequest( request );
        diSelectorPanel.setResponse( response );

        SelectorProcessInterface selectorProcess = (SelectorProcessInterface)diSelectorPanel.getSelectorModel();
        // Copies this request's parameters under the panel's prefix into the properties bean
        // before processing.
        BaseUtil.applySingleCommandAttributes( request, selectorProcess.getPropertiesBean(), diSelectorPanel.getParameterPrefix() );
        Map eventInfo = selectorProcess.process();

        // If an exception occurred reflect the information via an error forward.
        //
        if( null != eventInfo.get( "EXCEPTION_OCCURRED" ) ) {
          // On a processing exception nothing is written; the error page is returned instead.
          return sendToErrorPage( eventInfo.get( "EXCEPTION_OCCURRED" ),
                                  request.getSession().getServletContext(),
                                  mapping,
                                  request );
        }
        // The panel is updated before the commands are written, so the script reflects the new
        // selection state.
        diSelectorPanel.contentsChanged( eventInfo );

        // Write the remote script commands of the data item selector to the response.
        //
        diSelectorPanel.writeRemoteScriptCommands( response.getWriter() );

        // Null because the response has already been written directly.
        return null;
    }

    // Apply the picker selections and close the dialog.
    //
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;
        logger.log( Log.INFO, builderGeomapDataDialogForm );

        SingleTreeDataItemSelectorPanel diSelectorPanel = builderGeomapDataDialogForm.getSelectorPanel();
        diSelectorPanel.setRequest( request );
        diSelectorPanel.setResponse( response );

        SelectorCommitInterface selectorCommit = (SelectorCommitInterface)diSelectorPanel.getSelectorModel();
        // Commit pushes the picker selection into the geomap through the selector model.
        Map eventInfo = selectorCommit.commit();

        // If an exception occurred reflect the information to the user.
        //
        if( null != eventInfo.get( "EXCEPTION_OCCURRED" ) ) {
          // On failure the form stays in the session, so the dialog can be shown again with the
          // same selection.
          errors.add( "action.GLOBAL_MESSAGE", new ActionMessageObject( "error.geomap.data.commit.failure.txt" ) );
          request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
          logger.log( Log.ERROR, eventInfo.get( "EXCEPTION_OCCURRED" ) );
        } else {
          // The form leaves the session only after a successful commit.
          request.getSession().removeAttribute( mapping.getName() );
          request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
        }

        return new ModelAndView(mapping.getInputForward());
    }

}

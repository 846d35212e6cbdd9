package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/********************************************************************************
*          METADATA MODEL IMPACTED BY THIS ACTION 
*          Major Impact: M = Major, O = Optional
*          Alternate Impact:  A = Alternate (Mutually Exclusive to Major)
*          Major or Alternate Descriptions: U = Used in the Action
*                                           R = Records the Action
*
*            CLASS NAME                   Major Impact   Alternate  
*          ----------------------------  ------------  --------------
*          BuilderTilePropertiesDialogFormBean  M   
*          CitationSection      M  
*          CitationTile         M  
*          OpenReportManager               U                              
*          OpenReport           U   
*********************************************************************************/

/**
 * <p>This action class corresponds to the Tile - Properties Dialog in the Report Builder.
 *
 * <p>The dialogs for controlling the context of the response are all modal dialogs.  
 * Therefore, this action should only be referenced via javascript/CWDialog.open.
 */

public class BuilderTilePropertiesDialogAction extends CitationDialogAction {

    /**
     * Constructor
     */
    public BuilderTilePropertiesDialogAction() {
    }

    // Action Methods

    /*
     * Invoked from the report builder to open the Tile Properties dialog.
     * 
     * INPUT:
     *   OpenReport session object
     *   tileId The index of the tile in the current section
     */
    public ActionForward openDialog(ActionMapping mapping,
                                    ActionForm form,
                                    ActionErrors errors,
                                    Log log,
                                    HttpServletRequest request,
                                    HttpServletResponse response, int tileId) throws IOException, ServletException {
        // remove any existing form
        // (if we don't, old state would be kept in the dialog)
        request.getSession().removeAttribute(mapping.getName());

        // get the needed open report containers
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        // The current report is read outside the try block. If it is missing, the section call
        // below throws inside the try and the user is sent to the error page.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        CitationTile citationTile = null;
        try {
            // A mode value of 1 finds the tile through the adapter for the element in this
            // request, and tileId is then ignored. Any other value uses tileId as an index into
            // the current section.
            boolean isReportSession = OpenReport.REPORT_SESSION_MODE_VIEWER == OpenReportManager.getReportSessionMode(sessionScopeManager);
            CitationSection section = openReport.getCurrentCitationSection();

            if (isReportSession) {
                VisualAdapterInterface adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // get the adapter and retrieve the citationTile
                citationTile = (CitationTile) section.lookupReportElement(adapter.getViewElement());
            } else
                citationTile = (CitationTile) section.getVisualElement(tileId);

            // A lookup that finds nothing gives an "element not found" page instead of an empty
            // dialog. An element that is not a tile fails the cast and goes to the catch block
            // below.
            if (citationTile == null)
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), 
                                       getServlet().getServletContext(), 
                                       mapping, 
                                       request);

            // prepare and display the dialog
            BuilderTilePropertiesDialogFormBean formBean = new BuilderTilePropertiesDialogFormBean();
            // The bean is filled from the tile before it is stored, so the dialog opens with the
            // tile's current values.
            formBean.initialize(citationTile, request);

            log.log(Log.INFO, formBean);
            // explicitly set session attribute
            request.getSession().setAttribute(mapping.getName(), formBean);
            return mapping.getInputForward();
        } catch (Exception e) {
            // Every failure after the lookup starts, including a failed cast or a null adapter,
            // ends on the error page. No form bean is then left in the session.
            return sendToErrorPage(e, 
                                   this.getServlet().getServletContext(),
                                   mapping, 
                                   request);
        }

    }

    /**
     * Invoked from a dialog to apply property changes on an CitationTile.
     * 
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
                                    HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
            
        // The size check or a failed commit makes this false. If commit throws, the error is
        // logged and RC_FAILURE is reported.
        boolean success = true;

        BuilderTilePropertiesDialogFormBean formBean = (BuilderTilePropertiesDialogFormBean) form;

        log.log(Log.INFO, formBean);
        
        // validate
        if ( !formBean.isSizeValid() ) {
            // add validation errors
            errors.add("notValidSize", new ActionMessage("error.tile.props.size.txt"));
            success = false;
        } else { 
            // validation ok
            // commit the changes
            try {
                formBean.commit(request);
            } catch (Exception e) {
                log.log(Log.ERROR, e);
                success = false;
            } 
        }
        
        if ( success ) {
            // clean up session ( no modeless dialog lives across actions )
            request.getSession().removeAttribute(mapping.getName());
            // set the result code
            request.setAttribute ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } else {
            // On failure the form bean stays in the session, so the dialog can show the values the
            // user entered next to the size error.
            request.setAttribute ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }
        
        // Both outcomes return to the dialog view. The result code tells it whether to close.
        return mapping.getInputForward();
        
    }

}

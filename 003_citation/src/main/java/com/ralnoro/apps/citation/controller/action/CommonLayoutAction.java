package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.ReportViewPrefs;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * An Action class that contains behavior (methods) that operate on the CommonLayoutSessionBean
 * session bean object and on the report view preferences of the session.
 */
public class CommonLayoutAction extends CitationAction  {
    /** literal indicating that a side pane toggle operation has been requested. */
    public static final String CALLBACK_TOGGLE_SIDE_PANE = "CALLBACK_TOGGLE_SIDE_PANE";
    
    /** literal indicating that a data items pane toggle operation has been requested. */
    public static final String CALLBACK_TOGGLE_DATA_ITEMS_PANE = "CALLBACK_TOGGLE_DATA_ITEMS_PANE";
    
    /** literal indicating that a group breaks pane toggle operation has been requested. */
    public static final String CALLBACK_TOGGLE_GROUP_BREAKS_PANE = "CALLBACK_TOGGLE_GROUP_BREAKS_PANE";

    /** literal indicating that a section pane toggle operation has been requested. */
    public static final String CALLBACK_TOGGLE_SECTION_PANE = "CALLBACK_TOGGLE_SECTION_PANE";
    
    
    /** For details, refer to the base class. */
    @Override
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errorMessages,
                                      Log logger,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws IOException, ServletException {
 
        // If the layout bean cannot be obtained, the error is logged and null is returned, so no
        // forward is taken for any parameter, including the side pane toggle that does not use the
        // bean.
        CommonLayoutSessionBean commonLayoutBean = null; 
        try {
            commonLayoutBean = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);
        }catch( Exception e ) {
            logger.log(Log.ERROR, L10N.getThreadL10N().getString("wrs.error.no.common.layout.session.bean.txt"));
            return null;
        }
        
        SessionScopeManager scopeMgr = SessionScopeManager.getSessionScopeManager(request);   
        ReportViewPrefs viewPrefs = scopeMgr.getReportViewPrefs();
        
        // The operation is chosen by the mapping's configured parameter, not by a request
        // parameter; each mapping carries one of the CALLBACK_* literals.
        String parameter = mapping.getParameter();
        if (CALLBACK_TOGGLE_SIDE_PANE.equals(parameter)) {
            // Without view preferences the side pane toggle is skipped, but the callback forward
            // is still returned.
            if (viewPrefs != null) {
                boolean prevState = viewPrefs.isLeftPanelOpen();
                viewPrefs.setLeftPanelOpen(!prevState);
            }
            return mapping.findForward("callback");
        } else if (CALLBACK_TOGGLE_DATA_ITEMS_PANE.equals(parameter)) {
            commonLayoutBean.toggleDataItemsPaneOpen();
            return mapping.findForward("callback");
        } else if (CALLBACK_TOGGLE_SECTION_PANE.equals(parameter)) {
            commonLayoutBean.toggleSectionPaneOpen();
            return mapping.findForward("callback");
        }
        // A parameter that matches none of the branches above yields a null forward.
        return null;
    }

}

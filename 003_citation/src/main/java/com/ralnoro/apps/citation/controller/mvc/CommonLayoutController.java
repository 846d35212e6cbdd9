/*
 * Toggles parts of the report page layout for the current user. Each mapped handler looks up its
 * own action mapping and sends it, with no form, to the inherited processRest. doPerform then
 * chooses the toggle from the mapping's parameter. The side panel flag lives in the session's
 * ReportViewPrefs, while the data items and section pane flags live in the
 * CommonLayoutSessionBean. A handled toggle answers with the "callback" forward.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.ReportViewPrefs;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
* Class CommonLayoutController services the Citation layout toggle action mappings
* (side panel, data items pane, group breaks pane and section pane)
*
*/
@Controller
public class CommonLayoutController extends CitationController {
    /**
     * These values are compared with the action mapping's parameter in doPerform, not with request
     * parameters.
     */
    public static final String CALLBACK_TOGGLE_SIDE_PANE          =  "CALLBACK_TOGGLE_SIDE_PANE";
    public static final String CALLBACK_TOGGLE_DATA_ITEMS_PANE    =  "CALLBACK_TOGGLE_DATA_ITEMS_PANE";
    public static final String CALLBACK_TOGGLE_GROUP_BREAKS_PANE  =  "CALLBACK_TOGGLE_GROUP_BREAKS_PANE";
    public static final String CALLBACK_TOGGLE_SECTION_PANE        =  "CALLBACK_TOGGLE_SECTION_PANE";
    
    /**
     * All four handlers share doPerform; they differ only in the mapping they pass in. A command
     * that matches none of the three names tested in doPerform gets a null result, and no flag
     * changes.
     */
    @RequestMapping("/toggleSidePanelOpen.rest")
    public ModelAndView toggleSidePanelOpen(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/toggleSidePanelOpen");
        return super.processRest(mapping, null, request, response);
    }
    
    @RequestMapping("/toggleDataItemsPaneOpen.rest")
    public ModelAndView toggleDataItemsPaneOpen(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/toggleDataItemsPaneOpen");
        return super.processRest(mapping, null, request, response);
    }
    
    @RequestMapping("/toggleGroupBreaksPaneOpen.rest")
    public ModelAndView toggleGroupBreaksPaneOpen(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/toggleGroupBreaksPaneOpen");
        return super.processRest(mapping, null, request, response);
    }
    
    @RequestMapping("/toggleSectionPaneOpen.rest")
    public ModelAndView toggleSectionPaneOpen(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/toggleSectionPaneOpen");
        return super.processRest(mapping, null, request, response);
    }
   
    @Override
    public ModelAndView doPerform(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        HttpServletRequest request,
        HttpServletResponse response
    ) throws IOException, ServletException {
        // PERFORM COMMON LAYOUT OPERATION
        CommonLayoutSessionBean commonLayout = null;
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        try   {
            // If the layout bean cannot be obtained, the failure is logged and null is returned
            // before any flag changes, including the side panel flag.
            commonLayout = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);
        }
        catch  (Exception noBean)   {
            logger.log(Log.ERROR, new LogL10N("wrs.error.no.common.layout.session.bean.txt"));
            return null;
        }
        // This is read before the command check. A null value still lets the side panel command
        // return the callback forward, just without changing anything.
        ReportViewPrefs reportViewPrefs = smgr.getReportViewPrefs();
        // For example, a mapping parameter of "CALLBACK_TOGGLE_SECTION_PANE" fails the first two
        // tests, flips the section pane flag on the layout bean, and returns the "callback"
        // forward.
        String command = mapping.getParameter();
        if (CALLBACK_TOGGLE_SIDE_PANE.equals(command)) {
            if (reportViewPrefs != null) {
                // Inverts the stored flag: an open left panel (true) becomes closed (false), and
                // the next request opens it again.
                reportViewPrefs.setLeftPanelOpen(!reportViewPrefs.isLeftPanelOpen());
            }
            return new ModelAndView(mapping.forward("callback"));
        }
        else if ( CALLBACK_TOGGLE_DATA_ITEMS_PANE.equals(command) )  {
            commonLayout.toggleDataItemsPaneOpen();
            return new ModelAndView(mapping.forward("callback"));
        }
        else if ( CALLBACK_TOGGLE_SECTION_PANE.equals(command) )  {
            commonLayout.toggleSectionPaneOpen();
            return new ModelAndView(mapping.forward("callback"));
        }
        else   {
            // unhandled command
            return null;
        }
    }
}

/*
 * Closes the current user's open report. The mapped handler looks up the "/closeReportInPlace"
 * action mapping and passes it, with no form, to the inherited processRest. doPerform closes the
 * report only if the session has one open, then forwards to the "welcome" view. The session scope
 * manager is the shared state here: the open report manager is reached through it, so only the
 * calling user's report is affected.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Class CloseInPlaceController services the Citation "/closeReportInPlace" action mapping
 *
 */
@Controller
public class CloseInPlaceController extends CitationController {
    
    @RequestMapping("/closeReportInPlace.rest")
    public ModelAndView closeReportInPlace(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The key is the request path without its ".rest" suffix. The mapping it returns supplies
        // the "welcome" forward that doPerform uses.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/closeReportInPlace");
        return super.processRest(mapping, null, request, response);
    }
    
    /**
     * doPerform implementation for the /closeReportInPlace action mapping.
     *
     * @param mapping ActionMappingEntity
     * @param form ActionFormObject
     * @param errors ActionErrorObjects
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView  the "welcome" forward
     *
     * @exception IOException
     * @exception ServletException
     */
    @Override
    public ModelAndView doPerform(
            ActionMappingEntity    mapping,
            ActionFormObject       form,
            ActionErrorObjects     errors,
            HttpServletRequest    request,
            HttpServletResponse   response
    ) throws IOException, ServletException {
        SessionScopeManager  smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
        OpenReport openReport = reportMgr.getCurrentOpenReport();
        // With no open report the close is skipped, so a repeated request simply forwards to the
        // welcome view again.
        if (openReport != null)    {
            reportMgr.closeOpenReport(); // close the current open report
        }
        return new ModelAndView(mapping.forward("welcome"));
    }
}

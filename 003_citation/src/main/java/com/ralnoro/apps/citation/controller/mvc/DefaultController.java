/*
 * Forwards simple page requests to targets from action mappings. defaultHandler is the only
 * endpoint that goes through the inherited processRest, and doPerform answers it with the
 * mapping's "welcome" forward. The other endpoints build their ModelAndView directly. Most of them
 * load a mapping from MvcConfig by path and call forward(null), while welcome builds a new
 * ActionMappingEntity and names the "welcome" forward.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handling default requests.
 */

@Controller
public final class DefaultController extends CitationController {

    /**
     * Forwards the default request to the welcome page.
     *
     * @param mapping  The action mapping entity.
     * @param form     The specific form bean for this request.
     * @param errors   Where to report errors.
     * @param request  The incoming HttpServletRequest.
     * @param response The outgoing HttpServletResponse.
     * @return ModelAndView for the welcome forward.
     */
    @Override
    public ModelAndView doPerform(
            ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException, ServletException {
        // The form, errors and request are ignored, so the result depends only on the mapping's
        // "welcome" forward.
        return new ModelAndView(mapping.forward("welcome"));
    }

    @RequestMapping("/defaultHandler.rest")
    public ModelAndView defaultHandler(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/defaultHandler");
        // Passes a null form, which doPerform does not read.
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/welcome.rest")
    public ModelAndView welcome(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Builds an empty ActionMappingEntity instead of loading one from MvcConfig, names the
        // "welcome" forward directly and skips processRest.
        final ActionMappingEntity mapping = new ActionMappingEntity();
        return new ModelAndView(mapping.forward("welcome"));
    }

    @RequestMapping("/error.rest")
    public ModelAndView error(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/error");
        // forward(null) passes no forward name, so the target depends on how ActionMappingEntity
        // resolves a null name for the /error mapping. The endpoints below follow the same pattern
        // with their own paths.
        return new ModelAndView(mapping.forward(null));
    }

    @RequestMapping("/errorDetails.rest")
    public ModelAndView errorDetails(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/errorDetails");
        return new ModelAndView(mapping.forward(null));
    }

    @RequestMapping("/logonFailurePage.rest")
    public ModelAndView logonFailurePage(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The logon failure page and logon failure endpoints use separate mappings, and each
        // resolves its target only from its own configured entry.
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logonFailurePage");
        return new ModelAndView(mapping.forward(null));
    }

    @RequestMapping("/logonFailure.rest")
    public ModelAndView logonFailure(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/logonFailure");
        return new ModelAndView(mapping.forward(null));
    }

    @RequestMapping("/renderOpenReportDialog.rest")
    public ModelAndView renderOpenReportDialog(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/renderOpenReportDialog");
        return new ModelAndView(mapping.forward(null));
    }

    /**
     * Mapped under both the .do and .rest suffixes, so either URL reaches the same
     * /rvDisplayPrompts mapping.
     */
    @RequestMapping({ "/rvDisplayPrompts.do", "/rvDisplayPrompts.rest" })
    public ModelAndView rvDisplayPrompts(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/rvDisplayPrompts");
        return new ModelAndView(mapping.forward(null));
    }
}

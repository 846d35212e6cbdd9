/*
 * Resumes work stored earlier in the session's WorkRequest. The single endpoint goes through
 * processRest with no form, and doPerform processes only work that has something to do and is not
 * yet acknowledged. _processWork redirects to open a report in the viewer, or else forwards to the
 * stored deferred path, and then calls acknowledge on the work. Any other state is logged at INFO
 * and gives a null ModelAndView.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.controller.mvc.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.Log;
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
 * Streamlined (non data-based) request handler allowing for deferral of rendering.
 */
@Controller
public final class DeferredRequestController extends CitationController {

    @RequestMapping("/deferredRequest.rest")
    public ModelAndView deferredRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/deferredRequest");
        // No form is bound, and doPerform relies only on session state.
        return super.processRest(mapping, null, request, response);
    }

    /**
     * Retrieve saved deferred request from session.
     * Make a ModelAndView object to render target from deferred request URL.
     *
     * @param request  The incoming HttpServletRequest.
     * @param response The outgoing HttpServletResponse.
     * @return ModelAndView for the deferred target, or null if there is no pending work.
     */
    @Override
    public ModelAndView doPerform(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        HttpServletRequest request,
        HttpServletResponse response
    )
    throws IOException, ServletException {

        final SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request);
        final Log logger = sessMgr.getLog(this);
        final WorkRequest work = sessMgr.getWorkRequest();

        // Both checks are needed. Work with nothing to do, or work already acknowledged, falls
        // through to the log and the null return.
        if ( work.isWorkToDo() &&
                ( ! work.isAcknowledged())
                ) {
            return _processWork(work, response, sessMgr, mapping);
        }

        // The WorkRequest itself is passed to the log so the skipped request's state is recorded.
        logger.log(Log.INFO, "Cannot interpret work request. Request processing terminating.", work);

        return null;
    }

    private ModelAndView _processWork(final WorkRequest work,
                                      final HttpServletResponse response,
                                      final SessionScopeManager sessMgr,
                                      final ActionMappingEntity mapping) {
        ModelAndView outForward = null;
        // A non-null report URL selects the viewer redirect, and null selects the stored deferred
        // path.
        final CitationUrl reportUrlToRender = work.prepForViewReport();

        if (reportUrlToRender != null) {
            // Redirect to render report.
            outForward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(reportUrlToRender, response);
            // acknowledge runs only after the forward is built, so if building it throws, the work
            // stays unacknowledged.
            work.acknowledge();
        } else {
            // Send to destination deferred-rendering page.
            final String deferredRequestStr = work.getDeferredRequestPath();
            // A path beginning with "http", which includes "https", is not used as a view name.
            // The client is instead redirected to /openRVUrl.rest. Any other path is used as the
            // view name as it stands.
            if (deferredRequestStr.startsWith("http")) {

                outForward = new ModelAndView("redirect:/openRVUrl.rest");
			} else {
                outForward = new ModelAndView(deferredRequestStr);
            }
            work.acknowledge();
        }
        return outForward;
    }
}

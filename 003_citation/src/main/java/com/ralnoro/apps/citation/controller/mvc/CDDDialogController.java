/*
 * Serves the export and drill-to-detail actions of a report. Three endpoints resolve their action
 * mapping and pass it to processRest with no form bean. drillToDetailPPR returns the mapping's
 * forward directly instead. doPerform publishes the current open report's action provider as
 * request attributes, then always returns the input view; if no provider can be obtained, it only
 * logs the fact.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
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

@Controller
public class CDDDialogController extends CitationController {

	/**
	 * Fixed request-attribute name under which doPerform also stores the action provider. Readers
	 * can find it without knowing the provider's own name.
	 */
	public static final String ACTIONPROVIDER_REQUEST_KEY = "com.ralnoro.apps.citation.controller.action.CDDDialogController.ACTIONPROVIDER_REQUEST_KEY";

	@RequestMapping("/exportTableGraphData.rest")
    public ModelAndView exportTableGraphData(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportTableGraphData");
		// These actions take no form bean, so null is passed as the form.
		return super.processRest(mapping, null, request, response);
    }
	
	@RequestMapping("/okExportTableGraphData.rest")
    public ModelAndView okExportTableGraphData(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/okExportTableGraphData");
		return super.processRest(mapping, null, request, response);
    }

	@RequestMapping("/drillToDetail.rest")
    public ModelAndView drillToDetail(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/drillToDetail");
		return super.processRest(mapping, null, request, response);
    }
	
	@RequestMapping("/drillToDetailPPR.rest")
    public ModelAndView drillToDetailPPR(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/drillToDetailPPR");
    	// Builds the view straight from the mapping's forward without calling processRest.
    	return new ModelAndView(mapping.forward(null));
    }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        // The logger is obtained before the null check, so both branches below can log.
        Log logger = smgr.getLog(this);
        if (openReport != null) {
            try {
				HttpActionProvider actionProvider = openReport.getActionProvider();
                // The provider is stored twice, under its own name and under
                // ACTIONPROVIDER_REQUEST_KEY, so it can be looked up either way.
                request.setAttribute(actionProvider.getName(), actionProvider);
				request.setAttribute(ACTIONPROVIDER_REQUEST_KEY, actionProvider);
			} catch (Exception apExc) {
				// Any failure is only logged at INFO level. The request continues and renders the
				// input view without the provider.
				logger.log(Log.INFO, "Could not acquire action provider from report. Action provider access by SelectorServlet will not be permitted.");
			}
        } else {
            logger.log(Log.INFO, "Open report was not found. Action provider access by SelectorServlet will not be permitted.");
        }
        
        // The same input view is returned whether or not the provider was published.
        return new ModelAndView(mapping.getInputForward());
    }
}

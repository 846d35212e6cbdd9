package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Opens the identify window for an ESRI map element of the current report by placing a form bean,
 * built around the map chart, on the session.
 */
public class ESRIIdentifyAction extends CitationDialogAction {

	/** request key for the view element adapter */
	public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = ESRIIdentifyAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";


	@Override
	public ActionForward openDialog(
			ActionMapping mapping,
			ActionForm form, 
			ActionErrors errors, 
			Log logger, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			int contextId) 
	throws 
	IOException, 
	ServletException {

		// clear up first, just in case ; shouldn't be there
		request.getSession().removeAttribute(mapping.getName());

		try {

			// try and find the report element adapter
			MDESRIMapAdapter adapter =
				(MDESRIMapAdapter)
				ReportElementActionManager.findReportElementAdapterInCurrentReport(
						request);

			// On this path and on any exception, the session entry cleared above stays removed, so
			// the page never sees a bean from an earlier request.
			if (adapter == null) {
				// the report element adapter could not be found
				return sendToErrorPage(
						new ActionMessage("error.report.element.not.found.txt"), 
						getServlet().getServletContext(),
						mapping,
						request);
			}


			// The casts assume the composite holds an OLAPESRIMapChart under "OLAPGRAPH_CHART".
			// Any other type throws ClassCastException, which is caught below and sent to the
			// error page.
			OLAPESRIMapComposite mapComposite = (OLAPESRIMapComposite)adapter.getTransformationBean();
			OLAPESRIMapChart olapESRIMapChart = (OLAPESRIMapChart) mapComposite.getComponent("OLAPGRAPH_CHART");

			// create the form bean
			ESRIIdentifyWindowForm formBean = new ESRIIdentifyWindowForm();

			// Initialize the form bean
			formBean.setMapComponent(olapESRIMapChart);


			// push the form bean onto the session
			//
			// NOTE -- this code puts the form bean onto the SESSION under the appropriate
			// action key (the ActionForm).  The JSP pages expects it to be there.
			request.getSession().setAttribute(mapping.getName(), formBean);

		}
		catch (Exception t) {
			return sendToErrorPage(t, getServlet().getServletContext(), mapping, request);
		}

		// return the mapping defined DISPLAY FORWARD
		return mapping.getInputForward();

	}


	@Override
	public ActionForward closeDialog(
			ActionMapping mapping,
			ActionForm form, 
			ActionErrors errors, 
			Log logger, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			int contextId) 
	throws 
	IOException, 
	ServletException {

		// A null forward means no page is forwarded to on close.
		return null;
	}
}

/*
 * Handles a chart drag-and-drop request from the report's Tree View. doPerform reads the dragged
 * item ids, target header, placement and chart index from request parameters and looks up the
 * chart in the open report's current section. It then maps each dragged id to the chart's own item
 * and passes the first one to either addItemToBestRole or replaceItem. Lookup failures are
 * recorded in the errors object, exceptions go to the error page, and the forward depends on
 * whether Ajax is enabled and on the section's page-break settings.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles drag-n-drop of items from the report's Tree View onto a chart of
 * the current section, adding or replacing the chart's data items.
 */

@Controller
public class CitationGraphDnDController extends CitationController implements
		ReportElementAdapterActionInterface {

	public CitationGraphDnDController() {
		super();
	}

	/**
	 * Placement codes derived from the isBefore parameter: "true" gives before, "false" gives
	 * after, and any other value gives center.
	 */
	private static int PLACEMENT_BEFORE = 0;
	private static int PLACEMENT_AFTER = 1;
	private static int PLACEMENT_CENTER = 2;
	private static String MEASURE_HEADER_CONSTANT = "Measures";

	@RequestMapping({ "/processGraphDnD.rest" })
	public ModelAndView processGraphDnD(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/processGraphDnD");

		// No form bean is passed because this request is read entirely from raw request
		// parameters.
		return super.processRest(mapping, null, request, response);// the form
																	// can be
																	// null
	}

	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping,
			ActionFormObject form, ActionErrorObjects errors,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
        
		// Starts as an empty list so that a request with no sourceDII values still gives a usable
		// list.
		List sourceItemIds = new ArrayList();
		String targetHeader = null;
		int viewElementIndex = -1;
		CitationSection currentSection = null;
		CitationGraph citationGraph = null;

		SessionScopeManager smgr = SessionScopeManager
				.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
		OpenReport openReport = OpenReportManager
				.getCurrentOpenReport(smgr);
		boolean success = false;
		try {
			String[] sourceItemIdsReq = request.getParameterValues("sourceDII");
			BeanValidator.validateGeneralStringContent(sourceItemIdsReq);
			if (sourceItemIdsReq != null) {
				// Arrays.asList returns a fixed-size view backed by the request array, so this
				// list is only read.
				sourceItemIds = Arrays.asList(sourceItemIdsReq);
			}
			String targetHeaderReq = request.getParameter("header");
			BeanValidator.validateGeneralStringContent(targetHeaderReq);
			if (targetHeaderReq != null) {
				targetHeader = parseHeaderLabel(targetHeaderReq);
			}
			String placementStr = request.getParameter("isBefore");
			BeanValidator.validateGeneralStringContent(placementStr);
			int placement;
			// The match is exact and case-sensitive, so "True" falls through to the center
			// placement.
			if (placementStr.equals("true")) {
				placement = PLACEMENT_BEFORE;
			} else if (placementStr.equals("false")) {
				placement = PLACEMENT_AFTER;
			} else {
				placement = PLACEMENT_CENTER;
			}
			// A missing or non-numeric CITATION_GRAPH_INDEX makes parseInt throw, and the catch
			// below sends the request to the error page.
			viewElementIndex = Integer.parseInt(request
					.getParameter("CITATION_GRAPH_INDEX"));
			currentSection = openReport.getCurrentCitationSection();
			CitationVisualElement vse = currentSection
					.getVisualElement(viewElementIndex);
			// The instanceof test is also false for null, so a missing element or a non-chart
			// element leaves citationGraph null.
			if (vse != null && vse instanceof CitationGraph) {
				citationGraph = (CitationGraph) vse;
			}
			if (citationGraph == null) {
				logger.log(
						Log.ERROR,
						"Cannot find view element CitationGraph at index "
								+ viewElementIndex);
																				
				// adding error to display a message on the browser
				ActionMessageObject noGraphError = new ActionMessageObject(
						"error.report.element.not.found.txt");
				errors.add("DnDNoGraphError", noGraphError);
			} else {
				String area = request.getParameter("area");
				BeanValidator.validateGeneralStringContent(area);
				String label = request.getParameter("label");
				BeanValidator.validateGeneralStringContent(label);
				String zone = request.getParameter("zoneIndex");
				BeanValidator.validateGeneralStringContent(zone);
				if (citationGraph.isOLAP()) {
					success = dndFromTreeViewToGraph(sourceItemIds, area, zone,
							label,targetHeader, placement,
							currentSection, citationGraph);
				} else {
					success = dndFromTreeViewToGraph(sourceItemIds, area, zone,
							label, targetHeader, placement,
							currentSection, citationGraph);
				}
			}

		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			return sendToErrorPage(e, getServletContext(request), mapping,
					request);
		}
		// The generic not-updated message is added only when no other error was recorded, so a
		// missing chart reports just its own message.
		if (!success && errors.isEmpty()) {
			ActionMessageObject updateError = new ActionMessageObject(
					"error.report.element.not.updated.txt");
			errors.add("DnDUpdateError", updateError);
		}

		// The success forward is used only when Ajax is on and the section is not a by-group
		// section with page breaks turned off at some level; every other case redraws the whole
		// report.
		if (ReportUtil.isAjaxEnabled()
				&& !currentSection
						.isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()) {
			return new ModelAndView(mapping.forward("success"));
		} else {
			return new ModelAndView(mapping.forward("drawReport"));
		}
	}

	private String parseHeaderLabel(String sourceHeader) {
		String parsedHeaderLabel = sourceHeader;
		// A leading "$" is removed only when something follows it, so "$Sales" becomes "Sales"
		// while "$" alone is returned unchanged.
		if (sourceHeader.startsWith("$") && sourceHeader.length() > 1) {
			parsedHeaderLabel = sourceHeader.substring(1);
		}
		return parsedHeaderLabel;
	}

	/**
	 * Drag the item specified by sourceItemIds from Tree View and drop it on
	 * the current report's CitationGraph specified by CITATION_GRAPH_INDEX
	 */
	private boolean dndFromTreeViewToGraph(List sourceDIParentIDs,String area,
			String zone, String label, String targetDILabel,int placement,
			CitationSection currentSection, CitationGraph citationGraph)
			throws CitationReportException {
		boolean success = false;
		// The resulting list has one entry per dragged id, in the same order, and an entry is null
		// when no chart item matches that id.
		List sourceDragItemsOnGraph = getItemsOnGraph(sourceDIParentIDs,
				currentSection, citationGraph);
		DataItemBean targetItem = null;
		try {
			// If the lookup throws, false is returned with nothing changed, and doPerform then
			// adds the not-updated message.
			targetItem = identifyTargetItem(targetDILabel, citationGraph);
		} catch (Exception ex) {
			// the target could not be looked up, so nothing is changed
			return success;
		}
		// An empty area ignores any matched target and places the first dragged item wherever the
		// chart picks. If no ids were sent, get(0) throws and the request goes to the error page.
		if (area.equalsIgnoreCase("")) {
			DataItemBean dib = (DataItemBean) sourceDragItemsOnGraph.get(0);
			success = citationGraph.addItemToBestRole(dib, area, zone);
		} else {
			// The header label is tried first. If it matches no visible item, the dropped-on
			// item's own label is tried next.
			if (targetItem == null) {// try again with the label for the item
										// itself
				targetItem = identifyTargetItem(label, citationGraph);
			}
			if (targetItem == null) {
				DataItemBean dib = (DataItemBean) sourceDragItemsOnGraph.get(0);
				success = citationGraph.addItemToBestRole(dib, area, zone);
			} else {
				// Only the first dragged item is used, even when several ids were sent.
				success = citationGraph.replaceItem(targetItem,
						(DataItemBean) sourceDragItemsOnGraph.get(0));
			}
		}
		return success;
	}

	/**
	 * Map the dragged section item ids to the matching items of the graph.
	 */
	private List getItemsOnGraph(List sourceDIParentIDs,
			CitationSection currentSection, CitationGraph citationGraph) {
		List itemsOnGraph = new ArrayList();
		for (int i = 0; i < sourceDIParentIDs.size(); i++) {
			// Each id is looked up among the section's result-set items, and that section-level
			// item is then mapped to the chart item that refers to it.
			DataItemBean parentDIB = DataUtils.findDataItemBean(
					currentSection.getResultSetDataItems(),
					(String) sourceDIParentIDs.get(i));
			itemsOnGraph.add(findIndirectVisualElementReference(parentDIB,
					citationGraph));
		}
		return itemsOnGraph;
	}

	/**
	 * Identify the target item to either replace or the location to add it in
	 * the graph
	 * 
	 * @param targetDILabel
	 * @param citationGraph
	 * @return the matching visible item of the graph, or null
	 */
	private DataItemBean identifyTargetItem(String targetDILabel,
			CitationGraph citationGraph) {
		DataItemBean targetItem = null;
		// The label is matched against the chart's visible result-set items, with the chart's data
		// selection also passed to the lookup.
		targetItem = DataUtils.getDIBUsingLabel(targetDILabel,
				citationGraph.getVisibleResultSetDataItems(), citationGraph
						.getDataModel().getDataSelection());
		return targetItem;
	}

	/**
	 * Locate the equivalent item in the visualElement's items.
	 * 
	 * @param parentDataItem
	 * @param visualElement
	 * @return the item indirectly referencing parentDataItem, or null
	 */
	static DataItemBean findIndirectVisualElementReference(
			DataItemBean parentDataItem, CitationVisualElement visualElement) {
		DataItemBean[] veDataItems = visualElement.getResultSetDataItems();

		for (int i = 0; i < veDataItems.length; i++) {
			// The first chart item that indirectly references the section item is returned. Later
			// matches are ignored, and null is returned when none match.
			if (veDataItems[i].isIndirectReferenceTo(parentDataItem)) {
				return veDataItems[i];
			}
		}
		return null;
	}
}

package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts action for dropping selected tree items onto a graph of the current section. Only the
 * first selected item is placed, either into the graph's best role or in place of a targeted item.
 */
public final class CitationGraphDnDAction extends CitationAction implements
		ReportElementAdapterActionInterface {

	// constants used to identify the desired placement of the items being added
	private static int PLACEMENT_BEFORE = 0;
	private static int PLACEMENT_AFTER = 1;
	private static int PLACEMENT_CENTER = 2;
	private static String MEASURE_HEADER_CONSTANT = "Measures";

	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		//List for gettind the selected item ids on tree
		List itemsSelected = new ArrayList();		
		//header of dragged item, null if not under header node in tree
		String header = null;
		//the graph that the drop happened on
		CitationGraph citationGraph = null;
		
		// get the current open report of the session
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(
				SessionScopeManager.getSessionScopeManager(request));
		
		boolean wereChangesMade = false;
		
		// Get the section for the graph element 
		CitationSection section = null;
		
		try {
			// The parameter may repeat, one id per selected item. When it is absent, the selection
			// stays an empty list.
			String idList[] = request.getParameterValues("sourceDII");
			if (idList != null) {
				//get the list of selected items
				itemsSelected = Arrays.asList(idList);
			}

			if ((header = request.getParameter("header")) != null) {
				//parse the header label
				header = parseHeaderLabel(header);
			}
			
			String isBeforeString = request.getParameter("isBefore");

			// now find the props placement
			int placement; 
			// Any value other than "true" or "false" means a drop onto the item itself. An absent
			// parameter throws here and ends in the error page through the catch below.
			if (isBeforeString.equals("true")) {
				//user dropped the item in the beginning
				placement = PLACEMENT_BEFORE;
			} else if (isBeforeString.equals("false")) {
				//user dropped the item in the end
				placement = PLACEMENT_AFTER;
			} else {  
				//user dropped the item on the object
				placement = PLACEMENT_CENTER;
			}

			// Use the graph index (CITATION_GRAPH_INDEX)
			// to get the visual element from the
			// citationVisualElements list in the current citation section.
			int graphIndex = Integer.parseInt(request.getParameter("CITATION_GRAPH_INDEX"));
			section = openReport.getCurrentCitationSection();
			CitationVisualElement citationVisualElement = section
					.getVisualElement(graphIndex);
			if (citationVisualElement != null
					&& citationVisualElement instanceof CitationGraph) {
				//citation visual element is citation graph 
				citationGraph = (CitationGraph) citationVisualElement;
			}

			//if there is no citation graph element
			if ( citationGraph == null) {
				//report error
				log.log(Log.ERROR, "Cannot find view element CitationGraph at index "
						+  graphIndex);
				// Add an error message to the errors.
				errors.add("DnDNoGraphError", new ActionMessage(
						"error.report.element.not.found.txt"));
			} else {
				//there is graph to work on
				
				//get the target area of the drop								
				String targetArea = request.getParameter("area");
				String targetItem = request.getParameter("label");
				String targetPosition = request.getParameter("zoneIndex");
				
				if (citationGraph.isOLAP()) {
					
					wereChangesMade = dndFromTreeViewToGraph(itemsSelected, targetArea, targetPosition, targetItem, header, 
							placement, section, citationGraph);
				} else {
					wereChangesMade = dndFromTreeViewToGraph(itemsSelected, targetArea, targetPosition, targetItem, header, 
							placement, section, citationGraph);
				}
			}
			
		} catch (Exception e) {
			// Every exception raised above ends here, including a non-numeric CITATION_GRAPH_INDEX
			// and failures inside the graph update.
			log.log(Log.ERROR, e);
			return sendToErrorPage(e, getServlet().getServletContext(),
					mapping, request);
		}

		// The errors check keeps the generic "not updated" message from being added on top of the
		// missing-graph error.
		if (!wereChangesMade && errors.isEmpty()) {

			// the report hasn't changed and there were no errors reported yet,
			// add an error message to the errors explaining the situation to
			// the user
			errors.add("DnDUpdateError", new ActionMessage(
					"error.report.element.not.updated.txt"));
		}

		// The section was already dereferenced inside the try block, and any exception there
		// returns early, so it is non-null from here on.
		ActionForward returnForward = null;
		
		// determine if html refresh url is to be used after updating report
		// changes
		if (!ReportUtil.isAjaxEnabled()
				|| section.isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()) {

			returnForward = mapping.findForward("drawReport");
		} else {

			// only the following action forward is needed 
			// to update the webpage

			returnForward = mapping.findForward("success");
		}

		return returnForward;
	}

	/**
	 * Strip the leading "$" from the header label
	 * @param header
	 * @return the parsed header label
	 */
	private String parseHeaderLabel(String header) {
		String result = header;
		// A lone "$" is kept as it is, while "$Region" becomes "Region".
		if (header.startsWith("$")) {
			if (header.length() > 1) {
				result = header.substring(1);
			}
		}
		return result;
	}

	
	private boolean dndFromTreeViewToGraph(List itemsSelected, 
			String area, String itemIndex, String targetItem, String header, 
			int placement, CitationSection section,
			CitationGraph citationGraph) 
			throws CitationReportException {

		boolean changesMadeToGraph = false;

		List tableditems = getItemsOnGraph(itemsSelected, section, citationGraph);
				
		DataItemBean targetBean = null;
		
				
		// If the header lookup throws, the drop ends with no change instead of falling back to the
		// label.
		try {
			targetBean = identifyTargetItem(header, citationGraph);			
		} catch (Exception e) {
			//target could not be identified by the header
			return changesMadeToGraph;
		}
		
		
		// An empty area skips both target lookups and sends the item to the best role. Only the
		// first selected item is used, and an empty selection throws at get(0).
		if (area.equalsIgnoreCase("")) {

			changesMadeToGraph = citationGraph.addItemToBestRole((DataItemBean)tableditems.get(0), area, itemIndex);
			
		} else {
			
			// The header takes priority, and the drop label is tried only when the header gave no
			// match.
			if (targetBean == null) {
				// try to target by label
				targetBean = identifyTargetItem(targetItem, citationGraph);
			}
			
			if (targetBean == null) {
				//the target wasn't found - add to the best role
				changesMadeToGraph = citationGraph.addItemToBestRole((DataItemBean)tableditems.get(0), area, itemIndex);
				
			} else {
				//replace the target item
				changesMadeToGraph = citationGraph.replaceItem(targetBean,
						(DataItemBean) tableditems.get(0));
			} 
		} 

		return changesMadeToGraph;
	}

	/**
	 * Get the list of items to work with on graph. This is for assigning the
	 * DataItemBeans in the table to the corresponding object on the graph. Keep
	 * the items in the previous ranking
	 * 
	 * @param items
	 * @param section
	 * @param citationGraph
	 * @return the graph's items referencing the selected items
	 */
	private List getItemsOnGraph(List items, CitationSection section,
			CitationGraph citationGraph) {
		List tableditems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			DataItemBean[] dibList = section.getResultSetDataItems();
			// Results keep the order of the request's ids, and an entry is null when no graph item
			// refers to that id.
			DataItemBean initialItem = DataUtils.findDataItemBean(dibList, (String)items.get(i));
			DataItemBean bean = findIndirectVisualElementReference(initialItem, citationGraph);
			tableditems.add(bean);
		}
		return tableditems;
	}
	
	/**
	 * Matches the name against the graph's visible items and its data selection.
	 */
	private DataItemBean identifyTargetItem(String targetName, CitationGraph citationGraph) {
		return DataUtils.getDIBUsingLabel(targetName,
				citationGraph.getVisibleResultSetDataItems(), citationGraph.getDataModel().getDataSelection());
	}

	/**
	 * Returns the first of the element's items that indirectly references the source item, or null
	 * if none does.
	 */
	static DataItemBean findIndirectVisualElementReference(DataItemBean sourceDII, CitationVisualElement element) {
		DataItemBean[] dataItems = element.getResultSetDataItems();
		for (int i = 0; i < dataItems.length; i++) {
			if (dataItems[i].isIndirectReferenceTo(sourceDII)) {
				return dataItems[i];
			}
		}
		return null;
	}
}

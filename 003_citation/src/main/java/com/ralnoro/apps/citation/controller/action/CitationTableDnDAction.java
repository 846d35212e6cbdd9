package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.metadata.business.Role;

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

public final class CitationTableDnDAction extends CitationAction implements
		ReportElementAdapterActionInterface {

	/**
	 * Placement values passed to the drag-and-drop helpers. A center drop is turned into "before"
	 * once the target has been hidden.
	 */
	private static int PLACEMENT_BEFORE = 0;
	
	private static int PLACEMENT_AFTER = 1;
	
	private static int PLACEMENT_CENTER = 2;
	
	private static String MEASURE_HEADER_CONSTANT = "Measures";

	/**
	 * Drag & drop from the report model tree to the report, such as the drag / drop into a table.
	 */
	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, 
			Log logger, HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		
		List sourceDIIs = new ArrayList();
		List sourceHeaders = new ArrayList();
		String header = null; 		//drop header for CrossTab
		CitationVisualElement sourceVE = null;
		CitationTable table = null;
		List orderedFilteredDIIs = new ArrayList();
		ArrayList byGroupDIIds = new ArrayList();
		
		SessionScopeManager ssmgr = SessionScopeManager.getSessionScopeManager(req);
		OpenReport citrr = OpenReportManager.getCurrentOpenReport(ssmgr);
		
		boolean isSuccess = false;
		CitationSection section;
		
		//get the parms from the request
		try {
			// A missing or non-numeric index throws, and the catch sends the user to the error
			// page.
			int veIndex = Integer.parseInt(req.getParameter("CITATION_TABLE_INDEX"));
            
			section = citrr.getCurrentCitationSection();

			orderedFilteredDIIs = initByGroupDIs(section, byGroupDIIds);
			
			//get the source view element for this inspector
			sourceVE = section.getVisualElement(veIndex);
			if (sourceVE != null && sourceVE instanceof CitationTable){
				table = (CitationTable)sourceVE;
			}
			if (table == null){
				logger.log(Log.ERROR, "Cannot find view element CitationTable at index "+veIndex);
				//add error message, user cannot DnD to the table
				//error message is very similar to the update error
				errors.add("DnDNoTableError", new ActionMessage("error.report.element.not.found.txt"));
			}else{
				String[] sourceDIIArray = req.getParameterValues("sourceDII");
				if (sourceDIIArray != null)
					sourceDIIs = Arrays.asList(sourceDIIArray);
				
				String[] sourceHeaderArray = req.getParameterValues("sourceHeader");
				if (sourceHeaderArray != null){
					// Headers of non-OLAP crosstabs are used verbatim. Other tables have their '$'
					// or 'D_' prefix stripped.
					if( table.isCrosstab() && !section.isOLAP() ){
						sourceHeaders = Arrays.asList(sourceHeaderArray);
					} 
					else {
						//parse the source header names, remove '$' 'D_'
						sourceHeaders = parseHeaderLabels(sourceHeaderArray);
					}
				}
				
				String headerName = req.getParameter("header");
				if (headerName != null){		
					if( table.isCrosstab() && !section.isOLAP() )
						header = headerName;
					else {
						header = parseHeaderLabel(headerName);
					}
				}
				String axisStr = req.getParameter("axis");
				// Only "1" selects rows. A missing or other value means columns.
				Role axis = Role.COLUMN;
				if (axisStr != null && axisStr.equals("1"))
					axis = Role.ROW;
				
				String isBeforeStr = req.getParameter("isBefore");
				// "true" means before and "false" means after. Any other value means a center drop
				// on the target.
				int isBefore = PLACEMENT_CENTER;
				if (isBeforeStr.equals("true"))
					isBefore = PLACEMENT_BEFORE;
				else if (isBeforeStr.equals("false"))
					isBefore = PLACEMENT_AFTER;
				
				String sourceId = req.getParameter("sourceId");
				String targetId = req.getParameter("targetId");
				
				// With no sourceDII the drag is a rearrangement within the table. List tables use
				// sourceId and targetId, while crosstabs use the first source header and the drop
				// header.
				if (!table.isCrosstab()){
					if (sourceDIIs == null || sourceDIIs.isEmpty()){
						isSuccess = dndFromTableToTable(sourceId, targetId, axis, isBefore, table);
					}
					else{
						isSuccess = dndFromTreeViewToTable(sourceDIIs, targetId, axis, isBefore, table, section, orderedFilteredDIIs);
					}
				}
				else{
					if (sourceDIIs == null || sourceDIIs.isEmpty()){
						isSuccess = dndFromTableToTable((String)sourceHeaders.get(0), header, axis, isBefore, table);
					}
					else{
						isSuccess = dndFromTreeViewToTable(sourceDIIs, header, axis, isBefore, table, section, orderedFilteredDIIs);
					}
				}
			}
			
		}catch(Exception e){
			logger.log(Log.ERROR, e);
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, req);
		}
		
		// Any earlier error or a failed move adds the update error.
		if (!isSuccess || !errors.isEmpty()){
			errors.add("DnDUpdateError", new ActionMessage("error.report.element.not.updated.txt"));
		}
		
		// Ajax responses go to "success" unless the section is a by-group section with page breaks
		// turned off at some level. That case, or Ajax being disabled, takes "drawReport" to
		// redraw the whole report.
		if (ReportUtil.isAjaxEnabled() && !section.isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()) 
			return mapping.findForward("success");
		else
			return mapping.findForward("drawReport");
	}
	
	private List parseHeaderLabels(String[] sourceHeaderArray){
		List sourceHeaders = new ArrayList();
		for (int i=0; i<sourceHeaderArray.length; i++)
			sourceHeaders.add(parseHeaderLabel(sourceHeaderArray[i]));
		
		return sourceHeaders;
	}
	
	/**
	 * A prefix is stripped only when something remains. "D_Region" becomes "Region", while "$"
	 * stays "$".
	 */
	private String parseHeaderLabel(String label){
		String retVal = label;
		//strip the '$' or 'D_' prefix
		if(label.startsWith("$") && label.length() > 1)
			retVal = label.substring(1);
		else if (label.startsWith("D_") && label.length() > 2)
			retVal = label.substring(2);
		
		return retVal;
	}
	
	private boolean dndFromTreeViewToTable(List sourceItems, String targetLabel, Role axis, int placement,
			CitationTable table, CitationSection section, List orderedFilteredDIIs) throws CitationReportException{
		boolean isSuccess = false;
		
		List dragged = getItemsOnTable(sourceItems, orderedFilteredDIIs, section, table);
				
		// Every source item was a by-group. This counts as success, so no update error is added.
		if( dragged.isEmpty() ) {
			//all dragged items are used as by groups, nothing to place
			return true;
		}
	
		DataItemBean target = null;
		// For list tables the target label is a 1-based position in the visible result set items,
		// so "3" selects index 2. A bad label leaves target null, and the items are appended.
		if ("LIST_TYPE".equals( table.getType() ) ) {
			//use List_Type vewElement to drag & drop 
			try {
				List resultDiis = table.getVisibleResultSetDataItems();
				target = (DataItemBean)resultDiis.get(Integer.parseInt(targetLabel) - 1);
			} catch (Exception e) {
			}
			
			isSuccess = dragAndDropList( dragged, target, placement, table);
		}
		else{
			
			// ROLAP labels carry "D_" for column, row or measure items, looked up by result set
			// id. A "$" label is a column header, looked up by label.
			if (table.isROLAP()){
				//ROLAP, target label has prefix "D_" if target dataItem is column, row or measure;
				//has prefix "$" if target dataItem is column header
				if( targetLabel.startsWith("D_") )
					target = DataUtils.findDataItemBeanByResultSetId(targetLabel.substring(2), table.getVisibleResultSetDataItems());
				else if( targetLabel.startsWith("$") )	//column header
					target =  identifyTargetItem(targetLabel.substring(1), table);
			}
			else
				target =  identifyTargetItem(targetLabel, table);		
			
			//drag of measures only between categories is treated as a drag of all measures
			List rowDIs = new ArrayList();
			List colDIs = new ArrayList();
			splitCategoriesAndMeasures(dragged, rowDIs, colDIs);
			// When only measures are dragged between categories, the remaining existing measures
			// are appended without duplicates, so all measures move as a group.
			if( rowDIs.isEmpty() && !colDIs.isEmpty() && isBetweenCategories(target, axis, placement, table)){
				
				// Axis 1 holds rows, 0 holds columns and 2 holds hidden items.
				List rowItems = table.getAxisItems(CitationTable.AXIS_ROW);
				List colItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
				
				List existingMeasures = DataUtils.getMeasures(rowItems);
				if( CommonUtils.isEmpty(existingMeasures) )
					existingMeasures = DataUtils.getMeasures(colItems);
				
				if (!CommonUtils.isEmpty(existingMeasures)){
					for (int i=0; i<existingMeasures.size(); i++)					
						if (!dragged.contains(existingMeasures.get(i)))
							dragged.add(existingMeasures.get(i));
				}
			}
			
			isSuccess = dragAndDropCrossTab(dragged, target, axis, placement, table);
		}
		
		return isSuccess;
		
	}
	
	private List getItemsOnTable( List sourceItems, List orderedFilteredDIIs, CitationSection section, CitationTable table){
		List retVal = new ArrayList();
		for (int i=0; i < sourceItems.size(); i++){
			
			//skip the items used as by groups
			if (usedAsByGroup( (String)sourceItems.get(i), orderedFilteredDIIs)){
			}
			else {
				DataItemBean intResultSetItem = DataUtils.findDataItemBean(
						section.getResultSetDataItems(), (String)sourceItems.get(i));
				// Adds null when no table item references the data item.
				// splitCategoriesAndMeasures skips nulls.
				retVal.add(
						findIndirectVisualElementReference( intResultSetItem, table ));
			}

		}
		return retVal;
	}
	
	/**
	 * Initializes the by group DIs list.
	 * The list is empty if the section is not by group.
	 * @return the given list, filled with the by group ids
	 */
	private List initByGroupDIs( 
			CitationSection section,
			List byGroupIDs ) {
		// Cleared first, so the list holds only this section's by-group ids, in by-group order.
		byGroupIDs.clear();
		
		if( section.hasByGroup() ) {
			CitationByGroups citbygs= section.getCitationByGroups();
				for (int j=0; j<citbygs.getByGroupCount(); j++){
				byGroupIDs.add( citbygs.getByGroupId(j) );				
			}
		}
		
		
		return byGroupIDs;
	}
	/**
	 * Retrieve if the data item is used as a by group.
	 * @param diId
	 * @param byGroupDiIDs
	 * @return
	 */
	public boolean usedAsByGroup( 
			String diId, 
			List byGroupDiIDs){
		return byGroupDiIDs.contains(diId);
	}	
	
	private boolean dndFromTableToTable(String sourceLabel, String targetLabel, Role axis, int placement, CitationTable table) throws CitationReportException{
		boolean isSuccess = false;
		
		List dragged = new ArrayList();
		DataItemBean source = null;
		DataItemBean target = null;
		if ("LIST_TYPE".equals( table.getType())){
			//list table DnD
			try {
				List resultDiis = table.getVisibleResultSetDataItems();
				// Both labels are 1-based positions. An unparsable or out-of-range label returns
				// false.
				source = (DataItemBean)resultDiis.get(Integer.parseInt(sourceLabel) - 1);
				target = (DataItemBean)resultDiis.get(Integer.parseInt(targetLabel) - 1);
			} catch (Exception e) {
				return isSuccess;
			}
			
			dragged.add(source);
			isSuccess = dragAndDropList(dragged, target, placement, table);
		}else{
			
			if (table.isROLAP()){
				//ROLAP table header has "$" as the prefix
				if (sourceLabel.startsWith("$")){
					sourceLabel = sourceLabel.substring(1);
				}
				if (targetLabel.startsWith("$")){
					targetLabel = targetLabel.substring(1);
				}
			}
			
			source = DataUtils.getDIBUsingLabel( sourceLabel, table.getVisibleResultSetDataItems(), table.getDataModel().getDataSelection());
			target =  identifyTargetItem(targetLabel, table);
			
			// "D_" is stripped only when the label lookup failed. The stripped value is then
			// searched as a result set id.
			if (table.isROLAP()){
				//ROLAP table header has "D_" as the prefix
				if (source == null && sourceLabel.startsWith("D_")){
					sourceLabel = sourceLabel.substring(2);
					
					source = DataUtils.findDataItemBeanByResultSetId(sourceLabel, table.getVisibleResultSetDataItems());
				}
				if (target == null && targetLabel.startsWith("D_")){
					targetLabel = targetLabel.substring(2);
					target =  DataUtils.findDataItemBeanByResultSetId(targetLabel, table.getVisibleResultSetDataItems());
				}
			}
			// Dragging the "Measures" header, or a measure dropped between categories, moves all
			// existing measures together. Otherwise only the source moves.
			if (!MEASURE_HEADER_CONSTANT.equalsIgnoreCase(sourceLabel) && 
					(!source.isMeasure() || !isBetweenCategories(target, axis, placement, table)) ){
				dragged.add(source);
			}else{
				List rowItems = table.getAxisItems(CitationTable.AXIS_ROW);
				List colItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
				
				//drag may start from the measures
				List existingMeasures = DataUtils.getMeasures(rowItems);
				if( CommonUtils.isEmpty(existingMeasures) )
					existingMeasures = DataUtils.getMeasures(colItems);
				
				dragged.addAll(existingMeasures);
			}
			
			isSuccess = dragAndDropCrossTab(dragged, target, axis, placement, table);
		}
		
			
		return isSuccess;
		
	}
	
	/**
	 * Identify the target drop header
	 * @param targetLabel
	 * @param table
	 * @return
	 */
	private DataItemBean identifyTargetItem(String targetLabel, CitationTable table){
		DataItemBean retVal = null;
		// The "Measures" header is matched case-insensitively and resolves to the last measure on
		// the axis holding measures, rows checked first. It yields null if that axis has none.
		boolean isPlaceInCrossTabMeasures = MEASURE_HEADER_CONSTANT.equalsIgnoreCase(targetLabel);		
		if (isPlaceInCrossTabMeasures){
			List rowItems = table.getAxisItems(CitationTable.AXIS_ROW);
			List colItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
			
			//use the axis that holds the measures
			List existingMeasures = DataUtils.getMeasures(rowItems);
			List measureList = rowItems;
			if( CommonUtils.isEmpty(existingMeasures) ){
				measureList = colItems;
			}
			
			//the target is the last measure on that axis
			for (int i = measureList.size() - 1; i >= 0; i--){
				if ( ((DataItemBean)measureList.get(i)).isMeasure() ){
					return (DataItemBean)measureList.get(i);
				}
			}
		}
		else
			retVal = DataUtils.getDIBUsingLabel( targetLabel, table.getVisibleResultSetDataItems(), table.getDataModel().getDataSelection());

		return retVal;
	}

	/**
	 * Returns true if the target item and placement indicate that the placement is between 2 categories from the axis.
	 * 
	 * @param target The target item, can be null.
	 * @param axis The axis (row or column).
	 * @param placement The placement.
	 * @return True if between categories, false otherwise.
	 */
	private boolean isBetweenCategories(DataItemBean target, Role axis, int placement, CitationTable table){
		// Only a null target together with a null axis counts as not between. A null target with
		// an axis counts as between.
		if (target == null && axis == null){
			return false;
		}else{
			List rowItems = table.getAxisItems(CitationTable.AXIS_ROW);
			List colItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
			
			int index = 0;
			List axisList = colItems;
			
			if (Role.ROW == axis){
				axisList = rowItems;
			}
			if (target == null){
				//if no axis set yet, only columns could be set, so say it is between items in columns
				return true;
			}
			
			// A "before" drop is between categories when the target is a category and so is the
			// item before it, or it is first. An "after" drop checks the next item, or the target
			// being last.
			index = axisList.indexOf(target);
			if (PLACEMENT_BEFORE == placement){
				return (index == 0 && ( (DataItemBean)axisList.get(index) ).isCategory()) || 
					(((DataItemBean)axisList.get(index)).isCategory() && ((DataItemBean)axisList.get(index-1)).isCategory());
			}
			else{
				return (index == axisList.size()-1 && ((DataItemBean)axisList.get(index)).isCategory()) || 
					( ((DataItemBean)axisList.get(index)).isCategory() && ((DataItemBean)axisList.get(index+1)).isCategory() );
			}
		}
	}
	
	/**
	 * Called when a TableNode item is dropped on a list table.
	 * @param items The items to place
	 * @param target The target item.
	 * @param placement PLACEMENT_BEFORE, PLACEMENT_AFTER or PLACEMENT_CENTER, identifying the placement of the columns related to the target.
	 * @return
	 * @throws CitationReportException
	 */
	private boolean dragAndDropList( List items, DataItemBean target, int placement, CitationTable table) throws CitationReportException{
	
		boolean isSuccess = false;
		
		if( table != null && items != null && !items.isEmpty() ) {
			// Dropping a single item onto itself changes nothing and reports success.
			if( items.size() == 1 && items.get(0) == target ) 
				return true;
	
			List listAxisItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
			List hiddenAxisItems = table.getAxisItems(CitationTable.AXIS_HIDDEN);
			
			// A center drop replaces the target. The target goes to the hidden axis and leaves the
			// list, and the drop becomes "before" the item that followed it. Example: [A,B,C] with
			// X dropped on B gives hidden B and [A,X,C].
			if (placement == PLACEMENT_CENTER && target != null){
				// Hide the target and place before the item that followed it.
				List hiddenInsertedTarget = new ArrayList();
				hiddenInsertedTarget.add(target);
				hiddenAxisItems.add(target);
				placement = PLACEMENT_BEFORE;
				target = removeDraggedItemsFrom(hiddenInsertedTarget, listAxisItems, target);
			}
			
			target = removeDraggedItemsFrom( items, listAxisItems, target);
			// Dragged items that were hidden become visible again, so an item never sits both in
			// the hidden list and on an axis.
			removeDraggedItemsFrom(items, hiddenAxisItems, null);
						
			if( target == null ) {
				listAxisItems.addAll( items );
			}
			else {
				int targIndex = listAxisItems.indexOf(target);
				if (PLACEMENT_AFTER == placement){
					targIndex = targIndex + 1;
				}
				listAxisItems.addAll(targIndex, items );				
			}
						
			TableDataRequest updateRequest = new TableDataRequest();
			
			updateRequest.getColumnItems().addAll( listAxisItems );
			updateRequest.getHiddenItems().addAll( hiddenAxisItems );
			
			//hide relative time measures if there is no time categories
			updateRequest.hideRelativeTimeMeasuresIfNoTimeCategory();
			
			table.updateTable(updateRequest);
	
			isSuccess = true;
		}
		
		return isSuccess;
		
	}

	/**
	 * Called when a TableNode item is dropped on a cross tab table.
	 * @param items The items to place
	 * @param target The target item.
	 * @param axis The axis to place, either the row, column, or none if the target is null.
	 * @param placement PLACEMENT_BEFORE, PLACEMENT_AFTER or PLACEMENT_CENTER, identifying the placement of the columns related to the target.
	 * @return
	 * @throws CitationReportException
	 */
	private boolean dragAndDropCrossTab( List items, DataItemBean target, Role axis, int placement,
			CitationTable table) throws CitationReportException{
		
		boolean isSuccess = false;
		
		if( table != null && items != null && !items.isEmpty() ) {
			if( items.size() == 1 && items.get(0) == target ) 
				return true;
	
			List categories = new ArrayList();
			List measures = new ArrayList();
			splitCategoriesAndMeasures( items, categories, measures );
	
			List rowItems = table.getAxisItems(CitationTable.AXIS_ROW);
			List colItems = table.getAxisItems(CitationTable.AXIS_COLUMN);
			List hiddenAxisItems = table.getAxisItems(CitationTable.AXIS_HIDDEN);
			
			// The measure axis is chosen before any removal. It is the rows if they hold a
			// measure, otherwise the columns.
			List measureItemsList = rowItems;
			List existingMeasures = DataUtils.getMeasures(rowItems);
			if( CommonUtils.isEmpty(existingMeasures) )
				measureItemsList = colItems;
				
			List axisItems = null;
			if (Role.ROW == axis){
				axisItems = rowItems;
				if (placement == PLACEMENT_CENTER && target != null){
					// Hide the target and place before the item that followed it.
					List rowsInsertedTarget = new ArrayList();
					rowsInsertedTarget.add(target);
					hiddenAxisItems.add(target);
					placement = PLACEMENT_BEFORE;
					target = removeDraggedItemsFrom(rowsInsertedTarget, rowItems, target);
				}
				// Dragged items leave both the drop axis and the other axis, so moving an item
				// across axes does not duplicate it.
				target = removeDraggedItemsFrom(items, axisItems, target);
				removeDraggedItemsFrom(items, colItems, null);
			}
			else 
			{
				axisItems = colItems;
				if (placement == PLACEMENT_CENTER && target != null){	//hide the target and place before the item that followed it
					List colsInsertedTarget = new ArrayList();
					colsInsertedTarget.add(target);
					hiddenAxisItems.add(target);
					placement = PLACEMENT_BEFORE;
					target = removeDraggedItemsFrom(colsInsertedTarget, colItems, target);
				}
				target = removeDraggedItemsFrom(items, colItems, target);
				removeDraggedItemsFrom(items, rowItems, null);
			}
			removeDraggedItemsFrom(items, hiddenAxisItems, null);
						
			// A null target means the drop axis was empty, a header was hit, or the target was
			// last and got removed. Measures only go to the front; otherwise categories go at the
			// end and measures at the end of the measure axis.
			if( target == null ){//first CT, or drop to header of category
				//if all items are measures, place them at the front
				if (categories.isEmpty()){
					axisItems.addAll( 0, measures );
				}
				else{
					axisItems.addAll( categories );
					addMeasures(measureItemsList, measures, -1);
				}				
			}else if( !target.isCategory() ) {
				int targIndex = -1;
				int insertCategoryPos = -1;
				
				for( int i = 0; i < axisItems.size(); i++ ) {
					if( ((DataItemBean)axisItems.get(i)).isMeasure() ) {
						insertCategoryPos = i;
						break;
					}
				}
				for( int i = axisItems.size() - 1; i >= 0; i-- ) {
					if( ((DataItemBean)axisItems.get(i)).isMeasure() ) {
						targIndex = i;
						break;
					}
				}
				
				if (insertCategoryPos < 0)
					axisItems.addAll(categories);
				else
				{
					if (PLACEMENT_AFTER == placement)
						axisItems.addAll(targIndex+1, categories);
					else
						axisItems.addAll(insertCategoryPos, categories);
				}
				
				// Measures are placed next to the target on the measure axis. A target not found
				// there gives -1 and appends. Example: [M1,M2] with target M2 "after" gives index
				// 2 and [M1,M2,X].
				targIndex = measureItemsList.indexOf(target);
				if (PLACEMENT_AFTER == placement && targIndex >= 0){
					targIndex = targIndex + 1;
				}
				addMeasures(measureItemsList, measures, targIndex );				
			}
			else {
				// With a category target, items go at its index, or one past it on an "after"
				// drop.
				int targIndex = axisItems.indexOf(target);
				if (PLACEMENT_AFTER == placement){
					targIndex = targIndex + 1;
				}
				
				if (categories.isEmpty()){
					axisItems.addAll( targIndex, measures );
				} else {
					axisItems.addAll( targIndex, categories );
					
					addMeasures(measureItemsList, measures, -1);
				}				
			}
			
			TableDataRequest updateRequest = new TableDataRequest();
			
			// The request is rebuilt from the full mutated lists, not from the delta.
			updateRequest.getColumnItems().addAll( colItems );//contains categories and measures
			updateRequest.getRowItems().addAll( rowItems );			
			updateRequest.getHiddenItems().addAll( hiddenAxisItems );
			
			//hide relative time measures if there is no time categories
			updateRequest.hideRelativeTimeMeasuresIfNoTimeCategory();
			
			table.updateTable(updateRequest);
	
			isSuccess = true;
		}
		
		return isSuccess;
		
	}

	/**
	 * Add the measure items
	 * @param items
	 * @param measures
	 * @param position	specify the index to insert. 0 for the front; NN place insert after (NN-1); <0 for the end
	 */
	private void addMeasures(List items, List measures, int position){
		// A non-negative position inserts at that index, 0 being the front. A negative position
		// appends.
		if (position >= 0)
			items.addAll(position, measures);
		else if (position > 0){		//add after the same category before dragging
			for( int i = items.size() - 1; i >= 0; i-- ) {
				if( ((DataItemBean)items.get(i)).isMeasure() ) {
					items.addAll(i+1, measures);
					break;
				}
			}
		}	
		else	
			items.addAll( measures );	
		
		return;		
	}
	
	/**
	 * Removes the dragged items from the axis .
	 * @param items The list of items dragged.
	 * @param axisItems The axis from which the items need to be removed.
	 * @param target The target to which this axis is associated.
	 * @return The new item selected for the target..
	 */
	private DataItemBean removeDraggedItemsFrom( List items, List axisItems, DataItemBean target ) {
		// If the target itself is removed, the target moves to the item that followed it, or to
		// null if it was last. The caller's later insert then lands in the same slot. Example:
		// axis [A,B,C], removing B with target B gives [A,C] and target C.
		for( int j = 0; j < items.size(); j++ ) {
			int index = axisItems.indexOf( items.get(j) );
			if( index >= 0 ) {
				if( items.get(j) == target ) {
					if( index == axisItems.size() - 1 )
						target = null;
					else
						target = (DataItemBean)axisItems.get(index + 1);
				}
				axisItems.remove( items.get(j) );
			}
		}

		return target;
	}

	/**
	 * Accepts a List of items and splits it in two Lists of
	 * categories and measures.
	 * @param items The input list.
	 * @param categories A List to put all the categories in the initial list.
	 * @param measures A List to put all the measures in the initial list.
	 */
	private void splitCategoriesAndMeasures( List items, List categories, List measures ) {
		if (items == null) 
			return;
		for( int i = 0; i < items.size(); i++ ) {
			if (items.get(i) == null) continue;
			if( ((DataItemBean)items.get(i)).isCategory() ) {
				if( categories != null )
					categories.add( items.get(i) );
			}
			else {
				if( measures != null )
					measures.add( items.get(i) );
			}
		}
	}

	/**
	 * This method finds the data item bean that offers an indirect
	 * reference to a certain data item. This is typically used for
	 * vie where report level data item that is not displayed directly
	 * on the report, and need a data item that is displayed that is
	 * a reference of the report level data item.
	 * @param diRef The data item to be referenced.
	 * @param ve The visual element to look for the indirect reference.
	 * @return A data item from the view element that is an indirect reference
	 * to the diRef data item.
	 */
	static DataItemBean findIndirectVisualElementReference( DataItemBean diRef, 
			CitationVisualElement ve ) {
		// The first indirect reference wins. The result is null if none matches.
		DataItemBean[] dataItems = ve.getResultSetDataItems();
		for( int i = 0; i < dataItems.length; i++ ) {
			if( dataItems[i].isIndirectReferenceTo(diRef) )
				return dataItems[i];
		}
		return null;
	}
}

package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.usagerole.AbstractVisualElementRoleAssignmentRules;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignments;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Rules for assigning data items to a CitationTable's roles, adding crosstab measure checks to the
 * base rules.
 */
public class TableRoleAssignmentRules extends
		AbstractVisualElementRoleAssignmentRules {

	public static final UsageRole COLUMN = new UsageRole();
	public static final UsageRole ROW = new UsageRole();
	
	TableRoleAssignmentRules(CitationTable table) {
		// The table itself serves as role provider; it must implement DataItemBeanRoleProvider or
		// the cast fails.
		this(table, (DataItemBeanRoleProvider)table);
	}
	
	public TableRoleAssignmentRules(CitationTable table, TableDataRequest dataRequest) {
		// Checks the role assignments held by a data request instead of the table's current ones.
		this(table, new RequestBasedRoleProvider(dataRequest));
	}
	
	TableRoleAssignmentRules(CitationTable table, DataItemBeanRoleProvider delegate) {
		super(table, delegate);
	}
	
	CitationTable getTable() {
		return (CitationTable)getVisualElement();
	}

	/**
	 * Tests whether the specified role assignments satisfy the rules pertaining to
	 * <code>com.ralnoro.apps.citation.model.rom2.table.CitationTable</code>
	 * The current rules are :
	 * If its a crosstab, measures may appear in either the column or the row axis,
	 * but not in both, and all measures in that axis must be adjacent to each other.
	 */	
	@Override
	protected boolean isValidAssignments(RoleAssignments roleAssignment) {
		// Base rules are checked first; the crosstab rules run only when they pass.
		if(!super.isValidAssignments(roleAssignment)) return false;
		if(getTable().isCrosstab()) {
			List rows = roleAssignment.getItemsInRole(ROW);
			List columns = roleAssignment.getItemsInRole(COLUMN);
			boolean hasMeasureInRow = containsMeasure(rows);
			boolean hasMeasureInColumn = containsMeasure(columns);
			// rule 1 - both table axes cannot contain measures
			if(hasMeasureInRow && hasMeasureInColumn) {
				return false;
			}
			// rule 2 - measures in the measure axis must be adjacent
			List measureAxis = null;
			// With measures on neither axis, measureAxis stays null and the adjacency check is
			// skipped.
			if(hasMeasureInRow)
				measureAxis = rows;
			else if(hasMeasureInColumn)
				measureAxis = columns;
			
			if(!CommonUtils.isEmpty(measureAxis)) {
				int lastMeasureIndex = -1;
				int counter = 0;
				// The counter advances for every item, measure or not, so gaps show as index
				// differences.
				for (Iterator iter = measureAxis.iterator(); iter.hasNext(); counter++) {
					DataItemBean item = (DataItemBean) iter.next();
					if(item.isMeasure()) {
						// a measure separated from the previous one is invalid
						if(lastMeasureIndex  != -1) {
							// Example: rows [M, M, C, M] put measures at 0, 1 and 3; 3 - 1 = 2 is
							// a gap, so invalid. [C, M, M] is valid.
							if(counter - lastMeasureIndex > 1)
							return false;
						}
						lastMeasureIndex = counter;
					}
				}
			}
				
		}
		return true;
	}
	
	private boolean containsMeasure(Collection theItems) {
		if(CommonUtils.isEmpty(theItems)) return false;
		for (Iterator iter = theItems.iterator(); iter.hasNext();) {
			DataItemBean item = (DataItemBean) iter.next();
			if(item.isMeasure()) return true;
		}
		return false;
	}
}

/*
 * Answers usage-role questions for data items from a TableDataRequest instead of from the table
 * itself. getCurrentRoleAssignments builds a RoleAssignments from the request's column, row and
 * hidden item lists. getUsageRole maps the axis index that CitationTable.getAxis computes for one
 * item onto the matching TableRoleAssignmentRules role.
 */
package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignments;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;

public class RequestBasedRoleProvider implements DataItemBeanRoleProvider {

	private TableDataRequest _roleAssignmentDelegate;

	RequestBasedRoleProvider(TableDataRequest request) {
		_roleAssignmentDelegate = request;
	}

	TableDataRequest _getRoleAssigmentDelegate() {
		return _roleAssignmentDelegate;
	}

	public RoleAssignments getCurrentRoleAssignments() {
		TableDataRequest delegate = _getRoleAssigmentDelegate();
		// A new RoleAssignments is built on every call from the request's current item lists;
		// nothing is cached in this provider.
		RoleAssignments roleAssignments = new RoleAssignments();
		roleAssignments.addDataItemsToRole(
				delegate.getColumnItems(),
				TableRoleAssignmentRules.COLUMN);
		roleAssignments.addDataItemsToRole(
				delegate.getRowItems(),
				TableRoleAssignmentRules.ROW);
		roleAssignments.addDataItemsToRole(
				delegate.getHiddenItems(),
				TableRoleAssignmentRules.HIDDEN);
				
		return roleAssignments;
	}	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider#getUsageRole(com.ralnoro.apps.citation.model.iq.data2.DataItemBean)
	 */
	public UsageRole getUsageRole(DataItemBean dataItem) {
		TableDataRequest request = _getRoleAssigmentDelegate();
		int axisType = CitationTable.getAxis(dataItem, request);
		// axis types: 0 = column, 1 = row, 2 = hidden
		switch(axisType) {
			case 0:
				return TableRoleAssignmentRules.COLUMN;
			case 1:
				return TableRoleAssignmentRules.ROW;
			case 2:
				return TableRoleAssignmentRules.HIDDEN;
			// Any axis value other than 0, 1 or 2 yields null, so callers must handle an item that
			// has no role.
			default:
				return null;
		}
	}
}

/*
 * Tells the usage role of a data item, and the role assignments currently in force.
 */
package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

/**
 * Implemented by CitationTable, RequestBasedRoleProvider.
 */
public interface DataItemBeanRoleProvider
{
	RoleAssignments getCurrentRoleAssignments();

	UsageRole getUsageRole(DataItemBean dataItem);
}

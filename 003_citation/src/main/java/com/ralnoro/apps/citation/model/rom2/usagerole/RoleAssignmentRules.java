/*
 * Decides whether two data items may swap places under the role assignment rules.
 */
package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

/**
 * Implemented by AbstractVisualElementRoleAssignmentRules.
 */
public interface RoleAssignmentRules
{
	boolean isSwappable(DataItemBean dataItemA, DataItemBean dataItemB);
}

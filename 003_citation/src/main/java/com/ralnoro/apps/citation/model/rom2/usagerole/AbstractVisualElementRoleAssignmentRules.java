/*
 * Checks whether proposed changes to which roles data items play in a visual element would still
 * be valid. Each check works on a RoleAssignments object obtained from the role provider. It
 * applies the candidate move or swap to that object and then passes it to isValidAssignments. An
 * assignment is invalid when a group-break reference is visible, or when a relative-time item is
 * visible while no time-dimension item is. Visibility means having a role other than null or
 * HIDDEN.
 */
package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Common functionality for role assignment rules of a visual element:
 * <ul>
 *   <li>getting the "current role assignments"
 *   <li>computing if a data item is in a visible role
 *   <li>hidden role is defined here
 * </ul>
 */
public abstract class AbstractVisualElementRoleAssignmentRules implements RoleAssignmentRules {
	/**
	 * Marker role for items that are assigned but not shown. It is compared by identity, so only
	 * this exact instance counts as hidden.
	 */
	public final static UsageRole HIDDEN = new UsageRole();

	private CitationVisualElement _visualElement;
	private DataItemBeanRoleProvider _roleProvider;

	protected AbstractVisualElementRoleAssignmentRules(final CitationVisualElement visualElement, final DataItemBeanRoleProvider roleProvider) {
		_visualElement = visualElement;
		_roleProvider = roleProvider;
	}

	/**
	 * For internal use in this class.  Returns what the data items are currently assigned to along with their roles.
	 */
	private RoleAssignments getMutableViewOfCurrentRoleAssignments()  {
		// The move and swap checks edit the returned object directly to try out a candidate.
		// Nothing in this class writes it back to the provider.
		return _roleProvider.getCurrentRoleAssignments();
	}

	public UsageRole getCurrentRole(final DataItemBean dib) {
		return _roleProvider.getUsageRole(dib);
	}

	/**
	 * Uses the provider's live role. The protected overload below asks a candidate RoleAssignments
	 * instead, so the validators can judge a layout that has not been applied.
	 */
	public boolean isInVisibleRole(final DataItemBean dib) {
		final UsageRole role = getCurrentRole(dib);
		return isVisibleRole(role);
	}

	protected boolean isInVisibleRole(final DataItemBean dib, final RoleAssignments roleAssignments) {
		final UsageRole role = roleAssignments.getRole(dib);
		return isVisibleRole(role);
	}

	protected boolean isVisibleRole(final UsageRole role) {
		// Both an unassigned item (null) and one in HIDDEN count as not visible.
		return role != null && role != HIDDEN;
	}

	public Collection getAccompanyingMoveItems(final DataItemBean dataItem, final UsageRole intoRole) {
		// By default no other items have to move along with the item. Subclasses may return more.
		return Collections.EMPTY_LIST;
	}

	public boolean isMovableToRole(final DataItemBean dataItem, final UsageRole intoRole) {
		// Delegates to the bulk form, so a single move is checked by the same validation.
		return isMovableToRole(Collections.singletonList(dataItem), intoRole);
	}

	public boolean isMovableToRole(final List bulkDataItems, final UsageRole intoRole) {
		// A null or empty list can never be moved, so the answer is false without touching the
		// assignments.
		if (CommonUtils.isEmpty(bulkDataItems)) return false;

		final RoleAssignments mutableRoleAssignments = getMutableViewOfCurrentRoleAssignments();
		// Items already in intoRole are left out of the removal. Example: bulk [a, b] into R, with
		// a already in R and b in S. The loop copies the list to [a, b] and drops a, giving [b].
		// Only b is then taken out of S, and both are added to R.
		List pureMoves = null;
		boolean isPureMoves = true;
		for (final Iterator i=bulkDataItems.iterator(); i.hasNext(); ) {
			final DataItemBean dataItem = (DataItemBean)i.next() ;
			final UsageRole currentRole = mutableRoleAssignments.getRole(dataItem);
			if (currentRole == intoRole) {
				isPureMoves = false;
				if (pureMoves == null) {
					pureMoves = ListFactory.newList(bulkDataItems);
				}
				pureMoves.remove(dataItem);
			}
		}

		// When no item was already in intoRole, the caller's list is used as is and no copy is
		// made.
		if (isPureMoves) pureMoves = bulkDataItems;
		mutableRoleAssignments.removeDataItemsFromCurrentRole(pureMoves);  // intentional use of pureMoves here, saves a little work

		// Every item is added, including those that never left intoRole.
		mutableRoleAssignments.addDataItemsToRole(bulkDataItems, intoRole);

		return isValidAssignments(mutableRoleAssignments);

	}

	public boolean isSwappable(final DataItemBean dataItemA, final DataItemBean dataItemB) {
		// Swapping an item with itself, or with null, is never allowed.
		if (dataItemA == dataItemB || dataItemA == null || dataItemB == null) return false;

		final UsageRole roleA = getCurrentRole(dataItemA);
		// Both items must already hold a role, which is also what RoleAssignments.swap requires.
		if (roleA == null) return false;

		final UsageRole roleB = getCurrentRole(dataItemB);
		if (roleB == null) return false;

		final RoleAssignments alteredAssignments = getMutableViewOfCurrentRoleAssignments();
		alteredAssignments.swap(dataItemA, dataItemB);
		return isValidAssignments(alteredAssignments);
	}

	protected boolean isValidAssignments(final RoleAssignments roleAssignments) {
		if (hasVisibleGroupBreakItems(roleAssignments)) return false;  // group breaks should not be visible

		// A visible relative-time calculation needs at least one visible time-dimension item to
		// stay valid. With no relative-time item visible, this rule passes.
		if (hasVisibleRelativeTimeCalculation(roleAssignments) && !hasVisibleTimeDimensionItem(roleAssignments)) {
			return false;
		}

		return true;
	}

	protected boolean hasVisibleRelativeTimeCalculation(final RoleAssignments roleAssignments) {
		final Collection allDataItems = roleAssignments.getDataItems();
		if (!CommonUtils.isEmpty(allDataItems)) {
			for (final Iterator iter = allDataItems.iterator(); iter.hasNext();) {
				final DataItemBean dib = (DataItemBean) iter.next();
				if (dib.isRelativeTimeItem() && isInVisibleRole(dib, roleAssignments)) return true;
			}
		}
		return false;
	}

	protected boolean hasVisibleTimeDimensionItem(final RoleAssignments roleAssignments) {
		final Collection allDataItems = roleAssignments.getDataItems();
		if (!CommonUtils.isEmpty(allDataItems)) {
			for (final Iterator iter = allDataItems.iterator(); iter.hasNext();) {
				final DataItemBean dib = (DataItemBean) iter.next();
				if (dib.isTimeDimension() && isInVisibleRole(dib, roleAssignments)) return true;
			}
		}
		return false;
	}

	protected boolean hasVisibleGroupBreakItems(final RoleAssignments roleAssignments) {
		final Collection allDataItems = roleAssignments.getDataItems();
		if (!CommonUtils.isEmpty(allDataItems)) {
			final CitationVisualElement ve = getVisualElement();
			for (final Iterator iter = allDataItems.iterator(); iter.hasNext();) {
				final DataItemBean dib = (DataItemBean) iter.next();
				// Whether an item refers to a group break is decided by the visual element, not by
				// the item itself.
				if (ve.isReferenceToGroupBreakItem(dib) && isInVisibleRole(dib, roleAssignments)) return true;
			}
		}
		return false;
	}

	protected CitationVisualElement getVisualElement() {
		return _visualElement;
	}
}

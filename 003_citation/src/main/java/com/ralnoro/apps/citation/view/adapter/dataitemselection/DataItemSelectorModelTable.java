package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.Iterator;
import java.util.List;

/**
 * Model for managing table inner elements
 */
public class DataItemSelectorModelTable extends DataItemSelectorModel {
	// ------------------- static members -------------------
	/**
	 * ROLE_COLUMNS constant
	 */
	public static final String ROLE_COLUMNS = toSelectorRole(0);
	/**
	 * ROLE_ROWS constant
	 */
	public static final String ROLE_ROWS = toSelectorRole(1);

	// ------------------- protected static utilities -------------------
	/**
	 * Static method to convert assigned role names to table axis numbers
	 * 
	 * @param assignedRoleName
	 *            String
	 * @return int
	 */
	protected static int toCitationTableAxis(String assignedRoleName) {
		// Maps a role name to a table axis. "ROLE_HIDDEN" becomes axis 2, and any other name must
		// be a decimal integer. A null or non-numeric name such as "ROLE_UNUSED" makes parseInt
		// throw NumberFormatException.
		if ("ROLE_HIDDEN".equals(assignedRoleName)) // special case
			return 2;
		else
			return Integer.parseInt(assignedRoleName);
	}

	/**
	 * Static method to convert table axis numbers to role names
	 * 
	 * @param tableAxis
	 *            int
	 * @return String
	 */
	protected static String toSelectorRole(int tableAxis) {
		// This is the inverse of toCitationTableAxis. Axis 0 gives "0" (ROLE_COLUMNS), axis 1
		// gives "1" (ROLE_ROWS) and axis 2 gives "ROLE_HIDDEN".
		if (2 == tableAxis) {
			return "ROLE_HIDDEN";
		} else {
			return Integer.toString(tableAxis);
		}
	}

	// ------------------- protected members -------------------

	/**
	 * Constructor to initialize built-in data members.
	 * 
	 * @param rootReportElement
	 *            The root report element managed by the base class.
	 */
	protected DataItemSelectorModelTable(CitationTable rootReportElement,
			SessionScopeManager scopeManager) {
		super(rootReportElement, scopeManager);
	}

	// ------------------- protected methods -------------------
	/**
	 * Convenience method to API.
	 * 
	 * @return CitationTable
	 */
	protected CitationTable getTable() {
		return (CitationTable) getReportElement();
	}

	/**
	 * @return whether the managed table is a crosstab.
	 */
	public boolean isCrosstab() {
		return getTable().isCrosstab();
	}

	/**
	 * Provide a list of target roles which qualify to be the destination of
	 * this Index's list of selected items.
	 * <p>
	 * 
	 * The result may consist of the following:
	 * <ul>
	 * <li><code>null</code>; implies no move possible</li>
	 * <li>an empty list; implies no move possible</li>
	 * <li>a list of the roles the selected items may be moved to</li>
	 * </ul>
	 * <p>
	 * 
	 * Some or all of the roles may be removed as required for a
	 * particular list of selected items.
	 */
	public List getMoveTargetRoles() {
		List result = super.getMoveTargetRoles();
		// A null or empty list already means no move is possible, so it is passed back unchanged.
		if (result == null || result.isEmpty()) {
			return result;
		}

		String[] selectedItems = getSelectedItems();
		// enforce selection containing no mixed category and (multiple) measure
		// items.
		int numberOfHighlightedCategories = numberOfHighlightedCategories();
		int numberOfHighlightedMeasures = numberOfHighlightedMeasures();
		// removeAll is idempotent. The flag only avoids looking up the limit-one roles a second
		// time when both counts exceed one.
		boolean processedLimitOneRoles = false;
		// A mixed selection, for example one measure and one category, loses both the
		// category-only and the measure-only roles.
		if (numberOfHighlightedMeasures >= 1) {
			result.removeAll(getCategoryOnlyRoles());
			if (numberOfHighlightedMeasures > 1) {
				List limitOneRoles = getLimitOneRoles();
				if (limitOneRoles != null) {
					result.removeAll(limitOneRoles);
					processedLimitOneRoles = true;
				}
			}
		}
		if (numberOfHighlightedCategories >= 1) {
			result.removeAll(getMeasureOnlyRoles());
			if (!processedLimitOneRoles
					&& (numberOfHighlightedCategories > 1)) {
				List limitOneRoles = getLimitOneRoles();
				if (limitOneRoles != null) {
					result.removeAll(limitOneRoles);
					processedLimitOneRoles = true;
				}
			}
		}
		// items cannot move to their own source role
		RoleInterface highlightedRole = findSingleHighlightedRole();
		if (highlightedRole != null) {
			result.remove(highlightedRole);
		}
		CitationTable table = getTable();

		int size = selectedItems.length;
		// The relative-time check is true if columns, rows or the selection itself contain a time
		// category.
		boolean hasRelativeTimeCategoryQualifier = containsTimeCategory(getRoleByName(ROLE_COLUMNS))
				|| containsTimeCategory(getRoleByName(ROLE_ROWS))
				|| containsTimeCategory(selectedItems);
		for (int i = 0; i < size; i++) {
			Object item = getItemFromItemMap(selectedItems[i]);
			// if a forbidden item sits in the hidden role, the hidden role
			// is the only remaining target
			if (item != null
					&& findRoleForItem(item).getRoleName().equals("ROLE_HIDDEN")
					&& isForbiddenItem(table, (DataItemBean) item,
							hasRelativeTimeCategoryQualifier)) {
				// Walks backwards so that removing a role never shifts an entry that has not been
				// visited yet. The break follows because a single forbidden hidden item is enough
				// to restrict the targets.
				int resultCount = result.size();
				while (--resultCount >= 0) {
					// remove every role other than the hidden role
					RoleInterface rle = (RoleInterface) result.get(resultCount);
					if (!rle.getRoleName().equals("ROLE_HIDDEN")) {
						result.remove(rle);
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Localized, human-readable role label for tables.
	 * 
	 * @param roleName
	 *            one of the role name constants; may not be <code>null</code>
	 */
	protected String getRoleLabel(String roleName) {
		if (ROLE_COLUMNS.equalsIgnoreCase(roleName)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.columns.txt");
		} else if (ROLE_ROWS.equalsIgnoreCase(roleName)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.rows.txt");
		} else if ("ROLE_HIDDEN".equalsIgnoreCase(roleName)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.hidden.txt");
		} else if ("ROLE_UNUSED".equalsIgnoreCase(roleName)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.unused.txt");
		} else {
			return null;
		}
	}

	/**
	 * Localized status message for the Data Items panel.
	 * 
	 * @return String
	 */
	public String getStatusMessage() {
		return getStatusMessage("dataItem.data.status.message.table.txt");
	}

	protected RoleInterface createHiddenRole() {
		BaseDataItemSelectorModel.Role ri = new BaseDataItemSelectorModel.Role(this, "ROLE_HIDDEN", getRoleLabel("ROLE_HIDDEN"),
				getResourceBundle().getString(
						"dataItem.data.role.desc.hidden.txt"),
				0, 0);
		ri.setRoleDetailedLabel(getRoleDetailedLabel("ROLE_HIDDEN"));
		ri.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
				getSessionScopeManager(), "wrs_Hidden"));
		// match roles based on report element:
		initRoleAssignmentsBasedOnTableAssigments(ri);
		return ri;
	}

	protected boolean isVisible(RoleInterface role) {
		String roleName = role.getRoleName();
		return !"ROLE_HIDDEN".equals(roleName) && !"ROLE_UNUSED".equals(roleName);
	}

	/**
	 * Convenience method to API
	 * 
	 * @return List
	 */
	protected List determineHiddenItems() {
		// Axis 2 is the axis that toSelectorRole maps to "ROLE_HIDDEN".
		return getTable().getAxisItems(CitationTable.AXIS_HIDDEN);
	}

	/**
	 * Assigns the items of the table axis matching the role to the role.
	 * 
	 * @param targetRole
	 *            RoleInterface
	 */
	protected void initRoleAssignmentsBasedOnTableAssigments(BaseDataItemSelectorModel.Role targetRole) {

		// note that in case of the hidden role,
		// role and target axis are the same...
		int targetAxis = toCitationTableAxis(targetRole.getRoleName());
		// For the hidden role this reads axis 2, the same list that determineHiddenItems returns.
		List roleItems = getTable().getAxisItems(targetAxis);
		setRoleDataItemBeans(roleItems, targetRole);
	}

	/**
	 * Updates the table with the items assigned to the given roles.
	 * 
	 * @param roles
	 *            RoleInterface[]
	 * @param tableName
	 *            String
	 */
	protected void addResultItemsToQuery(RoleInterface[] roles,
			String tableName) throws CitationReportException {
		CitationTable table = getTable();

		// The request is built only from the given roles. Items in roles that map to no axis end
		// up on no axis, and items are appended in role order.
		TableDataRequest request = new TableDataRequest();
		for (int i = 0, limit = roles.length; i < limit; ++i) {
			RoleInterface role = roles[i];
			// This filter must stay ahead of toCitationTableAxis, which would throw on
			// "ROLE_UNUSED".
			if (_mapsToTableAxis(role)) {
				int axis = toCitationTableAxis(role.getRoleName());
				List roleItems = CitationTable.getAxisItems(axis, request);
				List dataItems = roles[i].getRoleItems();
				if (dataItems != null) {
					Iterator iterator = dataItems.iterator();
					while (iterator.hasNext()) {
						roleItems.add(iterator.next());
					}
				}
			}
		}
		try {
			table.updateTable(request);
			// Orphan cleanup runs only after the update succeeds.
			table.removeOrphanedInformation();
		} catch (CitationReportException e) {
			getLog().log(Log.WARN,
					getResourceBundle().processFormat(
							"dataItem.data.error.table.update.fmt.txt", table),
					e);
			// The failure is logged and then rethrown, so callers still see it.
			throw e;
		}
	}

	private boolean _mapsToTableAxis(RoleInterface role) {
		return !"ROLE_UNUSED".equals(role.getRoleName());
	}

	/**
	 * Counts non-measure items in visible roles only, so hidden and unused items are excluded. An
	 * item listed twice is counted twice.
	 */
	protected int numCategories() {
		int result = 0;
		Iterator iterator = getRolesAsList().iterator();
		while (iterator.hasNext()) {
			RoleInterface role = (RoleInterface) iterator.next();
			if (isVisible(role)) {
				List roleItems = role.getRoleItems();
				if (roleItems != null) {
					Iterator roleItemIterator = roleItems.iterator();
					while (roleItemIterator.hasNext()) {
						DataItemBean dib = (DataItemBean)roleItemIterator.next();
						if (!isMeasure(dib)) {
							++result;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only visible roles are checked, and the method returns at the first percentage item.
	 */
	protected boolean hasVisiblePercentOfTotalItem() {
		Iterator i = getRolesAsList().iterator();
		while (i.hasNext()) {
			RoleInterface role = (RoleInterface) i.next();
			if (isVisible(role)) {
				List roleItems = role.getRoleItems();
				if (roleItems != null) {
					Iterator j = roleItems.iterator();
					while (j.hasNext()) {
						DataItemBean dib = (DataItemBean) j.next();
						if (dib.isPercentageItem()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}

/*
 * Connects a tile's data settings with five selector roles (category, size, color, tips and
 * hidden), so that items can be moved between them and the result written back to the tile. init
 * rebuilds the role list from the tile's current settings and then maps the data source and sets
 * the initial selection. getMoveTargetRoles narrows the inherited move targets by how many
 * categories and measures are highlighted. addResultItemsToQuery builds a new TileDataSettings
 * from the roles' items and passes it, with the tile's existing properties, to updateTile.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for managing tile inner elements
 */
public class DataItemSelectorModelTile extends
		DataItemSelectorModelGraphElement {

	/**
	 * ROLE_TILE_SIZE constant
	 */
	public static final String ROLE_TILE_SIZE = "SIZE";
	/**
	 * ROLE_TILE_COLOR constant
	 */
	public static final String ROLE_TILE_COLOR = "COLOR";
	/**
	 * ROLE_TILE_CATEGORY constant
	 */
	public static final String ROLE_TILE_CATEGORY = "CATEGORY";
	/**
	 * ROLE_TILE_TIP constant
	 */
	public static final String ROLE_TILE_TIP = "TIP";

	/**
	 * Constructor to initialize built-in data members.
	 * 
	 * @param rootReportElement
	 *            The root report element managed by the base class.
	 */
	public DataItemSelectorModelTile(CitationTile rootReportElement,
			SessionScopeManager scopeManager) {
		super(rootReportElement, scopeManager);
	}

	protected List determineHiddenItems() {
		// Builds the list through ListFactory.newList from the hidden items held in the tile's
		// data settings.
		return ListFactory.newList(getTile().getDataSettings().getHiddenItems());
	}
	
	/**
	 * Names are matched ignoring case, and any other name, such as "ROLE_UNUSED", gives null;
	 * roleName must not be null because equalsIgnoreCase is called on it.
	 */
	protected String getRoleLabel(String roleName) {
		if (roleName.equalsIgnoreCase(ROLE_TILE_SIZE)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.tile.measure.size.txt");
		} else if (roleName.equalsIgnoreCase(ROLE_TILE_COLOR)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.tile.measure.color.txt");
		} else if (roleName.equalsIgnoreCase(ROLE_TILE_TIP)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.tile.auxDataTips.txt");
		} else if (roleName.equalsIgnoreCase(ROLE_TILE_CATEGORY)) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.tile.categories.txt");
		} else if (roleName.equalsIgnoreCase("ROLE_HIDDEN")) {
			return getResourceBundle().getString(
					"dataItem.data.role.label.hidden.txt");
		} else {
			return null;
		}
	}

	/**
	 * Only size and color have their own detailed-label keys; every other role reuses its plain
	 * label, so unknown names give null here as well.
	 */
	protected String getRoleDetailedLabel(String roleName) {
		if (roleName.equalsIgnoreCase(ROLE_TILE_SIZE)) {
			return getResourceBundle().getString("dataItem.data.role.label.tile.measure.size.limit1.txt");
		} else if (roleName.equalsIgnoreCase(ROLE_TILE_COLOR)) {
			return getResourceBundle().getString(
							"dataItem.data.role.label.tile.measure.color.limit1.txt");
		} else {
			return getRoleLabel(roleName);
		}
	}

	protected List getCategoryOnlyRoles() {
		// The category role is the only entry.
		ArrayList categoryOnlyRoles = new ArrayList(1);
		categoryOnlyRoles.add(getRoleByName(ROLE_TILE_CATEGORY));
		return categoryOnlyRoles;
	}

	protected List getMeasureOnlyRoles() {
		// Holds the size, color and tip roles, in that order.
		ArrayList measureOnlyRoles = new ArrayList(3);
		measureOnlyRoles.add(getRoleByName(ROLE_TILE_SIZE));
		measureOnlyRoles.add(getRoleByName(ROLE_TILE_COLOR));
		measureOnlyRoles.add(getRoleByName(ROLE_TILE_TIP));
		return measureOnlyRoles;
	}

	protected void init() {
		// super.init runs first; the list is then cleared so that a repeated init does not add the
		// roles twice, and the roles are added in display order category, size, color, tips,
		// hidden. mapDataSource and setInitialItemSelection run last because they need the roles
		// to exist.
		super.init();
		// populate roles
		getRolesAsList().clear();
		getRolesAsList().add(createCategoryRole());
		getRolesAsList().add(createSizeRole());
		getRolesAsList().add(createColorRole());
		getRolesAsList().add(createTipsRole());
		getRolesAsList().add(createHiddenRole());
		mapDataSource();
		setInitialItemSelection();

	}

	/**
	 * Always called from {@link #init()}
	 * 
	 * @return RoleInterface
	 */
	protected RoleInterface createCategoryRole() {
		BaseDataItemSelectorModel.Role ri = new BaseDataItemSelectorModel.Role(this, ROLE_TILE_CATEGORY,
				getRoleLabel(ROLE_TILE_CATEGORY), getResourceBundle()
						.getString("dataItem.data.role.desc.tile.categories.txt"), 1,
				0);
		ri.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_CATEGORY));
		ri.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
				getSessionScopeManager(), "wrs_Tile_Categories"));
		// The category role is filled with the whole categories list, while size and color each
		// receive a single bean through addDataItemBeanToRole.
		setRoleDataItemBeans(
		getTile().getDataSettings().getCategories(), ri);
		return ri;
	}

	/**
	 * Always called from {@link #init()}
	 * 
	 * @return RoleInterface
	 */
	protected RoleInterface createSizeRole() {
		BaseDataItemSelectorModel.Role ri = new BaseDataItemSelectorModel.Role(this, ROLE_TILE_SIZE,
				getRoleLabel(ROLE_TILE_SIZE), getResourceBundle()
						.getString("dataItem.data.role.desc.tile.size.txt"), 1, 1);
		// Size holds one item; on write-back only the first item of this role is read.
		addDataItemBeanToRole(getTile().getDataSettings()
				.getSize(), ri);
		ri.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_SIZE));
		ri.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
				getSessionScopeManager(), "wrs_Tile_Size"));
		return ri;
	}

	/**
	 * Always called from {@link #init()}
	 * 
	 * @return RoleInterface
	 */
	protected RoleInterface createColorRole() {
		BaseDataItemSelectorModel.Role ri = new BaseDataItemSelectorModel.Role(this, ROLE_TILE_COLOR,
				getRoleLabel(ROLE_TILE_COLOR), getResourceBundle()
						.getString("dataItem.data.role.desc.tile.color.txt"), 0, 1);
		addDataItemBeanToRole(getTile().getDataSettings().getColor(), ri);
		ri.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_COLOR));
		ri.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
				getSessionScopeManager(), "wrs_Tile_Color"));
		return ri;
	}

	/**
	 * Always called from {@link #init()}
	 * 
	 * @return RoleInterface
	 */
	protected RoleInterface createTipsRole() {
		BaseDataItemSelectorModel.Role ri = new BaseDataItemSelectorModel.Role(this, ROLE_TILE_TIP,
				getRoleLabel(ROLE_TILE_TIP), getResourceBundle()
						.getString("dataItem.data.role.desc.tile.auxDataTips.txt"), 0, 0);
		ri.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_TILE_TIP));
		ri.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
				getSessionScopeManager(), "wrs_Tile_Aux_Data_Tips"));
		setRoleDataItemBeans(getTile().getDataSettings().getAuxDataTips(), ri);
		return ri;
	}


	/**
	 * Convenience method to API
	 * 
	 * @return CitationTile
	 */
	protected CitationTile getTile() {
		return (CitationTile) getGraphElement();
	}

	public List getMoveTargetRoles() {

		List result = super.getMoveTargetRoles();
		// Only null returns early; an empty list passes through the loop and removals below
		// without change.
		if (result == null) return null;
		
		String[] selectedItems = getSelectedItems();
		int numberOfHighlightedCategories = numberOfHighlightedCategories();
		int numberOfHighlightedMeasures = numberOfHighlightedMeasures();
		int numberOfHighlightedItems =  numberOfHighlightedCategories
				+ numberOfHighlightedMeasures;
		
		// remove targets based on limit information
		for (int i = result.size() - 1; i >= 0; --i) {
			BaseDataItemSelectorModel.Role role = (BaseDataItemSelectorModel.Role) result.get(i);
			if (role.getRoleName().equals(ROLE_TILE_CATEGORY)
					&& numberOfHighlightedMeasures > 0) {
				result.remove(i);
			} else if (role.getRoleName().equals(ROLE_TILE_TIP)
					&& numberOfHighlightedCategories > 0) {
				result.remove(i);
			} else if (role.getRoleName().equals(ROLE_TILE_SIZE)
					&& (numberOfHighlightedCategories > 0 || numberOfHighlightedItems > 1)) {
				result.remove(i);
			} else if (role.getRoleName().equals(ROLE_TILE_COLOR)
					&& (numberOfHighlightedCategories > 0 || numberOfHighlightedItems > 1)) {
				result.remove(i);
			}
		}
		// items cannot move to their own source role
		RoleInterface highlightedRole = findSingleHighlightedRole();
		if (highlightedRole != null) {
			result.remove(highlightedRole);
		}

		// Only the category role is checked for a time category here; the helper then filters
		// result in place using that flag and the selected items.
		boolean hasRelativeTimeCategoryQualifier = containsTimeCategory(getRoleByName(ROLE_TILE_CATEGORY));
		forbidGroupBreakAndInappropriateRelativeTimeItems(result, selectedItems, 
				getReportElement(), hasRelativeTimeCategoryQualifier);
		return result;
	}
	
	/**
	 * Updates the tile with the items assigned to the given roles.
	 */
	protected void addResultItemsToQuery(RoleInterface[] roles, String roleName)
			throws CitationReportException {
		CitationTile tile = getTile();

		List dataItems = null;
		// A fresh settings object is filled from the roles, so a setting whose role is absent from
		// roles keeps the TileDataSettings default.
		TileDataSettings tileDataSettings = new TileDataSettings();

		int length = roles.length;
		RoleInterface hiddenRoleItem = null;
		for (int i = 0; i < length; i++) {
			RoleInterface roleItem = roles[i];
			dataItems = roleItem.getRoleItems();
			// A role whose item list is null is skipped, leaving its setting at the default.
			if (dataItems == null)
				continue;
			DataItemBean dataItem = null;
			// For an empty list dataItem stays null, so size or color is then set to null.
			if(dataItems.size() > 0)
				dataItem = (DataItemBean)dataItems.get(0);
						
			roleName = roles[i].getRoleName();
			// Size and color take only the first item, while categories and tips take the whole
			// list.
			if (CommonUtils.equalsConsiderNull(ROLE_TILE_SIZE, roleName)) {
				tileDataSettings.setSize(dataItem);
			} else if (CommonUtils.equalsConsiderNull(ROLE_TILE_COLOR, roleName)) {
				tileDataSettings.setColor(dataItem);
			} else if (CommonUtils.equalsConsiderNull(ROLE_TILE_CATEGORY, roleName)) {
				tileDataSettings.setCategories(dataItems);
			} else if (CommonUtils.equalsConsiderNull(ROLE_TILE_TIP, roleName)) {
				tileDataSettings.setAuxDataTips(dataItems);
			} else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName)) {
				// The hidden role is only remembered here; its items are appended after the loop,
				// inside the try block.
				hiddenRoleItem = roleItem;
			}
		}

		try {
			if (hiddenRoleItem != null) {
				List l = hiddenRoleItem.getRoleItems();
				if (l != null) {
					// Items are added to the list returned by the settings' getHiddenItems.
					tileDataSettings.getHiddenItems().addAll(l);
				}
			}
			// The tile's current properties are passed back as they are; only the data settings
			// are replaced.
			tile.updateTile(tile.getProperties(), tileDataSettings);
		} catch (CitationReportException e) {
			// The failure is logged at WARN with a message formatted with the tile and then
			// rethrown, so the caller still sees it.
			getLog().log(Log.WARN,
					getResourceBundle().processFormat(
							"dataItem.data.error.tile.update.fmt.txt", tile), e);
			throw e;
		}
	}

}

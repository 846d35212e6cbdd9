/*
 * Defines the roles for a bubble chart and the data settings slot behind each one. The vertical
 * axis is fed from the measures list, and the horizontal axis, marker groups and marker size each
 * from a single bean. Two matrix roles and the hidden role complete the set. init replaces the
 * superclass role list with these seven, in that order, before mapping the data source and setting
 * the initial selection. The create methods read the inherited _dataSettings field rather than
 * calling getGraph().getDataSettings() as the bar models do. The marker groups role gets 1 or 0 as
 * its first integer setting depending on whether the graph is OLAP.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/* Subclass of DataItemSelectorModelGraph to provide special data item selection role definitions for bubble charts
 *
 *
 */
public class DataItemSelectorModelBubbleChart extends DataItemSelectorModelGraph  {

    /**
     * MEASURES, CATEGORY and SUB_GROUP are the same strings the bar chart uses, reused here for
     * the vertical axis, horizontal axis and marker groups, with bubble-specific labels. Only
     * MARKER_SIZE is new to this model.
     */
    public static final String ROLE_VERTICAL_AXIS     =  "MEASURES";
    public static final String ROLE_HORIZONTAL_AXIS   =  "CATEGORY";
	public static final String ROLE_MARKER_GROUPS	  =  "SUB_GROUP";
	public static final String ROLE_MARKER_SIZE	      =  "MARKER_SIZE";

    /**
     * Adds no state; the bubble roles are built in init.
     */
    public DataItemSelectorModelBubbleChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {
        super(graph, sessionScopeManager);
    }

    /**
     * Seven roles are added after the list is cleared. mapDataSource and setInitialItemSelection
     * run once the list is complete.
     */
    protected void init() {
        super.init();

        getRolesAsList().clear();
        getRolesAsList().add(createVerticalAxisRole());
        getRolesAsList().add(createHorizontalAxisRole());
        getRolesAsList().add(createMarkerGroupsRole());
        getRolesAsList().add(createMarkerSizeRole());
        getRolesAsList().add(createHorizontalMatrixRole());
        getRolesAsList().add(createVerticalMatrixRole());
        getRolesAsList().add(createHiddenRole());

        mapDataSource();

        setInitialItemSelection();
    }

    /**
     * The superclass label is used when non-null. Otherwise the four bubble role names map to axis
     * and bubble keys, ignoring case. Any other name returns null.
     */
    protected String getRoleLabel(String roleName) {
        String label = super.getRoleLabel(roleName);
        if (label != null)
            return label;

        if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.verticalAxis.txt");
        }else if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.horizontalAxis.txt");
        }else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.bubbleGroups.txt");
		}else if (roleName.equalsIgnoreCase(ROLE_MARKER_SIZE)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.bubbleSize.txt");
        }

        return label;
    }

    /**
     * Each of the four bubble roles has its own limit1 key, so only the matrix and other names
     * fall back to getRoleLabel.
     */
    protected String getRoleDetailedLabel(String roleName) {
        String label = null;

        /* More specific labels for the bubble chart roles */
        if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS))
            label = this.getResourceBundle().getString("dataItem.data.role.label.horizontalAxis.limit1.txt");
        else if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS))
            label = this.getResourceBundle().getString("dataItem.data.role.label.verticalAxis.limit1.txt");
        else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS))
            label = this.getResourceBundle().getString("dataItem.data.role.label.bubbleGroups.limit1.txt");
		else if (roleName.equalsIgnoreCase(ROLE_MARKER_SIZE))
			label = this.getResourceBundle().getString("dataItem.data.role.label.bubbleSize.limit1.txt");
        else
            label = getRoleLabel(roleName);

        return label;
    }

    /* @return list of roles that take only category data items
     */
    protected List getCategoryOnlyRoles() {
        // Only marker groups and the two matrix roles are listed. The horizontal axis role is
        // absent here and appears among the measure-only roles instead.
        List roles = new ArrayList(3);
        roles.add(getRoleByName(ROLE_MARKER_GROUPS));
        roles.add(getRoleByName("HORIZONTAL_MATRIX"));
        roles.add(getRoleByName("VERTICAL_MATRIX"));
        return roles;
    }

    /* @return list of roles that take only measure data items
     */
    protected List getMeasureOnlyRoles() {
        // The vertical axis, horizontal axis and marker size are the measure-only roles, so three
        // roles are returned.
        List roles = new ArrayList(3);
        roles.add(getRoleByName(ROLE_VERTICAL_AXIS));
        roles.add(getRoleByName(ROLE_HORIZONTAL_AXIS));
        roles.add(getRoleByName(ROLE_MARKER_SIZE));
        return roles;
    }

    /**
     * Built with settings 1 and 1, whereas the bar charts' measure roles get 1 and 0. The measures
     * list is passed in through setRoleDataItemBeans.
     */
    protected RoleInterface createVerticalAxisRole() {

        BaseDataItemSelectorModel.Role verticalAxisRole = new BaseDataItemSelectorModel.Role(this,
                                                        ROLE_VERTICAL_AXIS,
                                                        getRoleLabel(ROLE_VERTICAL_AXIS),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.verticalAxis.txt"),
                                                        1,
                                                        1);
        verticalAxisRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_AXIS));
        verticalAxisRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Vertical_Axis"));

        // Get the collection of measure Data Item Beans and add to the Vertical Axis Role
        setRoleDataItemBeans(_dataSettings.getMeasures(), verticalAxisRole);

        return verticalAxisRole;
    }

    /**
     * Takes the single category bean from _dataSettings and is built with settings 1 and 1, like
     * the vertical axis.
     */
    protected RoleInterface createHorizontalAxisRole(){

        BaseDataItemSelectorModel.Role horizontalAxisRole = new BaseDataItemSelectorModel.Role(this,
                                                        ROLE_HORIZONTAL_AXIS,
                                                        getRoleLabel(ROLE_HORIZONTAL_AXIS),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.horizontalAxis.txt"),
                                                        1,
                                                        1);
        horizontalAxisRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_AXIS));
        horizontalAxisRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Horizontal_Axis"));

        com.ralnoro.apps.citation.model.iq.data2.DataItemBean categoryDataItemBeans = _dataSettings.getCategory();
        addDataItemBeanToRole(categoryDataItemBeans, horizontalAxisRole);

        return horizontalAxisRole;
    }

    /**
     * The first integer setting starts at 0 and becomes 1 only for an OLAP graph. For example, a
     * non-OLAP graph builds Role(..., 0, 1) and an OLAP graph builds Role(..., 1, 1).
     */
    protected RoleInterface createMarkerGroupsRole(){

		int markerGroupsLimit = 0;
		if(getGraph().isOLAP())
			markerGroupsLimit = 1;
		
        // The description argument comes from the same bundle key as the short label, not from a
        // desc key.
        BaseDataItemSelectorModel.Role markerGroupsRole = new BaseDataItemSelectorModel.Role(this,
                                                        ROLE_MARKER_GROUPS,
                                                        getRoleLabel(ROLE_MARKER_GROUPS),
                                                        this.getResourceBundle().getString("dataItem.data.role.label.bubbleGroups.txt"),
                                                        markerGroupsLimit,
                                                        1);
        markerGroupsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_GROUPS));
        markerGroupsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Marker_Groups"));

        // Subgroup is a single bean, so it is added with addDataItemBeanToRole.
        com.ralnoro.apps.citation.model.iq.data2.DataItemBean subgroupDataItemBeans = _dataSettings.getSubgroup();
        addDataItemBeanToRole(subgroupDataItemBeans, markerGroupsRole);

        return markerGroupsRole;
    }

	/**
	 * Marker size is filled from the single getMarkerSize bean with settings 1 and 1. Like marker
	 * groups, its description uses the label key.
	 */
	protected RoleInterface createMarkerSizeRole(){

		BaseDataItemSelectorModel.Role markerSizeRole = new BaseDataItemSelectorModel.Role(this,
														ROLE_MARKER_SIZE,
														getRoleLabel(ROLE_MARKER_SIZE),
														this.getResourceBundle().getString("dataItem.data.role.label.bubbleSize.txt"),
														1,
														1);
		markerSizeRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_SIZE));
		markerSizeRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Marker_Size"));

		com.ralnoro.apps.citation.model.iq.data2.DataItemBean markerSizeDataItemBeans = _dataSettings.getMarkerSize();
		addDataItemBeanToRole(markerSizeDataItemBeans, markerSizeRole);

		return markerSizeRole;
	}

    /**
     * Matrix roles use settings 0 and 0 and list-valued slots. Their detailed label falls back to
     * getRoleLabel and from there to the superclass.
     */
    protected RoleInterface createHorizontalMatrixRole(){
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "HORIZONTAL_MATRIX",
                                                        getRoleLabel("HORIZONTAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"),
                                                        0,
                                                        0);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
        matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Horizontal_Matrix"));

        List matrixDataItems = _dataSettings.getHorizontalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);

        return matrixRole;
    }

    /**
     * Vertical counterpart of the horizontal matrix role, reading getVerticalMatrix from
     * _dataSettings.
     */
    protected RoleInterface createVerticalMatrixRole() {
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "VERTICAL_MATRIX",
                                                        getRoleLabel("VERTICAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"),
                                                        0,
                                                        0);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
        matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bubble_Vertical_Matrix"));

        List  matrixDataItems = _dataSettings.getVerticalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);

        return matrixRole;
    }
}

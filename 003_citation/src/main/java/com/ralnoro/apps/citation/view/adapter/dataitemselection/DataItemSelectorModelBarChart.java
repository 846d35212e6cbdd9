/*
 * Defines the data item roles offered when a bar chart is edited, and which slot of the graph's
 * data settings fills each role. The constructor reads the graph's orientation once into
 * _hOrientation, and the create methods later use it to choose between two icon sets. init throws
 * away the role list left by DataItemSelectorModelGraph and rebuilds it with six roles from the
 * create methods. It then maps the data source and sets the initial selection. Label lookups ask
 * the superclass first and fall back to chart-specific resource keys. Two list methods tell
 * callers which roles take only category items and which take only measures.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Data item selection model implementation for 
 *  vertical and horizontal bar charts
 *
 */

public class DataItemSelectorModelBarChart extends DataItemSelectorModelGraph  {

    /**
     * Role names are also the strings passed to getRoleByName and the label methods. The bar
     * height role is filled from the measures list, the bars role from the category slot and the
     * subgroup role from the subgroup slot.
     */
    public static final String      ROLE_BAR_HEIGHT       =  "MEASURES";
    public static final String      ROLE_BARS             =  "CATEGORY";
    public static final String      ROLE_BAR_SUBGROUP     =  "SUB_GROUP";

    /**
     * True only when the orientation equals "Horizontal", ignoring case. A null or any other value
     * leaves it false, so the vertical icon names are used.
     */
    private boolean _hOrientation = false;

    public DataItemSelectorModelBarChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {

        super(graph, sessionScopeManager);

        // Read after super returns. Only the icon choice in the create methods depends on this
        // value.
        String orientation = graph.getGraphProperties().getOrientation();
        if(orientation != null)
            _hOrientation = orientation.equalsIgnoreCase("Horizontal");

    }

    /**
     * A non-null label from the superclass is returned unchanged. Only when the superclass gives
     * null are the three bar role names matched, ignoring case, against their bundle keys. A name
     * that matches none of them returns null.
     */
    protected String getRoleLabel(String roleName) {
        String label = super.getRoleLabel(roleName);
        if (label != null)
            return label;

        if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barHeight.txt");
        }else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.bars.txt");
        } else if (roleName.equalsIgnoreCase(ROLE_BAR_SUBGROUP)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barSubgroup.txt");
        }

        return label;
    }

    /* If there is limit of one, the role labels are more specific */
    protected String getRoleDetailedLabel(String roleName) {
        // Only the bars and subgroup roles have their own limit1 keys. Any other name, for example
        // "MEASURES", goes through getRoleLabel, so it ends at the superclass label or the bar
        // height key.
        String label = null;

        if (roleName.equalsIgnoreCase(ROLE_BARS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.bars.limit1.txt");
        } else if (roleName.equalsIgnoreCase(ROLE_BAR_SUBGROUP)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barSubgroup.limit1.txt");
        } else
            label = getRoleLabel(roleName);

        return label;
    }

    /**
     * Lists the four roles that accept only category items. The matrix names are literal strings
     * that match the names given in createHorizontalMatrixRole and createVerticalMatrixRole.
     */
    protected List getCategoryOnlyRoles() {
        List roles = new ArrayList(4);
        roles.add(getRoleByName(ROLE_BARS));
        roles.add(getRoleByName(ROLE_BAR_SUBGROUP));
        roles.add(getRoleByName("HORIZONTAL_MATRIX"));
        roles.add(getRoleByName("VERTICAL_MATRIX"));
        return roles;
    }

    /**
     * In this chart only the bar height role is measure-only.
     */
    protected List getMeasureOnlyRoles() {
        List roles = new ArrayList(1);
        roles.add(getRoleByName(ROLE_BAR_HEIGHT));
        return roles;
    }

    /**
     * The superclass initialises first. Whatever roles it left are then cleared, and the list is
     * rebuilt in a fixed order that ends with the hidden role.
     */
    protected void init() {
        super.init();

        getRolesAsList().clear();
        getRolesAsList().add(createBarHeightRole());
        getRolesAsList().add(createBarsRole());
        getRolesAsList().add(createBarSubgroupRole());
        getRolesAsList().add(createHorizontalMatrixRole());
        getRolesAsList().add(createVerticalMatrixRole());
        getRolesAsList().add(createHiddenRole());

        // Called only once all six roles are in the list. Setting the initial selection comes
        // last.
        mapDataSource();

        setInitialItemSelection();
    }

    /**
     * Builds the measure role. Its label, detailed label and description come from the bundle, and
     * its icon follows _hOrientation. The Role constructor gets 1 and 0 as its two integer
     * settings.
     */
    protected RoleInterface createBarHeightRole() {

		// Construct the Bar Height Role from this Model
        BaseDataItemSelectorModel.Role barHeightRole = new BaseDataItemSelectorModel.Role(this,
                                                ROLE_BAR_HEIGHT,
                                                getRoleLabel(ROLE_BAR_HEIGHT),
                                                this.getResourceBundle().getString("dataItem.data.role.desc.barHeight.txt"),
                                                1,
                                                0);
        barHeightRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BAR_HEIGHT));
        if(_hOrientation)
        	barHeightRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Hbar_Measure_Axis"));
        else
        	barHeightRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bar_Bar_Height"));
        // Get the collection of measure Data Item Beans and add to the Bar Height Role
        List barHeightBeans = getGraph().getDataSettings().getMeasures();
        // Measures come as a list, so the list form setRoleDataItemBeans is used. The category and
        // subgroup slots are single beans and use addDataItemBeanToRole instead.
        setRoleDataItemBeans(barHeightBeans, barHeightRole);

        return barHeightRole;
    }

    /**
     * Builds the bars role with integer settings 1 and 1. Its detailed label comes from the bars
     * limit1 key through getRoleDetailedLabel.
     */
    protected RoleInterface createBarsRole() {

		// Construct the Bars Role from this Model
        BaseDataItemSelectorModel.Role barsRole = new BaseDataItemSelectorModel.Role(this,
                                                ROLE_BARS,
                                                getRoleLabel(ROLE_BARS),
                                                this.getResourceBundle().getString("dataItem.data.role.desc.bars.txt"),
                                                1,
                                                1);

        // getCategory returns one DataItemBean, not a list, so it is added to the role with
        // addDataItemBeanToRole.
        com.ralnoro.apps.citation.model.iq.data2.DataItemBean categoryDataItemBeans = getGraph().getDataSettings().getCategory();
        addDataItemBeanToRole(categoryDataItemBeans, barsRole);
        barsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BARS));
        if(_hOrientation)
        	barsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Hbar_Bars"));
        else
        	barsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bar_Bars"));

        return barsRole;
    }

    /**
     * Follows the same pattern for the subgroup slot. It differs from the bars role only in its
     * first integer setting (0 instead of 1), its bundle keys and its icons.
     */
    protected RoleInterface createBarSubgroupRole() {

	    // Construct the Subgroup Role from this Model
        BaseDataItemSelectorModel.Role barSubgroupRole = new BaseDataItemSelectorModel.Role(this,
                                                        ROLE_BAR_SUBGROUP,
                                                        getRoleLabel(ROLE_BAR_SUBGROUP),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.barSubgroup.txt"),
                                                        0,
                                                        1);

        com.ralnoro.apps.citation.model.iq.data2.DataItemBean subgroupDataItemBeans = getGraph().getDataSettings().getSubgroup();
        addDataItemBeanToRole(subgroupDataItemBeans, barSubgroupRole);
        barSubgroupRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BAR_SUBGROUP));
        if(_hOrientation)
        	barSubgroupRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Hbar_Bar_Subgroups"));
        else
        	barSubgroupRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bar_Bar_Subgroup"));

        return barSubgroupRole;
    }

    /**
     * Matrix roles are built with 0 and 0 and filled from list-valued settings.
     * getRoleDetailedLabel has no branch for them, so their detailed label falls back to
     * getRoleLabel.
     */
    protected RoleInterface createHorizontalMatrixRole() {
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "HORIZONTAL_MATRIX",
                                                        getRoleLabel("HORIZONTAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"),
                                                        0,
                                                        0);

        List  matrixDataItems = getGraph().getDataSettings().getHorizontalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
        if(_hOrientation)
        	matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Hbar_Horizontal_Matrix"));
        else
        	matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bar_Horizontal_Matrix"));

        return matrixRole;
    }

    /**
     * Counterpart of the horizontal matrix role. It reads getVerticalMatrix and uses the vertical
     * matrix keys and icons.
     */
    protected RoleInterface createVerticalMatrixRole() {
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "VERTICAL_MATRIX",
                                                        getRoleLabel("VERTICAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"),
                                                        0,
                                                        0);

        List  matrixDataItems = getGraph().getDataSettings().getVerticalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
        if(_hOrientation)
        	matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Hbar_Vertical_Matrix"));
        else
        	matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Bar_Vertical_Matrix"));

        return matrixRole;
    }
}

/*
 * Defines the roles for a combined bar and line chart, where bar heights and line heights come
 * from two separate measure lists in the graph's data settings. init discards the superclass role
 * list and rebuilds it in this order: bar height, line height, category, the two matrix roles and
 * the hidden role. It then maps the data source and sets the initial selection. Unlike the plain
 * bar chart this model has no orientation field, so each role gets one fixed icon. Short labels
 * consult the superclass first; detailed labels go straight to resource keys for the chart's own
 * roles.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/* data item selection model for bar line graph.
 *
 *
 */
public class DataItemSelectorModelBarLineChart extends DataItemSelectorModelGraph {

    /**
     * The bar and line roles have their own names rather than the plain measures name. ROLE_BARS
     * shares the "CATEGORY" name that the bar and bubble chart models also use.
     */
    public static final String      ROLE_BAR_HEIGHT		=  "BARLINE_BAR";
    public static final String      ROLE_LINE_HEIGHT	=  "BARLINE_LINE";
    public static final String      ROLE_BARS		    =  "CATEGORY";

    /**
     * Adds no state; all chart-specific setup happens in the overridden init and create methods.
     */
    public DataItemSelectorModelBarLineChart(CitationGraph graph, SessionScopeManager sessionScopeManager) {
        super(graph, sessionScopeManager);
    }

    /**
     * Roles are added in the order they appear in the list, with the hidden role last.
     * mapDataSource and setInitialItemSelection run only after all six roles exist.
     */
    protected void init() {
        super.init();

        getRolesAsList().clear();
        getRolesAsList().add(createBarHeightRole());
        getRolesAsList().add(createLineHeightRole());
        getRolesAsList().add(createBarsRole());
        getRolesAsList().add(createHorizontalMatrixRole());
        getRolesAsList().add(createVerticalMatrixRole());
        getRolesAsList().add(createHiddenRole());

        mapDataSource();

        setInitialItemSelection();
    }

    /**
     * A non-null superclass label is returned as is. Otherwise the two height roles and the
     * category role map to bundle keys, with the category using the combined bar-and-line label.
     * Unmatched names return null.
     */
    protected String getRoleLabel(String roleName) {
        String label = super.getRoleLabel(roleName);
        if (label != null)
            return label;

        if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barHeight.txt");
        }else if (roleName.equalsIgnoreCase(ROLE_LINE_HEIGHT)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.lineHeight.txt");
        }else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barandline.txt");
        }

        return label;
    }

    /* Detailed role labels for the bar line chart */
    protected String getRoleDetailedLabel(String roleName) {
        // The bar and line height names go straight to the same keys as their short labels,
        // without asking the superclass. The category name gets its limit1 key. Any other name,
        // such as a matrix name, falls back to getRoleLabel.
        String label = null;

        if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.barHeight.txt");
        } else if (roleName.equalsIgnoreCase(ROLE_LINE_HEIGHT)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.lineHeight.txt");
        } else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
            label = this.getResourceBundle().getString("dataItem.data.role.label.category.limit1.txt");
        }else
            label = getRoleLabel(roleName);

        return label;
    }

    /**
     * The category role and both matrix roles take only category items.
     */
    protected List getCategoryOnlyRoles() {
        List roles = new ArrayList(3);
        roles.add(getRoleByName(ROLE_BARS));
        roles.add(getRoleByName("HORIZONTAL_MATRIX"));
        roles.add(getRoleByName("VERTICAL_MATRIX"));
        return roles;
    }

    /**
     * Both height roles are measure-only, each backed by its own list.
     */
    protected List getMeasureOnlyRoles() {
        List roles = new ArrayList(2);
        roles.add(getRoleByName(ROLE_BAR_HEIGHT));
        roles.add(getRoleByName(ROLE_LINE_HEIGHT));
        return roles;
    }

    /**
     * Builds the bar height role with integer settings 1 and 0. It is filled through
     * setRoleDataItemBeans from the getBarlineBars list.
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
        barHeightRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Barline_Bar_Height"));

        // Get the collection of bar Data Item Beans and add to the Bar Height Role
        List barHeightBeans = getGraph().getDataSettings().getBarlineBars();

        // Passes the list form because getBarlineBars returns a List, not a single bean.
        setRoleDataItemBeans(barHeightBeans, barHeightRole);

        return barHeightRole;
    }

    /**
     * Builds the category role with settings 1 and 1. It takes the single bean from getCategory
     * through addDataItemBeanToRole, and its icon name refers to the horizontal axis.
     */
    protected RoleInterface createBarsRole() {

		// Construct the Bar Role from this Model
        BaseDataItemSelectorModel.Role barsRole = new BaseDataItemSelectorModel.Role(this,
                                                ROLE_BARS,
                                                getRoleLabel(ROLE_BARS),
                                                this.getResourceBundle().getString("dataItem.data.role.desc.bars.txt"),
                                                1,
                                                1);
        barsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BARS));
        barsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Barline_Horizontal_Axis"));

        com.ralnoro.apps.citation.model.iq.data2.DataItemBean categoryDataItemBeans = getGraph().getDataSettings().getCategory();
        // A single bean, unlike the list-valued height slots, so it goes through
        // addDataItemBeanToRole.
        addDataItemBeanToRole(categoryDataItemBeans, barsRole);

        return barsRole;
    }

    /**
     * Mirrors the bar height role with its own keys and icon, and is filled from the
     * getBarlineLines list. It also uses settings 1 and 0.
     */
    protected RoleInterface createLineHeightRole() {
        // Construct the Line Height Role from this Model

        BaseDataItemSelectorModel.Role lineHeightRole = new BaseDataItemSelectorModel.Role(this,
                                                        ROLE_LINE_HEIGHT,
                                                        getRoleLabel(ROLE_LINE_HEIGHT),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.lineHeight.txt"),
                                                        1,
                                                        0);
        lineHeightRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_LINE_HEIGHT));
        lineHeightRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Barline_Line_Height"));

        // Get the collection of line Data Item Beans and add to the Line Height Role
        List lineHeightBeans = getGraph().getDataSettings().getBarlineLines();
        setRoleDataItemBeans(lineHeightBeans, lineHeightRole);

        return lineHeightRole;
    }

    /**
     * Matrix roles use settings 0 and 0 and list-valued slots. Neither label method in this class
     * has a branch for the matrix names, so both labels come from the superclass, or are null if
     * it has none.
     */
    protected RoleInterface createHorizontalMatrixRole() {
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "HORIZONTAL_MATRIX",
                                                        getRoleLabel("HORIZONTAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"),
                                                        0,
                                                        0);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
        matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Barline_Horizontal_Matrix"));

        List matrixDataItems = getGraph().getDataSettings().getHorizontalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);

        return matrixRole;
    }

    /**
     * Vertical counterpart of the horizontal matrix role, reading getVerticalMatrix.
     */
    protected RoleInterface createVerticalMatrixRole() {
        BaseDataItemSelectorModel.Role matrixRole = new BaseDataItemSelectorModel.Role(this,
                                                        "VERTICAL_MATRIX",
                                                        getRoleLabel("VERTICAL_MATRIX"),
                                                        this.getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"),
                                                        0,
                                                        0);
        matrixRole.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
        matrixRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(this.getSessionScopeManager(), "wrs_Barline_Vertical_Matrix"));

        List  matrixDataItems = getGraph().getDataSettings().getVerticalMatrix();
        setRoleDataItemBeans(matrixDataItems, matrixRole);

        return matrixRole;
    }
}

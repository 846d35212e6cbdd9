package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Data item selection model for the progressive bar chart authoring UI.
 * 
 */
public class DataItemSelectorModelProgressiveBarChart extends
      DataItemSelectorModelGraph {

   /**
    * The bar height and bars roles reuse the generic "MEASURES" and "CATEGORY" identifiers. Only
    * their labels are specific to this chart.
    */
   public static final String ROLE_BAR_HEIGHT = "MEASURES";
   public static final String ROLE_BARS = "CATEGORY";

   public DataItemSelectorModelProgressiveBarChart(CitationGraph graphModel,
         SessionScopeManager sessionScopeManager) {
      super(graphModel, sessionScopeManager);
   }

   @Override
   protected void init() {
      // Let parent init vertical and horizontal matrix roles
      super.init();

      // Roles are dynamically created
      getRolesAsList().clear();

      // Create bar height and bars roles
      getRolesAsList().add(createBarHeightRole());
      getRolesAsList().add(createBarsRole());

      // Override the graph base class role label, icon, and tooltip
      // for the matrix roles
      getRolesAsList().add(createHorizontalMatrixRole());
      getRolesAsList().add(createVerticalMatrixRole());

      // Create hidden role
      getRolesAsList().add(createHiddenRole());

      // Locate the data object that corresponds to the role
      // definition.
      mapDataSource();

      // This runs after mapDataSource(), so the initial selection is made against the rebuilt role
      // list.
      setInitialItemSelection();
   }

   @Override
   protected String getRoleLabel(String roleName) {
      // The parent's label takes priority. The bar labels below apply only when the parent returns
      // null, and unknown names still yield null.
      String label = super.getRoleLabel(roleName);
      if (label != null) {
         return label;
      }
      if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.barHeight.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
         label = getResourceBundle()
               .getString("dataItem.data.role.label.bars.txt");
      }
      return label;
   }

   /**
    * Returns the fully qualified localized label for the specified role
    * name. The fully qualified label includes the base role name and
    * the additional role limit information.
    * 
    * @param roleName
    *           Non-<code>null</code> role name
    * @return Fully qualified label
    */
   @Override
   protected String getRoleDetailedLabel(String roleName) {
      String label = null;
      /*
       * Progressive bar charts support a maximum of 1 measure and 1
       * category and that role limit needs to be added to the role
       * labels.
       */

      if (roleName.equalsIgnoreCase(ROLE_BAR_HEIGHT)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.barHeight.limit1.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_BARS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.bars.limit1.txt");
      } else {
         // Matrix and hidden roles have no bar limit, so they fall back to the plain label.
         label = getRoleLabel(roleName);
      }
      return label;
   }

   @Override
   protected List getCategoryOnlyRoles() {
      // There are 3 roles with category only
      List roles = new ArrayList(3);
      // Lookups are by name and depend on init() having added these roles first.
      roles.add(getRoleByName(ROLE_BARS));
      roles.add(getRoleByName("HORIZONTAL_MATRIX"));
      roles.add(getRoleByName("VERTICAL_MATRIX"));
      return roles;
   }

   @Override
   protected List getMeasureOnlyRoles() {
      // There are 1 roles with measures only
      List roles = new ArrayList(1);
      roles.add(getRoleByName(ROLE_BAR_HEIGHT));
      return roles;
   }

   /**
    * Creates the role for assigning measure data elements.
    */
   protected RoleInterface createBarHeightRole() {
      // The minimum and maximum are both 1, so exactly one measure is required. The pie's measure
      // role, by contrast, passes 0 as its cap. This matches the bar height limit1 label.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BAR_HEIGHT,
            getRoleLabel(ROLE_BAR_HEIGHT), getResourceBundle().getString(
                  "dataItem.data.role.desc.barHeight.txt"), 1, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BAR_HEIGHT));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Progressive_Bar_Bar_Height"));

      // Measures are set as a collection, but the cap of 1 still allows only one of them to be
      // assigned.
      setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);

      return role;
   }

   /**
    * Populates the CATEGORY role (i.e., the "Bars" role) with the
    * category assignment from the graph model.
    */
   protected RoleInterface createBarsRole() {
      // The bars role must have 1 categories assigned
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_BARS,
            getRoleLabel(ROLE_BARS), getResourceBundle().getString(
                  "dataItem.data.role.desc.bars.txt"), 1, 1);
      // This gets the limit1 label, because the bars role allows exactly one category.
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_BARS));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Progressive_Bar_Bars"));

      // The single graph category is added as one bean.
      addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);

      return role;
   }

   @Override
   protected RoleInterface createHorizontalMatrixRole() {
      // A minimum and maximum of 0 mean the matrix role has no required count and no cap.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX",
            getRoleLabel("HORIZONTAL_MATRIX"), getResourceBundle().getString(
                  "dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);

      role.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Progressive_Bar_Horizontal_Matrix"));

      setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),
         role);

      return role;
   }

   @Override
   protected RoleInterface createVerticalMatrixRole() {
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX",
            getRoleLabel("VERTICAL_MATRIX"), getResourceBundle().getString(
                  "dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);

      role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Progressive_Bar_Vertical_Matrix"));

      setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),
         role);

      return role;
   }
}

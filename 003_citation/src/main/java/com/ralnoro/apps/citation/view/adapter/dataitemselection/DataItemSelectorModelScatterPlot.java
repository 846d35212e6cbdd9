package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Data item selection model for the scatter plot authoring UI.
 * 
 */
public class DataItemSelectorModelScatterPlot extends
      DataItemSelectorModelGraph {

   /**
    * The vertical and horizontal axes reuse the generic "MEASURES" and "CATEGORY" identifiers, and
    * marker groups reuses "SUB_GROUP". "MARKER_SIZE" is used only by this model among those shown.
    */
   public static final String ROLE_VERTICAL_AXIS = "MEASURES";
   public static final String ROLE_HORIZONTAL_AXIS = "CATEGORY";
   public static final String ROLE_MARKER_GROUPS = "SUB_GROUP";
   public static final String ROLE_MARKER_SIZE = "MARKER_SIZE";

   public DataItemSelectorModelScatterPlot(CitationGraph graphModel,
         SessionScopeManager sessionScopeManager) {
      super(graphModel, sessionScopeManager);
   }

   @Override
   protected void init() {
      // Let parent init vertical and horizontal matrix roles
      super.init();

      // Roles are dynamically created
      getRolesAsList().clear();

      // Create scatter plot vertical axis, horizontal axis, marker
      // groups, and marker size roles
      getRolesAsList().add(createVerticalAxisRole());
      // Roles enter the list in this order, ahead of the matrix roles and the hidden role.
      getRolesAsList().add(createHorizontalAxisRole());
      getRolesAsList().add(createMarkerGroupsRole());
      getRolesAsList().add(createMarkerSizeRole());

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
      // The parent's label takes priority. The scatter labels apply only to names the parent
      // returns null for, and unmatched names yield null.
      String label = super.getRoleLabel(roleName);
      if (label != null) {
         return label;
      }
      if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.verticalAxis.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.horizontalAxis.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.markerGroups.txt");
      } else if (roleName.equalsIgnoreCase((ROLE_MARKER_SIZE))) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.markerSize.txt");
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
       * Scatter charts support a maximum of 1 item for the axis,
       * marker groups and marker size roles and that role limit needs
       * to be added to the role labels.
       */
      if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_AXIS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.horizontalAxis.limit1.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_VERTICAL_AXIS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.verticalAxis.limit1.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_MARKER_GROUPS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.markerGroups.limit1.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_MARKER_SIZE)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.markerSize.limit1.txt");
      } else {
         // Matrix and hidden roles have no scatter limit and use the plain label.
         return getRoleLabel(roleName);
      }
      return label;
   }

   @Override
   protected List getCategoryOnlyRoles() {
      List roles = new ArrayList(3);
      // Roles are found by name, so this depends on init() having populated the role list.
      roles.add(getRoleByName(ROLE_MARKER_GROUPS));
      roles.add(getRoleByName("HORIZONTAL_MATRIX"));
      roles.add(getRoleByName("VERTICAL_MATRIX"));
      return roles;
   }

   @Override
   protected List getMeasureOnlyRoles() {
      // There are 3 roles with measures only
      List roles = new ArrayList(3);
      // Lookups are by role name, so these return the roles built in init().
      roles.add(getRoleByName(ROLE_VERTICAL_AXIS));
      roles.add(getRoleByName(ROLE_HORIZONTAL_AXIS));
      roles.add(getRoleByName(ROLE_MARKER_SIZE));
      return roles;
   }

   /**
    * Creates the role for assigning measure data elements.
    */
   protected RoleInterface createVerticalAxisRole() {
      // The minimum and maximum are both 1, so exactly one measure is required on the vertical
      // axis.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_VERTICAL_AXIS,
            getRoleLabel(ROLE_VERTICAL_AXIS), getResourceBundle().getString(
                  "dataItem.data.role.desc.verticalAxis.txt"), 1, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_AXIS));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Scatter_Vertical_Axis"));

      // Measures are set as a collection, but the cap of 1 still allows only one of them to be
      // assigned.
      setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);

      return role;
   }

   /**
    * Populates the CATEGORY role (i.e., the "Horizontal Axis" role)
    * with the category assignment from the graph model.
    */
   protected RoleInterface createHorizontalAxisRole() {
      // The minimum and maximum are both 1, so exactly one item is required on the horizontal
      // axis.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_HORIZONTAL_AXIS,
            getRoleLabel(ROLE_HORIZONTAL_AXIS), getResourceBundle().getString(
                  "dataItem.data.role.desc.horizontalAxis.txt"), 1, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_AXIS));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Scatter_Horizontal_Axis"));

      addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);

      return role;
   }

   /**
    * Creates the role for the marker groups. For OLAP data sources,
    * the marker groups role is required.
    */
   protected RoleInterface createMarkerGroupsRole() {
      // The minimum depends on the data source: OLAP graphs require one marker group, and other
      // graphs allow none. The maximum stays 1 in both cases. The value is read once, when the
      // role is built.
      int minimum = 0;
      if (getGraph().isOLAP()) {
         minimum = 1;
      }
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MARKER_GROUPS,
            getRoleLabel(ROLE_MARKER_GROUPS), getResourceBundle().getString(
                  "dataItem.data.role.desc.markerGroups.txt"), minimum, 1);

      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_GROUPS));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Scatter_Marker_Groups"));

      // The graph's single subgroup is added as one bean.
      addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(), role);

      return role;
   }

   /**
    * Creates the role for the marker size. For scatter plots, the
    * marker size role accepts one measure at a time. It is not
    * mandatory to assign marker size.
    */
   protected RoleInterface createMarkerSizeRole() {
      // A minimum of 0 and a maximum of 1 make marker size optional, with at most one measure.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_MARKER_SIZE,
            getRoleLabel(ROLE_MARKER_SIZE), getResourceBundle().getString(
                  "dataItem.data.role.desc.markerSize.txt"), 0, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MARKER_SIZE));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Scatter_Marker_Size"));

      // Marker size is added as a single bean, unlike the vertical axis, whose measures are set as
      // a collection.
      addDataItemBeanToRole(getGraph().getDataSettings().getMarkerSize(), role);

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
            getSessionScopeManager(), "wrs_Scatter_Horizontal_Matrix"));
      setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),
         role);
      return role;
   }

   @Override
   protected RoleInterface createVerticalMatrixRole() {
      // A minimum and maximum of 0 mean the matrix role has no required count and no cap.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX",
            getRoleLabel("VERTICAL_MATRIX"), getResourceBundle().getString(
                  "dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);
      role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Scatter_Vertical_Matrix"));
      setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),
         role);
      return role;
   }
}

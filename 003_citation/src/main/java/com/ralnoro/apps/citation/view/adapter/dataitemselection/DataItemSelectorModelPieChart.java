package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Data item selection model for the pie chart authoring UI.
 */
public class DataItemSelectorModelPieChart extends DataItemSelectorModelGraph {

   /**
    * These are chart-specific names for shared role identifiers. The progressive bar and scatter
    * models reuse the same "MEASURES" and "CATEGORY" values under different labels. Roles are
    * found by these identifiers, not by their labels.
    */
   public static final String ROLE_SEGMENT_SIZE = "MEASURES";
   public static final String ROLE_SEGMENTS = "CATEGORY";
   public static final String ROLE_PIE_STACKS = "SUB_GROUP";

   public DataItemSelectorModelPieChart(CitationGraph graphModel,
         SessionScopeManager sessionScopeManager) {
      super(graphModel, sessionScopeManager);
   }

   @Override
   protected void init() {
      // Let parent init vertical and horizontal matrix roles
      super.init();

      // Roles are dynamically created
      getRolesAsList().clear();

      // Create pie chart segmentSize, segments, and pie stacks roles
      getRolesAsList().add(createSegmentSizeRole());
      // Roles enter the list in the order they are added here. The matrix roles and the hidden
      // role always follow the pie roles.
      getRolesAsList().add(createSegmentsRole());
      getRolesAsList().add(createPieStacksRole());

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
      // The parent's label wins whenever it returns one, and the pie labels below apply only to
      // names it returns null for. Matching is case-insensitive, and an unmatched name still
      // yields null.
      String label = super.getRoleLabel(roleName);
      if (label != null) {
         return label;
      }

      if (roleName.equalsIgnoreCase(ROLE_SEGMENT_SIZE)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.segmentSize.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_SEGMENTS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.segments.txt");
      } else if (roleName.equalsIgnoreCase(ROLE_PIE_STACKS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.pieStacks.txt");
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
       * Pie charts support a maximum of 1 category and that role limit
       * needs to be added to the role label.
       */
      if (roleName.equalsIgnoreCase(ROLE_SEGMENTS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.segments.limit1.txt");
      }

      else if (roleName.equalsIgnoreCase(ROLE_PIE_STACKS)) {
         label = getResourceBundle().getString(
               "dataItem.data.role.label.pieStacks.limit1.txt");
      }
      else
      {
         // Roles without a pie limit (segment size, matrices, hidden) get the plain label through
         // the overridden getRoleLabel().
         return getRoleLabel(roleName);
      }

      return label;
   }

   @Override
   protected List getCategoryOnlyRoles() {
      // There are 4 roles with category only
      List roles = new ArrayList(4);

      // Pie styles support segments, pie stacks, and matrices
      roles.add(getRoleByName(ROLE_SEGMENTS));
      // Each entry is looked up by role name, so this only finds roles after init() has added
      // them.
      roles.add(getRoleByName(ROLE_PIE_STACKS));
      roles.add(getRoleByName("HORIZONTAL_MATRIX"));
      roles.add(getRoleByName("VERTICAL_MATRIX"));

      return roles;
   }

   @Override
   protected List getMeasureOnlyRoles() {
      // There are 1 roles with measures only
      List roles = new ArrayList(1);

      // Pie styles support segment size
      roles.add(getRoleByName(ROLE_SEGMENT_SIZE));

      return roles;
   }

   /**
    * Creates the role for assigning measure data elements.
    */
   protected RoleInterface createSegmentSizeRole() {
      // The minimum of 1 requires at least one measure. The measures are assigned as a whole
      // collection. The matrix roles below pass 0 to mean no cap.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_SEGMENT_SIZE,
            getRoleLabel(ROLE_SEGMENT_SIZE), getResourceBundle().getString(
                  "dataItem.data.role.desc.segmentSize.txt"), 1, 0);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_SEGMENT_SIZE));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Pie_SegmentSize"));

      setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);
      return role;
   }

   /**
    * Populates the CATEGORY role (i.e., the "Segments" role) with the
    * category assignments from the graph model.
    */
   protected RoleInterface createSegmentsRole() {
      // The minimum and maximum are both 1, so exactly one category is required. This matches the
      // segments limit1 detailed label.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_SEGMENTS,
            getRoleLabel(ROLE_SEGMENTS),
            getResourceBundle().getString("dataItem.data.role.desc.segments.txt"), 1, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_SEGMENTS));

      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Pie_Segments"));

      // The single graph category is added as one bean rather than as a collection.
      addDataItemBeanToRole(getGraph().getDataSettings().getCategory(), role);

      return role;
   }

   /**
    * Creates the role for assigning the pie stacks data element.
    */
   protected RoleInterface createPieStacksRole() {
      // The role is optional (minimum 0) but holds at most one subgroup, matching the pie stacks
      // limit1 label.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_PIE_STACKS,
            getRoleLabel(ROLE_PIE_STACKS), getResourceBundle().getString(
                  "dataItem.data.role.desc.pieStacks.txt"), 0, 1);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_PIE_STACKS));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Pie_Pie_Stacks"));

      addDataItemBeanToRole(getGraph().getDataSettings().getSubgroup(), role);

      return role;
   }

   /**
    * Creates the MATRIX role to indicate data elements designated as
    * horizontal matrix descriptors. There are no artificial limits or
    * mandatory assignment requirements.
    */
   @Override
   protected RoleInterface createHorizontalMatrixRole() {
      // A minimum and maximum of 0 mean there is no required count and no cap for matrix
      // descriptors.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "HORIZONTAL_MATRIX",
            getRoleLabel("HORIZONTAL_MATRIX"), getResourceBundle().getString(
                  "dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);

      role.setRoleDetailedLabel(getRoleDetailedLabel("HORIZONTAL_MATRIX"));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Pie_Horizontal_Matrix"));

      setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(),
         role);

      return role;
   }

   /**
    * Creates the MATRIX role to indicate data elements designated as
    * vertical matrix descriptors. There are no artificial limits or
    * mandatory assignment requirements.
    */
   @Override
   protected RoleInterface createVerticalMatrixRole() {
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, "VERTICAL_MATRIX",
            getRoleLabel("VERTICAL_MATRIX"), getResourceBundle().getString(
               "dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);

      role.setRoleDetailedLabel(getRoleDetailedLabel("VERTICAL_MATRIX"));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_Pie_Vertical_Matrix"));

      setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(),
         role);

      return role;
   }
}

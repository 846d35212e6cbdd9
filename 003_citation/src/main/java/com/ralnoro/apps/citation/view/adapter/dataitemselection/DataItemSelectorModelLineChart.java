/*
 * Configures data item selection for a line chart. It reuses the generic graph role names under
 * line-chart aliases, so the move rules inherited from DataItemSelectorModelGraph, which look
 * roles up by ROLE_TYPE_MEASURES and ROLE_TYPE_SUB_GROUP, find the measure axis and multiple lines
 * roles. init() replaces the roles with six line-chart roles, each filled from the graph's data
 * settings. The category-only and measure-only lists feed the inherited getMoveTargetRoles
 * pruning.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: CitationiDataItemSelectorModelLineChart
 */
public class DataItemSelectorModelLineChart
        extends DataItemSelectorModelGraph
{
    /**
     * Same string values as the generic names, so the inherited addResultItemsToQuery writes the
     * measure axis to measures, lines to category and multiple lines to subgroup.
     */
    public static final String ROLE_MEASURE_AXIS = ROLE_TYPE_MEASURES;
    public static final String ROLE_LINES = ROLE_TYPE_CATEGORY;
    public static final String ROLE_MULTIPLE_LINES = ROLE_TYPE_SUB_GROUP;
    
    /**
     * Constructor - initializes target roles.
     * 
     * @param chart
     * @param scopeManager
     */
    public DataItemSelectorModelLineChart(   CitationGraph chart,
            SessionScopeManager scopeManager)
    {
        super(chart,scopeManager);
        
    }    

    

    /** {@inheritDoc} */
    protected void init()
    {
        // The superclass init sets the graph's data settings field before the roles are rebuilt.
        super.init();
        getRolesAsList().clear();
        // Display order is measure axis, lines, multiple lines, horizontal matrix, vertical
        // matrix, then hidden.
        getRolesAsList().add(createMeasureAxisRole());
        getRolesAsList().add(createLinesRole());
        getRolesAsList().add(createMultipleLinesRole());
        getRolesAsList().add( createHorizontalMatrixRole());
        getRolesAsList().add( createVerticalMatrixRole());
        getRolesAsList().add(createHiddenRole());
        // Mapping needs the roles above to exist, and the initial selection then uses the mapped
        // roles.
        mapDataSource();

        setInitialItemSelection();
    }

    /**
     * {@inheritDoc}
     * @see com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGraph#getRoleLabel(java.lang.String)
     */
    protected String getRoleLabel(final String roleName)
    {
        // The superclass resolves the matrix and hidden names first; only a null result falls
        // through to the line-chart keys. Example: "MEASURES" gives null from the superclass, then
        // the lineHeight label. An unknown name stays null.
        String roleLabel = super.getRoleLabel(roleName);
        if (roleLabel == null)
        {
            if (roleName.equalsIgnoreCase(ROLE_MEASURE_AXIS))
            {
                roleLabel = getResourceBundle().getString(
                        "dataItem.data.role.label.lineHeight.txt");
            }
            else if (roleName.equalsIgnoreCase(ROLE_LINES))
            {
                roleLabel = getResourceBundle().getString(
                        "dataItem.data.role.label.lines.txt");
            }
            else if (roleName.equalsIgnoreCase(ROLE_MULTIPLE_LINES))
            {
                roleLabel = getResourceBundle().getString(
                        "dataItem.data.role.label.multipleLines.txt");
            }
        }
        return roleLabel;
    }
    

    /** {@inheritDoc} */
    protected String getRoleDetailedLabel(final String roleName)
    {
        // Only lines and multiple lines have "limit1" detailed labels. The measure axis, matrices
        // and hidden role fall back to their plain labels.
        String roleLabel = null;
        if (roleName.equalsIgnoreCase(ROLE_LINES))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.lines.limit1.txt");
        }
        else if (roleName.equalsIgnoreCase(ROLE_MULTIPLE_LINES))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.multipleLines.limit1.txt");
        }
        
         else
        {
            roleLabel = getRoleLabel(roleName);
        }
        return roleLabel;
    }


    /** {@inheritDoc} */
    protected List getCategoryOnlyRoles()
    {
        // When any measure is highlighted, the inherited getMoveTargetRoles removes all four of
        // these roles from the drop targets.
        final List roles = new ArrayList(4);
        roles.add(getRoleByName(ROLE_LINES));
        roles.add(getRoleByName(ROLE_MULTIPLE_LINES));
        roles.add(getRoleByName(ROLE_HORIZONTAL_MATRIX));
        roles.add(getRoleByName(ROLE_VERTICAL_MATRIX));
        return roles;
    }


    /** {@inheritDoc} */
    protected List getMeasureOnlyRoles()
    {
        // When any category is highlighted, the inherited getMoveTargetRoles removes the measure
        // axis from the drop targets.
        final List roles = new ArrayList(1);
        roles.add(getRoleByName(ROLE_MEASURE_AXIS));
        return roles;
    }

    /**
     * A Data Item Selector instance the measure axis role.
     * @return role.
     */
    protected RoleInterface createMeasureAxisRole()
    {
        // Filled with the whole measures list through setRoleDataItemBeans, unlike the lines role,
        // which takes the single category bean.
        Role role = new Role(this, ROLE_MEASURE_AXIS, getRoleLabel(ROLE_MEASURE_AXIS),
                getResourceBundle().getString("dataItem.data.role.desc.measureAxis.txt"),
                1, 0);
        role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_MEASURE_AXIS));
        role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Line_Height"));                
        setRoleDataItemBeans(getGraph().getDataSettings().getMeasures(), role);
        return role;
    }


    /**
     * A Data Item Selector instance the lines role.
     * @return role.
     */
    protected RoleInterface createLinesRole()
    {
        // Filled with the graph's single category bean.
        Role role = new Role(this, ROLE_LINES, getRoleLabel(ROLE_LINES), 
                getResourceBundle().getString("dataItem.data.role.desc.lines.txt"), 1, 1);
        role.setRoleDetailedLabel( getRoleDetailedLabel(ROLE_LINES));
        role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Horizontal_Axis"));
        addDataItemBeanToRole( getGraph().getDataSettings().getCategory(), role);
        return role;
    }

    
    /**
     * A Data Item Selector instance the multiple lines role.
     * @return role.
     */
    protected RoleInterface createMultipleLinesRole()
    {

        // Built with bounds 0, 1 and filled with the graph's subgroup bean.
        Role role = new Role(this, ROLE_MULTIPLE_LINES, getRoleLabel(ROLE_MULTIPLE_LINES), 
                getResourceBundle().getString("dataItem.data.role.desc.multipleLines.txt"), 0, 1);
        role.setRoleDetailedLabel( getRoleDetailedLabel(ROLE_MULTIPLE_LINES));
        role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Multiple_Lines"));
        addDataItemBeanToRole( getGraph().getDataSettings().getSubgroup(), role);
        return role;
    }
    
    /**
     * Horizontal matrix role get overridden to provide the data setting.
     */
     protected RoleInterface createHorizontalMatrixRole()
     {
         // Unlike the superclass version, which builds an empty role, this one adds a theme icon
         // and fills the role with the graph's horizontal matrix items.
         Role role = new Role(this, ROLE_HORIZONTAL_MATRIX, getRoleLabel(ROLE_HORIZONTAL_MATRIX),
                 getResourceBundle().getString("dataItem.data.role.desc.horizontalMatrix.txt"), 0, 0);
         role.setRoleDetailedLabel( getRoleDetailedLabel(ROLE_HORIZONTAL_MATRIX));
         role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Horizontal_Matrix"));         
         setRoleDataItemBeans(getGraph().getDataSettings().getHorizontalMatrix(), role);
         return role;
     }
     /**
      * Vertical matrix role get overridden to provide the data setting.
      */
     
     
      protected RoleInterface createVerticalMatrixRole()
      {
          // Mirrors the horizontal version, filling the role from the graph's vertical matrix
          // items.
          Role role = new Role(this, ROLE_VERTICAL_MATRIX, getRoleLabel(ROLE_VERTICAL_MATRIX),
                  getResourceBundle().getString("dataItem.data.role.desc.verticalMatrix.txt"), 0, 0);
          role.setRoleDetailedLabel( getRoleDetailedLabel(ROLE_VERTICAL_MATRIX));
          role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Line_Vertical_Matrix"));
          setRoleDataItemBeans(getGraph().getDataSettings().getVerticalMatrix(), role);
          return role;
      }

   }

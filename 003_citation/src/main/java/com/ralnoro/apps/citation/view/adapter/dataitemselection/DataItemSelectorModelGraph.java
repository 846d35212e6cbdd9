package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.List;

/**
 * Title: CitationiDataItemSelectorModelGraph Provides common functionality for
 * charts.
 */
public class DataItemSelectorModelGraph
        extends DataItemSelectorModelGraphElement
{

    /** The Measures role. */
    public static final String ROLE_TYPE_MEASURES          = "MEASURES";
    /** The Category role. */
    public static final String ROLE_TYPE_CATEGORY          = "CATEGORY";
    /** The Group of sub group */
    public static final String ROLE_TYPE_SUB_GROUP         = "SUB_GROUP";
    /** The Horizontal Matrix role. */
    public static final String ROLE_TYPE_HORIZONTAL_MATRIX = "HORIZONTAL_MATRIX";

    /** The vertical Matrix role. */
    public static final String ROLE_TYPE_VERTICAL_MATRIX   = "VERTICAL_MATRIX";

    /** The vertical barline bar role. */
    public static final String ROLE_TYPE_BARLINE_BAR       = "BARLINE_BAR";

    /** The vertical barline line role. */
    public static final String ROLE_TYPE_BARLINE_LINE      = "BARLINE_LINE";

    /**
     * MARKER_SIZE is matched only in addResultItemsToQuery, where it takes the first item.
     */
    public static final String ROLE_TYPE_MARKER_SIZE       = "MARKER_SIZE";

    /**
     * Same strings as the ROLE_TYPE_ matrix names, so either constant matches the same role.
     */
    public static final String ROLE_HORIZONTAL_MATRIX      = "HORIZONTAL_MATRIX";

    public static final String ROLE_VERTICAL_MATRIX        = "VERTICAL_MATRIX";
    // for in and out operations
    GraphDataSettings _dataSettings;

    /**
     * Constructor
     * 
     * @param graph
     * @param scopeManager
     */
    protected DataItemSelectorModelGraph(CitationGraph graph,
            SessionScopeManager scopeManager)
    {
        super(graph, scopeManager);
    }

    /**
     * Establishes the roles. This method must be called exactly once before
     * this model is used. <b>Subclasses must call <code>super.init()</code>.</b>
     */
    protected void init()
    {
        super.init();
        // Must follow super.init(). determineHiddenItems reads _dataSettings, which stays null
        // until this runs.
        _dataSettings = getGraph().getDataSettings();
    }

    protected CitationGraph getGraph()
    {
        return (CitationGraph) getGraphElement();
    }

    /**
     * Retrieves the name to display for the named role.
     * 
     * @param roleName the name of the role for which to obtain a label name.
     * @return the name to display to the user. Null if a name can not be
     *         determined.
     */
    protected String getRoleLabel(final String roleName)
    {
        // Returns null for roles not handled here. Subclasses depend on that null to supply their
        // own labels.
        String roleLabel = null;
        if (roleName.equalsIgnoreCase(ROLE_HORIZONTAL_MATRIX))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.horizontalMatrix.txt");
        }
        else if (roleName.equalsIgnoreCase(ROLE_VERTICAL_MATRIX))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.verticalMatrix.txt");
        }

        else if (roleName.equalsIgnoreCase("ROLE_HIDDEN"))
        {

            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.hidden.txt");
        }

        return roleLabel;
    }

    /**
     * Returns the name of the selection targets (aka drop zones/roles).
     * 
     * @return the status message for graphs.
     */
    public String getStatusMessage()
    {
        return getStatusMessage("dataItem.data.status.message.graph.txt");
    }

    /** @return a copy of the graph's hidden data items. */
    protected List determineHiddenItems()
    {
        getGraph();
        return ListFactory.newList(_dataSettings.getHiddenItems());
    }

    /**
     * Creates and configures this selectors Horizontal Matrix roles.
     * 
     * @return a new Horizontal Matrix Role instance.
     */
    protected RoleInterface createHorizontalMatrixRole()
    {
        // No data items are placed in this role here. Subclasses that override this method load
        // them from the settings.
        Role role = new Role(
                this,
                ROLE_HORIZONTAL_MATRIX,
                getRoleLabel(ROLE_HORIZONTAL_MATRIX),
                getResourceBundle().getString(
                        "dataItem.data.role.desc.horizontalMatrix.txt"),
                0, 0);
        role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HORIZONTAL_MATRIX));
        return role;
    }

    /**
     * Creates and configures this selectors Vertical Matrix roles.
     * 
     * @return a new Vertical Matrix Role instance.
     */
    protected RoleInterface createVerticalMatrixRole()
    {
        Role role = new Role(
                this,
                ROLE_VERTICAL_MATRIX,
                getRoleLabel(ROLE_VERTICAL_MATRIX),
                getResourceBundle().getString(
                        "dataItem.data.role.desc.verticalMatrix.txt"),
                0,
                0);
        role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_VERTICAL_MATRIX));
        return role;
    }

    /**
     * {@inheritDoc}
     */
    public List getMoveTargetRoles()
    {
        List targetRoles = super.getMoveTargetRoles();

        // A null or empty list is returned as-is, with none of the rules below applied.
        if ((targetRoles == null) || targetRoles.isEmpty())
        {
            return targetRoles;
        }
        String[] selItems = getSelectedItems();
        int catsCount = numberOfHighlightedCategories();
        int meassCount = numberOfHighlightedMeasures();
        // Categories cannot go to the sub group while the measures role holds more than one
        // measure.
        if (catsCount > 0)
        {
            RoleInterface measure = getRoleByName(ROLE_TYPE_MEASURES);
            if ((measure != null) && (getMeasureCountInRole(measure) > 1))
            {
                RoleInterface subGroup = getRoleByName(ROLE_TYPE_SUB_GROUP);
                if (subGroup != null)
                {
                    // categories can not join a sub group while there are several measures
                    targetRoles.remove(subGroup);
                }
            }
        }
        // Example: the sub group holds a category, the measures role holds one measure and one
        // more is moved, so 1 + 1 = 2 > 1 and the measures role is removed. This is skipped when
        // measures is a limit-one role.
        if (meassCount > 0)
        {
            RoleInterface subGroup = getRoleByName(ROLE_TYPE_SUB_GROUP);
            if ((subGroup != null) && (getCategoryCountInRole(subGroup) > 0))
            {
                RoleInterface measure = getRoleByName(ROLE_TYPE_MEASURES);
                if ((measure != null) && !getLimitOneRoles().contains(measure))
                {
                    if ((meassCount + getMeasureCountInRole(measure)) > 1)
                    {
                        // only one measure is allowed while a sub group is used
                        targetRoles.remove(measure);
                    }
                }
            }
        }
        if (meassCount >= 1)
        {
            // measures can not be moved to "category (s) only" roles
            targetRoles.removeAll(getCategoryOnlyRoles());
            if (meassCount > 1)
            {
                // measures can not be moved to "limit 1" roles
                targetRoles.removeAll(getLimitOneRoles());
            }
        }
        if (catsCount >= 1)
        {
            // categories can not be moved to "measure (s) only" roles
            targetRoles.removeAll(getMeasureOnlyRoles());
            if (catsCount > 1)
            {
                // categories can not be moved to "limit 1" roles
                targetRoles.removeAll(getLimitOneRoles());
            }
        }

        // remove a role to which selectedItems already belong
        RoleInterface role = findSingleHighlightedRole();
        if (role != null)
        {
            targetRoles.remove(role);
        }
        // True when any category-bearing role already holds a time category. This flag is passed
        // on to the final filtering step.
        boolean hasTimes = containsTimeCategory(getRoleByName(ROLE_TYPE_CATEGORY)) 
                || containsTimeCategory(getRoleByName(ROLE_TYPE_SUB_GROUP))
                || containsTimeCategory(getRoleByName(ROLE_HORIZONTAL_MATRIX)) 
                || containsTimeCategory(getRoleByName(ROLE_VERTICAL_MATRIX)); 
        forbidGroupBreakAndInappropriateRelativeTimeItems(targetRoles, selItems, getReportElement(), hasTimes);
        return targetRoles;
    }

    /** {@inheritDoc} */
    protected void addResultItemsToQuery( final RoleInterface[] roles, final String findStr)
            throws CitationReportException
    {

        final CitationGraph graph = (CitationGraph) getReportElement();
        GraphDataSettings settings = new GraphDataSettings();

        RoleInterface hiddenRole = null;
        for (RoleInterface role : roles)
        {
            List roleItems = role.getRoleItems();
            if ( roleItems == null)
            {
                continue;
            }
            // Single-item slots (category, sub group, marker size) take the first item. List slots
            // take the whole role list.
            DataItemBean roleItem = null;
            if (roleItems.size() > 0)
            {
                roleItem = (DataItemBean) roleItems.get(0);
            }

            final String roleName = role.getRoleName();

            if (CommonUtils.equalsConsiderNull(ROLE_TYPE_MEASURES, roleName))
            {
                settings.setMeasures(roleItems);
            }

            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_CATEGORY, roleName))
            {
                settings.setCategory(roleItem);
            }

            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_SUB_GROUP, roleName))
            {
                settings.setSubgroup(roleItem);
            }
            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_HORIZONTAL_MATRIX, roleName))
            {
                settings.setHorizontalMatrix(roleItems);
            }
            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_VERTICAL_MATRIX, roleName))
            {
                settings.setVerticalMatrix(roleItems);
            }

            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_BARLINE_BAR, roleName))
            {
                settings.setBarlineBars(roleItems);
            }

            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_BARLINE_LINE, roleName))
            {
                settings.setBarlineLines(roleItems);
            }
            else if (CommonUtils.equalsConsiderNull(ROLE_TYPE_MARKER_SIZE, roleName))
            {
                settings.setMarkerSize(roleItem);
            }
            
            else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName))
            {
                hiddenRole = role;
            }
        }
        try
        {
            if (hiddenRole != null)
            {
                List roleItems = hiddenRole.getRoleItems();
                if (roleItems != null)
                {
                    settings.getHiddenItems().addAll(roleItems);
                }
            }
            // Existing graph properties are kept and only the data settings are replaced.
            graph.updateGraph(graph.getGraphProperties(), settings);
        }

        catch (CitationReportException e)

        {
            // Logged and then rethrown, so the caller still sees the failure.
            getLog().log(
                    Log.WARN,
                    getResourceBundle().processFormat(
                            "dataItem.data.error.graph.update.fmt.txt",
                            graph), e);
            throw e;
        }
    }

}

/*
 * Builds and manages the data item selection for a geomap report element. init() drops the
 * inherited roles and adds category, measure and hidden roles, each filled from the geomap's
 * current data settings, then maps the data source and sets the initial selection.
 * getMoveTargetRoles narrows where a selection may be dropped: the category role accepts only a
 * single geographical item, and the measure role only a single item that is not a relative-time
 * item and is not a highlighted category. addResultItemsToQuery works in the other direction: it
 * reads the roles back into a fresh GeomapDataSettings, pushes that to the geomap, and logs and
 * rethrows any failure.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: CitationiDataItemSelectorModelGeomap
 */
public class DataItemSelectorModelGeomap
        extends DataItemSelectorModel
{

    /**
     * getRoleLabel and getRoleDetailedLabel match these names ignoring case, while
     * getMoveTargetRoles and addResultItemsToQuery compare them exactly.
     */
    public static final String ROLE_GEOMAP_MEASURE  = "RESPONSE";
    public static final String ROLE_GEOMAP_CATEGORY = "CATEGORY";

    /**
     * Kept so that getMoveTargetRoles can pass the scope to CitationGeomap.isGeographicalItem.
     */
    private SessionScopeManager _scope;


    public DataItemSelectorModelGeomap(CitationGeomap geomap,
            SessionScopeManager scope)
    {
        super(geomap, scope);
        this._scope = scope;
    }

    @Override
    public String getStatusMessage()
    {
        return getStatusMessage("dataItem.data.status.message.geomap.txt");

    }

    /** @return a copy of the geomap's hidden data items. */
    @Override
    protected List determineHiddenItems()
    {
        return ListFactory.newList(getGeomap().getDataSettings()
                .getHiddenItems());
    }


    /** {@inheritDoc} */
    @Override
    protected String getRoleLabel(final String roleName)
    {
        // roleName must be non-null because equalsIgnoreCase is called on it. Any name other than
        // the three handled here leaves the label null. The hidden role is matched by the literal
        // "ROLE_HIDDEN", the same literal addResultItemsToQuery uses.
        String roleLabel = null;
        if (roleName.equalsIgnoreCase(ROLE_GEOMAP_CATEGORY))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.geomap.category.txt");
        }
        else if (roleName.equalsIgnoreCase(ROLE_GEOMAP_MEASURE))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.geomap.measure.txt");
        }
        else if (roleName.equalsIgnoreCase("ROLE_HIDDEN"))
        {
            
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.hidden.txt");
        }

        return roleLabel;
    }


    /** {@inheritDoc} */
    @Override
    protected String getRoleDetailedLabel(final String roleName)
    {
        // Category and measure get the "limit1" variants of their labels. Every other name falls
        // back to getRoleLabel, so the hidden role gets its plain label and an unknown name gets
        // null.
        String roleLabel = null;
        if (roleName.equalsIgnoreCase(ROLE_GEOMAP_CATEGORY))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.geomap.category.limit1.txt");
        }
        else if (roleName.equalsIgnoreCase(ROLE_GEOMAP_MEASURE))
        {
            roleLabel = getResourceBundle().getString(
                    "dataItem.data.role.label.geomap.measure.limit1.txt");
        }
        else
        {
            roleLabel = getRoleLabel(roleName);
        }
        return roleLabel;
    }


    /** {@inheritDoc} */
    @Override
    protected List getCategoryOnlyRoles()
    {
        // The category role is the only category-only role for a geomap.
        final List roles = new ArrayList(1);
        roles.add(getRoleByName(ROLE_GEOMAP_CATEGORY));
        return roles;
    }

    
    /** {@inheritDoc} */
    @Override
    protected List getMeasureOnlyRoles()
    {
        // The measure role is the only measure-only role for a geomap.
        final List roles = new ArrayList(1);
        roles.add(getRoleByName(ROLE_GEOMAP_MEASURE));
        return roles;
    }

    /** {@inheritDoc} */
    @Override
    protected void init()
    {
        //Initialize basic map properties
        super.init();

        //Add the map specific roles
        getRolesAsList().clear();
        // Roles are added in display order: category, measure, hidden. They are added after the
        // inherited roles are cleared, so none of the inherited roles remain.
        getRolesAsList().add(createCategoryRole());
        getRolesAsList().add(createMeasureRole());
        getRolesAsList().add(createHiddenRole());

        // map data items to roles
        mapDataSource();

        // Runs last so that it works on roles already filled by mapDataSource.
        setInitialItemSelection();
    }


    /**
     * Creates and configures this selectors Category roles.
     * 
     * @return a new Category Role instance.
     */
    protected RoleInterface createCategoryRole()
    {
        // Filled with the geomap's current category bean, so the role opens showing what the map
        // already uses.
        Role role = new Role(this, ROLE_GEOMAP_CATEGORY, getRoleLabel(ROLE_GEOMAP_CATEGORY),
                getResourceBundle().getString("dataItem.data.role.desc.geomap.category.txt"),
                1, 1);
        addDataItemBeanToRole(getGeomap().getDataSettings().getCategory(), role);
        role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_GEOMAP_CATEGORY));
        role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Esri_Category"));
        return role;
    }


    /**
     * Creates and configures this selectors Measure roles.
     * 
     * @return a new Measure Role instance.
     */
    protected RoleInterface createMeasureRole()
    {
        // Filled with the geomap's current measure bean in the same way as the category role.
        Role role = new Role(this, ROLE_GEOMAP_MEASURE, getRoleLabel(ROLE_GEOMAP_MEASURE),
                getResourceBundle().getString("dataItem.data.role.desc.geomap.measure.txt"),
                1, 1);
        addDataItemBeanToRole(getGeomap().getDataSettings().getMeasure(), role);
        role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_GEOMAP_MEASURE));
        role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Esri_Measure"));
        return role;
    }

    protected CitationGeomap getGeomap()
    {
        // The report element is the CitationGeomap handed to the constructor.
        return (CitationGeomap) getReportElement();
    }


    /**
     * Determines which roles to which one or more selected data items can be
     * moved. Role or/and item availability depends on the view state.
     * 
     * @return The list of roles the selection can be moved to, or null if the
     *         superclass provides none.
     */
    @Override
    public List getMoveTargetRoles()
    {
        // A null result from the superclass is passed through unchanged.
        List targetRoles = super.getMoveTargetRoles();
        if (targetRoles == null)
        {
            return null;
        }
        String[] selItems = getSelectedItems();
        int catsCount = numberOfHighlightedCategories();
        int meassCount = numberOfHighlightedMeasures();
        int count = catsCount + meassCount;
        boolean geoItems = false;
        boolean timeItem = false;
        // The geographic and time flags are only computed for exactly one selected item. With zero
        // or several items, geoItems stays false, so the category role is always removed.
        if (selItems.length == 1)
        {
            String uri = selItems[0];
            DataItemBean selItem = (DataItemBean)getItemFromItemMap(uri);
            geoItems = CitationGeomap.isGeographicalItem(selItem, _scope);
            timeItem = selItem.isRelativeTimeItem();
        }
        // Walks backwards so that remove(i) never shifts an index not yet visited. Example: one
        // selected geographic category gives catsCount 1, meassCount 0 and count 1. Category is
        // kept and measure is removed because catsCount > 0.
        for(int i = targetRoles.size() - 1; i >= 0; i--)
        {
            Role role = (Role)targetRoles.get(i);
            if (role.getRoleName().equals(ROLE_GEOMAP_CATEGORY)
                    && (meassCount > 0 || count > 1 || !geoItems))
            {
                targetRoles.remove(i);
            }
            else if (role.getRoleName().equals(ROLE_GEOMAP_MEASURE)
                    && (catsCount > 0 || count > 1 || timeItem))
            {
                targetRoles.remove(i);
            }
        }
        
        // remove a role to which selectedItems already belong
        RoleInterface role = findSingleHighlightedRole();
        if (role != null)
        {
            // If the selection already sits in one role, e.g. the category from the example above,
            // that role is dropped as well.
            targetRoles.remove(role);
        }
        // The time-category argument is fixed at false here, unlike the graph selector, which
        // computes it from its roles.
        forbidGroupBreakAndInappropriateRelativeTimeItems(targetRoles, selItems, getReportElement(), false);
        return targetRoles;
    }

    /** Updates this widget with the data items in the passed in roles.  */
    protected void addResultItemsToQuery( final RoleInterface[] roles, final String findStr)
            throws CitationReportException
    {
        // Settings start empty, so a data setting is only filled when its role appears in the
        // roles array.
        CitationGeomap geomap = getGeomap();
        GeomapDataSettings settings = new GeomapDataSettings();
        RoleInterface hiddenRole = null;
        
        for (RoleInterface role : roles)
        {
            List roleItems = role.getRoleItems();
            if (roleItems == null)
            {
                // A role with a null item list is skipped entirely and leaves its setting
                // untouched.
                continue;
            }
            DataItemBean roleItem = null;
            // An empty role leaves roleItem null, which clears that setting. For a non-empty role
            // only the first item is used, since category and measure each hold one bean.
            if (roleItems.size() > 0)
            {
                roleItem = (DataItemBean)roleItems.get(0);
            }
            final String roleName = role.getRoleName();
            if (CommonUtils.equalsConsiderNull(ROLE_GEOMAP_CATEGORY, roleName))
            {
                settings.setCategory(roleItem);
            }
            else if (CommonUtils.equalsConsiderNull(ROLE_GEOMAP_MEASURE, roleName))
            {
                settings.setMeasure(roleItem);
            }
            else if (CommonUtils.equalsConsiderNull("ROLE_HIDDEN", roleName))
            {
                // The hidden role is only remembered here; its items are copied after the loop,
                // inside the try.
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
            // The geomap's existing properties are reused, so only its data settings change.
            geomap.updateGeomap(geomap.getProperties(), settings);
        }
        catch (CitationReportException e)

        {
            // Logs a formatted warning naming the geomap, then rethrows so the caller still sees
            // the failure.
            getLog().log(
                    Log.WARN,
                    getResourceBundle().processFormat(
                            "dataItem.data.error.geomap.update.fmt.txt",
                            geomap), e);
            throw e;
        }
    }
}

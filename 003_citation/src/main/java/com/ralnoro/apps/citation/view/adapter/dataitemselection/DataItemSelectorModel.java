package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.swing.visuals.dataselectors.dataitems.DisabledNode;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Selector model that exposes the result-set items of one report element, arranged in roles that
 * include a hidden role for items not in the report. The role list is created on first use by
 * getRolesAsList.
 */
public class DataItemSelectorModel extends BaseDataItemSelectorModel {

    // Name of the role that holds the items that are hidden
    // in the report element.
    public static final String ROLE_HIDDEN = "ROLE_HIDDEN";
    // Name of the role that holds the items that are unused
    // in the report element.
    public static final String ROLE_UNUSED = "ROLE_UNUSED";

    private List _rolesList;
    private List _allDataItemsList;
    private CitationVisualElement _reportElement;
    private SessionScopeManager _smgr = null;

    /**
     * DataItemSelectorModel constructor.
     * 
     * @param reportElement The data visual element that this selector model will interact with.
     * @param sessionScopeManager The session scope manager that is configured for this session of this application.
     */
    protected DataItemSelectorModel(CitationVisualElement reportElement, SessionScopeManager sessionScopeManager) {
        _reportElement = reportElement;
        _smgr = sessionScopeManager;
        // init runs from the constructor, so a subclass override of init executes before that
        // subclass's own field initializers and constructor body have run.
        init();
    }

    // Run an integrity check: if any role is
    // required to have a minimum number of items,
    // then make sure that the desired number
    // of items are assigned to the role.
    /**
     * Validates the requirements of each Role and returns an
     * error message if the requirements are not met.
     * @param key The nls key to use for getting the right string from the localized Citation ResourceBundle. 
     * @return a String containing an error message or null if there is no problem.
     */
    public String getStatusMessage(String key) {
        List roles = getRolesAsList();
        for (Iterator i = roles.iterator(); i.hasNext();) {
            RoleInterface role = (RoleInterface) i.next();
            List roleItems = role.getRoleItems();
            int minItems = role.getMinRoleItemCount();
            // A minimum of 0 means the role has no minimum. The first role below its minimum
            // returns the message, and the same key is used whichever role fails. For example, a
            // role with a minimum of 2 that holds 1 item produces the message.
            if (minItems != 0 && roleItems.size() < minItems) {
                return getResourceBundle().getString(key);
            }
        }
        return null;
    }
    
    /**
     * Count the number of items currently highlighted that are categories, based on
     * the content of {@link #isMeasure(Object)}.
     * @return the number of categories currently highlighted.
     */
    protected int numberOfHighlightedCategories() {
        int count = 0;
        String[] highlightedCatItems = getSelectedItems();
        for (int i = 0; i < highlightedCatItems.length; i++) {
            // Ids with no entry in the item map are skipped. A non-bean entry still counts as a
            // category, because isMeasure returns false for it.
            Object itemBean = getItemFromItemMap(highlightedCatItems[i]);
            // itemBean is not always a DataItemBean; isMeasure checks for that.
            if (itemBean != null && !isMeasure(itemBean))
                count++;
        }
        return count;
    }

    /**
     * Count the number of items currently highlighted that are measures, based on
     * the content of {@link #isMeasure(Object)}.
     * @return the number of measures currently highlighted.
     */
    protected int numberOfHighlightedMeasures() {
        int count = 0;
        String[] highlightedMesItems = getSelectedItems();
        for (int i = 0; i < highlightedMesItems.length; i++) {
            Object itemBean = getItemFromItemMap(highlightedMesItems[i]);
            // itemBean is not always a DataItemBean; isMeasure checks for that.
            if (itemBean != null && isMeasure(itemBean))
                count++;
        }
        return count;
    }

    /**
     * Find the single role that all of the currently highlighted items belong to
     * in the model. If items are highlighted that do not belong to the same
     * single role then the method will return <code>null</code>.
     * 
     * @return the single Role that all of the highlighted items belong to.
     */
    protected RoleInterface findSingleHighlightedRole() {
        RoleInterface r = null;
        String[] highlightedItems = getSelectedItems();
        for (int i = 0; i < highlightedItems.length; i++) {
            Object itemBean = getItemFromItemMap(highlightedItems[i]);
            if (itemBean != null) {
                // A null role from findRoleForItem is not treated as a distinct role. The next
                // item's role simply takes its place.
                if (r == null) {
                    r = findRoleForItem(itemBean);
                } else if (!r.equals(findRoleForItem(itemBean))) {
                    // The highlighted items are across multiple roles,
                    // therefore we should return null.
                    return null;
                }
            }
        }
        return r;
    }

    /**
	 * Protected method is useful if subclassing for an application. It relies
	 * on application knowledge to remove certain unsupported items in certain
	 * roles.
	 * 
	 * @param addItemsList
	 *            A list of roles that will be modified.
	 * @param elementItemIds
	 *            The item ids that we will iterate through, and if a hidden
	 *            item is forbidden then all roles other than the hidden role
	 *            are removed from the list.
	 * @param element
	 *            The element with a valid DataSelection to test for group break
	 *            references.
	 * @param detailUsageAllowed
	 *            boolean indicating whether relative time items are allowed in
	 *            role.
	 */
    protected void forbidGroupBreakAndInappropriateRelativeTimeItems(List addItemsList, String[] elementItemIds, CitationVisualElement element, boolean detailUsageAllowed) {

        // Loop through each of the items that we are trying to 'add' to the selector.
        // The first one that fails, trims 'addItemsList'.
        for (int i = 0; i < elementItemIds.length; i++) {

            Object itemBean = getItemFromItemMap(elementItemIds[i]);

            // Verify itemBean is not null.
            if (itemBean != null) {  

                // A hidden item that is forbidden for the element restricts the targets.
                if (findRoleForItem(itemBean).getRoleName().equals(ROLE_HIDDEN) && 
            		isForbiddenItem(element, (DataItemBean) itemBean, detailUsageAllowed)) {
                    
                    // Remove all roles except the hidden role from the provided list.
                    for (int j = addItemsList.size() - 1; j >= 0; j--) {
                        RoleInterface r = (RoleInterface) addItemsList.get(j);
                        if (!r.getRoleName().equals(ROLE_HIDDEN)) {
                            addItemsList.remove(r);
                        }
                    }
                    
                    // Break out of overall for loop because found problematic item.
                    break;
                }
            }
        }
    }

    /**
	 * The initial setup for the model is created by this method. This will run
	 * once during construction regardless of what subclass it is.
	 */
    protected void init() {
        try {
            List resultSetDataItems = Arrays.asList(getReportElement().getResultSetDataItems());
            _allDataItemsList = getReportElement().getResultItemCandidates(resultSetDataItems);
            // A new list is built from the candidates, so later changes to _allDataItemsList are
            // made on that list rather than on the list returned by getResultItemCandidates.
            _allDataItemsList = ListFactory.newList(_allDataItemsList);
        } catch (CitationReportException cre) {
            // When the result set cannot be read, the model continues with no items and the error
            // is logged.
            _allDataItemsList = ListFactory.newList(0);

            getLog().log(
                Log.WARN,
				getResourceBundle().getString("dataItem.data.error.resultSet.dataItems.txt"),
                cre);
        }
    }

    /**
     * The data visual element this selector model is using.
     * 
     * @return a CitationVisualElement.
     */
    protected CitationVisualElement getReportElement() {
        return _reportElement;
    }

    /**
     * Because most subclasses will be using list roles this method returns a list of roles.
     * 
     * @return a List of RoleInterface objects.
     */
    protected List getRolesAsList() {
        // The role list is created on first use by this method.
        if (_rolesList == null) {
            _rolesList = new LinkedList();
        }
        return _rolesList;
    }

    /**
     * Return the array of roles in this DataItemSelectorModel.
     * 
     * @return an array of RoleInterface objects available in the Data Item Selector.
     */
    public RoleInterface[] getRoles() {
        // The array passed to toArray is a Role[], so every entry of the role list must be a Role.
        // Any other RoleInterface implementation makes toArray throw ArrayStoreException.
        return (RoleInterface[]) getRolesAsList().toArray(new Role[getRolesAsList().size()]);
    }

    /**
	 * This implements the interface and returns a copy of the item list.
	 * 
	 * @return a list of all of the items available from the datasource (the
	 *         result set) that the report element may contain.
	 */
    public List getRoleItems() {
        return ListFactory.newList(_allDataItemsList);
    }

    /**
     * This method is designed so subclasses may do overrides to remove excess cached data.
     * 
     * @param roleName The String name of the Role that has become empty.
     */
    public void cleanUp(String roleName) {
    }

    /**
     * The role list that will be used to move selected items to or null if not supported.
     * 
     * @return a List containing RoleInterface objects or <code>null</code>.
     */
    public List getMoveTargetRoles() {
        // Only bother with this method if there are items to consider:
        if (CommonUtils.isEmpty(getRoleItems()))
            return null;
        if (getSelectedItems() == null)
            return null;
        // Remove the Non-Size variant roles from the list.
        return CommonUtils.getSizeVariantList(getRoles());
    }

    /**
     * Allows for dragged items to be dropped on selected items.
     * So if possible we should add the selected role to the list of move to roles.
     * The selected role may or may not support multiple items.
     * 
     * @return the list of move to roles with the selected role added to the list if appropriate.
     */
    public List getDropTargetRoles() {
        List moveToRoles = getMoveTargetRoles();
        String[] currentItems = getSelectedItems();
        String currentItem = null;
        // Only the first selected item decides which extra role becomes a drop target.
        if (currentItems != null) {
            currentItem = currentItems[0];
        }

        if (currentItem != null) {
            Object itemBean = getItemFromItemMap(currentItem);
            if (itemBean != null) {
                RoleInterface role = findRoleForItem(itemBean);
                // The contains check keeps the selected item's role from appearing twice when it
                // is already a move target.
                if (role != null && !moveToRoles.contains(role)) {
                    moveToRoles.add(role);
                }
            }
        }
        return moveToRoles;
    }

    /**
     * Returns the List of available roleItems based on the Role passed in as the argument.
     * 
     * @param role This is unused at the current time. Sub-Classes may want to use this argument.
     * @return a List of DataItemBeans.
     */
    protected List getAvailableRoleItems(RoleInterface role) {
        return getRoleItems();
    }

    /**
     * Creates a DisabledNode to visually display the role in a tree-based way.
     * First a Role level is created and will eventually contain levels of children of dataItems.
     * The specified transform may be used to get from the model structure to the TreeNode structure.
     * 
     * @param role The RoleInterface object to create the Tree representation for.
     * @param transform an optional TransformInterface for converting from the model structure to the TreeNode structure. 
     * @param roleID the String id used to determine if the node of the role should be expanded.
     * @return the role node, transformed if a transform is given, with a DataItemTreeNodeInfo user object having the appropriate fields set.  
     */
    protected TreeNode getSelectedTreeNode(RoleInterface role,
        TransformInterface transform,
        String roleID) {
        String roleText = role.getRoleDetailedLabel();
        String roleKey = role.getRoleName();
        List roleItems = role.getRoleItems();

        DataItemTreeNodeInfo roleInfo =
            new DataItemTreeNodeInfo(roleKey, roleText, roleText);
        // equalsIgnoreCase returns false for a null roleID, so no role is expanded in that case.
        if (roleKey.equalsIgnoreCase(roleID)) {
            roleInfo.setExpanded(true);
        }
        DefaultMutableTreeNode roleNode = new DisabledNode(roleInfo);
        roleNode.setAllowsChildren(true);
        
        if (transform != null) {
            DataItemTreeNodeInfo roleTransformedInfo =
                new DataItemTreeNodeInfo(null, null, null, true, true);
            roleTransformedInfo.setItemId(roleKey);
            roleTransformedInfo.setItemText(roleText);
            roleTransformedInfo.setItemDescription(role.getRoleDescription());
            roleTransformedInfo.setDefaultImage(role.getRoleClosedIcon());
            roleTransformedInfo.setDisabledImage(role.getRoleClosedIcon());
            roleTransformedInfo.setEnabled(false);

            // The transformed info replaces roleInfo as the user object before the transform runs,
            // so the transform sees the disabled, icon-bearing info and not the expanded flag set
            // above.
            roleNode.setUserObject(roleTransformedInfo);

            // Possibly transform this structure from RoleDataItem to TreeNode.
            DefaultMutableTreeNode transformedRoleNode = _transformNode(transform, (DisabledNode) roleNode);
            if (transformedRoleNode != null)
                roleNode = transformedRoleNode;

            // Roles with a non-zero minimum are styled as required and all others as optional. The
            // style is set only on servlet tree nodes.
            if (role.getMinRoleItemCount() != 0) {
                if (roleNode instanceof com.ralnoro.servlet.tbeans.models.TreeNode) {
    				((com.ralnoro.servlet.tbeans.models.TreeNode) roleNode).getStyleMap().put(
    					"TREEVIEW_DISABLED",
    					new ImmutableStyleInfo("requiredTreeText"));
                }
            } 
            else {
                if (roleNode instanceof com.ralnoro.servlet.tbeans.models.TreeNode) {
    				com.ralnoro.servlet.tbeans.models.TreeNode tn = (com.ralnoro.servlet.tbeans.models.TreeNode) roleNode;
    				tn.getStyleMap().put(
    					"TREEVIEW_DISABLED", 
    					new ImmutableStyleInfo("optionalTreeText"));
    			}
            }

        }// end of if(transform != null)

        String[] selectedTreeItems = getSelectedItems();
        int itemsSize = roleItems.size();
        for (int i = 0; i < itemsSize; i++) {
            DataItemBean dataItemBean = (DataItemBean) roleItems.get(i);

            String id = getItemID(dataItemBean);

            DataItemTreeNodeInfo userObject =
                new DataItemTreeNodeInfo(
                    id,
                    getItemLabel(dataItemBean),
                    getItemLabel(dataItemBean));
            userObject.setCategory(getItemCategory(dataItemBean));
            userObject.setItemDescription(getItemDescription(dataItemBean));
            userObject.setEnabled(true);
            userObject.setExpanded(false);
            userObject.setDefaultImage(getItemDefaultImage(dataItemBean));
            userObject.setDisabledImage(getItemDisabledImage(dataItemBean));

            // The expanded flag marks items that are currently selected. Each role item is
            // compared against every selected id, so the cost grows with items times selections.
            for (int j = 0; j < selectedTreeItems.length; j++) {
                if (getItemFromItemMap(selectedTreeItems[j]).equals(
                    dataItemBean)) {
                    userObject.setExpanded(true);
                    break;
                }
            }
            DefaultMutableTreeNode dataItemNode = new DisabledNode(userObject);
            if (transform != null) {
                DefaultMutableTreeNode transformedItemNode = _transformNode(transform, (DisabledNode) dataItemNode);
                if (transformedItemNode != null)
                    dataItemNode = transformedItemNode;
            }

            // Leaf status is set after the optional transform so that it applies to the node
            // actually added.
            dataItemNode.setAllowsChildren(false);
            roleNode.add(dataItemNode);
        }

        // A placeholder child is added only when the role has no items. Measure-only takes
        // precedence over category-only if a role appears in both lists, and a null list counts as
        // not containing the role.
        if (itemsSize == 0) {
    		List measureOnlyRoles = getMeasureOnlyRoles(); 
    		List categoryOnlyRoles = getCategoryOnlyRoles();
    		boolean measureOnly = (measureOnlyRoles != null) ? measureOnlyRoles.contains(role) : false;
    		boolean categoryOnly = (categoryOnlyRoles != null) ? categoryOnlyRoles.contains(role) : false;
			// Required or optional wording follows the same non-zero-minimum rule as the role
			// styling above.
			String placeholderText = 
						(role.getMinRoleItemCount() != 0) ? 
						getResourceBundle().getString("dataItem.data.placeholder.required.txt") : 
						getResourceBundle().getString("dataItem.data.placeholder.optional.txt");
			String placeholderImage = 
						(measureOnly) ? 
						ThemeUtils.getImageFileNameAndSubFolders(_smgr, "wrs_Placeholder_Measure") : 
						( 
						(categoryOnly) ?  
						ThemeUtils.getImageFileNameAndSubFolders(_smgr, "wrs_Placeholder_Category") : 
						ThemeUtils.getImageFileNameAndSubFolders(_smgr, "wrs_Placeholder_Both") 
						);
			DataItemTreeNodeInfo placeholderUserObject =
				new DataItemTreeNodeInfo("", placeholderText, placeholderText);
			placeholderUserObject.setCategory("");
			placeholderUserObject.setItemDescription("");
			placeholderUserObject.setEnabled(false);
			placeholderUserObject.setDefaultImage(placeholderImage);
			placeholderUserObject.setDisabledImage(placeholderImage);
			DefaultMutableTreeNode placeholderNode = new DisabledNode(placeholderUserObject);
			placeholderNode.setAllowsChildren(false);
			if (transform != null) {
				DefaultMutableTreeNode transformedPlaceholderNode = _transformNode(transform, (DisabledNode) placeholderNode);
				if (transformedPlaceholderNode != null)
					placeholderNode = transformedPlaceholderNode;
       		}
			// Set again after the transform, because the transformed node is a different object
			// from the one configured above.
			placeholderNode.setAllowsChildren(false);
			roleNode.add(placeholderNode);
        }

        return roleNode;
    }

    /**
	 * This method is helpful because it can get the id associated with the
	 * DataItemBean.
	 * 
	 * @param itemBeanObj
	 *            Must be a DataItemBean object.
	 * @return the id String associated with the DataItem that is being wrapped
	 *         by the DataItemBean.
	 */
    protected String getItemID(Object itemBeanObj) {
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        try {
            // If getID throws, the error is logged and null is returned. Callers such as
            // setInitialItemSelection can then receive a null id.
            return itemBean.getDataItem().getID();
        } catch (Exception e) {
            getLog().log(
                Log.WARN,
                getResourceBundle().getString("dataItem.data.error.getID.txt"),
                e);
            return null;
        }
    }

    /**
     * We just used the default label for this.
     * 
     * @param itemBeanObj Must be a DataItemBean object.
     * @return the String label associated with the DataItem in the itemBeanObj parameter.
     */
    protected String getItemLabel(Object itemBeanObj) {
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        return itemBean.getDataItem().getLabel();
    }

    /**
     * This is the default implementation for this method.
     * 
     * @param itemBeanObj Must be a DataItemBean object.
     * @return the String description about the DataItem in the itemBeanObj parameter.
     */
    protected String getItemDescription(Object itemBeanObj) {
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        return itemBean.getDataItem().getDescription();
    }

    /**
     * This is the default implementation for this method.
     * 
     * @param itemBeanObj The itemBeanObj is unused at this level and can be null.
     * @return always returns the String "Category" at this level.
     */
    protected String getItemCategory(Object itemBeanObj) {
        return "Category";
    }

    /**
     * This is the default implementation for this method.
     * 
     * @param itemBeanObj Must be a DataItemBean or shall throw a ClassCastException
     * @return the String representation of the image name and directory names, or an empty String if none is found.
     * @throws ClassCastException if an object is passed to the itemBeanObj parameter other than an itemBean.
     */
    protected String getItemDefaultImage(Object itemBeanObj) {
        String img = "";
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        // A null argument passes the cast, so it is checked here and yields the empty string. A
        // failed image lookup also leaves the empty string.
        if (itemBean == null) { return img; }
        try {
            img = ViewUtils.getDataItemImage(itemBean.getDataItem(), _smgr);
        } catch (CitationIQException cte) {
            // We don't report anything about this problem.
        }
        return img;
    }

    /**
     * Returns the default image in the default implementation.
     * 
     * @param itemBeanObj Must be a DataItemBean or shall throw a ClassCastException
     * @return the String representation of the image name and directory names, or an empty String if none is found.
     * @throws ClassCastException if an object is passed to the itemBeanObj parameter other than an itemBean.
     */
    protected String getItemDisabledImage(Object itemBeanObj) {
        return getItemDefaultImage(itemBeanObj);
    }

    /**
     * Implementation for working with calculated items.
     * 
     * @param itemBeanObj must be a DataItemBean or shall throw a ClassCastException
     * @return the result of isCalculatedItem() for the DataItem wrapped by the DataItemBean parameter.
     * @throws ClassCastException if an object is passed to the itemBeanObj parameter other than an itemBean.
     */
    protected boolean isCalculatedItem(Object itemBeanObj) {
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        return itemBean.getDataItem().isCalculatedItem();
    }

    /**
     * This is a passthrough to the DataItemBean.
     * 
     * @param itemBeanObj must be a DataItemBean or shall throw a ClassCastException
     * @return the boolean result of the isDetailUsageAllowed method of the DataItemBean parameter.
     * @throws ClassCastException if an object is passed to the itemBeanObj parameter other than an itemBean.
     * @see com.ralnoro.apps.citation.model.iq.data2.DataItemBean#isDetailUsageAllowed()
     */
    protected boolean isDetailUsageSupported(Object itemBeanObj) {
        DataItemBean itemBean = (DataItemBean) itemBeanObj;
        return itemBean.isDetailUsageAllowed();
    }

    /**
     * Transforms the node and always returns a DefaultMutableTreeNode at the end of this process.
     * 
     * @param nodeTransform A TransformInterface to use to the transform the DisabledNode.
     * @param nodeToTransform The input DisabledNode that will be transformed.
     * @return the transformed node, or null if the input is null, the transform fails,
     *         or the result is not a DefaultMutableTreeNode.
     */
    protected DefaultMutableTreeNode _transformNode(TransformInterface nodeTransform,
        DisabledNode nodeToTransform) {

        if (nodeToTransform == null)
            return null;
        // When no transform is given, the input node itself is returned, since a DisabledNode is a
        // DefaultMutableTreeNode. A failed transform, or a result of another type, yields null.
        Object transformedNode = nodeToTransform;
        if (nodeTransform != null) {
            try {
                transformedNode = nodeTransform.transform(nodeToTransform);
            } catch (TransformException ex) {
                getLog().log(
                    Log.WARN,
					getResourceBundle().processFormat("dataItem.data.error.node.transform.fmt.txt", nodeToTransform),
                    ex);
                return (DefaultMutableTreeNode) null;
            }
        }
        if (transformedNode instanceof DefaultMutableTreeNode)
            return (DefaultMutableTreeNode) transformedNode;
        return (DefaultMutableTreeNode) null;
    }

    /**
     * NOTE: This method is not intended for roles that are other than 
     * the DataItemSelectorModel's roles.
     * 
     * @param roleName the String name that is used to lookup the role in the rolesList.
     * @return a String representation of the Role label for the roleName.
     */
    protected String getRoleDetailedLabel(String roleName) {
        return getRoleLabel(roleName);
    }
    
    /**
     * Determines whether the data item wrapped by the bean is a reference.
     * 
     * @param itemBean The DataItemBean to check.
     * @return whether the dataItem wrapped by the itemBean is a DataItemReference.
     */
    protected boolean isItemAReference(Object itemBean) {
        return (((DataItemBean) itemBean).getDataItem()) instanceof DataItemReference;
    }

    /**
     * Find out if items can be dropped into the query.
     * @return A boolean for determining if Items can be dropped in the query.
     */
    protected boolean isQueryActionSupported() {
        // This asks whether the data selection supports the RESULT_ITEM action.
        return getReportElement().getSection().getDataSelection().isActionSupported(BusinessQueryActionType.RESULT_ITEM);
    }

    /**
     * Find out if the data selection of the report is valid.
     * @return A boolean for determining if the data selection is valid.
     */
    public boolean isQueryValid() {
        return getReportElement().getSection().getDataSelection().isValid();
    }
    
    /**
     * Delegates to the selection model to return the reasons why the query is
     * not valid.
     *
     * @return a {@link List} of {@link String String} representations of the
     *         reasons why the query is not valid
     */
	public List getReasonsQueryNotValid() {
		return getReportElement().getSection().getDataSelection().getReasonsNotValid();
	} 

    /**
     * Retrieve the SessionScopeManager by using the custom getter.
     * @return the SessionScopeManager this selector model is using.
     */
    protected SessionScopeManager getSessionScopeManager() {
        return _smgr;
    }

    /**
	 * @param itemBean
	 *            the DataItemBean to test
	 * @return the result of the DataItemBean's method by the same name, or
	 *         false if itemBean is not a DataItemBean.
	 * @see DataItemBean#isMeasure()
	 */
    protected boolean isMeasure(Object itemBean) {
        // A value that is not a DataItemBean counts as "not a measure". The category counters
        // therefore count such values as categories.
        if (!(itemBean instanceof DataItemBean))
            return false;
        return ((DataItemBean) itemBean).isMeasure();
    }

    /**
	 * @param itemBean
	 *            the DataItemBean to test
	 * @return the result of performing DataItemBean.isHierarchy() and
	 *         DataItemBean.getHierarchyLevels(itemBean).size() > 1
	 * @see DataItemBean#isHierarchy()
	 * @see DataItemBean#getHierarchyLevels(DataItem)
	 */
    protected boolean isHierarchy(Object itemBean) {
        if (!(itemBean instanceof DataItemBean))
            return false;
        DataItemBean bean = (DataItemBean) itemBean;
        // A hierarchy with only one level is not reported as a hierarchy.
        if (bean.isHierarchy()) {
            List hierarchies = DataItemBean.getHierarchyLevels(bean.getDataItem());
            return hierarchies.size() > 1;
        }
        return false;
    }
    
    /**
	 * Resolves an item that may be a reference. It is important especially
	 * when trying to do a comparison to what is in the model. The default
	 * implementation passes back the input object unchanged.
	 * 
	 * @param itemBeanObj The item to resolve. 
	 * @return The itemBeanObj.
	 */
    protected Object getItemFromReference(Object itemBeanObj) {
        return itemBeanObj;
    }

    /**
     * This is used to assist in the construction of a new list of items that will be added to the model.
     * <p>
     * When an id is not a key of elementTree, the values of elementTree are
     * searched for an item with that id.
     * 
     * @param elementItemIds A Vector containing the String ids of the items to add.
     * @param elementTree A Map of where the items come from.
     * @return the List of items that should be added to the model.
     */
    protected List createAddItemsList(Vector elementItemIds, Map elementTree) {
        Collection tailItemCollection = elementTree.values();
        Iterator tailItemIter;

        // Construct the list of available items that
        // we are going to attempt to add to the element.
        List addItems = new ArrayList();
        int idsSize = elementItemIds.size();
        for (int i = 0; i < idsSize; i++) {
            String handle = (String) elementItemIds.get(i);
            // Only one leading underscore is stripped, e.g. "_abc" becomes "abc" and "__abc"
            // becomes "_abc". Each handle must be non-empty, because substring(0, 1) throws on an
            // empty string.
            if (handle.substring(0, 1).equalsIgnoreCase("_")) {
                handle = handle.substring(1);
            }
            Object itemObj = elementTree.get(handle);
            // When the id is not a key of elementTree, every value is scanned without stopping
            // early. If several values match, the last one wins. If none matches, null is added to
            // the result, so callers must accept null entries.
            if (itemObj == null) {
                tailItemIter = tailItemCollection.iterator();
                while (tailItemIter.hasNext()) {
                    Object referenceObj = tailItemIter.next();
                    DataItemBean itemBean =
                        (DataItemBean) getItemFromReference(referenceObj);
                    try {
                        if (handle.equals(itemBean.getDataItem().getID())) {
                            // The original value is stored, not the resolved bean, even though the
                            // id was read from the resolved one.
                            itemObj = referenceObj;
                        }
                    } catch (InvalidIDException iide) {
                        getLog().log(
                            Log.WARN,
							getResourceBundle().getString("dataItem.data.error.getID.txt"),
                            iide);
                    }
                }
            }
            addItems.add(itemObj);
        }
        return addItems;
    }

    /**
     * We add in some logic here ahead of the super implementation.
     * Relative time items and items displaced from single-item roles are
     * moved to the hidden role where needed.
     * 
     * @see com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel#moveItemsToRole(java.util.List, com.ralnoro.util.RoleInterface)
     */
    @Override
    protected void moveItemsToRole(List addItemsList, RoleInterface role) {
        RoleInterface hiddenRole = getRoleByName(ROLE_HIDDEN);

        // The relative-time cascade runs only for the "moveitems" action and only when the target
        // is the hidden role.
        if (action.equals("moveitems")) {
            if (role.equals(hiddenRole)) {

                // If time categories are moved to the hidden role, the
                // relative time items of the other roles go along with them.
                if (listOfDataItemBeansContainsTimeCategory(addItemsList)) {
                    List roles = _rolesList;
                    for (Iterator i = roles.iterator(); i.hasNext();) {
                        RoleInterface curRole = (RoleInterface) i.next();
                        if (!curRole.equals(hiddenRole)) {
                            List roleItems = curRole.getRoleItems();
                            DataItemBean curItemBean = null;
                            for (Iterator j = roleItems.iterator(); j.hasNext();) {
                                curItemBean = (DataItemBean) j.next();
                                if (curItemBean.isRelativeTimeItem() && !addItemsList.contains(curItemBean)) {
                                    addItemsList.add(curItemBean);
                                }
                            }
                        }
                    }
                }
            }
        }

        // When items are moved to a role that holds a single item,
        // the current item of that role is moved to the hidden role.
        if (addItemsList.size() > 0 && role.getMaxRoleItemCount() == 1) {

            // Check to see if there is a current item in the
            // target role. If so, we will move it to the hidden role.
            List currentTargetRoleItems = role.getRoleItems();
            if (currentTargetRoleItems != null && currentTargetRoleItems.size() == 1) {
                Object removeItem = currentTargetRoleItems.get(0);
                role.removeRoleItem(removeItem);
                hiddenRole.addRoleItem(removeItem);

                // The displaced item must be a DataItemBean. If it is a time dimension, all
                // relative time items are moved out of every non-hidden role into the hidden role.
                if (((DataItemBean) removeItem).isTimeDimension()) {
                    List roles = _rolesList;
                    for (Iterator i = roles.iterator(); i.hasNext();) {
                        RoleInterface curRole = (RoleInterface) i.next();
                        if (!curRole.equals(hiddenRole)) {
                            // If any items in any category role are relativeTimeItems, 
                            // then we must also move those to the hidden role.
                            List roleItems = curRole.getRoleItems();
                            DataItemBean curItemBean = null;
                            for (Iterator j = roleItems.iterator(); j.hasNext();) {
                                curItemBean = (DataItemBean) j.next();
                                if (curItemBean.isRelativeTimeItem()) {
                                    curRole.removeRoleItem(curItemBean);
                                    hiddenRole.addRoleItem(curItemBean);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Call the super method to make the core logic work.
        super.moveItemsToRole(addItemsList, role);
    }

    /**
     * The hidden role is another role that does not exist within the bounds of the report itself. 
     * We consider items hidden that can be added to the report, but aren't currently in the report. 
     * 
     * @return a RoleInterface object that represents the hidden role.
     */
    protected RoleInterface createHiddenRole() {
        Role r =
            new Role(
                this,
                ROLE_HIDDEN,
                getRoleLabel(ROLE_HIDDEN),
                getResourceBundle().getString("dataItem.data.role.desc.hidden.txt"),
                0,
                0);
        r.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_HIDDEN));
        r.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(_smgr, "wrs_Hidden"));
        // determineHiddenItems is empty by default, so the hidden role starts empty unless a
        // subclass overrides it.
        List items = determineHiddenItems();
        this.setRoleDataItemBeans(items, r);
        return r;
    }

    /**
     * This method returns a list of the roles that may contain only categories.
     * In other words the role is limited to placing categories into the role.
     * Only Roles that exist in the roleList should be returned.
     * <p>
     * This should actually return a list of Roles and can then be overriden.
     * 
     * @return a List of Roles that are category only roles.
     */
    protected List getCategoryOnlyRoles() {
        return new ArrayList(0);
    }

    /**
     * This method returns a list of Roles that can contain only measures in the role.
     * 
     * @return a List of Roles that are measure only roles.
     */
    protected List getMeasureOnlyRoles() {
        return new ArrayList(0);
    }

	/**
	 * Adds to a list all roles that may hold at most one item.
	 * 
	 * @return the list of roles that should only have one item in them, or null if there are none
	 */
	protected List getLimitOneRoles(){
		// The result stays null when no role has a maximum of one, so callers must handle null
		// rather than an empty list.
		List result = null;

		for (Iterator i = getRolesAsList().iterator(); i.hasNext();) {
            RoleInterface role = (RoleInterface) i.next();
            
            if (role.getMaxRoleItemCount() == 1){
            	result = CommonUtils.nonNull(result);
            	result.add(role);
            }
		}
		return result;
	}

    /**
     * Find a role by name by looping through the list of roles.
     * 
     * @param roleName The name of Role to find.
     * @return a RoleInterface object that matches the roleName or null if not found.
     */
    protected RoleInterface getRoleByName(String roleName) {
        // The first role whose name matches is returned, so duplicate names after the first are
        // never found.
        for (Iterator i = getRolesAsList().iterator(); i.hasNext();) {
            RoleInterface r = (RoleInterface) i.next();
            if (CommonUtils.equalsConsiderNull(r.getRoleName(), roleName)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Returns the number of measures within a role.
     * 
     * @param role The RoleInterface to count the number of measures in.
     * @return The number of measures currently in the role.
     * @see #isMeasure(Object)
     */
    protected int getMeasureCountInRole(RoleInterface role) {
        List items = role.getRoleItems();
        int itemsSize = items.size();
        int measureCnt = 0;
        for (int i = 0; i < itemsSize; i++) {
            if (isMeasure(items.get(i))) {
                measureCnt++;
            }
        }
        return measureCnt;
    }

    /**
     * Returns a count of the number of categories within a role.
     * 
     * @param role The RoleInterface to count the categories in.
     * @return The number of categories in the role.
     * @see #isMeasure(Object)
     */
    protected int getCategoryCountInRole(RoleInterface role) {
        List items = role.getRoleItems();
        int itemsSize = items.size();
        int catCnt = 0;
        for (int i = 0; i < itemsSize; i++) {
            if (!isMeasure(items.get(i))) {
                catCnt++;
            }
        }
        return catCnt;
    }

	/**
	 * Adds a dataItemBean to a specific role. Null beans are ignored.
	 * 
	 * @param dataItemBean
	 *            The dataItemBean to add to the role.
	 * @param role
	 *            The specific role to append the item to.
	 * @see #setRoleDataItemBeans(List, Role)
	 */
    protected void addDataItemBeanToRole(
        DataItemBean dataItemBean,
        Role role) {

        // Null beans are skipped, so a null entry never reaches the role.
        if (dataItemBean == null) return;

        role.addRoleItem(dataItemBean);
    }

	/**
	 * Adds a list of a dataItemBeans and set those values to a specific role.
	 * 
	 * @param dataItemBeans
	 *            A List of the dataItemBean objects you want in the role.
	 * @param role
	 *            The particular role that you want to assign these items to.
	 * @see #addDataItemBeanToRole(DataItemBean, Role)
	 */
    protected void setRoleDataItemBeans(List dataItemBeans, Role role) {
        // The role is cleared even when the new list is null, so passing null empties the role.
        role.removeAllRoleItems();

        if(dataItemBeans == null) return;

        // The list's own monitor is held while iterating. A writer that synchronizes on the same
        // list cannot change it mid-iteration.
        synchronized (dataItemBeans) {
	        for (Iterator i = dataItemBeans.iterator(); i.hasNext();) {
	            DataItemBean curDataItemBean = (DataItemBean) i.next();
	            addDataItemBeanToRole(curDataItemBean, role);
	        }
		}
    }

    /**
     * Returns an unsorted list of items (could be references) that are currently available from the
     * datasource, but were not yet assigned to the report.
     * 
     * @return a List of the available items that are not in the report.
     */
    protected List determineUnassignedItems() {
        List unusedItems = null;

        // The report element is locked while its result-set items are read and compared.
        // Membership uses equals, and every candidate is checked against the whole result-set
        // list.
        synchronized (getReportElement()) {
            // Make sure to use the data items from the result set and not the
            // ones underneath <code>roleItems</code>.
            List reportDataItems =
                Arrays.asList(getReportElement().getResultSetDataItems());

            List allItems = getRoleItems();
            for (Iterator i = allItems.iterator(); i.hasNext();) {
                Object curItem = i.next();
            	if (!reportDataItems.contains(curItem)) {
                    unusedItems = CommonUtils.nonNull(unusedItems);
                    unusedItems.add(curItem);
                }
            }
        }

        return CommonUtils.nonNull(unusedItems, 0);
    }

	/**
	 * The hidden items are not currently in the report, but could be dropped
	 * onto the report. They may be a group break item, or a relative time item
	 * when viewing a category role.
	 * 
	 * @return an empty list in the default implementation.
	 * @see #isForbiddenItem(CitationVisualElement, DataItemBean, boolean)
	 */
    protected List determineHiddenItems() {
        List hiddenItems = new ArrayList(0);
        return hiddenItems;
    }

    /**
     * Selects the first item of the first role that has items.
     * This should generally only be called after the report to which this model is interacting has been set.
     */
    protected void setInitialItemSelection() {
        for (Iterator i = getRolesAsList().iterator(); i.hasNext();) {
            RoleInterface role = (RoleInterface) i.next();
            List items = role.getRoleItems();
            if (items != null && items.size() > 0) {
                // Only the first item of the first non-empty role is selected. Its id may be null
                // if the id lookup failed.
                setSelectedItems(new String[] {
                    getItemID(items.get(0)) });
                break;
            }
        }
    }

    /**
     * This is here so that subclasses can make decisions around 'isForbiddenItem'.
     * 
     * @param geBean The element used to test for references to group break items.
     * @param itemBean The DataItemBean to be tested whether it is a supported bean.
     * @param allowTimePeriods A boolean indicating if we can include relative time periods in our results.
     * @return A boolean whether the bean is forbidden.
     */
    public boolean isForbiddenItem(CitationVisualElement geBean,
        DataItemBean itemBean,
        boolean allowTimePeriods) {
        // If any reference to a group break items exist then they are unusable.
        if (geBean.isReferenceToGroupBreakItem(itemBean)) {
            return true;
        }

        // Relative time items are forbidden unless time periods are allowed.
        if (!allowTimePeriods) {
            if (itemBean.isRelativeTimeItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if any of the given items is a time category.
     * 
     * @param elementItemIds the ids of the items to check.
     * @return true if any of the items is a time dimension.
     */
    boolean containsTimeCategory(String[] elementItemIds) {
        DataItemBean dataItemBean = null;
        for (int i = 0; i < elementItemIds.length; i++) {
            dataItemBean =
                (DataItemBean) getItemFromItemMap(elementItemIds[i]);
            // Every id must map to a DataItemBean. An unknown id, or an entry that is not a bean,
            // makes this throw.
            if (dataItemBean.isTimeDimension()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the role contains a time category.
     * 
     * @param role The role to test for a timeCategory
     * @return false for a null role, otherwise whether any of its items is a time dimension.
     * @see #containsTimeCategory(String[])
     */
    boolean containsTimeCategory(RoleInterface role) {
        if (role == null)
            return false;

        List roleItems = role.getRoleItems();

        return listOfDataItemBeansContainsTimeCategory(roleItems);
    }

    /**
     * Checks a list of DataItemBeans for time categories.
     * 
     * @see com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModel#containsTimeCategory(String[])
     * @param list The list of DataItemBeans to check for containing any time items.
     * @return true if any of the beans is a time dimension.
     */
    static boolean listOfDataItemBeansContainsTimeCategory(List list) {

        // The list must be non-null and contain only DataItemBeans.
        int listSize = list.size();
        DataItemBean curBean;

        for (int j = 0; j < listSize; j++) {
            curBean = (DataItemBean) list.get(j);
            if (curBean.isTimeDimension()) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Used by several internal methods to fetch the appropriate log.
	 * @return Citation Session-Scoped log if possible.
	 */
	protected Log getLog(){
		// Without a session scope manager, a log that does not depend on a session is used.
		if(_smgr==null) return SessionScopeManager.getLogWOSession(this);
		return _smgr.getLog(this);
	}

	/**
	 * Used by several internal methods to fetch the appropriate ResourceBundle.
	 * @return Citation Session-Scoped ResourceBundle if possible.
	 */
	protected L10N getResourceBundle(){
		// Without a session scope manager, the resource bundle of the current thread is used.
		if(_smgr==null) return  L10N.getThreadL10N();
		return _smgr.getL10N();
	}
}

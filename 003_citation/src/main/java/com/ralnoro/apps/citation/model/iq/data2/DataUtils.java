package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.PredicateInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataUtils {

	public static final int RETURN_FORMATTED_AND_UNFORMATTED = 0;
	public static final int RETURN_FORMATTED_ONLY = 1;
	public static final int RETURN_UNFORMATTED_ONLY = 2;

	/**
	 * A failed ID lookup is logged and an empty string is returned instead of an exception.
	 */
	public static String getInterModelID(ModelItemWithIdentity modelItem) {
		try {
			return modelItem.getID();
		} catch (MetadataException me) {
			_getClassLog().log(Log.WARN, me);
		}
		return "";
	}

	static Log _getClassLog() {
		return SessionScopeManager.getLogWOSession(DataUtils.class);
	}

	static Collection toDataItems(Collection dataItemBeans) {
		// A null input gives null. Otherwise the data items are returned in the beans' order.
		if (dataItemBeans == null)
			return null;

		Collection dataItems = new ArrayList(dataItemBeans.size());
		DataItemBean dib;
		Iterator itr = dataItemBeans.iterator();
		while (itr.hasNext()) {
			dib = (DataItemBean) itr.next();
			dataItems.add(dib.getDataItem());
		}
		return dataItems;
	}

	/**
	 *	Removes any <code>DataItemBeans</code> that are relative timestamp items from the list of <code>DataItemBeans</code>
	 *	and returns them. 
	 */
	public static List removeRelativeTimeItems(Collection dataItemBeans) {
		// Matching beans are removed through the iterator, so the supplied collection must support
		// removal. The removed beans keep their original order.
		Iterator itr = dataItemBeans.iterator();
		DataItemBean dib;
		List removed = null;
		while (itr.hasNext()) {
			dib = (DataItemBean) itr.next();
			if (dib.isRelativeTimeItem()) {
				itr.remove();
				removed = CommonUtils.nonNull(removed);
				removed.add(dib);
			}
		}
		return CommonUtils.nonNull(removed, 0);
	}

	/**
	 *  Returns the <code>BusinessItem</code> of the specified type having the <code>inter-model</code> ID that matches using the
	 * supplied business model
	 * @param bm
	 * @param iModelID
	 * @param type
	 * @return  the <code>BusinessItem</code> if matched, <code>null</code> if not found.
	 */
	public static BusinessItem findBusinessItemByInterModelId(BusinessModel bm, String iModelID, Class type) {
		// Items that are not of the requested type, or whose ID cannot be read, are skipped. The
		// first match in model order is returned.
		List objects = bm.getObjects(false, type);
		BusinessItem bitem;
		if (objects != null) {
			Iterator itr = objects.iterator();
			while (itr.hasNext()) {
				bitem = (BusinessItem) itr.next();
				if (type.isInstance(bitem)) {
					try {
						if (!CommonUtils.equalsConsiderNull(iModelID, bitem.getID()))
							continue;
						return bitem;
					} catch (InvalidIDException iie) {
					}
				}
			}
		}
		return null;
	}

	public static boolean isOLAP(BusinessModel bModel) {
		if (bModel == null)
			return false;

		return bModel.getStructure().isOLAP();
	}

	/**
	 * Roles are equal when they are the same object, or when both are non-null and have equal
	 * persistent forms.
	 */
	public static boolean equals(Role role1, Role role2) {
		if (role1 == role2)
			return true;

		if ((role1 == null) || (role2 == null))
			return false;

		return CommonUtils.equalsConsiderNull(role1.getPersistentForm(), role2.getPersistentForm());
	}

	/**
	 * Actions are compared the same way: identical objects, or equal persistent forms when both
	 * are non-null.
	 */
	public static boolean equals(DataItemActionType action1, DataItemActionType action2) {
		if (action1 == action2)
			return true;

		if ((action1 == null) || (action2 == null))
			return false;

		return CommonUtils.equalsConsiderNull(action1.getPersistentForm(), action2.getPersistentForm());
	}

	public static boolean isResourceDependentOn(BusinessModelResourceReferencer bmrReferencer, Object resource) {
		// 65535: search all descendants
		List resources = bmrReferencer.getResources(resource.getClass(), 65535);
		return (resources != null && resources.contains(resource));
	}

	public static boolean hasDependency(Collection referencers, Object item) {
		if (CommonUtils.isEmpty(referencers))
			return false;

		// A null item never has a dependency.
		if (item == null)
			return false;

		// Given it's a short collection of referencers, it may save us some trouble by
		// first searching only for direct references and wrapping up quickly if possible 
		// (as opposed to picking a random referencer to begin the deep search, which may
		// cause some unnecessary resource analysis)
		if (referencers.contains(item))
			return true;

		Iterator itr = referencers.iterator();
		BusinessModelResourceReferencer referencer = null;
		while (itr.hasNext()) {
			referencer = (BusinessModelResourceReferencer) itr.next();
			if (isResourceDependentOn(referencer, item))
				return true;
		}

		return false;
	}

	public static boolean containsDataItemWithLabel(DataSelection dataSelection, DataItem any) {
		String label = any.getLabel();
		List items = dataSelection.getResultItems();
		DataItem item;
		// Labels must match exactly, case included.
		for (int i = items.size() - 1; i >= 0; i--) {
			item = (DataItem) items.get(i);
			if (item.getLabel().equals(label))
				return true;
		}
		return false;
	}

	public static boolean containsTimeDimension(Collection dataItemBeans) {
		Iterator itr = dataItemBeans.iterator();
		DataItemBean dataItemBean;
		while (itr.hasNext()) {
			dataItemBean = (DataItemBean) itr.next();
			if (dataItemBean.isTimeDimension())
				return true;
		}
		return false;
	}

	/**
	 * Returns the <code>DataItemWrapper</code> that has the same inter-model ID as the one supplied, otherwise returns <code>null</code>
	 * @param list
	 * @param iModelID
	 * @return
	 */
	public static final DataItemWrapper findDataItemBean(List list, String iModelID) {
		DataItemWrapper dbFound = null;
		if (list == null)
			return dbFound;

		// Iteration holds the list's own lock, so writers that synchronize on the same list cannot
		// change it mid-scan.
		synchronized (list) {
			DataItemWrapper dataItemBean;
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				dataItemBean = (DataItemWrapper) itr.next();
				// Comparison is made on the wrapper's inter-model ID, and the first match wins.
				// iModelID must be non-null whenever the list is non-null.
				if (iModelID.equals(dataItemBean.getInterModelId())) {
					dbFound = dataItemBean;
					break;
				}
			}
		}

		return dbFound;
	}

	/**
	 * Returns the <code>DataItemBean</code> that has the same inter-model ID as the one supplied, otherwise returns <code>null</code>
	 * @param dibs
	 * @param iModelID
	 * @return
	 */
	public static final DataItemBean findDataItemBean(DataItemBean dibs[], String iModelID) {
		if (dibs == null)
			return null;

		DataItemBean dataItemBean;
		for (int i = 0; i < dibs.length; i++) {
			dataItemBean = dibs[i];
			// iModelID must be non-null whenever the array is non-null.
			if (iModelID.equals(dataItemBean.getInterModelId()))
				return dataItemBean;
		}
		return null;
	}

	/**
	 * Returns the <code>DataItemBean</code> that has the same <code>DataItem</code> as the one supplied, otherwise returns <code>null</code>
	 * @param dbList
	 * @param supplied
	 * @return
	 */
	public static final DataItemBean findDataItemBean(DataItemBean[] dbList, DataItem supplied) {
		if (dbList == null)
			return null;

		for (int i = 0; i < dbList.length; i++)
			if (dbList[i].getDataItem() == supplied)
				return dbList[i];

		return null;
	}

	/**
	 * Returns the <code>DataItemBean</code> in the supplied collection that has the same <code>DataItem</code> as the one
	 * supplied, otherwise returns <code>null</code>.  Elements that are not <code>DataItemBeans</code> are skipped.
	 * @param dbCollection
	 * @param supplied
	 * @return
	 */
	public static final DataItemBean findDataItemBean(Collection dbCollection, DataItem supplied) {
		if (dbCollection == null)
			return null;

		Iterator itr = dbCollection.iterator();
		Object obj;
		while (itr.hasNext()) {
			obj = itr.next();
			if (obj instanceof DataItemBean) {
				DataItemBean dataItemBean = (DataItemBean) obj;
				if (dataItemBean.getDataItem() == supplied)
					return dataItemBean;
			}
		}
		return null;
	}

	/**
	 * Returns the first <code>DataItemBean</code> in the list that is an indirect reference to the given
	 * <code>DataItemWrapper</code>, otherwise returns <code>null</code>.
	 * @param member
	 * @param list
	 * @return
	 */
	public static final DataItemBean findIndirectReferenceTo(DataItemWrapper member, List list) {
		Iterator itr = list.iterator();
		DataItemBean dib;
		while (itr.hasNext()) {
			dib = (DataItemBean) itr.next();
			if (dib.isIndirectReferenceTo(member))
				return dib;
		}
		return null;
	}

	/**
	 * The probe must itself be a reference. Its chain of base items is followed until it leaves
	 * references, and a match at any depth counts. The probe being the target itself does not
	 * count.
	 */
	public static boolean isIndirectReferenceTo(DataItem probe, DataItem target) {
		DataItem item = null;
		if (!(probe instanceof DataItemReference))
			return false;

		boolean isReference = false;
		item = probe;
		while (item instanceof DataItemReference) {
			item = ((DataItemReference) item).getBaseDataItem();
			if (item == target) {
				isReference = true;
				break;
			}
		}
		return isReference;
	}

	/**
	 * Every reference in the model is collected whose chain reaches the target, directly or
	 * through other references. The result may be empty but is never null.
	 */
	public static List findReferencesTo(DataItem target, BusinessModel bModel) {
		List references = new ArrayList(2);
		List bItems = bModel.getObjects(false, DataItemReference.class);
		DataItem bItem;
		Iterator itr = bItems.iterator();
		while (itr.hasNext()) {
			bItem = (DataItem) itr.next();
			if (isIndirectReferenceTo(bItem, target))
				references.add(bItem);
		}
		return references;
	}

	/**
	 * The first reference in the model's object order is returned, or null when there is none.
	 */
	public static DataItem findSingleReferenceTo(DataItem target, BusinessModel bModel) {
		DataItem found = null;
		List references = findReferencesTo(target, bModel);
		if (!references.isEmpty()) {
			found = (DataItem) references.get(0);
		}
		return found;
	}

	/**
	 * Returns the <code>DataItemReference</code> that references the base <code>DataItem</code> specified by <code>parentInterModelID</code>, where <code>DataItemReference</code> resides
	 * in the <code>DataSelection</code> specified by <code>iSelection</code>.  
	 * To support indirect selection through DataItemReferences, indirect children, the first child found using this logic is returned.
	 * @param parentInterModelID
	 * @param iSelection
	 * @return
	 */
	public static DataItemReference getChildDataItem(String parentInterModelID, DataSelection iSelection) {
		// The first reference is returned whose root data selection ancestor has the given
		// inter-model ID. A reference whose ID cannot be read is logged and skipped.
		DataItemReference dir = null;
		if ((iSelection == null) || CommonUtils.isEmptyOrWhiteSpace(parentInterModelID))
			return dir;

		List refs = iSelection.getObjects(false, DataItemReference.class);
		if (refs == null)
			return dir;
		int iSize = refs.size();
		DataItemReference child = null;
		DataItem parent = null; // parent of child at any level
		for (int i = 0; i < iSize; i++) {
			child = (DataItemReference) refs.get(i);
			try {
				parent = DataItemBean.getRootDataSelectionAncestor(child);
				if (parentInterModelID.equals(parent.getID())) {
					dir = child;
					break;
				}
			} catch (InvalidIDException iie) {
				SessionScopeManager.getLogWOSession(DataUtils.class).log(Log.ERROR,
						"getBaseDataItem() failed when getting child using parent ID", iie);
			}
		}
		return dir;
	}

	/**
	 * Returns a <code>List</code> of all <code>DataItemReferences</code> matching the <code>interModelID</code> in the 
	 * <code>DataSelection</code> that refer to the specified <code>base</code> <code>DataItem</code>.  If 
	 * <code>interModelID</code> is null, or empty, returns all references, even if 0.
	 * @param iSelection
	 * @return
	 */
	public static List getDataItemReferences(DataSelection iSelection, DataItem baseItem, String interModelID) {
		// With an ID given, at most one reference is returned, and the scan stops at the first
		// match. Without one, every reference to the base item is returned. A result of null from
		// the selection becomes an empty list.
		List references = null;
		List refs = iSelection.getObjects(false, DataItemReference.class);
		if (refs != null) {
			references = new ArrayList(1);
			DataItemReference dir;
			Iterator itr = refs.iterator();
			while (itr.hasNext()) {
				dir = (DataItemReference) itr.next();
				try {
					if (dir.getBaseDataItem() == baseItem) {
						if (CommonUtils.isNotEmpty(interModelID)) {
							if (dir.getID().equals(interModelID)) {
								references.add(dir);
								break;
							}
						} else {
							references.add(dir);
						}
					}
				} catch (InvalidIDException iie) {
					continue;
				}
			}
		} else {
			references = new ArrayList(0);
		}
		return references;
	}

	/**
	 * Returns <code>DataItem</code> assigned the specified <code>resultSetID</code> that resides in the <code>BusinessModel</code>  
	 * of the supplied <code>BusinessQuery</code>.
	 * @param resultSetID
	 * @param businessQuery
	 * @return
	 */
	public static DataItem getDataItem(String resultSetID, BusinessQuery businessQuery) {
		// A blank result set ID returns null before the model is searched.
		if (CommonUtils.isEmptyOrWhiteSpace(resultSetID))
			return null;

		BusinessModel bModel = businessQuery.getBusinessModel();
		List dataItems = bModel.getObjects(false, DataItem.class);
		// The model list is searched from the end, so when several items share a result set ID the
		// last one listed is returned.
		int i = dataItems.size() - 1;
		DataItem dataItem;
		while (i >= 0) {
			dataItem = (DataItem) dataItems.get(i);
			if (resultSetID.equals(dataItem.getResultSetID()))
				return dataItem;
			i--;
		}
		return null;
	}

	/**
	 * Returns the <code>inter-model</code> ID match found in the supplied list of <code>BusinessItems</code>.  
	 * @param interModelID
	 * @param list
	 * @return
	 */
	public static BusinessItem findBusinessItemByInterModelId(String interModelID, List list) {
		BusinessItem bItem = null;
		synchronized (list) {
			BusinessItem tempItem;
			String temp;
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				try {
					tempItem = (BusinessItem) itr.next();
					temp = tempItem.getID();
					if (interModelID.equals(temp)) {
						bItem = tempItem;
						break;
					}
				} catch (Exception e) { // InvalidID or ClassCast
					continue;
				}
			}
		}
		return bItem;
	}

	/**
	 * Returns the <code>DataItem</code> assigned <code>resultSetID</code>, and contained in the  <code>List</code> specified by <code>dataItems</code>.   
	 * Returns <code>null</code> if not found.
	 * @param resultSetID
	 * @param dataItems
	 * @return
	 */
	public static DataItem findDataItemByResultSetId(String resultSetID, List dataItems) {
		DataItem matched = null;
		DataItem dataItem;
		synchronized (dataItems) {
			Iterator itr = dataItems.iterator();
			while (itr.hasNext()) {
				dataItem = (DataItem) itr.next();
				// resultSetID must be non-null. The first item in list order wins.
				if (resultSetID.equals(dataItem.getResultSetID())) {
					matched = dataItem;
					break;
				}
			}
		}
		return matched;
	}

	/**
	 *  Returns the <code>DataItemBean</code> having a <code>DataItem</code> assigned the specified <code>resultSetID</code>.  
	 *@param resultSetID
	 *@param dataItemBeans
	 *@return
	 */
	public static DataItemBean findDataItemBeanByResultSetId(String resultSetID, DataItemBean dataItemBeans[]) {
		if (dataItemBeans == null)
			return null;

		return findDataItemBeanByResultSetId(resultSetID, Arrays.asList(dataItemBeans));
	}

	/**
	 *  Returns the <code>DataItemBean</code> having a <code>DataItem</code> assigned <code>resultSetID</code> found in the supplied list of <code>dataItemBeans</code>.  
	 *@param resultSetID
	 *@param dataItemBeans
	 *@return
	 */
	public static DataItemBean findDataItemBeanByResultSetId(String resultSetID, List dataItemBeans) {
		DataItemBean matchedBean = null;
		synchronized (dataItemBeans) {
			DataItemBean dataItemBean;
			Iterator itr = dataItemBeans.iterator();
			while (itr.hasNext()) {
				dataItemBean = (DataItemBean) itr.next();
				// The first bean whose data item carries the result set ID wins, and resultSetID
				// must be non-null.
				if (resultSetID.equals(dataItemBean.getDataItem().getResultSetID())) {
					matchedBean = dataItemBean;
					break;
				}
			}
		}
		return matchedBean;
	}

	public static boolean isSortSet(DataItem dataItem) {
		// SORT_NONE means no sort. Otherwise an OLAP item needs hierarchical sort support, and a
		// relational item needs plain ascending or descending support.
		if (dataItem.getSortDirection() == DataItemActionType.SORT_NONE)
			return false;

		if (dataItem.getStructure().isOLAP()) {
			return ((dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_ASCENDING))
					|| (dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_DESCENDING)));
		}

		return ((dataItem.isActionSupported(DataItemActionType.SORT_ASCENDING))
				|| (dataItem.isActionSupported(DataItemActionType.SORT_DESCENDING)));
	}

	public static boolean canSort(DataItem dataItem) {
		// Sorting is offered only if clearing is supported as well as both directions of the kind
		// that fits the model.
		if (dataItem.getStructure().isOLAP()) {
			return (dataItem.isActionSupported(DataItemActionType.SORT_NONE)
					&& dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_ASCENDING) && dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_DESCENDING));
		}

		return (dataItem.isActionSupported(DataItemActionType.SORT_NONE)
				&& dataItem.isActionSupported(DataItemActionType.SORT_ASCENDING) && dataItem.isActionSupported(DataItemActionType.SORT_DESCENDING));
	}

	/**
	 * Sorts the supplied <code>DataItems</code> by label.
	 * @param dataItems
	 * @param locale
	 */
	public static void sortDataItemsByLabel(List dataItems, Locale locale) {
		Collections.sort(dataItems, new DataItemComparator(locale));
	}

	/**
	 * While delegating the work to a String Comparator, this class pertains only to DataItems and will 
	 * sort the DataItems by its label using the supplied locale.
	 *
	 */
	private static final class DataItemComparator implements Comparator {
		private Locale _locale;
		private Comparator _delegate;

		DataItemComparator(Locale locale) {
			_locale = locale;
			_delegate = L10N.getL10N(_locale).getStringComparator();
		}

		/**
		 * Labels are compared with the locale's string comparator given at construction, not by
		 * natural String order.
		 */
		public int compare(Object obj1, Object obj2) {
			DataItem dataItem1 = (DataItem) obj1, dataItem2 = (DataItem) obj2;
			return _delegate.compare(dataItem1.getLabel(), dataItem2.getLabel());
		}

	}

	/**
	 * Removes all result items from the supplied <code>LookThroughDataSelection</code>.
	 */
	public static void clearResultItems(LookThroughDataSelection lt) throws DataSelectionException {
		try {
			// Setting an empty list removes every result item at once. Metadata failures are
			// rethrown with code 25.
			lt.setResultItems(Collections.EMPTY_LIST);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me,
					"Failed to clear result items.");
		}
	}

	/**
	 * Determines business items of one collection whose intra-model ID is not found in another collection.
	 * Comparing by intra-model ID, as opposed to using Lists and a simple removeAll() operation, matters where
	 * many Items might share the same intra-model ID, which is the case with Shared Resources.
	 * @param original - items whose intra-model IDs are looked up 
	 * @param current - items that are checked against the original items 
	 * @return The Items of the current collection whose intra-model ID is not found in the original collection. 
	 */
	public static List determineRemovedBusinessItems(List original, List current) {
		// The intra-model IDs of the original items are keyed, and each current item whose ID is
		// missing is returned. For example, original IDs a, b and current IDs b, c give the item
		// with c. A null list counts as empty.
		List removedItems = new ArrayList(current != null ? current.size() : 0);
		Map currentMap = new HashMap();
		if (original != null) {
			Iterator iter = original.iterator();
			while (iter.hasNext()) {
				DataItem item = (DataItem) iter.next();
				currentMap.put(item.getIntraModelID(), item);
			}
		}

		if (current != null) {
			Iterator iter = current.iterator();
			while (iter.hasNext()) {
				DataItem orgItem = (DataItem) iter.next();
				if (!currentMap.containsKey(orgItem.getIntraModelID())) {
					removedItems.add(orgItem);
				}
			}
		}

		currentMap.clear();
		currentMap = null;
		// Callers receive a read-only list.
		return Collections.unmodifiableList(removedItems);
	}

	/**
	 * Purges all filter and ranking steps, column and row conditions, filters and filter items of a BusinessQuery
	 * without verifying a match with a target data item in the report. It purges based on the contents 
	 * of the business query and not the report. 
	 * @param bQuery - the business query from which we remove the filters  
	 */
	public static void purgeFilters(BusinessQuery bQuery) throws DataSelectionException {
		try {
			// Filter and ranking steps are stripped from each result item before the query-level
			// conditions are removed.
			Iterator itr = bQuery.getResultItems().iterator();
			while (itr.hasNext()) {
				removeFilterAndRankingSteps((DataItem) itr.next());
			}

			Iterator cbr = FilterRankUtil.getColumnConditions(bQuery).iterator();
			while (cbr.hasNext()) {
				List columnSteps = bQuery.getSteps(Role.COLUMN);
				if (columnSteps == null)
					break;

				// The step list is read again for every condition, so that indexOf sees the steps
				// as they are after the previous removals shifted them.
				bQuery.removeStep(columnSteps.indexOf((StepInterface) cbr.next()), Role.COLUMN);
			}

			Iterator rbr = FilterRankUtil.getRowConditions(bQuery).iterator();
			while (rbr.hasNext()) {
				List rowSteps = bQuery.getSteps(Role.ROW);
				if (rowSteps == null)
					break;

				bQuery.removeStep(rowSteps.indexOf((StepInterface) rbr.next()), Role.ROW);
			}

			// The model's filter items are collected before the query's filters are emptied, so
			// that every registered filter item can still be unregistered afterwards.
			List copy = bQuery.getBusinessModel().getObjects(false, FilterItem.class);
			if (!CommonUtils.isEmpty(bQuery.getFilters())) {
				bQuery.setFilters(Collections.EMPTY_LIST);
			}

			itr = copy.iterator();
			while (itr.hasNext()) {
				removeFilterItemAsBusinessItem((FilterItem) itr.next(), bQuery.getBusinessModel());
			}

			// Orphaned cascade rules are cleaned up last, once every step, condition and filter
			// item they might point to is gone.
			FilterRankUtil.cleanupOrphanedCascadeRules(bQuery);
		} catch (DataSelectionException dse) {
			throw dse;
		} catch (Exception any) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, any, L10N
					.getThreadL10N().processFormat("wrs.model.rom.failToRemoveUnusedFilter.fmt.txt", any));
		}

	}

	public static boolean hasFilters(BusinessQuery querySpec) {
		if (querySpec == null)
			return false;

		Iterator itr = querySpec.getResultItems().iterator();
		while (itr.hasNext()) {
			// Checks run from the cheapest to the widest scope. The last check finds any filter
			// item at all in the model, even one the query does not use.
			if (FilterRankUtil.getFilterSteps((DataItem) itr.next()).size() > 0)
				return true;
		}

		// look for column filters 
		if (FilterRankUtil.hasColumnCondition(querySpec)) {
			return true;
		}

		// now look for row filters 
		if (FilterRankUtil.hasRowCondition(querySpec)) {
			return true;
		}

		// still nothing, look for filters 
		if (!CommonUtils.isEmpty(querySpec.getFilters())) {
			return true;
		}

		// do one last check for any filter items 
		itr = querySpec.getBusinessModel().getObjects(false, FilterItem.class).iterator();
		return itr.hasNext();
	}

	/**
	 * Removes a FilterItem but only after verifying it is registered as a businessitem in the model.
	 * Also removes any prompts of the model that are referenced within the body (filter formula) of
	 * the filter directly.  
	 * @param bFilter - the filter to remove  
	 * @param bModel  - the BusinessModel we search for FilterItems
	 */
	public static void removeFilterItemAsBusinessItem(FilterItem bFilter, BusinessModel bModel)
			throws DataSelectionException {
		try {
			// Only a filter registered in this model is touched. Its directly referenced prompts
			// are gathered from its body while the filter is still registered.
			if (bFilter.getBusinessModel() == bModel) {
				_purgePrompts(bModel, bFilter);
				bModel.removeBusinessItem(bFilter);
			}
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
		}
	}

	private static void _purgePrompts(BusinessModel parent, FilterItem bItem) throws MetadataException {
		List prompts = FilterRankUtil.getDirectlyReferencedNativeIQPrompts(bItem);

		Iterator itr = prompts.iterator();
		Prompt currPrompt = null;
		while (itr.hasNext()) {
			currPrompt = (Prompt) itr.next();
			// Only prompts registered in this model are removed 
			if (currPrompt.getBusinessModel() == parent) {
				parent.removeBusinessItem(currPrompt);
			}
		}
	}

	/**
	 * Removing ranks, filter steps and any dependant steps of the supplied DataItems.
	 * @param dataSelection
	 * @param itemsToRemove
	 * @throws DataSelectionException
	 */
	public static void purgeFilterAndRankings(BusinessQuery dataSelection, List itemsToRemove)
			throws DataSelectionException {
		// A null removal list is a no-op.
		if (itemsToRemove == null)
			return;

		BusinessModel businessModel = dataSelection.getBusinessModel();
		Iterator itr = itemsToRemove.iterator();
		DataItem currItem = null;
		while (itr.hasNext()) {
			currItem = (DataItem) itr.next();
			removeFilterAndRankingSteps(currItem);

			// Remove BusinessQuery-based steps
			_purgeDependentColumnConditions(dataSelection, currItem);
			_purgeDependentRowConditions(dataSelection, currItem);
			_purgeDependentDataItemSteps(dataSelection, currItem);
		}

		// Remove top-level filters and BusinessItems
		List filters = dataSelection.getFilters();
		try {
			if (!CommonUtils.isEmpty(filters)) {
				Map filtersToUpdate = null;
				Iterator filterItr = filters.iterator();
				FilterItem filter = null, temp = null;

				// Each top-level filter is collapsed against the removed items. Only filters that
				// come back as a different object are recorded, so an untouched filter list stays
				// as it is.
				while (filterItr.hasNext()) {
					filter = (FilterItem) filterItr.next();
					temp = RelationalFilterManager.collapseAndUnregister(filter, itemsToRemove,
							businessModel);
					if (filter != temp) {
						if (filtersToUpdate == null) {
							filtersToUpdate = new HashMap();
						}
						filtersToUpdate.put(filter, temp);
					}
				}

				// The replacement list starts as a copy in the original order. A changed filter is
				// removed and its replacement is added at the end, unless it is already present. A
				// null replacement means the filter is dropped entirely.
				List newFilters = ListFactory.newList(filters);
				if (filtersToUpdate != null) {
					Iterator filterItr2 = filtersToUpdate.keySet().iterator();
					while (filterItr2.hasNext()) {
						Object key = filterItr2.next();
						newFilters.remove(key);
						Object currObj = filtersToUpdate.get(key);
						if (currObj != null) {
							if (!newFilters.contains(currObj)) {
								newFilters.add(currObj);
							}
						}
					}
				}

				// setFilters is called only when the contents changed, so an unchanged query is
				// not rewritten.
				if (!newFilters.equals(filters)) {
					dataSelection.setFilters(newFilters);
				}
			}
		} catch (FilterRankException fre) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, fre, null);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}
		// This second pass runs after the top-level filters are rewritten. It unregisters every
		// filter item in the model that is based on a removed data item.
		itr = itemsToRemove.iterator();
		while (itr.hasNext()) {
			currItem = (DataItem) itr.next();
			try {
				List filterItems = businessModel.getObjectsBasedOn(currItem, FilterItem.class);
				if (filterItems != null) {
					Iterator filterItr = filterItems.iterator();
					while (filterItr.hasNext()) {
						removeFilterItemAsBusinessItem((FilterItem) filterItr.next(), businessModel);
					}
				}
			} catch (MetadataException me) {
				// A failure here is reported as the item not belonging to this selection's model,
				// and it aborts the remaining removals.
				String msg = "Data Item [ " + currItem.getLabel()
						+ "] must not have been created by the supplied DataSelection.";
				throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, msg);
			}
		}

		try {
			FilterRankUtil.cleanupOrphanedCascadeRules(dataSelection);
		} catch (FilterRankException fre) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, fre, null);
		}
	}

	private static void _purgeDependentColumnConditions(BusinessQuery dataSelection, DataItem currItem)
			throws DataSelectionException {
		try {
			Iterator columns = FilterRankUtil.getDependentColumnConditions(currItem, dataSelection).iterator();

			while (columns.hasNext()) {
				List columnSteps = dataSelection.getSteps(Role.COLUMN);
				if (columnSteps == null)
					break;
				Object col = columns.next();
				// The column step list is read again on each pass, so the index found for this
				// condition matches the steps left after earlier removals.
				dataSelection.removeStep(columnSteps.indexOf((StepInterface) col), Role.COLUMN);
			}
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}
	}

	private static void _purgeDependentRowConditions(BusinessQuery dataSelection, DataItem currItem)
			throws DataSelectionException {
		try {
			Iterator rows = FilterRankUtil.getDependentRowConditions(currItem, dataSelection).iterator();

			while (rows.hasNext()) {
				List rowSteps = dataSelection.getSteps(Role.ROW);
				if (rowSteps == null)
					break;

				Object row = rows.next();
				// The row step list is read again on each pass for the same reason: earlier
				// removals shift the positions of the later steps.
				dataSelection.removeStep(rowSteps.indexOf((StepInterface) row), Role.ROW);
			}
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}
	}

	private static void _purgeDependentDataItemSteps(BusinessQuery dataSelection, DataItem currItem)
			throws DataSelectionException {
		try {
			// Steps are checked on every model data item and also on result items missing from the
			// model list. Each item appears only once, so no item's steps are processed twice.
			List dataItems = dataSelection.getBusinessModel().getObjects(true, DataItem.class);
			Iterator resultItems = dataSelection.getResultItems().iterator();
			while (resultItems.hasNext()) {
				Object next = resultItems.next();
				if (!dataItems.contains(next))
					dataItems.add(next);
			}

			Iterator itr = dataItems.iterator();
			while (itr.hasNext()) {
				FilterRankUtil.removeStepsDependentOnItem((DataItem) itr.next(), currItem);
			}
		} catch (FilterRankException fre) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, fre, null);
		}
	}

	public static void purgeMeasureBasedFilterItems(BusinessQuery dataSelection)
			throws DataSelectionException {
		BusinessModel businessModel = dataSelection.getBusinessModel();
		List measureBasedFilters = new ArrayList();
		List filters = businessModel.getObjects(false, FilterItem.class);
		if (filters != null) {
			Iterator itr = filters.iterator();
			FilterItem filter = null;
			while (itr.hasNext()) {
				filter = (FilterItem) itr.next();
				if (FilterRankUtil.isMeasureBased(filter)) {
					measureBasedFilters.add(filter);
				}
			}
		}

		try {
			List dsFilters = dataSelection.getFilters();
			if (dsFilters != null) {
				List newFilters = new ArrayList(dsFilters.size());
				Iterator dsItr = dsFilters.iterator();
				FilterItem item = null;
				while (dsItr.hasNext()) {
					item = (FilterItem) dsItr.next();

					// A query filter is dropped if it is among the model's measure-based filters
					// or is measure-based itself. Query filters that are not registered in the
					// model are still caught.
					if (!measureBasedFilters.contains(item) && !FilterRankUtil.isMeasureBased(item)) {
						newFilters.add(item);
					}
				}

				// The filter list only ever shrinks here, so a size change is enough to tell that
				// something was dropped.
				if (newFilters.size() != dsFilters.size()) {
					dataSelection.setFilters(newFilters);
				}
			}
			// The measure-based filter items are unregistered from the model only after the query
			// stops referring to them.
			Iterator fItr = measureBasedFilters.iterator();
			while (fItr.hasNext()) {
				removeFilterItemAsBusinessItem((FilterItem) fItr.next(), businessModel);
			}

		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}
	}

	/**
	 * Purges the sorts of the supplied items within a <code>DataSelection</code>
	 * @param querySpec
	 * @param itemsToRemove
	 */
	public static void purgeSorts(DataSelection querySpec, Collection itemsToRemove)
			throws DataSelectionException {
		// Remove explicit sort order (from 'ESP') 
		List dataItems = querySpec.getSortOrderPrecedence();
		int origSize = dataItems.size();
		// The removal is applied to the precedence list held by the query, and it is written back
		// only if its size changed.
		dataItems.removeAll(itemsToRemove);
		DataItem currItem = null;
		Iterator itr = itemsToRemove.iterator();
		while (itr.hasNext()) {
			currItem = (DataItem) itr.next();
			try {
				DataUtils.clearSortDirection(currItem, false);
			} catch (MetadataException me) {
				throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
			}
		}
		try {
			if (dataItems.size() != origSize)
				querySpec.setSortOrderPrecedence(dataItems);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}
		removeOrphanedSortCriteria(itemsToRemove, querySpec, Role.COLUMN);
		removeOrphanedSortCriteria(itemsToRemove, querySpec, Role.ROW);
	}

	/**
	 * If any criterion for the role refers to a removed item, all sort criteria for that role are
	 * cleared and its direction is set to none. A metadata failure leaves that role as it was.
	 */
	private static void removeOrphanedSortCriteria(Collection itemsToRemove, DataSelection querySpec, Role role) {
		int i;
		List sortCriteria = querySpec.getSortCriteria(role);
		if (sortCriteria != null) {
			for (i = 0; i < sortCriteria.size(); i++) {
				// The scan stops after the first criterion that matches and is cleared
				// successfully.
				if (itemsToRemove.contains(sortCriteria.get(i))) {
					sortCriteria.clear();
					try {
						querySpec.setSortCriteria(sortCriteria, role);
						if (querySpec.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
							querySpec.setSortDirection(BusinessQueryActionType.SORT_NONE, role);
						}
						break;
					} catch (MetadataException me) {
					}
				}
			}
		}
	}

	/**
	 * Removes all sorts that might have been established within a <code>BusinessQuery</code>.  
	 * Returns <code>true</code> if any sort was removed, otherwise returns <code>false</code>.
	 * @param querySpec
	 * @return
	 * @throws DataSelectionException
	 */
	public static boolean purgeSorts(BusinessQuery querySpec) throws DataSelectionException {
		boolean modified = false;
		// The effective sort order is captured before it is cleared, so the items that actually
		// carried a sort can have their direction reset afterwards.
		List previous = querySpec.getEffectiveSortOrderPrecedence();
		//check if there are any sort order precedence items to start with. If not, don't bother calling this logic.
		if (!CommonUtils.isEmpty(previous)) {
			// Remove explicit sort order (from 'ESP') 
			try {
				if (querySpec.isActionSupported(BusinessQueryActionType.SORT_ORDER_PRECEDENCE)) {
					// The explicit sort order is cleared only when the query supports it. The
					// items listed in the captured order still get their direction reset below
					// either way.
					querySpec.setSortOrderPrecedence(Collections.EMPTY_LIST);
					// If LT, we need to remember that sort order had been removed!   
					if (querySpec instanceof LookThroughDataSelection)
						((LookThroughDataSelection) querySpec).resetSortOrderPrecedence();
				}
			} catch (MetadataException me) {
				throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
			}
			DataItem currItem;

			// set sort to none for the items that were referenced in the ESP. 
			for (int i = previous.size() - 1; i >= 0; i--) {
				currItem = (DataItem) previous.get(i);
				try {
					DataUtils.clearSortDirection(currItem, false);
				} catch (MetadataException me) {
					throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
				}
			}
			// Any non-empty effective sort order counts as a modification, even when the query
			// could not clear it.
			modified = true;
		}
		// Remove column & row sorts 
		try {
			if (querySpec.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
				if (querySpec.getSortDirection(Role.COLUMN) != BusinessQueryActionType.SORT_NONE) {
					querySpec.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.COLUMN);
					modified = true;
				}

				if (querySpec.getSortDirection(Role.ROW) != BusinessQueryActionType.SORT_NONE) {
					querySpec.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.ROW);
					modified = true;
				}
			}
			if (querySpec.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
				if (!CommonUtils.isEmpty(querySpec.getSortCriteria(Role.COLUMN))) {
					querySpec.setSortCriteria(Collections.EMPTY_LIST, Role.COLUMN);
					modified = true;
				}
				if (!CommonUtils.isEmpty(querySpec.getSortCriteria(Role.ROW))) {
					querySpec.setSortCriteria(Collections.EMPTY_LIST, Role.ROW);
					modified = true;
				}
			}
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me, null);
		}

		return modified;
	}

	/**
		 * Returns <code>true</code> if the supplied <code>DataSelection</code> object has a column,
		 * row sort established, otherwise returns <code>false</code>.
		 * @param dataSelection A possibly <code>null</code> <code>DataSelection</code> object.
		 * @return A boolean indicating if the <code>dataSelection</code> has a column or row sort.
		 */
	public static boolean hasSorts(DataSelection dataSelection) {
		if (dataSelection == null)
			return false;

		// Items in the hidden role, such as parent propagation, are skipped, so they alone never
		// make the selection count as sorted.
		Role rParent = AbstractDataSelectionModel.getHiddenRole(dataSelection);
		Iterator diItr = dataSelection.getEffectiveSortOrderPrecedence().iterator();
		DataItem dataItem = null;
		while (diItr.hasNext()) {
			try {
				dataItem = (DataItem) diItr.next();
				// Suppress parent propagation (preMap) from considerations of 'has sorts'  
				if (DataUtils.equals(dataSelection.getResultItemRole(dataItem), rParent)) {
					continue;
				}
				// DataItem provides some sort within window of sort order precedence 
				return true;
			} catch (MetadataException me) {
			}
		}

		// No ESP SortDi, thus check for column/row sort 
		if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
			if (dataSelection.getSortDirection(Role.COLUMN) != BusinessQueryActionType.SORT_NONE)
				return true;

			if (dataSelection.getSortDirection(Role.ROW) != BusinessQueryActionType.SORT_NONE)
				return true;
		}

		List colSortCriteria = null;
		List rowSortCriteria = null;
		if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
			colSortCriteria = dataSelection.getSortCriteria(Role.COLUMN);
			rowSortCriteria = dataSelection.getSortCriteria(Role.ROW);
			// When sort criteria are supported, the answer depends only on whether the column or
			// row criteria list is non-empty.
			return ((colSortCriteria != null && !colSortCriteria.isEmpty()) || (rowSortCriteria != null && !rowSortCriteria.isEmpty()));
		}

		return false;
	}

	public static boolean hasPercentageItems(DataSelection dataSelection) {
		if (dataSelection == null)
			return false;

		Iterator i = dataSelection.getResultItems().iterator();
		DataItem dataItem = null;

		while (i.hasNext()) {
			dataItem = (DataItem) i.next();

			if (DataItemWrapper.isPercentOfTotal(dataItem))
			{
				return true;
			}
		}

		return false;
	}

	/**
		 * Establishes a <code>SORT_NONE</code> sort direction for the supplied <code>DataItem</code>, if it is resolved and
		 * supports it.
		 * @param dataItem
		 * @param ignoreAugmented if <code>true</code>, a <code>DataItemReference</code> also has its sort direction reset.
		 * @throws MetadataException
		 */
	public static void clearSortDirection(DataItem dataItem, boolean ignoreAugmented)
			throws MetadataException {
		// Unresolved items and items without SORT_NONE support are left untouched. Because of
		// this, the reset can be called on any item in a removal list.
		if (!DataItemWrapper.isUnresolved(dataItem)
				&& dataItem.isActionSupported(DataItemActionType.SORT_NONE)) {
			dataItem.setSortDirection(DataItemActionType.SORT_NONE);
			if (ignoreAugmented && (dataItem instanceof DataItemReference)) {
				((DataItemReference) dataItem).resetSortDirection();
			}
		}
	}

	public static void removeFilterAndRankingSteps(DataItem dataItem) {
		List steps = dataItem.getSteps();

		List filterSteps = FilterRankUtil.getFilterSteps(dataItem);

		// Filter steps are removed from the last one back to the first. If the step list read
		// before the loop does not change, the indices of the steps still waiting are not moved by
		// earlier removals.
		for (int i = filterSteps.size() - 1; i >= 0; i--) {
			dataItem.removeStep(steps.indexOf((StepInterface) filterSteps.get(i)));
		}
	}

	/** 
	 * Traverses the contents of the supplied <code>DataSelection</code>, and for each <code>DataItemReference</code>
	 * having parent <code>DataItem</code> residing in the parent business model, augments its <code>resultSetID</code> 
	 * and <code>intraModelID</code> to be the same as the parent obtained from the parent business model.
	 * @param dataSelection
	 * @throws DataSelectionException
	 */
	public static void copyParentItemIds(DataSelection dataSelection) throws DataSelectionException {

		BusinessModel parentModel = dataSelection.getParentBusinessModel();

		DataItemReference currItem = null;
		List items = dataSelection.getObjects(false, DataItemReference.class);
		int size = items.size();
		DataItem parent;
		for (int i = 0; i < size; i++) {
			currItem = (DataItemReference) items.get(i);
			parent = currItem.getBaseDataItem();
			// Only references whose base item lives directly in the parent model take on the
			// parent's IDs.
			if (parent.getBusinessModel() == parentModel) {
				_copyParentItemIds(currItem);
			}
		}
	}

	private static void _copyParentItemIds(DataItemReference reference) throws DataSelectionException {
		try {
			DataItem parent = reference.getBaseDataItem();
			String imid = parent.getIntraModelID();
			String rsid = parent.getResultSetID();
			// The intra-model ID and the result set ID are both copied, so the reference resolves
			// like its parent.
			reference.setIntraModelID(imid);
			reference.setResultSetID(rsid);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
		}
	}

	/**
	 * Returns the <code>SelectedItem</code> assigned to the supplied <code>DataItem</code>  as found in the specified <code>BusinessQuery</code>.
	 * @param dataItem
	 * @param businessQuery
	 * @return
	 */
	public static SelectedItem getSelectedItem(DataItem dataItem, BusinessQuery businessQuery) {
		List selectedItems = businessQuery.getSelectedItems();

		if (selectedItems != null) {
			Iterator itr = selectedItems.iterator();
			SelectedItem curr;
			while (itr.hasNext()) {
				curr = (SelectedItem) itr.next();
				// The selected item is matched by identity of its data item. Null means the item
				// is not selected in this query.
				if (curr.getItem() == dataItem)
					return curr;
			}
		}
		return null;
	}

	public static SelectedItem findSelectedItem(DataItem dataItem, Collection sItems) {
		if (!CommonUtils.isEmpty(sItems)) {
			Iterator itr = sItems.iterator();
			SelectedItem curr;
			while (itr.hasNext()) {
				curr = (SelectedItem) itr.next();
				if (curr.getItem() == dataItem)
					return curr;
			}
		}
		return null;
	}

	/**
	 * Returns <code>true</code> if both <code>BusinessModelObjects</code> are from the same <code>BusinessModel</code>, otherwise
	 * returns <code>false</code>. 
	 * @param target
	 * @param compareTo
	 * @return
	 */
	public static boolean fromSameBusinessModel(BusinessModelObject target, BusinessModelObject compareTo) {
		return (target.getBusinessModel() == compareTo.getBusinessModel());
	}

	/**
	 * Returns a <code>List</code> of <code>DataItemBeans</code> that represent measures.  The returned <code>List</code> will encompass all measures that
	 * initially existed within the input <code>List</code>. Returns <code>null</code> if none are measures.
	 * @param dataItemWrapperList
	 * @return
	 */
	public static List getMeasures(List dataItemWrapperList) {
		List measures = null;
		synchronized (dataItemWrapperList) {
			DataItemBean dib;
			Iterator itr = dataItemWrapperList.iterator();
			while (itr.hasNext()) {
				dib = (DataItemBean) itr.next();
				if (dib.isMeasure()) {
					measures = CommonUtils.nonNull(measures);
					measures.add(dib);
				}
			}
		}
		return measures;
	}

	public static boolean hasMeasure(List dataItems) {
		if (CommonUtils.isNotEmpty(dataItems)) {
			Iterator itr = dataItems.iterator();
			while (itr.hasNext()) {
				if (DataItemBean.isMeasure((DataItem) itr.next())) {
					return true;
				}
			}
		}
		return false;
	}

	public static List filterDataItems(List dataItemWrapperList, boolean includeMeasures, boolean includeNonMeasures) {
		// When both kinds are wanted, the input list itself is returned, not a copy. When neither
		// is wanted, or nothing matches, null is returned.
		if (includeMeasures && includeNonMeasures)
			return dataItemWrapperList;
		if (!includeMeasures && !includeNonMeasures)
			return null;

		List filteredList = null;
		synchronized (dataItemWrapperList) {
			DataItem dataItem;
			boolean needMeasure, isMeasure;
			Iterator itr = dataItemWrapperList.iterator();
			while (itr.hasNext()) {
				dataItem = (DataItem) itr.next();
				isMeasure = DataItemBean.isMeasure(dataItem);
				needMeasure = isMeasure ? includeMeasures : includeNonMeasures;
				if (needMeasure) {
					filteredList = CommonUtils.nonNull(filteredList);
					filteredList.add(dataItem);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Returns a <code>List</code> of <code>DataItems</code> that do not represent measures.  The returned List will encompass all
	 * non-measures that initially existed within the input List. Returns <code>null</code> if all are measures.
	 * @param dataItemWrapperList
	 * @return
	 */
	public List getNonMeasureDataItems(List dataItemWrapperList) {
		List nonMeasures = null;
		synchronized (dataItemWrapperList) {
			DataItem dataItem;
			Iterator itr = dataItemWrapperList.iterator();
			while (itr.hasNext()) {
				dataItem = (DataItem) itr.next();
				if (!DataItemBean.isMeasure(dataItem)) {
					nonMeasures = CommonUtils.nonNull(nonMeasures);
					nonMeasures.add(dataItem);
				}
			}
		}
		return nonMeasures;
	}

	/**
	 * Returns a <code>List</code> of <code>DataItems</code> that represent measures.  The returned List will encompass all measureItems
	 * that initially existed within the supplied <code>DataSelection</code>. Returns <code>null</code> if there are no measures.
	 * @param dataSelection
	 * @return
	 */
	public static List getMeasures(DataSelection dataSelection) {
		List measures = null;
		DataItem dataItem;
		List resultItems = dataSelection.getResultItems();
		synchronized (resultItems) {
			Iterator itr = resultItems.iterator();
			while (itr.hasNext()) {
				dataItem = (DataItem) itr.next();
				if (DataItemBean.isMeasure(dataItem)) {
					measures = CommonUtils.nonNull(measures);
					measures.add(dataItem);
				}
			}
		}
		return measures;
	}

	/**
	 * Utility method to retrieve the collection of dependent BusinessModelItems that are based on a 
	 * particular BusinessItem.
	 * Can be used with DataItem, FilterItem, Hierarchy, etc.
	 * @param parent
	 * @param type
	 * @param depth
	 * @return
	 */
	public static Collection getReferencedItems(AbstractModelItem parent, Class type, int depth) {
		ArrayList items = new ArrayList();
		// Referenced resources of the given type are collected down to the given depth into a new
		// list.
		Utils.addResource(items, parent, type, depth);
		return items;
	}

	/**
	 * Returns the DataItemBean that is a measure with the given label, or a category with the given dimension name.
	 * @param label
	 * @param dataItemBeans
	 * @param businessModel
	 * @return
	 */
	public static DataItemBean getDIBUsingLabel(String label, List dataItemBeans,
			BusinessModel businessModel) {
		DataItemBean tempDataItemBean;
		for (int i = 0; i < dataItemBeans.size(); i++) {
			// A measure matches on its label, and a category matches on its dimension name. The
			// first bean in list order wins.
			tempDataItemBean = (DataItemBean) dataItemBeans.get(i);

			// label is the dimensionName/measure label
			if (tempDataItemBean.isMeasure() && label.equals(tempDataItemBean.getLabel()))
				return (DataItemBean) dataItemBeans.get(i);
			else if (tempDataItemBean.isCategory()
					&& label.equals(DataUtils.getDimensionName(tempDataItemBean, businessModel)))
				return (DataItemBean) dataItemBeans.get(i);
		}

		return null;
	}

	/**
	 * Returns dimensionName from a DataItem
	 * @param dib
	 * @param businessModel
	 */
	public static String getDimensionName(DataItemBean dib, BusinessModel businessModel) {
		// The label is used for relational models and whenever the OLAP lookup fails.
		String dimensionName = dib.getLabel();

		try {
			if (DataUtils.isOLAP(businessModel)) {
				dimensionName = BusinessQueryOLAPUtil.getDimensionName(businessModel, dib.getDataItem());
			}
		} catch (MetadataException me) {
		}

		return dimensionName;
	}

	/**
	 * Returns a boolean indicating whether the supplied BusinessQuery is configured for dual result sets.
	 * @param bQuery
	 * @return
	 */
	public static boolean hasDualResultSetConfiguration(BusinessQuery bQuery) {
		Collection resultItems = bQuery.getResultItems();
		if (CommonUtils.isEmpty(resultItems)) {
			return false;
		}
		// all must be configured for dual result 
		Iterator itr = resultItems.iterator();
		while (itr.hasNext()) {
			if (!isDualDataConfigured((DataItem) itr.next(), bQuery))
				return false;
		}
		// Dual result sets need every result item to be dual configured and the query not to be
		// returning unformatted data. An empty result list yields false.
		return (!bQuery.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA));
	}

	/**
	 * A format type of 1 marks a selected item as dual configured. The single-type path sets it
	 * back to 0.
	 */
	private static boolean isDualDataConfigured(SelectedItem selItem) {
		// format type 1: dual data configured
		return (selItem.getFormatType() == 1);
	}

	private static boolean isDualDataConfigured(DataItem di, BusinessQuery businessQuery) {
		SelectedItem selItem = getSelectedItem(di, businessQuery);
		if (selItem != null) {
			return (selItem != null && isDualDataConfigured(selItem));
		}
		return false;
	}

	/**
	 * Based on the existence of Formatting in the DataSelection, this method establishes a version of 
	 * dual data (formatted and unformatted) or simple unformatted data,
	 * which appears as some type of mutator within the BusinessQuery, but is manifest as an additional result set.
	 * Does nothing for OLAP business models.
	 *  
	 * @param bQuery
	 * @throws DataSelectionException repackaged MetadataException
	 */
	public static void establishBestFitDataReturnType(BusinessQuery bQuery) throws DataSelectionException {
		// OLAP models are left unchanged.
		if (isOLAP(bQuery.getBusinessModel())) {
			return;
			}
		// Dual data is chosen as soon as one selected item carries a non-empty format. Otherwise
		// only unformatted data is returned.
		if (hasFormattedDataItem(bQuery))
			establishDualDataConfiguration(bQuery);
		else
			establishTypeOfReturnData(bQuery, RETURN_UNFORMATTED_ONLY);
	}

	/**
	 * Returns <code>true</code> if a <code>DataItem</code> within the <code>BusinessQuery</code> 
	 * has had <code>Format</code> specified.
	 * @param bQuery
	 * @return
	 */
	public static boolean hasFormattedDataItem(BusinessQuery bQuery) {
		boolean foundFormat = false;
		Collection selectedItems = bQuery.getSelectedItems();
		if (CommonUtils.isNotEmpty(selectedItems)) {
			Iterator itr = selectedItems.iterator();
			DataItem currItem;
			SelectedItem sItem;
			while (itr.hasNext()) {
				sItem = (SelectedItem) itr.next();
				currItem = sItem.getItem();
				// A selected item without a data item is ignored.
				if (currItem != null && CommonUtils.isNotEmpty(currItem.getFormat())) {
					foundFormat = true;
					break;
				}
			}
		}
		return foundFormat;
	}

	public static void establishDualDataConfiguration(BusinessQuery bQuery) throws DataSelectionException {
		establishTypeOfReturnData(bQuery, DataUtils.RETURN_FORMATTED_AND_UNFORMATTED);
	}

	/**
	 * Establishes unformatted data, formatted data, or both, depending on the supplied <code>type</code>. For both, this method 
	 * turns off <code>RETURN_UNFORMATTED_DATA</code> and toggles the <code>SelectedItems</code> to dual data configured.
	 * If the <code>BusinessQuery</code> has an OLAP business model, this method returns silently and takes no action.
	 * @param bQuery
	 * @param type
	 * @throws DataSelectionException
	 */
	public static void establishTypeOfReturnData(BusinessQuery bQuery, int type) throws DataSelectionException {
		if (isOLAP(bQuery.getBusinessModel()))
			return;

		// Type values other than the three constants are ignored without any change.
		switch (type) {
			case RETURN_FORMATTED_AND_UNFORMATTED :
				_turnOnDualResultSets(bQuery);
				break;
			case RETURN_FORMATTED_ONLY :
			case RETURN_UNFORMATTED_ONLY :
				_turnOnSingleTypeOfReturnData(bQuery, type);
				break;
			default :
				break;
		}
	}

	private static void _turnOnDualResultSets(BusinessQuery bQuery) throws DataSelectionException {
		Collection selectedItems = bQuery.getSelectedItems();
		if (!CommonUtils.isEmpty(selectedItems)) {
			SelectedItem sItem;
			Iterator itr = selectedItems.iterator();
			while (itr.hasNext()) {
				sItem = (SelectedItem) itr.next();
				// Every selected item is switched to dual format before the unformatted-data
				// property is turned off.
				sItem.setFormatType(1);
			}
		}
		try {
			bQuery.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, false);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
		}
	}

	private static void _turnOnSingleTypeOfReturnData(BusinessQuery bQuery, int querypropertyVal)
			throws DataSelectionException {
		Collection selectedItems = bQuery.getSelectedItems();
		if (!CommonUtils.isEmpty(selectedItems)) {
			Iterator itr = selectedItems.iterator();
			while (itr.hasNext()) {
				SelectedItem sItem = (SelectedItem) itr.next();
				sItem.setFormatType(0);
			}
		}
		try {
			// The property is true only for RETURN_UNFORMATTED_ONLY. RETURN_FORMATTED_ONLY sets it
			// to false, and every selected item gets format type 0.
			bQuery.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA,
					(querypropertyVal == RETURN_UNFORMATTED_ONLY));
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
		}
	}

	public static InformationMap getInformationMapDependency(BusinessModelObject dependent) {
		return getInformationMap(dependent.getBusinessModel());
	}

	/**
	 * Provides the base model of dependency with respect to IM / BusinesQuery	
	 * @param child
	 * @param ancestorRole 
	 * @return the closest <code>BusinessModel</code>, starting with the child's own, that satisfies <code>ancestorRole</code>, or <code>null</code>.
	 */
	public static BusinessModel getAncestorOrEmbeddingBusinessModel(BusinessModelObject child, PredicateInterface  ancestorRole) {
		return getAncestorOrCurrentBusinessModel(child.getBusinessModel(), ancestorRole);
	}

	/**
	 * The current model is tested first, then each parent in turn. The nearest model that
	 * satisfies the predicate wins, and null means none does.
	 */
	public static BusinessModel getAncestorOrCurrentBusinessModel(BusinessModel current, PredicateInterface ancestorRole) {
		while (current != null) {
			if (ancestorRole.predicate(current))
				return current;
			current = current.getParentBusinessModel();
		}
		return null;
	}

	public static boolean isInformationMapOfDataItemSecure(BusinessModelObject dependent, SessionScopeManager ssm) {
		// A dependent with no information map counts as secure, because the check is only made
		// when a map is found.
		boolean isInformationMapSecure = true;
		InformationMap iMap = getInformationMapDependency(dependent);
		if (iMap != null) {
			isInformationMapSecure = InformationMapSecurity.getInstance(ssm).isInformationMapSecure(iMap, ssm);
		}
		return isInformationMapSecure;
	}

	public static boolean isGroupBreakEditingEnabled(CitationSection section) {
		if (section != null) {

			if (!section.isGroupBreakAllowed()) {
				return false;
			}
			// If BY processing is in effect, then UI must support breaks by every item. 
			if (section.hasByGroup()) {
				return true;
			}
			DataItemBean items[] = section.getResultSetDataItems();
			if (CommonUtils.isEmpty(items))
				return false;
			// This counts every category item, whether or not it has a Web link. The next counter
			// counts only category items without one. For example, two categories, one with a Web
			// link, give 2 and 1, so editing is allowed. A single category without a link gives 1
			// and 1, so it is not.
			int nonHTMLItemsOfDimension = 0;
			int nonHTMLDimensionCount = 0;

			for (int i = 0; i < items.length; i++) {
				if (items[i].isCategory()) {
					nonHTMLItemsOfDimension++;
					if (!items[i].isHTMLWebLinkEnabled())
					{
						nonHTMLDimensionCount++;
					}
				}
			}
			// If only one dimension with multiple non-Web Link sub-items, then allow editing.  If one dimension with Web link fields, then not.
			if (nonHTMLDimensionCount > 1) {
				return true;
			}
			if ((nonHTMLDimensionCount == 1) && (nonHTMLItemsOfDimension > 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the category items that are not enabled as HTML Web links. An empty or null array
	 * gives 0.
	 */
	public static int countNonHTMLCategories(DataItemBean items[]) {
		if (CommonUtils.isEmpty(items))
			return 0;

		int nonIQItemCount = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].isCategory() && !items[i].isHTMLWebLinkEnabled())
				nonIQItemCount++;
		}
		return nonIQItemCount;
	}

	public static final String AGGREGATION_AVERAGE = "Avg";
	public static final String AGGREGATION_SUM = "Sum";
	public static final String AGGREGATION_MIN = "Min";
	public static final String AGGREGATION_MAX = "Max";
	public static final String AGGREGATION_COUNT = "Count";
	public static final String AGGREGATION_COUNT_DISTINCT = "CountDistinct"; // internal type, no localization
	public static final String AGGREGATION_AVG_DISTINCT = "AvgDistinct"; // internal type, no localization
	/**
	 * CountDistinct and AvgDistinct are left out of the list returned to callers.
	 */
	private static String _aggregationTypes[] = new String[] {
			AGGREGATION_AVERAGE, AGGREGATION_SUM, AGGREGATION_MIN, AGGREGATION_MAX, AGGREGATION_COUNT };

	/**
	 * The shared array itself is returned, so a caller that changes an element changes it for
	 * every later caller.
	 */
	public static String[] getAggregationTypes() {
		return _aggregationTypes;
	}

	public static final String CATEGORY_GROUP = "group";
	public static final String CATEGORY_DISTINCT = "distinct";
	private static String _categoryTypes[] = new String[] {
			CATEGORY_GROUP, CATEGORY_DISTINCT };

	public static String[] getCategoryTypes() {
		return _categoryTypes;
	}

	public static boolean isPhysicalColumn(DataItem dataItem) {
		return (_getPhysicalColumn(dataItem) != null);
	}

	/**
	 * A reference is followed to its base item, at any depth. Only a relational item whose
	 * expression is a Column yields a column. OLAP items and computed expressions yield null.
	 */
	private static Column _getPhysicalColumn(DataItem dataItem) {
		if ((dataItem == null) || DataItemWrapper.isOLAP(dataItem))
			return null;

		if (dataItem instanceof DataItemReference)
			return _getPhysicalColumn(((DataItemReference) dataItem).getBaseDataItem());

		ExpressionInterface expression = dataItem.getExpression();
		if (expression instanceof Column)
			return (Column) expression;
		return null;
	}

	public static String getPhysicalColumnName(DataItem dataItem) throws DataSelectionException {
		try {
			Column column = _getPhysicalColumn(dataItem);
			if (column == null)
				return null;

			String name = column.getDbmsName();
			// The DBMS name is preferred. The SAS name is used only when the DBMS name is empty.
			return (CommonUtils.isEmpty(name) ? column.getSasName() : name);
		} catch (MetadataException me) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
		}
	}

	/**
	 * @param bModel the business query whose business model is searched 
	 * @return
	 */
	public static InformationMap getInformationMap(BusinessQuery bModel) {
		return getInformationMap(bModel.getBusinessModel());
	}

	/**
	 * Returns the <code>InformationMap</code> that directly or indirectly is a base of the supplied business model, otherwise returns <code>null</code>
	 * @param bModel
	 * @return
	 */
	public static InformationMap getInformationMap(BusinessModel bModel) {
		// This walks the base-model chain and returns the nearest model that is an InformationMap.
		// It returns null when the chain ends without one.
		while (bModel != null) {
			if (bModel instanceof InformationMap)
				return (InformationMap) bModel;
			bModel = bModel.getBaseModel();
		}
		return null;
	}

	/**
	 * Static utility method determining whether a column is a Measure type column. 
	 * @param c target column
	 * @return boolean indicating whether the target Column is a Measure type column 
	 */
	public static boolean isMeasure(Column c) {
		// Check for Unresolved column 
		if (c.isUnresolved()) {
			// An unresolved column is never treated as a measure.
			return false;
		}

		int expressionType = c.getExpressionType();

		try {

			// Expression has to be numeric (2)
			if (2 != expressionType) {
				return false;
			}

			// column cannot be foreign key or unique key 
			if (c.isForeignKey() || c.isUniqueKey()) {
				return false;
			}

			// Check for Date, Time or DateTime formats, in which case column cannot be of type measure. 
			String sasFormat = c.getSasFormat();

			SASFormatAttributes formatAttributes = null;
			// Format attributes are looked up only for a non-empty SAS format. Without a format,
			// the column is not excluded on date or time grounds.
			if (sasFormat != null && sasFormat.length() > 0) {
				formatAttributes = SASFormatDescriptionUtil.getFormatAttributes(sasFormat);
			}

			if (formatAttributes != null) {
				SASFormatDescription formatDescription = SASFormatDescriptionUtil
						.getFormatDescription(formatAttributes.getBaseFormatName());
				if (formatDescription != null
						&& (formatDescription.isDate() || formatDescription.isTime() || formatDescription
								.isDateTime())) {
					return false;
				}

			}
		} catch (Exception e) {
			return false;
		}
		// Exclude expression types 4, 5 and 6 
		return ((4 != expressionType)
				&& (5 != expressionType) && (6 != expressionType));
	}

	public static BusinessModel getTopBusinessModel(DataViewElement dve)
			throws com.ralnoro.iquery.metadata.MetadataException {
		return dve.getTopBusinessModel();
	}

	public static String getDataSourceLabel(DataViewElement dve)
			throws com.ralnoro.iquery.metadata.MetadataException {
		return dve.getDataSourceLabel();
	}

	public static String getDataSourceDescription(DataViewElement dve)
			throws com.ralnoro.iquery.metadata.MetadataException {
		return dve.getDataSourceDescription();
	}
	
	@Deprecated
	public static Cube getCube(BusinessModel businessModel) {
		return com.ralnoro.report.models.util.DataUtils.getCube(businessModel);
	}
	
	public static Table getPhysicalTable(BusinessModel businessModel) {
		return com.ralnoro.report.models.util.DataUtils.getPhysicalTable(businessModel);
	}
	

}

package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.iquery.util.PersistenceUtilities;
import com.ralnoro.storage.iquery.IQUeryUtil;
import com.ralnoro.storage.olap.OLAPException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DataItemWrapper implements PropertyChangeListener {
	/**
	 * Values reported by getFormatType(). readFormatInfo never assigns ALL_FORMAT.
	 */
	public static final String ALL_FORMAT = "All";
	public static final String CHARACTER_FORMAT = "CharacterFormat";
	public static final String NUMERIC_FORMAT = "NumericFormat";
	public static final String DATETIME_FORMAT = "DateTimeFormat";
	public static final String USER_FORMAT = "UserDefinedFormat";
	public static final String NO_FORMAT = "None";

	private String _interModelID = null;
	private boolean _labelModified = false;
	private String _label = null;
	private boolean _descriptionModified = false;
	private String _description = null;

	/**
	 * readFormatInfo replaces this placeholder; until then isFormatted() is true.
	 */
	private String _format = "none";
	private String _formatType = null;
	private DataItem _iqDataItem = null;
	private boolean _sortDirectionModified = false;
	private String _sortDirection = null;
	private List _sortList = null;
	/**
	 * Null means not yet computed; see isTimeDimension().
	 */
	private Boolean _isTimeDimension = null;
	private PropertyChangeSupport _propertySupport = new PropertyChangeSupport(this);

	/**
	 * Aggregation tokens isAggregated accepts alongside "freq" and "mean", in lower case.
	 */
	private static String[] _aggregationTypes = { "avg", "sum", "min", "max", "count" };

	//
	// Constructors.
	//
	DataItemWrapper() {

	}

	DataItemWrapper(DataItem myDataItem) throws DataSelectionException {
		this();
		readDataItemInfo(myDataItem);
	}

	/**
	 * Clears the local label, description and sort overrides, so afterwards every getter reads
	 * straight from the new item. A MetadataException is rethrown as DataSelectionException code
	 * 25. myDataItem must be non-null, since its ID is read.
	 */
	protected void readDataItemInfo(DataItem myDataItem) throws DataSelectionException {

		try {
			_label = null;
			setLabelModified(false);

			_description = null;
			setDescriptionModified(false);

			// Must run before readFormatInfo, which reads the item through getDataItem().
			setDataItem(myDataItem);

			setInterModelId(myDataItem.getID());
			readFormatInfo();

			_sortDirection = null;
			setSortDirectionModified(false);

		} catch (MetadataException e) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, e);
		}

	}

	/**
	 * Base items always give false; only an unmodified reference takes its format from the map.
	 */
	public boolean isFormatFromInfoMap() {
		if ((getDataItem() instanceof DataItemReference) && !((DataItemReference) (getDataItem())).isFormatModified()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Format attributes are tried first. They can only yield numeric, date/time or user-defined,
	 * never character. Only when they give no type, and the item is resolved, is the expression
	 * type used instead. An unresolved item with no recognised format keeps NO_FORMAT.
	 */
	protected void readFormatInfo() throws DataSelectionException {
		DataItem myDataItem = getDataItem();
		String format = myDataItem.getFormat();
		String formatType = NO_FORMAT;
		//
		// First, check attributes to see if this is 
		// a predefined format...
		//
		SASFormatAttributes attrs = null;
		String f = format;

		if (CommonUtils.isNotEmpty(f)) {
			try {
				// An unknown format name is not an error here; attrs stays null and the expression
				// type decides.
				attrs = SASFormatDescriptionUtil.getFormatAttributes(f);
			} catch (SASFormatException fe) {
			}
		}

		if (attrs != null) {
			String attributeType = attrs.getType().getTypeName();

			if (NUMERIC_FORMAT.equals(attributeType)) {
				formatType = NUMERIC_FORMAT;
			} else if (DATETIME_FORMAT.equals(attributeType)) {
				formatType = DATETIME_FORMAT;
			} else if (USER_FORMAT.equals(attributeType)) {
				formatType = USER_FORMAT;
			}
		}
		// If this fails, we utilize the actual item
		// to determine the best format to use.
		if (NO_FORMAT.equals(formatType)&&!isUnresolved(myDataItem)) {
			// Expression types: 2 numeric, 3 character, 4 to 8 date/time variants.
			switch (myDataItem.getExpressionTypeIgnoringFormattingForced()) {
				case 3 :
					formatType = CHARACTER_FORMAT;
					break;
				case 4 :
				case 5 :
				case 6 :
				case 7 :
				case 8 :
					formatType = DATETIME_FORMAT;
					break;
				case 2 :
					formatType = NUMERIC_FORMAT;
					break;
				default :
					formatType = NO_FORMAT;
			}

		}
		// The raw format is stored even when no type could be found, and it may be null. The
		// format type is never null after this method.
		setFormat(format);
		setFormatType(formatType);
	}

	protected void setInterModelId(String interModelId) {
		_interModelID = interModelId;
	}

	public String getInterModelId() {
		return _interModelID;
	}

	public String getResultSetId() {
		DataItem dataItem = getDataItem();
		if (dataItem != null) {
			return dataItem.getResultSetID();
		}
		return "";
	}

	public boolean isLabelValid(String label) {
		return isLabelValid(getDataItem(), label);
	}

	public void validateLabel(String label) throws DataSelectionException {
		_validateLabel(getDataItem(), label);
	}

	/**
	 * An equal value, including null against null, leaves the modified flag alone. Once the flag
	 * is set, getLabel returns _label even when that is null.
	 */
	protected void setLabel(String label) {
		// If label hasn't changed, nothing more need be done.
		if (!CommonUtils.equalsConsiderNull(_label, label)) {
			_label = label;
			// We changed our DataItem's label! Note the fact
			// that it has been changed.
			setLabelModified(true);
		}
	}

	/**
	 * While the label is unmodified, the cached copy is cleared and the item's label is read on
	 * every call, so later changes on the DataItem show through. The item must be resolved.
	 */
	public String getLabel() {
		if (isLabelModified()) {
			return _label;
		} else {
			_label = null;
			return getDataItem().getLabel();
		}
	}

	protected void setLabelModified(boolean isLabelModified) {
		_labelModified = isLabelModified;
	}

	protected boolean isLabelModified() {
		return _labelModified;
	}

	protected void setDescription(String label) {
		// If label hasn't changed, nothing more need be done.
		if (!CommonUtils.equalsConsiderNull(_description, label)) {
			_description = label;
			// We changed our DataItem's Description! Note the fact
			// that it has been changed.
			setDescriptionModified(true);
		}
	}

	/**
	 * Same rule as getLabel: unmodified means the description is read live from the item.
	 */
	public String getDescription() {
		if (isDescriptionModified()) {
			return _description;
		} else {
			_description = null;
			return getDataItem().getDescription();
		}
	}

	protected void setDescriptionModified(boolean isDescriptionModified) {
		_descriptionModified = isDescriptionModified;
	}

	protected boolean isDescriptionModified() {
		return _descriptionModified;
	}

	protected void setFormat(String format) {
		_format = format;
	}

	public String getFormat() {
		return _format;
	}
	
	/**
	 * Follows the whole reference chain to the base item's format. The wrapper's own format is
	 * used only when there is no item.
	 */
	public String getOriginalFormat() {
		 DataItem dataItem = getDataItem();
		 while(dataItem != null && dataItem instanceof DataItemReference){
		 	dataItem = ((DataItemReference)dataItem).getBaseDataItem();
		 }
		 return dataItem != null ? dataItem.getFormat():getFormat();
	}
	

	/**
	 * A whitespace-only format counts as unformatted.
	 */
	public boolean isFormatted() {
		return !CommonUtils.isEmptyOrWhiteSpace(_format);
	}

	protected void setFormatType(String formatType) {
		_formatType = formatType;
	}

	public String getFormatType() {
		return _formatType;
	}

	/**
	 * A null format is left alone. An invalid one is cleared on both the wrapper and the item so
	 * the two stay in step.
	 */
	public void verifyFormat() throws MetadataException {

		//
		// The DataItem's current format may not be valid for it;
		// if so, clear the format both here and on the DataItem.
		//

		DataItem dataItem = getDataItem();
		String thisDataItemsFormat = dataItem.getFormat();

		if (thisDataItemsFormat != null) {
			if (!dataItem.isValidFormat(thisDataItemsFormat)) {
				setFormat(null);
				dataItem.setFormat(null);
			}
		}

	}

	DataItem getDataItem() {
		return _iqDataItem;
	}

	/**
	 * The listener is taken off the previous item first, so events from a replaced item stop
	 * reaching this wrapper. Passing null leaves the wrapper unresolved.
	 */
	void setDataItem(DataItem myDataItem) {
		if (_iqDataItem != null) {
			_iqDataItem.removeListener(this);
		}
		_iqDataItem = myDataItem;
		if (_iqDataItem != null) {
			_iqDataItem.addListener(this);
		}
	}

	public boolean isDetailUsageAllowed() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isDetailUsageAllowed(getDataItem());
	}

	/**
	 * Most behavior queries throw IllegalStateException while this is false.
	 */
	public boolean isResolved() {
		return (getDataItem() != null);
	}

	public boolean isUsableInQuery() {
		DataItem dataItem = getDataItem();
		return  isResolved ()&& (dataItem != null && dataItem.isUsableInQuery());
	}

	/**
	 * Blank or whitespace-only input is turned into null before comparing, so setting "" when
	 * nothing is set does not mark the direction modified.
	 */
	protected void setSortDirection(String sortDirection) {

		if (CommonUtils.isEmptyOrWhiteSpace(sortDirection)) {
			sortDirection = null;
		}

		if (!CommonUtils.equalsConsiderNull(_sortDirection, sortDirection)) {
			_sortDirection = sortDirection;
			// We changed our DataItem's info! Note the fact
			// that it has been changed.
			setSortDirectionModified(true);
		}

	}

	/**
	 * The unmodified branch never returns null, because a missing direction on the item is
	 * reported as SORT_NONE's persistent form. The modified branch returns whatever was set,
	 * possibly null.
	 */
	public String getSortDirection() {
		if (isSortDirectionModified()) {
			return _sortDirection;
		} else {
			_sortDirection = null;
			DataItemActionType sortDirection = getDataItem().getSortDirection();
			if (sortDirection == null) {
				sortDirection = DataItemActionType.SORT_NONE;
			}
			return sortDirection.getPersistentForm();
		}
	}

	protected void setSortDirectionModified(boolean isSortDirectionModified) {
		_sortDirectionModified = isSortDirectionModified;
	}

	protected boolean isSortDirectionModified() {
		return _sortDirectionModified;
	}

	public void resetSortDirection() {
		_sortDirection = null;
		setSortDirectionModified(false);
	}

	private void _setSortList(List sortList) {
		_sortList = sortList;
	}

	/**
	 * The options are built on first use and kept. Callers get a read-only view.
	 */
	public List getSortList() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		// Init the sort options lazily.
		if (_sortList == null) {
			_initSortOptions();
		}
		return Collections.unmodifiableList(_sortList);
	}

	/**
	 * Sort options go into three fixed slots, none, ascending and descending, so the resulting
	 * list always keeps that order whatever order getValidActions reports. Hierarchical sorts fill
	 * the ascending or descending slot only for OLAP items, and whichever action comes later in
	 * the valid list wins the slot. For example, an OLAP item with SORT_ASCENDING then
	 * SORT_HIERARCHICAL_ASCENDING ends up offering the hierarchical form in slot 1. Valid actions
	 * {SORT_DESCENDING, SORT_NONE} give a two-entry list: the none form, then the descending form.
	 */
	private void _initSortOptions() {
		final int NONE_INDEX = 0;
		final int ASC_INDEX = 1;
		final int DESC_INDEX = 2;

		// Determine what combination of sort actions are valid
		DataItem myDataItem = getDataItem();

		DataItemActionType[] validActions = (DataItemActionType[]) myDataItem.getValidActions().toArray(new DataItemActionType[0]);

		String[] sortOptions = new String[3];
		for (int i = 0; i < validActions.length; i++) {
			DataItemActionType currentType = validActions[i];
			int buildIndex = -1;

			if (currentType == DataItemActionType.SORT_NONE) {
				buildIndex = NONE_INDEX;
			} else if (currentType == DataItemActionType.SORT_ASCENDING) {
				buildIndex = ASC_INDEX;
			} else if (currentType == DataItemActionType.SORT_DESCENDING) {
				buildIndex = DESC_INDEX;
			} else if (currentType == DataItemActionType.SORT_HIERARCHICAL_ASCENDING) {
				buildIndex = isOLAP(myDataItem) ? ASC_INDEX : buildIndex;
			} else if (currentType == DataItemActionType.SORT_HIERARCHICAL_DESCENDING) {
				buildIndex = isOLAP(myDataItem) ? DESC_INDEX : buildIndex;
			}
			// Add the valid action to the correct index of matching 
			// sort name types
			if (buildIndex != -1) {
				sortOptions[buildIndex] = currentType.getPersistentForm();
			}

		}

		// Go through the combination list & build 
		// list of sort options.
		List sortList = new ArrayList(3);
		for (int j = 0; j < sortOptions.length; j++) {
			if (sortOptions[j] != null && !"".equals(sortOptions[j])) {
				sortList.add(sortOptions[j]);
			}
		}
		_setSortList(sortList);

	}

	//
	// Behavior queries.
	//
	public boolean isConstant() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isRelationalConstant(getDataItem());
	}

	// Utility function, see isDateOrTime(DataItem) for details.
	public boolean isDateOrTime() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isDateOrTime(getDataItem());
	}

	/**
	 * Is this Date or Time data item a DATE item?
	 * 
	 * @param myDataItem	Any data item to be tested to see if it is a date item.
	 * @return true if this item is a Date item. 
	 */
	public static boolean isDate(DataItem myDataItem) {
		// Only expression type 4 counts as a date. isDateOrTime covers 4, 5 and 6, while
		// readFormatInfo maps every type from 4 to 8 to DATETIME_FORMAT.
		return myDataItem.getExpressionTypeIgnoringFormattingForced() == 4;
	}

	public boolean isTime() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isTime(getDataItem());
	}

	public boolean isTimestamp() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isTimestamp(getDataItem());
	}

	/**
	 * Computed once and then cached for the life of this wrapper.
	 */
	public boolean isTimeDimension() {
		if (_isTimeDimension == null)
			_isTimeDimension = isTimeDimension(getDataItem()) ? Boolean.TRUE : Boolean.FALSE;
		return _isTimeDimension;
	}

	/**
	 * Only OLAP category items can be time dimensions. An OLAPException is reported as false.
	 */
	public static boolean isTimeDimension(DataItem myDataItem) {
		if (!isCategory(myDataItem))
			return false;
		if (!isOLAP(myDataItem))
			return false;
		BusinessModel bm = myDataItem.getBusinessModel();
		try {
			return IQUeryUtil.isTimeDimension(bm, myDataItem);
		} catch (OLAPException e) {
			return false;
		}

	}

	public boolean isMeasure() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isMeasure(getDataItem());
	}

	public boolean isCharacterBased() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isCharacterBased(getDataItem());
	}

	public boolean isNumeric() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isNumeric(getDataItem());
	}

	public boolean isNumericCategory() {

		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isNumericCategory(getDataItem());
	}

	public boolean isCategory() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isCategory(getDataItem());
	}

	public boolean isHierarchy() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isHierarchy(getDataItem());
	}
	
	
	public boolean isUserDefined() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isUserDefined(getDataItem());
	}

	public boolean isUserDefinedInContainingQuery() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isUserDefinedInContainingQuery(getDataItem());
	}

	/**
	 * OLAP items always count as summarizable; relational items ask DataRetrievalUtil.
	 */
	public boolean isSummarizable() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		boolean isSummarizable = true;
		DataItem myDataItem = getDataItem();
		if (!isOLAP(myDataItem)) {
			isSummarizable = DataRetrievalUtil.isItemToSummarize(myDataItem);
		}
		return isSummarizable;
	}

	public boolean isPercentageItem() {
		return isPercentOfTotal(getDataItem());
	}

	/**
	 * Categories always count as ROLAP aggregated here.
	 */
	public boolean isROLAPAggregated() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		DataItem myDataItem = getDataItem();
		return (isCategory(myDataItem) || isROLAPAggregated(myDataItem));
	}
	public boolean isOrphaned(){
		return isOrphaned(getDataItem());
	}
	
	public boolean isOLAP() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isOLAP(getDataItem());
	}

	/**
	 * Answers for the item's whole query, not this item alone. It is false when the model is not a
	 * BusinessQuery.
	 */
	public boolean hasAggregatedItems() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		boolean hasSummarizableItems = false;
		DataItem myDataItem = getDataItem();
		if (myDataItem.getBusinessModel() instanceof BusinessQuery) {
			hasSummarizableItems = DataRetrievalUtil.hasSummarizeableItems((BusinessQuery) myDataItem.getBusinessModel());
		}

		return hasSummarizableItems;
	}
	/**
	 * convenience method for those who just have access to a DatItemWrapper.
	 * @param dataItemWrapper
	 * @return boolean true if this DataItem is a DataItemReference whose base item is the argument supplied data item wrapper's item
	 */
	public boolean isReferenceTo(DataItemWrapper dataItemWrapper) {
		DataItem dataItem = getDataItem();
		if (!(dataItem instanceof DataItemReference)) {
			return false;
		}
		// Identity check against a direct base only; deeper chains need isIndirectReferenceTo.
		return ((DataItemReference)dataItem).getBaseDataItem() == dataItemWrapper.getDataItem();
		
		
	}

	/**
	 * convenience method for those who just have access to a DatItemWrapper.
	 * @param dataItemWrapper to which is question is asked: is this item referencing the argument supplied DataItemWrapper instance.
	 * @return boolean	true of this is an indirect reference of the specified DataItemWrapper
	 */
	public boolean isIndirectReferenceTo(DataItemWrapper dataItemWrapper) {
		return DataUtils.isIndirectReferenceTo(getDataItem(), dataItemWrapper.getDataItem());
	}

	/**
	 * Re-fires the item's events with this wrapper as source. PropertyChangeSupport drops an event
	 * whose old and new values are equal and non-null.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		_propertySupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
	//
	// Event handling.
	//

	protected void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertySupport.addPropertyChangeListener(listener);
	}

	protected void removePropertyChangeListener(PropertyChangeListener listener) {
		_propertySupport.removePropertyChangeListener(listener);
	}
	
	
	


	//
	//
	//  Static Methods
	//
	//

	static boolean filterUsesAMeasure(FilterItem theFilter) {
		boolean usesMeasure = false;
		List dataItemChildren = theFilter.getDataItems(65535);

		for (int j = 0; j < dataItemChildren.size(); j++) {
			DataItem currentChild = (DataItem) dataItemChildren.get(j);
			if (isMeasure(currentChild)) {
				usesMeasure = true;
				break;
			}
		}
		return usesMeasure;
	}

	/**
	 * Builds a resource key from the lower-cased syntax token. For example, a distinct "SUM" gives
	 * "dataItem.properties.aggregation.sum.distinct.txt". If the lookup returns null, the
	 * aggregation type's own label is used. Returns "" when there is no aggregation type or its
	 * token is null or empty.
	 */
	public static String getAggregationReadableType(DataItem dataItem, Locale locale) {
		
		// get the key name
		String aggrType = ""; //$NON-NLS-1$
		if (dataItem.getAggregationType() == null || dataItem.getAggregationType().getSyntaxToken() == null || "".equals(dataItem.getAggregationType().getSyntaxToken())) { //$NON-NLS-1$
			return aggrType;
		}

		aggrType = dataItem.getAggregationType().getSyntaxToken();

		String s = "dataItem.properties.aggregation." + aggrType.toLowerCase(); //$NON-NLS-1$
		if (dataItem.getAggregationType().isDistinct()) {
			s += ".distinct"; //$NON-NLS-1$
		}

		String resourceKeyName = s + ".txt"; //$NON-NLS-1$

		// look up the localized text
		aggrType = L10N.getL10N(locale).getString(resourceKeyName);

		if (aggrType == null) {
			aggrType = dataItem.getAggregationType().getLabel();
		}

		return aggrType;
	}

	/**
	 * Returns null when the item is not a hierarchy or its levels cannot be read.
	 * getHierarchyLevelNames turns that into an empty list.
	 */
	public static List getHierarchyLevels(DataItem dataItem) {
		List levels = null;

		if (isHierarchy(dataItem)) {
			Hierarchy hierarchy = (Hierarchy) dataItem.getExpression();
			try {
				levels = hierarchy.getLevels(false);
			} catch (MetadataException e) {
			}
		}

		return levels;
	}

	public static List getHierarchyLevelNames(DataItem dataItem) {

		ArrayList hierarchyLevelNames = new ArrayList();
		List hierarchyLevels = getHierarchyLevels(dataItem);

		if (hierarchyLevels != null) {
			Iterator levelIterator = hierarchyLevels.iterator();

			while (levelIterator.hasNext()) {
				try {
					// A level whose name cannot be read is skipped rather than failing the whole
					// list.
					hierarchyLevelNames.add(((Level) levelIterator.next()).getLevelName());
				} catch (MetadataException e) {
				}
			}
		}
		return hierarchyLevelNames;

	}
	
	/**
	 * Throws for user-defined items, and when the end of the reference chain does not come from an
	 * InformationMap.
	 */
	protected static DataItem getReferencedMapDataItem(DataItem ref) {
		if (isUserDefined(ref)) {
			throw new IllegalArgumentException("Supplied DataItem is user defined and therefore has no associated map item.");
		}
		DataItem root = getRootAncestor(ref);
		if (!(root.getBusinessModel() instanceof InformationMap)) {
			throw new IllegalArgumentException("Supplied data item does not reference a data item from an Information Map.");
		}
		return root;
	}

	/**
	 * 
	 * @param myDataItem 	The data item whose root ancestor is desired.
	 * @return  The item at the end of the reference chain.
	 */
	public static DataItem getRootAncestor(DataItem myDataItem) {
		// depthCount bounds the walk at Integer.MAX_VALUE steps. A non-reference is returned as
		// is.
		DataItem rootAncestor = myDataItem;
		int depthCount = 0;
		while (rootAncestor instanceof DataItemReference && depthCount < Integer.MAX_VALUE) {
			rootAncestor = ((DataItemReference) rootAncestor).getBaseDataItem();
			depthCount++;
		}
		return rootAncestor;
	}

	/**
	 * Search upwards (with respect to logical levels) to find the deepest ancestor of "childQueryItem" which
	 * itself has a DataSelection as its BusinessModel. 
	 * 
	 * @param childQueryItem
	 * @return	The deepest such ancestor, or childQueryItem itself if there is none.
	 */
	public static DataItem getRootDataSelectionAncestor(DataItem childQueryItem) {
		
		// The starting item must itself belong to a DataSelection. The walk stops at the first
		// base item outside one, so the result is the deepest item of the unbroken DataSelection
		// run.
		if (!(childQueryItem.getBusinessModel() instanceof DataSelection)) {
			throw new IllegalArgumentException("CODING ERROR: childQueryItem's BusinessModel must be a DataSelection!!! ");
		}
		
		boolean isWalking = true;
		DataItem ancestorToReturn = childQueryItem;

		while (isWalking && ancestorToReturn instanceof DataItemReference) {

			DataItem ancestorItem = ((DataItemReference) ancestorToReturn).getBaseDataItem();
			if (ancestorItem.getBusinessModel() instanceof DataSelection) {
				ancestorToReturn = ancestorItem;
			} else {
				isWalking = false;
			}
		}

		return ancestorToReturn;

	}

	/**
	 * The list starts with ref and ends with the first non-reference item. A reference directly
	 * onto a base item gives a list of size 2.
	 */
	static List getReferenceChain(DataItemReference ref) {
		List chain = new ArrayList();
		// ref is at the top of the chain.
		chain.add(ref);
		DataItem current = ref;
		while (current instanceof DataItemReference) {
			// next one down.
			current = ((DataItemReference) current).getBaseDataItem();
			// add it (maybe the reference that is the target of the argument,
			// maybe not.)
			chain.add(current);
		}
		return chain;
	}

	//
	//
	//  Static Querying Methods
	//
	//

	public static final String getType(DataItem item, Locale locale) {
		String type = null;

		// Anything that is not a measure is labelled a category, including unresolved items.
		if (isMeasure(item)) {
			type = "dataItem.properties.measure.txt";
		} else {
			type = "dataItem.properties.category.txt";
		}

		return L10N.getL10N(locale).getString(type);
	}

	/**
	 * False when the format is empty or not a recognised format name.
	 */
	public static boolean hasNumericFormat(DataItem dataItem) {
		boolean hasNumericFormat = false;

		//
		// First, check attributes to see if this is 
		// a predefined format...
		//
		SASFormatAttributes attrs = null;
		String f = dataItem.getFormat();

		if (CommonUtils.isNotEmpty(f)) {
			try {
				attrs = SASFormatDescriptionUtil.getFormatAttributes(f);
			} catch (SASFormatException fe) {
			}
		}
		if (attrs != null && NUMERIC_FORMAT.equals(attrs.getType().toString())) {
			hasNumericFormat = true;
		}

		return hasNumericFormat;

	}

	/**
	 * Check if a dataItem is a relational constant or not.
	 * A non-OLAP item is treated as a constant when it references no qualified
	 * columns and its expression is not itself a Column.
	 *  
	 * @param dataItem
	 * @return isRelationalConstant(true) or isRelationalNotConstant(false)
	 */

	public static boolean isRelationalConstant(DataItem dataItem) {
		// OLAP items are never constants. A relational item is constant when it references no
		// QualifiedColumn and its expression is not a Column.
		boolean isConst = false;

		if (!isOLAP(dataItem)) {
			int size = dataItem.getResources(QualifiedColumn.class, 65535).size();
			isConst = (size == 0) && !(dataItem.getExpression() instanceof Column);
		}
		return isConst;
	}

	/**
	 * Category dimensions and levels are rejected before usability is even checked.
	 */
	public static boolean isExposable(DataItem dataItem) {
		boolean isExposble = false;
		if (dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY) {
			ExpressionInterface ei = dataItem.getExpression();
			if (ei instanceof Dimension) {
				return false; // no dimensions
			}
			if (ei instanceof Level) {
				return false; // no levels
			}
		}
		isExposble = dataItem.isUsableInQuery() && !dataItem.isUnresolved();
		return isExposble;
	}

	public boolean isDate() {
		return isDate(getDataItem());
	}

	/**
	 * Utility function to test if the sub-types are time OR date.
	 * 
	 * @param myDataItem 	we are calling on
	 * @return true if the data item is a date or time item, uses our new forcing functionality to determine
	 *         i.e. if an age grouping is formatted as a date, we see it as a date. 
	 */
	public static boolean isDateOrTime(DataItem myDataItem) {
		return isDate(myDataItem) || isTime(myDataItem) || isTimestamp(myDataItem);
	}

	/**
	 * Unresolved items never allow detail usage.
	 */
	public static boolean isDetailUsageAllowed(DataItem myDataItem) {
		if (isUnresolved(myDataItem)) {
			return false;
		}
		return myDataItem.isActionSupported(DataItemActionType.USAGE_DETAIL);
	}

	/**
	 * Relational items are always filterable.
	 */
	public static boolean isFilteringAllowed(DataItem myDataItem) {
		boolean isFilterableDataItem = true;
		if (isOLAP(myDataItem)) {
			// The DataItem is only filterable if it supports both
			// member filtering and database filtering.
			isFilterableDataItem = (myDataItem.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER) && myDataItem
					.isActionSupported(DataItemActionType.STEP_DATABASED_FILTER));
		}

		return isFilterableDataItem;
	}

	public static boolean isHierarchy(DataItem myDataItem) {
		boolean hier = isOLAP(myDataItem)
				&& (myDataItem.getUsage() == DataItemActionType.USAGE_CATEGORY) && myDataItem.getExpression() instanceof Hierarchy;
		
		return hier;
	}

	/**
	 * Usage is decided on the item at the end of any run of detail-usage references. A detail item
	 * over a Column becomes aggregate or category according to DataUtils.isMeasure on that column.
	 * A detail date or time item with a ResourceAwareStringExpression becomes category. Any other
	 * detail item stays detail and so matches neither measure nor category.
	 */
	private static final boolean isItemOfType(DataItem item, DataItemActionType type) {

		// Unresolved reference dataItems must not have their usage
		// dispatched to the base dataItem, since the types may differ.
		if (isUnresolved(item)) {
			return false;
		}

		DataItemActionType usage = item.getUsage();

		// Follow detail-usage references down to their base item.
		while (usage == DataItemActionType.USAGE_DETAIL && item instanceof DataItemReference) {
			item = ((DataItemReference) item).getBaseDataItem();
			usage = item.getUsage();
		}

		if (usage == DataItemActionType.USAGE_DETAIL) {
			if (item.getExpression() instanceof Column) {
				if (DataUtils.isMeasure((Column) item.getExpression())) {
					usage = DataItemActionType.USAGE_AGGREGATE;
				} else {
					usage = DataItemActionType.USAGE_CATEGORY;
				}
			} else if (DataItemBean.isDateOrTime(item) && item.getExpression() instanceof ResourceAwareStringExpression) {
				usage = DataItemActionType.USAGE_CATEGORY;
			}
		}
		if (usage == null) {
			return false;
		}

		// Compared by persistent form rather than by identity, so two DataItemActionType instances
		// with the same form count as equal.
		return CommonUtils.equalsConsiderNull(usage.getPersistentForm(), type.getPersistentForm());
	}

	/**
	 * Any reason at all makes the label invalid. _validateLabel reports only the first reason's
	 * text.
	 */
	public static final boolean isLabelValid(DataItem dataItem, String label) {
		try {
			_validateLabel(dataItem, label);
		} catch (DataSelectionException e) {
			return false;
		}

		return true;
	}

	private static void _validateLabel(DataItem dataItem, String label) throws DataSelectionException {
		try {
			List failedReasons = dataItem.getReasonsLabelNotValid(label);
			if (!CommonUtils.isEmpty(failedReasons)) {
				Reason reason = (Reason) failedReasons.get(0);
				throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, null, reason.getReasonString());
			}
		} catch (MetadataException e) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, e);
		}
	}

	/**
	 * An OlapItem is asked for its owning dimension. Any other expression is looked up through the
	 * business model. A MetadataException gives false.
	 */
	public static boolean isOlapTime(DataItem myDataItem) {
		if (!isOLAP(myDataItem))
			return false;
		ExpressionInterface ei = myDataItem.getExpression();
		try {

			// Dimension type 0 denotes a time dimension.
			if (ei instanceof OlapItem) {
				return 0 == ((OlapItem) ei).getOwningDimension().getDimensionType();

			} else {
				return 0 == BusinessQueryOLAPUtil.getDimensionType(myDataItem.getBusinessModel(), ei);

			}
		} catch (MetadataException e) {
			return false;
		}

	}
	/**
	 * Only a Hierarchy expression can qualify; levels and members give false.
	 */
	public static boolean isOlapTimeHeirarchy(DataItem myDataItem) {
		if (!isOLAP(myDataItem))
			return false;
		ExpressionInterface ei = myDataItem.getExpression();
		try {

			if (ei instanceof Hierarchy) {
				return 0 == ((Hierarchy) ei)
						.getOwningDimension().getDimensionType();
			} else {
				return false;
			}
		} catch (MetadataException e) {
			return false;
		}

	}


	/**
	 * Determines if this data item is a measure type. The type is dispatched to
	 * its source if it is a {@link DataItemReference}. If the specified data
	 * item is unresolveable, there is no dispatch.
	 */
	public static final boolean isMeasure(DataItem myDataItem) {
		return isItemOfType(myDataItem, DataItemActionType.USAGE_AGGREGATE);
	}

	/**
	 * Returns true if is a DateTime measure and IS in a relative time query.
	 */
	public boolean isRelativeTimeItem() {
		// Throws IllegalStateException through isMeasure when the item is unresolved.
		return isMeasure() && ParserWrapper.measureIsRelativeTime(getDataItem());
	}

	public static boolean isCategory(DataItem myDataItem) {
		return isItemOfType(myDataItem, DataItemActionType.USAGE_CATEGORY);
	}

	public static boolean isNumeric(DataItem myDataItem) {
		return (myDataItem.getExpressionTypeIgnoringFormattingForced() == 2);
	}

	public static boolean isNumericCategory(DataItem myDataItem) {
		return (isCategory(myDataItem) && isNumeric(myDataItem));
	}

	public static boolean isCharacterBased(DataItem myDataItem) {
		return myDataItem.getExpressionTypeIgnoringFormattingForced() == 3;
	}

	/**
	 * An item without a structure of its own takes the structure of its business model.
	 */
	public static boolean isOLAP(DataItem myDataItem) {
		StructureOfDataItem structure = myDataItem.getStructure();
		if (structure == null) {
			return myDataItem.getBusinessModel().getStructure().isOLAP();
		} else {
			return structure.isOLAP();
		}

	}
	
	/**
	 * Determine if the specified DataItem is an aggregate
	 * ROLAP measure or not.
	 */
	public static boolean isROLAPAggregated (DataItem dataItem) {
		// Constants are never ROLAP aggregated, even when they are a percent of total.
		boolean is = false;
		if (!isRelationalConstant(dataItem)) {
			is = isPercentOfTotal(dataItem) ||
			     DataRetrievalUtil.hasValidROLAPAggregation (dataItem);
		}
		return is;
	}
	
	/**
	 * Tokens are compared lower-cased, so "Max" and "MAX" both count. A null item or a missing
	 * token gives false.
	 */
	public static boolean isAggregated (DataItem dataItem) {
		boolean is = false;
		if (dataItem != null && dataItem.getAggregationType() != null && dataItem.getAggregationType().getSyntaxToken() != null) {
			String aggrType = dataItem.getAggregationType().getSyntaxToken().toLowerCase(); //$NON-NLS-1$
			is = "freq".equals(aggrType) || "mean".equals(aggrType);  //$NON-NLS-1$    //$NON-NLS-2$
			if (!is) {
    			for (int i=0; i<_aggregationTypes.length; i++) {
    				if (_aggregationTypes[i].equals(aggrType)) {
    					is = true;
    					break;
    				}
    			}
			}
		}

		return is;

	}

	/**
	 * Ranking needs both the STEP_RANK action and a numeric expression type.
	 */
	public static boolean isRankingAllowed(DataItem myDataItem) {
		boolean isRankAllowed = false;
		if (myDataItem.isActionSupported(DataItemActionType.STEP_RANK)) {
			isRankAllowed = isNumeric(myDataItem);
		}
		return isRankAllowed;
	}

	public static boolean isTime(DataItem myDataItem) {
		return myDataItem.getExpressionTypeIgnoringFormattingForced() == 5;
	}

	public static boolean isTimestamp(DataItem myDataItem) {
		return (myDataItem.getExpressionTypeIgnoringFormattingForced() == 6);
	}

	/**
	 * Every item along the reference chain must belong to the same business model as the starting
	 * item. For example, a query reference to another item of that query whose base lives in an
	 * information map gives false.
	 */
	public static boolean isUserDefinedInContainingQuery(DataItem myDataItem) {

		if (!isUserDefined(myDataItem)) {
			// If not user defined, we do not need to check further.
			return false;
		}

		// This is user defined, is it in the containing query? Check
		// it's reference chain (if any) for "containing query dependency"

		BusinessModel containingQuery = myDataItem.getBusinessModel();
		DataItem current = myDataItem;

		while (current instanceof DataItemReference) {

			// Wander up the reference chain until we a) reach
			// the DataItem's "real user defined source" or b)
			// find a dependency on another business model (i.e.,
			// if it uses something from the containing relation,
			// it's not user defined for it).
			current = ((DataItemReference) current).getBaseDataItem();
			if (current.getBusinessModel() != containingQuery) {
				return false;
			}
		}

		// If we got here without finding a reference to another business
		// model, we don't depend on anything outside the containing query.
		return true;

	}

	/**
	 * A reference is judged by the item at the end of its chain. A plain item is user defined only
	 * if it sits in a BusinessQuery, is a measure, and its expression is a
	 * ResourceAwareStringExpression or a TimeExpressionMeasure.
	 */
	public static boolean isUserDefined(DataItem myDataItem) {
		
		if (myDataItem instanceof DataItemReference) {
			return _isRefToUserDefined((DataItemReference) myDataItem);
		} else {
			return (myDataItem.getBusinessModel() instanceof BusinessQuery) &&
			DataItemWrapper.isMeasure (myDataItem) && 
		  ((myDataItem.getExpression() instanceof ResourceAwareStringExpression) || (myDataItem.getExpression() instanceof TimeExpressionMeasure)); 
		}
	}

	private static boolean _isRefToUserDefined(DataItemReference dataItemRef) {
		DataItem refdItem = dataItemRef;
		while (refdItem instanceof DataItemReference) {
			refdItem = ((DataItemReference) refdItem).getBaseDataItem();
		}

		return DataItemWrapper.isUserDefined(refdItem);
	}

	/**
	 * Unresolved items are never percent of total, whatever their expression.
	 */
	public static boolean isPercentOfTotal(DataItem myDataItem) {
		if (isUnresolved(myDataItem)) {
			return false;
		}

		return myDataItem.getExpression() instanceof FractionOfTotalExpression;
	}

	public static boolean isUnresolved(DataItem myDataItem) {
		return PersistenceUtilities.isUnresolved(myDataItem, true);
	}

	/**
	 * An item counts as orphaned when it, or any item it references, is no longer contained in a
	 * business model. A null resource list counts as no references.
	 */
	public static boolean isOrphaned(DataItem myDataItem) {
		if (!myDataItem.isContainedInBusinessModel()) {
			return true; // DataItem is to be deleted, therefore it is detached.
		}
		List referencedItems = myDataItem.getResources(DataItem.class, 65535);
		if (referencedItems != null) {
			for (Iterator rt = referencedItems.iterator(); rt.hasNext();) {
				DataItem element = (DataItem) rt.next();
				if (!element.isContainedInBusinessModel()) {
					return true;
				}// dataItem may be deleted...
			}
		}
		return false;// nothing it references is deleted or orphaned.
	}

	/**
	 * Locates Heirarchigal Navigation steps on this item and removes them.
	 * optionally can be applied recursively to any items contining reference to it.
	 * on a remote relation.
	 * @param item
	 * @param isDPE	If true, any DataItemReferences that are defined within look-through data selections
	 * of this item's business model also have their navigation removed.
	 * @throws DataSelectionException any error from the reset of heirarchy navigation.
	 */
	public static void removeHeirarchyNavigation(DataItem item, boolean isDPE) throws DataSelectionException {
		if (!isHierarchy(item)) {
			//nothing to do.
			return;
		}
		removeNavigationSteps(item);
		if (!isDPE) {
			return;
		}
		List references = item.getBusinessModel().getChildren();		
		if (references == null) {
			return;
		}
		//finds any additional direct suspects.
		for (Iterator lt = references.iterator(); lt.hasNext();) {
			Object rel = lt.next();
			if (!(rel instanceof LookThroughDataSelection)) {
				continue;
			}
			List refs = DataUtils.findReferencesTo(item,(LookThroughDataSelection)rel);
			for (Iterator rt = refs.iterator(); rt.hasNext();) {
				DataItem refItem = (DataItem) rt.next();
				removeHeirarchyNavigation(refItem, true);
			}
		}
	}
	
	
	/**
	 *  Delete navigation steps from the item.
	 * 
	 * @param item
	 * @throws DataSelectionException 
	 */
	public static void removeNavigationSteps(DataItem item) throws DataSelectionException {
		// The list from getSteps is edited and then written back through setSteps. The write is
		// skipped when no navigation filter was removed. Failures are rethrown as code 25 with an
		// empty message.
		List steps = item.getSteps();
		if (steps.isEmpty()) {
			return;
		}
		int origStepsSize = steps.size();	
		//delete from the end so removal does not shift the remaining indexes.
		for (int ix = origStepsSize-1; ix >=0 ; ix--) {
			Object obj = steps.get(ix);
			if (obj instanceof DataItemNavigationFilter) {
				steps.remove(ix);
			}
		}
		if (steps.size() == origStepsSize) {
			//none were removed nothing to do.
			return;
		}
		try {
			item.setSteps(steps);	
		} catch (MetadataException e) {
			throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, e, "");
		}
	}

	public boolean isRankingAllowed() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isRankingAllowed(getDataItem());
	}

	public boolean isFilteringAllowed() {
		if (!isResolved()) {
			throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
		}
		return isFilteringAllowed(getDataItem());
	}

	/**
	 * Check if the DataItem is HTML Web Link Enabled or not.
	 */
	public boolean isHTMLWebLinkEnabled() {
		return isHTMLWebLinkEnabled(getDataItem());
	}

	/**
	 * Check if the DataItem is HTML Web Link Enabled or not.
	 * 
	 * @param myDataItem
	 */
	public static boolean isHTMLWebLinkEnabled(DataItem myDataItem) {
		return (myDataItem.getExtendedType() == DataItemExtendedType.HTML);

	}

	/**
	 * An unresolved wrapper prints "Label=null", since its label is read only when an item is
	 * present.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		DataItem myDataItem = getDataItem();
		String label = null;
		String id = getInterModelId();
		if (myDataItem != null) {
			label = getLabel();
		}
		buf.append("Label=").append(label).append(", Id=").append(id);

		return buf.toString();
	}
}

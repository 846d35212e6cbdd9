package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.util.ListFactory;

import java.sql.Time;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;

/**
 * Static helpers for building, inspecting, comparing and pruning filter and rank conditions on
 * business queries, data items and their drill steps.
 */
public class FilterRankUtil {
	
	private static final String _CANNOT_OBTAIN_EXPRESSION = "Unexpected exception occurred obtaining raw value from ExpressionInterface."; 
	
	private static final String EMPTY_STRING = "";
	
	private static final Class[] _DATA_ITEM_CLASS_ARRAY = {DataItem.class};
	private static final Class[] _DATA_ITEM_BASED_FILTER_STEP_CLASSES_ARRAY = { DataItemDataBasedFilter.class, DataItemRankFilter.class };

	public static final int RELATION_TYPE_AND = 1;
	
	public static final int RELATION_TYPE_OR = 2;
	
	public static final int RELATION_TYPE_AND_OR = 3;

	private static final String _FILTER_METADATA_PREFIX = "FILTER_METADATA_"; //$NON-NLS-1$

	public static final String FILTER_METADATA_VALUE_SPEC_METHOD = _FILTER_METADATA_PREFIX + "VALUE_SPEC_METHOD"; //$NON-NLS-1$
	
	public static final String FILTER_METADATA_VALUE_SPEC_METHOD_PICK_LIST = "PICK_LIST"; //$NON-NLS-1$

	public static final String FILTER_METADATA_VALUE_SPEC_METHOD_USER_ENTERED = "USER_ENTERED"; //$NON-NLS-1$

	private static FunctionNameID[] _UPCASE_FUNC_AS_ARRAY = { FunctionNameID.UPCASE };

	/**
	 * Chosen once at class load from a system property. The value indexes __STRIP_STRATEGY_MAPPING
	 * directly, so the three strategy constants must stay 0..2 and match that array's size of 3.
	 */
	private static final int __STRIP_BASED_CONDITIONS_STRATEGY;
	private static final int __STRIP_STRATEGY_NONE = 0;
	private static final int __STRIP_STRATEGY_TRIM_LEFT = 1;
	private static final int __STRIP_STRATEGY_STRIP = 2;
	private static final FunctionNameID[][] __STRIP_STRATEGY_MAPPING = new FunctionNameID[3][];
	static {
		__STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_NONE] = new FunctionNameID[] {};
		// Functions are applied in array order with the first innermost, so this yields
		// TRIM(LEFT(expr)).
		__STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_TRIM_LEFT] = new FunctionNameID[] {
				FunctionNameID.LEFT, FunctionNameID.TRIM };
		__STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_STRIP] = new FunctionNameID[] { FunctionNameID.STRIP };

		// The default when the property is absent is STRIP (2).
		int strategy = PropertyHelper.getPropertyAsInt(
				"webreportstudio.strip.based.filtering.strategy",  //$NON-NLS-1$
				__STRIP_STRATEGY_STRIP);
		boolean valid = ((__STRIP_STRATEGY_NONE == strategy)
				|| (__STRIP_STRATEGY_TRIM_LEFT == strategy) || (__STRIP_STRATEGY_STRIP == strategy));
		if (!valid) {
			final Log log = _getClassLog();
			log.log(Log.WARN, L10N.getThreadL10N().processFormat(
					"wrs.model.iq.data2.filterrank.invalid.strip.strategy.fmt", //$NON-NLS-1$
					log.toString(strategy)));
			// An out-of-range value falls back to TRIM_LEFT (1), not to the STRIP default used
			// when the property is absent. For example, 7 is logged and becomes 1.
			strategy = __STRIP_STRATEGY_TRIM_LEFT;
		}

		__STRIP_BASED_CONDITIONS_STRATEGY = strategy;
	}
	
	/**
	 * 0xffff with the two lowest bits cleared, that is 0xfffc or 65532.
	 */
	private static final int _DIRECT_PROMPT_REFERENCE_SEARCH_FLAG = 0xffff & ~2 & ~1;

	/**
	 * Shared by every formatter in this class and by getTimeZone.
	 */
	final static TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$

	/**
	 * 0xffff with bit 1 cleared, that is 0xfffd or 65533, the same value as
	 * _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS.
	 */
	private static final int isMeasureBasedSearchFlags = 0xffff & ~2;

	private static final int _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS = 65533;

	
	   public static final Class[] IQ_PROMPT_CLASS_ARRAY = new Class[] { Prompt.class };
	
	   public static final Class[] IQ_CONSTANT_EXPRESSION_TYPES = new Class[]{ AbstractTimeValueExpression.class, ConstantExpressionInterface.class, StringExpression.class };

	   public static final Class[] IQ_FUNCTION_CALL_CLASS_ARRAY = new Class[] { FunctionCall.class };

	   /**
	    * findDependencyByType returns the first hit. Apart from the referencer itself, hits come
	    * grouped in this type order, so a DataItem is preferred over a Prompt, and a Prompt over a
	    * constant.
	    */
	   public static final Class []IQ_CORE_FILTER_VALUE_COMPONENT_TYPES = new Class[] {
			   DataItem.class,
		       Prompt.class,
		       AbstractTimeValueExpression.class,
		       AbstractRelativeTimeValueExpression.class,
		       ConstantExpressionInterface.class,
		       StringExpression.class,
	    };

	public static final int TOTAL_TYPE_GRAND = 0;
	public static final int TOTAL_TYPE_SUBTOTAL = 1;

	private static Log _getClassLog() {
		return SessionScopeManager.getLogWOSession(FilterRankUtil.class);
	}

	/**
	 * Creates {@link CompoundFilter} object over <code>filterItems</code> list.
	 * 
	 * @param filterItems
	 *            list of filter items to combine
	 * @param businessModel
	 *            business query
	 * @param conditionalRelationType
	 *            one of <code>ConditionalRelationType</code> constants such as
	 *            <code>ConditionalRelationType.TYPE_AND</code>
	 * @return newly created compound filter or <code>null</code> if <code>filterItems</code> is
	 *         <code>null</code> or empty (i.e. size < 1)
	 * @throws {@link MetadataException} in case of MetaData API call error
	 */
	public static CompoundFilter createCompoundFilter(List filterItems, BusinessQuery businessModel, ConditionalRelationType conditionalRelationType)
			throws MetadataException
	{
		int n = (filterItems == null) ? 0 : filterItems.size();
		if (n < 1) // no filters to find result?
			return null;

		// This builds a right-leaning chain in which each node carries the same relation type. For
		// example, [A, B, C] becomes root(A, child(B, C)).
		CompoundFilter rootFilter = businessModel.getBusinessModel().newCompoundFilter();

		CompoundFilter parent = rootFilter; // compound filter

		Iterator it = filterItems.iterator();
		FilterItem filterItem = (FilterItem) it.next();
		parent.setLeftFilter(filterItem);
		parent.setRelationType(conditionalRelationType);

		int processedCount = 1;
		// A lone filter is placed on both the left and the right of the root, so the result is
		// still a complete two-sided compound.
		if (it.hasNext())
			while (it.hasNext()) {
				filterItem = (FilterItem) it.next();
				// The last item fills the right side of the deepest node instead of getting a node
				// of its own, so n filters need n-1 compound nodes.
				if (it.hasNext()) {
					CompoundFilter child = businessModel.getBusinessModel().newCompoundFilter();
					child.setLeftFilter(filterItem);
					child.setRelationType(conditionalRelationType);
					parent.setRightFilter(child);
					parent = child;
					processedCount++;
				} else
					parent.setRightFilter(filterItem); // last filter
			}
		else
			// only one filter in filtersToApply
			parent.setRightFilter(filterItem);

		return rootFilter;
	}//

	/**
	 * Extract from compound filter hierarchy, all <i>possible</i> leaf nodes i.e. simple
	 * filters that are not compound filters. Note this may identify additional filters that do
	 * not contain the same expressions as the extracted filters if any of the filters in the hierarchy
	 * are reused more than once, in which case the reused compound filter elements are only extracted
	 * once, the first time they are encountered during recursive decomposition of the compound filter.
	 * 
	 * @param compoundFilter compound filter
	 * @return list of simple filters (i.e. {@link com.ralnoro.iquery.metadata.business.FilterItem}) or empty list
	 */
	public static List toSimpleFilters(CompoundFilter compoundFilter)
	{
		return flatten(compoundFilter, null /* no special flattening policy */);
	}//

	/**
	 * Extract from compound filter hierarchy, all <i>possible</i> leaf nodes i.e. simple
	 * filters that are not flattenable compound filters. Note this may identify additional filters that do
	 * not contain the same expressions as the extracted filters if any of the filters in the hierarchy
	 * are reused more than once, in which case the reused compound filter elements are only extracted
	 * once, the first time they are encountered during recursive decomposition of the compound filter.
	 * 
	 * @param compoundFilter compound filter
	 * @param flatteningPolicy flattening policy
	 * @return list of simple filters (i.e. {@link com.ralnoro.iquery.metadata.business.FilterItem}) or empty list
	 */
	public static List flatten(CompoundFilter compoundFilter, CompoundFilterFlatteningPolicy flatteningPolicy)
	{
        // This is only the initial capacity. More filters are accepted.
        List aList = new ArrayList(TYPICAL_MAX_NUM_SIMPLE_FILTERS);
        _flatten(compoundFilter, aList, new HashMap(), flatteningPolicy);
        return aList;
	}//

	private static void _flatten(CompoundFilter compoundFilter,
	                             List accumulatorList,
	                             Map alreadyProcessedFilters,
	                             CompoundFilterFlatteningPolicy flatteningPolicy)
	{
        // The compound is marked before its children are visited. A sub-filter reached again
        // through another parent is then skipped, so each shared filter is listed once, at its
        // first position.
        alreadyProcessedFilters.put(compoundFilter, compoundFilter);

        boolean flatten;

        FilterItem filterItem;

        flatten = (null == flatteningPolicy)
                  || flatteningPolicy.flatten(compoundFilter);

        if (flatten)
        {
            filterItem = compoundFilter.getLeftFilter();
            _flatten(filterItem, accumulatorList, alreadyProcessedFilters, flatteningPolicy);

            filterItem = compoundFilter.getRightFilter();
            _flatten(filterItem, accumulatorList, alreadyProcessedFilters, flatteningPolicy);
        }
        else
            accumulatorList.add(compoundFilter);
	}//

	private static void _flatten(FilterItem filterItem,
	                             List accumulatorList,
	                             Map alreadyProcessedFilters,
	                             CompoundFilterFlatteningPolicy flatteningPolicy
	                            )
	{
        if (null == filterItem)
            return;

        // The map is used as a set, so a leaf shared by several compounds is added only the first
        // time it is met.
        if (alreadyProcessedFilters.containsKey(filterItem))
            return;

	        CompoundFilter compoundFilter;

	        boolean flatten = false;

	        if (filterItem instanceof CompoundFilter)
	        {
	            compoundFilter = (CompoundFilter)filterItem;
	            flatten = (null == flatteningPolicy)
	                      || flatteningPolicy.flatten(compoundFilter);

	            if (flatten)
	                _flatten((CompoundFilter)filterItem, accumulatorList, alreadyProcessedFilters, flatteningPolicy);
	        }

        // A compound that the policy refuses to flatten is added whole, as a single entry.
        if (!flatten)
        {
            alreadyProcessedFilters.put(filterItem, filterItem);
            accumulatorList.add(filterItem);
        }

	}//

	private static final int	TYPICAL_MAX_NUM_SIMPLE_FILTERS = 10;
	
	/**
	 * A flattening policy that leaves compounds owned by an InformationMap unflattened.
	 */
	public static class NoInformationMapFlattening implements CompoundFilterFlatteningPolicy
	{
	    public static final CompoundFilterFlatteningPolicy INSTANCE = new NoInformationMapFlattening();
	   
        public boolean flatten(CompoundFilter filter)
        {
            // Compounds owned by an InformationMap stay intact, so they appear in the flattened
            // list as one entry each.
            return !(filter.getBusinessModel() instanceof InformationMap);
        }//
	}//
	
	/**
	 * Decides, per compound filter, whether flatten descends into it or keeps it as one entry.
	 */
	public interface CompoundFilterFlatteningPolicy
	{
	    boolean flatten(CompoundFilter filter);
	}//

	/**
	 * Returns the first item whose unique name matches. Items whose name cannot be read are
	 * skipped. ouUniqueName must not be null.
	 */
	public static DataItem getItemByUniqueName(BusinessModel businessModel, String ouUniqueName)
	{
        final List itemCol = businessModel.getObjects(false /* exclude folders */, DataItem.class);
        if (null == itemCol)
            return null;

    	String uniqueName;

    	DataItem result = null;

    	// This locks the list returned by the model while it is iterated.
    	synchronized (itemCol)
    	{
    		for (Iterator it = itemCol.iterator(); it.hasNext();)
    		{
    			DataItem item = (DataItem) it.next();

    			try
    			{
    				uniqueName = getUniqueName(item);

    				if (ouUniqueName.equals(uniqueName))
    					result = item;
    			}
    			catch (FilterRankException ignore)
    			{
    				/* skip data item */
    			}

    			if (result != null)
    				break;
    		}
    	}

        return result;
	}//

	public static String getUniqueName(DataItem dataItem) throws FilterRankException
	{
		String uniqueName = null;

		ExpressionInterface expression = dataItem.getExpression();
		try
		{
			// The data item's expression must be an OlapItem. Only MetadataException is translated
			// to FilterRankException.
			OlapItem olapItem = (OlapItem) expression;
			uniqueName = olapItem.getUniqueName();
		}
		catch (MetadataException e)
		{
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}

		return uniqueName;
	}//

	public static /*measure-map*/DataItem getMeasureItem(final BusinessModel model,
	                                                     final String dataItemID
	                                                    )
	        throws FilterRankException
	{
	    DataItem result = null;

	    MetadataException me = null;
	    try
	    {
	        final BusinessItem businessItem = model.getBusinessItemByID(dataItemID);

	        if (businessItem instanceof DataItem
	            && DataItemBean.isMeasure((DataItem)businessItem)
	           )
	            result = (DataItem)businessItem;
	    }
	    catch (MetadataException e)
	    {
	        me = e;
	    }
	    
	    // The method never returns null. A missing item, or one that is not a measure, throws,
	    // keeping the metadata cause when there was one.
	    if (null == result)
	    {
	        final StringBuffer sb;
	        
	        sb = new StringBuffer(200);
	        sb.append("No measure data item found in business model with id ")
	        .append(dataItemID)
	        .append('.');
	        
	        if (null != me)
	            throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO, me, sb.toString());
	        else
	            throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO, sb.toString());
	    }

	    return result;
	}//

	public static boolean canCreateMemberFilter(BusinessQuery businessObj, String oneDataItemID)
	{
	    return testDataItemForActionType(businessObj, oneDataItemID, DataItemActionType.STEP_MEMBER_FILTER);
	}

	public static boolean canCreateMemberPropertyFilter(BusinessQuery businessObj, String oneDataItemID) {
		return testDataItemForActionType(businessObj, oneDataItemID, DataItemActionType.STEP_MEMBER_PROPERTY_FILTER);
	}

	public static boolean canCreateDataBasedFilter(BusinessQuery businessObj, String oneDataItemID) {
		return testDataItemForActionType(businessObj, oneDataItemID, DataItemActionType.STEP_DATABASED_FILTER);
	}

	public static boolean canCreateRank(BusinessQuery businessObj, String oneDataItemID) {
		return testDataItemForActionType(businessObj, oneDataItemID, DataItemActionType.STEP_RANK);
	}

	/**
	 * Tests whether the data item with the given id supports the given action type.
	 * 
	 * @param businessObj business query
	 * @param oneDataItemID data item id
	 * @param dataItemActionType action type to test
	 * @return <code>true</code> if the data item exists and supports the action type
	 */
	static boolean testDataItemForActionType(BusinessQuery businessObj, String oneDataItemID, DataItemActionType dataItemActionType) {
		boolean result = false;

		try {
			// BusinessQuery is cast to BusinessModel here. A metadata error counts as unsupported
			// and gives false.
			BusinessItem businessItem = ((BusinessModel) businessObj).getBusinessItemByID(oneDataItemID);
			if (businessItem == null)
				return result;

			if (!(businessItem instanceof DataItem))
				return result;

			result = ((DataItem) businessItem).isActionSupported(dataItemActionType);
		} catch (MetadataException e) {

		}
		return result;
	}

	/**
	 * 
	 * <p>
	 * Creates IQ Date Expression object from a raw value representing either Date, Time or Timestamp object.
	 * </p>
	 * 
	 * <p>
	 * In case of Time or Timestamp creates sql.Time / sql.Timestamp object.
	 * Under all other circumstances creates sql.Date object.
	 * </p>
	 * 
	 * <p>
	 * Uses {@link DataItem} reference to determine whether it is Date, Time or Timestamp.
	 * </p>
	 * 
	 * 
	 * @param rawValue
	 *            Date/Time value represented as string in long format
	 * @param dataItem
	 *            {@link DataItem} reference to determine type
	 * @return date as expression
	 */
	public static ExpressionInterface toDateExpression(String rawValue, DataItem dataItem) {
		// rawValue must be a decimal count of epoch milliseconds, as produced by toLongAsString.
		// Text that is not numeric, or null, throws NumberFormatException.
		java.util.Date valueDate = null;

		// Time is tested before timestamp, and anything that is neither becomes a java.sql.Date.
		if (DataItemBean.isTime(dataItem))
			valueDate = new Time(Long.valueOf(rawValue).longValue());
		else if (DataItemBean.isTimestamp(dataItem))
			valueDate = new java.sql.Timestamp(Long.valueOf(rawValue).longValue());
		else
			valueDate = new java.sql.Date(Long.valueOf(rawValue).longValue());

		ExpressionInterface dateExpr = FilterExpressionFactory.newConstantDateExpression(valueDate);
		return dateExpr;
	}

	public static String toLongAsString(AbstractTimeValueExpression tveRef) {
		String lsRefValue;
		// This is the inverse of toDateExpression. For example, 1970-01-02T00:00Z gives
		// "86400000".
		lsRefValue = Long.toString(tveRef.getValue().getTime());
		return lsRefValue;
	}

	/**
	 * True when every bit of m1 is also set in m2. For example, (0x5, 0x7) is true and (0x5, 0x4)
	 * is false. An m1 of 0 is always true.
	 */
	static boolean isFlagSet(int m1, int m2) {
		return (m1 & m2) == m1;
	}

	public static boolean isMapFilter(FilterItem filterItem)
	{
	    return filterItem.getBusinessModel() instanceof InformationMap;
	}//
	
	public static boolean hasRowCondition(BusinessQuery businessObj) {
		List list = businessObj.getSteps(Role.ROW);
		return !list.isEmpty();
	}

	public static boolean hasColumnCondition(BusinessQuery businessObj) {
		List list = businessObj.getSteps(Role.COLUMN);
		return !list.isEmpty();
	}

	/* prompt-based filter handling */
	public static boolean isPrompted(FilterItem filterObj)
	{
		List list = getNativeIQPrompts(filterObj);
		return !list.isEmpty();
	}
	
	public static boolean isPrompted(ExpressionInterface expr)
	{
	    if (expr instanceof Prompt)
	        return true;
	    
        final List /*Prompt*/ promptInterfacesListCol;
        // An expression that is itself a Prompt counts without searching. Otherwise the search
        // uses every flag bit, which is wider than the flag 1 used by getNativeIQPrompts.
        promptInterfacesListCol = expr.getResources(Prompt.class, 65535);

        return !CommonUtils.isEmpty(promptInterfacesListCol);
	}//

	public static List getNativeIQPrompts(FilterItem filterObj)
	{
		int searchFlags = 1;

		List promptList = filterObj.getPrompts(searchFlags);
		if (promptList == null)
			promptList = new ArrayList(0);
		return promptList;
	}

	public static List getNativeIQPrompts(ExpressionInterface expr)
	{
		int searchFlags = 1;

		List promptList = expr.getResources(Prompt.class, searchFlags);
		if (promptList == null)
			promptList = new ArrayList(0);

		return promptList;
	}

	/**
	 * Obtains the native IQ prompts directly referenced by a filter item.
	 * 
	 * @param filterObj
	 *            {@link FilterItem} object
	 * 
	 * @return list of prompts directly referenced by <code>filterObj</code>
	 */
	public static List getDirectlyReferencedNativeIQPrompts(FilterItem filterObj) {
		List promptList = filterObj.getPrompts(_DIRECT_PROMPT_REFERENCE_SEARCH_FLAG);
		if (promptList == null)
			promptList = new ArrayList(0);
		return promptList;
	}

	/**
	 * Obtains prompt adapters based on {@link com.ralnoro.iquery.metadata.business.Prompt} IQ interfaces embedded within filter object.
	 * 
	 * @param filterObj filter item obtained from result item (i.e. existing condition)
	 * @param sessionScopeMgr session scope manager
	 * @return array of objects implementing {@link IQPromptInterface} interface
	 */
	public static IQPromptInterface[] getPrompts(FilterItem filterObj, SessionScopeManager sessionScopeMgr)
	{
		List iqPrompts = getNativeIQPrompts(filterObj);
		if (iqPrompts.isEmpty())
			return new IQPromptInterface[0];

		List promptList = new ArrayList(iqPrompts.size());
		for (Iterator it = iqPrompts.iterator(); it.hasNext();)
		{
			Prompt iqPrompt = (Prompt) it.next();
			try
			{
				promptList.add(IQBasedPromptFactory.extractPromptAdapter(iqPrompt, sessionScopeMgr));
			}

			catch (PromptException e)
			{
				final SessionScopeManager _sessionScopeMgr = sessionScopeMgr;
				_getClassLog().log(Log.WARN, _sessionScopeMgr.getL10N().processFormat("wrs.model.iq.filter.error.extracting.prompt.information.for.filter.fmt.txt", //$NON-NLS-1$
						filterObj.getLabel()), e);
			}
		}

		IQPromptInterface[] resultArray = new IQPromptInterface[promptList.size()];
		return (IQPromptInterface[]) promptList.toArray(resultArray);
	}

	/* removes cascade rules whose prompt or dependent filter is no longer used by the query's effective filters */
	public static void cleanupOrphanedCascadeRules(BusinessQuery objReport) throws FilterRankException {

		Collection /* FilterCascadeRule */existingRules = objReport.getBusinessModel().getObjects(false, FilterCascadeRule.class);
		if (CommonUtils.isEmpty(existingRules))
			return;

		List filterList = objReport.getEffectiveFilters();
		if (filterList == null)
			filterList = Collections.EMPTY_LIST;

		List /* FilterCascadeRule */prunedList = null;

		for (Iterator iterator = existingRules.iterator(); iterator.hasNext();) {
			FilterCascadeRule filterCascadeRule = (FilterCascadeRule) iterator.next();

			// A rule survives only when both its prompt and its dependent filter are still
			// referenced by the effective filters.
			if (DataUtils.hasDependency(filterList, filterCascadeRule.getBusinessPrompt()) && DataUtils.hasDependency(filterList, filterCascadeRule.getDependentFilter()))
				/* rule does NOT require cleanup */
				continue;

			// Rules are collected first and removed afterwards, so the rule collection is not
			// changed while it is being iterated.
			prunedList = CommonUtils.nonNull(prunedList);
			prunedList.add(filterCascadeRule);
		}

		if (!CommonUtils.isEmpty(prunedList))
			try {
				// The first metadata failure stops the remaining removals.
				for (Iterator it = prunedList.iterator(); it.hasNext();)
					objReport.getBusinessModel().removeBusinessRule((BusinessRule) it.next());
			} catch (MetadataException e) {
				throw new FilterRankException(FilterRankException.GENERAL, e);
			}
	}

	/**
	 * Removes <code>stepToRemove</code> step from steps associated with <code>dataItemObj</code>.
	 * 
	 * @param dataItemObj data item object
	 * @param stepToRemove drill step
	 */
	public static void removeStep(DataItem dataItemObj, StepInterface stepToRemove) {
		List steps = dataItemObj.getSteps();
		// The match is by identity, scanning from the end, so only the last occurrence is removed.
		for (int i = steps.size(); --i >= 0;) {
			if (stepToRemove == steps.get(i)) {
				dataItemObj.removeStep(i);
				break;
			}
		}
	}

	public static void removeStepsDependentOnItem(DataItem dataItem, DataItem dependentItem) throws FilterRankException {

		List /* StepInterface */steps = dataItem.getSteps();
		if (steps == null)
			return;

		try {
			// The work is done on a copy, walked backwards so that removing by index leaves
			// unvisited entries in place. The item's steps are replaced only if something was
			// dropped.
			List localSteps = new ArrayList(steps);
			int n = localSteps.size();
			while (--n >= 0) {
				StepInterface step = (StepInterface) localSteps.get(n);
				List /* DataItem */dependencies = FilterRankUtil.findResourceDependencies(step, _DATA_ITEM_CLASS_ARRAY);
				if (!dependencies.contains(dependentItem))
					continue;

				localSteps.remove(n);
			}

			if (localSteps.size() != steps.size())
				dataItem.setSteps(localSteps);
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.REMOVE, e);
		}
	}

	public static void removeDataBasedConditionsDependentOn(DataItem thatDataItem, BusinessQuery businessObj) throws FilterRankException {

		try {
			List /* DataItem */resultItems = businessObj.getResultItems();
			Iterator iterator = resultItems.iterator();
			while (iterator.hasNext()) {
				DataItem currentDataItem = (DataItem) iterator.next();
				List /* StepInterface */steps = currentDataItem.getSteps();
				// The size is taken before any removal so that setSteps below runs only when the
				// chain actually shrank.
				int n = steps.size();

				// This can be the live steps list itself when every step is data-based, in which
				// case removeAll empties it.
				List /* StepInterface */dataBasedSteps = filterObjectsByType(steps, _DATA_ITEM_BASED_FILTER_STEP_CLASSES_ARRAY);
				if (!CommonUtils.isEmpty(dataBasedSteps)) {
					if (currentDataItem == thatDataItem)
						/* remove entire drill chain */
						steps.removeAll(dataBasedSteps);
					else {
						Iterator interator2 = new ArrayList(dataBasedSteps).iterator();
						while (interator2.hasNext()) {
							StepInterface iTry = (StepInterface) interator2.next();
							if (DataUtils.isResourceDependentOn(iTry, thatDataItem))
								/* remove single step */
								steps.remove(iTry);
						}
					}
				}

				/* only update drill-chain if it changed */
				if (n != steps.size())
					currentDataItem.setSteps(steps);
			}

			/* filters dependent on data selection through result item condition(s) */
			List /* FilterItem */filterItems = businessObj.getBusinessModel().getObjects(false, FilterItem.class);
			// The loop runs backwards so that removal by index is safe. A filter stays in the
			// list, as a removal candidate, only when it is data-based and depends on
			// thatDataItem.
			for (int i = filterItems.size(); --i >= 0;) {
				FilterItem filterItem = (FilterItem) filterItems.get(i);
				boolean pruneFilter = false;

				ExpressionInterface expression = filterItem.getExpression();
				if ((expression instanceof DataBasedFilterExpression) || (expression instanceof DataBasedFilterExpression_Between))
					if (DataUtils.isResourceDependentOn(expression, thatDataItem))
						pruneFilter = true;
				if (pruneFilter == true)
					continue;
				filterItems.remove(i);
			}

			/* now obtain filter items dependent on candidate filters */
			List dependersAll = new ArrayList(filterItems.size());
			for (int i = 0, n = filterItems.size(); i < n; i++) {
				BusinessItem bizItem = (BusinessItem) filterItems.get(i);
				List /* FilterItem */depenedentItems = businessObj.getBusinessModel().getObjectsBasedOn(bizItem, FilterItem.class);
				dependersAll.addAll(depenedentItems);
			}

			Iterator interator = filterItems.iterator();
			while (interator.hasNext()) {
				BusinessItem businessItem = (BusinessItem) interator.next();
				try {
					DataUtils.removeFilterItemAsBusinessItem((FilterItem) businessItem, businessObj.getBusinessModel());
				} catch (DataSelectionException e) {
					_getClassLog().log(Log.ERROR, e);
				}
			}

			// setFilters is called only when the report's filter count changed.
			List /* FilterInterface */reportFilters = businessObj.getFilters();
			int n = reportFilters.size();
			reportFilters.removeAll(filterItems);
			reportFilters.removeAll(dependersAll);
			if (reportFilters.size() != n)
				businessObj.setFilters(reportFilters);
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.DATA_ACCESS, e);
		}
	}

	/**
	 * Returns the elements that are instances of any class in toRetain. The copy is made lazily,
	 * so the input list itself is returned when every element matches, and callers must not assume
	 * they hold a separate list. For example, [R, X, D] with R and D matching copies [R] at X (k =
	 * 1), then adds D, giving [R, D].
	 */
	private static List filterObjectsByType(List all, Class[] toRetain) {
		List res = null;
		int k = 0;

		int i, n = 0;

		for (Iterator it = all.iterator(); it.hasNext(); ++k) {
			Object aTry = it.next();

			boolean isCorrectType = false;
			for (i = 0, n = toRetain.length; i < n; i++)
				if (toRetain[i].isInstance(aTry)) {
					isCorrectType = true;
					break;
				}

			/* NOT of correct type */
			if (!isCorrectType) {
				if (res == null) {
					List alreadyProcessed = all.subList(0, k);
					res = ListFactory.newList(all.size());
					res.addAll(alreadyProcessed);
				}
			} else if (res != null)
				res.add(aTry);
		}

		if (res == null)
			return all;

		return res;
	}

	public static void removeDataBasedConditionsWithCategoryDependencies(DataItem categoryItem, BusinessQuery businessObj) throws FilterRankException {

		try {
			/* remove data-based conditions that reference category item as LHS */
			List steps = categoryItem.getSteps();

			if (steps != null) {

				int n = steps.size();
				StepInterface aTry;

				for (int i = n; --i >= 0;) {
					aTry = (StepInterface) steps.get(i);
					if (aTry instanceof DataItemDataBasedFilter) {
						DataItemDataBasedFilter db = (DataItemDataBasedFilter) aTry;
						List /* Object */whatToFilterList = db.getLeftExpression();
						if (whatToFilterList == null || whatToFilterList.isEmpty())
							continue;

						/* drill-chain of conditions dependent on category item */
						for (Iterator it = whatToFilterList.iterator(); it.hasNext();) {
							Object oneExpressionPart = it.next();
							if (oneExpressionPart instanceof DataItem)
								/* LHS just references another data selection, skip it */
								continue;
							// Removing at i is safe because the outer loop goes backwards, and the
							// break stops further use of the removed step.
							steps.remove(i);
							break;
						}
					}
				}

				/* only update drill-chain if it changed */
				if (n != steps.size())
					categoryItem.setSteps(steps);
			}

			/* filters dependent on data selection through result item condition(s) */
			List /* FilterItem */filterItems = businessObj.getBusinessModel().getObjects(false, FilterItem.class);
			for (int i = filterItems.size(); --i >= 0;) {
				FilterItem filterItem = (FilterItem) filterItems.get(i);
				boolean pruneFilter = false;
				oneExp: {
					ExpressionInterface expression = filterItem.getExpression();
					if (expression instanceof DataBasedFilterExpression) {
						DataBasedFilterExpression dbfe = (DataBasedFilterExpression) expression;
						ExpressionInterface what = dbfe.getWhatToFilter();
						if (what == null)
							break oneExp;
						List /* DataItem */dependencies = FilterRankUtil.findResourceDependencies(dbfe, _DATA_ITEM_CLASS_ARRAY);
						if (!dependencies.contains(categoryItem))
							break oneExp;
						/* remove data-based conditions that reference category item as LHS */
						{
							List /* Object */whatToFilterList = dbfe.getLeftExpression();
							if (whatToFilterList == null || whatToFilterList.isEmpty())
								break oneExp;

							/* prune when any LHS part is not a data item */
							pruneFilter = false;
							for (Iterator it = whatToFilterList.iterator(); !pruneFilter && it.hasNext();)
								pruneFilter = !(it.next() instanceof DataItem);

							if (pruneFilter == false)
								break oneExp;
						}
					} else if (expression instanceof DataBasedFilterExpression_Between) {
						DataBasedFilterExpression_Between dbfeBetween = (DataBasedFilterExpression_Between) expression;
						ExpressionInterface what = dbfeBetween.getWhatToFilter();
						if (what == null)
							break oneExp;
						List /* DataItem */dependencies = FilterRankUtil.findResourceDependencies(dbfeBetween, _DATA_ITEM_CLASS_ARRAY);
						if (!dependencies.contains(categoryItem))
							break oneExp;
						/* remove data-based conditions that reference category item as LHS */
						{
							List /* Object */whatToCompareList = dbfeBetween.getWhatToCompare();
							if (whatToCompareList == null || whatToCompareList.isEmpty())
								break oneExp;

							/* prune when any compared part is not a data item */
							pruneFilter = false;
							for (Iterator it = whatToCompareList.iterator(); !pruneFilter && it.hasNext();)
								pruneFilter = !(it.next() instanceof DataItem);

							if (pruneFilter == false)
								break oneExp;
						}
					}
				}
				// pruneFilter true means the filter stays in the list as a removal candidate.
				// Every other filter is dropped from the candidates.
				if (pruneFilter == true)
					/* keep filter as removal candidate */
					continue;

				filterItems.remove(i);
			}

			/* now obtain filter items dependent on candidate filters */
			List dependersAll = new ArrayList(filterItems.size());
			for (int i = 0, n = filterItems.size(); i < n; i++) {
				BusinessItem bizItem = (BusinessItem) filterItems.get(i);
				List /* FilterItem */depenedentItems = businessObj.getBusinessModel().getObjectsBasedOn(bizItem, FilterItem.class);
				dependersAll.addAll(depenedentItems);
			}

			Iterator interator = filterItems.iterator();
			while (interator.hasNext()) {
				BusinessItem businessItem = (BusinessItem) interator.next();
				try {
					DataUtils.removeFilterItemAsBusinessItem((FilterItem) businessItem, businessObj.getBusinessModel());
				} catch (DataSelectionException e) {
					_getClassLog().log(Log.ERROR, e);
				}
			}

			List /* FilterInterface */reportFilters = businessObj.getFilters();
			int n = reportFilters.size();
			// Removal is by index, backwards, and matches either a candidate or a filter based on
			// one.
			for (int i = n; --i >= 0;) {
				FilterItem filterItem = (FilterItem) reportFilters.get(i);
				if (filterItems.contains(filterItem) || dependersAll.contains(filterItem)) {
					reportFilters.remove(i);
				}
			}
			if (reportFilters.size() != n)
				businessObj.setFilters(reportFilters);
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.DATA_ACCESS, e);
		}
	}

	/**
	 * The loop runs backwards for index removal. setFilters is called only when something was
	 * dropped.
	 */
	public static void removeUnusableFilterItems(BusinessQuery businessObj) throws FilterRankException {
		try {
			List reportFilters = businessObj.getFilters();
			boolean isDirty = false;
			FilterItem filterItem;

			for (int i = reportFilters.size(); --i >= 0;) {
				filterItem = (FilterItem) reportFilters.get(i);
				if (!filterItem.isUsableInQuery()) {
					reportFilters.remove(i);
					isDirty = true;
				}
			}

			if (isDirty == true)
				businessObj.setFilters(reportFilters);
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.DATA_ACCESS, e);
		}
	}

	/**
	 * <p>
	 * Extracts all active rank filter conditions from data item. The active filter rank conditions are the trailing
	 * filter or rank conditions that follow the last step that is neither a filter nor a rank.
	 * </p>
	 * 
	 * @param dataItem data item
	 * @return list containing only active filter rank conditions; may be empty
	 */
	public static List getActiveFilterRankSteps(DataItem dataItem) {

		// Walking backwards from the end stops at the first step that is neither a filter nor a
		// rank. Inserting at 0 keeps the original order. For example, [F1, Drill, F2, R3] gives
		// [F2, R3], and a chain ending in a non-filter step gives an empty list.
		List steps = dataItem.getSteps(), resultSteps = null;

		if (!CommonUtils.isEmpty(steps)) {
			int n;
			StepInterface tryStep;

			ListIterator li = steps.listIterator(n = steps.size());
			while (li.hasPrevious()) {
				tryStep = (StepInterface) li.previous();
				if (!isFilterOrRank(tryStep))
					break;

				/* retain rank/filter condition */
				resultSteps = CommonUtils.nonNull(resultSteps);
				resultSteps.add(0, tryStep);
			}
		}

		return CommonUtils.nonNull(resultSteps, 0);
	}

	/**
	 * <p>
	 * Extracts all filter and rank conditions.
	 * </p>
	 * 
	 * @param dataItem data item
	 * @return list containing only filter and rank conditions; may be empty
	 */
	public static List getFilterSteps(DataItem dataItem) {

		List steps = dataItem.getSteps();
		List filterSteps = new ArrayList();
		for (Iterator it = steps.iterator(); it.hasNext();) {
			StepInterface tryStep = (StepInterface) it.next();
			// Relational rank filters count here as well as OLAP ones, but query-level rank
			// filters are not included. Steps must not be null.
			if ((tryStep instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) || (tryStep instanceof DataItemRankFilter) || isFilter(tryStep))
				filterSteps.add(tryStep);
		}
		return filterSteps;
	}

	public static boolean isRank(Object tryStep)
	{
	    return (   (tryStep instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)
	            || (tryStep instanceof DataItemRankFilter)
	            || (tryStep instanceof BusinessQueryRankFilter)
	           );
	}//
	
	public static boolean isFilter(Object tryStep)
	{
	    return (   (tryStep instanceof FilterItem)
	            || (tryStep instanceof DataItemDataBasedFilter)
	            || (tryStep instanceof DataItemMemberFilter)
	            || (tryStep instanceof DataItemMemberPropertiesFilter)
	            || (tryStep instanceof DataItemTimeFilter)
	            || (tryStep instanceof DataItemTimeRangeFilter)
	            || (tryStep instanceof BusinessQueryDataBasedFilter)
	           );
	}//
	
	public static boolean isFilterOrRank(Object tryStep)
	{
	    return isFilter(tryStep)
	           || isRank(tryStep);
	}//

	public static boolean isOperatorsEqual(ComparisonOperator op1, ComparisonOperator op2) {
		// Neither operator may be null.
		return op1.getPersistentForm().equals(op2.getPersistentForm());
	}

	public static ExpressionInterface getMaxExpression(SimpleConditionalExpression_Between between) {
		ExpressionInterface leftExpression = between.getLeftExpression();
		ExpressionInterface rightExpression = between.getRightExpression();
		ExpressionInterface leftExpressionContainerTmp = leftExpression;
		ExpressionInterface leftExpressionTmp = leftExpression;
		int nType1;
		int nType2;

		// Each bound is reduced to its core component: a relative time value to its first
		// FunctionCall, anything that is not already a FunctionCall to its first core filter value
		// component. Each bound must contain one, because the expression type is read from it
		// next.
		if (leftExpressionTmp instanceof AbstractRelativeTimeValueExpression)
			leftExpressionTmp = (ExpressionInterface) findDependencyByType(leftExpressionContainerTmp, IQ_FUNCTION_CALL_CLASS_ARRAY);
		else if (!(leftExpressionTmp instanceof FunctionCall))
			leftExpressionTmp = (ExpressionInterface) findDependencyByType(leftExpressionContainerTmp, IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

		nType1 = leftExpressionTmp.getExpressionType();

		ExpressionInterface rightExpressionContainerTmp = rightExpression;
		ExpressionInterface rightExpressionTmp = rightExpression;

		if (rightExpressionTmp instanceof AbstractRelativeTimeValueExpression)
			rightExpressionTmp = (ExpressionInterface) findDependencyByType(rightExpressionContainerTmp, IQ_FUNCTION_CALL_CLASS_ARRAY);
		else if (!(rightExpressionTmp instanceof FunctionCall))
			rightExpressionTmp = (ExpressionInterface) findDependencyByType(rightExpressionContainerTmp, IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

		nType2 = rightExpressionTmp.getExpressionType();

		// Any mismatch in type or class returns the right bound. The returned value is always the
		// original bound, never the unwrapped component.
		if (nType1 != nType2)
			return rightExpression;
		if (!leftExpressionTmp.getClass().isInstance(rightExpressionTmp))
			return rightExpression;

		boolean isConstantExpression = (leftExpressionTmp instanceof ConstantExpressionInterface);

		// Type 2 is the only type parsed as a number here. For example, "10" against "9.5" returns
		// the left bound. A parse failure is logged and returns the right bound.
		if ((nType1 == 2) && (isConstantExpression || leftExpressionTmp instanceof StringExpression)) {
			try {
				String value1 = null;
				String value2 = null;

				if (isConstantExpression) {
					ConstantExpressionInterface pair1 = (ConstantExpressionInterface) leftExpressionTmp;
					ConstantExpressionInterface pair2 = (ConstantExpressionInterface) rightExpressionTmp;

					value1 = pair1.getValue();
					value2 = pair2.getValue();
				} else {
					StringExpression stringExpressionPair1 = (StringExpression) leftExpressionTmp;
					StringExpression stringExpressionPair2 = (StringExpression) rightExpressionTmp;

					value1 = stringExpressionPair1.getText();
					value2 = stringExpressionPair2.getText();
				}

				// The comparison is in float precision, so close values can tie and return the
				// right bound. For example, "16777217" and "16777216" both parse to 16777216f.
				float fValue1 = Float.parseFloat(value1);
				float fValue2 = Float.parseFloat(value2);

				return (fValue1 > fValue2) ? leftExpression : rightExpression;
			} catch (Exception e) {
				_getClassLog().log(Log.WARN, e);
				return rightExpression;
			}

		}

		else if (leftExpressionTmp instanceof AbstractTimeValueExpression) {
			AbstractTimeValueExpression tveFirst = (AbstractTimeValueExpression) leftExpressionTmp;
			AbstractTimeValueExpression tveSecond = (AbstractTimeValueExpression) rightExpressionTmp;
			// after() is strict, so equal times return the right bound.
			return tveFirst.getValue().after(tveSecond.getValue()) ? leftExpression : rightExpression;
		}

		else
			return rightExpression;
	}

	public static String toNativeJavaConstant(ExpressionInterface constOperand, Map alreadyProcessedFilters) throws FilterRankException {
		try {

			String result = null;

			// The map, whatever its parameter name, serves here as a per-caller cache of
			// formatters under three fixed keys. DateFormat instances are not thread-safe, so one
			// map must not be shared between threads.
			if (constOperand instanceof AbstractTimeValueExpression) {
				AbstractTimeValueExpression timeValue = (AbstractTimeValueExpression) constOperand;

				DateFormat formatter = null;

				// Type 5 uses a time formatter, type 6 a date-time formatter, and every other type
				// a date formatter. All of them use the default locale.
				switch (timeValue.getExpressionType()) {
					case 5:
						if (alreadyProcessedFilters != null)
							formatter = (DateFormat) alreadyProcessedFilters.get("timeConstantFormatter"); //$NON-NLS-1$

						if (formatter == null) {
							formatter = DateFormat.getTimeInstance();
							// GMT keeps a millisecond value from shifting a day or an hour with
							// the server's zone. For example, value 0 prints as January 1, 1970,
							// not December 31, 1969.
							formatter.setTimeZone(TIMEZONE_GMT);
						}

						if (alreadyProcessedFilters != null)
							alreadyProcessedFilters.put("timeConstantFormatter", formatter); //$NON-NLS-1$

						break;

					case 6:
						if (alreadyProcessedFilters != null)
							formatter = (DateFormat) alreadyProcessedFilters.get("timestampConstantFormatter"); //$NON-NLS-1$

						if (formatter == null) {
							formatter = DateFormat.getDateTimeInstance();
							formatter.setTimeZone(TIMEZONE_GMT);
						}

						if (alreadyProcessedFilters != null)
							alreadyProcessedFilters.put("timestampConstantFormatter", formatter); //$NON-NLS-1$

						break;

					default:
						if (alreadyProcessedFilters != null)
							formatter = (DateFormat) alreadyProcessedFilters.get("dateConstantFormatter"); //$NON-NLS-1$

						if (formatter == null) {
							formatter = DateFormat.getDateInstance();
							formatter.setTimeZone(TIMEZONE_GMT);
						}

						if (alreadyProcessedFilters != null)
							alreadyProcessedFilters.put("dateConstantFormatter", formatter); //$NON-NLS-1$
                        break;
				}

				result = formatter.format(timeValue.getValue());
			} else if (constOperand instanceof ConstantExpressionInterface) {
				ConstantExpressionInterface constantExprValue = (ConstantExpressionInterface) constOperand;
				result = constantExprValue.getValue();
			} else if (constOperand instanceof StringExpression) {
				StringExpression stringExprValue = (StringExpression) constOperand;
				result = stringExprValue.getText();
			} else {
				_getClassLog().log(Log.WARN,
				                   L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.fmt.txt", //$NON-NLS-1$
				                                                      constOperand.getClass().getName()));
				// An unknown operand kind is logged and then rendered with toString.
				result = constOperand.toString();
			}

			return result;
		} catch (Exception mde) {
			_getClassLog().log(Log.ERROR, _CANNOT_OBTAIN_EXPRESSION, mde);
			throw new FilterRankException(FilterRankException.GENERAL, mde);
		}
	}

	public static String extractRawValueExpression(ExpressionInterface expr) throws FilterRankException {
		try {
			String result = null;
			ExpressionInterface constantContainer = expr;
			// The first matching component wins, and that is expr itself when expr already has one
			// of these types.
			ExpressionInterface exprValue = (ExpressionInterface) findDependencyByType(constantContainer, IQ_CONSTANT_EXPRESSION_TYPES);

			if (exprValue instanceof AbstractTimeValueExpression) {
				AbstractTimeValueExpression tveVauue = (AbstractTimeValueExpression) exprValue;
				// Time values come back as epoch milliseconds, the format that toDateExpression
				// parses.
				result = toLongAsString(tveVauue);
			} else if (exprValue instanceof ConstantExpressionInterface) {
				ConstantExpressionInterface constantExprValue = (ConstantExpressionInterface) exprValue;
				result = constantExprValue.getValue();
			} else if (exprValue instanceof StringExpression) {
				StringExpression stringExprValue = (StringExpression) exprValue;
				result = stringExprValue.getText();
			} else {
				_getClassLog().log(Log.WARN, L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", //$NON-NLS-1$
				                                                                     exprValue.getClass().getName()));
				result = exprValue.toString();
			}

			return result;
		} catch (Exception mde) {
			_getClassLog().log(Log.ERROR, _CANNOT_OBTAIN_EXPRESSION, mde);
			throw new FilterRankException(FilterRankException.GENERAL, mde);
		}
	}

	public static double toDouble(ExpressionInterface expr) throws FilterRankException {
		
		int exprType = expr.getExpressionType();
		// Only type 2 expressions are converted. Any other type fails before the value is read.
		if (2 != exprType) {
			String detailedMsg = L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", //$NON-NLS-1$
					                         Integer.toString(exprType));
			throw new FilterRankException(FilterRankException.GENERAL, detailedMsg);
		}
		
		double result = 0;
		String expressionValue = extractRawValueExpression(expr);

		try {
			result = Double.valueOf(expressionValue).doubleValue();
		}
		catch (NumberFormatException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}

		return result;
	}
	
	public static float toFloat(ExpressionInterface expr) throws FilterRankException {
		
		int exprType = expr.getExpressionType();
		if (2 != exprType) {
			throw new FilterRankException(FilterRankException.GENERAL, (String)null);
		}
		
		float result = 0;
		String expressionValue = extractRawValueExpression(expr);

		try {
			result = Float.valueOf(expressionValue).floatValue();
		}
		catch (NumberFormatException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}

		return result;
	}

	/**
	 * The value must parse as an int. "1.5" or "1e3" raise FilterRankException. The int is
	 * returned widened to double.
	 */
	public static double toInt(ExpressionInterface expr) throws FilterRankException {
		
		int exprType = expr.getExpressionType();
		if (2 != exprType) {
			String detailedMsg = L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", //$NON-NLS-1$
					               Integer.toString(exprType));
			throw new FilterRankException(FilterRankException.GENERAL, detailedMsg);
		}
		
		int result = 0;
		String expressionValue = extractRawValueExpression(expr);

		try {
		    result = Integer.valueOf(expressionValue).intValue();
		}
		catch (NumberFormatException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}

		return result;
	}

	public static boolean toBoolean(ExpressionInterface expr) throws FilterRankException {
		String rawValue = extractRawValueExpression(expr);
		
		if(rawValue != null) 
			rawValue = rawValue.toUpperCase(Locale.US);
		
		// Comparison is case-insensitive against "TRUE". Null and every other value give false.
		return (Boolean.TRUE.toString().toUpperCase(Locale.US).equals(rawValue));
	}


	/**
	 * Compares two roles by identity or by their persistent forms.
	 * 
	 * @param r1 first role
	 * @param r2 second role
	 * @return <code>true</code> if both roles are the same or have equal persistent forms
	 */
	public static boolean equals(Role r1, Role r2) {
		if (r1 == r2)
			return true;
		
		// r1 must not be null when the two roles differ.
		return (r1.getPersistentForm().equals(r2.getPersistentForm()));
	}


	/**
	 * The class test is one-directional: expr2 must be an instance of expr1's class. Only
	 * constant, string and time values are compared by content. Every other expression kind is
	 * unequal unless equalsConsiderNull already matched it.
	 */
	public static boolean equals(ExpressionInterface expr1, ExpressionInterface expr2) {
		if (CommonUtils.equalsConsiderNull(expr1, expr2))
			return true;

		if (!expr1.getClass().isInstance(expr2))
			return false;

		try {
			int nTypeExpr1 = expr1.getExpressionType();
			int nTypeExpr2 = expr2.getExpressionType();

			if (nTypeExpr1 != nTypeExpr2)
				return false;

			if (expr1 instanceof ConstantExpression) {
				ConstantExpression constExpr1 = (ConstantExpression) expr1;
				ConstantExpression constExpr2 = (ConstantExpression) expr2;
				return CommonUtils.equalsConsiderNull(constExpr1.getValue(), constExpr2.getValue());
			} else if (expr1 instanceof StringExpression) {
				StringExpression strExpr1 = (StringExpression) expr1;
				StringExpression strExpr2 = (StringExpression) expr2;
				return CommonUtils.equalsConsiderNull(strExpr1.getText(), strExpr2.getText());
			} else if (expr1 instanceof AbstractTimeValueExpression) {
				AbstractTimeValueExpression tve1 = (AbstractTimeValueExpression) expr1;
				AbstractTimeValueExpression tve2 = (AbstractTimeValueExpression) expr2;
				return CommonUtils.equalsConsiderNull(tve1.getValue(), tve2.getValue());
			} else
				return false;
		} catch (Exception eAnyReasonPossible) {
			_getClassLog().log(Log.WARN, eAnyReasonPossible);
			return false;
		}

	}

	/**
	 * <br>
	 * A {@link TupleElementInterface} representing a member, defines equivalence by equality of member's
	 * name. This method implements that rule.
	 *
	 * @param elem1 first tuple element
	 * @param elem2 second tuple element
	 * @return <code>true</code> if the two objects represent the same OLAP member <em>or</em> if both objects are the
	 *         same; <code>false</code> otherwise
	 */
	public static boolean equals(TupleElementInterface elem1, TupleElementInterface elem2) {
		if (CommonUtils.equalsConsiderNull(elem1, elem2))
			return true;
		try {
			// Two members are equal when their names are equal, whatever else differs.
			return CommonUtils.equalsConsiderNull(elem1.getName(), elem2.getName());
		} catch (Exception eProbablyNotPossible) {
			_getClassLog().log(Log.WARN, eProbablyNotPossible);
			return false;
		}
	}


	public static boolean filterValuesEqual(Object v1, Object v2) {
		if (v1 instanceof ExpressionInterface && v2 instanceof ExpressionInterface)
			return equals((ExpressionInterface) v1, (ExpressionInterface) v2);
		else if (v1 instanceof TupleElementInterface && v2 instanceof TupleElementInterface)
			return equals((TupleElementInterface) v1, (TupleElementInterface) v2);
		else {
			/* assert: not (expression-to-expression) or (tupleElement-to-tupleElement) */

			return CommonUtils.equalsConsiderNull(v1, v2);

		}
	}

	///////////////////////////////
	// formatting and parsing utils
	///////////////////////////////

	public static TimeZone getTimeZone() {
		return TIMEZONE_GMT;
	}

	/** @return trimmed <code>inputStr</code> or empty string if it is <code>null</code> */
	public static String trimNonNull(String inputStr) {
		String str;
		str = (null == inputStr) ? EMPTY_STRING : inputStr.trim();
		return str;
	}//

	/**
	 * A null list gives null, and null elements become "".
	 */
	public static String[] trimNonNull(List strings) {
		if (strings == null)
			return null;

		final String[] result = new String[strings.size()];
		int i = 0;
		for (Iterator it = strings.iterator(); it.hasNext(); ++i) {
			String next = (String) it.next();
			result[i] = trimNonNull(next);
		}
		return result;
	}

	/**
	 * Determines whether the configured strip strategy can be applied to <code>nonNumericExpr</code> with the
	 * functions supported by the server of the business model.
	 * 
	 * @param nonNumericExpr filter operand
	 * @param businessModel business model (i.e. business layer view of physical ODS cube, for that matter)
	 * @return <code>true</code> if strip or left+trim (based on the property "webreportstudio.strip.based.filtering.strategy" value) is allowed for <code>nonNumericExpr</code> expression, <code>false</code> otherwise
	 */
	public static boolean isStripExpressionAllowed(ExpressionInterface nonNumericExpr,BusinessModel businessModel) {
		// NONE disables strip-based conditions entirely.
		final int strategy = __STRIP_BASED_CONDITIONS_STRATEGY;
		if (__STRIP_STRATEGY_NONE == strategy) {
			return false;
		}

		// The NONE entry is an empty array, so this check duplicates the strategy test above. It
		// keeps the [0] access below from failing if an entry is ever left empty.
		final FunctionNameID[] functionIDs = __STRIP_STRATEGY_MAPPING[strategy];
		if (functionIDs.length < 1) {
			return false;
		}

		for (int i = 0; i < functionIDs.length; i++) {
			if (!isFunctionSupported(businessModel, functionIDs[i])) {
				return false;
			}
		}

		try {
			final ServerProperties serverProps = businessModel.getServerProperties();
			
			// Only the first, innermost function is checked against the operand's type. The outer
			// functions receive that function's result, not the operand.
			Function f = serverProps.getFunctionByNameID(functionIDs[0]);
			final Class[] commonCastRefTypes = f.getCompatibleSignature(Collections.singletonList((Object) nonNumericExpr));
			return (commonCastRefTypes != null);
		}

		catch (MetadataException me) {
			_getClassLog().log(Log.WARN, me);
			return false;
		}

	}

	public static ExpressionInterface toStripExpression(ExpressionInterface nonNumericExpr, BusinessModel businessModel)
	        throws FilterRankException
	 {
	    // With the NONE strategy the mapping is empty, so the expression comes back unwrapped.
	    return transformExpression(nonNumericExpr, businessModel, __STRIP_STRATEGY_MAPPING[__STRIP_BASED_CONDITIONS_STRATEGY]);
	}

	public static List toStripExpressions(List nonNumericExprList, BusinessModel businessModel)
	        throws FilterRankException
	{
	    return transformExpressions(nonNumericExprList, __STRIP_STRATEGY_MAPPING[__STRIP_BASED_CONDITIONS_STRATEGY], businessModel);
	}//

	public static ExpressionInterface toUpcaseExpression(ExpressionInterface nonNumericExpr, BusinessModel businessModel)
	        throws FilterRankException
	{
		return transformExpression(nonNumericExpr,businessModel, _UPCASE_FUNC_AS_ARRAY);
	}
	
	public static List toUpcaseExpressions(List nonNumericExpr, BusinessModel businessModel) throws FilterRankException {
		return transformExpressions(nonNumericExpr, _UPCASE_FUNC_AS_ARRAY, businessModel);
	}

	public static List transformExpressions(List expressions, FunctionNameID[] withFunctionNameIDs, BusinessModel businessModel)
	        throws FilterRankException
	{
	    if (null == expressions)
	        return null;

	    final List result = new ArrayList(expressions.size());

	    for (Iterator it = expressions.iterator(); it.hasNext();)
	    {
	        ExpressionInterface expr;
	        expr = (ExpressionInterface)it.next();

	        result.add(transformExpression(expr,businessModel, withFunctionNameIDs));
	    }

	    return result;
	}//

	public static ExpressionInterface transformExpression(ExpressionInterface expr,BusinessModel businessModel,FunctionNameID[] withFunctionNameIDs) throws FilterRankException
	{
	    ExpressionInterface result;

	    try
	    {
	        final ServerProperties serverProps = businessModel.getServerProperties();
	        result = expr;
	        // Each function wraps the result of the previous one, so index 0 ends up innermost.
	        // For example, {LEFT, TRIM} gives TRIM(LEFT(expr)). An empty array, as with the NONE
	        // strategy, returns expr unchanged.
	        for (int i = 0; i < withFunctionNameIDs.length; i++)
	        {
	            result = _wrapExprWithFunction(result, withFunctionNameIDs[i], serverProps);
	        }// for

	    }
	    catch (MetadataException me)
	    {
	        throw new FilterRankException(FilterRankException.GENERAL, me);
	    }

	    return result;
	}//


	private static ExpressionInterface _wrapExprWithFunction(ExpressionInterface operand,
	                                                         final FunctionNameID withNameID,
	                                                         final ServerProperties serverProperties
	                                                        )
	        throws FilterRankException
	{
	    Function functionFound;

	    functionFound = serverProperties.getFunctionByNameID(withNameID);
	    // A function the server does not support fails with a localized message naming the server
	    // and the function.
	    if (null == functionFound)
	            throw new FilterRankException(FilterRankException.CREATE,
	                                          L10N.getThreadL10N().processFormat("wrs.view.beans.rankfilter.svr.does.not.support.function.fmt.txt", //$NON-NLS-1$
	                                                                             new Object[] {
	                                                                                           serverProperties.getName(),
	                                                                                           withNameID,
	                                                                                          }
	                                                                            )
	                                         );

	    final FunctionCall fc = new FunctionCall(functionFound, operand);

	    return fc;
	}//
	
	public static boolean isFunctionSupported(BusinessModel businessModel, FunctionNameID serverFunctionNameID) {
		boolean result;

		try {
			// A metadata error counts as unsupported.
			result = (null != businessModel.getServerProperties().getFunctionByNameID(serverFunctionNameID));
		} catch (MetadataException e) {
			result = false;
		}

		return result;
	}


	public static void setCustomAttribute(BusinessItem target, String customAttributeName, Object customAttributeValue) throws FilterRankException {
	
		try {
			EntityInterface customAttributes = target.getExtendedAttributes();
	
			// The carrier is created on first write, so a later read sees the same Entity.
			if (customAttributes == null) {
				customAttributes = new Entity();
				target.setExtendedAttributes(customAttributes);
			}
	
			customAttributes.setAttribute(customAttributeName, customAttributeValue);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception rethrown) {
			throw new FilterRankException(FilterRankException.GENERAL, rethrown);
		}
	}
	
	
	public static Object getCustomAttribute(BusinessItem target, String customAttributeName) throws FilterRankException {
	
		try {
			Object attributeValue = null;
	
			EntityInterface customAttributes = target.getExtendedAttributes();
			// A missing attribute and a stored null both give null.
			if (customAttributes != null && customAttributes.containsAttributeNamed(customAttributeName)) {
				attributeValue = customAttributes.getAttribute(customAttributeName);
			}
			return attributeValue;
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception rethrown) {
			throw new FilterRankException(FilterRankException.GENERAL, rethrown);
		}
	}


	public static void removeCustomAttribute(BusinessItem target, String customAttributeName) throws FilterRankException {
	
		try {
			EntityInterface customAttributes = target.getExtendedAttributes();
	
			if (customAttributes != null)
				customAttributes.removeAttribute(customAttributeName);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception rethrown) {
			throw new FilterRankException(FilterRankException.GENERAL, rethrown);
		}
	}

	/**
	 * <p>
	 * Copies the custom attributes (aka extended attributes) of <code>sourceFilterItem</code> into a new carrier set on
	 * <code>targetFilterItem</code>, then applies the given overrides.</p>
	 * 
	 * <p>The carrier currently set on <code>targetFilterItem</code> is replaced. If there is no source carrier, a new
	 * carrier is created only when overrides are given; otherwise the target carrier is cleared.
	 * </p>
	 */
	public static void updateCustomAttributes(FilterItem sourceFilterItem, FilterItem targetFilterItem, Properties customAttributesValueInitOverrides)
	        throws FilterRankException
	{

	    final EntityInterface sourceExtAttrs;
	    sourceExtAttrs = (null == sourceFilterItem) ? null : sourceFilterItem.getExtendedAttributes();
	    Entity targetExtAttrs = null;

	    try
	    {
	    	if (sourceExtAttrs != null) {
	    		targetExtAttrs = new Entity();
	    		targetFilterItem.setExtendedAttributes(targetExtAttrs); // replaces any carrier currently set

	    		final AttributeGroupInterface targetAttrGroup = targetExtAttrs.getAttributeGroup();

	    		/* copy attribute descriptors and values from the source carrier */
	    		for (String sourceAttrName : sourceExtAttrs.listAttributeNames()) {
	    			// Descriptors are copied along with the values, so the new carrier has the
	    			// same attribute definitions as the source.
	    			targetAttrGroup.addAttributeDescriptor(sourceExtAttrs.getAttributeDescriptor(sourceAttrName), -1);
	    			// Values are copied as they are, not deep-copied here.
	    			targetExtAttrs.setAttribute(sourceAttrName, sourceExtAttrs.getAttribute(sourceAttrName));
	    		}
	    	} // (copy carrier structure from source)

	    	// With no source carrier, the target's carrier is replaced: by an empty one when there
	    	// are overrides, otherwise by null, which clears it.
	    	if (targetExtAttrs == null) {
	    		if (customAttributesValueInitOverrides == null || customAttributesValueInitOverrides.isEmpty()) {
	    			targetExtAttrs = null; // NOTE: no need to generate a carrier if we have nothing to set on it
	    		} else {
	    			targetExtAttrs = new Entity();
	    		}

	    		targetFilterItem.setExtendedAttributes(targetExtAttrs); // NOTE: replaces any previous carrier
	    	} // (retrieve or create carrier)

	    	// Overrides are applied after the copy, so they win over copied values. They are
	    	// stored as the Properties' string values.
	    	if (customAttributesValueInitOverrides != null) {
	    		String attrName;
	    		for (Iterator it = customAttributesValueInitOverrides.keySet().iterator(); it.hasNext();) {
	    			attrName = (String) it.next();
	    			setCustomAttribute(targetFilterItem, attrName, customAttributesValueInitOverrides.getProperty(attrName));
	    		}
	    	} // (initial 'custom attributes' overrides)
	    }
	    catch (RuntimeException re) {
	        throw re;
	    }
	    catch (Exception anyOtherCause)
	    {
	        throw new FilterRankException(FilterRankException.GENERAL,
	                                      anyOtherCause
	                                     );
	    }

	}

   static Collection getMeasureConditions(BusinessQuery businessQuery, int maxConditionsCount)
   {
       // With the default of -1 there is no cap, and the list starts with room for 7. Any other
       // negative cap collects nothing, because the size check is then always true. For example,
       // with a cap of -2, 0 >= -2 stops every loop before its first add.
       List measureConditionsList = new ArrayList((maxConditionsCount > -1) ? maxConditionsCount : 7);

       // The order is query filters (compound ones flattened), then result-item filter steps, then
       // row steps, then column steps. With a cap, the earlier groups fill the list first.
       _extractMeasureConditions(businessQuery, measureConditionsList, maxConditionsCount);
       return measureConditionsList;
   }//
   
   static /*measure-map*/void _extractMeasureConditions(BusinessQuery businessQuery,
                                         final List measureConditionsList,
                                         final int maxConditionsCount
                                        )
   {
       List filters;
       filters = businessQuery.getFilters();

       DataItem aDataItem;
       List steps;
       FilterItem aFilter;
       CompoundFilter compoundKey;
       List singleFilters;
       Iterator subit;

        final Map /*SimpleFilter, Compound*/compounds = new HashMap();
       
       for (Iterator it = filters.iterator(); it.hasNext();)
       {
           Object filterKey;
           filterKey = it.next();
           if (filterKey instanceof CompoundFilter)
           {
               compoundKey = (CompoundFilter)filterKey;
               singleFilters = toSimpleFilters(compoundKey);
               for (subit = singleFilters.iterator(); subit.hasNext();)
               {
                   // Inside a compound this break only leaves the inner loop. The next compound's
                   // loop stops at once, and a plain filter's check ends the outer loop, so the
                   // cap still holds overall.
                   if (-1 != maxConditionsCount
                       && measureConditionsList.size() >= maxConditionsCount
                      )
                       break;

                   aFilter = (FilterItem)subit.next();

                   // test result item for data-based filter
                   if (isMeasureCondition(aFilter))
                   {
                       if (!compounds.containsKey(aFilter))
                           measureConditionsList.add(aFilter);
                       compounds.put(aFilter,aFilter);
                   }
               }// for
           }
           else
           {
                if (-1 != maxConditionsCount
                        && measureConditionsList.size() >= maxConditionsCount
                       )
                        break;

               aFilter = (FilterItem)filterKey;

               // test result item for data-based filter
               if (isMeasureCondition(aFilter))
               {
                   if (!compounds.containsKey(aFilter))
                       measureConditionsList.add(aFilter);
                   else
                       compounds.put(aFilter,aFilter);
                   }
           }

        }// for

       // result items to test
       List resultItems;
       resultItems = businessQuery.getResultItems();

	        if (null != resultItems)
	            for (Iterator it = resultItems.iterator(); it.hasNext();) {
	                if (-1 != maxConditionsCount && measureConditionsList.size() >= maxConditionsCount)
	                    break;

	                aDataItem = (DataItem) it.next();

	                // test result item for measure-based 'feature conditions'
	                steps = getFilterSteps(aDataItem);

	                Iterator stepIterator = steps.iterator();
	                while (stepIterator.hasNext()) {
	                    if (-1 != maxConditionsCount && measureConditionsList.size() >= maxConditionsCount)
	                        break;

	                    /* one DataItemStepMapping per step */
	                    DataItemStepMapping resultItemStep = new DataItemStepMapping();
	                    resultItemStep.setDataItem(aDataItem);
	                    resultItemStep.setStep((StepInterface) stepIterator.next());

	                    if (FilterRankUtil.isMeasureCondition(resultItemStep))
	                        measureConditionsList.add(resultItemStep);
	                }
	            }

       List rowConditions = getRowConditions(businessQuery);
       BusinessQueryStepMapping queryStep;
       
       for (Iterator it = rowConditions.iterator(); it.hasNext();)
       {
           if (-1 != maxConditionsCount
               && measureConditionsList.size() >= maxConditionsCount
              )
               break;

           queryStep = new BusinessQueryStepMapping(); 
           queryStep.setBusinessQuery(businessQuery);
           queryStep.setStepAxis(Role.ROW);
           queryStep.setStep((StepInterface)it.next());
           
           if (isMeasureCondition(queryStep))
               measureConditionsList.add(queryStep);
       }

       List columnConditions = getColumnConditions(businessQuery);
       for (Iterator it = columnConditions.iterator(); it.hasNext();)
       {
           if (-1 != maxConditionsCount
               && measureConditionsList.size() >= maxConditionsCount
              )
               break;
           
           queryStep = new BusinessQueryStepMapping(); 
           queryStep.setBusinessQuery(businessQuery);
           queryStep.setStepAxis(Role.COLUMN);
           queryStep.setStep((StepInterface)it.next());
           
           if (isMeasureCondition(queryStep))
               measureConditionsList.add(queryStep);
       }//
   }//

	private static boolean isMeasureCondition(Object measureFilterKey)
    {
        // every condition is currently treated as a measure condition
        return true;
    }
	/**
	 * <p>
	 * Extracts all row step conditions (rank and data-based filter conditions) from a business query.
	 * </p>
	 * 
	 * @param businessObj business layer query definition
	 * @return list containing row conditions; may be empty when there not row conditions
	 */
	public static List getRowConditions(BusinessQuery businessObj) {
	
		List rowSteps = businessObj.getSteps(Role.ROW);
		return _getQueryConditions(rowSteps);
	}
	
	
	public static List getColumnConditions(BusinessQuery businessObj) {
	
		List rowSteps = businessObj.getSteps(Role.COLUMN);
		return _getQueryConditions(rowSteps);
	}
	
	
	private static List _getQueryConditions(List unFilteredSteps) {
	
		List conditions;
		// Only query-level rank and data-based filters are kept. With no steps, the shared
		// immutable empty list is returned, so callers must not add to it.
		if (unFilteredSteps != null) {
			conditions = new ArrayList(unFilteredSteps.size());
			for (Iterator iter = unFilteredSteps.iterator(); iter.hasNext();) {
				StepInterface nextQueryStep = (StepInterface) iter.next();
				if ((nextQueryStep instanceof BusinessQueryRankFilter) || (nextQueryStep instanceof BusinessQueryDataBasedFilter))
					conditions.add(nextQueryStep);
			}
		} else
			conditions = Collections.EMPTY_LIST;
	
		return conditions;
	}
	
	
	/**
	 * <p>
	 * Extracts conditions associated with the given business query definition for the column and dependent on the given data item.
	 * </p>
	 * 
	 * @param dataItem business layer data item reference
	 * @param businessObj business layer query definition
	 * @return list containing dependent conditions; may be empty when there are no dependent conditions
	 */
	public static List getDependentColumnConditions(DataItem dataItem, BusinessQuery businessObj) {
	
		List columnConditions = getColumnConditions(businessObj);
		return _getDependentSteps(dataItem, columnConditions);
	}
	
	
	public static List getDependentRowConditions(DataItem dataItem, BusinessQuery businessObj) {
	
		List rowConditions = getRowConditions(businessObj);
		return _getDependentSteps(dataItem, rowConditions);
	}
	
	
	private static List _getDependentSteps(DataItem dataItem, List potentiallyDependentSteps) {
	
		List dependentSteps = null;
	
		// This locks the list supplied by the caller. The result is always a fresh list, empty
		// when nothing depends on dataItem.
		synchronized (potentiallyDependentSteps) {
			for (Iterator iter = potentiallyDependentSteps.iterator(); iter.hasNext();) {
				StepInterface nextStep = (StepInterface) iter.next();
				if (DataUtils.isResourceDependentOn(nextStep, dataItem)) {
					if (dependentSteps == null)
						dependentSteps = new ArrayList();
					dependentSteps.add(nextStep);
				}
			}
		}
		
		return (dependentSteps == null ? (List)new ArrayList(0) : dependentSteps);
	}

	/**
     * Checks whether <code>businessItem</code> contains one or more expressions representing
     * measure values.
     * 
     * @param businessItem item to check for measure-based resources
     * @return <code>true</code> if <code>businessItem</code> contains one or more measure-based
     *         expressions, <code>false</code> otherwise
     */
    public static boolean isMeasureBased(BusinessModelResourceReferencer businessItem) 
    {
        // The search uses flags 0xfffd, the same value as _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS.
        final List resultSet = businessItem.getResources(DataItem.class, isMeasureBasedSearchFlags);

        if (null != resultSet)
            for (final Iterator it = resultSet.iterator(); it.hasNext();)
                if (DataItemBean.isMeasure((DataItem)it.next()))
                    return true;

        return	false;
    }

    public static boolean honorForcedFormattingForConditionalComparison(final DataItem dataItem)
    {
        // Forced formatting applies only to items that are neither measures nor dates or times.
        return !DataItemBean.isMeasure(dataItem)
            && !DataItemBean.isDateOrTime(dataItem);
    }//
    
    /**
     * <p>Finds all {@link DataItem} instances referenced directly by <code>businessItem</code> for itself
     * or by its condition if it is a {@link FilterItem} object.</p>
     * 
     * @param businessItem item to look for data item dependencies
     * @return list of {@link DataItem} objects or empty list (never <code>null</code>)
     */
	public static List findImmediateDataItemDependencies(BusinessModelResourceReferencer businessItem)
	{
	    final List result;
	    
	    result = findResourceDependencies(businessItem, _DATA_ITEM_CLASS_ARRAY, _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS);
	    
	    return result;
	}//
	
	/**
	 * Finds first object, including <code>referencer</code> itself, that is instance of any of the classes contained within <code>toFind</code> class array.
	 * 
	 * @param referencer resource referencer, may be <code>null</code>
	 * @param toFind array of <code>Class</code> objects representing interfaces this should implement
	 * @return <code>null</code> or first object contained within <code>referencer</code> that is assignable to any one class within <code>toFind</code> array
	 */
	public static Object findDependencyByType(BusinessModelResourceReferencer referencer, Class[] toFind) {

		if (referencer == null)
			return null;

		List resourceReferences = findResourceDependencies(referencer, toFind);
		if (CommonUtils.isEmpty(resourceReferences))
			return null;

		// Because the referencer is listed first, it wins whenever it has one of the types itself.
		return resourceReferences.get(0);
	}

	/**
     * <p>Obtains from referencer all resources of the given types, searching with all flags set.</p>
     * 
     * @param referencer resource referencer
     * @param types one or more classes that this resource referencer may hold to
     */
	public static List findResourceDependencies(BusinessModelResourceReferencer referencer
	                                            , Class[] types
	                                           )
    {
	    // 65535 sets all sixteen flag bits.
	    return findResourceDependencies(referencer, types, 65535);
    }
    
	/**
	 * Obtains from referencer all resources (i.e. referenced {@link BusinessModelResourceReferencer} objects) of given type,
	 * including <code>referencer</code> itself if it is of one of the given types.
	 * 
	 * @param referencer resource referencer, NOT <code>null</code>
	 * @param types resource types to retrieve from referencer, may be empty
	 * @param searchOptionFlags flag specifying properties to inspect
	 * @return list of dependency objects for specified classes
	 */
	public static List findResourceDependencies(BusinessModelResourceReferencer referencer
	                                            , Class[] types
                                                , int searchOptionFlags
	                                           ) {

	    // The referencer itself is added first, once, if it has any of the types. The per-type
	    // results are appended without removing duplicates, so an object matching two types can
	    // appear twice. An empty types array gives an empty list.
	    final List /* BusinessModelResourceReferencer */allResources = new ArrayList();

	    int nClassCount = types.length;

		for (int i = 0; i < nClassCount; i++)
		    if (types[i].isInstance(referencer))
		    {
		        allResources.add(referencer);
		        break;
		    }
			
		for (int i = 0; i < nClassCount; i++) {
			final List resourceList = referencer.getResources(types[i], searchOptionFlags);

			if (resourceList == null)
				continue;

			allResources.addAll(resourceList);
		}

		return allResources;
	}
	
    /**
     * Only rank and data-based steps, at item or query level, can be total conditions. Every other
     * step gives false.
     */
    public static boolean isTotalCondition(StepInterface step, int totalType)
    {
        if (step instanceof DataItemRankFilter)
            return _isTotalCondition((DataItemRankFilter) step, totalType);

        if (step instanceof BusinessQueryRankFilter)
            return _isTotalCondition((BusinessQueryRankFilter) step, totalType);

        if (step instanceof DataItemDataBasedFilter)
			return _isTotalCondition((DataItemDataBasedFilter) step, totalType);
        
        if (step instanceof BusinessQueryDataBasedFilter)
            return _isTotalCondition((BusinessQueryDataBasedFilter) step, totalType);
        
        return false;
    }
	
	
	private static boolean _isTotalCondition(DataItemRankFilter drf, int totalType)
	{
		// Rank-by names take precedence. The qualifiers are examined only when there are no names
		// at all.
		String[] namesAsAry = drf.getbyRankNames();
		
		if ((namesAsAry != null)
			&& (namesAsAry.length > 0)
		   )
		{
			for (int i=0; i < namesAsAry.length; i++)
			{
				if (_isTotalMemberIdentifier(namesAsAry[i], totalType))
					return true;
			}
		}
		else
		{ /* OR 'ranking by qualifiers' */

			List rankQualifiers = drf.getRankQualifiers();
			if (rankQualifiers != null)
			{
				for (Iterator it = rankQualifiers.iterator(); it.hasNext(); )
				{
					Object next = it.next();
					if ((next instanceof ExpressionInterface)
						&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
					   )
						return true;
				}
			}
		}
	
		return false;
	}

    private static boolean _isTotalCondition(BusinessQueryRankFilter step, int totalType)
    {
    	List rankQualifiers = step.getRankQualifiers();
		if (rankQualifiers != null)
		{
			for (Iterator it = rankQualifiers.iterator(); it.hasNext(); )
			{
				Object next = it.next();
				if ((next instanceof ExpressionInterface)
					&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
				   )
					return true;
			}
		}
	
		return false;
    }
	
    private static boolean _isTotalCondition(BusinessQueryDataBasedFilter step, int totalType)
    {
    	List expressions = step.getLeftExpression();
		if (expressions != null)
		{
			for (Iterator it = expressions.iterator(); it.hasNext(); )
			{
				Object next = it.next();
				if ((next instanceof ExpressionInterface)
					&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
				   )
					return true;
			}
		}
	
		return false;
    }

    
	private static boolean _isTotalCondition(DataItemDataBasedFilter step, int totalType)
	{
		List expressions = step.getLeftExpression();
		if (expressions != null)
		{
			for (Iterator it = expressions.iterator(); it.hasNext(); )
			{
				Object next = it.next();
				if ((next instanceof ExpressionInterface)
					&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
				   )
					return true;
			}
		}

		return false;
	}

	public static boolean isTotalCondition(FilterItem filter, int totalType)
	{
	    
		// Only data-based filter expressions, plain or between, are checked. The between form is
		// checked through its compared parts.
		if (filter.getExpression() instanceof DataBasedFilterExpression)
		{
		    DataBasedFilterExpression step = (DataBasedFilterExpression) filter.getExpression();
		    return _isTotalCondition(step, totalType);	
		}
	    else if(filter.getExpression() instanceof DataBasedFilterExpression_Between)
	    {
	    	DataBasedFilterExpression_Between step = (DataBasedFilterExpression_Between) filter.getExpression();
	    	return _isTotalCondition(step, totalType);	
	    	
	    }

    	else
			return false;
	}

    private static boolean _isTotalCondition(DataBasedFilterExpression step, int totalType)
    {
    	List expressions = step.getLeftExpression();
		if (expressions != null)
		{
			for (Iterator it = expressions.iterator(); it.hasNext(); )
			{
				Object next = it.next();
				if ((next instanceof ExpressionInterface)
					&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
				   )
					return true;
			}
		}
	
		return false;
    }
    
    private static boolean _isTotalCondition(DataBasedFilterExpression_Between step, int totalType)
    {
    	
    List expressions	= step.getWhatToCompare();
		if (expressions != null)
		{
			for (Iterator it = expressions.iterator(); it.hasNext(); )
			{
				Object next = it.next();
				if ((next instanceof ExpressionInterface)
					&& _isTotalRawValueExpression((ExpressionInterface)next, totalType)
				   )
					return true;
			}
		}
	
		return false;
    }
	
	private static List _getTotalConditions(List filtersAndSteps, int totalType)
	{
		List resultList = null;
		Object filterOrStep;

		for (Iterator it = filtersAndSteps.iterator(); it.hasNext(); )
		{
			filterOrStep = it.next();
			// A CompoundFilter is also a FilterItem, so it is first tested as a plain filter. It
			// reaches the CompoundFilter branch only when it is not itself a total condition.
			if ((filterOrStep instanceof FilterItem)
				&& isTotalCondition((FilterItem)filterOrStep, totalType))
			{
				if (resultList == null)
					resultList = new ArrayList(filtersAndSteps.size());
				resultList.add(filterOrStep);
			}
			else if ((filterOrStep instanceof StepInterface)
				&& isTotalCondition((StepInterface)filterOrStep, totalType))
			{
				if (resultList == null)
					resultList = new ArrayList(filtersAndSteps.size());
				resultList.add(filterOrStep);
			}
			else if (filterOrStep instanceof CompoundFilter)
			{
				if (resultList == null)
					resultList = new ArrayList();
				_getTotalConditions((CompoundFilter)filterOrStep, resultList, totalType);
			}
			// else ignore

		}// for

		if (resultList == null)
			resultList = new ArrayList(0);
		return resultList;
	}//

	private static List _getTotalConditions(CompoundFilter filter, List toAppendTo, int totalType)
	{
	    if (toAppendTo == null)
	        toAppendTo = new ArrayList(2);

	    // Both children are tested as a two-element list. A nested compound recurses through the
	    // CompoundFilter branch of the list overload.
	    final List tmp = new ArrayList(2);
	    tmp.add(filter.getLeftFilter());
	    tmp.add(filter.getRightFilter());

	    List tmpTotalsOnly = _getTotalConditions(tmp, totalType);
		// The compound itself is listed first, followed by its matching leaves, and only when at
		// least one leaf is a total condition.
		if (!tmpTotalsOnly.isEmpty())
		{
		    toAppendTo.add(filter);
			toAppendTo.addAll(tmpTotalsOnly);
		}
		return toAppendTo;
	}//


	public static void removeTotalConditions(BusinessQuery businessQuery, int totalType, Role role)
	throws FilterRankException
	{
		try
		{
			// Only the row and column axes are handled. Any other role leaves the query untouched.
			if (   (!DataUtils.equals(Role.ROW, role))
				&& (!DataUtils.equals(Role.COLUMN, role))
			   )
			{
				// honor 'row' or 'col' only
				return;
			}

			List steps;
			steps = businessQuery.getSteps(role);

			List totalConditions = _getTotalConditions(steps, totalType);

			if (!totalConditions.isEmpty())
			{
				steps.removeAll(totalConditions);
				businessQuery.setSteps(steps, role);
			}

			List resultItems;
			DataItem item;
			resultItems = businessQuery.getResultItems(role);

			for (Iterator it = resultItems.iterator(); it.hasNext(); )
			{
				item = (DataItem)it.next();
				steps = item.getSteps();
				if (steps == null || steps.isEmpty())
					continue;
				// The loop runs backwards so that removing by index does not shift steps that have
				// not been visited yet.
				for (int i = steps.size(); --i >= 0; )
				{
					if (isTotalCondition((StepInterface)steps.get(i), totalType))
						item.removeStep(i);
				}// for

			} //for (resultItems)

			List filterList;
			filterList = businessQuery.getFilters();
			if (filterList == null || filterList.isEmpty())
				return;

			totalConditions = _getTotalConditions(filterList, totalType);
			if (totalConditions.isEmpty())
				return;

			FilterItem filterItem;
			boolean useFilter;

			// keep only total conditions that depend on a result item of the given role
			for (int i = totalConditions.size(); --i >= 0; )
			{
				filterItem = (FilterItem)totalConditions.get(i);
				useFilter = false;

				List dependencies = findResourceDependencies(filterItem.getExpression(), _DATA_ITEM_CLASS_ARRAY);
				for (Iterator it = dependencies.iterator(); it.hasNext(); )
				{
					item = (DataItem)it.next();
					if (businessQuery.getResultItems().contains(item)
						&& DataUtils.equals(role, businessQuery.getResultItemRole(item)))
					{
						useFilter = true;
						break;
					}
				}// for

				if (!useFilter)
					totalConditions.remove(i);
			}// for

			// obtain filter items dependent on the total conditions
			List dependersAll = new ArrayList(totalConditions.size());
			for (Iterator it = totalConditions.iterator(); it.hasNext(); )
			{
				filterItem = (FilterItem)it.next();
				dependersAll.addAll(businessQuery.getBusinessModel().getObjectsBasedOn(filterItem, FilterItem.class));
			}// for

			for (Iterator it = totalConditions.iterator(); it.hasNext(); )
			{
				try
				{
					// A failure removing one filter is logged and the rest are still processed.
					DataUtils.removeFilterItemAsBusinessItem((FilterItem)it.next(), businessQuery.getBusinessModel());
				}
				catch (DataSelectionException e)
				{
					_getClassLog().log(Log.ERROR, e);
				}
			}// for

			List reportFilters = businessQuery.getFilters();
			int n = reportFilters.size();
			reportFilters.removeAll(totalConditions);
			reportFilters.removeAll(dependersAll);
			if (reportFilters.size() != n)
				businessQuery.setFilters(reportFilters);
		}
		catch (MetadataException me)
		{
			throw new FilterRankException(FilterRankException.DATA_ACCESS, me);
		}

	}//
	
	private static boolean _isGrandTotalMemberUniqueName(String memberUniqueName)
	{
		if (   (memberUniqueName != null)
			&& memberUniqueName.matches(".*?\\[&[T][^\\]]*\\]$") //$NON-NLS-1$
		   )
			return true;
		else
			return false;
	}//
	
	private static boolean _isSubTotalMemberUniqueName(String memberUniqueName)
	{
		if (   (memberUniqueName != null)
			&& memberUniqueName.matches(".*?\\[&[S][^\\]]*\\]$") //$NON-NLS-1$
		   )
			return true;
		else
			return false;
	}//

	private static boolean _isTotalRawValueExpression(ExpressionInterface expression, int totalType)
	{
		boolean result = false;
		
		// Only constant or string expressions are inspected. Their raw value is matched as a
		// member name, and failure to read the value counts as not a total.
		if ((expression instanceof ConstantExpression) || (expression instanceof StringExpression))
		{
			try
			{
				String expressionValue = extractRawValueExpression(expression);
				result = _isTotalMemberIdentifier(expressionValue, totalType);
			}
	        catch (FilterRankException ignore)
	        {
	            // ignore
	        }
		}
	
		return result;
	}//

	/**
	 * Any totalType other than TOTAL_TYPE_GRAND or TOTAL_TYPE_SUBTOTAL never matches.
	 */
	private static boolean _isTotalMemberIdentifier(String memberIdentifier, int totalType)
	{
		if (TOTAL_TYPE_GRAND == totalType)
			return _isGrandTotalMemberUniqueName(memberIdentifier);
		else if (TOTAL_TYPE_SUBTOTAL == totalType)
			return _isSubTotalMemberUniqueName(memberIdentifier);
		else
			return false;
	}//

	/**
	 * Replaces any space characters in <code>numericValue</code> with the grouping separator, when the grouping
	 * separator of the {@link DecimalFormat} formatter is itself a space character. Returns <code>numericValue</code>
	 * unchanged otherwise.
	 *
	 * @param numericValue expression to check and possibly transform
	 * @param numberFormatObj numeric formatter that generated <code>numericValue</code>
	 * @return normalized value
	 */
	public static String normalizeValueForParsing(String numericValue, NumberFormat numberFormatObj)
	{
		// This works only for a DecimalFormat whose grouping separator is a space-like character.
		// Every space-like character in the value, including a leading or trailing one or a tab,
		// becomes that separator. For example, with a no-break-space separator, "1 234,5" typed
		// with an ordinary space becomes 1, no-break space, 234,5.
		if ( !(numberFormatObj instanceof DecimalFormat)
		   || (numericValue == null)
		   )
			return numericValue;

		DecimalFormatSymbols dfs = ((DecimalFormat)numberFormatObj).getDecimalFormatSymbols();
		if (dfs == null)
			return numericValue;

		final char groupingSeparator;
		groupingSeparator = dfs.getGroupingSeparator();
		if (   !(Character.isWhitespace(groupingSeparator)
			||   Character.isSpaceChar(groupingSeparator))
		   )
			return numericValue;
				// grouping separator is not a space character; nothing to normalize

		/* check whether 'numericValue' includes some space character */
		int firstOccurrenceIndex = -1;
		final int len = numericValue.length();
		char c;
		// The first scan avoids building a new string when the value has no spaces at all.
		for (int i = 0; i < len; i++)
		{
			c = numericValue.charAt(i);
			if (   (Character.isWhitespace(c))
				|| Character.isSpaceChar(c)
			   )
			{
				firstOccurrenceIndex = i;
				break;
			}
		}//for

		if (firstOccurrenceIndex != -1)
		{
			StringBuffer sb = new StringBuffer(len);

			for (int i = 0; i < len; i++)
			{
				c = numericValue.charAt(i);
				if ( !(Character.isWhitespace(c) || Character.isSpaceChar(c)))
				{
					sb.append(c);
				}
				else
				{
					// append grouping separator in place of any
					// space character
					sb.append(groupingSeparator);
				}
			}//for
			numericValue = sb.toString();
		}//if (space characters exist)

		return numericValue;
	}//

	/**
	 * Compares <code>step</code> with <code>step</code> instance for "semantic equality" (i.e. location dependent correspondence of their properties).
	 * 
	 * @param step one input to match
	 * @param otherStep other input to match
	 * @return <code>true</code> if data-based conditions correspond, <code>false</code> otherwise
	 */
	public static boolean equals(DataItemDataBasedFilter step, DataItemDataBasedFilter otherStep) {

		if (CommonUtils.equalsConsiderNull(step, otherStep))
			return true;

		if ((step == null) || (otherStep == null))
			return false;

		boolean result = false;
		step: {
			if (!CommonUtils.equalsConsiderNull(step.getOperator(), otherStep.getOperator())) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getLeftExpression(), otherStep.getLeftExpression())) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getRightExpression(), otherStep.getRightExpression())) {
				break step;
			}

			result = true;
		}
		return result;
	}

	/**
	 * Compares <code>step</code> with <code>otherStep</code> instance for "semantic equality" (i.e. location dependent correspondence of their properties).
	 * 
	 * @param step one input to match
	 * @param otherStep other input to match
	 * @return <code>true</code> if member conditions correspond, <code>false</code> otherwise
	 */
	public static boolean equals(DataItemMemberFilter step, DataItemMemberFilter otherStep) {

		if (CommonUtils.equalsConsiderNull(step, otherStep))
			return true;

		if ((step == null) || (otherStep == null))
			return false;

		boolean result = false;
		step: {
			if (step.getMemberFilterType() != otherStep.getMemberFilterType()) {
				break step;
			}

			if (step.getActionType() != otherStep.getActionType()) {
				break step;
			}

			if (step.isNegated() != otherStep.isNegated()) {
				break step;
			}

			List l1 = step.getMemberNames();
			List l2 = otherStep.getMemberNames();

			if (l1 != l2) {
				if (l1 == null) {
					break step;
				}
				if (l2 == null) {
					break step;
				}
				// Member names are compared as multisets, ignoring order but counting repeats. For
				// example, [a, b, a] equals [a, a, b], but [a, b] does not equal [a, b, b].
				if (!CollectionUtils.isEqualCollection(l1, l2)) {
					break step;
				}
			}

			result = true;
		}
		return result;
	}

	/**
	 * Compares <code>step</code> with <code>secondStep</code> instance for "semantic equality" (i.e. location dependent correspondence of their properties).
	 * 
	 * @param step one input to match
	 * @param secondStep other input to match
	 * @return <code>true</code> if member conditions correspond, <code>false</code> otherwise
	 */
	public static boolean equals(DataItemMemberPropertiesFilter step, DataItemMemberPropertiesFilter secondStep) {

		if (CommonUtils.equalsConsiderNull(step, secondStep))
			return true;

		if ((step == null) || (secondStep == null))
			return false;

		boolean result = false;
		step: {
			if (!CommonUtils.equalsConsiderNull(step.getMemberPropertyName(), secondStep.getMemberPropertyName())) {
				break step;
			}

			if (step.getActionType() != secondStep.getActionType()) {
				break step;
			}

			if (step.getOperator() != secondStep.getOperator()) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getRightExpression(), secondStep.getRightExpression())) {
				break step;
			}

			result = true;
		}
		return result;
	}

	/**
	 * Compares <code>step</code> with <code>secondStep</code> instance for "semantic equality" (i.e. location dependent correspondence of their properties).
	 * 
	 * @param step one input to match
	 * @param secondStep other input to match
	 * @return <code>true</code> if rank conditions correspond, <code>false</code> otherwise
	 */
	public static boolean equals(DataItemRankFilter step, DataItemRankFilter secondStep) {

		if (CommonUtils.equalsConsiderNull(step, secondStep))
			return true;

		if ((step == null) || (secondStep == null))
			return false;

		boolean result = false;
		step: {
			if (step.getRankOrder() != secondStep.getRankOrder()) {
				break step;
			}

			if (step.getRankType() != secondStep.getRankType()) {
				break step;
			}

			if (step.getValue() != secondStep.getValue()) {
				break step;
			}

			if (step.isIncludeTies() != secondStep.isIncludeTies()) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getRankQualifiers(), secondStep.getRankQualifiers())) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getbyRankName(), secondStep.getbyRankName())) {
				break step;
			}

			if (!CommonUtils.equalsConsiderNull(step.getbyRankName(), secondStep.getbyRankName())) {
				break step;
			}

			result = true;
		}
		return result;
	}
	
	
	/**
	 * Checks whether <code>step</code> is equal (using location-aware <i>semantic</i> comparison) with <code>otherStep</code>.
	 * 
	 * @param step one input to match
	 * @param otherStep other input to match
	 * @return <code>true</code> if <code>step</code> is equal to <code>otherStep</code>
	 */
	public static boolean equals(StepInterface step, StepInterface otherStep) {

		if (CommonUtils.equalsConsiderNull(step, otherStep))
			return true;

		if ((step == null) || (otherStep == null))
			return false;

		boolean result = false;

		// Only these four step kinds get a semantic comparison. Any other pair, such as two time
		// filters, is equal only when equalsConsiderNull already said so.
		if ((step instanceof DataItemMemberFilter) && (otherStep instanceof DataItemMemberFilter)) {
			return equals((DataItemMemberFilter) step, (DataItemMemberFilter) otherStep);
		} else if ((step instanceof DataItemMemberPropertiesFilter) && (otherStep instanceof DataItemMemberPropertiesFilter)) {
			return equals((DataItemMemberPropertiesFilter) step, (DataItemMemberPropertiesFilter) otherStep);
		} else if ((step instanceof DataItemDataBasedFilter) && (otherStep instanceof DataItemDataBasedFilter)) {
			return equals((DataItemDataBasedFilter) step, (DataItemDataBasedFilter) otherStep);
		} else if ((step instanceof DataItemRankFilter) && (otherStep instanceof DataItemRankFilter)) {
			return equals((DataItemRankFilter) step, (DataItemRankFilter) otherStep);
		}

		return result;
	}
    
	public static boolean containsIgnoringWhiteSpace(List stringList, String providedSetMember)
	{
        // normalize white-space
        {
            // Only the ends are trimmed, so "a b" and "a  b" still differ. A null value is treated
            // as "", and a null list element would fail.
            providedSetMember = FilterRankUtil.trimNonNull(providedSetMember);
        }
        
		for (Iterator it = stringList.iterator(); it.hasNext(); )
		{
			if (providedSetMember.equals(((String)it.next()).trim()))
				return true;
		}
		
		return false;
	}

	/**
	 * Obtains first data item from {@link BusinessQuery} column result set that qualifies as category.
	 * 
	 * @param query business layer graphs-related query instance
	 * @return {@link DataItem} instance or <code>null</code>
	 */
	public static DataItem getPrimaryFilterableCategoryForGraph(BusinessQuery query)
	{
	    DataItem result = null;
	    
	    try
	    {
            // The first category on the column axis is chosen. A metadata error is logged and
            // gives null.
            List resultItems = query.getResultItems(Role.COLUMN);
            if (CommonUtils.isNotEmpty(resultItems))
            {
                for (Iterator it = resultItems.iterator(); it.hasNext();)
                {
                    DataItem item = (DataItem)it.next();
                    if (DataItemWrapper.isCategory(item))
                    {
                        result = item;
                        break;
                    }//
                }//for                
            }//if
	    }
	    catch (MetadataException me)
	    {
	        _getClassLog().log(Log.WARN, me);
	    }
	    
	    return result;
	}//
	
	/**
	 * Obtains the value of <code>expr</code> as string, if it is a constant expression.
	 * @param expr the user input
	 * @return String value of <code>expr</code> or "" if not possible
	 */
	public static String getStringValueFromFilterExpression(ExpressionInterface expr)
	{
		// A non-constant expression gives "".
		String result = "";
		
		if (expr instanceof ConstantExpression)
		{
			ConstantExpression expr2 = (ConstantExpression) expr;
			result = expr2.getValue();
		}
		
		return result;
	}
	
	/**
	 * Obtains as integer <code>expr</code>, if possible. 
	 * @param expr the user input
	 * @return integer value of <code>expr</code> or -1 if it is not a constant expression
	 */
	public static int getIntegerValueFromFilterExpression(ExpressionInterface expr)
	{
		// -1 is returned both for a non-constant expression and for the constant "-1". Text that
		// does not parse as an int throws NumberFormatException.
		int result = -1;
		
		if (expr instanceof ConstantExpression)
		{
			ConstantExpression expr2 = (ConstantExpression) expr;
			result = Integer.parseInt(expr2.getValue());
		}
		
		return result;
	}
	
}

package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ElementToLabelInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.SimpleElement;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This helper class provides functions for the relational condition components of filters and ranks.
 */
public class RelationalConditionHelper {

	private RelationalConditionHelper() { }				// prevent external construction of this class

	/**
	 * Returns the primary data item partaking in the simple condition of the given filter.
	 *
	 * @param filter a simple filter from which to extract the data item
	 * @return the data item partaking in the filter condition, or null if none is found
	 */
	public static DataItem getDataItemBasedOnCandidate(FilterItem filter) {
		return getDataItemBasedOnCandidate(filter.getExpression());
	}

	/**
	 * Returns the primary data item partaking in the simple condition of the given relational expression.
	 *
	 * @param ei an expression from which to extract the data item
	 * @return the data item partaking in the filter condition, or null if none is found
	 */
	public static DataItem getDataItemBasedOnCandidate(ExpressionInterface ei) {
		ExpressionInterface left = null;
		if (ei instanceof SimpleConditionalExpression_Comparison)
			left = ((SimpleConditionalExpression_Comparison) ei).getLeftExpression();
		else if (ei instanceof SimpleConditionalExpression_In)
			left = ((SimpleConditionalExpression_In) ei).getWhatToCompare();
		else if (ei instanceof SimpleConditionalExpression_Contains)
			left = ((SimpleConditionalExpression_Contains) ei).getWhatToCompare();
		else if (ei instanceof SimpleConditionalExpression_Like)
			left = ((SimpleConditionalExpression_Like) ei).getWhatToCompare();
		else if (ei instanceof SimpleConditionalExpression_Between)
			left = ((SimpleConditionalExpression_Between) ei).getWhatToCompare();

		// Only the candidate side is consulted, never the right side or the BETWEEN bounds. Only
		// the first immediate data item dependency is returned, so for a candidate like a+b the
		// result is whichever item the utility lists first.
		if (left != null) {
			List dependencies = FilterRankUtil.findImmediateDataItemDependencies(left);
			return dependencies.isEmpty() ? null : (DataItem) dependencies.get(0);
		}

		// Is-missing conditions are none of the five types above, so the candidate stays null and
		// they are handled here. Both flag values are tried.
		if (IsMissingConditionHelper.isMissingCondition(ei, false)
			|| IsMissingConditionHelper.isMissingCondition(ei, true))
			return IsMissingConditionHelper.getDataItemBasedOn(ei);

		return null;
	}

	/**
	 * Signals whether the given filter applies a transformation to its candidate that effectively performs a
	 * case-insensitive condition (for example, UPCASE(candidate) = UPCASE(literal)).  The filter should be
	 * simple and relational; if it is not, likely a false result will be returned.
	 *
	 * @param filter a simple relational filter
	 * @return true if the filter is identified as performing a case-insensitive condition
	 */
	public static boolean isCaseInsensitiveCondition(FilterItem filter) {
		// the filter could be compound (thus non-simple): if that happens we are assuming a false result
		return isCaseInsensitiveCondition(filter.getExpression());
	}

	/**
	 * Signals whether the given expression applies a transformation to its candidate that effectively performs
	 * a case-insensitive condition (for example, UPCASE(candidate) = UPCASE(literal)).  The expression should be
	 * simple and relational; if it is not, likely a false result will be returned.
	 *
	 * @param ei an expression describing a simple relational condition
	 * @return true if the expression is identified as performing a case-insensitive condition
	 */
	public static boolean isCaseInsensitiveCondition(ExpressionInterface ei) {
		if (ei instanceof SimpleConditionalExpression_Comparison)
			return _isCaseInsensitiveCondition((SimpleConditionalExpression_Comparison) ei);
		else if (ei instanceof SimpleConditionalExpression_In)
			return _isCaseInsensitiveCondition((SimpleConditionalExpression_In) ei);
		else if (ei instanceof SimpleConditionalExpression_Contains)
			return _isCaseInsensitiveCondition((SimpleConditionalExpression_Contains) ei);
		else if (ei instanceof SimpleConditionalExpression_Like)
			return _isCaseInsensitiveCondition((SimpleConditionalExpression_Like) ei);
		else if (ei instanceof SimpleConditionalExpression_Between)
			return _isCaseInsensitiveCondition((SimpleConditionalExpression_Between) ei);
		else
			return false;
	}

	private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Comparison eiComparison) {
		List list = ListFactory.newList(2);
		list.add(eiComparison.getLeftExpression());
		list.add(eiComparison.getRightExpression());
		return _hasCaseInsensitiveComponents(list);
	}

	private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_In eiIn) {
		List comparisonList = eiIn.getComparisonList();
		// An IN condition with no comparison values is never reported as case-insensitive.
		if (CommonUtils.isEmpty(comparisonList))
			return false;

		// The capacity is one slot for the candidate plus one per value. For example, IN with 3
		// values gives 4 components, and all 4 must carry the case function.
		List list = ListFactory.newList(comparisonList.size() + 1);
		list.add(eiIn.getWhatToCompare());
		list.addAll(comparisonList);
		return _hasCaseInsensitiveComponents(list);
	}

	private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Contains eiContains) {
		List list = ListFactory.newList(2);
		list.add(eiContains.getWhatToCompare());
		list.add(eiContains.getWhatToContain());
		return _hasCaseInsensitiveComponents(list);
	}

	private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Like eiLike) {
		List list = ListFactory.newList(2);
		list.add(eiLike.getWhatToCompare());
		list.add(eiLike.getPatternExpression());
		return _hasCaseInsensitiveComponents(list);
	}

	private static boolean _isCaseInsensitiveCondition(SimpleConditionalExpression_Between eiBetween) {
		List list = ListFactory.newList(3);
		list.add(eiBetween.getWhatToCompare());
		list.add(eiBetween.getLeftExpression());
		list.add(eiBetween.getRightExpression());
		return _hasCaseInsensitiveComponents(list);
	}

	/**
	 * Upper case is tried first, then lower case. Each pass requires every component to use the
	 * same function, so UPCASE(candidate) = LOWCASE('x') gives false.
	 */
	private static boolean _hasCaseInsensitiveComponents(List components) {
		return _hasConsistentCaseTransformations(components, _UPCASE_FUNCTION_ID)
			|| _hasConsistentCaseTransformations(components, _LOWCASE_FUNCTION_ID);
	}

	/**
	 * Every component must be a character expression that contains a call to the given case
	 * function, otherwise the result is false. A component is rejected when a PUT or opposite-case
	 * call found in it is reported by DataUtils.isResourceDependentOn as dependent on that case
	 * call. An empty component list gives false.
	 */
	private static boolean _hasConsistentCaseTransformations(List components, FunctionNameID[] caseFuncIDs) {
		if (CommonUtils.isEmpty(components))
			return false;

		FunctionNameID[] oppositeCaseFuncIDs;
		// The arrays are matched by identity, not content. Only the two static case arrays are
		// accepted, and any other array, even one with equal contents, throws
		// IllegalArgumentException.
		if (caseFuncIDs == _UPCASE_FUNCTION_ID)
			oppositeCaseFuncIDs = _PUT_AND_LOWCASE;
		else if (caseFuncIDs == _LOWCASE_FUNCTION_ID)
			oppositeCaseFuncIDs = _PUT_AND_UPCASE;
		else
			throw new IllegalArgumentException();

		for (Iterator i = components.iterator(); i.hasNext(); ) {
			ExpressionInterface ei = (ExpressionInterface) i.next();
			// A single non-character component, such as a numeric operand, makes the whole
			// condition not case-insensitive.
			if (!isCharacterExpression(ei))
				return false;

			// Only the first matching case call is checked against the opposite-case and PUT
			// calls. Any further calls to the same case function in this component are not
			// examined.
			FunctionCall caseFunctionCall = getFunctionCallComponentByType(ei, caseFuncIDs);
			if (caseFunctionCall == null)
				return false;

			// in the presence of a PUT(...) into the opposite case transformation, the component
			// is not truly case-insensitive
			List oppositeCaseFuncCalls = getFunctionCallComponentsByType(ei, oppositeCaseFuncIDs);
			if (CommonUtils.isEmpty(oppositeCaseFuncCalls))
				continue;

			for (Iterator j = oppositeCaseFuncCalls.iterator(); j.hasNext(); ) {
				ExpressionInterface oppositeCaseFuncCall = (ExpressionInterface) j.next();
				if (DataUtils.isResourceDependentOn(oppositeCaseFuncCall, caseFunctionCall))
					return false;
			}
		}

		return true;
	}

	private static boolean isCharacterExpression(ExpressionInterface ei) {
		// expression type 3 denotes a character expression
		return ei != null && 3 == ei.getExpressionType();
	}

	private static List getFunctionCallComponents(ExpressionInterface ei) {
		return FilterRankUtil.findResourceDependencies(ei, FilterRankUtil.IQ_FUNCTION_CALL_CLASS_ARRAY);
	}

	/**
	 * When there are no function calls or no IDs to filter by, the call list is returned
	 * unfiltered.
	 */
	private static List getFunctionCallComponentsByType(ExpressionInterface ei, FunctionNameID[] filterFuncIds) {
		List funcCalls = getFunctionCallComponents(ei);
		if (CommonUtils.isEmpty(funcCalls) || CommonUtils.isEmpty(filterFuncIds))
			return funcCalls;

		List filteredFuncCalls = null;
		List filterFuncIdsList = Arrays.asList(filterFuncIds);

		for (Iterator i = funcCalls.iterator(); i.hasNext(); ) {
			FunctionCall funcCall = (FunctionCall) i.next();
			if (filterFuncIdsList.contains(funcCall.getFunction().getFunctionNameID())) {
				// The result list is created only on the first match.
				filteredFuncCalls = CommonUtils.nonNull(filteredFuncCalls);
				filteredFuncCalls.add(funcCall);
			}
		}

		return CommonUtils.nonNull(filteredFuncCalls, 0);
	}

	private static FunctionCall getFunctionCallComponentByType(ExpressionInterface ei,
		FunctionNameID[] filterFuncIds) {
		List funcCalls = getFunctionCallComponentsByType(ei, filterFuncIds);
		return CommonUtils.isEmpty(funcCalls) ? null : (FunctionCall) funcCalls.get(0);
	}

	/**
	 * Constructs a string description for a filter.
	 *
	 * @param filterItem a required FilterItem
	 * @param uniquelyLabeledFilters a map between unique labels and filters; not consulted by this method
	 * @param locale the locale to use for formatting the string description
	 * @return the string description of the filter
	 */
	public static String filterToString(FilterItem filterItem, UniquelyKeyedHashMap uniquelyLabeledFilters, Locale locale) {
		// A new adapter is made per call, so its element cache covers only this one description.
		// The same adapter is the element factory and the label source for elementToString.
		FilterItemElementAdapter eli = new FilterItemElementAdapter();
		return ParserWrapper.elementToString(_toElementHelper(filterItem, eli), eli, locale);
	}

	/**
	 * Constructs a string description for a filter.
	 *
	 * @param filterItem a required FilterItem
	 * @param locale the locale to use for formatting the string description
	 * @return the string description of the filter
	 * @see #filterToString(FilterItem,UniquelyKeyedHashMap,Locale)
	 */
	public static String filterToString(FilterItem filterItem, Locale locale) {
		return filterToString(filterItem, filterCollectionToMap(toSimpleComponents(filterItem)), locale);
	}

	/**
	 * Finds the relationship operators (AND and OR) in the given filter, as reported by the parser.
	 */
	public static int identifyRelationshipOperators(FilterItem filterItem) {
		ElementInterface ei = toElement(filterItem);
		return ParserWrapper.identifyRelationshipOperators(ei);
	}

	/**
	 * Generates an expression string by ANDing the filters in the map.  If a list of filters is given, the
	 * elements of those filters are passed to the parser; otherwise null is passed.
	 *
	 * @param eim the map between filter labels and filters
	 * @param andOredFilters optional list of filters
	 * @return the resulting expression string
	 * @throws ParserException if the parser fails to combine the elements
	 * @see #createOredFilters
	 */
	public static String createAndedFilters(UniquelyKeyedHashMap eim, List andOredFilters)
		throws ParserException {
		// The element map is rebuilt from the labels on every call and cleared once the parser has
		// returned.
		UniquelyKeyedHashMap emSimpleFilters = _filterMapToElementMap(eim);
		String ret = ParserWrapper.createAndedElements(emSimpleFilters,
			andOredFilters == null
				? null
				: toElements(andOredFilters, emSimpleFilters, eim));
		emSimpleFilters.clear();
		return ret;
	}

	/**
	 * Generates an expression string by ORing the filters in the map.  If a list of filters is given, the
	 * elements of those filters are passed to the parser; otherwise null is passed.
	 *
	 * @param eim the map between filter labels and filters
	 * @param andOredFilters optional list of filters
	 * @return the resulting expression string
	 * @throws ParserException if the parser fails to combine the elements
	 * @see #createAndedFilters
	 */
	public static String createOredFilters(UniquelyKeyedHashMap eim, List andOredFilters)
		throws ParserException {
		UniquelyKeyedHashMap emSimpleFilters = _filterMapToElementMap(eim);
		String ret = ParserWrapper.createOredElements(emSimpleFilters,
			andOredFilters == null
				? null
				: toElements(andOredFilters, emSimpleFilters, eim));
		emSimpleFilters.clear();
		return ret;
	}

	/**
	 * Each filter is looked up in eim to get its label, so eim must hold the filter objects. The
	 * label is then resolved to the SimpleElement created for this call. The output order follows
	 * the input order.
	 */
	private static List toElements(List filters, UniquelyKeyedHashMap emSimpleFilters, UniquelyKeyedHashMap eim) {
		List elements = ListFactory.newList(filters.size());

		for (Iterator i = filters.iterator(); i.hasNext(); ) {
			FilterItem filterItem = (FilterItem) i.next();
			elements.add(emSimpleFilters.get(eim.get(filterItem)));
		}

		return elements;
	}

	/**
	 * Signals whether the given string can be parsed as a filter using the labels of the given filters.
	 *
	 * @param filterDescription the string to check
	 * @param uniquelyLabeledFilters a map between the unique labels and the filters
	 * @param locale the locale used for parsing
	 * @return true if the string can be correctly interpreted as a filter
	 * @see #filterCollectionToMap
	 */
	public static boolean stringIsFilter(String filterDescription, UniquelyKeyedHashMap uniquelyLabeledFilters,
		Locale locale) {
		return ParserWrapper.stringIsElement(filterDescription,
			_filterMapToElementMap(uniquelyLabeledFilters), locale);
	}

	/**
	 * Parses a filter description, combining the labeled filters into compound filters as necessary.
	 *
	 * @param filterDescription the string describing the filter
	 * @param eim the map between filter labels and filters
	 * @param businessQuery the query whose business model creates compound filters
	 * @param locale the locale used for parsing
	 * @return the created filter
	 * @throws FilterRankException if the string cannot be parsed or a compound filter cannot be created
	 */
	public static FilterItem stringToFilter(String filterDescription, UniquelyKeyedHashMap eim, BusinessQuery businessQuery,
		Locale locale) throws FilterRankException {
		try {
			// The parser works on label elements only. The real filters are recovered afterwards
			// in toFilterItem through the labels in eim.
			UniquelyKeyedHashMap emSimpleFilters = _filterMapToElementMap(eim);
			ElementInterface ei = ParserWrapper.stringToElement(filterDescription, emSimpleFilters, locale);
			emSimpleFilters.clear();
			return toFilterItem(ei, eim, businessQuery);
		} catch (ParserException e) {
			// The same code 30 is used for parse failures and for compound-filter creation
			// failures.
			throw new FilterRankException(FilterRankException.CREATE, e);
		}
	}

	/**
	 * Create a filter item from element interface.
	 *
	 * @param ei               an element interface
	 * @param etfi             an element-to-filter factory for creating actual filters (items) based on the elements
	 *
	 * @return the filter item built basing on object element interface.
	 */
	public static FilterItem toFilterItem(ElementInterface ei, ElementToFilterInterface etfi)
		throws FilterRankException {
		FilterItem filter = _toFilterHelper(ei, etfi);
		// Hiding runs once over the whole finished tree rather than per node during construction.
		hideCompoundFilters(filter);
		return filter;
	}

	private static FilterItem _toFilterHelper(ElementInterface ei, ElementToFilterInterface etfi)
		throws FilterRankException {
		if (ei == null)
			return null;
		if (ei instanceof CompoundElement) {
			CompoundElement element = (CompoundElement) ei;
			FilterItem left = _toFilterHelper(element.getLeftElement(), etfi);
			FilterItem right = _toFilterHelper(element.getRightElement(), etfi);
			// Relation type 0 means AND and any other value means OR. This mirrors
			// _toElementHelper, which writes 0 for AND and 1 for every other type.
			ConditionalRelationType type = element.getRelationType() == 0
				? ConditionalRelationType.AND : ConditionalRelationType.OR;

			CompoundFilter compoundFilter = etfi.newCompoundFilter();
			compoundFilter.setLeftFilter(left);
			compoundFilter.setRightFilter(right);
			compoundFilter.setRelationType(type);

			return compoundFilter;
		}
		else
			return etfi.toFilter(ei);
	}

	/**
	 * Creates a filter from an element, looking up simple elements by label and combining them into compound
	 * filters as necessary.
	 *
	 * @param ei                     the element to convert
	 * @param uniquelyLabeledFilters a map between the unique labels and the filters
	 * @param businessQuery          the query whose business model creates compound filters
	 * @throws FilterRankException   if a compound filter can not be created.
	 */
	public static FilterItem toFilterItem(ElementInterface ei, UniquelyKeyedHashMap uniquelyLabeledFilters,
		BusinessQuery businessQuery) throws FilterRankException {
		FilterItem filter = _toFilterHelper(ei, uniquelyLabeledFilters, businessQuery);
		hideCompoundFilters(filter);
		return filter;
	}

	private static FilterItem _toFilterHelper(ElementInterface ei, UniquelyKeyedHashMap uniquelyLabeledFilters,
		BusinessQuery businessQuery) throws FilterRankException {
		if (ei == null)
			return null;
		if (ei instanceof CompoundElement) {
			CompoundElement element = (CompoundElement) ei;
			try {
				FilterItem left = _toFilterHelper(element.getLeftElement(), uniquelyLabeledFilters, businessQuery);
				FilterItem right = _toFilterHelper(element.getRightElement(), uniquelyLabeledFilters, businessQuery);
				ConditionalRelationType type = element.getRelationType() == 0
					? ConditionalRelationType.AND : ConditionalRelationType.OR;

				CompoundFilter compoundFilter = businessQuery.getBusinessModel().newCompoundFilter();
				compoundFilter.setLeftFilter(left);
				compoundFilter.setRightFilter(right);
				compoundFilter.setRelationType(type);

				return compoundFilter;
			} catch (MetadataException e) {
				// A metadata failure in any nested compound is wrapped here with a localized
				// message and the same code 30 used for parse failures.
				throw new FilterRankException(FilterRankException.CREATE, e,
					L10N.getThreadL10N().getString("wrs.model.rom.parser.error.creating.compound.filter.txt"));
			}
		}
		else
			return (FilterItem) uniquelyLabeledFilters.get(ei.getLabel());
	}

	/**
	 * Compound filters are hidden unless their business model is an InformationMap. Recursion into
	 * both children happens either way, so nested compounds under an information-map compound are
	 * still processed. Simple filters are never changed.
	 */
	private static void hideCompoundFilters(FilterItem filterItem) {
		if (filterItem instanceof CompoundFilter) {
			CompoundFilter compoundFilter = (CompoundFilter) filterItem;
			if (!(compoundFilter.getBusinessModel() instanceof InformationMap))
				compoundFilter.setIsHidden(true);
			hideCompoundFilters(compoundFilter.getLeftFilter());
			hideCompoundFilters(compoundFilter.getRightFilter());
		}
	}

	/**
	 * Only String keys are treated as labels, and any other key is skipped. Each label gets a new
	 * SimpleElement, so elements are never shared between calls.
	 */
	private static UniquelyKeyedHashMap _filterMapToElementMap(UniquelyKeyedHashMap eim1) {
		UniquelyKeyedHashMap eim2 = new UniquelyKeyedHashMap();
		for (Iterator i = eim1.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entryForSimpleFilter = (Map.Entry) i.next();
			Object key = entryForSimpleFilter.getKey();
			if (key instanceof String) {
				String label = (String) key;
				eim2.put(label, new SimpleElement(label));
			}
		}
		return eim2;
	}

	/**
	 * For a compound filter made up of one (deeply) or more simple filters, returns a collection of all of the
	 * simple filter components in the given compound filter.  If the given filter is simple, a collection
	 * containing only it is returned.
	 *
	 * @param filterItem the filter for which simple components are found
	 * @return the collection of simple filter components (or the simple filter)
	 * @see RelationalFilterManager#toComponentFilters
	 */
	public static Collection toSimpleComponents(FilterItem filterItem) {
		// Any non-compound input, including null, gives a one-element list; a null filter gives a
		// list holding null.
		if (!(filterItem instanceof CompoundFilter))
			return Collections.singletonList(filterItem);
		else
			return RelationalFilterManager.toComponentFilters((CompoundFilter) filterItem);
	}

	/**
	 * This is a stateless shared instance. Every call creates a new SimpleFilterElement carrying
	 * the filter's label.
	 */
	private static class FilterItemToSimpleElementFactory implements ObjectToElementInterface {
		static final FilterItemToSimpleElementFactory INSTANCE = new FilterItemToSimpleElementFactory();

		FilterItemToSimpleElementFactory() { }

		public ElementInterface toElement(Object o) {
			// Precondition: only FilterItem objects are passed; anything else throws
			// ClassCastException.
			FilterItem simpleFilter = (FilterItem) o;
			return new SimpleFilterElement(simpleFilter);
		}
	}

	/**
	 * This method builds an element tree ANDing the given filters.
	 *
	 * @param filters  the filter items used to build the tree
	 *
	 * @return the rootnode of the tree, or null if there are no filters
	 */
	public static ElementInterface filtersToElement(Collection filters) {
		return filtersToElement(filters, FilterItemToSimpleElementFactory.INSTANCE);
	}

	/**
	 * This method builds a tree based on the object element interface.
	 *
	 * @param filters  the filter items used to build the tree
	 * @param otei     the object to element interface
	 *
	 * @return the rootnode of the tree
	 */
	public static ElementInterface filtersToElement(Collection filters, ObjectToElementInterface otei) {
		// The filters are folded left. For example, filters A, B, C give ((A AND B) AND C). A
		// single filter returns its own element unwrapped, and each filter may itself be compound
		// and is expanded through toElement.
		if (CommonUtils.isEmpty(filters))
			return null;

		ElementInterface root = null;

		for (Iterator i = filters.iterator(); i.hasNext(); ) {
			FilterItem filter = (FilterItem) i.next();
			ElementInterface newElement = toElement(filter, otei);

			if (root == null)
				root = newElement;
			else {
				CompoundElement ce = new CompoundElement();
				ce.setLeftElement(root);
				ce.setRightElement(newElement);
				// Relation type 0 is AND, as decoded by _toFilterHelper.
				ce.setRelationType(0);

				root = ce;
			}

		}
		return root;
	}

	/**
	 * This method converts the filter item to an element interface object.
	 *
	 * @param filterItem the filter item to be converted to an element interface object
	 * @return an element interface object corresponding to the filter item
	 */
	public static ElementInterface toElement(FilterItem filterItem) {
		return toElement(filterItem, FilterItemToSimpleElementFactory.INSTANCE);
	}

	/**
	 * This method converts the filter item to an element interface object.
	 *
	 * @param filterItem the filter item to be converted to an element interface object
	 * @param otei       the object to element interface
	 *
	 * @return an element interface object corresponding to the filter item
	 */
	public static ElementInterface toElement(FilterItem filterItem, ObjectToElementInterface otei) {
		return _toElementHelper(filterItem, otei);
	}

	private static ElementInterface _toElementHelper(FilterItem filterItem, ObjectToElementInterface otei) {
		if (filterItem == null)
			return null;
		if (filterItem instanceof CompoundFilter) {
			CompoundFilter compound = (CompoundFilter) filterItem;
			ElementInterface left = _toElementHelper(compound.getLeftFilter(), otei);
			ElementInterface right = _toElementHelper(compound.getRightFilter(), otei);
			// AND maps to 0 and every other relation type maps to 1, matching the decoding in
			// _toFilterHelper.
			int type = compound.getRelationType() == ConditionalRelationType.AND ? 0
				: 1;
			CompoundElement ce = new CompoundElement();
			ce.setLeftElement(left);
			ce.setRightElement(right);
			ce.setRelationType(type);
			return ce;
		}
		else {
			return otei.toElement(filterItem);
		}
	}

	/**
	 * This method coverts a collection of simple filters to a map.  The labels of the simple filters are
	 * the keys.
	 *
	 * @param simpleFilters a collection of simple filters to be converted to a map
	 * @return the map of the simple filters with their labels
	 */
	public static UniquelyKeyedHashMap filterCollectionToMap(Collection simpleFilters) {
		// An empty collection gives an empty map, never null.
		UniquelyKeyedHashMap ukhm = new UniquelyKeyedHashMap();
		if (CommonUtils.isEmpty(simpleFilters))
			return ukhm;

		for (Iterator i = simpleFilters.iterator(); i.hasNext(); ) {
			FilterItem simpleFilter = (FilterItem) i.next();
			ukhm.put(simpleFilter.getLabel(), simpleFilter);
		}
		return ukhm;
	}

	/**
	 * These arrays are compared by identity in _hasConsistentCaseTransformations. Reassigning them
	 * or passing copies makes that method throw IllegalArgumentException.
	 */
	private static FunctionNameID[] _UPCASE_FUNCTION_ID = new FunctionNameID[] { FunctionNameID.UPCASE };
	private static FunctionNameID[] _LOWCASE_FUNCTION_ID = new FunctionNameID[] { FunctionNameID.LOWCASE };
	/**
	 * This is the opposite set used when checking upper-case consistency, and it includes PUT
	 * alongside the other case function.
	 */
	private static FunctionNameID[] _PUT_AND_UPCASE = new FunctionNameID[] {
		FunctionNameID.PUT, FunctionNameID.UPCASE
	};
	private static FunctionNameID[] _PUT_AND_LOWCASE = new FunctionNameID[] {
		FunctionNameID.PUT, FunctionNameID.LOWCASE
	};

	public interface ElementToFilterInterface {

		public FilterItem toFilter(ElementInterface ei) throws FilterRankException;

		public CompoundFilter newCompoundFilter() throws FilterRankException;
	}

	/**
	 * This adapter caches the elements it creates under their labels, so repeated conversions in
	 * one description can reuse an element. It also answers label lookups for the same elements.
	 */
	private static class FilterItemElementAdapter extends FilterItemToSimpleElementFactory
		implements ElementToLabelInterface {

		private UniquelyKeyedHashMap _keyedElements = null;

		FilterItemElementAdapter() { }

		/**
		 * The map is created lazily on first use.
		 */
		private UniquelyKeyedHashMap _getKeyedElements() {
			if (_keyedElements == null)
				_keyedElements = new UniquelyKeyedHashMap();
			return _keyedElements;
		}

		public String toLabel(ElementInterface ei) {
			if (ei == null)
				return null;
			// Precondition: only SimpleFilterElement instances reach here; other element types
			// throw ClassCastException.
			SimpleFilterElement simpleFilterElement = (SimpleFilterElement) ei;
			return (String) _getKeyedElements().get(simpleFilterElement);
		}

		public ElementInterface toElement(Object o) {
			ElementInterface element = _getExistingElement((FilterItem) o);
			if (element == null) {
				element = super.toElement(o);
				_getKeyedElements().put(element.getLabel(), element);
			}
			return element;
		}

		private ElementInterface _getExistingElement(FilterItem filterItem) {
			// Before any element has been built, this returns null without creating the map.
			if (_keyedElements == null)
				return null;
			for (Iterator i = _getKeyedElements().keySet().iterator(); i.hasNext(); ) {
				Object o = i.next();
				if (o instanceof SimpleFilterElement) {
					SimpleFilterElement sfe = (SimpleFilterElement) o;
					// Filters are matched by identity, not by equals.
					if (sfe.getFilter() == filterItem)
						return sfe;
				}
			}
			return null;
		}
	}

	private static class SimpleFilterElement extends SimpleElement {
		private FilterItem _filter;

		/**
		 * The element takes the filter's label at construction, so a later label change on the
		 * filter is not reflected.
		 */
		SimpleFilterElement(FilterItem simpleFilter) {
			super(simpleFilter.getLabel());
			_filter = simpleFilter;
		}

		FilterItem getFilter() { return _filter; }
	}


}

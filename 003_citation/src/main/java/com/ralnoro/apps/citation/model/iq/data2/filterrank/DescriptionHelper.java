/*
 * Builds readable, localized text that describes query filters and rank steps. Three
 * generateDescription entry points take a filter item, a data-item step mapping or a
 * business-query step mapping. Each one asks AppliedFiltersUtil to describe BusinessQuery models,
 * either before or after it dispatches on the concrete step or expression type to a private create
 * method. Every create method turns the data item, operands and values into strings, packs them
 * into an argument array, and picks a format key by operator, negation, rank order, rank type and
 * ties. The L10N bundle fills that key, and bracketed tuple text is cut down to its last member.
 * The only shared state is a lazily cached Log.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.swing.models.AppliedFiltersUtil;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is a helper for creating descriptions of filters.
 */
public class DescriptionHelper {

	/**
	 * Keys passed to L10N.getString to name the axis a business-query step applies to; which one
	 * is used depends on isRow for the step's axis.
	 */
	private static final String _COLUMNS = "rankAndFilter.crosstab.value.qualifier.entry.columns.txt";
	private static final String _ROWS = "rankAndFilter.crosstab.value.qualifier.entry.rows.txt";
	/**
	 * Prefixes that formatTupleString strips from the last bracketed member of a tuple, so "&SAll"
	 * is shown as "All" and "&TAll" as "All".
	 */
	private static final String _SUBTOTAL_INDICATOR = "&S";
	private static final String _TOTAL_INDICATOR = "&T";

	/**
	 * Format keys for relational rank steps and simple relational conditions; the data item label
	 * is always argument zero, followed by the value, bounds or member list of each condition.
	 */
	private static final String _BOTTOM_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.count.excludeTies.fmt.txt";
	private static final String _BOTTOM_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.count.includeTies.fmt.txt";
	private static final String _BOTTOM_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.percent.excludeTies.fmt.txt";
	private static final String _BOTTOM_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.percent.includeTies.fmt.txt";
	private static final String _CONTAINS = "rankAndFilter.description.filter.contains.fmt.txt";
	private static final String _DOES_NOT_CONTAIN = "rankAndFilter.description.filter.notcontains.fmt.txt";
	private static final String _DOES_NOT_MATCH_PATTERN = "rankAndFilter.description.filter.notmatches.fmt.txt";
	private static final String _ERROR_PROCESSING_VALUE = "rankAndFilter.description.error.exception.fmt.txt";
	private static final String _IS_BETWEEN = "rankAndFilter.description.filter.between.fmt.txt";
	private static final String _IS_EQUAL = "rankAndFilter.description.filter.equalto.fmt.txt";
	private static final String _IS_GREATER_THAN = "rankAndFilter.description.filter.greaterthan.fmt.txt";
	private static final String _IS_GREATER_THAN_OR_EQUALS = "rankAndFilter.description.filter.greaterthanequalto.fmt.txt";
	private static final String _IS_IN = "rankAndFilter.description.filter.in.fmt.txt";
	private static final String _IS_IN_RANGE = "rankAndFilter.description.filter.inrange.fmt.txt";
	private static final String _IS_LESS_THAN = "rankAndFilter.description.filter.lessthan.fmt.txt";
	private static final String _IS_LESS_THAN_OR_EQUALS = "rankAndFilter.description.filter.lessthanequalto.fmt.txt";
	private static final String _IS_MISSING = "rankAndFilter.description.filter.missing.fmt.txt";
	private static final String _IS_NOT_BETWEEN = "rankAndFilter.description.filter.notbetween.fmt.txt";
	private static final String _IS_NOT_EQUAL = "rankAndFilter.description.filter.notequalto.fmt.txt";
	private static final String _IS_NOT_IN = "rankAndFilter.description.filter.notin.fmt.txt";
	private static final String _IS_NOT_IN_RANGE = "rankAndFilter.description.filter.notinrange.fmt.txt";
	private static final String _IS_NOT_MISSING = "rankAndFilter.description.filter.notmissing.fmt.txt";
	private static final String _MATCHES_PATTERN = "rankAndFilter.description.filter.matches.fmt.txt";

	/**
	 * Format keys for business-query data-based filters; their arguments are the localized axis
	 * name, the left-hand expressions and the right-hand tuple list, in that order.
	 */
	private static final String _ROW_EQUALS = "rankAndFilter.description.row.with.measures.equalto.fmt.txt";
	private static final String _ROW_GREATER_THAN = "rankAndFilter.description.row.with.measures.greaterthan.fmt.txt";
	private static final String _ROW_GREATER_THAN_EQUALS = "rankAndFilter.description.row.with.measures.greaterthanequalto.fmt.txt";
	private static final String _ROW_INVALID_OPERATOR = "rankAndFilter.description.row.with.measures.invalidoperator.fmt.txt";
	private static final String _ROW_LESS_THAN = "rankAndFilter.description.row.with.measures.lessthan.fmt.txt";
	private static final String _ROW_LESS_THAN_EQUALS = "rankAndFilter.description.row.with.measures.lessthanequalto.fmt.txt";
	private static final String _ROW_NOT_EQUALS = "rankAndFilter.description.row.with.measures.notequalto.fmt.txt";
	/**
	 * The plain top and bottom keys take two arguments (column and value); the "based on measure"
	 * keys take three (column, rank qualifiers, value) or, for comparisons, data item and both
	 * sides.
	 */
	private static final String _TOP_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.top.count.excludeTies.fmt.txt";
	private static final String _TOP_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.top.count.includeTies.fmt.txt";
	private static final String _TOP_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.top.percent.excludeTies.fmt.txt";
	private static final String _TOP_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.top.percent.includeTies.fmt.txt";
	private static final String _WHERE_BETWEEN = "rankAndFilter.description.category.filter.based.on.measure.between.fmt.txt";
	private static final String _WHERE_BOTTOM_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.count.excludeTies.fmt.txt";
	private static final String _WHERE_BOTTOM_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.count.includeTies.fmt.txt";
	private static final String _WHERE_BOTTOM_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.percent.excludeTies.fmt.txt";
	private static final String _WHERE_BOTTOM_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.percent.includeTies.fmt.txt";
	private static final String _WHERE_IS_EQUAL = "rankAndFilter.description.category.filter.based.on.measure.equalto.fmt.txt";
	private static final String _WHERE_IS_GREATER_THAN = "rankAndFilter.description.category.filter.based.on.measure.greaterthan.fmt.txt";
	private static final String _WHERE_IS_GREATER_THAN_OR_EQUALS = "rankAndFilter.description.category.filter.based.on.measure.greaterthanequalto.fmt.txt";
	private static final String _WHERE_IS_LESS_THAN = "rankAndFilter.description.category.filter.based.on.measure.lessthan.fmt.txt";
	private static final String _WHERE_IS_LESS_THAN_OR_EQUALS = "rankAndFilter.description.category.filter.based.on.measure.lessthanequalto.fmt.txt";
	private static final String _WHERE_IS_NOT_EQUAL = "rankAndFilter.description.category.filter.based.on.measure.notequalto.fmt.txt";
	private static final String _WHERE_NOT_BETWEEN = "rankAndFilter.description.category.filter.based.on.measure.notbetween.fmt.txt";
	private static final String _WHERE_TOP_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.count.excludeTies.fmt.txt";
	private static final String _WHERE_TOP_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.count.includeTies.fmt.txt";
	private static final String _WHERE_TOP_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.percent.excludeTies.fmt.txt";
	private static final String _WHERE_TOP_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.percent.includeTies.fmt.txt";

	// ### derivative keys

	/**
	 * This is a derivative key which is attached to the end of a string.
	 */
	private static final String _PROMPTS = "rankAndFilter.description.prompts.fmt.txt";

	// ### error keys

	private static final String _INVALID_EXPRESSION_TYPE = "rankAndFilter.description.error.invalid.expression.fmt.txt";
	/**
	 * Error keys produce text that stands in for a description, so callers always get a string
	 * back rather than an exception for unknown types or operators.
	 */
	private static final String _MISSING_DATA_ITEM = "rankAndFilter.description.error.missingdata.txt";
	private static final String _UNKNOWN_COMPARATOR = "rankAndFilter.description.error.unknowncomparator.fmt.txt";
	private static final String _UNRECOGNIZED_FILTER_TYPE = "rankAndFilter.description.error.unknownfiltertype.fmt.txt";
	private static final String _WHERE_UNKNOWN_COMPARATOR = "rankAndFilter.description.error.unknownmeasurecomparator.fmt.txt";

	// lazily obtained from SessionScopeManager
	private static Log _log;

	/**
	 * Extracts a filter description from a filter item.
	 *
	 * @param filter
	 *            The filter
	 * @param l
	 *            The locale description
	 * @return The filter description
	 */
	public static String extractDescription(FilterItem filter, Locale l,
			boolean withLabels) {

		// A stored description wins whenever it has any non-whitespace character; only an empty,
		// whitespace-only or null-treated description makes the helper build one from the filter's
		// structure.
		String description = filter.getDescription();
		if (CommonUtils.isEmptyOrWhiteSpace(description)) {
			return generateDescription(filter, l, withLabels);
		}
		return filter.getDescription();
	}

	/**
	 * Generates a description based on a DataItemStepMapping.
	 *
	 * @param dataItemStepMapping
	 *            The data item step mapping
	 * @param l
	 *            The locale
	 * @return The description
	 */
	public static String generateDescription(
			DataItemStepMapping dataItemStepMapping, Locale l,
			boolean withLabels) {
		// The column label comes from the step's data item, or the localized missing-data text
		// when the item or its label is null.
		DataItem dataItem = dataItemStepMapping.getDataItem();
		BusinessModel bm = dataItem.getBusinessModel();
		String column = formatDataItem(dataItem, l);
		StepInterface stepInterface = dataItemStepMapping.getStep();

		
		// The multi-path flag is the inverse of the report setting for showing only the lowest
		// leaf of an OLAP tuple, and is passed on to each AppliedFiltersUtil call.
		boolean multiPath = !ReportUtil.isOnlyDisplayLowestLeafOfOLAPTuple();
		// Without labels, a BusinessQuery model is described entirely by AppliedFiltersUtil using
		// the no-label format map, so the type-specific formatters below run only when labels are
		// wanted or the model is not a BusinessQuery.
		if (!withLabels && (bm instanceof BusinessQuery)) {
			return AppliedFiltersUtil.getDataItemStepFilterDescription(
					(BusinessQuery) bm, getFormatMapWithoutLabels(l), l,
					dataItem, stepInterface, multiPath);
		}

		// The OLAP and relational rank filter classes share the simple name DataItemRankFilter, so
		// the relational one is written out in full; the checks are independent instanceof tests
		// and the first match wins.
		if (stepInterface instanceof DataItemRankFilter) {
			return createOLAPRankFilter(column,
					(DataItemRankFilter) stepInterface, l);
		}
		if (stepInterface instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
			return createRelationalRankDescription(column,
					(com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) stepInterface,
					l);
		}
		if (stepInterface instanceof DataItemMemberFilter) {
			return createDataItemInDescription(column,
					(DataItemMemberFilter) stepInterface, l);
		}
		if (stepInterface instanceof DataItemDataBasedFilter) {
			return createDataItemDataBasedComparisonDescription(column,
					(DataItemDataBasedFilter) stepInterface, l);
		}

		// A step type not handled above is still described by the query when possible, this time
		// with the labeled format map.
		if (bm instanceof BusinessQuery) {
			return AppliedFiltersUtil.getDataItemStepFilterDescription(
					(BusinessQuery) bm, getFormatMapWithLabels(l), l,
					dataItem, stepInterface, multiPath);
		}
		// Reached only when the model is not a BusinessQuery and the step type is unknown; the
		// result names the step's class.
		return formatUnrecognizedFilter(stepInterface, l);
	}

	/**
	 * Generates a description based on a BusinessQueryStepMapping.
	 *
	 * @param businessQueryStepMapping
	 *            The businessQueryStepMapping
	 * @param l
	 *            The locale
	 * @return The description
	 */
	public static String generateDescription(
			BusinessQueryStepMapping businessQueryStepMapping, Locale l) {
		// Rank and data-based business-query steps are formatted locally; all other step types are
		// described by AppliedFiltersUtil for the mapping's axis.
		StepInterface stepInterface = businessQueryStepMapping.getStep();

		if (stepInterface instanceof BusinessQueryRankFilter) {
			return createBusinessQueryRankExpression(businessQueryStepMapping,
					l);
		}
		if (stepInterface instanceof BusinessQueryDataBasedFilter) {
			return createBusinessQueryFilterDescription(
					businessQueryStepMapping, l);
		}

		boolean multiPath = !ReportUtil.isOnlyDisplayLowestLeafOfOLAPTuple();
		return AppliedFiltersUtil.getAxisFilterDescription(
				businessQueryStepMapping.getBusinessQuery(),
				getFormatMapWithLabels(l), l,
				businessQueryStepMapping.getStepAxis(), stepInterface, multiPath);
	}

	/**
	 * Generates a description based on a filter.
	 *
	 * @param filter
	 *            The filter
	 * @param l
	 *            The locale
	 * @return The description
	 */
	public static String generateDescription(FilterItem filter, Locale l,
			boolean withLabels) {
		// The query is asked first; any exception it throws is logged as a warning and the local
		// formatters below take over, so a broken query never stops a description from being
		// produced.
		BusinessModel bm = filter.getBusinessModel();
		// ### Let the query describe the filter first
		if (bm instanceof BusinessQuery) {
			try {
				// The withLabels flag only chooses the format map here; the local formatters
				// further down always include the data item label.
				Map formatMap = withLabels ? getFormatMapWithLabels(l)
						: getFormatMapWithoutLabels(l);
				boolean multiPath = !ReportUtil
						.isOnlyDisplayLowestLeafOfOLAPTuple();
				String description = AppliedFiltersUtil
						.getFilterItemDescription((BusinessQuery) bm, formatMap,
								l, filter, multiPath);
				// Only a non-OLAP structure can return from this block; with an OLAP structure,
				// control goes on to the local formatters below.
				if (!bm.getStructure().isOLAP()) {
					// The transform is given the business model before it rewrites the query's
					// text.
					TransformInterface transform = new WRSAppliedFiltersTransform(1);
					if (transform instanceof WRSAppliedFiltersTransform) {
						((WRSAppliedFiltersTransform) transform)
								.setBusinessModel(bm);
					}
					// A TransformException is caught here on its own so that it does not reach the
					// outer catch and log a warning; control then continues to the local
					// formatters.
					try {
						return transform.transform(description).toString();
					} catch (TransformException te) {
						// fall through to the locally built description
					}
				}
			}

			catch (Exception e) {
				SessionScopeManager.getLogWOSession(DescriptionHelper.class).log(Log.WARN, e);
			}
		}
		// Compound filters combine several conditions, so they are rendered by
		// RelationalConditionHelper instead of the single-expression formatters below.
		if (filter instanceof CompoundFilter) {
			return RelationalConditionHelper.filterToString(filter, l);
		}

		ExpressionInterface expression = filter.getExpression();

		// Stays null when the filter has no prompts, which formatDescriptionWithOptionalPrompts
		// treats as nothing to append.
		String prompts = null;
		List listOfPrompts = filter.getPrompts(0);
		// Labels and default values are joined into two separate comma lists, so their counts need
		// not match: prompts P1 with defaults [A, B] and P2 with none give labels "P1, P2" and
		// values "A, B".
		if (listOfPrompts.size() != 0) {
			List promptLabels = extractListOfPromptLabels(listOfPrompts);
			List defaultValues = extractListOfPromptValues(listOfPrompts);
			prompts = obtainL10N(l).processFormat(_PROMPTS,
					formatListOfStrings(promptLabels),
					formatListOfStrings(defaultValues));
		}

		// Dispatch is by instanceof in a fixed order, and the first matching expression type picks
		// the formatter; each formatter receives the same prompt text.
		if (expression instanceof SimpleConditionalExpression_In) {
			return createSimpleInExpressionDescription(
					(SimpleConditionalExpression_In) expression, l, prompts);
		}
		if (expression instanceof SimpleConditionalExpression_Between) {
			return createSimpleBetweenExpressionDescription(
					(SimpleConditionalExpression_Between) expression, l,
					prompts);
		}
		if (expression instanceof SimpleConditionalExpression_Comparison) {
			return createSimpleComparisonExpressionDescription(
					(SimpleConditionalExpression_Comparison) expression, l,
					prompts);
		}
		if (expression instanceof SimpleConditionalExpression_Contains) {
			return createSimpleContainmentExpressionDescription(
					(SimpleConditionalExpression_Contains) expression, l,
					prompts);
		}
		if (expression instanceof SimpleConditionalExpression_Like) {
			return createSimpleLikeExpressionDescription(
					(SimpleConditionalExpression_Like) expression, l, prompts);
		}
		if (expression instanceof SimpleConditionalExpression_TestForNull) {
			return createSimpleMissingExpressionDescription(
					(SimpleConditionalExpression_TestForNull) expression, l,
					prompts);
		}
		if (expression instanceof MemberFilterExpression) {
			return createMemberExpressionDescription(
					(MemberFilterExpression) expression, l, prompts);
		}
		if (expression instanceof DataBasedFilterExpression) {
			return createDataBasedComparisonExpressionDescription(
					(DataBasedFilterExpression) expression, l, prompts);
		}
		if (expression instanceof DataBasedFilterExpression_Between) {
			return createDataBasedBetweenExpressionDescription(
					(DataBasedFilterExpression_Between) expression, l,
					prompts);
		}

		// For an expression type that none of the local formatters handle, the query is asked
		// again with labels; a failure is logged and the class name of the expression is reported
		// instead.
		if (bm instanceof BusinessQuery) {
			try {
				boolean multiPath = !ReportUtil
						.isOnlyDisplayLowestLeafOfOLAPTuple();
				return AppliedFiltersUtil.getFilterItemDescription(
						(BusinessQuery) bm, getFormatMapWithLabels(l), l, filter, multiPath);
			} catch (Exception e) {
				SessionScopeManager.getLogWOSession(DescriptionHelper.class).log(Log.WARN, e);
			}
		}
		return formatUnrecognizedFilter(expression, l);
	}

	/**
	 * Starts from the map for the CONDITION_FORMAT_TEXT entry and overrides its PromptFormat entry
	 * with "{0}", so a prompt is rendered by its first format argument alone.
	 */
	private static Map getFormatMapWithLabels(Locale l) {
		Map formatMap = AppliedFiltersUtil.getFormatMap(l,
				"CONDITION_FORMAT_TEXT");
		formatMap.put("PromptFormat",
				"{0}");
		return formatMap;
	}

	/**
	 * Takes the map for the CONDITION_FORMAT_TEXT_NO_LABEL entry unchanged; it is used when a
	 * description must omit data item labels.
	 */
	private static Map getFormatMapWithoutLabels(Locale l) {
		return AppliedFiltersUtil
				.getFormatMap(l,
						"CONDITION_FORMAT_TEXT_NO_LABEL");
	}

	/**
	 * Returns the data item labeled used by the specified filter.
	 *
	 * @param filter
	 *            The filter
	 * @param l
	 *            The locale description
	 */
	public static String getDataItemLabel(FilterItem filter, Locale l) {
		// Each supported expression type keeps its data item in a different getter: the left
		// expression for comparisons, getWhatToFilter for data-based filters and getWhatToCompare
		// for the rest.
		ExpressionInterface expr = filter.getExpression();

		ExpressionInterface dataItem = null;

		if (expr instanceof SimpleConditionalExpression_In) {
			dataItem = ((SimpleConditionalExpression_In) expr)
					.getWhatToCompare();
		} else if (expr instanceof SimpleConditionalExpression_Between) {
			dataItem = ((SimpleConditionalExpression_Between) expr)
					.getWhatToCompare();
		} else if (expr instanceof SimpleConditionalExpression_Comparison) {
			dataItem = ((SimpleConditionalExpression_Comparison) expr)
					.getLeftExpression();
		} else if (expr instanceof SimpleConditionalExpression_Contains) {
			dataItem = ((SimpleConditionalExpression_Contains) expr)
					.getWhatToCompare();
		} else if (expr instanceof SimpleConditionalExpression_Like) {
			dataItem = ((SimpleConditionalExpression_Like) expr)
					.getWhatToCompare();
		} else if (expr instanceof SimpleConditionalExpression_TestForNull) {
			dataItem = ((SimpleConditionalExpression_TestForNull) expr)
					.getWhatToCompare();
		} else if (expr instanceof MemberFilterExpression) {
			dataItem = ((MemberFilterExpression) expr).getWhatToCompare();
		} else if (expr instanceof DataBasedFilterExpression) {
			dataItem = ((DataBasedFilterExpression) expr).getWhatToFilter();
		} else if (expr instanceof DataBasedFilterExpression_Between) {
			dataItem = ((DataBasedFilterExpression_Between) expr)
					.getWhatToFilter();
		} else {
			// An unsupported expression returns the unrecognized-filter text in place of a label,
			// so callers cannot tell the two apart by type.
			return formatUnrecognizedFilter(expr, l);
		}

		// The chosen operand may be a DataItem or an expression that contains one; extractDataItem
		// finds it and formatDataItem supplies the missing-data text when none is found.
		return formatDataItem(extractDataItem(dataItem), l);
	}

	/**
	 * Caches the Log on first use; later calls reuse it.
	 */
	private static Log getLog() {
		if (_log == null) {
			_log = SessionScopeManager
					.getLogWOSession(DescriptionHelper.class);
		}
		return _log;
	}

	/**
	 * Both sides of a business-query data-based filter are lists; the right-hand side is formatted
	 * as tuples, so a bracketed member text is shortened to its last member.
	 */
	private static String createBusinessQueryFilterDescription(
			BusinessQueryStepMapping businessQueryStepMapping, Locale l) {
		BusinessQueryDataBasedFilter businessQueryDataBasedFilter = ((BusinessQueryDataBasedFilter) businessQueryStepMapping
				.getStep());
		StringBuffer leftHandSide = formatListOfExpressions(l,
				businessQueryDataBasedFilter.getLeftExpression());
		StringBuffer rightHandSide = formatListOfTupleExpressions(l,
				businessQueryDataBasedFilter.getRightExpression());

		boolean rowQualifier;
		// An axis other than ROW or COLUMN makes isRow throw, and the whole description is then
		// replaced by the unrecognized-filter text for the mapping.
		try {
			rowQualifier = isRow(businessQueryStepMapping.getStepAxis());
		} catch (IllegalArgumentException iae) {
			return formatUnrecognizedFilter(businessQueryStepMapping, l);
		}

		L10N localworks = obtainL10N(l);
		String columnName = localworks
				.getString(rowQualifier ? _ROWS : _COLUMNS);
		// The same three arguments go to every operator key, including the invalid-operator key
		// used when no comparison matches.
		Object[] args = new Object[] { columnName, leftHandSide, rightHandSide };

		ComparisonOperator comparisonOperator = businessQueryDataBasedFilter
				.getOperator();
		// Operators are matched without negation here, because this filter type exposes no
		// negation flag in the code shown.
		if (isEQ(comparisonOperator)) {
			return localworks.processFormat(_ROW_EQUALS, args);
		} else if (isNEQ(comparisonOperator)) {
			return localworks.processFormat(_ROW_NOT_EQUALS, args);
		} else if (isGT(comparisonOperator)) {
			return localworks.processFormat(_ROW_GREATER_THAN, args);
		} else if (isGE(comparisonOperator)) {
			return localworks.processFormat(_ROW_GREATER_THAN_EQUALS, args);
		} else if (isLT(comparisonOperator)) {
			return localworks.processFormat(_ROW_LESS_THAN, args);
		} else if (isLE(comparisonOperator)) {
			return localworks.processFormat(_ROW_LESS_THAN_EQUALS, args);
		} else {
			return localworks.processFormat(_ROW_INVALID_OPERATOR, args);
		}
	}

	/**
	 * Rank order and type are strings on business-query rank filters: a case-sensitive "Top"
	 * selects top, "Percent" selects percent, and any other value, including null, counts as
	 * bottom and count.
	 */
	private static String createBusinessQueryRankExpression(
			BusinessQueryStepMapping businessQueryStepMapping, Locale l) {
		BusinessQueryRankFilter businessQueryRankFilter = ((BusinessQueryRankFilter) businessQueryStepMapping
				.getStep());

		boolean isTop = "Top".equals(businessQueryRankFilter.getRankOrder());
		boolean isPercent = "Percent".equals(businessQueryRankFilter
				.getRankType());
		boolean ties = businessQueryRankFilter.isIncludeTies();

		StringBuffer idents = formatListOfExpressions(l, businessQueryRankFilter.getRankQualifiers());
		// The initial value is never read, because isRow either sets it or the catch returns.
		boolean rowQualifier = true;
    try {
      rowQualifier = isRow(businessQueryStepMapping.getStepAxis());
    } catch (IllegalArgumentException iae) {
      return formatUnrecognizedFilter(businessQueryStepMapping, l);
    }

		L10N localworks = obtainL10N(l);
		String columnName = localworks.getString(rowQualifier ? _ROWS : _COLUMNS);
        // The value is passed as the rank filter returns it, so any number formatting is left to
        // the format pattern.
        Object[] args = new Object[] {columnName,
                                      idents,
                                      businessQueryRankFilter.getValue()};
		
		if (isTop) {
			if (isPercent) {
				if (ties) {
					return localworks.processFormat(_WHERE_TOP_PERCENT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(_WHERE_TOP_PERCENT_EXCLUDE_TIES, args);
				}
			} else {
				if (ties) {
					return localworks.processFormat(_WHERE_TOP_COUNT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(_WHERE_TOP_COUNT_EXCLUDE_TIES, args);
				}
			}
		} else {
			if (isPercent) {
				if (ties) {
					return localworks.processFormat(_WHERE_BOTTOM_PERCENT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(_WHERE_BOTTOM_PERCENT_EXCLUDE_TIES, args);
				}
			} else {
				if (ties) {
					return localworks.processFormat(_WHERE_BOTTOM_COUNT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(_WHERE_BOTTOM_COUNT_EXCLUDE_TIES, args);
				}
			}
		}
	}

	/**
	 * The data item comes from the filtered expression, while the compared measure and both bounds
	 * are lists joined with ", ".
	 */
	private static String createDataBasedBetweenExpressionDescription(
			DataBasedFilterExpression_Between expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToFilter()), l);
		StringBuffer whatToCompare = formatListOfExpressions(l,
				expr.getWhatToCompare());
		StringBuffer lowerLimit = formatListOfExpressions(l,
				expr.getLowerBound());
		StringBuffer upperLimit = formatListOfExpressions(l,
				expr.getUpperBound());
		// Argument order matches the between keys: data item, compared measure, lower bound, upper
		// bound.
		Object[] args = new Object[] { dataItem, whatToCompare, lowerLimit,
				upperLimit, };

		// Negation only switches the key between the between and not-between forms; the arguments
		// stay the same.
		return formatDescriptionWithOptionalPrompts(l, (expr.isNegated()) ? _WHERE_NOT_BETWEEN : _WHERE_BETWEEN, args, prompts);
	}

	/**
	 * The negated operator helpers turn a negated comparison into its complement, so negated "less
	 * than" is described with the greater-than-or-equal key.
	 */
	private static String createDataBasedComparisonExpressionDescription(
			DataBasedFilterExpression expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToFilter()), l);
		StringBuffer leftHandSide = formatListOfExpressions(l,
				expr.getLeftExpression());
		StringBuffer rightHandSide = formatListOfExpressions(l,
				expr.getRightExpression());
		ComparisonOperator comparisonOperator = expr.getComparisonOperator();
		boolean negated = expr.isNegated();
        Object[] args = new Object[] {dataItem,
                                      leftHandSide,
                                      rightHandSide};

		// Worked trace for operator LT with negated true: isEQ and isNEQ fail, isGT(LT, true)
		// tests LE, isLE(LT, true) tests GT, and isGE(LT, true) tests LT and matches, giving the
		// greater-than-or-equal key.
		if (isEQ(comparisonOperator, negated)) {
			return formatDescriptionWithOptionalPrompts(l, _WHERE_IS_EQUAL, args, prompts);
		} else if (isNEQ(comparisonOperator, negated)) {
			return formatDescriptionWithOptionalPrompts(l, _WHERE_IS_NOT_EQUAL, args, prompts);
		} else if (isGT(comparisonOperator, negated)) {
			return formatDescriptionWithOptionalPrompts(l, _WHERE_IS_GREATER_THAN, args, prompts);
        } else if (isLE(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _WHERE_IS_LESS_THAN_OR_EQUALS, args, prompts);
        } else if (isGE(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l,
                    _WHERE_IS_GREATER_THAN_OR_EQUALS, args, prompts);
		} else if (isLT(comparisonOperator, negated)) {
			return formatDescriptionWithOptionalPrompts(l, _WHERE_IS_LESS_THAN, args, prompts);
		} else {
			// An unknown comparator gets an error text with no prompts appended.
			return obtainL10N(l).processFormat(_WHERE_UNKNOWN_COMPARATOR,
					args);
		}
	}

    /**
     * The data item label is already formatted by the caller; this data-item step has no negation
     * flag in the code shown, so operators are matched directly.
     */
    private static String createDataItemDataBasedComparisonDescription(
            String dataItem, DataItemDataBasedFilter dataItemMemberFilter,
            Locale l) {
        final StringBuffer lhs = formatListOfExpressions(l,
                dataItemMemberFilter.getLeftExpression());
        final ComparisonOperator operator = dataItemMemberFilter.getOperator();
        final StringBuffer rhs = formatListOfExpressions(l,
                dataItemMemberFilter.getRightExpression());
        // Argument order: data item label, left-hand expressions, right-hand expressions, as the
        // "based on measure" comparison keys expect.
        final Object[] args = new Object[] { dataItem, lhs, rhs };

        final L10N l10n = obtainL10N(l);
        if (isEQ(operator)) {
            return l10n.processFormat(_WHERE_IS_EQUAL, args);
        } else if (isNEQ(operator)) {
            return l10n.processFormat(_WHERE_IS_NOT_EQUAL, args);
        } else if (isGT(operator)) {
            return l10n.processFormat(_WHERE_IS_GREATER_THAN, args);
        } else if (isLE(operator)) {
            return l10n.processFormat(_WHERE_IS_LESS_THAN_OR_EQUALS, args);
        } else if (isGE(operator)) {
            return l10n.processFormat(_WHERE_IS_GREATER_THAN_OR_EQUALS, args);
        } else if (isLT(operator)) {
            return l10n.processFormat(_WHERE_IS_LESS_THAN, args);
        } else {
            // The unknown-comparator key receives the same three arguments as the known operator
            // keys.
            return l10n.processFormat(_UNKNOWN_COMPARATOR, args);
        }
    }

	/**
	 * Describes a member filter step on a data item; the members come from getMemberNames and are
	 * joined with ", " by formatListOfExpressions.
	 */
	private static String createDataItemInDescription(String dataItem,
			DataItemMemberFilter dataItemMemberFilter, Locale l) {
		StringBuffer members = formatListOfExpressions(l,
				dataItemMemberFilter.getMemberNames());
		Object[] args = new Object[] { dataItem, members };
		String formatString;
		// member filter type 1 is a range of members
		if (dataItemMemberFilter.getMemberFilterType() == 1) {
			formatString = dataItemMemberFilter.isNegated() ? _IS_NOT_IN_RANGE
					: _IS_IN_RANGE;
		} else {
			formatString = dataItemMemberFilter.isNegated() ? _IS_NOT_IN
					: _IS_IN;
		}
		// Unlike the FilterItem path, step descriptions never append prompt text.
		return obtainL10N(l).processFormat(formatString, args);
	}

	/**
	 * Describes an OLAP member filter expression; negation picks the not-in key, and any prompt
	 * text follows the member list.
	 */
	private static String createMemberExpressionDescription(
			MemberFilterExpression expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		StringBuffer members = formatListOfExpressions(l,
				expr.getMemberNames());
		Object[] args = new Object[] { dataItem, members };
		String formatString = expr.isNegated() ? _IS_NOT_IN : _IS_IN;
		return formatDescriptionWithOptionalPrompts(l, formatString, args, prompts);
	}

	/**
	 * The rank qualifiers end up as one comma-joined string and become the middle argument of a
	 * "based on measure" rank key.
	 */
	private static String createOLAPRankFilter(String column,
			DataItemRankFilter dataItemRankFilter, Locale l) {
		List rankQualifiersList = dataItemRankFilter.getRankQualifiers();

		// either use the old string list or the new list as the Object array of
		// rank qualifiers
		StringBuffer idents = null;
		// Without a qualifier list, the step's plain name array is joined instead and each name is
		// appended unchanged.
		if (null == rankQualifiersList) {
			String[] rankQualifiers = dataItemRankFilter.getbyRankNames();
			// Try to make the buffer the exact size needed.
			int length = (rankQualifiers.length == 0) ? 0
					: (rankQualifiers.length - 1) * 2;
			for (int i = 0; i < rankQualifiers.length; i++) {
				length += rankQualifiers[i].length();
			}
			// The capacity is exact: for names "Sales" and "Cost", length is (2 - 1) * 2 + 5 + 4 =
			// 11, the size of "Sales, Cost".
			idents = new StringBuffer(length);
			for (int i = 0; i < rankQualifiers.length; i++) {
				if (i != 0) {
					idents.append(", ");
				}
				idents.append(rankQualifiers[i]);
			}
		} else {
			// A qualifier list goes through formatListOfExpressions, so expressions are formatted
			// and prompts show their labels.
			idents = formatListOfExpressions(l, rankQualifiersList);
		}

		// rank order 0 is top, rank type 0 is count
		boolean isTop = (dataItemRankFilter.getRankOrder() == 0);
		boolean isCount = (dataItemRankFilter.getRankType() == 0);
		// Argument order is column label, rank qualifiers, rank value; this matches the "based on
		// measure" top and bottom keys.
		Object[] args = new Object[] { column, idents,
				dataItemRankFilter.getValue() };
		boolean ties = dataItemRankFilter.isIncludeTies();

		L10N localworks = obtainL10N(l);
		if (isTop) {
			if (isCount) {
				if (ties) {
					return localworks
							.processFormat(_WHERE_TOP_COUNT_INCLUDE_TIES, args);
				} else {
					return localworks
							.processFormat(_WHERE_TOP_COUNT_EXCLUDE_TIES, args);
				}
			} else {
				if (ties) {
					return localworks.processFormat(
							_WHERE_TOP_PERCENT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(
							_WHERE_TOP_PERCENT_EXCLUDE_TIES, args);
				}
			}
		} else {
			if (isCount) {
				if (ties) {
					return localworks.processFormat(
							_WHERE_BOTTOM_COUNT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(
							_WHERE_BOTTOM_COUNT_EXCLUDE_TIES, args);
				}
			} else {
				if (ties) {
					return localworks.processFormat(
							_WHERE_BOTTOM_PERCENT_INCLUDE_TIES, args);
				} else {
					return localworks.processFormat(
							_WHERE_BOTTOM_PERCENT_EXCLUDE_TIES, args);
				}
			}
		}
	}

	/**
	 * Uses the same integer convention for rank order and type as createOLAPRankFilter, but
	 * relational rank steps have no qualifiers, so the plain top and bottom keys are used.
	 */
	private static String createRelationalRankDescription(
			String column,
			com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter dataItemRankFilter,
			Locale l) {
		boolean isTop = (dataItemRankFilter.getRankOrder() == 0);
		boolean isCount = (dataItemRankFilter.getRankType() == 0);
		boolean ties = dataItemRankFilter.isIncludeTies();

		// Only two arguments are built, column and value, because the plain rank keys take no
		// qualifier list.
		Object[] arguments = new Object[] { column,
				dataItemRankFilter.getValue() };

		L10N localworks = obtainL10N(l);
		if (isTop) {
			if (isCount) {
				if (ties) {
					return localworks.processFormat(
							_TOP_COUNT_INCLUDE_TIES, arguments);
				} else {
					return localworks.processFormat(
							_TOP_COUNT_EXCLUDE_TIES, arguments);
				}
			} else {
				if (ties) {
					return localworks.processFormat(
							_TOP_PERCENT_INCLUDE_TIES, arguments);
				} else {
					return localworks.processFormat(
							_TOP_PERCENT_EXCLUDE_TIES, arguments);
				}
			}
		} else {
			if (isCount) {
				if (ties) {
					return localworks.processFormat(
							_BOTTOM_COUNT_INCLUDE_TIES, arguments);
				} else {
					return localworks.processFormat(
							_BOTTOM_COUNT_EXCLUDE_TIES, arguments);
				}
			} else {
				if (ties) {
					return localworks.processFormat(
							_BOTTOM_PERCENT_INCLUDE_TIES, arguments);
				} else {
					return localworks.processFormat(
							_BOTTOM_PERCENT_EXCLUDE_TIES, arguments);
				}
			}
		}
	}

	/**
	 * Both bounds are single expressions formatted by formatExpression, so time values show as
	 * dates in GMT and constants show their raw value.
	 */
	private static String createSimpleBetweenExpressionDescription(
			SimpleConditionalExpression_Between expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		// The left expression is the lower limit and the right expression the upper limit, in that
		// argument order.
		String lowerLimit = formatExpression(expr.getLeftExpression(), l);
		String upperLimit = formatExpression(expr.getRightExpression(), l);
		Object[] args = new Object[] { dataItem, lowerLimit, upperLimit, };
		return formatDescriptionWithOptionalPrompts(l, expr.isNegated() ? _IS_NOT_BETWEEN : _IS_BETWEEN, args, prompts);
	}

	/**
	 * The left expression carries the data item and the right expression the value; negation is
	 * folded into the chosen operator key by the two-argument helpers.
	 */
	private static String createSimpleComparisonExpressionDescription(
			SimpleConditionalExpression_Comparison expr, Locale l,
			String prompts) {
        // If the left expression is neither a DataItem nor contains one, the label becomes the
        // missing-data text.
        final String dataItem = formatDataItem(
                extractDataItem(expr.getLeftExpression()), l);
		ComparisonOperator comparisonOperator = expr.getComparisonOperator();
        final boolean negated = expr.isNegated();
        final String rightHandSide = formatExpression(expr.getRightExpression(), l);
        final Object[] args = new Object[] {dataItem,
                                            rightHandSide};

        // The order of the checks is fixed; each negated helper maps to exactly one plain
        // operator, so at most one branch can match.
        if (isEQ(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _IS_EQUAL, args, prompts);
        } else if (isNEQ(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _IS_NOT_EQUAL, args, prompts);
        } else if (isGT(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _IS_GREATER_THAN, args, prompts);
        } else if (isLE(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _IS_LESS_THAN_OR_EQUALS, args, prompts);
        } else if (isGE(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l,
                    _IS_GREATER_THAN_OR_EQUALS, args, prompts);
        } else if (isLT(comparisonOperator, negated)) {
            return formatDescriptionWithOptionalPrompts(l, _IS_LESS_THAN, args, prompts);
        } else {
            // An operator that matches none of the six comparisons gets the unknown-comparator
            // text, without prompts.
            return obtainL10N(l).processFormat(_UNKNOWN_COMPARATOR, args);
        }
	}

	/**
	 * The searched-for text is a single expression; negation selects the does-not-contain key.
	 */
	private static String createSimpleContainmentExpressionDescription(
			SimpleConditionalExpression_Contains expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		String contains = formatExpression(expr.getWhatToContain(), l);
		Object[] args = new Object[] { dataItem, contains, };
		String formatString = expr.isNegated() ? _DOES_NOT_CONTAIN
				: _CONTAINS;
        return formatDescriptionWithOptionalPrompts(l, formatString, args, prompts);
	}

	/**
	 * The comparison list may mix expressions, prompts and other objects; each becomes text by its
	 * own rule in formatListOfExpressions.
	 */
	private static String createSimpleInExpressionDescription(
			SimpleConditionalExpression_In expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		StringBuffer members = formatListOfExpressions(l,
				expr.getComparisonList());
		Object[] args = new Object[] { dataItem, members };
		String formatString = expr.isNegated() ? _IS_NOT_IN : _IS_IN;
        return formatDescriptionWithOptionalPrompts(l, formatString, args, prompts);
	}

	/**
	 * The pattern is shown as formatExpression renders it, so a string pattern also goes through
	 * tuple shortening.
	 */
	private static String createSimpleLikeExpressionDescription(
			SimpleConditionalExpression_Like expr, Locale l, String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		String pattern = formatExpression(expr.getPatternExpression(), l);
		Object[] args = new Object[] { dataItem, pattern };
		String formatString = expr.isNegated() ? _DOES_NOT_MATCH_PATTERN
				: _MATCHES_PATTERN;
		return formatDescriptionWithOptionalPrompts(l, formatString, args, prompts);
	}

	/**
	 * Only the data item is needed; negation selects the not-missing key instead of the missing
	 * key.
	 */
	private static String createSimpleMissingExpressionDescription(
			SimpleConditionalExpression_TestForNull expr, Locale l,
			String prompts) {
		String dataItem = formatDataItem(
				extractDataItem(expr.getWhatToCompare()), l);
		Object[] args = new Object[] { dataItem };
		String formatString = (expr.isNegated()) ? _IS_NOT_MISSING
				: _IS_MISSING;
		return formatDescriptionWithOptionalPrompts(l, formatString, args, prompts);
	}

	/**
	 * Returns null when no data item can be found; every caller sends the result to
	 * formatDataItem, which turns null into the missing-data text.
	 */
	private static DataItem extractDataItem(ExpressionInterface expression) {
		if (expression == null) {
			return null;
		}
		if (expression instanceof DataItem) {
			return (DataItem) expression;
		}

		// For a compound expression the first DataItem found by FilterRankUtil is used, so any
		// other data items it contains do not appear in the description.
		List dataItems = extractDataItemResourceDependencies(expression);

		if (dataItems.isEmpty()) {
			return null;
		} else {
			return (DataItem) dataItems.get(0);
		}
	}

	/**
	 * Restricts the dependency search to the DataItem class; the result is a raw List that the
	 * caller casts element by element.
	 */
	private static List extractDataItemResourceDependencies(
			ExpressionInterface expression) {
		return FilterRankUtil.findResourceDependencies(expression,
				new Class[] { DataItem.class });
	}

	/**
	 * Returns List<String> of Prompt label <String> of the specified List<Prompt>
	 */
	private static List extractListOfPromptLabels(List listOfPrompts) {
		// Each prompt contributes exactly one trimmed label, in list order.
		List promptLabels = new ArrayList();

		Iterator it1 = listOfPrompts.iterator();
		while (it1.hasNext()) {
			Prompt prompt = (Prompt) it1.next();
			promptLabels.add(prompt.getLabel().trim());
		}
		return promptLabels;
	}

	/**
	 * Returns List<String> of default values <String> of the specified List<Prompt>
	 */
	private static List extractListOfPromptValues(List listOfPrompts) {
		// Unlike labels, a prompt may add zero, one or many default values, so this list's size
		// can differ from the label list.
		List defaultValues = new ArrayList();

		Iterator it1 = listOfPrompts.iterator();
		while (it1.hasNext()) {
			Prompt prompt = (Prompt) it1.next();
			addDefaultValues(defaultValues, prompt);
		}
		return defaultValues;
	}

	/**
	 * Skips the prompt when it has no definition, no default set, or a null default, so such
	 * prompts add nothing to the value list.
	 */
	private static void addDefaultValues(List defaultValues, Prompt prompt) {
		PromptDefinitionInterface promptDefinition = prompt
				.getPromptDefinition();
		if (promptDefinition == null || !promptDefinition.isDefaultValueSet()) {
			return;
		}
		Object promptValue = promptDefinition.getDefaultValue();
		if (promptValue == null) {
			return;
		}
		// A single default is stringified here, while collection elements are added as they are
		// and converted to text later by formatListOfStrings.
		if (!(promptValue instanceof Collection)) { // single value, stringify
			defaultValues.add(promptValue.toString());
		} else { // collections are added element by element
			defaultValues.addAll((Collection) promptValue);
		}
	}

	/**
	 * A data item with a null label is treated the same as no data item, and both give the
	 * localized missing-data text.
	 */
	private static String formatDataItem(DataItem dataItem, Locale l) {
		if (dataItem == null) {
			return formatMissingDataItem(l);
		}
		String label = dataItem.getLabel();
		if (label == null) {
			return formatMissingDataItem(l);
		}
		return label;
	}

	/**
	 * Formats a description and appends the formatted prompts, if any, separated by a space.
	 * @param l Description's local
	 * @param formatKey The format string's key in the local resource bundle
	 * @param args The arguments for the format string
	 * @param prompts Formatted prompt string or null if no prompts present.
	 * @return String description followed by the prompts.
	 */
	private static String formatDescriptionWithOptionalPrompts(Locale l, String formatKey, Object[] args, String prompts) {
		// A null or whitespace-only prompt string leaves the description as formatted; otherwise
		// the prompts follow after exactly one space.
		String description = obtainL10N(l).processFormat(formatKey, args);
		if (CommonUtils.isEmptyOrWhiteSpace(prompts)) {
			return description;
		}
		// Tag on a space so these prompts are part of the description.
		return new StringBuffer(description.length()+1+prompts.length()).append(description).append(' ').append(prompts).toString();
	}

	/**
	 * Time values are checked first, so that a time value that also matches a later type still
	 * gets date formatting in the locale and GMT.
	 */
	private static String formatExpression(ExpressionInterface operand, Locale l) {
		if (operand instanceof AbstractTimeValueExpression) {
			return DateTimeUtil
					.formatDate(
							((AbstractTimeValueExpression) operand).getValue(),
							l, FilterRankUtil.TIMEZONE_GMT);
		} else if (operand instanceof ConstantExpressionInterface) {
			// Constant values are returned as they are, without the tuple shortening that
			// formatTupleExpression applies to them.
			return ((ConstantExpressionInterface) operand).getValue();
		} else if (operand instanceof StringExpression) {
			// String expression text is trimmed and then shortened to its last bracketed member;
			// if getText throws, the failure is logged and the expression's toString is used.
			try {
				String frag = ((StringExpression) operand).getText().trim();
				return formatTupleString(frag);
			} catch (MetadataException mex) {
				getLog().log(Log.WARN, formatMetadataException(l, mex));
				return operand.toString();
			}
		} else if (operand instanceof DataItem) {
			return formatDataItem((DataItem) operand, l);
		}

		// Any other operand type is logged as a warning with its class name, and its toString
		// stands in for the value.
		getLog().log(Log.WARN, formatInvalidExpressionError(operand, l));
		return operand.toString();
	}

	/**
	 * Builds the localized warning text from the class name of the expression, which is used only
	 * for logging.
	 */
	private static String formatInvalidExpressionError(
			ExpressionInterface expression, Locale l) {
		return obtainL10N(l).processFormat(_INVALID_EXPRESSION_TYPE,
				expression.getClass().getName());
	}

	/**
	 * Joins the formatted operands with ", "; an empty list gives an empty buffer, and the
	 * capacity of 20 per element is only a starting size.
	 */
	private static StringBuffer formatListOfExpressions(Locale l,
			List listOfExpressions) {
		StringBuffer sb = new StringBuffer(20 * listOfExpressions.size());
		Iterator it = listOfExpressions.iterator();
		while (it.hasNext()) {
			Object operand = it.next();
			// Expression text is trimmed after formatting, but a prompt label is appended
			// untrimmed, unlike in formatListOfTupleExpressions.
			if (operand instanceof ExpressionInterface) {
				sb.append(formatExpression((ExpressionInterface) operand, l)
						.trim());
			} else if (operand instanceof Prompt) {
				sb.append(((Prompt) operand).getLabel());
			} else {
				// Any other object is appended through StringBuffer.append(Object), so it shows as
				// its toString or as "null".
				sb.append(operand);
			}
			// The separator is added only when another element follows, so "A", "B" becomes "A, B"
			// with no trailing comma.
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb;
	}

	/**
	 * Used for prompt labels and default values; each element's toString is trimmed before joining
	 * with ", ".
	 */
	private static String formatListOfStrings(List listOfStrings) {
		StringBuffer sb = new StringBuffer(20 * listOfStrings.size());
		Iterator it = listOfStrings.iterator();
		while (it.hasNext()) {
			// Collection defaults added by addDefaultValues arrive here as arbitrary objects, so
			// toString is what turns them into text.
			String operand = it.next().toString();
			sb.append(operand.trim());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Formats the tuple expressions to make it a nice string.
	 *
	 * @param l The Locale
	 * @param listOfTupleExpressions The list of tuple expressions
	 *
	 * @return The string
	 */
	private static StringBuffer formatListOfTupleExpressions(Locale l,
			List listOfTupleExpressions) {
		// Same joining rules as formatListOfExpressions, but expressions go through
		// formatTupleExpression and prompt labels are trimmed.
		StringBuffer sb = new StringBuffer(20 * listOfTupleExpressions.size());
		Iterator it = listOfTupleExpressions.iterator();
		while (it.hasNext()) {
			Object operand = it.next();
			if (operand instanceof ExpressionInterface) {
				sb.append(formatTupleExpression((ExpressionInterface) operand, l).trim());
			} else if (operand instanceof Prompt) {
				sb.append(((Prompt) operand).getLabel().trim());
			} else {
				sb.append(operand);
			}
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		return sb;
	}

	/**
	 * Passes the exception itself as the single format argument, so the message shows however the
	 * format renders that object.
	 */
	private static String formatMetadataException(Locale l,
			MetadataException mex) throws NullPointerException {
		return obtainL10N(l).processFormat(_ERROR_PROCESSING_VALUE, mex);
	}

	/**
	 * Resolves the localized placeholder shown wherever a data item or its label is missing.
	 */
	private static String formatMissingDataItem(Locale l) {
		return obtainL10N(l).getString(_MISSING_DATA_ITEM);
	}

	/**
	 * Handles only constant and string expressions; both are shortened to the last bracketed
	 * member, and any other type is logged and shown by toString.
	 */
	private static String formatTupleExpression(ExpressionInterface member, Locale l) {
		// The constant value is trimmed before shortening, because formatTupleString needs the
		// closing bracket as the final character.
		if (member instanceof ConstantExpressionInterface) {
			return formatTupleString(((ConstantExpressionInterface) member)
					.getValue().trim());
		} else if (member instanceof StringExpression) {
			try {
				String frag = ((StringExpression) member).getText().trim();
				return formatTupleString(frag);
			} catch (MetadataException mex) {
				getLog().log(Log.WARN, formatMetadataException(l, mex));
				return member.toString();
			}
		}

		// Data items and time values are not supported in tuple lists, so they reach this warning
		// path as well.
		getLog().log(Log.WARN, formatInvalidExpressionError(member, l));
		return member.toString();
	}

	/**
	 * Formats a tuple string fragment to make it a bit nicer.
	 * <p>
	 * If the string does not end with ']', or contains no '[', it is returned
	 * unchanged. Otherwise the content of the last bracketed part is returned,
	 * with a leading subtotal, total or measure indicator removed.
	 * </p>
	 *
	 * @param member the tuple string
	 * @return the formatted String member
	 */
	static String formatTupleString(String member) {
		// Example: "[Time].[2004]" ends with ']', the last '[' is at index 7, and the substring
		// between them gives "2004".
		if (!member.endsWith("]")) {
			return member;
		}
		// Text that ends with ']' but has no '[' is returned whole, including the bracket.
		int index = member.lastIndexOf('[');
		if (index == -1) {
			return member;
		}
		// The order of the checks matters: the subtotal and total prefixes are removed before the
		// generic measure prefix, which would otherwise also match "&" followed by a digit.
		String rv = member.substring(index+1,member.length()-1);
		// For "[Product].[&SAll]" the inner part "&SAll" starts with the subtotal indicator and
		// becomes "All".
		if (isSubTotal(rv)) {
			return removeSubtotalIndicator(rv);
		}
		if (isTotal(rv)) {
			return removeTotalIndicator(rv);
		}
		if (isMeasure(rv)) {
			return removeMeasureIndicator(rv);
		}
		return rv;
	}

	/**
	 * Example: "&12Sales" has digits at indexes 1 and 2, the loop stops at index 3, and "Sales" is
	 * returned.
	 */
	private static String removeMeasureIndicator(String rv) {
		int index = 1; // skip the leading '&', then the digits.
		while (Character.isDigit(rv.charAt(index))) {
			index++;
		}
		return rv.substring(index);
	}

	/**
	 * A measure marker is "&" followed directly by a digit, as in "&3Revenue"; "&S" and "&T" are
	 * caught earlier by the subtotal and total checks.
	 */
	private static boolean isMeasure(String rv) {
		if (rv.startsWith("&")) {
			if (Character.isDigit(rv.charAt(1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops exactly the length of the total indicator, so "&TAll" becomes "All".
	 */
	private static String removeTotalIndicator(String rv) {
		return rv.substring(_TOTAL_INDICATOR.length());
	}

	/**
	 * Drops exactly the length of the subtotal indicator, so "&SAll" becomes "All".
	 */
	private static String removeSubtotalIndicator(String rv) {
		return rv.substring(_SUBTOTAL_INDICATOR.length());
	}

	private static boolean isTotal(String rv) {
		return rv.startsWith(_TOTAL_INDICATOR);
	}

	private static boolean isSubTotal(String rv) {
		return rv.startsWith(_SUBTOTAL_INDICATOR);
	}

	/**
	 * Reports the runtime class name of whatever could not be described: a step, an expression or
	 * a step mapping.
	 */
	private static String formatUnrecognizedFilter(Object obj, Locale l) {
		return obtainL10N(l).processFormat(_UNRECOGNIZED_FILTER_TYPE,
				obj.getClass().getName());
	}

	/**
	 * When negated, equality is described as inequality; the helpers for the other five operators
	 * follow the same complement rule.
	 */
	private static boolean isEQ(ComparisonOperator comparisonOperator,
			boolean negated) {
		if (negated) {
			return isNEQ(comparisonOperator);
		}
		return isEQ(comparisonOperator);
	}

	private static boolean isEQ(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_EQ);
	}

	/**
	 * Defined through isEQ with the flag flipped: not negated tests NEQ, negated tests EQ.
	 */
	private static boolean isNEQ(ComparisonOperator comparisonOperator,
			boolean negated) {
		return isEQ(comparisonOperator, (!negated));
	}

	private static boolean isNEQ(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_NEQ);
	}

	/**
	 * A negated greater-than is described as less-than-or-equal, its complement.
	 */
	private static boolean isGT(ComparisonOperator comparisonOperator,
			boolean negated) {
		if (negated) {
			return isLE(comparisonOperator);
		}
		return isGT(comparisonOperator);
	}

	private static boolean isGT(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_GT);
	}

	/**
	 * Flips the flag into isGT: not negated tests LE, negated tests GT.
	 */
	private static boolean isLE(ComparisonOperator comparisonOperator,
			boolean negated) {
		return isGT(comparisonOperator, (!negated));
	}

	private static boolean isLE(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_LE);
	}

	/**
	 * A negated less-than is described as greater-than-or-equal, its complement.
	 */
	private static boolean isLT(ComparisonOperator comparisonOperator,
			boolean negated) {
		if (negated) {
			return isGE(comparisonOperator);
		}
		return isLT(comparisonOperator);
	}

	private static boolean isLT(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_LT);
	}

	/**
	 * Flips the flag into isLT: not negated tests GE, negated tests LT.
	 */
	private static boolean isGE(ComparisonOperator comparisonOperator,
			boolean negated) {
		return isLT(comparisonOperator, (!negated));
	}

	private static boolean isGE(ComparisonOperator comparisonOperator) {
		return FilterRankUtil.isOperatorsEqual(comparisonOperator,
				ComparisonOperator.COMPARE_GE);
	}

	/**
	 * Accepts only the ROW and COLUMN roles; any other axis throws IllegalArgumentException, which
	 * both business-query formatters catch and turn into unrecognized-filter text.
	 */
	private static boolean isRow(Role axis) {
		if (FilterRankUtil.equals(Role.ROW, axis)) {
			return true;
		}
		if (FilterRankUtil.equals(Role.COLUMN, axis)) {
			return false;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Looks up the L10N instance for the locale on every call; no instance is cached here.
	 */
	private static L10N obtainL10N(Locale l) {
		return L10N.getL10N(l);
	}
}

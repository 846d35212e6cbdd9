/*
 * Converts between the filter editing form and filter expressions, in both directions. The static
 * build methods read the form's expression class id, operator and values, then return an
 * expression or a ranking step. The validate methods check the same fields and report problems as
 * FilterRankException with localized messages. The static initialize goes the other way: it
 * recognizes the shape of an existing filter item's expression and fills in the form's operator,
 * class id, values, flags and filter type. Build and validate keep no state. Initialization
 * creates a private instance that holds the form and session manager for a single _initialize
 * call, and close then clears both fields.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.BaseRelationalFilterFormProcessor;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Responsible for initializing instances of FilterDefinitionForm and building
 * filter expressions and rankings from them.
 */
public class FilterDefinitionFormProcessor extends BaseRelationalFilterFormProcessor
{
  /* ========= Static variables ========= */
  private static final String []      _EMPTY_STRING_ARRAY     = new String[0];

  /* ========= Instance variables ========= */
  private FilterDefinitionForm            _filterForm;
  /**
   * Set only by the constructor and cleared by close; while set, it is passed to
   * getConstantExpressionValues when in-list constants are read back into the form.
   */
  private SessionScopeManager         _sessionScopeManager;

  /* ========= Constructors ========= */
  private FilterDefinitionFormProcessor(
                          final FilterDefinitionForm filterForm,
                          final SessionScopeManager sessionScopeManager)
  {
    // Private, so instances come only from the static initialize, which discards each one after a
    // single _initialize call.
    super();
    _filterForm = filterForm;
    _sessionScopeManager = sessionScopeManager;
  }

  /* ======== Accessors/modifier methods ========= */
  private FilterDefinitionForm getFilterDefinitionForm()
  {
    return _filterForm;
  }

  private SessionScopeManager getSessionManager()
  {
    return _sessionScopeManager;
  }

  /**
   * Nulls both references once initialization ends; a later _initialize call on the same instance
   * would dereference a null form.
   */
  private void close()
  {
    _filterForm = null;
    _sessionScopeManager = null;
  }

  /* ========= Build methods ========= */
  /** 
   * Entry point for building a filter expression based on values stuffed into a
   * FilterDefinitionForm. Responsible for delegating to the appropriate
   * "build" method for each type of expression. 
   * @param dataItem
   * @param filterForm
   * @return A filter expression object built up from the values in filterForm
   * @throws FilterRankException
   */
  public static ExpressionInterface buildFilterExpression(
                            final DataItem dataItem, 
                            final FilterDefinitionForm filterForm, 
                            final SessionScopeManager sessionManager) 
                    throws FilterRankException
  {
    // Stays null when the class id matches none of the seven branches below, so EXPR_CLASS_RANK,
    // unknown ids and a null id all return null rather than throwing.
    ExpressionInterface expression = null;
    final String exprClassId = filterForm.getExpressionClassId();
    
    // Putting the literal first means a null class id never throws; only the comparison branch is
    // given the session manager.
    if ("EXPR_CLASS_IN".equals(exprClassId))
      expression = buildInExpression(dataItem, filterForm);
    else if ("EXPR_CLASS_CONTAINS".equals(exprClassId))
      expression = buildContainsExpression(dataItem, filterForm);
    else if ("EXPR_CLASS_LIKE".equals(exprClassId))
      expression = buildLikeExpression(dataItem, filterForm);
    else if ("EXPR_CLASS_COMPARISON".equals(exprClassId))
      expression = buildComparisonExpression(dataItem, filterForm, sessionManager);
    else if ("EXPR_CLASS_BETWEEN".equals(exprClassId))
      expression = buildBetweenExpression(dataItem, filterForm);
    else if ("EXPR_CLASS_MISSING".equals(exprClassId))
      expression = buildMissingExpression(dataItem, filterForm);
    else if (("EXPR_CLASS_PERIOD_TO_DATE").equals(exprClassId))
      expression = buildPeriodToDateExpression(dataItem, filterForm);
    
    return expression;
  }

  /**
   * The data item expression forms the left side, and each selected value becomes a constant of
   * the same expression type on the right.
   */
  private static ExpressionInterface buildInExpression(
                    final DataItem dataItem, 
                    final FilterDefinitionForm filterForm) throws FilterRankException
  {
    ExpressionInterface constExpr, simpExpr;

    final String operator = filterForm.getOperator();
    // Negation needs both the form's permission flag and the not-equal operator; with the flag
    // off, OPERATOR_NOT_EQUAL fails the check below like any other operator.
    final boolean negated = filterForm.isInListFilterNegationAllowed() 
                         && "OPERATOR_NOT_EQUAL".equals(operator);

    if (!(negated || "OPERATOR_EQUAL".equals(operator)))
    {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE, 
              threadL10N.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
                      operator));
      
    }

    // itemToFilterOn part of expression
    final boolean formattedComparison = filterForm.isFormattedComparison();
    constExpr = null;
    simpExpr = null;
    
    // The inherited buildDataItemExpression receives the formatted flag; the expression type of
    // its result is reused for every constant created below.
    simpExpr = buildDataItemExpression(dataItem, formattedComparison);

    // The values selected by the user
    final List values;
    // Which selected list is read depends on the formatted flag, matching the flag passed for the
    // data item side above.
    if (filterForm.isFormattedComparison())
      values = filterForm.getSelectedFormattedValuesAsList();
    else
      values = filterForm.getSelectedUnformattedValuesAsList();

    final int numValues = values.size();
    // An empty selection is rejected here with a localized message instead of producing an IN with
    // no members.
    if (numValues < 1) {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE,
              threadL10N.getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
    }
    
    List constExprs = new ArrayList(numValues);
    final Iterator valuesIter = values.iterator();
    String value;
    
    while (valuesIter.hasNext())
    {
      // Each element is cast to String, so the list must hold only strings; any other element type
      // raises ClassCastException.
      value = (String)valuesIter.next();
      constExprs.add(RelationalFilterExpressionFactory.newConstantExpression(value, simpExpr.getExpressionType()));
    }
    
    final BusinessModel businessModel = dataItem.getBusinessModel();

    // Upcase is decided and applied before strip, and the strip check then sees the already
    // upcased left side; the left side and every constant always receive the same wrapper.
    if (isUpcaseTransformationOK(simpExpr, businessModel, filterForm))
    {
      simpExpr = FilterRankUtil.toUpcaseExpression(simpExpr, businessModel);
      constExprs = FilterRankUtil.toUpcaseExpressions(constExprs, businessModel);
    }
    
    // Runs whether or not upcase was applied, so both wrappers can be stacked, strip outermost.
    if (isStripTransformationOK(simpExpr, businessModel, filterForm))
    {
      simpExpr = FilterRankUtil.toStripExpression(simpExpr, businessModel);
      constExprs = FilterRankUtil.toStripExpressions(constExprs, businessModel);
    }

    // Negation travels to the factory as a flag rather than as a separate NOT wrapper built here.
    return RelationalFilterExpressionFactory.newInExpression(simpExpr, constExprs, negated);
  }

  // check that OLAP not involved
  private static ExpressionInterface buildMissingExpression(
                  final DataItem dataItem, 
                  final FilterDefinitionForm filterForm) throws FilterRankException
  {
    // OLAP items are refused before the operator is even read.
    if (dataItem.getStructure().isOLAP())
    {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE,
              threadL10N.getString("wrs.view.beans.rankfilter.validateMissingFilteringNotAllowedOnItem.fmt.txt"));
    }
    final String operator = filterForm.getOperator();
    // Any operator other than NOT_MISSING, including null or an unknown string, gives a
    // non-negated missing condition; the operator is not otherwise checked.
    final boolean negated = "NOT_MISSING".equals(operator);
    
    return IsMissingConditionHelper.newIsMissingCondition(dataItem, negated);
  }
  
// need to check that OLAP isn't involved  
  private static ExpressionInterface buildPeriodToDateExpression(
              final DataItem dataItem, 
              final FilterDefinitionForm filterForm) throws FilterRankException
  {
    if (dataItem.getStructure().isOLAP()) {
      throw new FilterRankException(FilterRankException.CREATE, "ERROR: " +
    		  "Structure of itemToFilterOn is OLAP which is invalid for an expression of " +
    		  "this type. ");
    }
    final PeriodType periodType;
    // Only MONTH_TO_DATE selects the month period; every other operator, null included, falls back
    // to YEAR.
    if("MONTH_TO_DATE".equals(filterForm.getOperator()))
    {
      periodType = PeriodType.MONTH;
    }
    else
    {
      periodType = PeriodType.YEAR;
    }
    // The form's relative time helper builds the expression, so the helper's own settings shape
    // the result.
    return filterForm.getRelativeTimeHelper().newPeriodToDateExpression(dataItem, periodType);
    
  }
  
//need to check if OLAP is involved
  private static ExpressionInterface buildContainsExpression(
              final DataItem dataItem, 
              final FilterDefinitionForm filterForm) throws FilterRankException
  {
    if (dataItem.getStructure().isOLAP())
    {
      throw new FilterRankException(FilterRankException.CREATE, "ERROR: " +
      		  "Structure of itemToFilterOn is OLAP which is invalid for an expression of " +
      		  "this type. ");
    }
    final String operator = filterForm.getOperator();
    // Contains uses the lowercase keys contains and notcontains, unlike the OPERATOR_ prefixed
    // keys of the IN, comparison and between builders.
    final boolean negated = "notcontains".equals(operator) ;
    if (!(negated || "contains".equals(operator) ))
    {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE, 
              threadL10N.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
                      operator));
      
    }

    ConstantExpressionInterface constExpr = null;
    ExpressionInterface simpExpr = null;
    simpExpr = buildDataItemExpression(dataItem, filterForm.isFormattedComparison());
    
    // Contains and like read the free-text user defined values, not the picked lists used by IN,
    // and this list has no formatted or unformatted variant.
    final List values = filterForm.getUserDefinedValuesAsList();
    final int numValues = values.size();
    // The do-while body calls next() before its first hasNext() test, so it depends on this size
    // check; with zero values next() would throw NoSuchElementException.
    if (numValues > 0)
    {
      List constExprs = new ArrayList(numValues);
      String value;
      final Iterator valuesIter = values.iterator();
      do
      {
          value = (String)valuesIter.next();
          constExprs.add(RelationalFilterExpressionFactory.newConstantExpression(value, simpExpr.getExpressionType()));
      }
      while(valuesIter.hasNext());

      final BusinessModel businessModel = dataItem.getBusinessModel();
      
      if (isUpcaseTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toUpcaseExpression(simpExpr, businessModel);
        constExprs = FilterRankUtil.toUpcaseExpressions(constExprs, businessModel);
      }
      
      if (isStripTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toStripExpression(simpExpr, businessModel);
        constExprs = FilterRankUtil.toStripExpressions(constExprs, businessModel);
      }

      // Of the builders in this class, only contains passes the business model to the factory.
      return RelationalFilterExpressionFactory.newContainsExpression(businessModel, simpExpr, constExprs, negated);
      
    }
    // Reached only when no values were entered; the message key speaks of values entered, where
    // the IN builder's key speaks of values selected.
    final L10N threadL10N = L10N.getThreadL10N();
    throw new FilterRankException(FilterRankException.CREATE, 
            threadL10N.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));    
  }
  
  //need to check if OLAP is involved
  private static ExpressionInterface buildLikeExpression(
            final DataItem dataItem, 
            final FilterDefinitionForm filterForm) throws FilterRankException
  {
    if (dataItem.getStructure().isOLAP()) {
      throw new FilterRankException(FilterRankException.CREATE, "ERROR: " +
      		"Structure of itemToFilterOn is OLAP which is invalid for an expression of " +
      		"this type. ");
    }
    // The business model is fetched before the operator check, unlike contains, which fetches it
    // inside the value branch.
    final BusinessModel businessModel = dataItem.getBusinessModel();
    final String operator = filterForm.getOperator();
    // Like uses the lowercase keys like and notlike, the same scheme as contains.
    final boolean negated = "notlike".equals(operator);
    if (!(negated || "like".equals(operator))){
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE, 
              threadL10N.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
                      operator));
      
    }

    ConstantExpressionInterface constExpr = null;
    ExpressionInterface simpExpr = null;
    simpExpr = buildDataItemExpression(dataItem, filterForm.isFormattedComparison());
    
    final List values = filterForm.getUserDefinedValuesAsList();
    final int numValues = values.size();
    // As in contains, the size check guards the do-while that follows; zero values fall through to
    // the localized throw after the block.
    if (numValues > 0)
    {
      List constExprs = new ArrayList(numValues);
      String value;
      final Iterator valuesIter = values.iterator();
      do
      {
        value = (String)valuesIter.next();
        constExprs.add(RelationalFilterExpressionFactory.newConstantExpression(value, simpExpr.getExpressionType()));
      }
      while(valuesIter.hasNext());
      
      if (isUpcaseTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toUpcaseExpression(simpExpr, businessModel);
        constExprs = FilterRankUtil.toUpcaseExpressions(constExprs, businessModel);
      }
      
      if (isStripTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toStripExpression(simpExpr, businessModel);
        constExprs = FilterRankUtil.toStripExpressions(constExprs, businessModel);
      }
      
      // Negation goes to the factory as a flag, the same way as for IN and contains.
      return RelationalFilterExpressionFactory.newLikeExpression(simpExpr, constExprs, negated);
            
    }
    final L10N threadL10N = L10N.getThreadL10N();
    throw new FilterRankException(FilterRankException.CREATE, 
            threadL10N.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));  
  }
  
  // need to check if OLAP is involved.
  private static ExpressionInterface buildBetweenExpression(
                      final DataItem dataItem, 
                      final FilterDefinitionForm filterForm) throws FilterRankException
  {
    // Unlike the other builders' checks, this one throws IllegalArgumentException, so it is not
    // caught by handlers that catch only FilterRankException.
    if (dataItem.getStructure().isOLAP()) {
      throw new IllegalArgumentException("ERROR: " +
      "Structure of itemToFilterOn is OLAP which is invalid for an expression of " +
      "this type. ");
    }
    final String operator = filterForm.getOperator();
    // Only OPERATOR_BETWEEN and OPERATOR_NOT_BETWEEN pass; null or any other key leads to the
    // localized operator message.
    final boolean negated = "OPERATOR_NOT_BETWEEN".equals(operator);
    if (!(negated || "OPERATOR_BETWEEN".equals(operator)))
    {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE, 
              threadL10N.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
                      operator));
    }

    ExpressionInterface simpExpr;
    
    final boolean formattedComparison = filterForm.isFormattedComparison();
    simpExpr = null;
    String minValue, maxValue;
    
    minValue = maxValue = null;
    
    // Reads the form flag again; the value equals the local formattedComparison captured just
    // above.
    simpExpr = buildDataItemExpression(dataItem, filterForm.isFormattedComparison());
    
    // Explicit min and max strings are used when the comparison is formatted or the item is not a
    // date or time; an unformatted date or time item skips them and goes to the relative time
    // helper at the end of the method.
    if (formattedComparison || !DataItemBean.isDateOrTime(dataItem))
    {    
      minValue = filterForm.getMinValue();
      maxValue = filterForm.getMaxValue();
      
      // See note in
      // FilterDefinitionFormProcessor.buildComparisonExpression
      // Format numeric value
      if (DataItemBean.isNumeric(dataItem) && !formattedComparison)
      {
        // Both bounds are parsed in the user's number format and rewritten in the form the native
        // condition expects; both succeed or both are left untouched, since the reformatted
        // strings are assigned only after both parses.
        try
        {
          final double minVal = filterForm.parseUserEnteredNumericValue(minValue);
          final double maxVal = filterForm.parseUserEnteredNumericValue(maxValue);
          minValue = filterForm.formatNumericValueForNativeCondition(minVal);
          maxValue = filterForm.formatNumericValueForNativeCondition(maxVal);
        }
        catch(final Exception e)
        {
          // Any exception from parsing or formatting either bound ends up as INVALID_FILTER_VALUE
          // with the same message, which names neither bound, and the original exception is not
          // attached.
          final L10N l10n = L10N.getThreadL10N();
          throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE,
                                    l10n.getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
        }
      }

      // The constants are built after the numeric rewrite, so they carry native-format text and
      // the data item expression's type.
      final int type = simpExpr.getExpressionType();
      ExpressionInterface minExpr = (RelationalFilterExpressionFactory.newConstantExpression(minValue, type));
      ExpressionInterface maxExpr = (RelationalFilterExpressionFactory.newConstantExpression(maxValue, type));

      final BusinessModel businessModel = dataItem.getBusinessModel();
      
      // All three operands receive the same upcase and then strip wrappers, so both bounds match
      // the transformed data item side.
      if (isUpcaseTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toUpcaseExpression(simpExpr, businessModel);
        minExpr = FilterRankUtil.toUpcaseExpression(minExpr, businessModel);
        maxExpr = FilterRankUtil.toUpcaseExpression(maxExpr, businessModel);
      }
      
      if (isStripTransformationOK(simpExpr, businessModel, filterForm))
      {
        simpExpr = FilterRankUtil.toStripExpression(simpExpr, businessModel);
        minExpr = FilterRankUtil.toStripExpression(minExpr, businessModel);
        maxExpr = FilterRankUtil.toStripExpression(maxExpr, businessModel);
      }
      
      return RelationalFilterExpressionFactory.newBetweenExpression(simpExpr,minExpr,
                                                      maxExpr, negated);
    }
    // For unformatted date or time items the start and end DateValueForms, explicit or relative,
    // are read by the helper together with the form's session manager; the min and max strings
    // play no part.
    return filterForm.getRelativeTimeHelper().newBetweenComparison(
                simpExpr, filterForm.getStartDate(), filterForm.getEndDate(),
                negated, filterForm.getSessionScopeManager());
  }

  private static ExpressionInterface buildComparisonExpression(
                            final DataItem dataItem, 
                            final FilterDefinitionForm filterForm, 
                            final SessionScopeManager sessionManager
                            ) throws FilterRankException
  {
    // Never changes in this method; it is handed to the factory as the final argument.
    boolean leftToRight = false;

    final String operator = filterForm.getOperator();

    // Maps the operator key to a ComparisonOperator; null means the key is not a known comparison
    // and it is rejected.
    final ComparisonOperator comparisonOp = FilterDefinitionForm.getComparisonOperator(operator);
    if (comparisonOp == null)
    {
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(FilterRankException.CREATE, 
              threadL10N.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
                      operator));
    }

    final boolean formattedComparison = filterForm.isFormattedComparison();
    ExpressionInterface valueExpr = null;
    ExpressionInterface dataItemExpr = null;
    
    dataItemExpr = buildDataItemExpression(dataItem, formattedComparison);
    
    String constant = null;
    
    // Unformatted date or time items take their constant from the date value form; every other
    // case uses the text value.
    if (!formattedComparison &&
        DataItemBean.isDateOrTime(dataItem))
    {
      DateValueForm constantForm = filterForm.getDateValue();
      // A relative value returns at once from the helper, so it never reaches the upcase and strip
      // steps below.
      if ("VALUE_TYPE_CATEGORY_RELATIVE".equals(
              constantForm.getValueTypeCategory()))
      {
        return filterForm.getRelativeTimeHelper().newRelativeComparison(
                            dataItemExpr, filterForm.getOperator(), constantForm, filterForm.getSessionScopeManager());
      }
      // Explicit dates become a constant using the locale of the sessionManager argument and the
      // shared filter time zone; the relative branch above uses the form's own session manager
      // instead.
      final DateTimeFieldForm dtForm = filterForm.getDateValue().getExplicitDate();
      valueExpr = TimeConditionFormProcessor.createConstantDateExpression(
              dtForm, sessionManager.getLocale(), FilterRankUtil.getTimeZone());
    }
    else
    {
      // The text path, used for formatted comparisons and for every item that is not a date or
      // time.
      constant = filterForm.getValue();
      
      // The column format is related to the locale of the user, and
      // the native condition (and constants therein) is related to the
      // data source. So we need to format the value according to the
      // rules for the data source before creating the expression.
      if (DataItemBean.isNumeric(dataItem) && !formattedComparison)
      {
        try
        {
          // The typed text is parsed to a double in the user's format and then rewritten by the
          // native-condition formatter; a failure becomes INVALID_FILTER_VALUE, and the cause is
          // not attached.
          final double num = filterForm.parseUserEnteredNumericValue(constant);
          constant = filterForm.formatNumericValueForNativeCondition(num);
        }
        catch(final Exception e)
        {
          final L10N l10n = L10N.getThreadL10N();
          throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE,
            l10n.getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
        }
      }

      // The constant takes the data item expression's type, so a numeric item gives a numeric
      // constant built from the rewritten text.
      valueExpr = RelationalFilterExpressionFactory.newConstantExpression(constant, dataItemExpr.getExpressionType());

    } 
    
    final BusinessModel businessModel = dataItem.getBusinessModel();

    // The explicit date constant and the text constant both pass through the same upcase and strip
    // checks as the data item side.
    if (isUpcaseTransformationOK(dataItemExpr, businessModel, filterForm))
    {
      dataItemExpr = FilterRankUtil.toUpcaseExpression(dataItemExpr, businessModel);
      valueExpr = FilterRankUtil.toUpcaseExpression(valueExpr, businessModel);
    }
    
    if (isStripTransformationOK(dataItemExpr, businessModel, filterForm))
    {
      dataItemExpr = FilterRankUtil.toStripExpression(dataItemExpr, businessModel);
      valueExpr = FilterRankUtil.toStripExpression(valueExpr, businessModel);
    }

    // The data item is always the left operand, and leftToRight is always false.
    return RelationalFilterExpressionFactory.newComparisonExpression(
                    dataItemExpr, comparisonOp, valueExpr, leftToRight);

  }

  /**
   * Reads the top or bottom fields according to the ranking order: RANKING_TYPE_BOTTOM reads the
   * bottom amount, percent and exclude-ties flags, and any other order, null included, reads the
   * top ones.
   */
  public static StepInterface buildRanking(final DataItem dataItem, 
                                final FilterDefinitionForm filterForm
                                ) throws FilterRankException 
  {
    // bottomRanked is also passed to the factory as 1 or 0.
    final boolean bottomRanked = "RANKING_TYPE_BOTTOM".equals(
            filterForm.getRankingOrder());
    final boolean percent = bottomRanked
                          ? filterForm.isBottomPercentRanking()
                          : filterForm.isTopPercentRanking();
    // The percent choice reaches the factory twice, as this int flag and as the boolean.
    final int percentFlag = percent ? 1 : 0;
    int amount;
    
    try
    {
      // Only the amount for the chosen side is parsed; the other side's text is ignored even when
      // it is invalid.
      amount = bottomRanked
             ? filterForm.parseRankAmount(filterForm.getBottomRankingAmount())
             : filterForm.parseRankAmount(filterForm.getTopRankingAmount());
    }
    catch(final Exception e)
    {
      // The code is 11 when percent ranking is chosen and 10 otherwise, and the parse failure is
      // attached as the cause.
      int errCode = percent ? 11 : 10; 
      final L10N threadL10N = L10N.getThreadL10N();
      throw new FilterRankException(errCode, e, 
              threadL10N.getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
      
    }
    
    // Repeats the bottomRanked test, so a bottom ranking reads the bottom exclude-ties flag.
    final boolean ascending = "RANKING_TYPE_BOTTOM".equals(filterForm.getRankingOrder());
    // Ties are included unless the chosen side's exclude-ties flag is set; for example, a top
    // ranking with top exclude-ties off includes ties.
    final boolean includeTies = ascending 
                              ? !filterForm.isBottomExcludeTies()
                              : !filterForm.isTopExcludeTies();

    // The amount is not range-checked here; the 0 to 100 percent bound and the non-negative count
    // bound are enforced only in validateRankExpression.
    return RelationalFilterExpressionFactory.newRanking(
            dataItem, percentFlag, amount, bottomRanked ? 1 : 0, percent, includeTies);
  }

  /**
   * Entry point for validation of FilterDefinitionForm field values. 
   * Validation is done via static methods in FilterDefinitionFormProcessor
   * @param defForm
   * @param sessionScopeManager
   * @throws FilterRankException
   */
  public static void validateExpression(
                    final FilterDefinitionForm defForm, 
                    final SessionScopeManager sessionScopeManager
                    ) throws FilterRankException  
  {
    // ASSUMPTION: No need to validate prompted expressions
    
    if (defForm.isPrompted())
      return;

    // Only between, comparison, in and rank get checks; missing, contains, like, period to date
    // and any other id return without validation.
    final String exprClassId = defForm.getExpressionClassId();
    if ("EXPR_CLASS_BETWEEN".equals(exprClassId))
    {
      validateBetweenExpression(defForm, sessionScopeManager);
    }
    else if ("EXPR_CLASS_COMPARISON".equals(exprClassId))
    {
            validateComparisonExpression(defForm, sessionScopeManager);
    }
    else if ("EXPR_CLASS_IN".equals(exprClassId))
    {
            validateInExpression(defForm, sessionScopeManager);
    }
    else if ("EXPR_CLASS_RANK".equals(exprClassId))
    {
      validateRankExpression(defForm, sessionScopeManager);
    }
    else if ("EXPR_CLASS_MISSING".equals(exprClassId))
    {
      // always valid - no need for additional checks
    }
  }

  /**
   * Perform validation for "in" expressions
   * @param df
   * @param sm
   * @throws FilterRankException
   */
  protected static void validateInExpression(
                    final FilterDefinitionForm df, final SessionScopeManager sm)
          throws FilterRankException
  {
    // Reads the same list the IN builder reads for the form's formatted flag; the operator itself
    // is not checked here.
    final boolean formattedComparison = df.isFormattedComparison();
    final List values = formattedComparison 
                      ? df.getSelectedFormattedValuesAsList() 
                      : df.getSelectedUnformattedValuesAsList();
    // At least some values must be selected
    if (CommonUtils.isEmpty(values))
    {
      // Uses the session's L10N, whereas the build methods use the thread's L10N.
      throw new FilterRankException(FilterRankException.NO_FILTER_VALUES, 
        sm.getL10N().getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
    }
  }

  protected static void validateComparisonExpression(final FilterDefinitionForm df, final SessionScopeManager sm)
          throws FilterRankException
  {
    // A form without a data item bean is rejected first, because every later branch asks that bean
    // whether the item is a date, a time or numeric.
    final DataItemBean dataItem = df.getDataItemBean();
    if (dataItem == null)
    {
      throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
              sm.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
    }
    
    // Need valid comparison operator and value
    final String operator = df.getOperator();
    // Uses the same operator lookup as buildComparisonExpression, but failures here carry
    // ILLEGAL_CONTEXT.
    final ComparisonOperator comparisonOp = FilterDefinitionForm.getComparisonOperator(operator);
    if (comparisonOp == null)
    {
      throw new FilterRankException(FilterRankException.ILLEGAL_CONTEXT,
                         sm.getL10N().processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
              operator));
    }

    final boolean formattedComparison = df.isFormattedComparison();
    // For unformatted date or time items the explicit date of the date value form is passed to the
    // form's date-time validation; the text value is not looked at.
    if (!formattedComparison && dataItem.isDateOrTime())
    {
      final DateValueForm constantForm = df.getDateValue();
      df.validateDateTimeValueAsExpressionComponent(
              constantForm.getExplicitDate(), sm);
    }
    else
    {
      final String constant = df.getValue();

      // An empty text constant is refused for every item type; only unformatted numeric items must
      // also parse as numbers.
      if (CommonUtils.isEmpty(constant))
      {
        throw new FilterRankException(FilterRankException.NO_FILTER_VALUES, 
          sm.getL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantSpecified.txt"));
      }

      // Does the user want to compare against numeric value?
      // if so, the constant value defined by the user needs to be valid.
      if (dataItem.isNumeric() && !formattedComparison)
      {
        try
        {
          // The parsed number is discarded; the call serves only to prove that the text is a
          // number in the user's format.
          df.parseUserEnteredNumericValue(constant);
        }
        catch (final Exception e)
        {
          throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, 
          sm.getL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));          
        }
      }
    }


  }

  protected static void validateBetweenExpression(final FilterDefinitionForm form,
                                       final SessionScopeManager sm)
          throws FilterRankException
  {
    final DataItemBean dataItem = form.getDataItemBean();
    if (dataItem == null)
    {
      throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
              sm.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
    }
    
    // Need valid comparison operator, min and max
    final String operator = form.getOperator();
    // Putting the literal first means a null operator fails this test instead of throwing
    // NullPointerException.
    if (!"OPERATOR_BETWEEN".equals(operator)
          && !"OPERATOR_NOT_BETWEEN".equals(operator))
    {
      throw new FilterRankException(FilterRankException.ILLEGAL_CONTEXT,
              sm.getL10N().processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", 
              operator));
    }

    // Start is validated before end, so when both are invalid the start date's problem is
    // reported.
    if (!form.isFormattedComparison() && dataItem.isDateOrTime())
    {
      DateValueForm constantForm = form.getStartDate();
      form.validateDateTimeValueAsExpressionComponent(
              constantForm.getExplicitDate(), sm);
      constantForm = form.getEndDate();
      form.validateDateTimeValueAsExpressionComponent(
              constantForm.getExplicitDate(), sm);
    }
    else
    {   
      final String minConstant = form.getMinValue();
      final String maxConstant = form.getMaxValue();

      // Bounds made only of whitespace count as missing, and the minimum is checked before the
      // maximum.
      if (CommonUtils.isEmptyOrWhiteSpace(minConstant))
      {
        throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO, 
          sm.getL10N().getString("rankAndFilter.validation.between.no.minimum.specified.txt"));
      }
      if (CommonUtils.isEmptyOrWhiteSpace(maxConstant))
      {
        throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO, 
          sm.getL10N().getString("rankAndFilter.validation.between.no.maximum.specified.txt"));
      }

      // Does user want to compare against numeric value?
      if (!form.isFormattedComparison() && dataItem.isNumeric())
      {
        try
        {
            // Each bound is parsed in its own try, so the message key names the bound that failed.
            form.parseUserEnteredNumericValue(minConstant);
        }
        catch (final Exception e)
        {
          throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, 
            sm.getL10N().getString("rankAndFilter.validation.between.minimum.invalid.txt"));        
        }
        
        try
        {
          form.parseUserEnteredNumericValue(maxConstant);
        }
        catch(final Exception e)
        {
          throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, 
            sm.getL10N().getString("rankAndFilter.validation.between.maximum.invalid.txt"));        
        }
      }
    }
  }


  /**
   *  Validate ranking constraints
   * @param form
   * @param sm
   * @throws FilterRankException
   */
  protected static void validateRankExpression(
                        final FilterDefinitionForm form, 
                        final SessionScopeManager sm)
          throws FilterRankException
  {   
    final DataItemBean dataItem = form.getDataItemBean();
    if (dataItem == null)
    {
      throw new FilterRankException( 
          FilterRankException.NO_ASSOCIATED_DATAITEM, 
          sm.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToRank.txt"));
    }
            
    // User must have provided the number of top or bottom values to keep
    boolean ranking_Type_Top = "RANKING_TYPE_TOP".equals(form.getRankingOrder()); 
    String userRankingAmount;
    // Top fields are read only for RANKING_TYPE_TOP; any other order, null included, reads the
    // bottom amount.
    userRankingAmount = ranking_Type_Top ? form.getTopRankingAmount() : form.getBottomRankingAmount();

    if (CommonUtils.isEmpty(userRankingAmount))
    {
        throw new FilterRankException(FilterRankException.NO_RANK_AMOUNT, 
          sm.getL10N().getString("wrs.view.beans.rankfilter.validate.all.required.filter.information.specified.txt"));
    }

    int rank = 0;
    try
    {
      // Only ParseException is converted here; any other exception from parseRankAmount propagates
      // unchanged.
      rank = form.parseRankAmount(userRankingAmount);
    }
    catch(final ParseException pe)
    {
      throw new FilterRankException(FilterRankException.INVALID_RANK_AMOUNT, 
        pe,
        sm.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
    }
    final boolean percentages = ranking_Type_Top 
                              ? form.isTopPercentRanking()
                              : form.isBottomPercentRanking();
    // Percent ranks must lie between 0 and 100 inclusive, so 100 passes and 101 fails; counts only
    // need to be non-negative, so 0 passes.
    if (percentages)
    {
      if (rank < 0 || rank > 100)
      {
        throw new FilterRankException(FilterRankException.INVALID_RANK_PERCENTAGE, 
          sm.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
        
      }
    }
    else if (rank < 0) // User must supply a non-negative value
    {
      // The count failure reuses the same exception code and message key as the percent failure.
      throw new FilterRankException(FilterRankException.INVALID_RANK_PERCENTAGE, 
              sm.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));      
    }
  }

  /* ========= Initialization methods ========= */
  public static int initialize(final FilterDefinitionForm filterForm, 
                               final FilterItem filterItem,
                               final SessionScopeManager sessionManager) 
          
  { 
    // Prompted filter items are refused with an unchecked exception before any processor is
    // created.
    if (FilterRankUtil.isPrompted(filterItem))
    {
      throw new IllegalArgumentException("Detected prompts in filter definition. " +
              "Editing of prompted filters is not currently supported");
    }

    final FilterDefinitionFormProcessor processor;
    int filterType;
    
    // The processor lasts one call: construct it, read the item into the form, then close it. If
    // _initialize throws, close does not run, but the local instance is unreachable afterwards
    // anyway.
    processor = new FilterDefinitionFormProcessor(filterForm, sessionManager);
    filterType = processor._initialize(filterItem);
    processor.close();
    
    return filterType;
  }
  
  private int _initialize(final FilterItem filterItem)
  { 
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    // Precondition: the form's data item bean must be set, because the comparison and
    // period-to-date readers check the expression's dependencies against it.
    if (filterForm.getDataItemBean() == null)
    {
      throw new IllegalStateException("DataItem must be set before invoking this method.");
    }
    
    // Map filters return 1 at once, leaving the form's operator, class id, name, filter type and
    // model item as they were.
    if (FilterRankUtil.isMapFilter(filterItem))
    {
      return 1;
    }

    // -----------------------------------------------------------------------------------------------
    // Generate a top-level filter of some sort.
    ExpressionInterface expr = filterItem.getExpression();
    // Remains 1 when no branch below recognizes the expression; the later steps still run in that
    // case.
    int filterType = 1;
    
    // The period types come from the form's relational time condition form and limit which
    // in-period and not-in-period shapes are recognized.
    final PeriodType[] periodTypes = getApplicablePeriodTypes(filterForm);
    
    // If expression represents "IS MISSING" or "IS NOT MISSING" filter
    if (IsMissingConditionHelper.isMissingCondition(expr, false))
    {
      // Branch order decides which reader handles an expression that several tests accept:
      // missing, then not missing, then the comparison and IN classes, then month and year to
      // date, then in and not in period, and between last.
      filterType = initializeIsMissing(filterItem, false);
    }
    else if (IsMissingConditionHelper.isMissingCondition(expr, true))
    {
      filterType = initializeIsMissing(filterItem, true);
    }    
    else if (expr instanceof SimpleConditionalExpression_Comparison)
    {
      filterType = initialize(filterItem, (SimpleConditionalExpression_Comparison)expr);
    }
    else if (expr instanceof SimpleConditionalExpression_In)
    {
      filterType = initialize(filterItem, (SimpleConditionalExpression_In)expr); 
    }
    else if (filterForm.getRelativeTimeHelper().isPeriodToDate(expr, PeriodType.MONTH))
    {
      filterType = initializePeriodToDate(expr, PeriodType.MONTH);
    }
    else if (filterForm.getRelativeTimeHelper().isPeriodToDate(expr, PeriodType.YEAR))
    {
      filterType = initializePeriodToDate(expr, PeriodType.YEAR);
    }
    else if (filterForm.getRelativeTimeHelper().isInCurrentPeriod(expr, periodTypes)
            || filterForm.getRelativeTimeHelper().isInCurrentPeriodYearAgo(expr, periodTypes)
            || filterForm.getRelativeTimeHelper().isInRelativeNthPeriod(expr, periodTypes))
    {
      // false marks the in-period group; the not-in-period group below passes true.
      filterType = initializeInPeriod(expr, false);
    }
    else if (filterForm.getRelativeTimeHelper().isNotInCurrentPeriod(expr, periodTypes)
            || filterForm.getRelativeTimeHelper().isNotInCurrentPeriodYearAgo(expr, periodTypes)
            || filterForm.getRelativeTimeHelper().isNotInRelativeNthPeriod(expr, periodTypes))
    {
      filterType = initializeInPeriod(expr, true);
    }
    else if (expr instanceof SimpleConditionalExpression_Between)
    {
      filterType = initialize(filterItem, (SimpleConditionalExpression_Between)expr); 
    }
    
    // Allow formatted comparisons in the case where we're editing an existing
    // formatted comparison. For all others, formatted comparisons won't be allowed.
    filterForm.setEditingExistingFormattedComparison(filterForm.isFormattedComparison());
    if (filterForm.isEditingExistingFormattedComparison())
    {
      // Call the method which allows us to edit a formatted comparison.
      filterForm.allowFormattedComparisons();
    }

    // Writes the final filter type onto the form; for an unrecognized expression this is 1.
    filterForm.setFilterType(filterType);
    
    // The name is left blank for type 1 and set from the item's label otherwise; for example, a
    // recognized IN filter takes filterItem.getLabel().
    String name = "";
    if (filterType != 1)
      name = filterItem.getLabel();
    filterForm.setName(name);

    // Keep track of the filter item that's being edited, in case the user wants
    // to update or edit the existing filter
    filterForm.setModelItem(filterItem);

    return filterType; 
  }

  /* ========= Initialization methods ========= */
  
  private int initializePeriodToDate(final ExpressionInterface expr, 
                                     final PeriodType type)
  {
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    final DataItemBean dataItem = filterForm.getDataItemBean();
    // Validate that the filter expression is based on the data
    // item that we are editing the filter expression for.
    final List dataItemDeps = FilterRankUtil.findImmediateDataItemDependencies(expr);
    // A null dependency list, or one without the edited item's DataItem, means the expression
    // filters some other item, and it is refused.
    if (dataItemDeps == null || !dataItemDeps.contains(dataItem.getDataItem()))
    {
      throw new IllegalArgumentException("Filter expression is not based on item to filter");
    }
    
    String operator = null;
        
    // The operator stays null for any period type other than MONTH and YEAR.
    if (PeriodType.MONTH == type)
    {
      operator = "MONTH_TO_DATE";
    }
    else if (PeriodType.YEAR == type)
    {
      operator = "YEAR_TO_DATE";
    }
    // Period-to-date filters are always marked unformatted, which the comparison and between
    // builders depend on to take their date paths.
    filterForm.setFormattedComparison(false);
    filterForm.setOperator(operator);
    filterForm.setExpressionClassId(
    "EXPR_CLASS_PERIOD_TO_DATE");
    // The type is both stored on the form and returned, and _initialize later writes it again.
    int filterType = 2;
    filterForm.setFilterType(filterType);
    
    return filterType;

  }
  
  private int initializeInPeriod(final ExpressionInterface expr, 
                    final boolean notInPeriod)
  {
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    // The time condition processor reads the period expression into the form's time fields; this
    // method only sets the shared flags afterwards. The class id EXPR_CLASS_COMPARISON routes a
    // rebuild through buildComparisonExpression.
    TimeConditionFormProcessor.getInstance(filterForm,
                                           filterForm.getSessionScopeManager()).
    readInPeriodCondition(expr, notInPeriod);
    
    filterForm.setFormattedComparison(false);
    filterForm.setExpressionClassId(
    "EXPR_CLASS_COMPARISON");
    int filterType = 2;
    filterForm.setFilterType(filterType);
    
    return filterType;
  }
  
  private int initialize(final FilterItem filterItem, 
                         final SimpleConditionalExpression_In expr) 
  {
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    int filterType = 1;
    // Whether the comparison is formatted is decided from the IN expression itself and then
    // decides which selected list receives the values.
    final boolean formattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(expr);

    final List constants = expr.getComparisonList();
    
    filterType = 2;
    // The constants are turned into strings with the session manager and stored in the formatted
    // or unformatted selection, and the other selection is left empty.
    _initBasedOnPickListValueSpecMethod_force(filterForm, 
                                              getConstantExpressionValues(constants, getSessionManager()), 
                                              formattedComparison);
    
    filterForm.setFormattedComparison(formattedComparison);
    // A negated IN maps back to OPERATOR_NOT_EQUAL, which buildInExpression accepts only when the
    // form allows negated in-lists.
    filterForm.setOperator(expr.isNegated() ? "OPERATOR_NOT_EQUAL"
        		: "OPERATOR_EQUAL");
    filterForm.setExpressionClassId("EXPR_CLASS_IN");
    filterForm.setFilterType(filterType);
    
    // Ignore case is taken from the condition's shape, so an upcased IN is read back with ignore
    // case set.
    filterForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(expr));
    
    // Returns the value just stored on the form, which is 2.
    return filterForm.getFilterType();
  }

  // Fills in the list of selected formatted or unformatted values, depending on
  // whether the comparison is formatted; the other list is left empty.
  private static void _initBasedOnPickListValueSpecMethod_force(
                     final FilterDefinitionForm filterForm, 
                     final List stringValsOfConstants,
                     final boolean formattedComparison
                     )
  {
    String[] selectedFormattedValues = null, selectedUnformattedValues = null;
    
    // Need to put list items into an array
    String[] valsOfConstants;
    // Example: formatted with the list [a, b] gives formatted {a, b} and an empty unformatted
    // array; a null list gives two empty arrays.
    if (formattedComparison)
    {
      // A null list becomes the shared empty array, so neither setter ever receives null.
      valsOfConstants = stringValsOfConstants == null 
                      ? _EMPTY_STRING_ARRAY 
                      : (String[])stringValsOfConstants.toArray(
                              new String[stringValsOfConstants.size()]);
      selectedFormattedValues = valsOfConstants;
      selectedUnformattedValues = _EMPTY_STRING_ARRAY;
    }
    else
    {
      selectedFormattedValues = _EMPTY_STRING_ARRAY;
      valsOfConstants = stringValsOfConstants == null 
                      ? _EMPTY_STRING_ARRAY 
                      : (String[])stringValsOfConstants.toArray(
                              new String[stringValsOfConstants.size()]);
      selectedUnformattedValues = valsOfConstants;
    }

    filterForm.setSelectedFormattedValues(selectedFormattedValues);
    filterForm.setSelectedUnformattedValues(selectedUnformattedValues);
  }

  private int initialize(final FilterItem filterItem, 
                         final SimpleConditionalExpression_Between expr) 
  {
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    if (filterForm.getDataItemBean().isOLAP()) {
      throw new IllegalArgumentException("ERROR: " +
      "Structure of itemToFilterOn is OLAP which is invalid for an expression of " +
      "this type. ");
    }
    // The formatted flag comes from the between expression and is passed to both side readers
    // before it is stored on the form.
    final boolean formattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(expr);
    
    // The min side is read before the max side; each fills either a text bound or a start or end
    // date form.
    _initSideOfBetweenExpression(filterForm, true, expr, formattedComparison);
    _initSideOfBetweenExpression(filterForm, false, expr, formattedComparison);

    filterForm.setOperator(expr.isNegated() ? "OPERATOR_NOT_BETWEEN" 
        		: "OPERATOR_BETWEEN");

    filterForm.setFormattedComparison(formattedComparison);
    filterForm.setExpressionClassId("EXPR_CLASS_BETWEEN");
    int filterType = 2;
    filterForm.setFilterType(filterType);
    
    return filterType;
  } 

  private static void _initSideOfBetweenExpression(final FilterDefinitionForm filterForm, 
                                            final boolean min,
                                            final SimpleConditionalExpression_Between expr,
                                            final boolean formattedComparison)
  { 
    // Starts from the operand FilterRankUtil reports as the maximum; for the min side it takes the
    // other of left and right. The test is by reference, so if that maximum is neither operand,
    // the min side reads the left expression.
    ExpressionInterface choice = FilterRankUtil.getMaxExpression(expr);
    if (min)
    {
      ExpressionInterface other = expr.getLeftExpression();
      choice = other == choice ? expr.getRightExpression() : other;
    }

    // Function calls are used as they are; any other operand is replaced by the dependency found
    // among the core filter value component types, and the cast assumes that dependency is an
    // ExpressionInterface.
    if (!(choice instanceof FunctionCall))
    {
      choice = (ExpressionInterface)FilterRankUtil.findDependencyByType(choice, 
          FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);
    }
    
    // Text constants and string expressions share one branch; only the way the raw text is
    // obtained differs.
    final boolean isConstant = choice instanceof ConstantExpressionInterface;
    if (isConstant || choice instanceof StringExpression)
    {
      String value = null;
      // Only pick up the value of the min or max, but don't bother parsing 
      // for numeric value or anything else.
      
      if (isConstant)
      {
        value = ((ConstantExpressionInterface)choice).getValue();
      }
      else
      {
        try
        {
          // getText can throw MetadataException; it is logged as a warning and then rethrown
          // unchecked, with the side named in the message.
          value = ((StringExpression)choice).getText();
        }
        catch(final MetadataException e)
        {
          filterForm.getLog().log(Log.WARN, e);
          throw new IllegalArgumentException("Could not obtain " +
                                  (min ? "MIN" : "MAX") + " value to compare against");
        }        
      }

      // Need to de-format value? ExpressionInterface constants
      // always created in locale of source
      if (!CommonUtils.isEmptyOrWhiteSpace(value) && (2 == choice.getExpressionType()))
      {
        // For type code 2 the text is parsed in the data source's number convention and rewritten
        // for the user, the reverse of the build-side rewrite; blank values skip this.
        final double dv = filterForm.parseNumericValueFromNativeCondition(value);
        value = filterForm.formatNumericValueForUser(dv);
      }

      if (min)
        filterForm.setMinValue(value);
      else
        filterForm.setMaxValue(value);

    }
    else if (choice instanceof AbstractTimeValueExpression)
    {
      // An explicit time fills the start date form for the min side and the end date form for the
      // max side, keeps the field form's existing type, and marks the value explicit.
      final DateValueForm dvf = min ? filterForm.getStartDate() : filterForm.getEndDate();
      final DateTimeFieldForm tForm = dvf.getExplicitDate();
      tForm.initialize(((AbstractTimeValueExpression)choice).getValue(), tForm.getType(),
              filterForm.getSessionScopeManager().getLocale(), FilterRankUtil.getTimeZone());
      dvf.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
    }
    else if (filterForm.getRelativeTimeHelper().isRelativeDateExpression(choice))
    {
      // Relative boundaries are read with an alignment that depends on which side this is.
      _readRelativeDateValueForBetweenBoundaryPoint(filterForm, min, choice);
    }
    else
    {
      throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
    }
  }
  
  private int initialize(final FilterItem filterItem, 
                                    SimpleConditionalExpression_Comparison expr) 
  
  { 
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    final DataItemBean dataItem = filterForm.getDataItemBean();
    // Validate that the the filter expression (assumed to be a
    // simple conditional expression of the form
    // <dataItem> <operator> <constant>) is based on the data
    // item that we are editing the filter expression for.
    final List dataItemDeps = FilterRankUtil.findImmediateDataItemDependencies(
                                expr.getLeftExpression());
    if (dataItemDeps == null || !dataItemDeps.contains(dataItem.getDataItem()))
    {
      throw new IllegalArgumentException("Filter expression is not based on item to filter");
    }
    
    int filterType = 1;
    
    ComparisonOperator op = expr.getComparisonOperator();
    // Maps the expression's operator back to a form key; null means there is no key for it and the
    // expression is refused.
    final String operator = ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil
                                      .toComparisonOperatorKey(op);
    if (operator == null)
    {
      throw new IllegalArgumentException("Unrecognized filter operator");
    }
    
    final boolean formattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(expr);

    // The right side is searched for its value component and then handled like a between bound: a
    // text constant, an explicit time or a relative date.
    final ExpressionInterface rightExpr = (ExpressionInterface)FilterRankUtil.findDependencyByType(expr.getRightExpression(),
                                    FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);
    if ((rightExpr instanceof ConstantExpressionInterface) ||
        (rightExpr instanceof StringExpression))
    {
      String value = null;
      // Only pick up the value to compare against, but don't bother parsing 
      // for numeric value or anything else.
      
      if ((rightExpr instanceof ConstantExpressionInterface))
      {
        value = ((ConstantExpressionInterface)rightExpr).getValue();
      }
      else
      {
        try
        {
          value = ((StringExpression)rightExpr).getText();
        }
        catch(final MetadataException e)
        {
          filterForm.getLog().log(Log.WARN, e);
          throw new IllegalArgumentException("Could not obtain value to compare against");
        }        
      }

      // Need to de-format value? ExpressionInterface constants
      // always created in locale of source
      if (!CommonUtils.isEmptyOrWhiteSpace(value) && (2 == rightExpr.getExpressionType()))
      {
        // The same type code 2 conversion as for between bounds: native number text is parsed and
        // reformatted for the user before it fills the value field.
        final double dv = filterForm.parseNumericValueFromNativeCondition(value);
        value = filterForm.formatNumericValueForUser(dv);
      }

      filterForm.setValue(value);

    }
    else if (rightExpr instanceof AbstractTimeValueExpression)
    {
      // An explicit time fills the single date value form and marks it explicit before the field
      // form is set up.
      final DateValueForm dvf = filterForm.getDateValue();
      dvf.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
      final DateTimeFieldForm tForm = dvf.getExplicitDate();
      tForm.initialize(((AbstractTimeValueExpression)rightExpr).getValue(), tForm.getType(),
              filterForm.getSessionScopeManager().getLocale(), FilterRankUtil.getTimeZone());
    }
    else if (filterForm.getRelativeTimeHelper().isRelativeDateExpression(rightExpr))
    {
      // Validated comparison operator above
      readRelativeDateValueComparison(op, rightExpr, filterForm.getDateValue());
    }
    else
    {
      throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
    }    
    
    // Flags are set only after the value has been read, so an unsupported value throws before the
    // operator or class id change.
    filterForm.setFormattedComparison(formattedComparison);
    filterForm.setOperator(operator);
    filterForm.setExpressionClassId("EXPR_CLASS_COMPARISON");
    filterType = 2;
    filterForm.setFilterType(filterType);
    
    return filterType; 
  }
  
  void readRelativeDateValueComparison(
       final ComparisonOperator op, 
       final ExpressionInterface expr, 
       final DateValueForm dvf)
  {
    // Passes the form's own session manager to the helper, not the manager this processor was
    // created with.
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    filterForm.getRelativeTimeHelper().readRelativeDateValueComparison(op, 
                                                      expr, dvf, filterForm.getSessionScopeManager());
  }
  
  static void _readRelativeDateValueForBetweenBoundaryPoint(
                        final FilterDefinitionForm filterForm, 
                        final boolean isMin, 
                        final ExpressionInterface expr)
  {
    // The min boundary uses BEGINNING_OF with the start date form; the max boundary uses END_OF
    // with the end date form.
    final TimeShiftAlignment alignment;
    final DateValueForm dform;
    if (isMin)
    {
      alignment = TimeShiftAlignment.BEGINNING_OF;
      dform = filterForm.getStartDate();
    }
    else
    {
      alignment = TimeShiftAlignment.END_OF;
      dform = filterForm.getEndDate();
    }
    
    filterForm.getRelativeTimeHelper().readRelativeDateValue(alignment, 
                                                    expr, dform, filterForm.getSessionScopeManager());
  }
  
  private int initializeIsMissing(final FilterItem filterItem, 
                                          final boolean not) 
  {
    // Sets only the operator, class id and filter type; a true not gives NOT_MISSING, the key
    // buildMissingExpression treats as negated.
    final FilterDefinitionForm filterForm = getFilterDefinitionForm();
    filterForm.setOperator(not ? "NOT_MISSING" 
        				     : "MISSING");
    
    filterForm.setExpressionClassId("EXPR_CLASS_MISSING");
    int filterType = 2;
    filterForm.setFilterType(filterType);
    
    return filterType;
  }

  protected static PeriodType[] getApplicablePeriodTypes(final FilterDefinitionForm filterForm)
  {
    // Returns whatever the form's relational time condition form reports; _initialize passes the
    // result to each in-period and not-in-period check.
    return filterForm.getRelationalTimeConditionForm().getApplicablePeriodTypes();
  }
  
}

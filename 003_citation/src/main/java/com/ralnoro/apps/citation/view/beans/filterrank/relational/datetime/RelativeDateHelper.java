/*
 * Supplies the date-level behaviour of AbstractRelativeTimeHelper through one shared instance. It
 * builds relative date expressions such as today, tomorrow, yesterday, today a year ago and N
 * periods before or after now, all through the relational relative-date factory singleton. It also
 * recognizes such expressions when they are read back from filters, by comparing them for equality
 * with reference expressions built once when the class loads. The static initializer prebuilds
 * eight maps keyed by PeriodType: the start and end of the current, previous and next period, and
 * of the current period a year ago. Each isStartOf or isEndOf method compares an expression with
 * the mapped entry. Static fields are set up in textual order, so the reference expressions and
 * maps are complete before INSTANCE is constructed.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalRelativeDateFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for relative DATE and DATETIME filter expressions.
 */
public class RelativeDateHelper
   extends AbstractRelativeTimeHelper
{
   /**
    * Expression representing <code>TODAY()</code>.
    * 
    * @see #isToday(ExpressionInterface)
    */
   private static final ExpressionInterface _EXPRESSION_NOW =
            _getRelativeFilterFactory().newTodayExpression();

   /**
    * @see #isYesterday(ExpressionInterface)
    */
   private static final ExpressionInterface _EXPRESSION_YESTERDAY =
            _getRelativeFilterFactory().newYesterdayExpression();

   /**
    * @see #isTomorrow(ExpressionInterface)
    */
   private static final ExpressionInterface _EXPRESSION_TOMORROW =
            _getRelativeFilterFactory().newTomorrowExpression();

   /**
    * @see #isTodayOfPreviousYear(ExpressionInterface)
    */
   private static final ExpressionInterface _EXPRESSION_TODAY_OF_PREVIOUS_YEAR =
            _getRelativeFilterFactory().newTodayOfPreviousYearExpression();

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the start of a current period.
    * 
    * @see #isStartOfCurrentPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newStartOfCurrentPeriodExpression(TimeShiftUnit)
    */
   private static final Map _START_OF_CURRENT_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the end of a current period.
    * 
    * @see #isEndOfCurrentPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newEndOfCurrentPeriodExpression(TimeShiftUnit)
    */
   private static final Map _END_OF_CURRENT_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the start of a previous period.
    * 
    * @see #isStartOfPreviousPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newStartOfPreviousPeriodExpression(TimeShiftUnit)
    */
   private static final Map _START_OF_PREVIOUS_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the end of a previous period.
    * 
    * @see #isEndOfPreviousPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newEndOfPreviousPeriodExpression(TimeShiftUnit)
    */
   private static final Map _END_OF_PREVIOUS_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the start of a next period.
    * 
    * @see #isStartOfNextPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newStartOfNextPeriodExpression(TimeShiftUnit)
    */
   private static final Map _START_OF_NEXT_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the end of a next period.
    * 
    * @see #isEndOfNextPeriod(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newEndOfNextPeriodExpression(TimeShiftUnit)
    */
   private static final Map _END_OF_NEXT_PERIOD_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the start of a current period
    * last year.
    * 
    * @see #isStartOfCurrentPeriodYearAgo(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit)
    */
   private static final Map _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

   /**
    * Maps {@link PeriodType}s to the corresponding expressions for the end of a current period
    * last year.
    * 
    * @see #isEndOfCurrentPeriodYearAgo(ExpressionInterface,PeriodType)
    * @see AbstractRelationalRelativeDateFilterFactory#newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit)
    */
   private static final Map _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

   /**
    * Runs once at class loading, before INSTANCE is assigned below, so every map is filled before
    * the singleton can be obtained. It uses only static helpers because no instance exists yet.
    */
   static
   {
      final PeriodType[] applicablePeriodTypes = _getApplicablePeriodTypes();

      // Sizes each map so that all entries fit under HashMap's default load factor of 0.75. With
      // the five date period types, round(5 / 0.75) = round(6.67) = 7. HashMap rounds that up to 8
      // buckets, which allows 6 entries before resizing, so the five puts never trigger a resize.
      final int capacity = Math.round(applicablePeriodTypes.length / 0.75f);
      final Map startOfCurrentPeriodMap = new HashMap(capacity);
      final Map endOfCurrentPeriodMap = new HashMap(capacity);
      final Map startOfPreviousPeriodMap = new HashMap(capacity);
      final Map endOfPreviousPeriodMap = new HashMap(capacity);
      final Map startOfNextPeriodMap = new HashMap(capacity);
      final Map endOfNextPeriodMap = new HashMap(capacity);
      final Map startOfCurrentPeriodPreviousYearMap = new HashMap(capacity);
      final Map endOfCurrentPeriodPreviousYearMap = new HashMap(capacity);

      // Each applicable period type gets exactly one entry in each of the eight maps, so all the
      // maps share the same key set.
      for (int i = 0; i < applicablePeriodTypes.length; ++i)
      {
         final PeriodType nextPeriodType = applicablePeriodTypes[i];
         // The period type is converted once and reused for all eight factory calls in this pass.
         final TimeShiftUnit nextTimeShiftUnit = toTimeShiftUnit(nextPeriodType);
         startOfCurrentPeriodMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newStartOfCurrentPeriodExpression(nextTimeShiftUnit));
         endOfCurrentPeriodMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newEndOfCurrentPeriodExpression(nextTimeShiftUnit));
         startOfPreviousPeriodMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newStartOfPreviousPeriodExpression(nextTimeShiftUnit));
         endOfPreviousPeriodMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newEndOfPreviousPeriodExpression(nextTimeShiftUnit));
         startOfNextPeriodMap.put(nextPeriodType, _getRelativeFilterFactory()
            .newStartOfNextPeriodExpression(nextTimeShiftUnit));
         endOfNextPeriodMap.put(nextPeriodType, _getRelativeFilterFactory()
            .newEndOfNextPeriodExpression(nextTimeShiftUnit));
         startOfCurrentPeriodPreviousYearMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(
               nextTimeShiftUnit));
         endOfCurrentPeriodPreviousYearMap.put(
            nextPeriodType,
            _getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(
               nextTimeShiftUnit));
      }

      // The final fields are each assigned once from the filled local maps; after this point the
      // maps are only read, through _getExpression.
      _START_OF_CURRENT_PERIOD_MAP = startOfCurrentPeriodMap;
      _END_OF_CURRENT_PERIOD_MAP = endOfCurrentPeriodMap;
      _START_OF_PREVIOUS_PERIOD_MAP = startOfPreviousPeriodMap;
      _END_OF_PREVIOUS_PERIOD_MAP = endOfPreviousPeriodMap;
      _START_OF_NEXT_PERIOD_MAP = startOfNextPeriodMap;
      _END_OF_NEXT_PERIOD_MAP = endOfNextPeriodMap;
      _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = startOfCurrentPeriodPreviousYearMap;
      _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = endOfCurrentPeriodPreviousYearMap;
   }

   /**
    * A single instance of this class.
    */
   private static RelativeDateHelper INSTANCE = new RelativeDateHelper();



   /**
    * Gets the <code>static {@linkplain #INSTANCE single instance}</code> of
    * <code>{@linkplain RelativeDateHelper this}</code> class.
    * 
    * @return not <code>null</code>
    */
   public static RelativeDateHelper getInstance()
   {
      // Always the same object, created when the class was loaded.
      return INSTANCE;
   }



   /**
    * Hidden constructor, which prevents direct instantiation of <code>this</code> class.
    */
   private RelativeDateHelper()
   {
      // Private, so getInstance is the only way to reach a RelativeDateHelper.
      super();
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#getRelativeTimeExpressionType()
    */
   @Override
   protected int getRelativeTimeExpressionType()
   {
      // Reports expression type 4 to the base class as the type of the relative expressions this
      // helper produces.
      return 4;
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#getPeriodTypeWithMostPrecision()
    */
   @Override
   protected PeriodType getPeriodTypeWithMostPrecision()
   {
      // Day is the finest unit for date values, consistent with the date period types starting at
      // DAY.
      return PeriodType.DAY;
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#getApplicablePeriodTypes()
    */
   @Override
   public PeriodType[] getApplicablePeriodTypes()
   {
      // Delegates to the static version, so the base class and the static initializer work from
      // the same list of period types.
      return _getApplicablePeriodTypes();
   }



   private static PeriodType[] _getApplicablePeriodTypes()
   {
      // Gives DAY, WEEK, MONTH, QUARTER and YEAR; SECOND, MINUTE and HOUR are absent, so they have
      // no entries in the period maps.
      return PeriodType.getDateTypes();
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#getRelativeFilterFactory()
    */
   @Override
   protected AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory()
   {
      // Returns the same factory singleton that was used to build the cached reference
      // expressions.
      return _getRelativeFilterFactory();
   }



   /**
    * @return not <code>null</code>
    */
   private static RelationalRelativeDateFilterExpressionFactory _getRelativeFilterFactory()
   {
      // Static so that the static field initializers and the static block can call it before any
      // instance exists.
      return RelationalRelativeDateFilterExpressionFactory.getInstance();
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#getNowExpression()
    */
   protected ExpressionInterface getNowExpression()
   {
      // For dates, "now" is the cached TODAY expression, so any base-class logic that tests
      // against now tests against today.
      return _EXPRESSION_NOW;
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#resolveRelativeDayValueStartPeriodAlignment(com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeDateValueAlias,
    *      com.ralnoro.apps.citation.model.user.SessionScopeManager)
    */
   protected ExpressionInterface resolveRelativeDayValueStartPeriodAlignment(
      final RelativeDateValueAlias relativeDateValueAlias,
      final SessionScopeManager sessionScopeManager)
      throws FilterRankException
   {
      // Left null for every alias not handled below, such as the N-period aliases, so the caller
      // can tell that nothing was resolved.
      ExpressionInterface retExpression = null;

      // At the start of a range, each fixed-day alias resolves to the expression of the same day.
      if (RelativeDateValueAlias.TODAY == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newTodayExpression();
      }
      else if (RelativeDateValueAlias.TOMORROW == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newTomorrowExpression();
      }
      else if (RelativeDateValueAlias.YESTERDAY == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newYesterdayExpression();
      }
      else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
      }

      return retExpression;
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#resolveRelativeDayValueEndPeriodAlignment(com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeDateValueAlias,
    *      com.ralnoro.apps.citation.model.user.SessionScopeManager)
    */
   protected ExpressionInterface resolveRelativeDayValueEndPeriodAlignment(
      final RelativeDateValueAlias relativeDateValueAlias,
      final SessionScopeManager sessionScopeManager)
      throws FilterRankException
   {
      // Null stays the result for any alias not handled below, as with the start alignment.
      ExpressionInterface retExpression = null;

      // Unlike the start alignment, TODAY resolves to the factory's now expression here. TOMORROW,
      // YESTERDAY and TODAY_YEAR_AGO resolve exactly as they do for the start.
      if (RelativeDateValueAlias.TODAY == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newNowExpression();
      }
      else if (RelativeDateValueAlias.TOMORROW == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newTomorrowExpression();
      }
      else if (RelativeDateValueAlias.YESTERDAY == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newYesterdayExpression();
      }
      else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeDateValueAlias)
      {
         retExpression = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
      }

      return retExpression;
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#newEqualPointInTimeComparison(com.ralnoro.iquery.metadata.expr.ExpressionInterface,
    *      com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm,
    *      boolean,
    *      com.ralnoro.apps.citation.model.user.SessionScopeManager)
    */
   protected ExpressionInterface newEqualPointInTimeComparison(
      final ExpressionInterface expressionToFilterBy,
      final DateValueForm formData,
      final boolean comparingForInequality,
      final SessionScopeManager sessionScopeManager)
      throws FilterRankException
   {
      // The alias comes from the form's string. The form reports VALUE_TYPE_CATEGORY_EXPLICIT
      // instead of its stored value when it is of time type.
      final RelativeDateValueAlias alias =
               RelativeDateValueAlias.getInstance(formData.getRelativeDateValueType());

      ExpressionInterface comparisonExpression = null;

      if (RelativeDateValueAlias.TODAY == alias)
      {
         comparisonExpression = _getRelativeFilterFactory().newTodayExpression();
      }
      else if (RelativeDateValueAlias.TOMORROW == alias)
      {
         comparisonExpression = _getRelativeFilterFactory().newTomorrowExpression();
      }
      else if (RelativeDateValueAlias.YESTERDAY == alias)
      {
         comparisonExpression = _getRelativeFilterFactory().newYesterdayExpression();
      }
      else if (RelativeDateValueAlias.TODAY_YEAR_AGO == alias)
      {
         comparisonExpression = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
      }
      else if (RelativeDateValueAlias.N_PERIODS_AGO == alias)
      {
         // Both N-period aliases use the form's period multiplier and type with no alignment. The
         // boolean argument is false for "ago" and true for "from now".
         comparisonExpression = resolveNthPeriodRelativeToNowExpression(
            formData.getRelativeNPeriodForm(),
            false,
            TimeShiftAlignment.NONE,
            sessionScopeManager);
      }
      else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == alias)
      {
         comparisonExpression = resolveNthPeriodRelativeToNowExpression(
            formData.getRelativeNPeriodForm(),
            true,
            TimeShiftAlignment.NONE,
            sessionScopeManager);
      }

      // An alias that none of the branches handles, including a failed lookup, leaves the
      // expression null and is rejected.
      if (comparisonExpression == null)
      {
         throw new IllegalArgumentException();
      }

      // The flag picks the operator; for example, TOMORROW with comparingForInequality true yields
      // expressionToFilterBy != tomorrow.
      return RelationalFilterExpressionFactory.newComparisonExpression(
         expressionToFilterBy,
         comparingForInequality ? ComparisonOperator.COMPARE_NEQ
                  : ComparisonOperator.COMPARE_EQ,
         comparisonExpression,
         false);
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#isRelativeDateExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface)
    */
   public boolean isRelativeDateExpression(final ExpressionInterface condition)
   {
      // Today, tomorrow and yesterday are tested directly. Today of the previous year is not
      // tested here, so it is accepted only if the base-class check accepts it.
      return (isToday(condition) || isTomorrow(condition) || isYesterday(condition))
         || super.isRelativeDateExpression(condition);
   }



   /**
    * Overridden to check for "today", "yesterday", "tomorrow" and "today of the previous year".
    * 
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#readRelativeDateValue_core(com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface,
    *      com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm,
    *      com.ralnoro.apps.citation.model.user.SessionScopeManager)
    */
   protected RelativeDateValueAlias readRelativeDateValue_core(
      final TimeShiftAlignment alignment,
      final ExpressionInterface equalityCondition,
      final DateValueForm formData,
      final SessionScopeManager sessionScopeManager)
   {
      // The checks run in a fixed order and the first match wins. The alignment and the form data
      // are used only when the call falls through to the base class.
      if (isToday(equalityCondition))
      {
         return RelativeDateValueAlias.TODAY;
      }

      if (isYesterday(equalityCondition))
      {
         return RelativeDateValueAlias.YESTERDAY;
      }

      if (isTomorrow(equalityCondition))
      {
         return RelativeDateValueAlias.TOMORROW;
      }

      if (isTodayOfPreviousYear(equalityCondition))
      {
         return RelativeDateValueAlias.TODAY_YEAR_AGO;
      }

      return super.readRelativeDateValue_core(
         alignment,
         equalityCondition,
         formData,
         sessionScopeManager);
   }



   /**
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#isNow(com.ralnoro.iquery.metadata.expr.ExpressionInterface)
    */
   @Override
   protected boolean isNow(final ExpressionInterface expression)
   {
      // Treats TODAY as now, so the base class's checks for now recognize the TODAY expression.
      return isToday(expression);
   }



   public boolean isToday(final ExpressionInterface expression)
   {
      // Recognition relies on the expression classes' equals method, not on identity, so a freshly
      // built TODAY expression also matches the cached one.
      return getNowExpression().equals(expression);
   }



   public boolean isYesterday(final ExpressionInterface expression)
   {
      // Compares against the YESTERDAY expression cached at class load.
      return _EXPRESSION_YESTERDAY.equals(expression);
   }



   public boolean isTomorrow(final ExpressionInterface expression)
   {
      // Compares against the TOMORROW expression cached at class load.
      return _EXPRESSION_TOMORROW.equals(expression);
   }



   public boolean isTodayOfPreviousYear(final ExpressionInterface expression)
   {
      // Compares against the today-of-previous-year expression cached at class load.
      return _EXPRESSION_TODAY_OF_PREVIOUS_YEAR.equals(expression);
   }



   private static ExpressionInterface _getExpression(final Map map, final Object key)
   {
      // A plain lookup with a cast; a period type outside the date types, such as HOUR, has no
      // entry and yields null.
      return (ExpressionInterface)map.get(key);
   }



   public boolean isStartOfCurrentPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // For period types that have no map entry, the reference is null, and the result then
      // depends on how equalsConsiderNull handles null.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_START_OF_CURRENT_PERIOD_MAP, periodType));
   }



   public boolean isEndOfCurrentPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the prebuilt end-of-current-period expression for the given period type.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_END_OF_CURRENT_PERIOD_MAP, periodType));
   }



   public boolean isStartOfPreviousPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the prebuilt start-of-previous-period expression for the given period
      // type.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_START_OF_PREVIOUS_PERIOD_MAP, periodType));
   }



   public boolean isEndOfPreviousPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the prebuilt end-of-previous-period expression for the given period type.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_END_OF_PREVIOUS_PERIOD_MAP, periodType));
   }



   /**
    * Overridden to also check for <code>YESTERDAY</code>-based expressions.
    * 
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#isInPreviousPeriodBoundaryPoints(com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface)
    */
   protected boolean isInPreviousPeriodBoundaryPoints(
      final PeriodType periodType,
      final ExpressionInterface startExpression,
      final ExpressionInterface endExpression)
   {
      // Special case--YESTERDAY as both boundaries.
      if (isYesterday(startExpression) && isYesterday(endExpression))
      {
         // A range from yesterday to yesterday counts as lying within the previous period for any
         // periodType, before the base-class rules are consulted.
         return true;
      }

      return super.isInPreviousPeriodBoundaryPoints(periodType, startExpression, endExpression);
   }



   public boolean isStartOfNextPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the prebuilt start-of-next-period expression for the given period type.
      return CommonUtils.equalsConsiderNull(expression, _getExpression(
         _START_OF_NEXT_PERIOD_MAP,
         periodType));
   }



   public boolean isEndOfNextPeriod(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the prebuilt end-of-next-period expression for the given period type.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_END_OF_NEXT_PERIOD_MAP, periodType));
   }



   /**
    * Overridden to also check for <code>TOMORROW</code>-based expressions.
    * 
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#isInNextPeriodBoundaryPoints(com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface)
    */
   protected boolean isInNextPeriodBoundaryPoints(
      final PeriodType periodType,
      final ExpressionInterface startExpression,
      final ExpressionInterface endExpression)
   {
      // Special case--TOMORROW as both boundaries.
      if (isTomorrow(startExpression) && isTomorrow(endExpression))
      {
         // A range from tomorrow to tomorrow counts as lying within the next period for any
         // periodType.
         return true;
      }

      return super.isInNextPeriodBoundaryPoints(periodType, startExpression, endExpression);
   }



   public boolean isStartOfCurrentPeriodYearAgo(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the start of the same period a year earlier, taken from the previous-year
      // start map.
      return CommonUtils.equalsConsiderNull(expression, _getExpression(
         _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP,
         periodType));
   }



   public boolean isEndOfCurrentPeriodYearAgo(
      final ExpressionInterface expression,
      final PeriodType periodType)
   {
      // Compares against the end of the same period a year earlier, taken from the previous-year
      // end map.
      return CommonUtils.equalsConsiderNull(
         expression,
         _getExpression(_END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType));
   }



   /**
    * Overridden to also check for <code>TODAY-OF-PREV-YEAR</code>-based expressions.
    * 
    * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper#isInCurrentPeriodYearAgoBoundaryPoints(com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface,
    *      com.ralnoro.iquery.metadata.expr.ExpressionInterface)
    */
   protected boolean isInCurrentPeriodYearAgoBoundaryPoints(
      final PeriodType periodType,
      final ExpressionInterface startExpression,
      final ExpressionInterface endExpression)
   {
      // Special case--TODAY-OF-PREV-YEAR
      if (isTodayOfPreviousYear(startExpression) && isTodayOfPreviousYear(endExpression))
      {
         // A range whose start and end are both today of the previous year is accepted for any
         // periodType before the base-class check runs.
         return true;
      }

      return super.isInCurrentPeriodYearAgoBoundaryPoints(periodType, startExpression, endExpression);
   }
}

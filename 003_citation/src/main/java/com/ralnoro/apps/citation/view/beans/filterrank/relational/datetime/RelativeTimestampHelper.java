/*
 * Builds relational filter expressions for relative timestamps (now, now a year ago, hour and day
 * boundaries, N periods from now) from user date-value forms, and matches such expressions back to
 * the form's choices. A static block runs once and, for each timestamp period type, stores eight
 * boundary expressions (start and end of the current, previous and next period, and of the current
 * period a year ago) in per-kind maps. The is* methods compare a given expression against these
 * cached ones. The resolve and read methods handle the date-time, hour and day aliases here and
 * pass every other alias to the superclass. All state is static and final except the singleton,
 * which is created after the maps are filled.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalRelativeTimestampFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.util.HashMap;
import java.util.Map;

public class RelativeTimestampHelper extends AbstractRelativeTimeHelper {

   /**
    * Cached "now" expression used by getNowExpression and so by isCurrentDateTime; an expression
    * built by a separate factory call is recognized only if its equals treats it as equal to this
    * one.
    */
   private static final ExpressionInterface _EXPRESSION_NOW = _getRelativeFilterFactory().newCurrentDateTimeExpression();

   /**
    * Cached year-ago counterpart of the "now" expression, read only by
    * isCurrentDateTimeOfPreviousYear.
    */
   private static final ExpressionInterface _EXPRESSION_CURRENT_DATETIME_OF_PREVIOUS_YEAR = _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();

   /**
    * Each of the eight maps below holds one expression per period type from
    * PeriodType.getTimestampTypes, is filled once in the static block and is read only through
    * _getExpression.
    */
   private static final Map/*<PeriodType, ExpressionInterface>*/ _START_OF_CURRENT_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _END_OF_CURRENT_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _START_OF_PREVIOUS_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _END_OF_PREVIOUS_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _START_OF_NEXT_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _END_OF_NEXT_PERIOD_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

   private static final Map/*<PeriodType, ExpressionInterface>*/ _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

   static {
      {
         // The static helper is used because no instance exists yet while static initializers run.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         // The capacity is the type count divided by HashMap's default load factor 0.75, so
         // filling the map does not trigger a resize; for example, 8 types give 8 / 0.75 = 10.67,
         // rounded to 11.
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            // Converts the period type into the unit the factory's boundary methods take.
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newStartOfCurrentPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         // The map is assigned only after the loop has filled it, so the final field is set
         // exactly once and never holds a partial map.
         _START_OF_CURRENT_PERIOD_MAP = map;
      }

      {
         // The same pattern as the block above, here keyed to the end of the current period.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newEndOfCurrentPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _END_OF_CURRENT_PERIOD_MAP = map;
      }

      {
         // The same pattern, keyed to the start of the previous period.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newStartOfPreviousPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _START_OF_PREVIOUS_PERIOD_MAP = map;
      }

      {
         // The same pattern, keyed to the end of the previous period.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newEndOfPreviousPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _END_OF_PREVIOUS_PERIOD_MAP = map;
      }

      {
         // The same pattern, keyed to the start of the next period.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newStartOfNextPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _START_OF_NEXT_PERIOD_MAP = map;
      }

      {
         // The same pattern, keyed to the end of the next period.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newEndOfNextPeriodExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _END_OF_NEXT_PERIOD_MAP = map;
      }

      {
         // The same pattern, keyed to the start of the current period one year back.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = map;
      }

      {
         // The same pattern, keyed to the end of the current period one year back.
         PeriodType[] periodTypes = _getApplicablePeriodTypes();
         int capacity = Math.round(((float)periodTypes.length) / 0.75f);
         Map/*<PeriodType, ExpressionInterface>*/ map = new HashMap(capacity);
         for (int i = 0; i < periodTypes.length; i++) {
            PeriodType periodType = periodTypes[i];
            TimeShiftUnit shiftUnit = toTimeShiftUnit(periodType);
            ExpressionInterface ei = _getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(shiftUnit);
            map.put(periodType, ei);
         }
         _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = map;
      }
   }

   /**
    * Static initializers run in textual order, so this instance is created only after the constant
    * expressions and all eight maps exist. Moving this field above the static block would let the
    * constructor run while those maps are still null.
    */
   private static RelativeTimestampHelper __INSTANCE = new RelativeTimestampHelper();

   /**
    * Returns the shared instance created at class load. No lazy creation or locking is needed.
    */
   public static RelativeTimestampHelper getInstance() {
      return __INSTANCE;
   }

   /**
    * The constructor is private so that the singleton stays the only instance.
    */
   private RelativeTimestampHelper() {
      super();
   }

   protected int getRelativeTimeExpressionType() {
      return 6;
   }

   /**
    * SECOND is the finest period type this helper reports, unlike a date-only helper.
    */
   protected PeriodType getPeriodTypeWithMostPrecision() {
      return PeriodType.SECOND;
   }

   /**
    * This public instance view and the private static version return the same array. The static
    * one exists for the static block.
    */
   public PeriodType[] getApplicablePeriodTypes() {
      return _getApplicablePeriodTypes();
   }

   private static PeriodType[] _getApplicablePeriodTypes() {
      return PeriodType.getTimestampTypes();
   }

   /**
    * As with period types, the private static variant serves the static initializers, and this
    * override serves the superclass.
    */
   protected AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory() {
      return _getRelativeFilterFactory();
   }

   private static RelationalRelativeTimestampFilterExpressionFactory _getRelativeFilterFactory() {
      return RelationalRelativeTimestampFilterExpressionFactory.getInstance();
   }

   protected ExpressionInterface getNowExpression() {
      return _EXPRESSION_NOW;
   }

   /**
    * The date-time and year-ago aliases resolve to the same instant as in the start variant below,
    * so a range built from both bounds collapses to that single point. Hour aliases give the end
    * of the current or previous hour. Every other alias goes to the superclass.
    */
   protected ExpressionInterface resolveRelativeValueEndPeriodAlignment(DateValueForm dateValueForm, SessionScopeManager sessionScopeManager) throws FilterRankException {
      RelativeDateValueAlias alias = RelativeDateValueAlias.getInstance(dateValueForm.getRelativeDateValueType());

      if (RelativeDateValueAlias.CURRENT_DATE_TIME == alias) {
         return _getRelativeFilterFactory().newCurrentDateTimeExpression();
      } else if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO == alias) {
         return _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
      } else if (RelativeDateValueAlias.CURRENT_HOUR == alias) {
         // This uses the overridable getter rather than the static one. Both return the same
         // factory singleton here.
         return this.getRelativeFilterFactory().newEndOfCurrentPeriodExpression(TimeShiftUnit.HOUR);
      } else if (RelativeDateValueAlias.LAST_HOUR == alias) {
         return this.getRelativeFilterFactory().newEndOfPreviousPeriodExpression(TimeShiftUnit.HOUR);
      } else {
         return super.resolveRelativeValueEndPeriodAlignment(dateValueForm, sessionScopeManager);
      }
   }

   /**
    * This mirrors the end-alignment resolver with start-of-hour boundaries. The date-time aliases
    * again give fresh factory expressions rather than the cached constants, and they match those
    * constants only through equals.
    */
   protected ExpressionInterface resolveRelativeValueStartPeriodAlignment(DateValueForm dateValueForm, SessionScopeManager sessionScopeManager) throws FilterRankException {
      RelativeDateValueAlias alias = RelativeDateValueAlias.getInstance(dateValueForm.getRelativeDateValueType());

      if (RelativeDateValueAlias.CURRENT_DATE_TIME == alias) {
         return _getRelativeFilterFactory().newCurrentDateTimeExpression();
      } else if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO == alias) {
         return _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
      } else if (RelativeDateValueAlias.CURRENT_HOUR == alias) {
         return this.getRelativeFilterFactory().newStartOfCurrentPeriodExpression(TimeShiftUnit.HOUR);
      } else if (RelativeDateValueAlias.LAST_HOUR == alias) {
         return this.getRelativeFilterFactory().newStartOfPreviousPeriodExpression(TimeShiftUnit.HOUR);
      } else {
         return super.resolveRelativeValueStartPeriodAlignment(dateValueForm, sessionScopeManager);
      }
   }

   /**
    * This maps the four day aliases to the start of the relevant day. Any other alias leaves ei
    * null, which is returned as-is, so the caller must handle a null result. TOMORROW is built as
    * the start of the 1st day relative to now, with the factory's boolean flag set to true.
    */
   protected ExpressionInterface resolveRelativeDayValueStartPeriodAlignment(RelativeDateValueAlias alias, SessionScopeManager sessionScopeManager) throws FilterRankException {
      ExpressionInterface ei = null;
      if (RelativeDateValueAlias.TODAY == alias) {
         ei = getRelativeFilterFactory().newStartOfCurrentPeriodExpression(TimeShiftUnit.DAY);
      } else if (RelativeDateValueAlias.TOMORROW == alias) {
         ei = _getRelativeFilterFactory().newStartOfNthPeriodRelativeToNowExpression(1, TimeShiftUnit.DAY, true);
      } else if (RelativeDateValueAlias.YESTERDAY == alias) {
         ei = getRelativeFilterFactory().newStartOfPreviousPeriodExpression(TimeShiftUnit.DAY);
      } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == alias) {
         ei = getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit.DAY);
      }
      return ei;
   }

   /**
    * This is the end-of-day counterpart of the start resolver, with the same four aliases and the
    * same null result for any other alias.
    */
   protected ExpressionInterface resolveRelativeDayValueEndPeriodAlignment(RelativeDateValueAlias alias, SessionScopeManager sessionScopeManager) throws FilterRankException {
      ExpressionInterface ei = null;
      if (RelativeDateValueAlias.TODAY == alias) {
         ei = getRelativeFilterFactory().newEndOfCurrentPeriodExpression(TimeShiftUnit.DAY);
      } else if (RelativeDateValueAlias.TOMORROW == alias) {
         ei = _getRelativeFilterFactory().newEndOfNthPeriodRelativeToNowExpression(1, TimeShiftUnit.DAY, true);
      } else if (RelativeDateValueAlias.YESTERDAY == alias) {
         ei = getRelativeFilterFactory().newEndOfPreviousPeriodExpression(TimeShiftUnit.DAY);
      } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == alias) {
         ei = getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit.DAY);
      }
      return ei;
   }

   /**
    * Picks a single point for the alias and compares ei to it for equality or, when negated,
    * inequality. TODAY_YEAR_AGO compares against the year-ago current date-time rather than a day
    * boundary, so it produces the same expression as CURRENT_DATE_TIME_YEAR_AGO. Reading that
    * expression back therefore gives CURRENT_DATE_TIME_YEAR_AGO.
    */
   protected ExpressionInterface newEqualPointInTimeComparison(ExpressionInterface ei, DateValueForm dateValueForm, boolean negated, SessionScopeManager sessionScopeManager) throws FilterRankException {
      RelativeDateValueAlias alias = RelativeDateValueAlias.getInstance(dateValueForm.getRelativeDateValueType());

      ExpressionInterface pointExpression = null;

      if (RelativeDateValueAlias.CURRENT_DATE_TIME == alias) {
         pointExpression = _getRelativeFilterFactory().newCurrentDateTimeExpression();
      } else if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO == alias) {
         pointExpression = _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
      } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == alias) {
         pointExpression = _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
      } else if (RelativeDateValueAlias.N_PERIODS_AGO == alias) {
         // N periods are shifted back (false) or forward (true, below) from now with alignment
         // NONE. This is passed to resolveNthPeriodRelativeToNowExpression together with the
         // form's N-period settings.
         pointExpression = this.resolveNthPeriodRelativeToNowExpression(dateValueForm.getRelativeNPeriodForm(), false, TimeShiftAlignment.NONE, sessionScopeManager);
      } else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == alias) {
         pointExpression = this.resolveNthPeriodRelativeToNowExpression(dateValueForm.getRelativeNPeriodForm(), true, TimeShiftAlignment.NONE, sessionScopeManager);
      }

      // Aliases not listed above, such as TODAY or CURRENT_HOUR, leave pointExpression null, and
      // the method rejects them here instead of building a comparison with a null operand.
      if (pointExpression == null) {
         throw new java.lang.IllegalArgumentException();
      }

      // For example, negated=true with CURRENT_DATE_TIME yields a COMPARE_NEQ comparison of ei
      // against the current date-time.
      return RelationalFilterExpressionFactory.newComparisonExpression(ei, (negated ? ComparisonOperator.COMPARE_NEQ : ComparisonOperator.COMPARE_EQ), pointExpression, false);
   }

   public boolean isRelativeDateExpression(ExpressionInterface ei) {
      // The current date-time expression is relative; everything else is left to the superclass
      if (this.isCurrentDateTime(ei)) {
         return true;
      }

      return super.isRelativeDateExpression(ei);
   }

   /**
    * This is the reverse of the resolvers. The cached now expression is tested first and then the
    * year-ago one, and any other expression goes to the superclass. The shiftAlignment and form
    * are used only on that fallback path.
    */
   protected RelativeDateValueAlias readRelativeDateValue_core(TimeShiftAlignment shiftAlignment, ExpressionInterface ei, DateValueForm dateValueForm, SessionScopeManager sessionScopeManager) {
      if (this.isCurrentDateTime(ei)) {
         return RelativeDateValueAlias.CURRENT_DATE_TIME;
      } else if (this.isCurrentDateTimeOfPreviousYear(ei)) {
         return RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO;
      } else {
         return super.readRelativeDateValue_core(shiftAlignment, ei, dateValueForm, sessionScopeManager);
      }
   }

   /**
    * For timestamps, "now" means the full current date-time, so this is the same test as
    * isCurrentDateTime.
    */
   protected boolean isNow(ExpressionInterface ei) {
      return this.isCurrentDateTime(ei);
   }

   /**
    * The check is equals against the cached now expression. By the equals contract, a null ei
    * gives false.
    */
   public boolean isCurrentDateTime(ExpressionInterface ei) {
      return this.getNowExpression().equals(ei);
   }

   public boolean isCurrentDateTimeOfPreviousYear(ExpressionInterface ei) {
      return _EXPRESSION_CURRENT_DATETIME_OF_PREVIOUS_YEAR.equals(ei);
   }

   /**
    * HashMap.get returns null for a null key or a period type outside the timestamp types, so
    * callers receive null rather than an exception.
    */
   private static ExpressionInterface _getExpression(Map/*<PeriodType, ExpressionInterface>*/ expressionMap, Object key) {
      return (ExpressionInterface)expressionMap.get(key);
   }

   /**
    * This compares ei with the cached start-of-current-period expression for the type. When the
    * type has no entry, the lookup is null and the outcome depends on how
    * CommonUtils.equalsConsiderNull treats null.
    */
   public boolean isStartOfCurrentPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_START_OF_CURRENT_PERIOD_MAP, periodType));
   }

   /**
    * This uses the same lookup and null handling as isStartOfCurrentPeriod, against the
    * end-of-current-period map.
    */
   public boolean isEndOfCurrentPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_END_OF_CURRENT_PERIOD_MAP, periodType));
   }

   /**
    * This is the same check against the start-of-previous-period map.
    */
   public boolean isStartOfPreviousPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_START_OF_PREVIOUS_PERIOD_MAP, periodType));
   }

   /**
    * This is the same check against the end-of-previous-period map.
    */
   public boolean isEndOfPreviousPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_END_OF_PREVIOUS_PERIOD_MAP, periodType));
   }

   /**
    * This is the same check against the start-of-next-period map.
    */
   public boolean isStartOfNextPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_START_OF_NEXT_PERIOD_MAP, periodType));
   }

   /**
    * This is the same check against the end-of-next-period map.
    */
   public boolean isEndOfNextPeriod(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_END_OF_NEXT_PERIOD_MAP, periodType));
   }

   /**
    * This is the same check against the start-of-current-period-a-year-ago map.
    */
   public boolean isStartOfCurrentPeriodYearAgo(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType));
   }

   /**
    * This is the same check against the end-of-current-period-a-year-ago map.
    */
   public boolean isEndOfCurrentPeriodYearAgo(ExpressionInterface ei, PeriodType periodType) {
      return CommonUtils.equalsConsiderNull(ei, _getExpression(_END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType));
   }

   /**
    * A range whose start and end are both the year-ago instant counts as lying within the year-ago
    * period boundaries. That is exactly the pair both resolvers produce for
    * CURRENT_DATE_TIME_YEAR_AGO. Any other pair is left to the superclass for the desired period.
    */
   protected boolean isInCurrentPeriodYearAgoBoundaryPoints(PeriodType desiredPeriod, ExpressionInterface startExpression, ExpressionInterface endExpression) {
      if (this.isCurrentDateTimeOfPreviousYear(startExpression) && this.isCurrentDateTimeOfPreviousYear(endExpression)) {
         return true;
      }

      return super.isInCurrentPeriodYearAgoBoundaryPoints(desiredPeriod, startExpression, endExpression);
   }

}

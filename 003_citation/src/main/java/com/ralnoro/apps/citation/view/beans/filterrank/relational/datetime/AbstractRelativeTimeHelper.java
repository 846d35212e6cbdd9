/*
 * Turns a relative date choice from a filter form into query expressions and reads such
 * expressions back into the form. Building goes through newRelativeComparison or
 * newBetweenComparison: an operator and a DateValueForm are resolved to a start-aligned or
 * end-aligned point, or to a whole-period range, by an AbstractRelationalRelativeDateFilterFactory
 * that a subclass supplies. Reading goes the other way: the recognizer methods test an expression
 * against the subclass's start/end/now predicates, then pick a RelativeDateValueAlias and write
 * it, and any N-period multiplier and unit, back into the form. A static two-way map converts
 * between TimeShiftUnit and PeriodType for both directions.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply the precision, the factory, the "now" anchor, the expression type tag and the
 * boundary predicates; the concrete methods here only combine them.
 */
public abstract class AbstractRelativeTimeHelper {

    // maps TimeShiftUnit to PeriodType and back
    private static final Map _timeShiftMap;

    static {
        Map _map;

        // One map serves both directions: eight TimeShiftUnit keys map to PeriodType values, and
        // eight PeriodType keys map back, giving 16 entries.
        _map = new HashMap(17);
        
        _map.put(TimeShiftUnit.SECOND, PeriodType.SECOND);
        _map.put(TimeShiftUnit.MINUTE, PeriodType.MINUTE);
        _map.put(TimeShiftUnit.HOUR, PeriodType.HOUR);
        _map.put(TimeShiftUnit.DAY, PeriodType.DAY);
        _map.put(TimeShiftUnit.WEEK, PeriodType.WEEK);
        _map.put(TimeShiftUnit.MONTH, PeriodType.MONTH);
        _map.put(TimeShiftUnit.QUARTER, PeriodType.QUARTER);
        _map.put(TimeShiftUnit.YEAR, PeriodType.YEAR);

        // The reverse entries let toTimeShiftUnit look up a PeriodType in the same map that
        // toPeriodType uses for a TimeShiftUnit.
        _map.put(PeriodType.SECOND, TimeShiftUnit.SECOND);
        _map.put(PeriodType.MINUTE, TimeShiftUnit.MINUTE);
        _map.put(PeriodType.HOUR, TimeShiftUnit.HOUR);
        _map.put(PeriodType.DAY, TimeShiftUnit.DAY);
        _map.put(PeriodType.WEEK, TimeShiftUnit.WEEK);
        _map.put(PeriodType.MONTH, TimeShiftUnit.MONTH);
        _map.put(PeriodType.QUARTER, TimeShiftUnit.QUARTER);
        _map.put(PeriodType.YEAR, TimeShiftUnit.YEAR);
        
        // The map is only filled here; the unmodifiable wrapper rejects any later put, so lookups
        // see the same 16 entries for the class's lifetime.
        _timeShiftMap = Collections.unmodifiableMap(_map);
    }
    
    /**
     * Returns null for a null argument or for a PeriodType that is not one of the eight mapped
     * ones; callers pass that null on to the factory.
     */
    public static TimeShiftUnit toTimeShiftUnit(PeriodType periodType) {
        return (TimeShiftUnit)_timeShiftMap.get(periodType);
    }

    /**
     * Inverse of toTimeShiftUnit; a unit outside the eight mapped ones yields null.
     */
    public static PeriodType toPeriodType(TimeShiftUnit timeShiftUnit) {
        return (PeriodType)_timeShiftMap.get(timeShiftUnit);
    }

    /**
     * Only subclasses can create an instance, since the class is abstract and depends on their
     * factory and predicates.
     */
    protected AbstractRelativeTimeHelper() {
    }
    
    /**
     * Compared against whatToCompare.getExpressionType() in every between recognizer; a between
     * over an item of another type is never recognized as a relative period.
     */
    protected abstract int getRelativeTimeExpressionType();

    /**
     * A period of this type counts as a single point: isPointInTimeRequest returns true for it,
     * and resolveNthPeriodRelativeToNowExpression skips start/end alignment for it.
     */
    protected abstract PeriodType getPeriodTypeWithMostPrecision();
    
    /**
     * The order of the returned array matters: the start and end readers return the alias for the
     * first period type that matches.
     */
    public abstract PeriodType[] getApplicablePeriodTypes();
    
    /**
     * Every expression built here, apart from plain comparisons and betweens, comes from this
     * factory.
     */
    protected abstract AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory();
    
    /**
     * parse the given int value locale sensitive
     * 
     * @param intValue
     *            the int as string
     * @param locale
     *            the locale to use
     * @return the parsed value, or 1 if it can't be parsed
     * @throws Exception
     */
    protected static int parseInt(String intValue, Locale locale)
            throws Exception {

        // An integer instance parses only the integer part, so "3.7" yields 3 rather than failing.
        NumberFormat nf = NumberFormat.getIntegerInstance(locale);
        // The raw text is passed through FilterRankUtil together with the same format before
        // parsing, so the parser sees text shaped for that format.
        String iv = FilterRankUtil.normalizeValueForParsing(intValue, nf);

        try {
            // parse reads the leading number and ignores trailing text, so "12abc" yields 12;
            // intValue narrows the parsed number, so a value beyond the int range does not keep
            // its magnitude.
            return nf.parse(iv).intValue();
        }
        catch (ParseException pe) {
            // Text with no leading number, such as "abc", becomes 1 instead of an exception, so
            // callers' catch blocks do not see this case.
            return 1;
        }
    }

    /**
     * Inverse of parseInt for display; the integer instance groups digits by locale, e.g. 1234
     * becomes "1,234" in Locale.US, and parseInt reads that back as 1234.
     */
    protected static String formatInt(int intValue, Locale locale) {
        NumberFormat nf = NumberFormat.getIntegerInstance(locale);
        return nf.format(new Integer(intValue));
    }

    /**
     * The anchor that isNPeriodsRelativeToNowExpression compares against; an N-period expression
     * counts only when it shifts from an expression equal to this one.
     */
    protected abstract ExpressionInterface getNowExpression();

    /**
     * Converts the period type to a shift unit and delegates; a period type outside the map
     * reaches the factory as a null unit.
     */
    public ExpressionInterface newPeriodToDateExpression(DataItem dataItem,
            PeriodType corePeriodType) throws FilterRankException {
        TimeShiftUnit shiftUnit = toTimeShiftUnit(corePeriodType);
        AbstractRelationalRelativeDateFilterFactory ratdff = getRelativeFilterFactory();
        return ratdff.newPeriodToDateExpression(dataItem, shiftUnit);
    }

    /**
     * Dispatches on the operator string. Equal and not-equal build either a point comparison or an
     * in-period range; the four ordering operators compare against one aligned boundary. Example:
     * "OPERATOR_LESS_THAN" with last month resolves the start of last month, giving value < start
     * of last month.
     */
    public ExpressionInterface newRelativeComparison(ExpressionInterface what,
            String filterOperatorStr, DateValueForm dateValueForm,
            SessionScopeManager ssm) throws FilterRankException {

        ExpressionInterface ret = null;

        if ("OPERATOR_EQUAL".equals(filterOperatorStr) ||
            "OPERATOR_NOT_EQUAL".equals(filterOperatorStr)) {
            // Not-equal reuses the equal builders with the negation flag set, so both share the
            // same point or range shape.
            boolean isNegated =
                "OPERATOR_NOT_EQUAL".equals(filterOperatorStr);
            // When the chosen period is the subclass's most precise one the value is a single
            // point, so a point comparison is used instead of a range.
            if (isPointInTimeRequest(dateValueForm)) {
                ret = newEqualPointInTimeComparison(what, dateValueForm,
                                                    isNegated, ssm);
            }
            else {
                ret =
                    newEqualOperatorBasedInDateRangeCondition(what,
                                                              dateValueForm,
                                                              isNegated, ssm);
            }
        }
        else if ("OPERATOR_GREATER_THAN".equals(filterOperatorStr)) {
            ret = newGreaterThanComparison(what, dateValueForm, ssm);
        }
        else if ("OPERATOR_GREATER_THAN_OR_EQUAL".
                equals(filterOperatorStr)) {
            ret = newGreaterThanOrEqualComparison(what, dateValueForm, ssm);
        }
        else if ("OPERATOR_LESS_THAN".equals(filterOperatorStr)) {
            ret = newLessThanComparison(what, dateValueForm, ssm);
        }
        else if ("OPERATOR_LESS_THAN_OR_EQUAL".equals(filterOperatorStr)) {
            ret = newLessThanOrEqualComparison(what, dateValueForm, ssm);
        }
        else {
            // Any other string, including null, ends here; null gives the message "null is not a
            // valid operator!!".
            StringBuffer exMsg = new StringBuffer();
            exMsg.append(filterOperatorStr).
                append(" is not a valid operator!!");
            throw new IllegalArgumentException(exMsg.toString());
        }
        return ret;
    }

    /**
     * Builds "value lies in the chosen period" (or its negation) by switching on the alias's
     * alignment type and calling the matching factory method.
     */
    private ExpressionInterface newEqualOperatorBasedInDateRangeCondition(
            ExpressionInterface what, DateValueForm dateValueForm,
            boolean isNegated, SessionScopeManager ssm)
            throws FilterRankException {
        ExpressionInterface ret = null;
        // The alias comes from the form's relative value type; its alignment type selects the case
        // and its core period type selects the unit.
        RelativeDateValueAlias rdva =
            RelativeDateValueAlias.
            getInstance(dateValueForm.getRelativeDateValueType());

        // dispatch on the period alignment type of the alias
        switch (rdva.getPeriodAlignmentType()) {
            // Current period: the whole present period of the alias's core unit, e.g. this month.
            case RelativeDateValueAlias.TYPE_CURRENT_PERIOD : // current period
                TimeShiftUnit p =
                    AbstractRelativeTimeHelper.
                        toTimeShiftUnit(rdva.getCorePeriodType());

                ret =
                    getRelativeFilterFactory().
                        newInCurrentPeriodExpression(what, p, isNegated);
                break;
            // Same period one year back, e.g. this month of last year.
            case RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO : // current period a year ago
                p = AbstractRelativeTimeHelper.
                    toTimeShiftUnit(rdva.getCorePeriodType());
                ret =
                    getRelativeFilterFactory().
                        newInCurrentPeriodYearAgoExpression(what, p, isNegated);
                break;
            // The period immediately before the current one, e.g. last month.
            case RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD : // previous period
                p = AbstractRelativeTimeHelper.
                    toTimeShiftUnit(rdva.getCorePeriodType());
                ret =
                    getRelativeFilterFactory().
                        newInPreviousPeriodExpression(what, p, isNegated);
                break;
            // N periods back; the multiplier and unit come from the form's N-period sub-form, not
            // from the alias.
            case RelativeDateValueAlias.TYPE_PREVIOUS_N_PERIODS : // n periods ago
                ret =
                    _newInNthPeriodRelativeToNowExpression(what,
                                                           dateValueForm.
                                                               getRelativeNPeriodForm(),
                                                           false, isNegated,
                                                           ssm);
                break;
            // Next period is built as the Nth period ahead with N fixed at 1 and the future flag
            // set.
            case RelativeDateValueAlias.TYPE_NEXT_PERIOD : // next period
                p = AbstractRelativeTimeHelper.
                    toTimeShiftUnit(rdva.getCorePeriodType());

                ret =
                    getRelativeFilterFactory().
                        newInNthPeriodRelativeToNowExpression(what, 1, p, true,
                                                              isNegated);
                break;
            // N periods ahead; like the previous-N case but with the future flag true.
            case RelativeDateValueAlias.TYPE_NEXT_N_PERIODS : // n periods from now
                ret =
                    _newInNthPeriodRelativeToNowExpression(what,
                                                           dateValueForm.
                                                               getRelativeNPeriodForm(),
                                                           true, isNegated,
                                                           ssm);
                break;

        }
        // An alignment type outside the six cases leaves the result null.
        return ret;
    }

    /**
     * Parses the multiplier with the session locale, maps the form's period value to a unit and
     * asks the factory for the range of that one period. A parse exception from parseInt is
     * rethrown as FilterRankException with INVALID_FILTER_VALUE.
     */
    private ExpressionInterface _newInNthPeriodRelativeToNowExpression(
            ExpressionInterface what, RelativeNPeriodForm npf, boolean isFuture,
            boolean isNegated, SessionScopeManager ssm)
            throws FilterRankException {
        ExpressionInterface ret = null;

        int pm = -1;
        try {
            pm = parseInt(npf.getPeriodMultiplier(), ssm.getLocale());
        }
        catch (Exception ex) {
            throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, ex);
        }
        // The form stores the period type as a value; getPeriodTypeByValue turns it back into the
        // PeriodType used as the map key.
        PeriodType pt =
            PeriodType.getPeriodTypeByValue(npf.getPeriodType());

        TimeShiftUnit p = AbstractRelativeTimeHelper.toTimeShiftUnit(pt);

        // Example: multiplier "2", MONTH, isFuture false gives the month two months before the
        // current one.
        ret = getRelativeFilterFactory().
                newInNthPeriodRelativeToNowExpression(what, pm, p, isFuture,
                        isNegated);
        return ret;
    }

    /**
     * Subclasses decide how equality with a single point is expressed for their precision.
     */
    protected abstract ExpressionInterface newEqualPointInTimeComparison(
            ExpressionInterface what, DateValueForm dateValueForm,
            boolean isNegated, SessionScopeManager ssm)
            throws FilterRankException;

    /**
     * True when the alias's core period is the most precise one, or when it is an N-period alias
     * whose chosen unit is. Example: with DAY as the most precise type, an N-periods-ago form with
     * DAY is a point and one with WEEK is a range.
     */
    protected boolean isPointInTimeRequest(DateValueForm dateValueForm) {
        boolean ret = false;
        RelativeDateValueAlias rdva =
            RelativeDateValueAlias.
                getInstance(dateValueForm.getRelativeDateValueType());
        // An unknown relative value type gives no alias, so the request is treated as a range.
        if (rdva == null) {
            return false;
        }
        // Compared by identity; the PeriodType instances are shared constants, as the map lookups
        // also rely on.
        if (rdva.getCorePeriodType() == getPeriodTypeWithMostPrecision()) {
            return true;
        }
        // Only the two N-period aliases carry their own unit in the sub-form; other aliases are
        // fully described by their core period type.
        if (RelativeDateValueAlias.N_PERIODS_AGO == rdva ||
            RelativeDateValueAlias.N_PERIODS_FROM_NOW == rdva) {

            PeriodType pt = PeriodType.getPeriodTypeByValue(dateValueForm.
                                             getRelativeNPeriodForm().
                                             getPeriodType());
                
            ret = pt == getPeriodTypeWithMostPrecision();
        }
        return ret;
    }

    /**
     * Greater-than uses the end of the period, so "> last month" means after the last instant of
     * last month, excluding the whole month.
     */
    protected ExpressionInterface newGreaterThanComparison(
            ExpressionInterface what, DateValueForm dateValueForm,
            SessionScopeManager ssm) throws FilterRankException {
        ExpressionInterface ret = null;

        ExpressionInterface se =
            resolveRelativeValueEndPeriodAlignment(dateValueForm, ssm);
        ret =
                RelationalFilterExpressionFactory.
                        newComparisonExpression(what,
                                                ComparisonOperator.
                                                    COMPARE_GT, se, false);
        return ret;
    }

    /**
     * Greater-or-equal uses the start of the period, so the whole period is included.
     */
    protected ExpressionInterface newGreaterThanOrEqualComparison(
            ExpressionInterface what, DateValueForm dateValueForm,
            SessionScopeManager ssm) throws FilterRankException {
        ExpressionInterface ret = null;

        ExpressionInterface se =
            resolveRelativeValueStartPeriodAlignment(dateValueForm, ssm);
        ret =
                RelationalFilterExpressionFactory.
                        newComparisonExpression(what,
                                                ComparisonOperator.
                                                    COMPARE_GE, se, false);

        return ret;
    }

    /**
     * Less-than uses the start of the period, so the whole period is excluded.
     */
    protected ExpressionInterface newLessThanComparison(
            ExpressionInterface what, DateValueForm dateValueForm,
            SessionScopeManager ssm) throws FilterRankException {
        ExpressionInterface ret = null;

        ExpressionInterface se =
            resolveRelativeValueStartPeriodAlignment(dateValueForm, ssm);
        ret =
                RelationalFilterExpressionFactory.
                        newComparisonExpression(what,
                                                ComparisonOperator.
                                                    COMPARE_LT, se, false);
        return ret;
    }

    /**
     * Less-or-equal uses the end of the period, so the whole period is included.
     */
    protected ExpressionInterface newLessThanOrEqualComparison(
            ExpressionInterface what, DateValueForm dateValueForm,
            SessionScopeManager ssm) throws FilterRankException {
        ExpressionInterface ret = null;

        ExpressionInterface se =
            resolveRelativeValueEndPeriodAlignment(dateValueForm, ssm);
        ret =
                RelationalFilterExpressionFactory.
                        newComparisonExpression(what,
                                                ComparisonOperator.
                                                    COMPARE_LE, se, false);
        return ret;
    }

    /**
     * Builds one point N periods from now, snapped to the start or end of that period when
     * requested. Example: DAY most precise, MONTH, BEGINNING_OF, multiplier 2, past gives the
     * start of the month two months back.
     */
    protected ExpressionInterface resolveNthPeriodRelativeToNowExpression(
            RelativeNPeriodForm const1, boolean isFuture,
            TimeShiftAlignment tsa, SessionScopeManager ssm)
            throws FilterRankException {

        ExpressionInterface ret = null;

        // The -1 is replaced by parseInt or the method leaves by exception, so it never reaches
        // the factory.
        int pm = -1;
        try {
            pm = parseInt(const1.getPeriodMultiplier(), ssm.getLocale());
        }
        catch (Exception ex) {
            throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, ex);
        }
        PeriodType pt =
            PeriodType.getPeriodTypeByValue(const1.getPeriodType());

        TimeShiftUnit p = AbstractRelativeTimeHelper.toTimeShiftUnit(pt);

        // A period of the most precise type is already a point, so aligning it to its start or end
        // is skipped.
        boolean isOtherPeriodThanMostPrecise =
            pt != getPeriodTypeWithMostPrecision(); 

        if (isOtherPeriodThanMostPrecise && 
                TimeShiftAlignment.BEGINNING_OF == tsa) {
            ret =
                getRelativeFilterFactory().
                    newStartOfNthPeriodRelativeToNowExpression(pm, p, isFuture);
        }
        else if (isOtherPeriodThanMostPrecise &&
                TimeShiftAlignment.END_OF == tsa) {
            ret =
                getRelativeFilterFactory().
                    newEndOfNthPeriodRelativeToNowExpression(pm, p, isFuture);
        }
        else {
            // Also reached for TimeShiftAlignment.NONE, giving a plain shift of N units from now
            // with no snapping.
            ret =
                getRelativeFilterFactory().
                    newNthPeriodRelativeToNowExpression(pm, p, isFuture);
        }
        return ret;
    }

    /**
     * Resolves the form's relative value to the first instant of its period. N-period aliases are
     * checked first, then any alias whose core period is DAY (handled by the subclass), then the
     * fixed week, month, quarter and year aliases by identity; an alias matching no branch yields
     * null.
     */
    protected ExpressionInterface
        resolveRelativeValueStartPeriodAlignment(DateValueForm dateValueForm,
                                                 SessionScopeManager ssm)
        throws FilterRankException {

        RelativeDateValueAlias rdva =
            RelativeDateValueAlias.
                getInstance(dateValueForm.getRelativeDateValueType());
        
        
        ExpressionInterface ret = null;

        // N periods back, aligned to the beginning of that period.
        if (RelativeDateValueAlias.N_PERIODS_AGO == rdva) {
            ret =
                    resolveNthPeriodRelativeToNowExpression(dateValueForm.
                                                            getRelativeNPeriodForm(),
                                                            false,
                                                            TimeShiftAlignment.
                                                                BEGINNING_OF,
                                                            ssm);
        }
        else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == rdva) {
            // N periods ahead, aligned to the beginning of that period.
            ret =
                    resolveNthPeriodRelativeToNowExpression(dateValueForm.
                                                            getRelativeNPeriodForm(),
                                                            true,
                                                            TimeShiftAlignment.
                                                                BEGINNING_OF,
                                                            ssm);
        }
        else if (rdva.getCorePeriodType() == PeriodType.DAY) {
            // Day aliases go to the subclass, which knows how its precision treats the start of a
            // day.
            ret =
                    resolveRelativeDayValueStartPeriodAlignment(rdva, ssm);
        } //LET ADD WEEK STUFF
        else if (RelativeDateValueAlias.CURRENT_WEEK == rdva) {
            // Week aliases: start of this week, of last week, or of this week one year back.
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodExpression(TimeShiftUnit.WEEK);
        }
        else if (RelativeDateValueAlias.LAST_WEEK == rdva) {
            ret =
                getRelativeFilterFactory().
                        newStartOfPreviousPeriodExpression(TimeShiftUnit.WEEK);
        }
        else if (RelativeDateValueAlias.CURRENT_WEEK_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        WEEK);
        }
        //LET ADD MONTH STUFF
        else if (RelativeDateValueAlias.CURRENT_MONTH == rdva) {
            // Month aliases follow the same three shapes as weeks.
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodExpression(TimeShiftUnit.MONTH);
        }
        else if (RelativeDateValueAlias.LAST_MONTH == rdva) {
            ret =
                getRelativeFilterFactory().
                        newStartOfPreviousPeriodExpression(TimeShiftUnit.MONTH);
        }
        else if (RelativeDateValueAlias.CURRENT_MONTH_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        MONTH);
        }
        //LET ADD QUARTER STUFF
        else if (RelativeDateValueAlias.CURRENT_QUARTER == rdva) {
            // Quarter aliases follow the same three shapes.
            ret =
                getRelativeFilterFactory().
                    newStartOfCurrentPeriodExpression(TimeShiftUnit.
                                                            QUARTER);
        }
        else if (RelativeDateValueAlias.LAST_QUARTER == rdva) {
            ret =
                getRelativeFilterFactory().
                newStartOfPreviousPeriodExpression(TimeShiftUnit.
                                                            QUARTER);
        }
        else if (RelativeDateValueAlias.CURRENT_QUARTER_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        QUARTER);
        }
        //LET ADD YEARS STUFF
        else if (RelativeDateValueAlias.CURRENT_YEAR == rdva) {
            // Year aliases cover only the current and the previous year here.
            ret =
                getRelativeFilterFactory().
                        newStartOfCurrentPeriodExpression(TimeShiftUnit.YEAR);
        }
        else if (RelativeDateValueAlias.LAST_YEAR == rdva) {
            ret =
                getRelativeFilterFactory().
                    newStartOfPreviousPeriodExpression(TimeShiftUnit.YEAR);
        }
        // Null when the alias matched none of the branches.
        return ret;
    }

    /**
     * Counterpart for day aliases of the start-aligned resolution; called only for aliases whose
     * core period is DAY.
     */
    protected abstract ExpressionInterface
        resolveRelativeDayValueStartPeriodAlignment(RelativeDateValueAlias rdva,
                                                    SessionScopeManager ssm)
                                                            throws FilterRankException ;

    /**
     * Mirror of the start-aligned resolution with the same branch order, using END_OF and the
     * end-of factory methods; an alias matching no branch yields null.
     */
    protected ExpressionInterface
        resolveRelativeValueEndPeriodAlignment(DateValueForm dateValueForm,
                                               SessionScopeManager ssm)
            throws FilterRankException {
        
        RelativeDateValueAlias rdva =
            RelativeDateValueAlias.
                getInstance(dateValueForm.getRelativeDateValueType());
                
        ExpressionInterface ret = null;

        // N periods back, aligned to the end of that period.
        if (RelativeDateValueAlias.N_PERIODS_AGO == rdva) {
            ret =
                    resolveNthPeriodRelativeToNowExpression(dateValueForm.
                                                            getRelativeNPeriodForm(),
                                                            false,
                                                            TimeShiftAlignment.
                                                                END_OF, ssm);
        }
        else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == rdva) {
            ret =
                    resolveNthPeriodRelativeToNowExpression(dateValueForm.
                                                            getRelativeNPeriodForm(),
                                                            true,
                                                            TimeShiftAlignment.
                                                                END_OF,
                                                            ssm);
        }
        else if (rdva.getCorePeriodType() == PeriodType.DAY) {
            // Day aliases again go to the subclass, here for the last instant.
            ret = resolveRelativeDayValueEndPeriodAlignment(rdva, ssm);
        }//LET ADD WEEK STUFF
        else if (RelativeDateValueAlias.CURRENT_WEEK == rdva) {
            // Week aliases resolve to the end of the week instead of the start.
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodExpression(TimeShiftUnit.WEEK);
        }
        else if (RelativeDateValueAlias.LAST_WEEK == rdva) {
            ret =
                getRelativeFilterFactory().
                        newEndOfPreviousPeriodExpression(TimeShiftUnit.WEEK);
        }
        else if (RelativeDateValueAlias.CURRENT_WEEK_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        WEEK);
        }
        //LET ADD MONTH STUFF
        else if (RelativeDateValueAlias.CURRENT_MONTH == rdva) {
            // Month aliases resolve to the end of the month.
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodExpression(TimeShiftUnit.MONTH);
        }
        else if (RelativeDateValueAlias.LAST_MONTH == rdva) {
            ret =
                getRelativeFilterFactory().
                        newEndOfPreviousPeriodExpression(TimeShiftUnit.MONTH);
        }
        else if (RelativeDateValueAlias.CURRENT_MONTH_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        MONTH);
        }
        //LET ADD QUARTER STUFF
        else if (RelativeDateValueAlias.CURRENT_QUARTER == rdva) {
            // Quarter aliases resolve to the end of the quarter.
            ret =
                getRelativeFilterFactory().
                    newEndOfCurrentPeriodExpression(TimeShiftUnit.
                                                            QUARTER);
        }
        else if (RelativeDateValueAlias.LAST_QUARTER == rdva) {
            ret =
                getRelativeFilterFactory().
                newEndOfPreviousPeriodExpression(TimeShiftUnit.
                                                            QUARTER);
        }
        else if (RelativeDateValueAlias.CURRENT_QUARTER_YEAR_AGO == rdva) {
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit.
                                                                        QUARTER);
        }
        //LET ADD YEARS STUFF
        else if (RelativeDateValueAlias.CURRENT_YEAR == rdva) {
            // Year aliases resolve to the end of the year.
            ret =
                getRelativeFilterFactory().
                        newEndOfCurrentPeriodExpression(TimeShiftUnit.YEAR);
        }
        else if (RelativeDateValueAlias.LAST_YEAR == rdva) {
            ret =
                getRelativeFilterFactory().
                    newEndOfPreviousPeriodExpression(TimeShiftUnit.YEAR);
        }
        // Null when the alias matched none of the branches.
        return ret;
    }

    /**
     * Counterpart for day aliases of the end-aligned resolution.
     */
    protected abstract ExpressionInterface
        resolveRelativeDayValueEndPeriodAlignment(RelativeDateValueAlias rdva,
                                                  SessionScopeManager ssm) 
                                                          throws FilterRankException ;

    /**
     * The first value is resolved to the start of its period and the second to the end, so
     * "between last month and this month" runs from the start of last month to the end of this
     * month.
     */
    public ExpressionInterface newBetweenComparison(ExpressionInterface what,
            DateValueForm dvf1, DateValueForm dvf2, boolean isNegate,
            SessionScopeManager ssm) throws FilterRankException {

        return RelationalFilterExpressionFactory.
                newBetweenExpression(what,
                        _resolveBetweenValue(dvf1, true, ssm),
                        _resolveBetweenValue(dvf2, false, ssm), isNegate);
    }

    /**
     * Relative values take start alignment on the left side and end alignment on the right;
     * explicit dates ignore the side.
     */
    private ExpressionInterface
        _resolveBetweenValue(DateValueForm dvf, boolean leftSide,
                             SessionScopeManager ssm)
                throws FilterRankException {

        if ("VALUE_TYPE_CATEGORY_RELATIVE".
                        equals(dvf.getValueTypeCategory())) {
            return leftSide ?
                    resolveRelativeValueStartPeriodAlignment(dvf, ssm) :
                        resolveRelativeValueEndPeriodAlignment(dvf, ssm);
        }
        else {
            // Explicit dates are parsed with the session locale and the time zone from
            // FilterRankUtil into a constant date expression.
            return TimeConditionFormProcessor.createConstantDateExpression(dvf.
                                                            getExplicitDate(),
                                                            ssm.getLocale(),
                                                            FilterRankUtil.
                                                                getTimeZone());
        }
    }

    /**
     * Used by the recognizers to spot the "now" bound in a between.
     */
    protected abstract boolean isNow(ExpressionInterface now);

    /**
     * Returns false for null; otherwise any AbstractRelativeTimeValueExpression counts, whatever
     * its anchor or alignment.
     */
    public boolean isRelativeDateExpression(ExpressionInterface exprInt) {

        if (exprInt == null) {
            return false;
        }
        return exprInt instanceof AbstractRelativeTimeValueExpression;
    }

    /**
     * The eight boundary predicates below are what every recognizer and reader in this class
     * builds on; each tests one expression against one boundary of one period type.
     */
    public abstract boolean isStartOfCurrentPeriod(ExpressionInterface ex, PeriodType periodType);

    public abstract boolean isEndOfCurrentPeriod(ExpressionInterface ex, PeriodType periodType);
    
    public abstract boolean isStartOfPreviousPeriod(ExpressionInterface ex, PeriodType periodType);

    public abstract boolean isEndOfPreviousPeriod(ExpressionInterface ex, PeriodType periodType);
    
    public abstract boolean isStartOfNextPeriod(ExpressionInterface ex, PeriodType periodType);

    public abstract boolean isEndOfNextPeriod(ExpressionInterface ex, PeriodType periodType);
    
    public abstract boolean isStartOfCurrentPeriodYearAgo(ExpressionInterface ex, PeriodType periodType);

    public abstract boolean isEndOfCurrentPeriodYearAgo(ExpressionInterface ex, PeriodType periodType);

    //BEGIN: Period-To-Date stuff
    public boolean isPeriodToDate(ExpressionInterface ei, PeriodType periodType) {
        
        // A period-to-date condition is a between on the relative-time expression type with one
        // bound at the start of the current period and the other at now, in either order; the
        // negation flag is not checked.
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }
        
        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between)ei;
        
        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }
        
        // Filters out betweens over items whose expression type differs from the subclass's tag.
        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }
        
        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();
        
        // Start on the left, now on the right.
        if (isStartOfCurrentPeriod(leftExpression, periodType) &&
            isNow(rightExpression)) {
            return true;
        }
        
        // The same pair with the bounds swapped.
        if (isStartOfCurrentPeriod(rightExpression, periodType) &&
            isNow(leftExpression)) {
            return true;
        }
        return false;
    }

    //END: Period-To-Date stuff
    
    //BEGIN: In-Relative-Nth-Period stuff
    public boolean isInRelativeNthPeriod(ExpressionInterface ei, PeriodType[] periods) {
        // True if the expression matches for at least one of the period types; an empty array
        // gives false.
        for (int i = 0; i < periods.length; i++) {
            if (isInRelativeNthPeriod(ei, periods[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the Nth-period shape and requires the between not to be negated.
     */
    public boolean isInRelativeNthPeriod(ExpressionInterface ei, PeriodType pt) {
        if (_isInRelativeNthPeriod_Like(ei, pt)) {
            return !((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }
    
    /**
     * Like the array form above but for the negated shape.
     */
    public boolean isNotInRelativeNthPeriod(ExpressionInterface ei, PeriodType[] periods) {
        for (int i = 0; i < periods.length; i++) {
            if (isNotInRelativeNthPeriod(ei, periods[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the Nth-period shape and requires the between to be negated.
     */
    public boolean isNotInRelativeNthPeriod(ExpressionInterface ei, PeriodType pt) {
        if (_isInRelativeNthPeriod_Like(ei, pt)) {
            return ((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }
    
    /**
     * Recognizes a between whose two bounds are N-period shifts from now forming one period: start
     * and end aligned in either order, or both unaligned. Both bounds must use periodType, the
     * same multiplier and the same direction. Example: start of 2 months ago and end of 2 months
     * ago matches MONTH; with 3 months on one side it does not.
     */
    private boolean _isInRelativeNthPeriod_Like(ExpressionInterface ei, PeriodType periodType) {        
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }
        
        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between)ei;
        
        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }
        
        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }
        
        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();
        
        // Each alternative requires both bounds to pass isNPeriodsRelativeToNowExpression, so a
        // mixed pair such as a start bound with an unaligned bound is rejected.
        if (((isNPeriodsRelativeToNowExpression(leftExpression, TimeShiftAlignment.BEGINNING_OF) &&
              isNPeriodsRelativeToNowExpression(rightExpression, TimeShiftAlignment.END_OF)) ||
            (isNPeriodsRelativeToNowExpression(rightExpression, TimeShiftAlignment.BEGINNING_OF) &&
             isNPeriodsRelativeToNowExpression(leftExpression, TimeShiftAlignment.END_OF)) ||
            (isNPeriodsRelativeToNowExpression(rightExpression, TimeShiftAlignment.NONE) &&
             isNPeriodsRelativeToNowExpression(leftExpression, TimeShiftAlignment.NONE)))) {
            // The casts hold because both bounds passed the instanceof test inside
            // isNPeriodsRelativeToNowExpression.
            AbstractRelativeTimeValueExpression arvt1 =
                (AbstractRelativeTimeValueExpression)leftExpression;
            PeriodType pt1 = toPeriodType(arvt1.getShiftUnit());
            if (pt1 != periodType) {                
                return false;
            }
            AbstractRelativeTimeValueExpression arvt2 =
                (AbstractRelativeTimeValueExpression)rightExpression;
            PeriodType pt2 = toPeriodType(arvt2.getShiftUnit());
            if (pt2 != periodType) {                
                return false;
            }
            // Differing multipliers mean the bounds lie in different periods, so the pair is not
            // one period.
            if (arvt1.getShiftMultiplier() != arvt2.getShiftMultiplier()){                
                return false;
            }
            // Differing directions, e.g. 2 months ago and 2 months ahead, are rejected as well.
            if (arvt1.getShiftDirection() != arvt2.getShiftDirection()) {                
                return false;
            }
            return true;
        }
        return false;
    }
    //END: In-Relative-Nth-Period stuff

    //BEGIN: In-Current-Period stuff
    public boolean isInCurrentPeriod(ExpressionInterface ei, PeriodType[] pts) {
        // True if the expression is a non-negated current-period range for at least one period
        // type.
        for (int i = 0; i < pts.length; i++) {
            if (isInCurrentPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the current-period shape and requires the between not to be negated.
     */
    public boolean isInCurrentPeriod(ExpressionInterface ei, PeriodType periodType) {        
        if (_isInCurrentPeriod_Like(ei, periodType)) {
            return !((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }

    /**
     * True if the expression is a negated current-period range for at least one period type.
     */
    public boolean isNotInCurrentPeriod(ExpressionInterface ei, PeriodType[] pts) {
        for (int i = 0; i < pts.length; i++) {
            if (isNotInCurrentPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the current-period shape and requires the between to be negated.
     */
    public boolean isNotInCurrentPeriod(ExpressionInterface ei, PeriodType periodType) {
        if (_isInCurrentPeriod_Like(ei, periodType)) {
            return ((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }
    
    /**
     * Recognizes a between that covers the current period: both bounds equal to now, or start and
     * end of the current period of periodType in either order.
     */
    private boolean _isInCurrentPeriod_Like(ExpressionInterface ei,
                                            PeriodType periodType) {        
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }
        
        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between)ei;
        
        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }
        
        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }
        
        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();

        //condition date is now
        if (leftExpression != null && isNow(leftExpression) && CommonUtils.equalsConsiderNull(leftExpression, rightExpression)) {
            // This branch does not look at periodType, so a now-to-now between matches for every
            // period type passed and the array forms report it on their first entry.
            return true;
        }
        
        //condition start of current and end of current period with same periodType
        if (isStartOfCurrentPeriod(leftExpression, periodType) &&
            isEndOfCurrentPeriod(rightExpression, periodType)) {
            return true;
        }
        
        if (isStartOfCurrentPeriod(rightExpression, periodType) &&
            isEndOfCurrentPeriod(leftExpression, periodType)) {
            return true;
        }
        return false;
    }
    //END: In-Current-Period stuff

    //BEGIN: In-Previous-Period
    public boolean isInPreviousPeriod(ExpressionInterface ei, PeriodType[] pts) {
        // True if the expression is a non-negated previous-period range for at least one period
        // type.
        for (int i = 0; i < pts.length; i++) {
            if (isInPreviousPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the previous-period shape and requires the between not to be negated.
     */
    public boolean isInPreviousPeriod(ExpressionInterface ei, PeriodType periodType) {        
        if (_isInPreviousPeriod_Like(ei, periodType)) {
            return !((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }

    /**
     * True if the expression is a negated previous-period range for at least one period type.
     */
    public boolean isNotInPreviousPeriod(ExpressionInterface ei,
                                      PeriodType[] pts) {
        for (int i = 0; i < pts.length; i++) {
            if (isNotInPreviousPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the previous-period shape and requires the between to be negated.
     */
    public boolean isNotInPreviousPeriod(ExpressionInterface ei, PeriodType periodType) {
        if (_isInPreviousPeriod_Like(ei, periodType)) {
            return ((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }    

    /**
     * Applies the same type checks as the other recognizers, then leaves the bound test to an
     * overridable method.
     */
    private boolean _isInPreviousPeriod_Like(ExpressionInterface ei,
                                             PeriodType periodType) {        
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }
        
        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between)ei;
        
        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }
        
        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }

        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();

        return isInPreviousPeriodBoundaryPoints(periodType, leftExpression, rightExpression);

    }

    /**
     * True when one bound is the start and the other the end of the previous period of periodType,
     * in either order; subclasses may override this test.
     */
    protected boolean isInPreviousPeriodBoundaryPoints(PeriodType periodType,
                                                       ExpressionInterface leftExpression,
                                                       ExpressionInterface rightExpression) {
        if (isStartOfPreviousPeriod(leftExpression, periodType) &&
            isEndOfPreviousPeriod(rightExpression, periodType)) {
            return true;
        }

        if (isStartOfPreviousPeriod(rightExpression, periodType) &&
            isEndOfPreviousPeriod(leftExpression, periodType)) {
            return true;
        }
        return false;
    }
    //END: In-Previous-Period
    
    //BEGIN: In-Next-Period
    public boolean isInNextPeriod(ExpressionInterface ei, PeriodType[] pts) {
        // True if the expression is a non-negated next-period range for at least one period type.
        for (int i = 0; i < pts.length; i++) {
            if (isInNextPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the next-period shape and requires the between not to be negated.
     */
    public boolean isInNextPeriod(ExpressionInterface ei, PeriodType periodType) {        
        if (_isInNextPeriod_Like(ei, periodType)) {
            return !((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }

    /**
     * True if the expression is a negated next-period range for at least one period type.
     */
    public boolean isNotInNextPeriod(ExpressionInterface ei,
                                      PeriodType[] pts) {
        for (int i = 0; i < pts.length; i++) {
            if (isNotInNextPeriod(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the next-period shape and requires the between to be negated.
     */
    public boolean isNotInNextPeriod(ExpressionInterface ei, PeriodType periodType) {
        if (_isInNextPeriod_Like(ei, periodType)) {
            return ((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }

    /**
     * Applies the shared type checks, then delegates the bound test to
     * isInNextPeriodBoundaryPoints.
     */
    private boolean _isInNextPeriod_Like(ExpressionInterface ei,
            PeriodType periodType) {
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }

        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between) ei;

        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }

        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }

        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();

        return isInNextPeriodBoundaryPoints(periodType, leftExpression, rightExpression);
    }

    /**
     * True when one bound is the start and the other the end of the next period of periodType, in
     * either order; overridable like the previous-period test.
     */
    protected boolean isInNextPeriodBoundaryPoints(PeriodType periodType,
                                                   ExpressionInterface leftExpression,
                                                   ExpressionInterface rightExpression) {
        if (isStartOfNextPeriod(leftExpression, periodType) &&
            isEndOfNextPeriod(rightExpression, periodType)) {
            return true;
        }

        if (isStartOfNextPeriod(rightExpression, periodType) &&
            isEndOfNextPeriod(leftExpression, periodType)) {
            return true;
        }
        return false;
    }
    //END: In-Next-Period    

    //BEGIN: In-Current-Period-Year-Ago stuff
    public boolean isInCurrentPeriodYearAgo(ExpressionInterface ei, PeriodType[] pts) {
        // True if the expression is a non-negated year-ago range for at least one period type.
        for (int i = 0; i < pts.length; i++) {
            if (isInCurrentPeriodYearAgo(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the year-ago shape and requires the between not to be negated.
     */
    public boolean isInCurrentPeriodYearAgo(ExpressionInterface ei, PeriodType periodType) {        
        if (_isInCurrentPeriodYearAgo_Like(ei, periodType)) {
            return !((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }
    
    /**
     * True if the expression is a negated year-ago range for at least one period type.
     */
    public boolean isNotInCurrentPeriodYearAgo(ExpressionInterface ei,
                                      PeriodType[] pts) {
        for (int i = 0; i < pts.length; i++) {
            if (isNotInCurrentPeriodYearAgo(ei, pts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the year-ago shape and requires the between to be negated.
     */
    public boolean isNotInCurrentPeriodYearAgo(ExpressionInterface ei, PeriodType periodType) {
        if (_isInCurrentPeriodYearAgo_Like(ei, periodType)) {
            return ((SimpleConditionalExpression_Between)ei).isNegated();
        }
        return false;
    }
    
    /**
     * Applies the shared type checks, then delegates the bound test to
     * isInCurrentPeriodYearAgoBoundaryPoints.
     */
    private boolean _isInCurrentPeriodYearAgo_Like(ExpressionInterface ei, 
                                                   PeriodType periodType) {        
        if (!(ei instanceof SimpleConditionalExpression_Between)) {
            return false;
        }
        
        SimpleConditionalExpression_Between between =
            (SimpleConditionalExpression_Between)ei;
        
        ExpressionInterface whatToCompare = between.getWhatToCompare();
        if (whatToCompare == null) {
            return false;
        }
        
        if (whatToCompare.getExpressionType() != getRelativeTimeExpressionType()) {
            return false;
        }
        
        ExpressionInterface leftExpression = between.getLeftExpression();
        ExpressionInterface rightExpression = between.getRightExpression();
        
        return isInCurrentPeriodYearAgoBoundaryPoints(periodType, leftExpression,
                                                      rightExpression);
    }

    /**
     * True when the bounds are the start and end of the current period one year back, in either
     * order; overridable by subclasses.
     */
    protected boolean isInCurrentPeriodYearAgoBoundaryPoints(PeriodType periodType,
                                                             ExpressionInterface leftExpression,
                                                             ExpressionInterface rightExpression) {
        //condition start of this period last year and end of this period last year
        //with same periodType
        if (isStartOfCurrentPeriodYearAgo(leftExpression, periodType) &&
            isEndOfCurrentPeriodYearAgo(rightExpression, periodType)) {
            return true;
        }
        
        if (isStartOfCurrentPeriodYearAgo(rightExpression, periodType) &&
            isEndOfCurrentPeriodYearAgo(leftExpression, periodType)) {
            return true;
        }
        return false;
    }
    //END: In-Current-Period-Year-Ago stuff
    
    //BEGIN: Read "In-Period"-Conditions 
    public void readInPeriodCondition(ExpressionInterface ei,
            boolean isNegateOperator, DateValueForm dvf, PeriodType[] pts,
            SessionScopeManager ssm) {

        // Finds the alias for an in-period between by testing current, previous, year-ago and next
        // period in that order, each over pts in array order; the first match wins. Example: start
        // and end of the current MONTH, not negated, pts [DAY, WEEK, MONTH] gives the first
        // current-period alias whose core period is MONTH.
        RelativeDateValueAlias ret = null;
        // The ret == null condition ends this loop and skips the later ones once an alias is
        // found.
        for (int i = 0; i < pts.length && ret == null; i++) {
            boolean isInCurrentPeriod = 
                    isNegateOperator ?
                              isNotInCurrentPeriod(ei, pts[i]) : 
                                isInCurrentPeriod(ei, pts[i]);
            if (isInCurrentPeriod) {
                // Narrows the aliases first by alignment type, then by core period type, and takes
                // the first one left.
                List l = RelativeDateValueAlias
                        .getAliasesByCorePeriodType(RelativeDateValueAlias
                                .getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD),
                                                 pts[i]);
                // A match with no alias for that period leaves ret null, so the search goes on
                // with the next period type.
                if (!l.isEmpty()) {
                    ret = (RelativeDateValueAlias) l.get(0);
                }
            }
        }

        for (int i = 0; i < pts.length && ret == null; i++) {
            boolean isInPreviousPeriod = isNegateOperator ?
                                         isNotInPreviousPeriod(ei, pts[i]) :
                                               isInPreviousPeriod(ei, pts[i]);
            if (isInPreviousPeriod) {
                List l = RelativeDateValueAlias
                        .getAliasesByCorePeriodType(RelativeDateValueAlias
                                .getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD),
                                                 pts[i]);
                if (!l.isEmpty()) {
                    ret = (RelativeDateValueAlias) l.get(0);
                }
            }
        }
        
        for (int i = 0; i < pts.length && ret == null; i++) {
            boolean isInCurrentPeriodYearAgo = isNegateOperator ? 
                           isNotInCurrentPeriodYearAgo(ei, pts[i]) :
                                isInCurrentPeriodYearAgo(ei, pts[i]);
            if (isInCurrentPeriodYearAgo) {
                List l = RelativeDateValueAlias
                        .getAliasesByCorePeriodType(RelativeDateValueAlias
                                .getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO),
                                                 pts[i]);
                if (!l.isEmpty()) {
                    ret = (RelativeDateValueAlias) l.get(0);
                }
            }
        }
        
        for (int i = 0; i < pts.length && ret == null; i++) {
            boolean isInNextPeriod = isNegateOperator ? 
                           isNotInNextPeriod(ei, pts[i]) :
                                isInNextPeriod(ei, pts[i]);
            if (isInNextPeriod) {
                List l = RelativeDateValueAlias
                        .getAliasesByCorePeriodType(RelativeDateValueAlias
                                .getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_NEXT_PERIOD),
                                                 pts[i]);
                if (!l.isEmpty()) {
                    ret = (RelativeDateValueAlias) l.get(0);
                }
            }
        }

        // Fallback for an Nth-period range: reads the left bound as an N-period shift, which also
        // writes its multiplier and unit into the form. The caller must pass a between whose left
        // bound is an AbstractRelativeTimeValueExpression, or the casts throw ClassCastException.
        if (ret == null) {
            ret =
                _readRelativeNPeriods(((AbstractRelativeTimeValueExpression)
                                 ((SimpleConditionalExpression_Between) ei)
                                 .getLeftExpression()), dvf, ssm);
        }

        // The form is switched to the relative category and given the alias value found above.
        dvf.setValueTypeCategory("VALUE_TYPE_CATEGORY_RELATIVE");
        dvf.setRelativeDateValueType(ret.getValue());
    }
    //END: Read "In-Period"-Conditions 

    public final void readRelativeDateValue(TimeShiftAlignment tsa,
            ExpressionInterface ex,
            DateValueForm dateValueForm, SessionScopeManager ssm) {
        // Final, so every comparison read goes through the same core and the form is only written
        // when an alias was found.
        RelativeDateValueAlias rdva =
            readRelativeDateValue_core(tsa, ex, dateValueForm, ssm);

        // When nothing is recognized the form keeps its previous category and value.
        if (rdva != null) {
            dateValueForm.setRelativeDateValueType(rdva.getValue());
            dateValueForm.setValueTypeCategory("VALUE_TYPE_CATEGORY_RELATIVE");
        }
    }
    
    /**
     * END_OF tries the end-aligned reader and BEGINNING_OF the start-aligned one; if neither
     * yields an alias, or tsa is NONE, an unaligned N-period shift from now is tried. Example:
     * NONE with 3 DAY PREVIOUS from now gives N_PERIODS_AGO and writes the multiplier 3 into the
     * form.
     */
    protected RelativeDateValueAlias readRelativeDateValue_core(TimeShiftAlignment tsa,
                                            ExpressionInterface ex,
                                            DateValueForm dateValueForm,
                                            SessionScopeManager ssm) {
        RelativeDateValueAlias ret = null;
        if (TimeShiftAlignment.END_OF == tsa) {
            ret = _readRelativeDateValueUsingEndPeriodAlignment(ex, dateValueForm, ssm);
        }
        else if (TimeShiftAlignment.BEGINNING_OF == tsa) {
            ret = _readRelativeDateValueUsingStartPeriodAlignment(ex, dateValueForm, ssm);
        }
        if ((ret == null) && isNPeriodsRelativeToNowExpression(ex, TimeShiftAlignment.NONE)) {
            ret = _readRelativeNPeriods((AbstractRelativeTimeValueExpression)ex, 
                                  dateValueForm, ssm);            
        }
        return ret;
    }

    /**
     * Mirrors the builders: GT and LE were built with end alignment and LT and GE with start
     * alignment, so the same alignment is used to read them back. Other operators keep NONE, so
     * only an unaligned N-period shift can be recognized.
     */
    public void readRelativeDateValueComparison(ComparisonOperator conditionalOperator,
            ExpressionInterface ex,
            DateValueForm dateValueForm, SessionScopeManager ssm) {
        
        TimeShiftAlignment tsa = TimeShiftAlignment.NONE;
        
        if ((ComparisonOperator.COMPARE_GT == conditionalOperator) ||
            (ComparisonOperator.COMPARE_LE == conditionalOperator)) {
            tsa = TimeShiftAlignment.END_OF;
        }
        else if ((ComparisonOperator.COMPARE_LT == conditionalOperator) ||
                 (ComparisonOperator.COMPARE_GE == conditionalOperator)) {
            tsa = TimeShiftAlignment.BEGINNING_OF;
        }
        readRelativeDateValue(tsa, ex, dateValueForm, ssm);
    }

    /**
     * Tests start of current, previous, year-ago and next period in that order, each over the
     * applicable period types in array order, and returns the first alias found; a start-aligned
     * N-period shift from now is the last resort.
     */
    private RelativeDateValueAlias _readRelativeDateValueUsingStartPeriodAlignment(
                                            ExpressionInterface ex,
                                            DateValueForm dateValueForm,
                                            SessionScopeManager ssm) {
        // The applicable period types are fetched once and reused by all four passes.
        PeriodType[] pts = getApplicablePeriodTypes();

        //LOOK FOR A START OF CURRENT PERIOD EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];

            // The first period type whose start-of-current test passes decides the alias, so a
            // type earlier in the array wins over a later one.
            if (isStartOfCurrentPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }

        //LOOK FOR A START OF PREVIOUS PERIOD EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];

            if (isStartOfPreviousPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        
        //LOOK FOR A START OF CURRENT PERIOD YEAR AGO EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];

            if (isStartOfCurrentPeriodYearAgo(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        
        //LOOK FOR A START OF NEXT PERIOD EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];

            if (isStartOfNextPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_NEXT_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        
        //LOOK FOR PERIODS EXPRESSION
        if (isNPeriodsRelativeToNowExpression(ex, TimeShiftAlignment.BEGINNING_OF)) {
            // A start-aligned shift from now becomes an N-periods-ago or N-periods-from-now alias,
            // with its multiplier and unit written into the form.
            return _readRelativeNPeriods((AbstractRelativeTimeValueExpression)ex, 
                                  dateValueForm, ssm);
        }
        // Null tells readRelativeDateValue_core to try an unaligned N-period shift next.
        return null;
    }
    
    /**
     * Mirror of the start-aligned reader using the end-of predicates, in the same pass order, with
     * an end-aligned N-period shift as last resort.
     */
    private RelativeDateValueAlias _readRelativeDateValueUsingEndPeriodAlignment(ExpressionInterface ex,
                                          DateValueForm dateValueForm,
                                          SessionScopeManager ssm) {
        PeriodType[] pts = getApplicablePeriodTypes();

        //LOOK FOR END OF CURRENT PERIOD EXPRESSION 
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];
            if (isEndOfCurrentPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }

        //LOOK FOR END OF PREVIOUS PERIOD EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];
            if (isEndOfPreviousPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        
        //LOOK FOR END OF CURRENT PERIOD YEAR AGO EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];
            if (isEndOfCurrentPeriodYearAgo(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        
        //LOOK FOR END OF NEXT PERIOD EXPRESSION
        for (int i = 0; i < pts.length; i++) {
            PeriodType pt = pts[i];
            if (isEndOfNextPeriod(ex, pt)) {
                List l =
                    RelativeDateValueAlias.
                        getAliasesByCorePeriodType(RelativeDateValueAlias.
                                                   getAliasesByPeriodAlignmentType(RelativeDateValueAlias.TYPE_NEXT_PERIOD),
                                                   pt);
                if (!l.isEmpty()) {
                    return (RelativeDateValueAlias)l.get(0);
                }
            }
        }
        

        //LOOK FOR PERIODS EXPRESSION
        if (isNPeriodsRelativeToNowExpression(ex, TimeShiftAlignment.END_OF)) {
            // An end-aligned shift from now is read the same way as a start-aligned one; only the
            // alignment test differs.
            return _readRelativeNPeriods((AbstractRelativeTimeValueExpression)ex,
                                  dateValueForm, ssm);
        }
        return null;
    }

    /**
     * Fills the form's N-period sub-form from the expression and returns the alias for its
     * direction. Example: MONTH, multiplier 1234, PREVIOUS and Locale.GERMANY store "1.234" and
     * MONTH's value and return N_PERIODS_AGO.
     */
    private static RelativeDateValueAlias
        _readRelativeNPeriods(AbstractRelativeTimeValueExpression rtvExpr, DateValueForm dateValueForm,
                          SessionScopeManager ssm) {

        PeriodType pt = toPeriodType(rtvExpr.getShiftUnit());
        // The multiplier is formatted with the session locale so that parseInt can read it back
        // when the form is submitted.
        int pm = getPeriodMultiplier(rtvExpr);
        String pm_str = formatInt(pm, ssm.getLocale());

        RelativeDateValueAlias ret = null;
        // NEXT maps to from-now and PREVIOUS to ago; any other direction leaves the result null.
        if (isShiftForward(rtvExpr)) {
            ret = RelativeDateValueAlias.N_PERIODS_FROM_NOW;
        }
        else if (isShiftBackwards(rtvExpr)) {
            ret = RelativeDateValueAlias.N_PERIODS_AGO;
        }

        // The sub-form is written even when no alias was chosen for the direction.
        RelativeNPeriodForm rnpf = dateValueForm.getRelativeNPeriodForm();
        rnpf.setPeriodMultiplier(pm_str);
        rnpf.setPeriodType(pt.getValue());
        return ret;
    }

    /**
     * True only for a relative-time expression that shifts from an expression equal to
     * getNowExpression() and whose alignment is exactly tsa; NONE therefore matches only unaligned
     * shifts.
     */
    boolean isNPeriodsRelativeToNowExpression(ExpressionInterface ex, TimeShiftAlignment tsa) {
        if (!(ex instanceof AbstractRelativeTimeValueExpression)) {
            return false;
        }

        AbstractRelativeTimeValueExpression arvte =
            (AbstractRelativeTimeValueExpression)ex;

        // Shifts anchored on anything other than now, such as another date, are rejected here.
        if (!isRelativeTo(arvte, getNowExpression())) {
            return false;
        }

        if (tsa != arvte.getAlignment()) {
            return false;
        }
        return true;    
    }

    /**
     * Compares the expression's anchor with the given one through CommonUtils.equalsConsiderNull.
     */
    boolean isRelativeTo(AbstractRelativeTimeValueExpression rtve,
                                ExpressionInterface shiftingFrom) {
        
        return CommonUtils.equalsConsiderNull(rtve.getShiftingFrom(),
                                                     shiftingFrom);
    }

    /**
     * Returns the raw shift multiplier; formatting for the form happens in the caller.
     */
    static int getPeriodMultiplier(AbstractRelativeTimeValueExpression rtvExpr) {
        return rtvExpr.getShiftMultiplier();
    }
    
    /**
     * True only for the NEXT direction.
     */
    static boolean isShiftForward(AbstractRelativeTimeValueExpression rtvExpr) {
        return TimeShiftDirection.NEXT == rtvExpr.getShiftDirection();
    }

    /**
     * True only for the PREVIOUS direction; a direction that is neither makes this and
     * isShiftForward both false.
     */
    static boolean isShiftBackwards(AbstractRelativeTimeValueExpression rtvExpr){
        return TimeShiftDirection.PREVIOUS == rtvExpr.getShiftDirection();
    }

    /**
     * True only for BEGINNING_OF alignment.
     */
    static boolean
    isAlignedToStartOfPeriod(AbstractRelativeTimeValueExpression rtvExpr) {
        return TimeShiftAlignment.BEGINNING_OF == rtvExpr.getAlignment();
    }

    /**
     * True only for END_OF alignment; an unaligned expression makes this and
     * isAlignedToStartOfPeriod both false.
     */
    static boolean
    isAlignedToEndOfPeriod(AbstractRelativeTimeValueExpression rtvExpr) {
        return TimeShiftAlignment.END_OF == rtvExpr.getAlignment();
    }
}

package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

/**
 * Builds relational filter expressions for relative date ranges. Every public builder ends in
 * newNowExpression and newNativeRelativeDateTimeValue, so a subclass supplies only those two in
 * the native syntax of its database.
 */
public abstract class AbstractRelationalRelativeDateFilterFactory
{
    /**
     * Package-private constructor, so every subclass must live in this package.
     */
    AbstractRelationalRelativeDateFilterFactory()
    {
    }
    
    Log getLog()
    {
        return SessionScopeManager.getLogWOSession(this);
    }
    
    /**
     * Used to construct a native (for the underlying database) 
     * relative date-time value e.g. 'BEGINNING_OF YEAR CURRENT'
     * 
     * @param timeStarting A {@link ExpressionInterface} resolvable to a native (for the underlying database) 
     * date-time value e.g. 'NOW' or 'CURRENT_TIMESTAMP'
     * @param unit The unit to be applied to the {@code timeStarting}, such as a year.
     * @param direction The direction to the applied unit for a period of time, such as previous.
     * @param nOfWhat The numeric amount of the {@code unit}, when applied in {@code direction}.
     * @param alignment The exact part of the {@code unit} period to return, such as the beginning of.
     * 
     * @return A {@link ExpressionInterface} resolvable to a native (for the underlying database) 
     * relative date-time value e.g. 'BEGINNING_OF YEAR CURRENT'
     */
    protected abstract ExpressionInterface newNativeRelativeDateTimeValue(ExpressionInterface timeStarting,
                                                               final TimeShiftUnit unit,
                                                               final TimeShiftDirection direction,
                                                               final int nOfWhat,
                                                               final TimeShiftAlignment alignment);
    
    /**
     * Used to construct a native (for the underlying database) 
     * current date-time constant value e.g. 'NOW' or 'CURRENT_TIMESTAMP()'
     * 
     * @return A {@link ExpressionInterface} resolvable to a native (for the underlying database) 
     * current date-time constant value e.g. 'NOW' or 'CURRENT_TIMESTAMP()'
     */
    protected abstract ExpressionInterface newNowExpression();
    
    /**
     * Shifts now back by one YEAR with alignment NONE, so no period boundary is applied here. The
     * year-ago builders below align this point afterwards.
     */
    protected ExpressionInterface newNowOfLastYearExpression() 
    {
        ExpressionInterface nowExpr = newNowExpression();
        ExpressionInterface nowOfLastYearExpr = newNativeRelativeDateTimeValue(nowExpr, TimeShiftUnit.YEAR, TimeShiftDirection.PREVIOUS, 1, TimeShiftAlignment.NONE);
        return nowOfLastYearExpr;
    }
    
    /**
     * Constructs and returns an Expression Representing From StartOfCurrentPeriod to CurrentTimestamp.
     * 
     * @param dataItem DataItem to base the expression.
     * @param unit Unit
     *
     * @return ExpressionInterface equating {@code dataItem} to the date aligned with
     *         the most specific period implied by {@code unit}.
     */
    public ExpressionInterface newPeriodToDateExpression(final DataItem dataItem,
                                                         final TimeShiftUnit unit) throws FilterRankException
    {
        if (!DataItemWrapper.isDate(dataItem) && !DataItemWrapper.isTimestamp(dataItem))
        {
        }
        
        final DataItemFormattingExpression difexpr = new DataItemFormattingExpression();
        difexpr.setDataItem(dataItem);
        // Unformatted, so the filter compares raw date values rather than their formatted text.
        // isFormattedDataItemComparison reports false for any expression holding such a wrapper.
        difexpr.setIsFormatted(false);
        
        // The upper bound is now, not the period end, so values later in the current period fall
        // outside. isNot is fixed to false, so this range is never negated.
        return RelationalFilterExpressionFactory.newBetweenExpression(difexpr, newStartOfCurrentPeriodExpression(unit), newNowExpression(), false);
    }
    
    
    /**
     * Constructs and returns an Expression Equating to the Start Date of Current Period.
     *
     * @param OfWhat The period from which to find the start of currently.
     *
     * @return ExpressionInterface aligned with the beginning of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newStartOfCurrentPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        // CURRENT with a count of 0 stays in the period that contains now, and BEGINNING_OF snaps
        // to its start. For example, unit MONTH gives the start of this month.
        ExpressionInterface beginningExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.CURRENT, 0, TimeShiftAlignment.BEGINNING_OF);
        return beginningExpr;
    }
    
    /**
     * Constructs and returns an Expression Equating to the End Date of Current Period.
     *
     * @param OfWhat The period from which to find the End of currently.
     *
     * @return ExpressionInterface aligned with the ending of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newEndOfCurrentPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        // Same as the start builder but with END_OF. Paired with it, the two bound the whole
        // current period, including the part after now.
        ExpressionInterface endingExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.CURRENT, 0, TimeShiftAlignment.END_OF);
        return endingExpr;
    }
    
    /**
     * Constructs and returns an Expression Equating to the Start Date of the currentPeriod a year prior
     *
     * @param OfWhat The period represented to the start of (a year ago).
     *
     * @return ExpressionInterface aligned with the beginning of the most specific period implied by {@code OfWhat} for a year ago.
     */
    public final ExpressionInterface newStartOfCurrentPeriodYearAgoExpression(final TimeShiftUnit OfWhat)
    {
        // Shift first, then align: the year-ago point snaps to the start of the period containing
        // it. For example, QUARTER gives the start of the same quarter last year.
        ExpressionInterface oneYearAgoExpr = newNowOfLastYearExpression();
        ExpressionInterface endingExpr = alignToPeriodBoundary(OfWhat, oneYearAgoExpr, false);
        return endingExpr;
    }
    
    /**
     * Constructs and returns an Expression Equating to the End Date of the currentPeriod a year prior
     *
     * @param OfWhat The period represented to the end of (a year ago).
     *
     * @return ExpressionInterface aligned with the end of the most specific period implied by {@code OfWhat} for a year ago.
     */
    public final ExpressionInterface newEndOfCurrentPeriodYearAgoExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface oneYearAgoExpr = newNowOfLastYearExpression();
        ExpressionInterface endingExpr = alignToPeriodBoundary(OfWhat, oneYearAgoExpr, true);
        return endingExpr;
    }
    
    /**
     * Aligns any point to the start (endingDate false) or end (endingDate true) of the OfWhat
     * period that contains it. CURRENT with count 0 adds no further shift.
     */
    private ExpressionInterface alignToPeriodBoundary(final TimeShiftUnit OfWhat, ExpressionInterface ei, boolean endingDate)
    {
        final TimeShiftAlignment alignment = (endingDate) ? TimeShiftAlignment.END_OF : TimeShiftAlignment.BEGINNING_OF;
        ExpressionInterface endingExpr = newNativeRelativeDateTimeValue(ei, OfWhat, TimeShiftDirection.CURRENT, 0, alignment);
        return endingExpr;
    }
    
    /**
     * Constructs and returns an Expression Equating to the Start Date of the Previous Period.
     *
     * @param OfWhat The period represented as the previous. If the period is YEAR, this is the beginning date of the Previous Year.
     *
     * @return ExpressionInterface aligned with the beginning of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newStartOfPreviousPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        // PREVIOUS with count 1 moves one whole period back before aligning. For example, YEAR
        // gives the start of last year.
        ExpressionInterface beginningExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.PREVIOUS, 1, TimeShiftAlignment.BEGINNING_OF);
        return beginningExpr;
    }
    
    
    /**
     * Constructs and returns an Expression Equating to the End Date of the Previous Period.
     *
     * @param OfWhat The period represented as the previous. If the period is YEAR, this is the ending date of the Previous Year.
     *
     * @return ExpressionInterface aligned with the ending of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newEndOfPreviousPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        ExpressionInterface endingExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.PREVIOUS, 1, TimeShiftAlignment.END_OF);
        return endingExpr;
    }
    
    /**
     * Constructs and returns an Expression Equating to the Start Date of the Next Period.
     *
     * @param OfWhat The period represented as the next. If the period is YEAR, this is the Beginning Date of the Next Year.
     *
     * @return ExpressionInterface aligned with the beginning of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newStartOfNextPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        // NEXT with count 1 moves one whole period forward. For example, MONTH gives the start of
        // next month.
        ExpressionInterface beginningExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.NEXT, 1, TimeShiftAlignment.BEGINNING_OF);
        return beginningExpr;
    }
    
    
    /**
     * Constructs and returns an Expression Equating to the End Date of the Next Period.
     *
     * @param OfWhat The period represented as the next. If the period is YEAR, this is the Ending Date of the Next Year.
     *
     * @return ExpressionInterface aligned with the ending of the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newEndOfNextPeriodExpression(final TimeShiftUnit OfWhat)
    {
        ExpressionInterface nowExpr = newNowExpression();
        ExpressionInterface endingExpr = newNativeRelativeDateTimeValue(nowExpr, OfWhat, TimeShiftDirection.NEXT, 1, TimeShiftAlignment.END_OF);
        return endingExpr;
    }
    
    
    /**
     * Constructs and returns an Expression Representing the date-time shifted by n periods from now.
     *
     * @param last Numeric representation from current date-time of which period the expression should represent. e.g '5'
     * @param PeriodUnitType Period Unit Type e.g. 'MONTH'
     * @param isNext Boolean True indicates we should reference Time Shifted Value in the future to our current date-time.
     *
     * @return ExpressionInterface equating to the date shifted by {@code last} periods
     *                         of {@code PeriodUnitType} relative to the current date-time.
     */
    public final ExpressionInterface newNthPeriodRelativeToNowExpression(final int last,
                                                                               final TimeShiftUnit PeriodUnitType,
                                                                               final boolean isNext)
    {
        // Despite its name, this variable holds a direction. isNext only picks the direction, and
        // last is passed on as given; a zero or negative count is not checked here.
        final TimeShiftDirection nOfWhat = (isNext) ? TimeShiftDirection.NEXT : TimeShiftDirection.PREVIOUS;
        
        ExpressionInterface nowExpr = newNowExpression();
        // Alignment NONE leaves the shifted point unaligned. For example, last 5, MONTH and isNext
        // false give now minus five months.
        ExpressionInterface nthPeriodExpr = newNativeRelativeDateTimeValue(nowExpr, PeriodUnitType, nOfWhat, last, TimeShiftAlignment.NONE);
        return nthPeriodExpr;
    }
    
    
    /**
     * Constructs and returns an Expression Representing the beginning of the nth period from now.
     *
     * @param last Numeric representation from current date-time of which period the expression should represent. e.g '5'
     * @param PeriodUnitType Period Unit Type e.g. 'MONTH'
     * @param isNext Boolean True indicates we should reference Time Shifted Value in the future to our current date-time.
     *
     * @return ExpressionInterface equating to the date aligned with the beginning of the nth period
     *                             of {@code PeriodUnitType} relative to the current period.
     */
    public final ExpressionInterface newStartOfNthPeriodRelativeToNowExpression(final int last, 
                                                                          final TimeShiftUnit PeriodUnitType, 
                                                                          final boolean isNext)
    {
        final TimeShiftDirection nOfWhat = (isNext) ? TimeShiftDirection.NEXT : TimeShiftDirection.PREVIOUS;

        ExpressionInterface nowExpr = newNowExpression();
        // Same shift as newNthPeriodRelativeToNowExpression, but aligned to the start. For
        // example, last 2, MONTH and previous give the start of the month two months back.
        ExpressionInterface beginningExpr = newNativeRelativeDateTimeValue(nowExpr, PeriodUnitType, nOfWhat, last, TimeShiftAlignment.BEGINNING_OF);
        return beginningExpr;
    }

    
    /**
     * Constructs and returns an Expression Representing the end of the nth period from now.
     *
     * @param last Numeric representation from current date-time of which period the expression should represent. e.g '5'
     * @param PeriodUnitType Period Unit Type e.g. 'MONTH'
     * @param isNext Boolean True indicates we should reference Time Shifted Value in the future to our current date-time.
     *
     * @return ExpressionInterface equating to the date aligned with the end of the nth period
     *                             of {@code PeriodUnitType} relative to the current period.
     */
    public final ExpressionInterface newEndOfNthPeriodRelativeToNowExpression(final int last, 
                                                                        final TimeShiftUnit PeriodUnitType, 
                                                                        final boolean isNext)
    {
        final TimeShiftDirection nOfWhat = (isNext) ? TimeShiftDirection.NEXT : TimeShiftDirection.PREVIOUS;

        ExpressionInterface nowExpr = newNowExpression();
        ExpressionInterface endExpr = newNativeRelativeDateTimeValue(nowExpr, PeriodUnitType, nOfWhat, last, TimeShiftAlignment.END_OF);
        return endExpr;
    }
    
    
    
    /**
     * Constructs and returns an Expression Representing From StartOfNthPeriod To EndOfNthPeriod relative to now.
     *
     * @param expression Expression to find if it is in the nth period
     * @param last Numeric representation from current date-time of which period the expression should represent. e.g '5'
     * @param PeriodUnitType the unit of time measurement
     * @param isNext Boolean True indicates we should reference Time Shifted Value in the future to our current date-time.
     * @param isNot Whether this is an inclusive expression or exclusive
     *
     * @return ExpressionInterface equating {@code expression} to the dates aligned with
     *         the nth period implied by {@code PeriodUnitType}.
     */
    public final ExpressionInterface newInNthPeriodRelativeToNowExpression(final ExpressionInterface expression,
                                                                     final int last, 
                                                                     final TimeShiftUnit PeriodUnitType,
                                                                     final boolean isNext,
                                                                     final boolean isNot) throws FilterRankException
    {
        // Both bounds use the same last, unit and direction, so the range covers only the nth
        // period itself, not the span from it to now. isNot is passed through to negate the range.
        return RelationalFilterExpressionFactory.newBetweenExpression(expression, 
                                                                  newStartOfNthPeriodRelativeToNowExpression(last, PeriodUnitType, isNext), 
                                                                  newEndOfNthPeriodRelativeToNowExpression(last, PeriodUnitType, isNext), 
                                                                  isNot);
    }
    
    
    /**
     * Constructs and returns an Expression Representing to StartOfCurrentPeriod From To EndOfCurrentPeriod.
     *
     * @param dataItem DataItem to base the expression.
     * @param OfWhat Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code dataItem} to the date aligned with
     *         the most specific period implied by {@code OfWhat}.
     */
    public ExpressionInterface newInCurrentPeriodExpression(final DataItem dataItem,
                                                            final TimeShiftUnit OfWhat,
                                                            final boolean isNot) throws FilterRankException
    {
        if (!DataItemWrapper.isDate(dataItem) && !DataItemWrapper.isTimestamp(dataItem))
        {
        }
        
        final DataItemFormattingExpression difexpr = new DataItemFormattingExpression();
        difexpr.setDataItem(dataItem);
        difexpr.setIsFormatted(false);
        
        // Delegates to the ExpressionInterface overload. That overload is final, so only this
        // DataItem entry point can be overridden.
        return newInCurrentPeriodExpression(difexpr, OfWhat, isNot);
    }
    
    /**
     * Constructs and returns an Expression Representing to StartOfCurrentPeriod From To EndOfCurrentPeriod.
     *
     * @param expression Expression to base the expression.
     * @param OfWhat Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code expression} to the date aligned with
     *         the most specific period implied by {@code OfWhat}.
     */
    public final ExpressionInterface newInCurrentPeriodExpression(final ExpressionInterface expression,
                                                            final TimeShiftUnit OfWhat,
                                                            final boolean isNot) throws FilterRankException
    {
        // The bounds come from two separate newNowExpression calls, and each is resolved natively
        // on its own.
        return RelationalFilterExpressionFactory.newBetweenExpression(expression, newStartOfCurrentPeriodExpression(OfWhat), newEndOfCurrentPeriodExpression(OfWhat), isNot);
    }
    
    
    
    /**
     * Constructs and returns an Expression Representing the StartOfCurrentPeriodYearAgo From To EndOfCurrentPeriodYearAgo.
     *
     * @param dataItem DataItem to base the expression.
     * @param unit Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code dataItem} to the date aligned with
     *         the most specific period implied by {@code unit}.
     */
    public ExpressionInterface newInCurrentPeriodYearAgoExpression(final DataItem dataItem,
                                                                   final TimeShiftUnit unit,
                                                                   final boolean isNot) throws FilterRankException
    {
        if (!DataItemWrapper.isDate(dataItem) && !DataItemWrapper.isTimestamp(dataItem))
        {
        }
        
        final DataItemFormattingExpression difexpr = new DataItemFormattingExpression();
        difexpr.setDataItem(dataItem);
        difexpr.setIsFormatted(false);
        
        return newInCurrentPeriodYearAgoExpression(difexpr, unit, isNot);
    }
    
    /**
     * Constructs and returns an Expression Representing the StartOfCurrentPeriodYearAgo From To EndOfCurrentPeriodYearAgo.
     *
     * @param expression Expression to base the expression.
     * @param unit Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code expression} to the date aligned with
     *         the most specific period implied by {@code unit}.
     */
    public final ExpressionInterface newInCurrentPeriodYearAgoExpression(final ExpressionInterface expression,
                                                                   final TimeShiftUnit unit,
                                                                   final boolean isNot) throws FilterRankException
    {
        // Both bounds are aligned from the same year-ago point. For example, unit MONTH covers the
        // whole of the same month last year.
        return RelationalFilterExpressionFactory.newBetweenExpression(expression, newStartOfCurrentPeriodYearAgoExpression(unit), newEndOfCurrentPeriodYearAgoExpression(unit), isNot);
    }
    
    
    
    /**
     * Constructs and returns an Expression Representing the StartOfPreviousPeriod From To EndOfPreviousPeriod.
     *
     * @param dataItem DataItem to base the expression.
     * @param unit Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code dataItem} to the date aligned with
     *         the most specific period implied by {@code unit}.
     */
    public ExpressionInterface newInPreviousPeriodExpression(final DataItem dataItem,
                                                            final TimeShiftUnit unit,
                                                            final boolean isNot) throws FilterRankException
    {
        if (!DataItemWrapper.isDate(dataItem) && !DataItemWrapper.isTimestamp(dataItem))
        {
        }
        
        final DataItemFormattingExpression difexpr = new DataItemFormattingExpression();
        difexpr.setDataItem(dataItem);
        difexpr.setIsFormatted(false);
        
        return newInPreviousPeriodExpression(difexpr, unit, isNot);
    }
    
    
    /**
     * Constructs and returns an Expression Representing the StartOfPreviousPeriod From To EndOfPreviousPeriod.
     *
     * @param expression Expression to base the expression.
     * @param unit Unit
     * @param isNot Whether this is an inclusive expression or exclusive.
     *
     * @return ExpressionInterface equating {@code expression} to the date aligned with
     *         the most specific period implied by {@code unit}.
     */
    public final ExpressionInterface newInPreviousPeriodExpression(final ExpressionInterface expression,
                                                                   final TimeShiftUnit unit,
                                                                   final boolean isNot) throws FilterRankException
    {
        // Covers one whole previous period from start to end. For example, YEAR covers all of last
        // year.
        return RelationalFilterExpressionFactory.newBetweenExpression(expression, newStartOfPreviousPeriodExpression(unit), newEndOfPreviousPeriodExpression(unit), isNot);
    }
    
}

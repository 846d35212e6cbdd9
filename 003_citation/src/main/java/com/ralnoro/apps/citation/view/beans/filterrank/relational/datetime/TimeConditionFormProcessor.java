/*
 * Converts between a relational time-condition form and filter expressions, in both directions.
 * buildFilterExpression reads the operator key chosen on the form and hands off to one of four
 * builders: period-to-date, between, missing test or simple comparison. Each builder pulls the
 * data item, dates and relative-time helper from the form. readTimeCondition works the other way:
 * it checks that the form already holds a data item from the same business model, classifies an
 * existing expression, and writes the operator key and date values back into the form. The
 * processor keeps only the form and session manager it was created with.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.TimeConditionHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no state beyond the two references set at creation. Every builder reads from the form, and
 * every reader writes into the same form.
 */
public class TimeConditionFormProcessor {

    /**
     * Shared by all methods: builders read operator, data item and dates from it, and readers
     * overwrite those same properties.
     */
    private RelationalTimeConditionFormInterface _timeConditionForm;
    /**
     * Supplies the locale used when explicit dates are read back, and is passed on to the
     * relative-time helper.
     */
    private SessionScopeManager _smgr;

    private TimeConditionFormProcessor(RelationalTimeConditionFormInterface timeConditionForm, SessionScopeManager smgr) {
        _timeConditionForm = timeConditionForm;
        _smgr = smgr;
    }

    /**
     * Creates a new processor on every call; nothing is cached or shared between instances.
     */
    public static TimeConditionFormProcessor getInstance(RelationalTimeConditionFormInterface timeConditionForm,
            SessionScopeManager smgr) {
        return new TimeConditionFormProcessor(timeConditionForm, smgr);
    }

    /**
     * Parses the form's date with the given locale and time zone. A ParseException is wrapped as a
     * FilterRankException with the CREATE code, so callers handle a single exception type.
     */
    public static ExpressionInterface createConstantDateExpression(DateTimeFieldForm datetimeForm, Locale locale,
            TimeZone timeZone) throws FilterRankException {
        try {
            return RelationalFilterExpressionFactory.newConstantDateExpression(datetimeForm.createDate(locale, timeZone));
        } catch (ParseException e) {
            throw new FilterRankException(FilterRankException.CREATE, e);
        }
    }

    private RelationalTimeConditionFormInterface getTimeConditionForm() {
        return _timeConditionForm;
    }

    private SessionScopeManager getSessionScopeManager() {
        return _smgr;
    }

    /**
     * The four operator sets below share no key, so the order of the checks does not change which
     * builder runs. For example, "YEAR_TO_DATE" reaches buildPeriodToDateExpression. A null or
     * unknown key matches none of them and ends in an UnsupportedOperationException rather than a
     * FilterRankException.
     */
    public ExpressionInterface buildFilterExpression() throws FilterRankException {
        String operator = getTimeConditionForm().getOperatorSelector().getOperator();

        if (isPeriodToDateOperator(operator)) {
            return buildPeriodToDateExpression();
        } else if (isBetweenOperator(operator)) {
            return buildBetweenExpression();
        } else if (isTestMissingOperator(operator)) {
            return buildIsMissingTestExpression();
        } else if (isSimpleComparisonOperator(operator)) {
            return buildComparisonExpression();
        }

        throw new UnsupportedOperationException(
                "Unrecognized conditional operator detected. " + operator + " is not a valid operator.");
    }

    /**
     * Each predicate calls equals on the literal, so a null operator yields false instead of
     * throwing.
     */
    static boolean isBetweenOperator(String operator) {
        return "OPERATOR_BETWEEN".equals(operator)
                || "OPERATOR_NOT_BETWEEN".equals(operator);
    }

    static boolean isPeriodToDateOperator(String operator) {
        return "MONTH_TO_DATE".equals(operator)
                || "YEAR_TO_DATE".equals(operator);
    }

    static boolean isTestMissingOperator(String operator) {
        return "MISSING".equals(operator)
                || "NOT_MISSING".equals(operator);
    }

    static boolean isSimpleComparisonOperator(String operator) {
        return "OPERATOR_EQUAL".equals(operator)
                || "OPERATOR_NOT_EQUAL".equals(operator)
                || "OPERATOR_GREATER_THAN".equals(operator)
                || "OPERATOR_GREATER_THAN_OR_EQUAL".equals(operator)
                || "OPERATOR_LESS_THAN".equals(operator)
                || "OPERATOR_LESS_THAN_OR_EQUAL".equals(operator);
    }

    /**
     * The negate flag is true only for "NOT_MISSING". Any other key, including "MISSING", builds
     * the plain missing test.
     */
    public ExpressionInterface buildIsMissingTestExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItem dataItem = timeForm.getDataItemProvider().getDataItemBean().getDataItem();

        boolean negate = "NOT_MISSING".equals(timeForm.getOperatorSelector().getOperator());
        return IsMissingConditionHelper.newIsMissingCondition(dataItem, negate);
    }

    /**
     * Builds a single-value comparison against either a relative date or an explicit constant
     * date, depending on the value category on the form.
     */
    public ExpressionInterface buildComparisonExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItem onWhat = timeForm.getDataItemProvider().getDataItemBean().getDataItem();
        String operatorKey = timeForm.getOperatorSelector().getOperator();
        // Yields null for keys that are not comparison operators, for example a between or
        // period-to-date key passed here directly.
        ComparisonOperator comparisonOperator =
            ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator(operatorKey);
        if (comparisonOperator == null) {
            L10N l10n = L10N.getThreadL10N();
            throw new FilterRankException(FilterRankException.CREATE,
                    l10n.processFormat("wrs.view.beans.rankfilter." + "validateLegalComparisonOperator.fmt.txt", operatorKey));
        }

        // Stays false here; it is passed unchanged to the factory as the negation flag.
        boolean isNotNegated = false;

        DateValueForm dateValueForm = timeForm.getDateValue();

        // Wraps the data item with formatting turned off, the same way buildBetweenExpression
        // does.
        DataItemFormattingExpression expression = new DataItemFormattingExpression();
        expression.setDataItem(onWhat);
        expression.setIsFormatted(false);
        expression.setIsCharacterFormattedWhenNoFormat(false);
        DataItemFormattingExpression what = expression;

        ExpressionInterface value = null;
        // The relative case returns early and hands the raw operator key, not the converted
        // operator, to the helper, so value is only assigned on the explicit path.
        if ("VALUE_TYPE_CATEGORY_RELATIVE".equals(dateValueForm.getValueTypeCategory())) {
            return timeForm.getRelativeTimeHelper().newRelativeComparison(what, operatorKey, dateValueForm, getSessionScopeManager());
        }

        // Explicit dates are parsed with the form's locale and the time zone from FilterRankUtil,
        // and any parse failure surfaces as a FilterRankException.
        value = createConstantDateExpression(dateValueForm.getExplicitDate(), timeForm.getLocaleProvider().getLocale(),
                FilterRankUtil.getTimeZone());
        return RelationalFilterExpressionFactory.newComparisonExpression(what, comparisonOperator, value, isNotNegated);
    }

    public ExpressionInterface buildPeriodToDateExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();

        // Any key other than "MONTH_TO_DATE" maps to YEAR, so calling this method directly with an
        // unrelated key builds a year-to-date expression.
        PeriodType periodType = "MONTH_TO_DATE".equals(timeForm.getOperatorSelector()
                .getOperator()) ? PeriodType.MONTH : PeriodType.YEAR;

        DataItem dataItem = timeForm.getDataItemProvider().getDataItemBean().getDataItem();
        return timeForm.getRelativeTimeHelper().newPeriodToDateExpression(dataItem, periodType);
    }

    /**
     * Despite its name, isNotNegated holds the negation flag: it is true for
     * "OPERATOR_NOT_BETWEEN" and false for "OPERATOR_BETWEEN".
     */
    public ExpressionInterface buildBetweenExpression() throws FilterRankException {
        DataItem onWhat = null;
        boolean isNotNegated = false;
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();

        onWhat = timeForm.getDataItemProvider().getDataItemBean().getDataItem();

        String operatorKey = timeForm.getOperatorSelector().getOperator();

        isNotNegated = "OPERATOR_NOT_BETWEEN".equals(operatorKey);

        // Rejects every key except the two between keys with a localized FilterRankException, the
        // same message used for comparisons.
        if (!isNotNegated && !"OPERATOR_BETWEEN".equals(operatorKey)) {
            L10N l10n = L10N.getThreadL10N();
            throw new FilterRankException(FilterRankException.CREATE,
                    l10n.processFormat("wrs.view.beans.rankfilter." + "validateLegalComparisonOperator.fmt.txt", operatorKey));
        }

        DataItemFormattingExpression expression = new DataItemFormattingExpression();
        expression.setDataItem(onWhat);
        expression.setIsFormatted(false);
        expression.setIsCharacterFormattedWhenNoFormat(false);
        DataItemFormattingExpression what = expression;

        // The start and end date forms are passed whole, and the helper decides how each is turned
        // into an explicit or relative boundary.
        return timeForm.getRelativeTimeHelper().newBetweenComparison(what, timeForm.getStartDate(), timeForm.getEndDate(),
                isNotNegated, getSessionScopeManager());
    }

    /**
     * Both isTimeCondition overloads only delegate to TimeConditionHelper; they do not touch the
     * form.
     */
    public static boolean isTimeCondition(FilterItem filter) {
        return TimeConditionHelper.isSimpleTimeCondition(filter);
    }

    public static boolean isTimeCondition(ExpressionInterface ei) {
        return TimeConditionHelper.isSimpleTimeCondition(ei);
    }

    /**
     * Takes the business model from the filter itself. The overload below takes it from the query;
     * both end in the private reader.
     */
    public void readTimeCondition(FilterItem filter) {
        readTimeCondition(filter.getExpression(), filter.getBusinessModel());
    }

    public void readTimeCondition(ExpressionInterface ei, BusinessQuery query) {
        readTimeCondition(ei, query.getBusinessModel());
    }

    /**
     * Requires a data item bean on the form, otherwise an IllegalStateException is thrown. Its
     * data item's business model must be the very same object (identity, not equals) as bm,
     * otherwise an IllegalArgumentException is thrown. Branches are tried in order and the first
     * match wins, so missing tests are checked before the generic comparison type. An expression
     * matching no branch leaves the form untouched without any error.
     */
    private void readTimeCondition(ExpressionInterface ei, BusinessModel bm) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItemBean dataItemBean = timeForm.getDataItemProvider().getDataItemBean();
        if (dataItemBean == null) {
            throw new IllegalStateException("DataItem must be set before invoking this method.");
        }
        if (dataItemBean.getDataItem().getBusinessModel() != bm) {
            throw new IllegalArgumentException(
                    "Filters and the data items they are based on must be created " + "by the same business model.");
        }

        PeriodType[] applicablePeriodTypes = timeForm.getApplicablePeriodTypes();
        AbstractRelativeTimeHelper helper = timeForm.getRelativeTimeHelper();

        // The plain missing test is tried first, then the negated one, so each sets the matching
        // operator key.
        if (IsMissingConditionHelper.isMissingCondition(ei, false)) {
            readIsMissingCondition(ei, false);
        } else if (IsMissingConditionHelper.isMissingCondition(ei, true)) {
            readIsMissingCondition(ei, true);
        } else if (ei instanceof SimpleConditionalExpression_Comparison) {
            read((SimpleConditionalExpression_Comparison) ei, bm);
        } else if (helper.isPeriodToDate(ei, PeriodType.MONTH)) {
            readPeriodToDate(ei, PeriodType.MONTH);
        } else if (helper.isPeriodToDate(ei, PeriodType.YEAR)) {
            readPeriodToDate(ei, PeriodType.YEAR);
        } else if (helper.isInCurrentPeriod(ei, applicablePeriodTypes) || helper.isInCurrentPeriodYearAgo(ei, applicablePeriodTypes)
                || helper.isInRelativeNthPeriod(ei, applicablePeriodTypes)) {
            readInPeriodCondition(ei, false);
        } else if (helper.isNotInCurrentPeriod(ei, applicablePeriodTypes)
                || helper.isNotInCurrentPeriodYearAgo(ei, applicablePeriodTypes)
                || helper.isNotInRelativeNthPeriod(ei, applicablePeriodTypes)) {
            readInPeriodCondition(ei, true);
        } else if (ei instanceof SimpleConditionalExpression_Between) {
            read((SimpleConditionalExpression_Between) ei, bm);
        }

    }

    /**
     * Any expression that is not a plain missing test is treated as the negated form without a
     * further check.
     */
    void readIsMissingCondition(ExpressionInterface ei) {
        boolean isMissing = IsMissingConditionHelper.isMissingCondition(ei, false);
        if (isMissing) {
            readIsMissingCondition(ei, false);
        } else {
            readIsMissingCondition(ei, true);
        }
    }

    /**
     * Only the operator key is written; the date values on the form are left as they were.
     */
    void readIsMissingCondition(ExpressionInterface ei, boolean isNegated) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();

        String operatorKey = (isNegated) ? "NOT_MISSING"
                : "MISSING";
        timeForm.getOperatorSelector().setOperator(operatorKey);
    }

    /**
     * The comparison's left side must depend directly on the form's data item. The operator must
     * map back to a form key. The right side must be either an explicit time value or a relative
     * date. The operator is set last, so a thrown exception leaves the previous operator key in
     * place.
     */
    void read(SimpleConditionalExpression_Comparison ei, BusinessModel bm) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItemBean dataItemBean = timeForm.getDataItemProvider().getDataItemBean();
        if (dataItemBean == null) {
            throw new IllegalStateException("DataItem must be set before invoking this method.");
        }
        List dependencies = FilterRankUtil.findImmediateDataItemDependencies(ei.getLeftExpression());
        // A null dependency list and a list without the form's data item are both rejected.
        if (dependencies == null || !dependencies.contains(dataItemBean.getDataItem())) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        ComparisonOperator operator = ei.getComparisonOperator();
        String operatorKey =
            ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey(operator);

        if (operatorKey == null) {
            throw new IllegalArgumentException("Unrecognized filter operator");
        }

        ExpressionInterface rightExpression = ei.getRightExpression();
        DateValueForm dateValue = null;

        // For explicit values, the category is set before the date is initialized. The date keeps
        // its existing field type and uses the session locale and the FilterRankUtil time zone.
        if (rightExpression instanceof AbstractTimeValueExpression) {
            dateValue = timeForm.getDateValue();
            dateValue.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
            DateTimeFieldForm explicitDate = dateValue.getExplicitDate();
            explicitDate.initialize(((AbstractTimeValueExpression) rightExpression).getValue(), explicitDate.getType(),
                    getSessionScopeManager().getLocale(), FilterRankUtil.getTimeZone());
        } else if (timeForm.getRelativeTimeHelper().isRelativeDateExpression(rightExpression)) {
            _readRelativeDateValueComparison(operator, rightExpression, timeForm.getDateValue());
        } else {
            throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
        }

        timeForm.getOperatorSelector().setOperator(operatorKey);
    }

    /**
     * Applies the same dependency check as the comparison reader, but against the compared item
     * rather than the left expression. It then fills the start date, then the end date, and sets
     * the operator from the expression's negation flag.
     */
    void read(SimpleConditionalExpression_Between ei, BusinessModel bm) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItemBean dataItemBean = timeForm.getDataItemProvider().getDataItemBean();
        if (dataItemBean == null) {
            throw new IllegalStateException("DataItem must be set before invoking this method.");
        }
        List dependencies = FilterRankUtil.findImmediateDataItemDependencies(ei.getWhatToCompare());
        if (dependencies == null || !dependencies.contains(dataItemBean.getDataItem())) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        _readSideOfBetweenExpression(true, ei);
        _readSideOfBetweenExpression(false, ei);

        timeForm.getOperatorSelector().setOperator((ei.isNegated())
                ? "OPERATOR_NOT_BETWEEN" : "OPERATOR_BETWEEN");
    }

    /**
     * The end date is always the expression FilterRankUtil reports as the maximum. The start date
     * is whichever side is not that object, compared by identity. For example, if the maximum is
     * the right expression, start reads the left; if it is the left, start reads the right.
     */
    private void _readSideOfBetweenExpression(boolean readingStartDate, SimpleConditionalExpression_Between ei) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();

        ExpressionInterface maxExpression = FilterRankUtil.getMaxExpression(ei);

        ExpressionInterface expression = maxExpression;

        if (readingStartDate) {
            ExpressionInterface leftExpr = ei.getLeftExpression();
            boolean isMinExpression = leftExpr != maxExpression;
            if (isMinExpression) {
                expression = leftExpr;
            } else {
                expression = ei.getRightExpression();
            }
        }

        // An explicit value fills the explicit date of the start or end form and then marks that
        // form's category as explicit.
        if (expression instanceof AbstractTimeValueExpression) {
            DateValueForm dateValue = (readingStartDate) ? timeForm.getStartDate() : timeForm.getEndDate();
            DateTimeFieldForm explicitDate = dateValue.getExplicitDate();
            explicitDate.initialize(((AbstractTimeValueExpression) expression).getValue(), explicitDate.getType(),
                    getSessionScopeManager().getLocale(), FilterRankUtil.getTimeZone());
            dateValue.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
        } else if (timeForm.getRelativeTimeHelper().isRelativeDateExpression(expression)) {
            _readRelativeDateValueForBetweenBoundaryPoint(readingStartDate, expression);
        } else {
            throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
        }
    }

    /**
     * The start boundary is aligned to the beginning of its period and written to the start date
     * form. The end boundary is aligned to the end of its period and written to the end date form.
     */
    private void _readRelativeDateValueForBetweenBoundaryPoint(boolean readingStartDate, ExpressionInterface expression) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        TimeShiftAlignment alignTo;
        DateValueForm dateValueForm;
        if (readingStartDate) {
            alignTo = TimeShiftAlignment.BEGINNING_OF;
            dateValueForm = timeForm.getStartDate();
        } else {
            alignTo = TimeShiftAlignment.END_OF;
            dateValueForm = timeForm.getEndDate();
        }
        timeForm.getRelativeTimeHelper().readRelativeDateValue(alignTo, expression, dateValueForm, getSessionScopeManager());
    }

    /**
     * In-period conditions have no operator of their own on the form. They appear as
     * "OPERATOR_EQUAL", or "OPERATOR_NOT_EQUAL" when negative, with the period details placed in
     * the date value by the helper. This is the same key and relative-category pair that
     * buildComparisonExpression sends to newRelativeComparison.
     */
    public void readInPeriodCondition(ExpressionInterface ei, boolean negative) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItemBean dataItemBean = timeForm.getDataItemProvider().getDataItemBean();
        List dependencies = FilterRankUtil.findImmediateDataItemDependencies(ei);
        if (dependencies == null || !dependencies.contains(dataItemBean.getDataItem())) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        PeriodType[] applicablePeriodTypes = timeForm.getApplicablePeriodTypes();
        // The applicable period types restrict which periods the helper may recognize while
        // filling the date value.
        timeForm.getRelativeTimeHelper().readInPeriodCondition(ei, negative, timeForm.getDateValue(), applicablePeriodTypes,
                getSessionScopeManager());
        String operatorKey =
            (negative) ? "OPERATOR_NOT_EQUAL" : "OPERATOR_EQUAL";
        timeForm.getOperatorSelector().setOperator(operatorKey);

    }

    /**
     * Checks that the expression depends on the form's data item, then maps MONTH to
     * "MONTH_TO_DATE" and YEAR to "YEAR_TO_DATE".
     */
    void readPeriodToDate(ExpressionInterface ei, PeriodType type) {
        RelationalTimeConditionFormInterface timeForm = getTimeConditionForm();
        DataItemBean dataItemBean = timeForm.getDataItemProvider().getDataItemBean();
        List dependencies = FilterRankUtil.findImmediateDataItemDependencies(ei);
        if (dependencies == null || !dependencies.contains(dataItemBean.getDataItem())) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        String operatorKey = null;
        if (PeriodType.MONTH == type) {
            operatorKey = "MONTH_TO_DATE";
        } else if (PeriodType.YEAR == type) {
            operatorKey = "YEAR_TO_DATE";
        }

        // A type other than MONTH or YEAR leaves operatorKey null, and null is what gets set on
        // the selector.
        timeForm.getOperatorSelector().setOperator(operatorKey);
    }

    /**
     * Passes the comparison operator, not its form key, to the helper together with the session
     * manager. The helper fills the form's date value from the relative expression.
     */
    private void _readRelativeDateValueComparison(ComparisonOperator operator, ExpressionInterface rightExpression,
            DateValueForm dateValue) {
        SessionScopeManager smgr = getSessionScopeManager();
        getTimeConditionForm().getRelativeTimeHelper().readRelativeDateValueComparison(operator, rightExpression, dateValue, smgr);
    }

}

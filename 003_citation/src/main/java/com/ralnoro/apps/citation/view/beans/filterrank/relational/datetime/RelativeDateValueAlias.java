/*
 * Defines a fixed set of named relative-date choices and turns them into localized label/value
 * pairs for select lists. Each choice carries a value string, a message key for its label, an
 * alignment type, a core period type and a descriptor. Every constant registers itself from the
 * private constructor into a lookup map keyed by value and into an ordered list, so getInstance
 * and the filter methods see every instance once class initialization finishes. The date and
 * timestamp builders share one helper that appends seventeen entries in a fixed order, and the
 * timestamp builder then inserts its hour entries into that block. The time builder lists its four
 * entries directly.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.L10N;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.struts.util.LabelValueBean;

public final class RelativeDateValueAlias {
    /**
     * Java initializes static fields in textual order, so both collections must stay declared
     * above the constants. If they were moved below, the first constant's constructor would
     * dereference null.
     */
    private static Map __VALUE_TO_INSTANCES = new HashMap(28);
    /**
     * Holds every alias in declaration order, 21 entries once the class is initialized; getAliases
     * and the one-argument filter read from it.
     */
    private static List _ALIASES = new ArrayList(21);

    /**
     * Looks the alias up by its value, so "LAST_WEEK" gives LAST_WEEK; an unknown string or null
     * yields null. Because toString returns the value, any alias's string form round-trips through
     * this method.
     */
    public static RelativeDateValueAlias getInstance(String val_) {
        return (RelativeDateValueAlias) __VALUE_TO_INSTANCES.get(val_);
    }

    /**
     * Read-only view over the shared list in declaration order; attempts to add or remove through
     * it throw UnsupportedOperationException.
     */
    public static List getAliases() {
        return Collections.unmodifiableList(_ALIASES);
    }

    /**
     * Filters the full registry. TYPE_PREVIOUS_PERIOD gives YESTERDAY, LAST_WEEK, LAST_MONTH,
     * LAST_QUARTER, LAST_YEAR and LAST_HOUR. TYPE_MISC gives an empty list because no constant is
     * created with that type.
     */
    public static List getAliasesByPeriodAlignmentType(int periodAlignmentType_) {
        return getAliasesByPeriodAlignmentType(_ALIASES, periodAlignmentType_);
    }

    /**
     * Builds a new list holding, in input order, the aliases whose alignment type equals the
     * argument, and leaves the input unchanged. An empty input gives an empty result, and any
     * element that is not a RelativeDateValueAlias makes the cast throw.
     */
    public static List getAliasesByPeriodAlignmentType(List aliases_,
            int periodAlignmentType_) {
        List results = new ArrayList(aliases_.size());

        Iterator itr = aliases_.iterator();
        RelativeDateValueAlias ali = null;
        while (itr.hasNext()) {
            ali = (RelativeDateValueAlias) itr.next();
            if (ali.getPeriodAlignmentType() == periodAlignmentType_)
                results.add(ali);
        }
        return results;
    }

    /**
     * Compares with ==, so only the identical PeriodType instance matches. Passing null selects
     * N_PERIODS_AGO and N_PERIODS_FROM_NOW, the two aliases built without a core period.
     */
    public static List getAliasesByCorePeriodType(List aliases_,
            PeriodType corePeriodType_) {
        List results = new ArrayList(aliases_.size());

        Iterator itr = aliases_.iterator();
        RelativeDateValueAlias ali = null;
        while (itr.hasNext()) {
            ali = (RelativeDateValueAlias) itr.next();
            if (ali.getCorePeriodType() == corePeriodType_)
                results.add(ali);
        }
        return results;
    }

    /**
     * Identifier used both as the option value in the label/value beans and as the lookup map key.
     */
    private String _value;
    /**
     * Message key that L10N resolves into the display label for a locale.
     */
    private String _labelKey;
    /**
     * Short descriptor exposed only inside the package through getResourceBundleDescriptor.
     */
    private String _resourceBundleDescriptor;
    private int _periodAlignmentType;
    /**
     * Alignment types stored in _periodAlignmentType: current period, the same period a year back,
     * one period before or after, and N periods before or after.
     */
    public static final int TYPE_MISC = 0;
    public static final int TYPE_CURRENT_PERIOD = 1;
    public static final int TYPE_CURRENT_PERIOD_YEAR_AGO = 2;
    public static final int TYPE_PREVIOUS_PERIOD = 3;
    public static final int TYPE_PREVIOUS_N_PERIODS = 4;
    public static final int TYPE_NEXT_PERIOD = 5;
    public static final int TYPE_NEXT_N_PERIODS = 6;

    /**
     * Unit the alias is measured in; it is null for the two N-period aliases, whose unit is not
     * fixed by the alias itself.
     */
    private PeriodType _corePeriodType;

    /**
     * Each construction appends to _ALIASES and maps value_ to this instance. A repeated value
     * would leave both instances in the list while the map keeps only the later one.
     */
    private RelativeDateValueAlias(String value_, String labelKey_,
        int periodAlignmentType_, PeriodType corePeriodType_,
        String resourceBundleDescriptor_) {
        _value = value_;
        _labelKey = labelKey_;
        _periodAlignmentType = periodAlignmentType_;
        _corePeriodType = corePeriodType_;
        _resourceBundleDescriptor = resourceBundleDescriptor_;
        _ALIASES.add(this);
        synchronized (__VALUE_TO_INSTANCES) {
            __VALUE_TO_INSTANCES.put(value_, this);
        }
    }

    public String getValue() {
        return _value;
    }

    /*package*/ String getLabelKey() {
        return _labelKey;
    }

    public int getPeriodAlignmentType() {
        return _periodAlignmentType;
    }

    public PeriodType getCorePeriodType() {
        return _corePeriodType;
    }

    /**
     * Resolves _labelKey for the given locale on every call, so the text follows whatever L10N
     * returns at that moment.
     */
    public String getLabel(Locale l) {
        return L10N.getL10N(l).getString(_labelKey);
    }

    /*package*/ String getResourceBundleDescriptor() {
        return _resourceBundleDescriptor;
    }

    /**
     * The order of creation sets the order of _ALIASES, and therefore of getAliases and every
     * filter result. Value strings must stay unique because they key the lookup map.
     */
    public static final RelativeDateValueAlias TODAY = new RelativeDateValueAlias("TODAY", "rankAndFilter.filter.relative.date.value.alias.today.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD, PeriodType.DAY,
            "today");
    public static final RelativeDateValueAlias TOMORROW = new RelativeDateValueAlias("TOMORROW", "rankAndFilter.filter.relative.date.value.alias.tomorrow.txt",
            RelativeDateValueAlias.TYPE_NEXT_PERIOD, PeriodType.DAY,
            "tomorrow");
    public static final RelativeDateValueAlias YESTERDAY = new RelativeDateValueAlias("YESTERDAY", "rankAndFilter.filter.relative.date.value.alias.yesterday.txt",
            RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD, PeriodType.DAY,
            "yesterday");
    public static final RelativeDateValueAlias TODAY_YEAR_AGO = new RelativeDateValueAlias("TODAY_YEAR_AGO", "rankAndFilter.filter.relative.date.value.alias.todayYearAgo.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO,
            PeriodType.DAY, "todayYearAgo");
    public static final RelativeDateValueAlias CURRENT_WEEK = new RelativeDateValueAlias(
            "CURRENT_WEEK", "rankAndFilter.filter.relative.date.value.alias.currentWeek.txt", RelativeDateValueAlias.TYPE_CURRENT_PERIOD,
            PeriodType.WEEK, "currentWeek");
    public static final RelativeDateValueAlias LAST_WEEK = new RelativeDateValueAlias(
            "LAST_WEEK", "rankAndFilter.filter.relative.date.value.alias.previousWeek.txt", RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD,
            PeriodType.WEEK, "previousWeek");
    public static final RelativeDateValueAlias CURRENT_WEEK_YEAR_AGO = new RelativeDateValueAlias(
            "CURRENT_WEEK_YEAR_AGO", "rankAndFilter.filter.relative.date.value.alias.currentWeekYearAgo.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO,
            PeriodType.WEEK, "currentWeekYearAgo");
    public static final RelativeDateValueAlias CURRENT_MONTH = new RelativeDateValueAlias(
            "CURRENT_MONTH", "rankAndFilter.filter.relative.date.value.alias.currentMonth.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD, PeriodType.MONTH,
            "currentMonth");
    public static final RelativeDateValueAlias LAST_MONTH = new RelativeDateValueAlias(
            "LAST_MONTH", "rankAndFilter.filter.relative.date.value.alias.previousMonth.txt",
            RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD, PeriodType.MONTH,
            "previousMonth");
    public static final RelativeDateValueAlias CURRENT_MONTH_YEAR_AGO = new RelativeDateValueAlias(
            "CURRENT_MONTH_YEAR_AGO", "rankAndFilter.filter.relative.date.value.alias.currentMonthYearAgo.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO,
            PeriodType.MONTH, "currentMonthYearAgo");
    public static final RelativeDateValueAlias CURRENT_QUARTER = new RelativeDateValueAlias(
            "CURRENT_QUARTER", "rankAndFilter.filter.relative.date.value.alias.currentQuarter.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD, PeriodType.QUARTER,
            "currentQuarter");
    public static final RelativeDateValueAlias LAST_QUARTER = new RelativeDateValueAlias(
            "LAST_QUARTER", "rankAndFilter.filter.relative.date.value.alias.previousQuarter.txt",
            RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD, PeriodType.QUARTER,
            "previousQuarter");
    public static final RelativeDateValueAlias CURRENT_QUARTER_YEAR_AGO = new RelativeDateValueAlias(
            "CURRENT_QUARTER_YEAR_AGO", "rankAndFilter.filter.relative.date.value.alias.currentQuarterYearAgo.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO,
            PeriodType.QUARTER, "currentQuarterYearAgo");
    public static final RelativeDateValueAlias CURRENT_YEAR = new RelativeDateValueAlias(
            "CURRENT_YEAR", "rankAndFilter.filter.relative.date.value.alias.currentYear.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD, PeriodType.YEAR,
            "currentYear");
    public static final RelativeDateValueAlias LAST_YEAR = new RelativeDateValueAlias(
            "LAST_YEAR", "rankAndFilter.filter.relative.date.value.alias.previousYear.txt",
            RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD, PeriodType.YEAR,
            "previousYear");
    /**
     * Built with a null core period, so getAliasesByCorePeriodType returns these two only when
     * asked for null.
     */
    public static final RelativeDateValueAlias N_PERIODS_AGO = new RelativeDateValueAlias(
            "N_PERIODS_AGO", "rankAndFilter.filter.relative.date.value.alias.nPeriodsAgo.txt", RelativeDateValueAlias.TYPE_PREVIOUS_N_PERIODS,
            null, "nPeriodsAgo");
    public static final RelativeDateValueAlias N_PERIODS_FROM_NOW = new RelativeDateValueAlias(
            "N_PERIODS_FROM_NOW", "rankAndFilter.filter.relative.date.value.alias.nPeriodsFromNow.txt",
            RelativeDateValueAlias.TYPE_NEXT_N_PERIODS, null,
            "nPeriodsFromNow");
    /**
     * SECOND is the core period of the current date-time pair, and only the timestamp list offers
     * these two entries.
     */
    public static final RelativeDateValueAlias CURRENT_DATE_TIME = new RelativeDateValueAlias(
            "CURRENT_DATE_TIME", "rankAndFilter.filter.relative.date.value.alias.currentDateTime.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD, PeriodType.SECOND,
            "currentDateTime");
    public static final RelativeDateValueAlias CURRENT_DATE_TIME_YEAR_AGO = new RelativeDateValueAlias(
            "CURRENT_DATE_TIME_YEAR_AGO", "rankAndFilter.filter.relative.date.value.alias.currentDateTimeYearAgo.txt",
            RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO,
            PeriodType.SECOND, "currentDateTimeYearAgo");
    public static final RelativeDateValueAlias CURRENT_HOUR = new RelativeDateValueAlias(
            "CURRENT_HOUR", "rankAndFilter.filter.relative.date.value.alias.currentHour.txt", RelativeDateValueAlias.TYPE_CURRENT_PERIOD,
            PeriodType.HOUR, "currentHour");
    public static final RelativeDateValueAlias LAST_HOUR = new RelativeDateValueAlias(
            "LAST_HOUR", "rankAndFilter.filter.relative.date.value.alias.previousHour.txt", RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD,
            PeriodType.HOUR, "previousHour");

    /**
     * Returns a fixed four-entry list for time fields: current hour, last hour, then the two
     * N-period choices. Each bean pairs the localized label with the alias value.
     */
    public static final LabelValueBean[] getTimeRelativeValueAliases(Locale l) {

        L10N localizer = L10N.getL10N(l);
        // The array size must match the four assignments below; adding a fifth entry without
        // resizing would overflow the array.
        LabelValueBean[] lvbs = new LabelValueBean[4];
        int cnt = 0;
        LabelValueBean lvb = null;
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_HOUR.getLabelKey()),
                RelativeDateValueAlias.CURRENT_HOUR.getValue());
        lvbs[cnt++] = lvb;
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_HOUR.getLabelKey()),
                RelativeDateValueAlias.LAST_HOUR.getValue());
        lvbs[cnt++] = lvb;
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.N_PERIODS_AGO.getLabelKey()),
                RelativeDateValueAlias.N_PERIODS_AGO.getValue());
        lvbs[cnt++] = lvb;
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.N_PERIODS_FROM_NOW
                                .getLabelKey()),
                RelativeDateValueAlias.N_PERIODS_FROM_NOW.getValue());
        lvbs[cnt++] = lvb;
        return lvbs;
    }

    /**
     * Date fields get exactly the seventeen shared entries, running from day through year and
     * ending with the two N-period choices.
     */
    public static final LabelValueBean[] getDateRelativeValueAliases(Locale l) {
        L10N localizer = L10N.getL10N(l);
        List lvbs = new ArrayList(17);
        LabelValueBean[] results = null;

        _getCommonDateTimestampLabelValueBeans(lvbs, localizer);

        // Sizing the array to the list lets toArray fill and return that same array instead of
        // allocating another.
        results = new LabelValueBean[lvbs.size()];
        results = (LabelValueBean[]) lvbs.toArray(results);

        return results;
    }

    /**
     * Timestamp fields get the date-time pair first, then the shared seventeen entries. The two
     * hour entries are inserted just before N_PERIODS_AGO so the fixed periods stay ahead of the
     * N-period choices, giving 21 entries in all.
     */
    public static final LabelValueBean[] getTimestampRelativeValueAliases(
            Locale l) {
        L10N localizer = L10N.getL10N(l);
        List lvbs = new ArrayList(19);
        LabelValueBean[] results = null;
        int cnt = 0;

        LabelValueBean lvb = null;

        // These two SECOND-based entries appear only in the timestamp list.
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_DATE_TIME
                        .getLabelKey()),
                RelativeDateValueAlias.CURRENT_DATE_TIME.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO
                        .getLabelKey()),
                RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO.getValue());
        lvbs.add(lvb);

        _getCommonDateTimestampLabelValueBeans(lvbs, localizer);

        // Scans from the end for N_PERIODS_AGO. With the current entries it sits at index 17: two
        // date-time entries plus fifteen shared entries before it.
        cnt = -1;
        for (int idx = lvbs.size() - 1; idx >= 0; idx--) {
            lvb = (LabelValueBean) lvbs.get(idx);
            if (RelativeDateValueAlias.N_PERIODS_AGO.getValue()
                    .equals(lvb.getValue())) {
                cnt = idx;
                break;
            }
        }

        // If N_PERIODS_AGO were absent, the hour entries would simply be appended at the end.
        if (cnt == -1)
            cnt = lvbs.size();

        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_HOUR.getLabelKey()),
                RelativeDateValueAlias.CURRENT_HOUR.getValue());
        // Inserting at 17 and then 18 shifts N_PERIODS_AGO to 19 and N_PERIODS_FROM_NOW to 20. The
        // post-increment keeps CURRENT_HOUR ahead of LAST_HOUR.
        lvbs.add(cnt++, lvb);

        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_HOUR.getLabelKey()),
                RelativeDateValueAlias.LAST_HOUR.getValue());
        lvbs.add(cnt++, lvb);

        results = new LabelValueBean[lvbs.size()];
        results = (LabelValueBean[]) lvbs.toArray(results);
        return results;
    }

    /**
     * Appends seventeen beans to the caller's list and returns that same list; callers ignore the
     * return and use the side effect. The timestamp builder's insertion search depends on this
     * fixed order.
     */
    private static List _getCommonDateTimestampLabelValueBeans(List lvbs,
            L10N localizer) {

        // Period labels:
        LabelValueBean lvb = null;
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.TODAY.getLabelKey()),
                RelativeDateValueAlias.TODAY.getValue());
        // Day entries come first: today, tomorrow, yesterday, and today a year ago. Each later
        // unit follows the pattern of current, previous, then current a year ago.
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.TOMORROW.getLabelKey()),
                RelativeDateValueAlias.TOMORROW.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.YESTERDAY.getLabelKey()),
                RelativeDateValueAlias.YESTERDAY.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.TODAY_YEAR_AGO
                        .getLabelKey()),
                RelativeDateValueAlias.TODAY_YEAR_AGO.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.CURRENT_WEEK
                                .getLabelKey()),
                RelativeDateValueAlias.CURRENT_WEEK.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_WEEK.getLabelKey()),
                RelativeDateValueAlias.LAST_WEEK.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_WEEK_YEAR_AGO
                        .getLabelKey()),
                RelativeDateValueAlias.CURRENT_WEEK_YEAR_AGO.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.CURRENT_MONTH
                                .getLabelKey()),
                RelativeDateValueAlias.CURRENT_MONTH.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_MONTH.getLabelKey()),
                RelativeDateValueAlias.LAST_MONTH.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.CURRENT_MONTH_YEAR_AGO
                                .getLabelKey()),
                RelativeDateValueAlias.CURRENT_MONTH_YEAR_AGO.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_QUARTER
                        .getLabelKey()),
                RelativeDateValueAlias.CURRENT_QUARTER.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_QUARTER.getLabelKey()),
                RelativeDateValueAlias.LAST_QUARTER.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.CURRENT_QUARTER_YEAR_AGO
                        .getLabelKey()),
                RelativeDateValueAlias.CURRENT_QUARTER_YEAR_AGO.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.CURRENT_YEAR
                                .getLabelKey()),
                RelativeDateValueAlias.CURRENT_YEAR.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.LAST_YEAR.getLabelKey()),
                RelativeDateValueAlias.LAST_YEAR.getValue());
        lvbs.add(lvb);
        // The N-period entries stay last so the timestamp builder can place its hour entries
        // directly before N_PERIODS_AGO.
        lvb = new LabelValueBean(localizer
                .getString(RelativeDateValueAlias.N_PERIODS_AGO.getLabelKey()),
                RelativeDateValueAlias.N_PERIODS_AGO.getValue());
        lvbs.add(lvb);
        lvb = new LabelValueBean(
                localizer
                        .getString(RelativeDateValueAlias.N_PERIODS_FROM_NOW
                                .getLabelKey()),
                RelativeDateValueAlias.N_PERIODS_FROM_NOW.getValue());
        lvbs.add(lvb);
        return lvbs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns the value, so concatenating an alias into a string yields the key that
        // getInstance accepts.
        return getValue();
    }
}

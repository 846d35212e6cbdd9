// Stand-in for the maker's platform class com.ralnoro.scheduler.model.AbstractRecurrence: a rule
// that recurs from a start date to an optional end date every skip-count units (days, weeks,
// months or years counted from the start); each kind says which days of a unit it runs on.
package com.ralnoro.scheduler.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class AbstractRecurrence implements IRecurrenceInfo {
    /** Recurrence day bits: Monday = 1 ... Sunday = 64; 128 = the last day of the month. */
    static final int[] DAY_BITS = {64, 1, 2, 4, 8, 16, 32}; // by Calendar.DAY_OF_WEEK - 1
    static final int LAST_DAY = 128;
    static final int LAST_WEEK = 6;

    private Calendar _start;
    private Calendar _end;
    private int _skipCount = 1;

    public Calendar getEndDate() {
        return _end;
    }

    public int getSkipCount() {
        return _skipCount;
    }

    public Calendar getStartDate() {
        return _start;
    }

    public void setEndDate(Calendar end) {
        _end = end;
    }

    public void setSkipCount(int skip) {
        _skipCount = skip;
    }

    public void setStartDate(Calendar start) {
        _start = start;
    }

    /** Whether the rule runs on day, which lies on or after the start day. */
    abstract boolean runsOn(Calendar day);

    /** The kind's letter and its own values, for toShortUniqueString. */
    abstract String kind();

    abstract String values();

    abstract void setValues(String[] v);

    int every() {
        return Math.max(1, _skipCount);
    }

    public List<Calendar> getNextDates(Calendar from, Calendar to, int max) throws InvalidRecurrenceException {
        if (_start == null) {
            throw new InvalidRecurrenceException("The recurrence has no start date");
        }
        List<Calendar> rval = new ArrayList<Calendar>();
        Calendar day = (Calendar) _start.clone();
        if (dayNumber(from) > dayNumber(day)) {
            day.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
        }
        long last = dayNumber(to);
        if (_end != null) {
            last = Math.min(last, dayNumber(_end));
        }
        while (dayNumber(day) <= last && (max <= 0 || rval.size() < max)) {
            if (runsOn(day)) {
                rval.add((Calendar) day.clone());
            }
            day.add(Calendar.DATE, 1);
        }
        return rval;
    }

    /** Days since the epoch of the calendar's date in its own time zone. */
    static long dayNumber(Calendar c) {
        return Math.floorDiv(c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET), 86400000L);
    }

    static int dayBit(Calendar day) {
        return DAY_BITS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Whether day is the given weekday (a day bit) of the given week of its month (6: the last). */
    static boolean isWeekdayOfWeek(Calendar day, int dayBits, int week) {
        int dom = day.get(Calendar.DATE);
        if (dayBits == LAST_DAY) {
            return dom == day.getActualMaximum(Calendar.DATE);
        }
        if ((dayBit(day) & dayBits) == 0) {
            return false;
        }
        if (week == LAST_WEEK) {
            return dom + 7 > day.getActualMaximum(Calendar.DATE);
        }
        return (dom - 1) / 7 + 1 == week;
    }

    int monthsFromStart(Calendar day) {
        return (day.get(Calendar.YEAR) - _start.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - _start.get(Calendar.MONTH);
    }

    public String toShortUniqueString() {
        return kind() + ";" + stored(_start) + ";" + stored(_end) + ";" + _skipCount + ";" + values();
    }

    public String toString(Locale locale) {
        return describe() + " from " + format(_start) + (_end == null ? "" : " to " + format(_end));
    }

    /** The rule in words. */
    abstract String describe();

    /** The names of the days whose bits are set (Monday = 1 ... Sunday = 64, 128 the last day). */
    static String dayNames(int bits) {
        if (bits == LAST_DAY) {
            return "the last day";
        }
        String[] names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if ((bits & (1 << i)) != 0) {
                b.append(b.length() == 0 ? "" : ", ").append(names[i]);
            }
        }
        return b.toString();
    }

    static String week(int week) {
        return week == LAST_WEEK ? "the last" : "week " + week + "'s";
    }

    @Override
    public String toString() {
        return toShortUniqueString();
    }

    static String format(Calendar c) {
        if (c == null) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(c.getTimeZone());
        return f.format(c.getTime());
    }

    /**
     * The recurrence with its days (its dates, or its start and end: midnight in the zone they were
     * written in) moved to the first run of each: the first of the hours (the server's, a comma list)
     * and minutes at or after that midnight, as the scheduler runs them; read in another zone, a day
     * then gives the date its run falls on there.
     */
    public static IRecurrenceInfo atFirstRun(IRecurrenceInfo r, String hours, String minutes) {
        List<Calendar> days = new ArrayList<Calendar>();
        if (r instanceof DateList) {
            days.addAll(((DateList) r).getDatesToRun());
        } else if (r instanceof AbstractRecurrence) {
            days.add(((AbstractRecurrence) r).getStartDate());
            days.add(((AbstractRecurrence) r).getEndDate());
        }
        for (Calendar day : days) {
            Calendar first = null;
            for (String h : day == null ? new String[0] : hours.split(",")) {
                Calendar at = Calendar.getInstance();
                at.setTime(day.getTime());
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h.trim()));
                at.set(Calendar.MINUTE, Integer.parseInt(minutes.trim()));
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                if (at.before(day)) {
                    at.add(Calendar.DATE, 1);
                }
                if (first == null || at.before(first)) {
                    first = at;
                }
            }
            if (first != null) {
                day.setTime(first.getTime());
            }
        }
        return r;
    }

    /** The date as format writes it, with the calendar's time zone after an '@'. */
    static String stored(Calendar c) {
        return c == null ? "" : format(c) + "@" + c.getTimeZone().getID();
    }

    /** The date stored (at midnight in the zone it was written in: the JVM's when none is given). */
    static Calendar parseDate(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            int at = s.indexOf('@');
            java.util.TimeZone zone = at < 0 ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(s.substring(at + 1));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(zone);
            Calendar c = Calendar.getInstance(zone);
            c.setTime(f.parse(at < 0 ? s : s.substring(0, at)));
            return c;
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + s, e);
        }
    }

    /** The recurrence a toShortUniqueString gave (null for an empty string). */
    public static IRecurrenceInfo parse(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] p = s.split(";", -1);
        if ("L".equals(p[0])) {
            DateList list = new DateList();
            for (int i = 1; i < p.length; i++) {
                if (!p[i].isEmpty()) {
                    list.addDate(parseDate(p[i]));
                }
            }
            return list;
        }
        AbstractRecurrence r = "D".equals(p[0]) ? new DailyRecurrence() : "W".equals(p[0]) ? new WeeklyRecurrence()
                : "M".equals(p[0]) ? new MonthlyRecurrence() : new YearlyRecurrence();
        r.setStartDate(parseDate(p[1]));
        r.setEndDate(parseDate(p[2]));
        r.setSkipCount(Integer.parseInt(p[3]));
        String[] v = new String[p.length - 4];
        System.arraycopy(p, 4, v, 0, v.length);
        r.setValues(v);
        return r;
    }
}

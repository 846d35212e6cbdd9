package com.ralnoro.apps.citation.model.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.DailyRecurrence;
import com.ralnoro.scheduler.model.DateList;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.MonthlyRecurrence;
import com.ralnoro.scheduler.model.WeeklyRecurrence;
import com.ralnoro.scheduler.model.YearlyRecurrence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The next-date rule of the schedules the schedule wizard makes (ScheduleWizardFormBean
 * createRecurrence: skip count = the interval, day bits Monday = 1 ... Sunday = 64, week 6 = the
 * last, day 128 = the last day of the month), as the schedule list and the in-process scheduler
 * ask for it: the run days between two days, at most n of them.
 */
class RecurrenceRuleTest
{
    @Test
    void dailyAndWeeklyRulesCountTheirIntervalFromTheStart() throws Exception
    {
        DailyRecurrence every2 = new DailyRecurrence();
        every2.setStartDate(day(2026, 12, 17));
        every2.setSkipCount(2);
        assertEquals("[2026-12-21, 2026-12-23, 2026-12-25]", next(every2, day(2026, 12, 20), day(2027, 1, 31), 3));

        DailyRecurrence weekdays = new DailyRecurrence();
        weekdays.setStartDate(day(2026, 12, 17));
        weekdays.setWeekDays(true);
        weekdays.setSkipCount(0);
        assertEquals("[2026-12-18, 2026-12-21]", next(weekdays, day(2026, 12, 18), day(2026, 12, 31), 2));

        // Monday and Friday (1 | 16) of every second week from the start's week (Thursday 17 December)
        WeeklyRecurrence weekly = new WeeklyRecurrence();
        weekly.setStartDate(day(2026, 12, 17));
        weekly.setSkipCount(2);
        weekly.setDaysToRun(17);
        assertEquals("[2026-12-18, 2026-12-28, 2027-01-01, 2027-01-11]", next(weekly, day(2026, 12, 1), day(2027, 1, 14), 0));
    }

    @Test
    void monthlyAndYearlyRulesFindTheDayOrTheWeekdayOfTheWeek() throws Exception
    {
        MonthlyRecurrence last = new MonthlyRecurrence();
        last.setStartDate(day(2027, 1, 5));
        last.setSkipCount(1);
        last.setRecurringDay(128, 6);
        assertEquals("[2027-01-31, 2027-02-28, 2027-03-31]", next(last, day(2027, 1, 1), day(2027, 12, 31), 3));

        // the 31st of every second month runs on the last day of a shorter month
        MonthlyRecurrence the31st = new MonthlyRecurrence();
        the31st.setStartDate(day(2027, 1, 1));
        the31st.setSkipCount(2);
        the31st.setDayOfMonth(31);
        assertEquals("[2027-01-31, 2027-03-31, 2027-05-31, 2027-07-31]", next(the31st, day(2027, 1, 1), day(2027, 8, 31), 0));

        // the second Tuesday (2) and the last Friday (16) of each month
        MonthlyRecurrence tuesday = new MonthlyRecurrence();
        tuesday.setStartDate(day(2027, 1, 1));
        tuesday.setRecurringDay(2, 2);
        assertEquals("[2027-01-12, 2027-02-09]", next(tuesday, day(2027, 1, 1), day(2027, 12, 31), 2));
        MonthlyRecurrence lastFriday = new MonthlyRecurrence();
        lastFriday.setStartDate(day(2027, 1, 1));
        lastFriday.setRecurringDay(16, 6);
        assertEquals("[2027-01-29, 2027-02-26]", next(lastFriday, day(2027, 1, 1), day(2027, 12, 31), 2));

        YearlyRecurrence yearly = new YearlyRecurrence();
        yearly.setStartDate(day(2026, 1, 1));
        yearly.setSkipCount(2);
        yearly.setDate(7, 4);
        assertEquals("[2026-07-04, 2028-07-04]", next(yearly, day(2026, 1, 1), day(2029, 12, 31), 0));
        // the first Monday (1) of September
        yearly.setFloatingDay(9, 1, 1);
        assertEquals("[2026-09-07]", next(yearly, day(2026, 1, 1), day(2027, 12, 31), 0));
    }

    @Test
    void noDateBeforeTheStartOrAfterTheEndAndAOneTimeListGivesItsDates() throws Exception
    {
        DailyRecurrence daily = new DailyRecurrence();
        daily.setStartDate(day(2026, 12, 30));
        daily.setEndDate(day(2027, 1, 2));
        daily.setSkipCount(1);
        assertEquals("[2026-12-30, 2026-12-31, 2027-01-01, 2027-01-02]", next(daily, day(2026, 12, 1), day(2027, 2, 1), 0));
        // stored and read back as the scheduler keeps it
        assertEquals("[2027-01-01, 2027-01-02]",
                     next(AbstractRecurrence.parse(daily.toShortUniqueString()), day(2027, 1, 1), day(2027, 2, 1), 0));

        DateList once = new DateList();
        once.addDate(day(2027, 3, 1));
        assertEquals("[2027-03-01]", next(once, day(2027, 1, 1), day(2027, 12, 31), 1));
        assertEquals("[]", next(once, day(2027, 3, 2), day(2027, 12, 31), 1));
    }

    private static Calendar day(int y, int m, int d)
    {
        return new GregorianCalendar(y, m - 1, d, 9, 30);
    }

    private static String next(IRecurrenceInfo r, Calendar from, Calendar to, int max) throws Exception
    {
        List<String> days = new ArrayList<String>();
        for (Calendar c : r.getNextDates(from, to, max)) {
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        return days.toString();
    }
}

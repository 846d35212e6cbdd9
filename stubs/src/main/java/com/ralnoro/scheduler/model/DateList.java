// Stand-in for the maker's platform class com.ralnoro.scheduler.model.DateList: a schedule that runs
// on the listed dates only.
package com.ralnoro.scheduler.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateList implements IRecurrenceInfo {
    private final List<Calendar> _dates = new ArrayList<Calendar>();

    public void addDate(Calendar date) {
        _dates.add(date);
    }

    public List getDatesToRun() {
        return _dates;
    }

    public List<Calendar> getNextDates(Calendar from, Calendar to, int max) {
        List<Calendar> rval = new ArrayList<Calendar>();
        for (Calendar c : _dates) {
            long d = AbstractRecurrence.dayNumber(c);
            if (d >= AbstractRecurrence.dayNumber(from) && d <= AbstractRecurrence.dayNumber(to)
                    && (max <= 0 || rval.size() < max)) {
                rval.add((Calendar) c.clone());
            }
        }
        return rval;
    }

    public String toShortUniqueString() {
        StringBuilder b = new StringBuilder("L");
        for (Calendar c : _dates) {
            b.append(';').append(AbstractRecurrence.stored(c));
        }
        return b.toString();
    }

    public String toString(Locale locale) {
        StringBuilder b = new StringBuilder("On");
        for (Calendar c : _dates) {
            b.append(' ').append(AbstractRecurrence.format(c));
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return toShortUniqueString();
    }
}

/*
 * Orders TimeZoneHelper.ShortAndLong objects by their getGmtAndLongName label, using the string
 * comparator from the locale's L10N. Any other object type makes compare throw ClassCastException.
 */
package com.ralnoro.apps.citation.util;

import java.util.Comparator;
import java.util.Locale;

public class TimeZoneShortAndLongNameComparator implements Comparator
{
    private Comparator _comparator;
    
    /**
     * Constructor for TimeZoneShortAndLongNameComparator.
     */
    public TimeZoneShortAndLongNameComparator(Locale locale)
    {
        super();
        
        // The comparator is fetched once here and reused for every comparison.
        L10N l10n = L10N.getL10N(locale);
        _comparator = l10n.getStringComparator();
    }


    /* (non-Javadoc)
	 * @see java.util.Comparator#compare(T, T)
	 */
	public int compare(Object o1, Object o2)
	{
        TimeZoneHelper.ShortAndLong s1 = (TimeZoneHelper.ShortAndLong) o1;
        TimeZoneHelper.ShortAndLong s2 = (TimeZoneHelper.ShortAndLong) o2;
        
		return _comparator.compare(s1.getGmtAndLongName(), s2.getGmtAndLongName());
	}
}

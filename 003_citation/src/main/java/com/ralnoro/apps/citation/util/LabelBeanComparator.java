package com.ralnoro.apps.citation.util;

import java.util.Comparator;
import java.util.Locale;

import org.apache.struts.util.LabelValueBean;

/**
 * Sort an array of LabelBeans in a home grown locale aware method.
 */
public class LabelBeanComparator implements Comparator {
	/**
	 * The string comparator.
	 */
	private Comparator _comparator;

	/**
	 * Construct the comparator with a locale. This will call {@link L10N#getL10N(Locale)}.
	 * @param l the locale
	 */
	public LabelBeanComparator(Locale l) {
		// The collator is chosen once, here. A null locale means the current thread's locale at
		// construction time.
		_comparator = L10N.getL10N(l).getStringComparator();
	}

	/**
	 * Compare 2 elements.
	 *
	 * @param obj0 a object to compare
	 * @param obj1 a object to compare
	 *
	 * @return an int
	 */
	public int compare(Object obj0, Object obj1) {
		// Both elements must be LabelValueBean instances, otherwise this throws
		// ClassCastException.
		LabelValueBean lvb0 = (LabelValueBean)obj0;
		LabelValueBean lvb1 = (LabelValueBean)obj1;

		return _comparator.compare(lvb0.getLabel(), lvb1.getLabel());
	}
}

package com.ralnoro.apps.citation.model.prompts.constraints;

import java.util.Date;

/**
 * 
 * A very simple range that defines a min and max date.
 */
public class DateRange extends Range {

	/**
	 * Create an instance.
	 * 
	 * @param min
	 *            The min.
	 * @param max
	 *            The max.
	 */
	public DateRange(Date min, Date max) {
		super(min, max);
	}

	/**
	 * Create an instance.
	 * 
	 * @param min
	 *            The min.
	 * @param minInc
	 *            Is the min within the range?
	 * @param max
	 *            The max.
	 * @param maxInc
	 *            Is the max within the range?
	 */
	public DateRange(Date min, boolean minInc, Date max, boolean maxInc) {
		super(min, minInc, max, maxInc);
	}

	public Date getMaxDate() {
		return (Date) getMax();
	}

	public Date getMinDate() {
		return (Date) getMin();
	}

	/*
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.constraints.Constraint
	 * #satisfiedBy(java.lang.Object)
	 */
	public boolean satisfiedBy(Object object) {
		// A null bound leaves that side open. Anything that is not a Date, including null, fails.
		boolean rc = true;
		if (object instanceof Date) {
			Date date = (Date) object;
			Date d = getMinDate();
			if (d != null) {
				int cf = date.compareTo(d);
				// An exclusive minimum rejects a date equal to it, so a date equal to min with
				// minInc false gives false.
				rc = cf >= 0 && (isMinInclusive() || cf != 0);
			}
			if (rc) {
				d = getMaxDate();
				if (d != null) {
					int cf = date.compareTo(d);
					rc = cf <= 0 && (isMaxInclusive() || cf != 0);
				}
			}
		}else {
			rc = false;
		}
		return rc;
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone is shallow, so both bound Dates are cloned here; otherwise the copy and the
		// original would share mutable Date objects.
		final DateRange copy = (DateRange) super.clone();
		final Date max = getMaxDate();
		copy.setMax(max != null ? (Date) max.clone() : null);
		final Date min = getMinDate();
		copy.setMin(min != null ? (Date) min.clone() : null);
		return copy;
	}

}

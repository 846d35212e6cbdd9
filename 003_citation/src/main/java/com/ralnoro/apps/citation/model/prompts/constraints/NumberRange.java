package com.ralnoro.apps.citation.model.prompts.constraints;

public class NumberRange extends Range {
	/**
	 * Create an instance.
	 * 
	 * @param min
	 *            The min.
	 * @param max
	 *            The max.
	 */
	public NumberRange(Number min, Number max) {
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
	public NumberRange(Number min, boolean minInc, Number max, boolean maxInc) {
		super(min, minInc, max, maxInc);
	}

	public Number getMaxNumber() {
		return (Number) getMax();
	}

	public void setMaxNumber(Number n) {
		setMax(n);
	}

	public Number getMinNumber() {
		return (Number) getMin();
	}

	public void setMinNumber(Number n) {
		setMin(n);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.constraints.Range#setMaxInclusive(boolean)
	 */
	public void setMaxInclusive(boolean inclusive) {
		super.setMaxInclusive(inclusive);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.constraints.Range#setMinInclusive(boolean)
	 */
	public void setMinInclusive(boolean i) {
		super.setMinInclusive(i);
	}

	public boolean satisfiedBy(Object o) {
		// The bounds and both inclusive flags are read inside one lock on this.
		synchronized (this) {
			boolean rc = true;
			if (o instanceof Number) {
				Number n = (Number) o;
				// The order test uses doubleValue. The exclusive test also compares the
				// doubleValue of each side.
				double nd = n.doubleValue();
				Number range = getMinNumber();
				if (range != null) {
					// A null bound leaves that side open. Anything that is not a Number, including
					// null, fails.
					rc = nd >= range.doubleValue() && (isMinInclusive() || nd != range.doubleValue());
				}
				if (rc) {
					range = getMaxNumber();
					if (range != null) {
						rc = nd <= range.doubleValue() && (isMaxInclusive() || nd != range.doubleValue());
					}
				}
			} else {
				rc = false;
			}
			return rc;
		}
	}
}

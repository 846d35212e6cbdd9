package com.ralnoro.apps.citation.model.prompts.constraints;

/**
 * Base for typed ranges. Bounds are stored as Object and cast by the subclass getters, so a bound
 * of the wrong type fails only when it is read back.
 */
public abstract class Range implements Constraint, Cloneable {
	private Object _min;

	private Object _max;

	private boolean _minInclusive;

	private boolean _maxInclusive;

	/**
	 * Create an instance.
	 * 
	 * @param min
	 *            The min.
	 * @param max
	 *            The max.
	 */
	protected Range(Object min, Object max) {
		// Both ends are inclusive with this constructor.
		this(min, true, max, true);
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
	Range(Object min, boolean minInc, Object max, boolean maxInc) {
		super();
		// These setters can be overridden. An override runs before the subclass constructor body.
		setMin(min);
		setMinInclusive(minInc);
		setMax(max);
		setMaxInclusive(maxInc);
	}

	/**
	 * @param max
	 *            The max to set.
	 */
	protected void setMax(Object max) {
		_max = max;
	}

	/**
	 * @return Returns the max.
	 */
	public Object getMax() {
		return _max;
	}

	/**
	 * @param maxInclusive
	 *            The maxInclusive to set.
	 */
	protected void setMaxInclusive(boolean maxInclusive) {
		_maxInclusive = maxInclusive;
	}

	/**
	 * @return Returns the maxInclusive.
	 */
	public boolean isMaxInclusive() {
		return _maxInclusive;
	}

	/**
	 * @param min
	 *            The min to set.
	 */
	protected void setMin(Object min) {
		_min = min;
	}

	/**
	 * @return Returns the min.
	 */
	public Object getMin() {
		return _min;
	}

	/**
	 * @param minInclusive
	 *            The minInclusive to set.
	 */
	protected void setMinInclusive(boolean minInclusive) {
		_minInclusive = minInclusive;
	}

	/**
	 * @return Returns the minInclusive.
	 */
	public boolean isMinInclusive() {
		return _minInclusive;
	}

	public abstract boolean satisfiedBy(Object object);

	public Object clone() throws CloneNotSupportedException {
		// Shallow copy. A subclass with mutable bounds copies them itself, as DateRange does.
		return super.clone();
	}
}

package com.ralnoro.apps.citation.util;

/**
 * What kind of work the current thread does for the application: interactive (the default) or
 * batch (scheduled and pre-generated reports). Batch threads set it at the start of their work and
 * reset it at the end.
 */
public final class ApplicationThreadLocalContext
{
	public enum APPLICATION_TYPE { INTERACTIVE, BATCH }

	private static final ThreadLocal<APPLICATION_TYPE> _type = new ThreadLocal<APPLICATION_TYPE>() {
		@Override
		protected APPLICATION_TYPE initialValue() {
			return APPLICATION_TYPE.INTERACTIVE;
		}
	};

	private ApplicationThreadLocalContext()
	{
	}

	public static APPLICATION_TYPE getApplicationType()
	{
		return _type.get();
	}

	public static void setBatch()
	{
		_type.set(APPLICATION_TYPE.BATCH);
	}

	public static void setDefaults()
	{
		_type.remove();
	}
}

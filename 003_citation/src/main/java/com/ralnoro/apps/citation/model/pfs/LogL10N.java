package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.L10N;

/**
 * Localized log message, resolved when rendered. Without data the key is looked up as a plain string; with data the key is
 * treated as a format.
 */
public class LogL10N
{
	// --- instance variables (alphabetical) ---

	private final String _key;
	private final Object[] _data;

	// --- constructors (alphabetical) ---

	public LogL10N(final String key, final Object... data) {
		_key = key;
		// Called with no data, varargs yields an empty array, and toString then treats the key as
		// a plain string.
		_data = data;
	}

	// --- methods (alphabetical) ---

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// obtain the logging L10N object
		L10N l10n = LogHelper.getLoggingL10N();

		// if it is empty, use message
		if (_data == null || _data.length == 0) {
			// Resolution is deferred to toString, so the lookup happens only when the message is
			// actually rendered, for example after willLog passes.
			return l10n.getString(_key);
		}
		// otherwise, message is a format with the supplied data

		return l10n.processFormat(_key, _data);
	}
}

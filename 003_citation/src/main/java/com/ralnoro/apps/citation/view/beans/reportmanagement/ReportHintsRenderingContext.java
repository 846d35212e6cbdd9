/*
 * Holds arbitrary key-value pairs in a HashMap created on the first putValue. getValue returns
 * null for absent keys or before any put, and reset empties the map but keeps it.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import java.util.HashMap;
import java.util.Map;

public class ReportHintsRenderingContext {

	Map _keyValueMap = null;

	ReportHintsRenderingContext() {
	}

	public void reset() {
		if ( _keyValueMap==null )
			return;

		_keyValueMap.clear();
	}

	public void putValue(Object key, Object value) {
		_getKeyValueMap().put(key, value);
	}

	public Object getValue(Object key) {
		if ( _keyValueMap==null )
			return null;
		return _getKeyValueMap().get(key);
	}

	private Map _getKeyValueMap() {
		if ( _keyValueMap==null )
			_keyValueMap = new HashMap(7);
		return _keyValueMap;
	}
}

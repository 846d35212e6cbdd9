/*
 * Holds string-keyed attributes for rendering a report element in a HashMap. The map is created
 * under the instance lock on the first get or set; an unknown key returns null.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import java.util.HashMap;
import java.util.Map;

public class ReportElementRenderingContext implements ReportElementRenderingContextInterface {

	private Map _attributes = null;

	public void setAttribute(String key, Object value) {
		_getAttributeMap().put(key, value);
	}

	public Object getAttribute(String key) {
		return _getAttributeMap().get(key);
	}

	private synchronized Map _getAttributeMap() {
		if ( _attributes==null )
			_attributes = new HashMap(7);
		return _attributes;
	}

}

package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for member properties
 */
public class MemberPropertyRequest {
	private DataItemBean _dataItem;
	private List _propertyNames = null;
	
	public MemberPropertyRequest() {
		super();
	}
	
	/**
	 * Returns the data item for which this request is for
	 */
	public DataItemBean getDataItem() {
		return _dataItem;
	}
	/**
	 * Sets the data item this request is for
	 */
	public void setDataItem(DataItemBean dataItem) {
		_dataItem = dataItem;
	}
	/**
	 * Returns the property names to read
	 */
	public List getMemberPropertyNames() {
		// A list is created lazily so callers can add names to the returned list, even after
		// setMemberPropertyNames(null).
		if(_propertyNames == null)
			_propertyNames = new ArrayList();
		
		return _propertyNames;
	}
	/**
	 * Sets the property names for this request
	 */
	public void setMemberPropertyNames(List propertyNames) {
		// The given list is stored as is, not copied; later changes by the caller show through.
		_propertyNames = propertyNames;
	}
}

/*
 * Iterates a list of Data and skips rows flagged removed. The size is fixed at construction, so
 * rows added later are not visited, and remove flags the row that next last returned.
 */
package com.ralnoro.apps.tfm.entity;

import java.util.Iterator;
import java.util.List;

public class DataIterator implements Iterator {
	int cursor;
	int size;
	List list;
	public DataIterator( List list ) {
		this.list = list;
		cursor = 0;
		size = list.size();
	}
	private Data curData() {
		Data d = (Data)list.get( cursor );
		return d;
	}
	public boolean hasNext() {
		while( cursor < size && curData().isRemoved() )
			cursor++;
		return cursor < size;
	}
	public Object next() {
		Data d = curData();
		cursor++;
		return d;
	}
	public void remove() {
		((Data)list.get( cursor - 1 )).setRemoved( true );
	}
}

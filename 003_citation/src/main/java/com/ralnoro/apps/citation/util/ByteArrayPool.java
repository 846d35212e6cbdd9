/*
 * Pools byte arrays of one fixed length through AbstractPool and offers typed get and return
 * methods plus public setters for its limits. sanitize does nothing, so reused arrays keep their
 * previous contents.
 */
package com.ralnoro.apps.citation.util;

public class ByteArrayPool extends AbstractPool {

	private int _arraySize;
	
	public ByteArrayPool(int arraySize) {
		super("ByteArrayPool size("+arraySize+")");
		_arraySize = arraySize;
	}

	protected void sanitize(Object obj) {
		// nuthin
	}

	protected Object createNewObj() {
		return new byte[_arraySize];
	}

	/**
	 * Only byte arrays of exactly this pool's length go back into the pool.
	 */
	protected boolean isClassAcceptable(Object newInst) {
		boolean ret = false;
		if (newInst instanceof byte[]) {
			byte[] arr = (byte[]) newInst;
			ret = arr.length == _arraySize;
		}
		return ret;
	}

	/**
	 * Returns null when the outstanding limit refuses the request.
	 */
	public byte[] getArray() {
		final byte[] array = (byte[]) getObj();
		return array;
	}
	public void returnArray (final byte[] bytes) {
		returnObj(bytes);
	}
	public void setNewMaxSize(int maxSize) {
		super.setMaxSize(maxSize);
	}
	public void setMaxOutstanding(int maxOutstanding) {
	    super.setMaxOutstanding(maxOutstanding);
	}
	public String toString() {
		return super.toString();
	}
}

/*
 * Holds attachment content as either a supplied stream or a byte array and hands it out as an
 * InputStream.
 */
package com.ralnoro.apps.citation.facade.webservices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Attachment {
	private byte[] _data;
	private InputStream _in;
	
	public Attachment( InputStream in ) {
		_in = in;
	}
	public Attachment( byte[] data ) {
		_data = data;
	}
	
	public InputStream getIn() {
		// With byte data, each call returns a new stream that starts at the first byte.
		return (_in != null) ? _in : new ByteArrayInputStream(_data);
	}
	
	public void dispose() {
		if (_in != null) {
			try {
				_in.close();
			} catch (IOException e) {
			}
			_in = null;
		}
	}

}

package com.ralnoro.apps.citation.util;

import java.io.IOException;
import java.io.Writer;

/**
 * holds on to a set of streams such that at the end of a 
 * reporting generation, they can be asked to be dumped
 * to a Writer and disposed of. 
 */
public class CachingIOStreamsHolder {

	private CachingIOStream[] _streams;
	
	/**
	 * The array is kept, not copied, and its entries are set to null as they are disposed.
	 */
	public CachingIOStreamsHolder(CachingIOStream[] cachedIOStreams) {
		if (cachedIOStreams == null) {
			throw new IllegalArgumentException("Streams array must be non-null");
		}
		_streams = cachedIOStreams;
	}

	/**
	 * Single use: a second call throws IllegalStateException.
	 */
	public void writeAndDisposeOfStreams (Writer output) throws 
		IOException, IllegalStateException 
	{
		if (_streams == null) {
			throw new IllegalStateException("This method is not reusable.");
		}
		try {
			for (int ii=0; ii<_streams.length; ii++) {
				CachingIOStream stream = _streams[ii];
				CommonUtils.copy(stream.getReader(), output);
				stream.disposeTempResources();
				// Nulling the entry marks it as disposed, so the finally block will not dispose it
				// again.
				_streams[ii] = null;
			}
			_streams = null;
		} finally {
			// Still non-null only if a copy or dispose threw. The remaining streams, including the
			// one that failed, are disposed before the exception propagates.
			if (_streams != null) {
				for (int ii=0; ii<_streams.length; ii++) {
					CachingIOStream stream = _streams[ii];
					if (stream != null) {
						stream.disposeTempResources();
					}
				}
				_streams = null;
			}
		}
	}
}

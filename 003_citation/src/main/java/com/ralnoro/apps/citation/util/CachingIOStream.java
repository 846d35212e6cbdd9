package com.ralnoro.apps.citation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds generated content (HTML, style, PDF, report XML) written once and read back later: in
 * memory, or in a file (the batch report cache) when one is given. Text goes in and out as UTF-8.
 * disposeTempResources() drops the memory copy; a given file is kept.
 */
public class CachingIOStream
{
	private static final AtomicLong _created = new AtomicLong();
	private static final AtomicLong _disposed = new AtomicLong();

	private final File _file;
	private final int _initialSize;
	private ByteArrayOutputStream _memory;
	private boolean _disposedOf = false;

	/** Content held in memory. */
	public CachingIOStream()
	{
		this(1024);
	}

	/** Content held in memory, starting with room for about initialSize bytes. */
	public CachingIOStream(int initialSize)
	{
		_file = null;
		_initialSize = Math.max(32, initialSize);
		_created.incrementAndGet();
	}

	public CachingIOStream(ByteArrayPoolManager.Size sizeHint)
	{
		this(sizeHint == null ? 1024 : sizeHint.getBytes());
	}

	/** Content held in the given file (written to it, or read from it if it was written before). */
	public CachingIOStream(File file)
	{
		_file = file;
		_initialSize = 0;
		_created.incrementAndGet();
	}

	/** A stream that replaces the content with what is written to it. */
	public synchronized OutputStream getOutputStream() throws FileNotFoundException
	{
		if (_file != null)
		{
			return new FileOutputStream(_file);
		}
		_memory = new ByteArrayOutputStream(_initialSize);
		return _memory;
	}

	public Writer getWriter() throws FileNotFoundException
	{
		return new OutputStreamWriter(getOutputStream(), StandardCharsets.UTF_8);
	}

	/** A stream over the content written so far (empty if nothing was written). */
	public synchronized InputStream getInputStream() throws FileNotFoundException
	{
		if (_file != null)
		{
			return _file.exists() ? new FileInputStream(_file) : new ByteArrayInputStream(new byte[0]);
		}
		return _memory == null ? new ByteArrayInputStream(new byte[0]) : new ByteArrayInputStream(_memory.toByteArray());
	}

	public Reader getReader() throws FileNotFoundException
	{
		return new InputStreamReader(getInputStream(), StandardCharsets.UTF_8);
	}

	/** The number of bytes held. */
	public synchronized long size()
	{
		if (_file != null)
		{
			return _file.length();
		}
		return _memory == null ? 0 : _memory.size();
	}

	/** Drops the content held in memory. */
	public synchronized void disposeTempResources()
	{
		if (!_disposedOf)
		{
			_disposedOf = true;
			_disposed.incrementAndGet();
		}
		_memory = null;
	}

	/** Appends how many streams were made and disposed of, for diagnostics. */
	public static void appendTrackingData(StringBuffer buffer)
	{
		buffer.append("CachingIOStream: created ").append(_created.get())
			.append(", disposed ").append(_disposed.get());
	}
}

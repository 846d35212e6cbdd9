package com.ralnoro.apps.citation.util;

/**
 * Hands out byte arrays of a few fixed sizes from pools (one {@link ByteArrayPool} a size), so
 * that buffers are reused instead of allocated for each stream copy or rendering.
 */
public class ByteArrayPoolManager
{
	/** A size of pooled array. */
	public static final class Size
	{
		private final String _name;
		private final int _bytes;

		private Size(String name, int bytes)
		{
			_name = name;
			_bytes = bytes;
		}

		public int getBytes()
		{
			return _bytes;
		}

		public String toString()
		{
			return _name + "(" + _bytes + ")";
		}
	}

	public static final Size TINY = new Size("TINY", 1024);
	public static final Size SMALL = new Size("SMALL", 8 * 1024);
	public static final Size MEDIUM = new Size("MEDIUM", 64 * 1024);
	public static final Size LARGE = new Size("LARGE", 256 * 1024);

	private static final Size[] SIZES = {TINY, SMALL, MEDIUM, LARGE};

	private static final ByteArrayPoolManager _instance = new ByteArrayPoolManager();

	private final ByteArrayPool[] _pools = new ByteArrayPool[SIZES.length];

	private ByteArrayPoolManager()
	{
		for (int i = 0; i < SIZES.length; i++)
		{
			_pools[i] = new ByteArrayPool(SIZES[i].getBytes());
		}
	}

	public static ByteArrayPoolManager instance()
	{
		return _instance;
	}

	/** An array of the given size, from its pool. */
	public byte[] getBytes(Size size)
	{
		for (int i = 0; i < SIZES.length; i++)
		{
			if (SIZES[i] == size)
			{
				return _pools[i].getArray();
			}
		}
		return new byte[size.getBytes()];
	}

	/** Gives an array back to the pool of its length; arrays of other lengths are dropped. */
	public void returnBytes(byte[] bytes)
	{
		if (bytes == null)
		{
			return;
		}
		for (int i = 0; i < SIZES.length; i++)
		{
			if (SIZES[i].getBytes() == bytes.length)
			{
				_pools[i].returnArray(bytes);
				return;
			}
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder("ByteArrayPoolManager:");
		for (int i = 0; i < _pools.length; i++)
		{
			sb.append("\n\t").append(_pools[i]);
		}
		return sb.toString();
	}
}

package com.ralnoro.apps.citation.model.repository.browsemetadata;

/**
 *	The various types an Information (Item) Map can be.
 */
public class InfoMapType {

	/** Relational map. */
	public static final InfoMapType RELATIONAL = new InfoMapType ("Relational");
	/** OLAP map. */
	public static final InfoMapType OLAP = new InfoMapType ("OLAP");
	/** Cannot determine. */
	public static final InfoMapType UNKNOWN = new InfoMapType ("Unknown");
	/** 'Raw' as in map-less raw cube, that wasn't expected to be encountered at certain choke points. */
	public static final InfoMapType RAW_CUBE = new InfoMapType ("Raw Cube");
	/**  Actual table, where only map was expected.  See RAW_CUBE comments */
	public static final InfoMapType RAW_TABLE = new InfoMapType ("Raw Table");

	/** Whatever its called above, this is the more generic term used	 */
	private String _description;

	/**
	 * Private constructor, so the five constants are the only instances. That is why the
	 * is-methods compare with == instead of equals.
	 */
	private InfoMapType (String description) {
		_description = description;
	}

	public boolean isRelational()
	{
		return this == RELATIONAL;
	}

	public boolean isOlap()
	{
		return this == OLAP;
	}

	public boolean isRawTable()
	{
		return this == RAW_TABLE;
	}

	public boolean isRawCube()
	{
		return this == RAW_CUBE;
	}

	/**
	 *	Means what was scanned isn't an information map.
	 * @return Basically, isRawTable() || isRawCube()
	 */
	public boolean isDataSourceNotAMap()
	{
		// UNKNOWN, RELATIONAL and OLAP all give false.
		return isRawTable() || isRawCube();
	}

	public boolean isUnknown()
	{
		return this == UNKNOWN;
	}

	public String toString ()
	{
		return _description;
	}


}

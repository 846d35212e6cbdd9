package com.ralnoro.apps.tfm;

import java.io.Serializable;
import java.sql.SQLException;

//////////////////////////////////////////////////////////
// TFMDataObject
//
// Class to represent data under control of the TFM application
/////////////////////////////////////////////////////////////

public class TFMDataObject implements Serializable
{
	/**
	 * Stores the context as given. SQLException is declared but not thrown by this constructor.
	 */
	public TFMDataObject(TFMContext tfmc) throws SQLException
	{
		setTFMContext(tfmc);
	}

	// begin API

	public TFMContext getTFMContext()
	{
		return tfmContext;
	}

	public void setTFMContext(TFMContext tfmc)
	{
		this.tfmContext = tfmc;
	}

	// data

	public TFMContext tfmContext;
}

/*
 * Form object carrying one map chart component between callers through a plain getter and setter
 * pair.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * Information about the ESRI Map Identify Window.
 */
public class ESRIIdentifyWindowForm extends ActionFormObject
{
	/**
	 * Stays null until setMapComponent is called, so getMapComponent can return null.
	 */
	private OLAPESRIMapChart mapComponent = null;

	public OLAPESRIMapChart getMapComponent()
	{
		return mapComponent;
	}

	public void setMapComponent(OLAPESRIMapChart mapComponent)
	{
		this.mapComponent = mapComponent;
	}
}

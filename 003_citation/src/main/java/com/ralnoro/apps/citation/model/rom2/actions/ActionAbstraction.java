/*
 * Mutable holder for one link's settings: a tooltip, a link type string, a section id, a report
 * URL, a web URL and a parameter list. Each field starts null and is set and read through plain
 * accessors. The parameter list is the one exception: it is created on the first call to
 * getParameters.
 */
package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionAbstraction
{
	String	_tooltip		= null;
	String	_linkType		= null;
	String	_sectionId		= null;
	String	_reportUrl		= null;
	String	_webUrl			= null;
	List	_parameters		= null;

	/**
	 * These are the known link type values, but setLinkType stores any string without checking it
	 * against them.
	 */
	public static final String	LINK_TYPE_ANOTHER_APP	= "ANOTHER_APP";
	public static final String	LINK_TYPE_ANOTHER_REPORT	= "ANOTHER_REPORT";
	public static final String	LINK_TYPE_ANOTHER_SECTION	= "ANOTHER_SECTION";
	public static final String	LINK_TYPE_WEB_SITE		= "WEB_SITE";

	public ActionAbstraction()
	{
	}

	public String getLinkType()
	{
		return _linkType;
	}

	public void setLinkType(String linkType)
	{
		_linkType = linkType;
	}

	public String getReportUrl()
	{
		return _reportUrl;
	}

	public void setReportUrl(String url)
	{
		_reportUrl = url;
	}

	public String getSectionId()
	{
		return _sectionId;
	}

	public void setSectionId(String sectionId)
	{
		_sectionId = sectionId;
	}

	public String getTooltip()
	{
		return _tooltip;
	}

	public void setTooltip(String tip)
	{
		_tooltip = tip;
	}

	public String getWebUrl()
	{
		return _webUrl;
	}

	public void setWebUrl(String webUrl)
	{
		_webUrl = webUrl;
	}

	public List getParameters()
	{
		// The list is created on demand, so callers can add to the returned list and the change is
		// kept.
		if (_parameters == null) _parameters = new ArrayList();

		return _parameters;
	}

	public boolean hasParameters()
	{
		// This reads the field directly, so it never creates the list the way getParameters does.
		return !CommonUtils.isEmpty(_parameters);
	}

}

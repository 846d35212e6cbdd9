/*
 * Holds one page's rendered output as caching streams: a style stream, a contents stream, and
 * further streams keyed by view-element name, each simply stored and handed back.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CachingIOStream;

import java.util.HashMap;
import java.util.Map;

final class PageContents 
{
	private CachingIOStream _style = null;
	private CachingIOStream _contents = null;
	private Map _contentByViewElement = new HashMap();
	
	final void setStyle(CachingIOStream style)
	{
		_style = style;
	}	

	final CachingIOStream getStyle()
	{
		return _style;
	}

	final void setContents(CachingIOStream contents)
	{
		_contents = contents;
	}

	final CachingIOStream getContents()
	{
		return _contents;
	}
	
	/**
	 * Adding a name that is already present replaces its earlier stream, and
	 * getViewElementContents returns null for a name never added.
	 */
	void addViewElement(String name, CachingIOStream contents)
	{
		_contentByViewElement.put(name, contents);
	}
	
	public CachingIOStream getViewElementContents(String name)
	{
		return (CachingIOStream)_contentByViewElement.get(name);
	}
}

package com.ralnoro.apps.citation.model.report;

/**
 * Whether a report has been rendered yet, and whether the last rendering succeeded.
 */
public class RenderingStatus
{
	private boolean _triedToRender = false;
	private boolean _renderedCorrectly = false;

	public synchronized void renderingSucceeded()
	{
		_triedToRender = true;
		_renderedCorrectly = true;
	}

	public synchronized void renderingFailed()
	{
		_triedToRender = true;
		_renderedCorrectly = false;
	}

	public synchronized boolean hasEverTriedToRender()
	{
		return _triedToRender;
	}

	public synchronized boolean hasRenderedCorrectly()
	{
		return _renderedCorrectly;
	}
}

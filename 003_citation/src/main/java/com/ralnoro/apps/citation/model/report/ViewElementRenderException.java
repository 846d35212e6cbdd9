package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.report.render.ReportRenderException;

/**
 * A failure to render one view element of a report, with the adapter that was rendering it.
 */
public class ViewElementRenderException extends ReportRenderException
{
	private final transient AjaxAdapterInterface _adapter;

	public ViewElementRenderException(ReportRenderException cause, AjaxAdapterInterface adapter, String processName)
	{
		super(cause, processName);
		_adapter = adapter;
	}

	/** The id of the adapter that failed, or null when unknown. */
	public String getAdapterID()
	{
		return _adapter == null ? null : _adapter.getAdapterId();
	}
}

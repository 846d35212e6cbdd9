package com.ralnoro.apps.citation.model.report;

/**
 * Implemented by RenderedReportModel.
 */
public interface DynamicQueryConnectorClientInterface
{
	void disableClosingWhenRenderingComplete();
}

package com.ralnoro.apps.citation.model.report;

/**
 * A query connector client whose closing when rendering completes can be turned off. Implemented by RenderedReportModel.
 */
public interface DynamicQueryConnectorClientInterface extends QueryConnectorClientInterface
{
	void disableClosingWhenRenderingComplete();
}

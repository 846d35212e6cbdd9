/*
 * Hands rendering callbacks the CitationReport being rendered and its current CitationSection.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;

/**
 * Implemented by OpenReport.
 */
public interface RenderingCallbacksInterface
{
	CitationReport getCitationReportForCallback();

	CitationSection getCurrentCitationSectionForCallback();
}

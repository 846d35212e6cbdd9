package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;

/**
 * Implemented by CitationAdapterUtils, CopySupport, ParameterizedItemAccumulator, PromptAccumulator, TypedAccummulator, WRSVersionConverterV4.
 */
public interface ReportElementVisitor
{
	boolean convertReport(SASReport sasReport);

	void visit(ReportElement refElement);
}

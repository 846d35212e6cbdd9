package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.ReportElement;

/**
 * Implemented by CitationAdapterUtils, CopySupport, ParameterizedItemAccumulator, PromptAccumulator, TypedAccummulator, WRSVersionConverterV4.
 */
public interface ReportElementVisitor
{
	void visit(ReportElement refElement);
}

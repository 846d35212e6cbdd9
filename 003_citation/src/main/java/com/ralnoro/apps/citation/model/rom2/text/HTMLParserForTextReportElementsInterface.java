/*
 * Gives the parsed text as a report element, plus the list of measures it uses.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.report.models.ReportElement;
import java.util.List;

/**
 * Implemented by ParserImpl.
 */
public interface HTMLParserForTextReportElementsInterface
{
	ReportElement asRomElement();

	List getMeasuresUsed();
}

/*
 * Declares how change hints are set on, read from and removed from report elements, together with
 * access to the session scope manager and a reset, on top of the report hints interface it
 * extends.
 */
package com.ralnoro.apps.citation.model.rom2.modhints;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

/**
 * Implemented by CitationReport, WRSReportHintsInterface.
 */
public interface CitationReportHintsInterface extends com.ralnoro.report.render.view.html.hints.ReportHintsInterface
{
	ReportElementChangeHintInterface getChangeHint(ReportElement ressElem);

	SessionScopeManager getSessionScopeManager();

	void removeChangeHint(ReportElement ressElem);

	void reset();

	void setChangeHint(ReportElement ressElem, ReportElementChangeHintInterface rechi);
}

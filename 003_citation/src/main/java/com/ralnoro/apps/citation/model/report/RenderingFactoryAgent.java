/*
 * Holds a CitationReport and builds a RenderedReportModel through RenderingFactory. It takes the
 * URL-based path when a URL is given and otherwise builds from the held report's ROM.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;

final class RenderingFactoryAgent {
  /**
   * May be null, but then only the URL path can succeed.
   */
  private CitationReport _citationReport;

  RenderingFactoryAgent(final CitationReport cr) {
    setCitationReport(cr);
  }

  final void setCitationReport(final CitationReport cr) {
    _citationReport = cr;
  }

  RenderedReportModel createRenderedReportModel( final CitationUrl url, final SessionScopeManager mgr, final RenderingStatus status) throws RendererException {
    if (null != url) {
      return RenderingFactory.makeURLBasedRenderedReportModel(mgr, url, _citationReport, status);
    }
    // Without a URL a report is required, so a null report raises an INITIALIZATION
    // RendererException with no message.
    if (null == _citationReport) throw new RendererException(false,
        RendererException.INITIALIZATION,
        null,
        new RendererException.RendererExceptionParams(mgr));
    return RenderingFactory.createRenderedReportModel(_citationReport.getROM(), mgr, _citationReport, status); 
  }
}

/*
 * Prompted item for the whole report, labelled with the report's name and otherwise using
 * PromptedReportItem's value store and local prompts unchanged.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.SASReport;

public class PromptedReport extends PromptedReportItem {
   PromptedReport(SASReport report, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      super(report, rpe, sessionContext);
   }

   public String getLabel() {
      return this.getReportElement().getName();
   }
}

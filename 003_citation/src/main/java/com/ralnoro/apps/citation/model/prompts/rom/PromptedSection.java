/*
 * Prompted item for a section element, labelled with the section's own label, relying on
 * PromptedDataViewElement for business-query cascades and value broker helpers.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.Section;

public class PromptedSection extends PromptedDataViewElement {
   PromptedSection(Section section, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      super(section, rpe, sessionContext);
   }

   final Section getSection() {
      return (Section) this.getReportElement();
   }

   public String getLabel() {
      return getSection().getLabel();
   }
}

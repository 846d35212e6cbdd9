package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;

/**
 * A prompt component model for a prompt resolved from a report item, known by its identifier
 * within the report.
 */
public interface ReportBasedPromptComponentModelInterface extends WRSPromptComponentModelInterface {

    String getReportScopedIdentifier();
}

package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;

/**
 * The description (name, folder, keywords, ...) of an open report.
 */
public interface OpenReportDescriptionInterface {

    ReportDescription getReportDescription();

    void setReportDescription(ReportDescription description);
}

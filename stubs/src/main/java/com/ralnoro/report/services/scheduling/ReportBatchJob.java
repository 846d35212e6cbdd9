// Stand-in for the maker's platform class com.ralnoro.report.services.scheduling.ReportBatchJob: the
// job that runs a report (or the reports of a folder) and keeps its output with it (see WRSBatchJob).
package com.ralnoro.report.services.scheduling;

public class ReportBatchJob extends WRSBatchJob {
    public int createReportJob(com.ralnoro.report.repository.EntryInterface entry, com.ralnoro.metadata.remote.ServerComponent batchServer,
            boolean generatePDF, Object userContext) {
        String key = ((com.ralnoro.services.information.metadata.MetadataInterface) entry.getMetadataObject()).getEntityKey();
        int status = create("batch", key, entry.getName(), batchServer, userContext);
        if (status == 0 && generatePDF) {
            set("PDF", "true");
        }
        return status;
    }

    public void setPublishChannels(String[] channels) {
        set("Channels", channels == null ? null : String.join(",", channels));
    }
}

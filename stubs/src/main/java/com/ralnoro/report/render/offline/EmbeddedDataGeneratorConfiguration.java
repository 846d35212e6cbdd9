// Stand-in for the maker's platform class com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.offline;

public class EmbeddedDataGeneratorConfiguration {
    public static class DownloadClientType {
        public static final com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration.DownloadClientType AMO = new com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration.DownloadClientType();
        public static final com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration.DownloadClientType ROAMBI = new com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration.DownloadClientType();
        public DownloadClientType() {
        }
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.metadata.omr;

public class OmrMetadataEntity implements com.ralnoro.report.output.management.metadata.MetadataEntityInterface {
    public OmrMetadataEntity(com.ralnoro.services.session.SessionContextInterface a0, String a1) {
    }
    public OmrMetadataEntity() {
    }
    public OmrMetadataEntity(Object a0, Object a1) {
    }
}

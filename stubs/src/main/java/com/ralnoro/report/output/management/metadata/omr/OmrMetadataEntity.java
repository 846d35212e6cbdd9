// Stand-in for the maker's platform class com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity:
// the metadata object output is made for (a report), by its entity key (services.local.LocalObject.getEntityKey).
package com.ralnoro.report.output.management.metadata.omr;

public class OmrMetadataEntity implements com.ralnoro.report.output.management.metadata.MetadataEntityInterface {
    private final Object _session;
    private final String _entityKey;

    public OmrMetadataEntity(com.ralnoro.services.session.SessionContextInterface session, String entityKey) {
        this((Object) session, entityKey);
    }

    public OmrMetadataEntity(Object session, Object entityKey) {
        _session = session;
        _entityKey = (String) entityKey;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    /** The report's file in the platform's folder tree. */
    public java.io.File getFile() {
        try {
            return com.ralnoro.services.local.LocalPlatform.current().fileOf(com.ralnoro.services.information.util.ISUtility.getPathFromEntityKey(_session, _entityKey));
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException(e);
        }
    }
}

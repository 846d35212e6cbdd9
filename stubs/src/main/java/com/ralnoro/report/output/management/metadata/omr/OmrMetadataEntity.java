// Stand-in for the maker's platform class com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity:
// the metadata object output is made for (a report), by its entity key; on the in-process platform
// the key is the report's entity key (services.local.LocalObject.getEntityKey) or its path url.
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
            com.ralnoro.services.local.LocalPlatform platform = com.ralnoro.services.local.LocalPlatform.current();
            if (_entityKey.startsWith("OMSOBJ:")) {
                // OMSOBJ:<Type>/<repository>/<path>, the key services.local gives its objects
                com.ralnoro.services.local.LocalObject o = platform.objectById(_entityKey.substring(_entityKey.indexOf('/') + 1));
                return o == null ? null : o.getFile();
            }
            return platform.fileOf(new com.ralnoro.services.information.metadata.PathUrl(_entityKey));
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException(e);
        }
    }
}

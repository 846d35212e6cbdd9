package com.ralnoro.apps.citation.webreport;

/**
 * This is a thin wrapper around renderer configuration state. The renderer
 * configuration state is including here instead of the global SessionScopeManager
 * because the values are sometimes display state, sometimes document state,
 * and sometimes server state.
 */
public class RendererConfiguration {
    //flag to notify the image converter whether the stream should be 
    //directed to doc-table as a property back to the client
    //or the image data should be streamed out.
    private boolean _useWebBasedImageHandling;

    /**
     * New instances start with web-based image handling off, so image data is streamed out until a
     * caller turns it on.
     */
    public RendererConfiguration() {
        setUseWebBasedImageHandling(false);
    }

    /**
     * Holds only the last value set; nothing here is derived from it.
     */
    public void setUseWebBasedImageHandling(boolean useWebBasedImageHandling) {
        this._useWebBasedImageHandling = useWebBasedImageHandling;
    }

    public boolean isUseWebBasedImageHandling() {
        return _useWebBasedImageHandling;
    }
}

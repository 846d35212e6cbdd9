// Stand-in for the maker's platform class com.ralnoro.util.config.ESRIMapCube: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util.config;

public class ESRIMapCube {
    public String getDomain() {
        throw new UnsupportedOperationException("ESRIMapCube.getDomain: not available in this stand-in");
    }
    public Object getLevelToLayerMap() {
        throw new UnsupportedOperationException("ESRIMapCube.getLevelToLayerMap: not available in this stand-in");
    }
    public String getMapService() {
        throw new UnsupportedOperationException("ESRIMapCube.getMapService: not available in this stand-in");
    }
    public String getPassword() {
        throw new UnsupportedOperationException("ESRIMapCube.getPassword: not available in this stand-in");
    }
    public String getServer() {
        throw new UnsupportedOperationException("ESRIMapCube.getServer: not available in this stand-in");
    }
    public String getUserid() {
        throw new UnsupportedOperationException("ESRIMapCube.getUserid: not available in this stand-in");
    }
}

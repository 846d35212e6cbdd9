// Stand-in for the maker's platform class com.ralnoro.util.config.ESRIMapConfig: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util.config;

public class ESRIMapConfig {
    public ESRIMapConfig(Object a0) {
    }
    public ESRIMapConfig() {
    }
    public String getActiveCubeName(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("ESRIMapConfig.getActiveCubeName: not available in this stand-in");
    }
    public String getActiveCubeName(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        throw new UnsupportedOperationException("ESRIMapConfig.getActiveCubeName: not available in this stand-in");
    }
    public String getActiveServerName(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("ESRIMapConfig.getActiveServerName: not available in this stand-in");
    }
    public com.ralnoro.util.config.ESRIMapCube getCube(String a0) {
        throw new UnsupportedOperationException("ESRIMapConfig.getCube: not available in this stand-in");
    }
    public boolean isGeographic(com.ralnoro.iquery.metadata.business.DataItem a0, String a1) {
        throw new UnsupportedOperationException("ESRIMapConfig.isGeographic: not available in this stand-in");
    }
    public boolean isMapEnabled(String a0, String a1) {
        throw new UnsupportedOperationException("ESRIMapConfig.isMapEnabled: not available in this stand-in");
    }
}

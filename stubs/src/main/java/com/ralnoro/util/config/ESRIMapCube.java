// Stand-in for the maker's platform class com.ralnoro.util.config.ESRIMapCube: one cube of the ESRI map
// configuration (ESRIMapConfig), as its entries cube.<cube>.* give it: its OLAP server, its map service
// and the layer of each level. The local map service needs no domain, user or password: they are empty.
package com.ralnoro.util.config;

public class ESRIMapCube {
    private final String _server;
    private final String _mapService;
    private final java.util.HashMap<String, String> _levelToLayer;

    ESRIMapCube(String server, String mapService, java.util.HashMap<String, String> levelToLayer) {
        _server = server;
        _mapService = mapService;
        _levelToLayer = levelToLayer;
    }
    public String getDomain() {
        return "";
    }
    /** The level name to layer name map (a HashMap). */
    public Object getLevelToLayerMap() {
        return _levelToLayer;
    }
    public String getMapService() {
        return _mapService;
    }
    public String getPassword() {
        return "";
    }
    public String getServer() {
        return _server;
    }
    public String getUserid() {
        return "";
    }
}

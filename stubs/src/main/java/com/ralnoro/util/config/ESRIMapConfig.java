// Stand-in for the maker's platform class com.ralnoro.util.config.ESRIMapConfig: the ESRI map configuration,
// read from maps/esrimap.properties under the platform's root (ralnoro.platform.dir): for each cube that has
// a map, cube.<cube>.server (its OLAP server), cube.<cube>.enabled, cube.<cube>.mapService (the map service,
// a layer file that ESRIConnection reads) and cube.<cube>.level.<level>=<layer> (the layer of a level's members).
package com.ralnoro.util.config;

public class ESRIMapConfig {
    private final java.util.Properties _props = new java.util.Properties();

    public ESRIMapConfig(Object a0) {
        this();
    }
    public ESRIMapConfig() {
        java.io.File file = new java.io.File(com.ralnoro.services.local.LocalPlatform.current().getRoot(), "maps/esrimap.properties");
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            _props.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("The ESRI map configuration can't be read: " + e.getMessage(), e);
        }
    }
    /** The cube of an OLAP model that the configuration has a map for (null for any other model). */
    public String getActiveCubeName(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        if (a0 == null || a0.getStructure() == null || !a0.getStructure().isOLAP()) {
            return null;
        }
        String cube = cubeOf(a0);
        return cube != null && _props.getProperty("cube." + cube + ".server") != null ? cube : null;
    }
    public String getActiveCubeName(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        return a0 == null ? null : getActiveCubeName(a0.getBusinessModel());
    }
    /** The OLAP server of the model's cube (null for a model without one). */
    public String getActiveServerName(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        String cube = getActiveCubeName(a0);
        return cube == null ? null : _props.getProperty("cube." + cube + ".server");
    }
    public com.ralnoro.util.config.ESRIMapCube getCube(String a0) {
        String server = _props.getProperty("cube." + a0 + ".server");
        if (server == null) {
            return null;
        }
        java.util.HashMap<String, String> levels = new java.util.HashMap<>();
        String prefix = "cube." + a0 + ".level.";
        for (String key : _props.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                levels.put(key.substring(prefix.length()), _props.getProperty(key));
            }
        }
        return new ESRIMapCube(server, _props.getProperty("cube." + a0 + ".mapService"), levels);
    }
    /** Whether the item is of a level of the cube that has a layer. */
    public boolean isGeographic(com.ralnoro.iquery.metadata.business.DataItem a0, String a1) {
        ESRIMapCube cube = a1 == null ? null : getCube(a1);
        if (cube == null || a0 == null) {
            return false;
        }
        java.util.Map levels = (java.util.Map) cube.getLevelToLayerMap();
        try {
            return levels.containsKey(a0.getID()) || levels.containsKey(a0.getLabel());
        } catch (com.ralnoro.iquery.metadata.InvalidIDException e) {
            return levels.containsKey(a0.getLabel());
        }
    }
    /** Whether the cube on that server has its map enabled. */
    public boolean isMapEnabled(String a0, String a1) {
        return a0 != null && a1 != null && a1.equals(_props.getProperty("cube." + a0 + ".server"))
            && Boolean.parseBoolean(_props.getProperty("cube." + a0 + ".enabled", "false"));
    }

    /** The cube the model's data come from (the cube engine's database of its map). */
    private static String cubeOf(com.ralnoro.iquery.metadata.business.BusinessModel model) {
        try {
            return com.ralnoro.iquery.util.BusinessQueryOLAPUtil.getCubeName(model, null);
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            return null;
        }
    }
}

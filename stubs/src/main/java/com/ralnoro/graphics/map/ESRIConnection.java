// Stand-in for the maker's platform class com.ralnoro.graphics.map.ESRIConnection, the client of an ESRI map
// server: the map server can't be had, so a map service is a local layer file, maps/<service>.csv under the
// platform's root (ralnoro.platform.dir), a row per feature: its layer, its name and its bounding box
// (xmin, ymin, xmax, ymax in map units). The connection properties are kept; the server is the local file.
package com.ralnoro.graphics.map;

public class ESRIConnection {
    private String _server;
    private String _mapService;

    public void setConnectionProperties(String a0, String a1, String a2, String a3) {
        _server = a0;
    }
    public void setMapServiceName(String a0) {
        _mapService = a0;
    }

    /**
     * The layers of the map service, in the order of its file, each with its visibility: the
     * layers of the cube's levels (the values of the level to layer map) follow the map service's
     * rules ("UseMapServiceRules"), the others are off ("AlwaysOff").
     */
    public java.util.Map getLayerVisibilities(java.util.HashMap a0) {
        java.util.Map<String, String> result = new java.util.LinkedHashMap<>();
        for (String layer : getLayers().keySet()) {
            result.put(layer, a0 != null && a0.containsValue(layer) ? "UseMapServiceRules" : "AlwaysOff");
        }
        return result;
    }

    /** The features of the map service: layer name to (feature name to its box {xmin, ymin, xmax, ymax}), in file order. */
    public java.util.Map<String, java.util.Map<String, double[]>> getLayers() {
        if (_mapService == null) {
            throw new IllegalStateException("No map service is set on the connection to " + _server);
        }
        java.io.File file = new java.io.File(com.ralnoro.services.local.LocalPlatform.current().getRoot(), "maps/" + _mapService + ".csv");
        java.util.Map<String, java.util.Map<String, double[]>> layers = new java.util.LinkedHashMap<>();
        try (java.io.BufferedReader in = java.nio.file.Files.newBufferedReader(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String line = in.readLine(); // the header
            while ((line = in.readLine()) != null) {
                String[] f = line.split(",");
                if (f.length < 6) {
                    continue;
                }
                layers.computeIfAbsent(f[0].trim(), k -> new java.util.LinkedHashMap<>()).put(f[1].trim(), new double[] {
                    Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())});
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("The map service " + _mapService + " can't be read: " + e.getMessage(), e);
        }
        return layers;
    }

    /** The name of the feature of the layer whose box holds the point (x, y); null where the layer has none. */
    public String identify(String layer, double x, double y) {
        java.util.Map<String, double[]> features = getLayers().get(layer);
        if (features != null) {
            for (java.util.Map.Entry<String, double[]> f : features.entrySet()) {
                double[] b = f.getValue();
                if (x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3]) {
                    return f.getKey();
                }
            }
        }
        return null;
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter:
// draws an ESRI map as plain HTML. The map server can't be had: its stand-in ESRIConnection reads the map
// service (a local layer file) that the view's ESRI map configuration names for the cube of the map's
// query. prepareData computes the map's query on its cube as the OLAP graph does (its data's first business
// query, without its hidden items; the members its ranks and filters keep; its data set the one
// getGraphModelAdapter gives): each row is a region (the category item's value, a feature of the layer of its level) with its values.
// write gives the map's title, an SVG of the visible layers' regions sized as the graph, each region of
// the data layer filled by its class (the map's number of intervals, computed by its render algorithm:
// equal intervals, quantiles, standard deviations or natural breaks), labelled with its value when the map
// shows labels, and linked to the identify dialog at its centre (or, where the map has a report link, to the
// view's controller with the link action's CMDID, the region and its level); then a table of the regions and values.
package com.ralnoro.report.render.view.html.adapters.graph;

public class MDESRIMapAdapter extends com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter {
    protected com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter _coreGraphAdapter = this;
    private java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items;
    private java.util.List<Object[]> _rows;
    private com.ralnoro.graphics.map.ESRIConnection _connection;
    private String _layer;

    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite composite = new com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite();
        composite.setActionProvider(getReportSession().getActionProvider());
        composite.setLocale(getReportSession().getLocale());
        setTransformationBean(composite);
    }
    public com.ralnoro.servlet.tbeans.graphics.BaseGraph getChartComponent() {
        return (com.ralnoro.servlet.tbeans.graphics.BaseGraph) ((com.ralnoro.servlet.tbeans.BaseCompositeTransformation) getTransformationBean()).getComponent("OLAPGRAPH_CHART");
    }
    public Object getMapComponent() {
        return getChartComponent();
    }
    /** The rows of the map's query (one a region), as read by prepareData. */
    public Object getReportDataModel() {
        return _rows;
    }

    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        com.ralnoro.report.models.graph.Graph graph = (com.ralnoro.report.models.graph.Graph) getViewElement();
        try {
            Object data = graph.getData();
            if (!(data instanceof com.ralnoro.report.models.data.IQData)) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The map " + graph.getName() + " has no query");
            }
            com.ralnoro.iquery.metadata.business.BusinessQuery query = ((com.ralnoro.report.models.data.IQData) data).getBusinessQuery(0);
            _items = new java.util.ArrayList<>();
            for (Object o : query.getResultItems()) {
                com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) o;
                if (query.getResultItemRole(item) != com.ralnoro.iquery.metadata.business.Role.HIDDEN) {
                    _items.add(item);
                }
            }
            _rows = cubeRows(query, _items);
            // the map service and the layer of the category's level, as the configuration gives them for the query's cube
            com.ralnoro.util.config.ESRIMapConfig config = getReportSession().getConfiguration().getEsriMapConfig();
            if (config == null) {
                throw new com.ralnoro.iquery.metadata.MetadataException("No ESRI map configuration is set for the map " + graph.getName());
            }
            String cubeName = config.getActiveCubeName(query.getBusinessModel());
            com.ralnoro.util.config.ESRIMapCube cube = cubeName == null ? null : config.getCube(cubeName);
            if (cube == null) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The cube of the map " + graph.getName() + " has no map");
            }
            _connection = new com.ralnoro.graphics.map.ESRIConnection();
            _connection.setConnectionProperties(cube.getServer(), cube.getDomain(), cube.getUserid(), cube.getPassword());
            _connection.setMapServiceName(cube.getMapService());
            int cat = GraphAdapter.first(_items, false);
            java.util.Map levels = (java.util.Map) cube.getLevelToLayerMap();
            _layer = cat < 0 ? null : (String) (levels.containsKey(_items.get(cat).getID()) ? levels.get(_items.get(cat).getID()) : levels.get(_items.get(cat).getLabel()));
            java.util.Map<String, java.util.Map<String, String>> values = new java.util.LinkedHashMap<>();
            for (Object[] row : _rows) {
                java.util.Map<String, String> v = new java.util.LinkedHashMap<>();
                for (int i = 0; i < row.length; i++) {
                    v.put(_items.get(i).getLabel(), com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(i), row[i]));
                }
                values.put(cat < 0 ? "" : String.valueOf(row[cat]), v);
            }
            ((com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart) getChartComponent()).setMapData(_connection, _layer, values);
            clearHtmlCache();
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.DataException(e, "The data of the map " + graph.getName() + " can't be read: " + e.getMessage());
        }
    }

    protected void writeContent(StringBuilder b) {
        com.ralnoro.report.models.graph.Graph graph = (com.ralnoro.report.models.graph.Graph) getViewElement();
        com.ralnoro.report.models.graph.ESRIMap map = null;
        try {
            map = (com.ralnoro.report.models.graph.ESRIMap) graph.getChartAreaList().getChartArea().getChartList().getCharts().get(0);
        } catch (RuntimeException e) {
            // a graph without its map part is drawn with the map's defaults
        }
        int cat = GraphAdapter.first(_items, false);
        int val = GraphAdapter.first(_items, true);
        int intervals = map == null || map.getNumIntervals() < 1 ? 1 : map.getNumIntervals();
        String algorithm = map == null ? null : map.getRenderAlgorithm();
        boolean labels = map != null && map.isShowLabels();
        // the value of each region, and its class
        java.util.Map<String, Object[]> regions = new java.util.LinkedHashMap<>();
        java.util.List<Double> values = new java.util.ArrayList<>();
        for (Object[] row : _rows) {
            regions.put(cat < 0 ? "" : String.valueOf(row[cat]), row);
            if (val >= 0 && row[val] instanceof Number) {
                values.add(((Number) row[val]).doubleValue());
            }
        }
        double[] breaks = breaks(values, intervals, algorithm);
        // the map's report link, registered for its regions (MAP_AREA): each region follows it with its name and level
        com.ralnoro.actionprovider.HttpAction link = null;
        for (java.util.Map.Entry<com.ralnoro.actionprovider.HttpAction, String> e : getReportSession().getActionProvider().getElementActions(getAdapterId()).entrySet()) {
            if ("MAP_AREA".equals(e.getValue()) && "REPORTLINKING_ACTION".equals(e.getKey().getActionType())) {
                link = e.getKey();
            }
        }
        String level = cat < 0 ? null : levelOf(_items.get(cat));
        // the layers drawn: those the map turns on, else those the map service shows
        java.util.Map<String, java.util.Map<String, double[]>> layers = _connection.getLayers();
        java.util.List<String> shown = new java.util.ArrayList<>();
        if (map != null && map.getLayers() != null && !map.getLayers().getLayersList().isEmpty()) {
            for (Object o : map.getLayers().getLayersList()) {
                com.ralnoro.report.models.graph.Layer layer = (com.ralnoro.report.models.graph.Layer) o;
                if ("UseMapServiceRules".equals(layer.getVisible())) {
                    shown.add(layer.getName());
                }
            }
        } else {
            for (Object o : _connection.getLayerVisibilities(new java.util.HashMap<>(java.util.Collections.singletonMap("", _layer))).entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) o;
                if ("UseMapServiceRules".equals(e.getValue())) {
                    shown.add((String) e.getKey());
                }
            }
        }
        double[] extent = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (java.util.Map<String, double[]> features : layers.values()) {
            for (double[] f : features.values()) {
                extent[0] = Math.min(extent[0], f[0]);
                extent[1] = Math.min(extent[1], f[1]);
                extent[2] = Math.max(extent[2], f[2]);
                extent[3] = Math.max(extent[3], f[3]);
            }
        }
        int width = size(graph, "width", 800);
        int height = size(graph, "height", 300);
        double sx = width / Math.max(1e-9, extent[2] - extent[0]);
        double sy = height / Math.max(1e-9, extent[3] - extent[1]);
        String title = GraphAdapter.title(graph);
        if (title.length() > 0) {
            b.append("<p class=\"").append(prefix()).append("maptitle\">").append(esc(title)).append("</p>\n");
        }
        b.append("<svg class=\"").append(prefix()).append("map\" width=\"").append(width).append("\" height=\"").append(height)
            .append("\" data-layers=\"").append(esc(String.join(", ", shown))).append("\">\n");
        for (String layerName : layers.keySet()) {
            if (!shown.contains(layerName)) {
                continue;
            }
            for (java.util.Map.Entry<String, double[]> f : layers.get(layerName).entrySet()) {
                double[] box = f.getValue();
                long x = Math.round((box[0] - extent[0]) * sx);
                long y = Math.round((extent[3] - box[3]) * sy);
                long w = Math.round((box[2] - box[0]) * sx);
                long h = Math.round((box[3] - box[1]) * sy);
                Object[] row = layerName.equals(_layer) ? regions.get(f.getKey()) : null;
                String fill = "none";
                int cls = -1;
                if (row != null && val >= 0 && row[val] instanceof Number) {
                    cls = classOf(((Number) row[val]).doubleValue(), breaks);
                    fill = shade(cls, intervals);
                }
                boolean data = layerName.equals(_layer);
                if (data && link != null) {
                    java.util.Map<String, String> region = new java.util.LinkedHashMap<>();
                    region.put(com.ralnoro.actionprovider.commands.MapReportLinkingCommand.REGION_LEVEL, level);
                    region.put(com.ralnoro.actionprovider.commands.MapReportLinkingCommand.REGION, f.getKey());
                    b.append("<a href=\"").append(esc(commandLink(link, getChartComponent(), region))).append("\">");
                } else if (data) {
                    // a region of the data layer opens the identify window at its centre
                    b.append("<a href=\"openESRIIdentifyDialog.do?dialogCommand=openDialog&amp;DRAW_ELEMENT_ID_PARM=").append(esc(getAdapterId()))
                        .append("&amp;x=").append((box[0] + box[2]) / 2).append("&amp;y=").append((box[1] + box[3]) / 2).append("\">");
                }
                b.append("<rect id=\"").append(esc(f.getKey())).append("\" x=\"").append(x).append("\" y=\"").append(y)
                    .append("\" width=\"").append(w).append("\" height=\"").append(h).append("\" fill=\"").append(fill).append("\" stroke=\"#000000\"")
                    .append(cls < 0 ? "" : " data-class=\"" + (cls + 1) + "\"").append("><title>").append(esc(f.getKey())).append("</title></rect>")
                    .append(data ? "</a>\n" : "\n");
                if (labels && row != null) {
                    b.append("<text x=\"").append(x + w / 2).append("\" y=\"").append(y + h / 2).append("\">").append(esc(f.getKey()))
                        .append(val < 0 ? "" : " " + esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val]))).append("</text>\n");
                }
            }
        }
        b.append("</svg>\n<table class=\"").append(prefix()).append("maplegend\">\n<tr><th>")
            .append(cat < 0 ? "" : esc(_items.get(cat).getLabel())).append("</th><th>").append(val < 0 ? "" : esc(_items.get(val).getLabel()))
            .append("</th><th>Class</th></tr>\n");
        for (java.util.Map.Entry<String, Object[]> r : regions.entrySet()) {
            Object[] row = r.getValue();
            int cls = val >= 0 && row[val] instanceof Number ? classOf(((Number) row[val]).doubleValue(), breaks) : -1;
            b.append("<tr><td>").append(esc(r.getKey())).append("</td><td class=\"number\">")
                .append(val < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val])))
                .append("</td><td>").append(cls < 0 ? "" : (cls + 1) + " of " + intervals).append("</td></tr>\n");
        }
        b.append("</table>");
    }

    /** The unique name of the level of the category's members (its hierarchy's first level); null for an item without one. */
    private static String levelOf(com.ralnoro.iquery.metadata.business.DataItem item) {
        try {
            if (item.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy) {
                java.util.List levels = ((com.ralnoro.iquery.metadata.physical.Hierarchy) item.getExpression()).getLevels(false);
                return levels.isEmpty() ? null : ((com.ralnoro.iquery.metadata.physical.Level) levels.get(0)).getLevelUniqueName();
            }
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            // no level to name
        }
        return null;
    }

    /** The upper bounds of the classes but the last, by the render algorithm. */
    static double[] breaks(java.util.List<Double> values, int n, String algorithm) {
        double[] b = new double[Math.max(0, n - 1)];
        if (values.isEmpty() || n < 2) {
            return b;
        }
        java.util.List<Double> sorted = new java.util.ArrayList<>(values);
        java.util.Collections.sort(sorted);
        double min = sorted.get(0);
        double max = sorted.get(sorted.size() - 1);
        if ("Quantile".equals(algorithm)) {
            for (int i = 1; i < n; i++) {
                b[i - 1] = sorted.get(Math.min(sorted.size() - 1, (int) Math.ceil(i * sorted.size() / (double) n) - 1));
            }
        } else if ("StandardDeviation".equals(algorithm)) {
            double mean = 0;
            for (double v : sorted) {
                mean += v;
            }
            mean /= sorted.size();
            double var = 0;
            for (double v : sorted) {
                var += (v - mean) * (v - mean);
            }
            double sd = Math.sqrt(var / sorted.size());
            for (int i = 1; i < n; i++) {
                b[i - 1] = mean + (i - n / 2.0) * sd;
            }
        } else if ("NaturalBreaks".equals(algorithm)) {
            // the n - 1 widest gaps between neighbouring values
            java.util.List<Integer> gaps = new java.util.ArrayList<>();
            for (int i = 0; i + 1 < sorted.size(); i++) {
                gaps.add(i);
            }
            gaps.sort((p, q) -> Double.compare(sorted.get(q + 1) - sorted.get(q), sorted.get(p + 1) - sorted.get(p)));
            java.util.List<Double> cut = new java.util.ArrayList<>();
            for (int i = 0; i < gaps.size() && cut.size() < n - 1; i++) {
                cut.add(sorted.get(gaps.get(i)));
            }
            java.util.Collections.sort(cut);
            for (int i = 0; i < b.length; i++) {
                b[i] = i < cut.size() ? cut.get(i) : max;
            }
        } else {
            for (int i = 1; i < n; i++) {
                b[i - 1] = min + (max - min) * i / n;
            }
        }
        return b;
    }

    static int classOf(double v, double[] breaks) {
        int c = 0;
        while (c < breaks.length && v > breaks[c]) {
            c++;
        }
        return c;
    }

    /** The fill of a class: from light to dark blue. */
    private static String shade(int cls, int n) {
        double t = n < 2 ? 1 : cls / (double) (n - 1);
        int r = (int) Math.round(0xDD + (0x00 - 0xDD) * t);
        int g = (int) Math.round(0xEE + (0x33 - 0xEE) * t);
        int bl = (int) Math.round(0xFF + (0x99 - 0xFF) * t);
        return String.format("#%02X%02X%02X", r, g, bl);
    }

    private static int size(com.ralnoro.report.models.graph.Graph graph, String name, int fallback) {
        String v = graph.getInlineStyle() == null ? null : graph.getInlineStyle().getProperty(name);
        try {
            return v == null ? fallback : Integer.parseInt(v.replace("px", "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter:
// draws a tile chart as plain HTML: the graph's title, then one tile a row of its query (the category
// values and the first measure's value), filled with the low, medium or high color of the graph's
// three color ramp (style ThreeColorRamp of its scheme) by where the value falls between the
// smallest and the largest value.
package com.ralnoro.report.render.view.html.adapters.graph;

public class TileChartAdapter extends com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter {
    public com.ralnoro.report.models.graph.Graph getViewElement() {
        return (com.ralnoro.report.models.graph.Graph) super.getViewElement();
    }

    protected void writeContent(StringBuilder b) {
        com.ralnoro.report.models.graph.Graph graph = getViewElement();
        int val = first(_items, true);
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Object[] row : _rows) {
            if (val >= 0 && row[val] instanceof Number) {
                min = Math.min(min, ((Number) row[val]).doubleValue());
                max = Math.max(max, ((Number) row[val]).doubleValue());
            }
        }
        String[] ramp = {ramp(graph, "fillGradientStartColor"), ramp(graph, "fillGradientNeutralColor"), ramp(graph, "fillGradientEndColor")};
        b.append("<table class=\"").append(prefix()).append("tile\">\n");
        if (graph.getTitleList() != null && graph.getTitleList().getSpan() != null) {
            b.append("<caption>").append(esc(title(graph))).append("</caption>\n");
        }
        for (Object[] row : _rows) {
            StringBuilder label = new StringBuilder();
            for (int i = 0; i < row.length; i++) {
                if (i != val) {
                    label.append(label.length() == 0 ? "" : " ").append(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(i), row[i]));
                }
            }
            String color = "";
            if (val >= 0 && row[val] instanceof Number) {
                double v = ((Number) row[val]).doubleValue();
                int band = max == min ? 1 : (int) Math.min(2, Math.floor((v - min) * 3 / (max - min)));
                color = ramp[band];
            }
            b.append("<tr><td").append(color == null || color.isEmpty() ? "" : " style=\"background-color:" + esc(color) + "\"").append(">")
                .append(esc(label.toString())).append("</td><td class=\"number\">")
                .append(val < 0 ? "" : esc(com.ralnoro.iquery.metadata.business.LocalQuery.format(_items.get(val), row[val])))
                .append("</td></tr>\n");
        }
        b.append("</table>");
    }

    /** A color of the graph's three color ramp (none when the graph's scheme has not set it). */
    private static String ramp(com.ralnoro.report.models.graph.Graph graph, String property) {
        com.ralnoro.report.models.Scheme scheme = graph.getStyleScheme();
        com.ralnoro.report.models.Style style = scheme == null ? null : scheme.getStyle("Graph");
        if (style == null || style.getStyleList() == null) {
            return "";
        }
        for (Object o : style.getStyleList()) {
            com.ralnoro.report.models.Style s = (com.ralnoro.report.models.Style) o;
            if ("ThreeColorRamp".equals(s.getContext())) {
                String color = s.getProperty(property);
                return color == null ? "" : color;
            }
        }
        return "";
    }
}

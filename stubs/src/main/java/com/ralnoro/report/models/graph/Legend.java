// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Legend: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Legend {
    public String getBorderColor() {
        throw new UnsupportedOperationException("Legend.getBorderColor: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getLabels() {
        throw new UnsupportedOperationException("Legend.getLabels: not available in this stand-in");
    }
    public String getPosition() {
        throw new UnsupportedOperationException("Legend.getPosition: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Text getTitle() {
        throw new UnsupportedOperationException("Legend.getTitle: not available in this stand-in");
    }
    public void setBorderColor(String a0) {
        throw new UnsupportedOperationException("Legend.setBorderColor: not available in this stand-in");
    }
    public void setChart(String a0) {
        throw new UnsupportedOperationException("Legend.setChart: not available in this stand-in");
    }
    public void setLabels(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Legend.setLabels: not available in this stand-in");
    }
    public void setPosition(String a0) {
        throw new UnsupportedOperationException("Legend.setPosition: not available in this stand-in");
    }
    public void setTitle(com.ralnoro.report.models.graph.Text a0) {
        throw new UnsupportedOperationException("Legend.setTitle: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("Legend.setVisible: not available in this stand-in");
    }
}

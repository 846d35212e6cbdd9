// Stand-in for the maker's platform class com.ralnoro.report.models.PageSetup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
// Margins, offsets and sizes are kept as properties, their text such as "2.5 cm", so that the report file keeps them.
package com.ralnoro.report.models;

public class PageSetup extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.measures.Length getBottomMargin() {
        return length("bottomMargin");
    }
    public com.ralnoro.measures.Length getLeftMargin() {
        return length("leftMargin");
    }
    public String getOrientation() {
        return prop("orientation");
    }
    public String getPageFit() {
        return prop("pageFit");
    }
    public java.util.List getPageFooters() {
        return parts("pageFooters");
    }
    public java.util.List getPageHeaders() {
        return parts("pageHeaders");
    }
    public boolean getPrintBackgroundColorsAndImages() {
        return boolProp("printBackgroundColorsAndImages");
    }
    public com.ralnoro.measures.Length getRightMargin() {
        return length("rightMargin");
    }
    public String getSize() {
        return prop("size");
    }
    public int getStartingNumber() {
        return intProp("startingNumber");
    }
    public com.ralnoro.report.models.Style getStyle() {
        return (com.ralnoro.report.models.Style) part("style");
    }
    public com.ralnoro.measures.Length getTopMargin() {
        return length("topMargin");
    }
    public void setBottomMargin(com.ralnoro.measures.Length a0) {
        length("bottomMargin", a0);
    }
    public void setHeight(Object a0) {
        value("height", a0);
    }
    public void setHeight(com.ralnoro.measures.Length a0) {
        length("height", a0);
    }
    public void setLeftMargin(com.ralnoro.measures.Length a0) {
        length("leftMargin", a0);
    }
    public void setOffsetFooter(com.ralnoro.measures.Length a0) {
        length("offsetFooter", a0);
    }
    public void setOffsetHeader(com.ralnoro.measures.Length a0) {
        length("offsetHeader", a0);
    }
    public void setOrientation(String a0) {
        prop("orientation", a0);
    }
    public void setPageFit(String a0) {
        prop("pageFit", a0);
    }
    public void setPrintBackgroundColorsAndImages(boolean a0) {
        prop("printBackgroundColorsAndImages", a0);
    }
    public void setRightMargin(com.ralnoro.measures.Length a0) {
        length("rightMargin", a0);
    }
    public void setSize(String a0) {
        prop("size", a0);
    }
    public void setStartingNumber(int a0) {
        prop("startingNumber", a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
    public void setTopMargin(com.ralnoro.measures.Length a0) {
        length("topMargin", a0);
    }
    public void setWidth(Object a0) {
        value("width", a0);
    }
    public void setWidth(com.ralnoro.measures.Length a0) {
        length("width", a0);
    }

    private com.ralnoro.measures.Length length(String name) {
        String v = prop(name);
        return v == null ? null : new com.ralnoro.measures.Length(v);
    }
    private void length(String name, com.ralnoro.measures.Length a0) {
        prop(name, a0 == null ? null : a0.getMagnitude() + " " + a0.getUnitName());
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.models.PageSetup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class PageSetup extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.measures.Length getBottomMargin() {
        return (com.ralnoro.measures.Length) transientValue("bottomMargin");
    }
    public com.ralnoro.measures.Length getLeftMargin() {
        return (com.ralnoro.measures.Length) transientValue("leftMargin");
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
        return (com.ralnoro.measures.Length) transientValue("rightMargin");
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
        return (com.ralnoro.measures.Length) transientValue("topMargin");
    }
    public void setBottomMargin(com.ralnoro.measures.Length a0) {
        transientValue("bottomMargin", a0);
    }
    public void setHeight(Object a0) {
        value("height", a0);
    }
    public void setHeight(com.ralnoro.measures.Length a0) {
        transientValue("height", a0);
    }
    public void setLeftMargin(com.ralnoro.measures.Length a0) {
        transientValue("leftMargin", a0);
    }
    public void setOffsetFooter(com.ralnoro.measures.Length a0) {
        transientValue("offsetFooter", a0);
    }
    public void setOffsetHeader(com.ralnoro.measures.Length a0) {
        transientValue("offsetHeader", a0);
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
        transientValue("rightMargin", a0);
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
        transientValue("topMargin", a0);
    }
    public void setWidth(Object a0) {
        value("width", a0);
    }
    public void setWidth(com.ralnoro.measures.Length a0) {
        transientValue("width", a0);
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.models.PageSetup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class PageSetup {
    public com.ralnoro.measures.Length getBottomMargin() {
        throw new UnsupportedOperationException("PageSetup.getBottomMargin: not available in this stand-in");
    }
    public com.ralnoro.measures.Length getLeftMargin() {
        throw new UnsupportedOperationException("PageSetup.getLeftMargin: not available in this stand-in");
    }
    public String getOrientation() {
        throw new UnsupportedOperationException("PageSetup.getOrientation: not available in this stand-in");
    }
    public String getPageFit() {
        throw new UnsupportedOperationException("PageSetup.getPageFit: not available in this stand-in");
    }
    public java.util.List getPageFooters() {
        throw new UnsupportedOperationException("PageSetup.getPageFooters: not available in this stand-in");
    }
    public java.util.List getPageHeaders() {
        throw new UnsupportedOperationException("PageSetup.getPageHeaders: not available in this stand-in");
    }
    public boolean getPrintBackgroundColorsAndImages() {
        throw new UnsupportedOperationException("PageSetup.getPrintBackgroundColorsAndImages: not available in this stand-in");
    }
    public com.ralnoro.measures.Length getRightMargin() {
        throw new UnsupportedOperationException("PageSetup.getRightMargin: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("PageSetup.getSASReport: not available in this stand-in");
    }
    public String getSize() {
        throw new UnsupportedOperationException("PageSetup.getSize: not available in this stand-in");
    }
    public int getStartingNumber() {
        throw new UnsupportedOperationException("PageSetup.getStartingNumber: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getStyle() {
        throw new UnsupportedOperationException("PageSetup.getStyle: not available in this stand-in");
    }
    public com.ralnoro.measures.Length getTopMargin() {
        throw new UnsupportedOperationException("PageSetup.getTopMargin: not available in this stand-in");
    }
    public void setBottomMargin(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setBottomMargin: not available in this stand-in");
    }
    public void setHeight(Object a0) {
        throw new UnsupportedOperationException("PageSetup.setHeight: not available in this stand-in");
    }
    public void setHeight(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setHeight: not available in this stand-in");
    }
    public void setLeftMargin(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setLeftMargin: not available in this stand-in");
    }
    public void setOffsetFooter(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setOffsetFooter: not available in this stand-in");
    }
    public void setOffsetHeader(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setOffsetHeader: not available in this stand-in");
    }
    public void setOrientation(String a0) {
        throw new UnsupportedOperationException("PageSetup.setOrientation: not available in this stand-in");
    }
    public void setPageFit(String a0) {
        throw new UnsupportedOperationException("PageSetup.setPageFit: not available in this stand-in");
    }
    public void setPrintBackgroundColorsAndImages(boolean a0) {
        throw new UnsupportedOperationException("PageSetup.setPrintBackgroundColorsAndImages: not available in this stand-in");
    }
    public void setRightMargin(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setRightMargin: not available in this stand-in");
    }
    public void setSize(String a0) {
        throw new UnsupportedOperationException("PageSetup.setSize: not available in this stand-in");
    }
    public void setStartingNumber(int a0) {
        throw new UnsupportedOperationException("PageSetup.setStartingNumber: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("PageSetup.setStyle: not available in this stand-in");
    }
    public void setTopMargin(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setTopMargin: not available in this stand-in");
    }
    public void setWidth(Object a0) {
        throw new UnsupportedOperationException("PageSetup.setWidth: not available in this stand-in");
    }
    public void setWidth(com.ralnoro.measures.Length a0) {
        throw new UnsupportedOperationException("PageSetup.setWidth: not available in this stand-in");
    }
}

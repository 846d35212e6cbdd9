// Stand-in for the maker's platform class com.ralnoro.report.models.Section: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Section extends com.ralnoro.report.models.DataViewElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.Section deepCopy() {
        throw new UnsupportedOperationException("Section.deepCopy: not available in this stand-in");
    }
    public String getApplicationName() {
        throw new UnsupportedOperationException("Section.getApplicationName: not available in this stand-in");
    }
    public com.ralnoro.report.models.Body getBody() {
        throw new UnsupportedOperationException("Section.getBody: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("Section.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getEffectiveStyleScheme() {
        throw new UnsupportedOperationException("Section.getEffectiveStyleScheme: not available in this stand-in");
    }
    public com.ralnoro.report.models.Footer getFooter() {
        throw new UnsupportedOperationException("Section.getFooter: not available in this stand-in");
    }
    public com.ralnoro.report.models.Header getHeader() {
        throw new UnsupportedOperationException("Section.getHeader: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Section.getInlineStyle: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("Section.getLabel: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Section.getName: not available in this stand-in");
    }
    public com.ralnoro.report.models.PageSetup getPageSetup() {
        throw new UnsupportedOperationException("Section.getPageSetup: not available in this stand-in");
    }
    public java.util.Collection getSASProcessContainers() {
        throw new UnsupportedOperationException("Section.getSASProcessContainers: not available in this stand-in");
    }
    public java.util.Collection getSASProcessSections() {
        throw new UnsupportedOperationException("Section.getSASProcessSections: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("Section.getSASReport: not available in this stand-in");
    }
    public java.util.List getSections() {
        throw new UnsupportedOperationException("Section.getSections: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getStyle() {
        throw new UnsupportedOperationException("Section.getStyle: not available in this stand-in");
    }
    public void setApplicationName(String a0) {
        throw new UnsupportedOperationException("Section.setApplicationName: not available in this stand-in");
    }
    public void setBody(Object a0) {
        throw new UnsupportedOperationException("Section.setBody: not available in this stand-in");
    }
    public void setBody(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("Section.setBody: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        throw new UnsupportedOperationException("Section.setData: not available in this stand-in");
    }
    public void setFooter(Object a0) {
        throw new UnsupportedOperationException("Section.setFooter: not available in this stand-in");
    }
    public void setHeader(Object a0) {
        throw new UnsupportedOperationException("Section.setHeader: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Section.setInlineStyle: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("Section.setLabel: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Section.setName: not available in this stand-in");
    }
    public void setPageSetup(Object a0) {
        throw new UnsupportedOperationException("Section.setPageSetup: not available in this stand-in");
    }
    public void setPageSetup(com.ralnoro.report.models.PageSetup a0) {
        throw new UnsupportedOperationException("Section.setPageSetup: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        throw new UnsupportedOperationException("Section.setParent: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Section.setStyle: not available in this stand-in");
    }
}

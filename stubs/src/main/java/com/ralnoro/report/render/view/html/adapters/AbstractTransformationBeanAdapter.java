// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class AbstractTransformationBeanAdapter implements com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface {
    public String getAdapterId() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getAdapterId: not available in this stand-in");
    }
    public void prepareAdapter(com.ralnoro.report.models.ViewElement a0, com.ralnoro.report.render.view.html.ReportSession a1) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.prepareAdapter: not available in this stand-in");
    }
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.prepareData: not available in this stand-in");
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.createTransformationBean: not available in this stand-in");
    }
    public void applyStyles(com.ralnoro.report.models.ViewElement a0) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.applyStyles: not available in this stand-in");
    }
    public void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws com.ralnoro.report.render.ReportRenderException {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.write: not available in this stand-in");
    }
    public void clearHtmlCache() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.clearHtmlCache: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getParent: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getViewElement: not available in this stand-in");
    }
    public java.util.List prepareReportLinkActions() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.prepareReportLinkActions: not available in this stand-in");
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.ImageAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class ImageAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("ImageAdapter.createReportLink: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("ImageAdapter.getTransformationBean: not available in this stand-in");
    }
}

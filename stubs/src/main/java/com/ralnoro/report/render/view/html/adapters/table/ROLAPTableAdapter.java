// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.table;

public class ROLAPTableAdapter extends com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter {
    public void applyStyles(com.ralnoro.report.models.ViewElement a0) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("ROLAPTableAdapter.applyStyles: not available in this stand-in");
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("ROLAPTableAdapter.createTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Table getViewElement() {
        throw new UnsupportedOperationException("ROLAPTableAdapter.getViewElement: not available in this stand-in");
    }
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        throw new UnsupportedOperationException("ROLAPTableAdapter.prepareData: not available in this stand-in");
    }
}

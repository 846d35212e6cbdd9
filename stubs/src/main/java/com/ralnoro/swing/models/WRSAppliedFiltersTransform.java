// Stand-in for the maker's platform class com.ralnoro.swing.models.WRSAppliedFiltersTransform: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.models;

public class WRSAppliedFiltersTransform implements com.ralnoro.util.transforms.TransformInterface {
    public WRSAppliedFiltersTransform(int a0) {
    }
    public WRSAppliedFiltersTransform() {
    }
    public void setBusinessModel(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("WRSAppliedFiltersTransform.setBusinessModel: not available in this stand-in");
    }
    public Object transform(Object a0) {
        throw new UnsupportedOperationException("WRSAppliedFiltersTransform.transform: not available in this stand-in");
    }
}

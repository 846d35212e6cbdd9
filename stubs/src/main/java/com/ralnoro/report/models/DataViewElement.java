// Stand-in for the maker's platform class com.ralnoro.report.models.DataViewElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class DataViewElement extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("DataViewElement.getData: not available in this stand-in");
    }
    public String getDataSourceDescription() {
        throw new UnsupportedOperationException("DataViewElement.getDataSourceDescription: not available in this stand-in");
    }
    public String getDataSourceLabel() {
        throw new UnsupportedOperationException("DataViewElement.getDataSourceLabel: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("DataViewElement.getPromptValues: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getTopBusinessModel() {
        throw new UnsupportedOperationException("DataViewElement.getTopBusinessModel: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("DataViewElement.getVisualElements: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("DataViewElement.setData: not available in this stand-in");
    }
}

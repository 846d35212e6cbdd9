// Stand-in for the maker's platform class com.ralnoro.report.models.DataViewElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class DataViewElement extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public String getDataSourceDescription() {
        return prop("dataSourceDescription");
    }
    /** The label set on the element, else that of the information map its query reads. */
    public String getDataSourceLabel() {
        if (prop("dataSourceLabel") != null || !(getData() instanceof com.ralnoro.report.models.data.IQData)) {
            return prop("dataSourceLabel");
        }
        try {
            com.ralnoro.report.models.data.IQData data = (com.ralnoro.report.models.data.IQData) getData();
            com.ralnoro.iquery.metadata.business.BusinessModel m = data.getBusinessQueryCount() == 0 ? null : data.getBusinessQuery(0).getBusinessModel();
            while (m != null && !(m instanceof com.ralnoro.iquery.metadata.business.InformationMap)) {
                m = m.getParentBusinessModel();
            }
            return m == null ? null : ((com.ralnoro.iquery.metadata.business.InformationMap) m).getLabel();
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            return null;
        }
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getTopBusinessModel() {
        return (com.ralnoro.iquery.metadata.business.BusinessModel) transientValue("topBusinessModel");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setData(Object a0) {
        dataRef(a0);
    }
}

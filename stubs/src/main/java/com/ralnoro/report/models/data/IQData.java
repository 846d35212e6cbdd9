// Stand-in for the maker's platform class com.ralnoro.report.models.data.IQData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.data;

public class IQData extends com.ralnoro.report.models.data.DataElement {
    public IQData(com.ralnoro.iquery.metadata.business.DataSelection a0) {
    }
    public IQData() {
    }
    public com.ralnoro.iquery.metadata.business.BusinessQuery getBusinessQuery(int a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("IQData.getBusinessQuery: not available in this stand-in");
    }
    public Object getBusinessQuery(int a0, Object a1) {
        throw new UnsupportedOperationException("IQData.getBusinessQuery: not available in this stand-in");
    }
    public int getBusinessQueryCount() {
        throw new UnsupportedOperationException("IQData.getBusinessQueryCount: not available in this stand-in");
    }
    public String getDataParent() {
        throw new UnsupportedOperationException("IQData.getDataParent: not available in this stand-in");
    }
    public String getDataType() {
        throw new UnsupportedOperationException("IQData.getDataType: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("IQData.getName: not available in this stand-in");
    }
    public static int getReferenceInfoMapStatus(String a0, com.ralnoro.services.session.SessionContextInterface a1) {
        throw new UnsupportedOperationException("IQData.getReferenceInfoMapStatus: not available in this stand-in");
    }
    public java.util.List getReferenceInfoMapURLs() {
        throw new UnsupportedOperationException("IQData.getReferenceInfoMapURLs: not available in this stand-in");
    }
    public void replaceReferenceInfoMapURLs(String a0, com.ralnoro.services.information.metadata.PathUrl a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("IQData.replaceReferenceInfoMapURLs: not available in this stand-in");
    }
    public Object setBusinessQuery(com.ralnoro.iquery.metadata.business.DataSelection a0, int a1) {
        throw new UnsupportedOperationException("IQData.setBusinessQuery: not available in this stand-in");
    }
    public void setDataParent(String a0) {
        throw new UnsupportedOperationException("IQData.setDataParent: not available in this stand-in");
    }
    public void setDataType(Object a0) {
        throw new UnsupportedOperationException("IQData.setDataType: not available in this stand-in");
    }
    public void setMetadataService(com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a0) {
        throw new UnsupportedOperationException("IQData.setMetadataService: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("IQData.setName: not available in this stand-in");
    }
}

// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BriefInformationMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BriefInformationMap {
    public String getEntityKey() {
        throw new UnsupportedOperationException("BriefInformationMap.getEntityKey: not available in this stand-in");
    }
    public java.util.Date getModifyDate() {
        throw new UnsupportedOperationException("BriefInformationMap.getModifyDate: not available in this stand-in");
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() {
        throw new UnsupportedOperationException("BriefInformationMap.getPathUrl: not available in this stand-in");
    }
}

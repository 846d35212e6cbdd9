// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.IQDataServices: the values a
// data item takes, here the distinct values of its column in its information map's CSV rows
// (LocalQuery), in ascending order; the members of a cube's level. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.dataservices;

public class IQDataServices {
    /** The members of the level of a0, a category of a map over a cube (the members a filter may keep), as tuple elements. */
    public java.util.List getMembers(com.ralnoro.iquery.metadata.business.DataItem a0, int a1, com.ralnoro.storage.olap.MetadataInterface a2) throws com.ralnoro.iquery.dataservices.DataServicesException {
        java.util.List result = new java.util.ArrayList();
        String hierarchy = String.valueOf(com.ralnoro.iquery.util.BusinessQueryOLAPUtil.getHierarchyName(a0.getBusinessModel(), a0));
        try {
            for (String name : com.ralnoro.iquery.metadata.business.LocalQuery.levelMembers(a0)) {
                result.add(com.ralnoro.storage.olap.CubeDataSet.member(name, hierarchy));
            }
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new DataServicesException(e, e.getMessage());
        }
        return result;
    }
    public java.util.List getPossibleFilterValues(com.ralnoro.iquery.metadata.business.DataItem a0, Object a1, boolean a2, boolean a3, int a4) throws com.ralnoro.iquery.dataservices.DataServicesException {
        java.util.List result = new java.util.ArrayList();
        try {
            for (Object value : com.ralnoro.iquery.metadata.business.LocalQuery.distinctValues(a0)) {
                result.add(new PossibleFilterValue(value, com.ralnoro.iquery.metadata.business.LocalQuery.format(a0, value)));
            }
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new DataServicesException(e, e.getMessage());
        }
        return result;
    }
    /** The values are read in this process: no connection is used. */
    public void setConnection(Object a0) throws com.ralnoro.iquery.dataservices.DataServicesException {
    }
}

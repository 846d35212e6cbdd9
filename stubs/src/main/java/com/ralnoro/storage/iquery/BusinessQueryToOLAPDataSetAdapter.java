// Stand-in for the maker's platform class com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The item of a query behind an element of a tuple of its crosstab's data set (storage.olap.CubeDataSet):
// the measure of that label, or the category whose hierarchy's dimension is the element's level; other
// calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.iquery;

public class BusinessQueryToOLAPDataSetAdapter {
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, String a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("BusinessQueryToOLAPDataSetAdapter.findDataItem: not available in this stand-in");
    }
    /** The query's item an element of its data set's tuples shows (null if none). */
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, com.ralnoro.storage.olap.TupleElementInterface a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        boolean measure = a2.getType() == com.ralnoro.storage.olap.TupleElementType.MEASURE;
        for (Object o : a0.getResultItems()) {
            com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) o;
            boolean isMeasure = item.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE;
            if (measure ? isMeasure && item.getLabel().equals(a2.getLabel())
                    : !isMeasure && item.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy
                        && ("[" + ((com.ralnoro.iquery.metadata.physical.Hierarchy) item.getExpression()).getDimensionName() + "]").equals(a2.getUniqueLevelName())) {
                return item;
            }
        }
        return null;
    }
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.DataSelection a0, com.ralnoro.storage.olap.OLAPDataSetInterface a1, com.ralnoro.storage.olap.TupleElementInterface a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("BusinessQueryToOLAPDataSetAdapter.findDataItem: not available in this stand-in");
    }
}

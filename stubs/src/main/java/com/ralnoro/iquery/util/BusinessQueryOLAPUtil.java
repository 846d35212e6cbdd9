// Stand-in for the maker's platform class com.ralnoro.iquery.util.BusinessQueryOLAPUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Over a map on a cube (the cube engine's): its cube's name, an item's hierarchy and dimension, the cube's metadata;
// other calls fail with UnsupportedOperationException.
package com.ralnoro.iquery.util;

public class BusinessQueryOLAPUtil {
    /** The name of the cube of the map the model (a map or a query) reads. */
    public static String getCubeName(Object a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.iquery.metadata.MetadataException {
        return cube(a0).getDatabase();
    }
    public static String getDimensionName(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a1 != null && a1.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy) {
            return ((com.ralnoro.iquery.metadata.physical.Hierarchy) a1.getExpression()).getDimensionName();
        }
        throw new com.ralnoro.iquery.metadata.MetadataException(a1 + " is not a category of a cube");
    }
    public static int getDimensionType(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.expr.ExpressionInterface a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getDimensionType: not available in this stand-in");
    }
    /** The unique name of the hierarchy of an item (a category of a map over a cube); null for another item. */
    public static Object getHierarchyName(Object a0, com.ralnoro.iquery.metadata.business.DataItem a1) {
        return a1.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy
            ? ((com.ralnoro.iquery.metadata.physical.Hierarchy) a1.getExpression()).getUniqueName() : null;
    }
    /** The metadata of the cube of the map the model (a map or a query) reads. */
    public static com.ralnoro.storage.olap.MetadataInterface getMetadataInterface(Object a0) {
        try {
            return new com.ralnoro.storage.olap.CubeMetadata(cube(a0));
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    /** The cube's metadata holds nothing to give back. */
    public static void releaseMetadataInterface(com.ralnoro.storage.olap.MetadataInterface a0) {
    }

    private static com.ralnoro.sasserver.mdtable.LocalCubeTable cube(Object model) throws com.ralnoro.iquery.metadata.MetadataException {
        com.ralnoro.iquery.metadata.business.InformationMap map = model instanceof com.ralnoro.iquery.metadata.business.BusinessModel
            ? com.ralnoro.iquery.metadata.business.InformationMap.of((com.ralnoro.iquery.metadata.business.BusinessModel) model) : null;
        com.ralnoro.sasserver.mdtable.LocalCubeTable cube = map == null ? null : map.openCube();
        if (cube == null) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The data of " + model + " is not a cube");
        }
        return cube;
    }
}

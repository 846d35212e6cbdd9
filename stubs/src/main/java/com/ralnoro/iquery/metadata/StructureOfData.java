// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.StructureOfData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata;

public class StructureOfData {
    public boolean isOLAP() {
        throw new UnsupportedOperationException("StructureOfData.isOLAP: not available in this stand-in");
    }
    public boolean isRelational() {
        throw new UnsupportedOperationException("StructureOfData.isRelational: not available in this stand-in");
    }
}

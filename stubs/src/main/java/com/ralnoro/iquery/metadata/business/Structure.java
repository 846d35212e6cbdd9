// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Structure: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class Structure extends com.ralnoro.iquery.metadata.StructureOfData {
    public boolean isOLAP() {
        throw new UnsupportedOperationException("Structure.isOLAP: not available in this stand-in");
    }
    public boolean isRelational() {
        throw new UnsupportedOperationException("Structure.isRelational: not available in this stand-in");
    }
}

// Stand-in for the maker's platform class com.ralnoro.entities.AggregateEntity: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AggregateEntity {
    public java.util.Map getEntities() {
        throw new UnsupportedOperationException("AggregateEntity.getEntities: not available in this stand-in");
    }
}

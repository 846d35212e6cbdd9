// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.AggregationType: how a
// measure's values are combined within a group (SUM, AVG, COUNT, MIN, MAX), named in the map.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class AggregationType extends com.ralnoro.iquery.metadata.serverprop.Function {
    private String _name;

    public AggregationType() {
    }

    public AggregationType(String name) {
        super(com.ralnoro.iquery.metadata.serverprop.ServerProperties.aggregation(name));
        _name = name;
    }

    public String getLabel() {
        return _name;
    }
    public String getSyntaxToken() {
        return _name;
    }
    public boolean isDistinct() {
        throw new UnsupportedOperationException("AggregationType.isDistinct: not available in this stand-in");
    }
}

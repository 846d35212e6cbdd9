// Stand-in for the maker's platform class com.ralnoro.report.models.EffectiveData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class EffectiveData {
    public String getName() {
        throw new UnsupportedOperationException("EffectiveData.getName: not available in this stand-in");
    }
}

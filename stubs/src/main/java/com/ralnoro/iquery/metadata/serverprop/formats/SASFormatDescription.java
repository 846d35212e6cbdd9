// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatDescription {
    public String getDescription() {
        throw new UnsupportedOperationException("SASFormatDescription.getDescription: not available in this stand-in");
    }
    public String getExample() {
        throw new UnsupportedOperationException("SASFormatDescription.getExample: not available in this stand-in");
    }
    public boolean isDate() {
        throw new UnsupportedOperationException("SASFormatDescription.isDate: not available in this stand-in");
    }
    public boolean isDateTime() {
        throw new UnsupportedOperationException("SASFormatDescription.isDateTime: not available in this stand-in");
    }
    public boolean isTime() {
        throw new UnsupportedOperationException("SASFormatDescription.isTime: not available in this stand-in");
    }
}

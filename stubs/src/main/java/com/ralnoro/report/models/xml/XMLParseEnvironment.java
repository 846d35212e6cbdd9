// Stand-in for the maker's platform class com.ralnoro.report.models.xml.XMLParseEnvironment: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.xml;

public class XMLParseEnvironment {
    /** The stage of a report's life the parse runs in. */
    public enum Phase { initialLoad, finalWrite }

    public XMLParseEnvironment(Phase a0) {
    }

    public void setEntryHolder(com.ralnoro.report.models.util.ReposEntryHolderInterface a0) {
        throw new UnsupportedOperationException("XMLParseEnvironment.setEntryHolder: not available in this stand-in");
    }
    public void setLoadingProcessResults(boolean a0) {
        throw new UnsupportedOperationException("XMLParseEnvironment.setLoadingProcessResults: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("XMLParseEnvironment.setLocale: not available in this stand-in");
    }
    public void setReadData(boolean a0) {
        throw new UnsupportedOperationException("XMLParseEnvironment.setReadData: not available in this stand-in");
    }
}

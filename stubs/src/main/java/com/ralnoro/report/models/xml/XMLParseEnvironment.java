// Stand-in for the maker's platform class com.ralnoro.report.models.xml.XMLParseEnvironment: the settings a report
// is read or written with (the stage, the repository entry it comes from, its locale, what to read).
package com.ralnoro.report.models.xml;

public class XMLParseEnvironment {
    /** The stage of a report's life the parse runs in. */
    public enum Phase { initialLoad, finalWrite }

    private final Phase phase;
    private com.ralnoro.report.models.util.ReposEntryHolderInterface entryHolder;
    private boolean loadingProcessResults = true;
    private boolean readData = true;
    private java.util.Locale locale;

    public XMLParseEnvironment(Phase a0) {
        phase = a0;
    }

    public Phase getPhase() {
        return phase;
    }
    public com.ralnoro.report.models.util.ReposEntryHolderInterface getEntryHolder() {
        return entryHolder;
    }
    public java.util.Locale getLocale() {
        return locale;
    }
    public void setEntryHolder(com.ralnoro.report.models.util.ReposEntryHolderInterface a0) {
        entryHolder = a0;
    }
    public void setLoadingProcessResults(boolean a0) {
        loadingProcessResults = a0;
    }
    public void setLocale(java.util.Locale a0) {
        locale = a0;
    }
    public void setReadData(boolean a0) {
        readData = a0;
    }
}

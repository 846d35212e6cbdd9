package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;

import java.io.File;

/**
 * Makes the embedded-data package (SPK) of a repository report for the offline clients: the report
 * together with the data its queries return, answered with the prompt values of the holder.
 * The package is written by the report platform's offline renderer, which this installation
 * does not have, so generation fails with a CitationException.
 */
public class WRSEmbeddedDataDownloader {

    /**
     * Default of the settings that let generated packages be kept in the repository with their
     * report.
     */
    public static final boolean ALLOW_AMO_CACHE_IN_REPOS = false;

    private final SessionScopeManager _sessionScopeManager;
    private final CitationFileInterface _reportFile;
    private ReportHolderForEG _reportHolderForEG;
    private File _embeddedDataSPK;
    private boolean _embeddedDataSPKCached;

    public WRSEmbeddedDataDownloader(SessionScopeManager mgr, CitationFileInterface reportFile) {
        _sessionScopeManager = mgr;
        _reportFile = reportFile;
    }

    public void setReportHolderForEG(ReportHolderForEG holder) {
        _reportHolderForEG = holder;
    }

    /**
     * Writes the package to a temporary file, see getEmbeddedDataSPK.
     */
    public void generateEmbeddedData() throws CitationException {
        _sessionScopeManager.getLog(this).log(20000, "Embedded data requested for ", _reportFile.getCitationUrl(),
                null == _reportHolderForEG ? "" : " with prompt answers from the holder");
        throw new CitationException("The offline renderer that writes embedded-data packages is not available: "
                + _reportFile.getCitationUrl());
    }

    /**
     * Generates the package and keeps it with the report for later downloads.
     */
    public void generateEmbeddedDataAndCache() throws CitationException {
        generateEmbeddedData();
        _embeddedDataSPKCached = true;
    }

    /**
     * @return the package written by the last generation, or null
     */
    public File getEmbeddedDataSPK() {
        return _embeddedDataSPK;
    }

    public boolean isEmbeddedDataSPKCached() {
        return _embeddedDataSPKCached;
    }

    /**
     * Deletes the temporary package.
     */
    public void close() {
        if (null != _embeddedDataSPK) {
            _embeddedDataSPK.delete();
            _embeddedDataSPK = null;
        }
    }
}

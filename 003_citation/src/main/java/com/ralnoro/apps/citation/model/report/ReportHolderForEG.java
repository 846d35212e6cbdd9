/*
 * Carries the state needed to run one report for an EG request: its repository URL, the loaded
 * SASReport, the prompt answers received, the prompt string to send back, and flags for caching,
 * download client type and prompts-only execution. Every member is a plain getter or setter except
 * needPromptAnswers, which combines the prompted flag with the stored answers.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;

/**
 * Holds an EG report together with its prompt state and download settings.
 */
public class ReportHolderForEG {
    /**
     * Read once when the class loads. Each new holder starts with this value in _isCacheAllowed,
     * and setCacheAllowed overrides it for that one instance.
     */
    private static final boolean IS_CACHE_ALLOWED = WRSEmbeddedDataDownloader.ALLOW_AMO_CACHE_IN_REPOS;

    private CitationUrl _reportUrl;
    private SASReport _sasReport;
    private String _answersFromEG;
    private String _outboundPromptStr;
    /**
     * This is a Boolean rather than a boolean, so it can stay null until set. needPromptAnswers
     * treats null the same as false.
     */
    private Boolean _isPrompted;

    private boolean _isCacheAllowed = IS_CACHE_ALLOWED;

    private EmbeddedDataGeneratorConfiguration.DownloadClientType _downloadClientType;

    private boolean _promptsExecutionOnly;

    public CitationUrl getReportUrl() {
        return _reportUrl;
    }

    public final void setReportUrl(CitationUrl value) {
        _reportUrl = value;
    }

    public String getAnswersFromEG() {
        return _answersFromEG;
    }

    public void setAnswersFromEG(String answersFromEG) {
        this._answersFromEG = answersFromEG;
    }

    public Boolean isPrompted() {
        return _isPrompted;
    }

    public void setPrompted(Boolean prompted) {
        _isPrompted = prompted;
    }

    public SASReport getSasReport() {
        return _sasReport;
    }

    public void setSasReport(SASReport _sasReport) {
        this._sasReport = _sasReport;
    }

    /**
     * True only when the report is marked as prompted and no answers have arrived. For example,
     * prompted TRUE with answers empty according to CommonUtils.isEmpty gives true, prompted TRUE
     * with non-empty answers gives false, and prompted null gives false whatever the answers. The
     * null check comes first so that unboxing a null Boolean cannot throw.
     */
    public boolean needPromptAnswers() {
        return _isPrompted != null && _isPrompted
                && CommonUtils.isEmpty(_answersFromEG);
    }

    public void setOutboundPromptString(String s) {
        this._outboundPromptStr = s;
    }

    public String getOutboundPromptString() {
        return this._outboundPromptStr;
    }

    public boolean isCacheAllowed() {
        return _isCacheAllowed;
    }

    public void setCacheAllowed(boolean cacheAllowed) {
        this._isCacheAllowed = cacheAllowed;
    }

    public void setDownloadClientType(EmbeddedDataGeneratorConfiguration.DownloadClientType downloadClientType) {
        _downloadClientType = downloadClientType;
    }

    public EmbeddedDataGeneratorConfiguration.DownloadClientType getDownloadClientType() {
        return _downloadClientType;
    }

    public void setPromptsExecutionOnly(boolean promptsExecutionOnly) {
        _promptsExecutionOnly = promptsExecutionOnly;
    }

    public boolean isPromptsExecutionOnly() {
        return _promptsExecutionOnly;
    }
}

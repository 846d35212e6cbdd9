package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponse;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.report.models.SASReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Makes the embedded-data package (SPK) of a repository report for the offline clients: the report
 * together with the data its queries return, answered with the prompt values of the holder.
 * The package is the report's export: a ZIP of the HTML of its pages, computed from its data.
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
        _sessionScopeManager.getLog(this).log(Log.INFO, "Embedded data requested for ", _reportFile.getCitationUrl(),
                null == _reportHolderForEG ? "" : " with prompt answers from the holder");
        RenderingInterface renderer = RenderingFactory.getWebFacadeRenderer(_sessionScopeManager,
                ImageServerFactory.createImageServer(_sessionScopeManager), _reportFile);
        if (null != _reportHolderForEG && !answerPrompts(renderer.getSASReport())) {
            renderer.close();
            return;
        }
        File spk = FileCleanup.getInstance().newTemporaryFile();
        try (FileOutputStream os = new FileOutputStream(spk)) {
            renderer.exportReport(os, new ExportController());
        } catch (IOException e) {
            spk.delete();
            throw new CitationException(e, "Error writing the embedded-data package");
        } finally {
            renderer.close();
        }
        _embeddedDataSPK = spk;
    }

    /**
     * Tells the holder whether the report is prompted, unless it knows already, and answers its
     * prompts with the holder's answers (a prompt responses memento). Without answers the holder
     * gets the prompts to answer, in that form with each prompt's default, and there is nothing to
     * export: false.
     */
    private boolean answerPrompts(SASReport report) {
        boolean prompted = null != _reportHolderForEG.isPrompted() ? _reportHolderForEG.isPrompted()
                : RomBasedPromptServices.isPrompted(report, _sessionScopeManager);
        _reportHolderForEG.setPrompted(prompted);
        String answers = _reportHolderForEG.getAnswersFromEG();
        if (prompted && CommonUtils.isNotEmpty(answers)) {
            report.applyPromptValueOverrides(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        } else if (prompted) {
            PromptResponses prompts = new PromptResponses(_sessionScopeManager);
            for (PromptInterface prompt : RomBasedPromptServices.getPrompts(report, _sessionScopeManager)) {
                String[] defaults = prompt.getDefaultResponses();
                prompts.addPromptResponse(new PromptResponse(prompt.getId(), CommonUtils.isEmpty(defaults) ? "" : defaults[0]));
            }
            _reportHolderForEG.setOutboundPromptString(prompts.toMemento());
            return false;
        }
        return true;
    }

    /**
     * Generates the package and keeps it with the report for later downloads.
     */
    public void generateEmbeddedDataAndCache() throws CitationException {
        generateEmbeddedData();
        _embeddedDataSPKCached = null != _embeddedDataSPK;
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

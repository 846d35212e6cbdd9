/*
 * Wraps a BurstDefinitionInterface for one session and forwards most getters and setters straight
 * to it. It converts between the definition's raw forms and the application's types: report key
 * versus CitationFileInterface, PathUrl versus CitationUrl, and raw versus wrapped burst set.
 * Exceptions caught in the report accessors, getUrl, update, delete and exists go through
 * BurstUtils.processException, which logs them and returns a BurstException tagged with the action
 * name. The wrapped burst set is built lazily and cached, and setBurstSet keeps that cache and the
 * definition in step.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * Most of its method definition are self explanatory.
 * 
 * See the specific methods of a LevelType and FormatType to see which ones have to be set for a given type.
 */
class WRSBurstDef implements WRSBurstDefInterface {

    private BurstDefinitionInterface _impl;
    private SessionScopeManager _session;
    private WRSBurstSetInterface _burstSet;

    /**
     * Both arguments are required; the session serves repository lookups and logging.
     */
    WRSBurstDef(BurstDefinitionInterface impl, SessionScopeManager session) {
        if (impl == null || session == null) {
            throw new IllegalArgumentException("Null parameter not allowed");
        }

        _impl = impl;
        _session = session;
    }

    /**
     * A null report key means no report is attached, so null is returned without a repository
     * lookup.
     */
    public CitationFileInterface getReport() throws BurstException {
        try {
            CitationFileInterface file;
            String mdKey = getReportEntityKey();
            if (mdKey == null) {
                file = null;
            } else {
                file = BurstUtils.getFileFromKey(_session, mdKey);
            }
            return file;
        } catch (Exception e) {
            throw BurstUtils.processException(e, "getReport()");
        }
    }

    /**
     * Stores only the report's metadata entity key, so getReport later fetches the file from the
     * repository by that key.
     */
    public void setReport(CitationFileInterface report) throws BurstException {
        try {
            if (report == null) {
                setReportEntityKey(null);
            } else {
                setReportEntityKey(report.getMetadataEntityKey());
            }
        } catch (Exception e) {
            throw BurstUtils.processException(e, "setReport()");
        }
    }

    /**
     * Only CitationRepositoryException is converted here.
     */
    public CitationUrl getUrl() throws BurstException {
        try {
            return new CitationUrl(getImpl().getPathUrl());
        } catch (CitationRepositoryException e) {
            throw BurstUtils.processException(e, "getUrl()");
        }
    }

    public void setUrl(CitationUrl url) {
        // A null url clears the path on the wrapped definition.
        PathUrl path = url == null ? null : url.toPathUrl();
        getImpl().setPathUrl(path);
    }

    public String getEntityKey() {
        return getImpl().getMedatadataEntityKey();
    }

    /**
     * Cached after the first successful wrap. If the definition has no set or wrapping fails, null
     * is returned and the cache stays empty, so the next call tries again.
     */
    public WRSBurstSetInterface getBurstSet() {
        if (_burstSet == null) {
            try {
                BurstSetInterface set = getImpl().getBurstSet();
                if (set != null) {
                    _burstSet = WRSBurstSet.createWRSBurstSet(_session, set);
                }
            } catch (BurstException ex) {
                getLog().log(Log.INFO, "Unexpected, assuming no burst set", ex);
            } catch (RuntimeException ex) {
                getLog().log(Log.INFO, "Unexpected, assuming no burst set", ex);
            }
        }
        return _burstSet;
    }

    /**
     * Sets the cache and the wrapped definition together so both agree; null clears both.
     */
    public void setBurstSet(WRSBurstSetInterface burstSet) {
        _burstSet = burstSet;
        BurstSetInterface impl = burstSet == null ? null : burstSet.getImpl();
        getImpl().setBurstSet(impl);
    }

    public BurstDefinitionInterface getImpl() {
        return _impl;
    }

    
    public int getFormat() {
        return getImpl().getFormat();
    }    
    
    public void setFormat(int t) {
        getImpl().setFormat(t);
    }

    public int getLevel() {
        return getImpl().getLevel();
    }   
    
    public void setLevel(int l) {
        getImpl().setLevel(l);
    }
    
    public MessageTemplateInterface getMessageTemplate() {
        // Creates and attaches an empty template when none exists, so this never returns null and
        // the definition keeps that template afterward.
        MessageTemplateInterface msgTmpl = getImpl().getMessageTemplate();
        if (msgTmpl == null) {
            msgTmpl = new MessageTemplate();
            setMessageTemplate(msgTmpl);
        }
        return msgTmpl;
    }

    
    public void setMessageTemplate(MessageTemplateInterface msgTemplate) {
        getImpl().setMessageTemplate(msgTemplate);
    }
    
    public boolean getSendDiagnosticEmail() {
        return getImpl().getSendDiagnosticEmail();
    }   
    
    public void setSendDiagnosticEmail(boolean b) {
        getImpl().setSendDiagnosticEmail(b);
    }    
    
    // might be null
    public String getReportEntityKey() {
        return getImpl().getReportMetadataEntityKey();
    }    
    
    public void setReportEntityKey(String entityKey) {
        getImpl().setReportMetadataEntityKey(entityKey);
    }
   
    public int getSection() {
        return getImpl().getSection();
    }    
    
    public void setSection(int n) {
        getImpl().setSection(n);
    } 
   
    public boolean getAllSections() {
        return getImpl().getAllSections();
    }   
    
    public void setAllSections(boolean flag) {
        getImpl().setAllSections(flag);
    } 
    
    
    /**
     * The report is fetched only when INFO logging is enabled, since it costs a repository lookup.
     * Any failure here, even after the definition was updated, is reported as a save() error.
     */
    public void update() throws BurstException {
        try {
            getImpl().update();
            Log log = _session.getLog(this);
            if (log.willLog(Log.INFO)) {
                CitationFileInterface report = getReport();
                CitationUrl repoUrl = report == null ? null : report.getCitationUrl();
                log.log(Log.INFO, "Saved burst definition [", getUrl(), "] for report [",repoUrl, "]");
            }
        } catch (Exception e) {
            throw BurstUtils.processException(e, "save()");
        }
    }

    public boolean delete() throws BurstException {
        try {
            return getImpl().delete();
        } catch (Exception e) {
            throw BurstUtils.processException(e, "delete()");
        }
    }

    public boolean exists() throws BurstException {
        try {
            return getImpl().exists();
        } catch (Exception e) {
            throw BurstUtils.processException(e, "exists()");
        }
    }

    public void setPromptSetName(String name) {
        getImpl().setPromptSetName(name);
    }

    public String getPromptSetName() {
        return getImpl().getPromptSetName();
    }
    
    
    /**
     * getMessageTemplate is called only for its side effect of attaching an empty template when
     * none exists.
     */
    public void setTrivialDefaults() throws BurstException {
        setFormat(WRSBurstDefInterface.HTML_REPORT_FORMAT);
        setLevel(0);
        getMessageTemplate();
        setSection(0);
        setGroupBreakValueInSubject(false);
    }    

    public boolean isGroupBreakValueInSubject() {
        return getImpl().isGroupBreakValueInSubject();
    }

    public void setGroupBreakValueInSubject(final boolean groupBreakValueInSubject) {
        getImpl().setGroupBreakValueInSubject(groupBreakValueInSubject);
    }

    private Log getLog() {
        return _session.getLog(this);
    }  
}

package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportElementPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the status of a single section of a report.
 */
final class SectionStatus {
    private final static String _HORIZONTAL_RULE = "<hr />";
    private final static int _HORIZONTAL_RULE_LENGTH = _HORIZONTAL_RULE.length();
    private RenderingInterface _renderingInterface;
    private SessionScopeManager _sessionScopeManager;
    private boolean _promptsHaveBeenProcessed;
    private Section _romSection = null;
    private PromptedResourceState _reportLevelPromptState;
    private Log _log = null;

    /**
     * Creates a new section status object
     * 
     * @param renderingInterface
     *            the interface to a report
     * @param sectionIndex
     *            the section number
     * @param sessionScopeManager
     *            manages the session
     * @param reportLevelPromptState
     *            the prompt state at the report level
     * @throws RendererException
     *             if the section cannot be retrieved
     */
    SectionStatus(RenderingInterface renderingInterface, int sectionIndex, SessionScopeManager sessionScopeManager,
    		PromptedResourceState reportLevelPromptState) throws RendererException {
        // Batch reports get no ROM section, so _romSection stays null. Methods that use it check
        // isBatchReport first.
        if (!renderingInterface.isBatchReport()) {
            _romSection = CitationReport.getSection(renderingInterface.getSASReport(), sectionIndex);
        }
        _renderingInterface = renderingInterface;
        _sessionScopeManager = sessionScopeManager;
        _reportLevelPromptState = reportLevelPromptState;
        setPromptsHaveBeenRun(false);
    }

    Log _getLog() {
        if (_log == null) {
            _log = _sessionScopeManager.getLog(this);
        }
        return _log;
    }

    Section getROMSection() {
        return _romSection;
    }
    
    /**
     * Returns whether or not there is any SAS Program code or log associated with this section.
     * @return if associated code exists
     */
    boolean hasStoredProcessContent() {
        // Any runtime or renderer failure is logged and reported as "no content" rather than
        // propagated.
        try {
        	if (_renderingInterface.isBatchReport()) {
        		return false;
        	} else {
                final Collection containers = _romSection.getSASProcessContainers();
                // Process containers are checked first; if any exist, the process sections are not
                // read.
                if ( !CommonUtils.isEmpty( containers ) ) { 
                	return true;
                }
                final Collection spSections = _romSection.getSASProcessSections();
                return !CommonUtils.isEmpty( spSections );
        	} 
        } catch ( RuntimeException re ) {
        	// something went wrong, act like we have none.
        	_getLog().log( Log.ERROR, re );
        	return false;
        } catch ( RendererException re ) {
        	_getLog().log( Log.ERROR, re );
        	return false;
        }
    }
    
    /**
     * Returns the logs associated with any SAS Programs in the section, separated by horizontal rules
     * @return the joined logs, or an empty string if there are none
     */
    String getStoredProcessLogsAsString( RenderedReportModel renderedReportModel ) {
        final List logs = getStoredProcessLogs( renderedReportModel );
        if ( CommonUtils.isEmpty( logs ) ) {
            return "";
        }
        final int logCount = logs.size();
        // The capacity is exact. For logs of 10, 20 and 30 characters: 6 * 2 rules + 60 = 72.
        int bufferLength = _HORIZONTAL_RULE_LENGTH * ( logCount - 1);
        for ( final Object logObject : logs ) {
            final String log = ( String )logObject;
            bufferLength += log.length();
        }
        final StringBuilder buffer = new StringBuilder( bufferLength );
        for ( final Iterator iter = logs.iterator(); iter.hasNext(); ) {
            final String log = ( String )iter.next();
            buffer.append( log );
            if ( iter.hasNext() ) {
                buffer.append( _HORIZONTAL_RULE );
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the sas processing execution logs. Requires a non-null RenderedReportModel.
     */
    List /*<String>*/ getStoredProcessLogs( RenderedReportModel renderedReportModel ) {
        final AdapterManagerInterface adapterManager = renderedReportModel.getAdapterManager(); 
        if (adapterManager != null) {
            final Collection/*<VisualizationAdapterInterface>*/ visAdapters = adapterManager.getCurrentlyVisibleAdapters();
            // Returns an empty list when there is no adapter manager or no visible adapter.
            // Returns null when adapters are visible but none is a process adapter with a
            // non-empty log, because outLogs is only created on the first add.
            if ( CommonUtils.isEmpty( visAdapters ) ) {
                return Collections.EMPTY_LIST;
            }
            List outLogs = null;
            for ( final Object vAdapter : visAdapters ) {
                if ( vAdapter instanceof SASProcessAdapterInterface ) {
                    final SASProcessAdapterInterface spAdapter = ( SASProcessAdapterInterface )vAdapter;
                    final String eLog = spAdapter.getSASProcessHelper().getExecutionLog();
                    // skip empty logs
                    if ( !CommonUtils.isEmpty( eLog ) ) {
                        outLogs = CommonUtils.nonNull( outLogs );
                        outLogs.add( eLog );
                    }
                }
            } 
            return outLogs;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
            
    boolean havePromptsBeenRun() {
        return _promptsHaveBeenProcessed;
    }

    void setPromptsHaveBeenRun(boolean status) {
        _promptsHaveBeenProcessed = status;
    }

    SASPromptSession newPromptSession() throws RendererException {
    	// Batch reports have no ROM section, so no prompt session is created and callers get null.
    	if (_renderingInterface.isBatchReport()) {
    		return null;
    	} else {
    		return newPromptSession(_romSection);
    	}
    }

    SASPromptSession newPromptSession(Section romSection) throws RendererException {
        try {
            // create the prompt session
            ReportElementPromptSession promptSession = new ReportElementPromptSession(romSection, _sessionScopeManager);

            // link it with the prompt information at the resource level
            promptSession.setPromptedResourceState(_reportLevelPromptState);
            // The report-level state is attached before initialize, so initialization runs with it
            // in place.
            promptSession.initialize();
            return promptSession;
        } catch (PromptException pe) {
            // Every PromptException becomes a RendererException with code 2, and the
            // PromptException itself is not passed on.
            throw new RendererException(false, RendererException.ACCESS, null, new RendererException.RendererExceptionParams(_sessionScopeManager));
        }
    }

    /**
     * Clears the prompt state
     */
    void clear() {
        // Only the prompts-run flag is reset. The rendering interface, section and prompt state
        // are kept.
        setPromptsHaveBeenRun(false);
    }

    /**
     * Nulls out state.
     */
    void close() {
        // _sessionScopeManager is kept, so _getLog can create the log again. Methods that reach
        // _renderingInterface cannot run after this.
        _log = null;
        _renderingInterface = null;
        _reportLevelPromptState = null;
        _romSection = null;
    }
}

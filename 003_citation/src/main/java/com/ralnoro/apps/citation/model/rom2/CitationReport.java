/*
 * Wraps a report object model (ROM) for editing. It keeps a list of CitationSection wrappers
 * index-aligned with the ROM view's section list, and routes edits to sections, styles, page setup
 * and conditions through both lists. One constructor builds a fresh ROM with an empty view and a
 * locale-based page setup; the other loads an existing ROM by wrapping each of its sections. Both
 * constructors end by clearing the modified flags and rendering hints, so a new instance starts
 * clean. Each edit calls noteChange with a change type, which also copies the report's change hint
 * onto its view; static helpers read and write skin, page numbering and per-section page setups
 * directly on a ROM and walk element or data-selection trees.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionVisitor;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.models.util.ReportDeepCopyException;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Extends BaseReport, whose getROM, setROM, noteChange and unsaved-change flags are used
 * throughout. OpenReportDescriptionInterface is implemented by delegating to a replaceable
 * descriptor object.
 */
public class CitationReport extends BaseReport implements OpenReportDescriptionInterface {
	

    /**
     * Name of the report's own style scheme. setSchemeName creates a scheme with this name on the
     * view and adds it to the ROM's scheme list, and getSkin and setSKin search the ROM's schemes
     * for this name.
     */
    public final static String REPORT_SCHEME = Scheme.getDefaultReportSchemeName();
    /**
     * Position codes for setupPageNumber: PAGE_NUMBER_TOP puts the number band in the page
     * headers, and any other value puts it in the page footers.
     */
    public final static int PAGE_NUMBER_TOP       = 1;
    public final static int PAGE_NUMBER_BOTTOM    = 2;
    /**
     * These strings are written unchanged as the textAlign property of the page-number text.
     */
    public final static String PAGE_NUMBER_RIGHT  = "right";
    public final static String PAGE_NUMBER_CENTER = "center";
    public final static String PAGE_NUMBER_LEFT   = "left";

    /**
     * Key of the property on the "Graph" style of the report scheme that holds the skin name;
     * getSkin reads it, and setSKin and initGraphScheme write it.
     */
    public static final String SKIN_PROPERTY = "skin";
    
	/**
	 * Page-number formats. NO_PAGE_NUMBER is only reported back by getPageNumberSetup, and
	 * CUSTOM_OPTION keeps the existing headers and footers. Each value from NUMBER_ONLY upward
	 * adds a band whose span content is chosen in setupPageNumber's switch. The value is also
	 * stored on the span as a string so that getPageNumberSetup can parse it back.
	 */
	public final static int NO_PAGE_NUMBER       = -1;
	public final static int CUSTOM_OPTION        =  0;
	public final static int NUMBER_ONLY          =  1;
	public final static int PAGE_NUMBER          =  2;
	public final static int NUMBER_OF_N          =  3;
	public final static int NUMBER_NUMBER        =  4;
	public final static int NUMBER_NUMBER_OF_N   =  5;
	

    /** list of section wrappers */
    private List _sectionList = null;  

    /** object to deal with the descriptive info. */
    private OpenReportDescriptionInterface _reportDescriptor;

    /** object to deal with the temporary rendering hints. */
    private CitationReportHintsInterface _reportHints = null;
    
    /**
     * Last alignment pushed to all sections. A loaded report takes the first section's alignment,
     * and a new or empty report keeps "left".
     */
    private String _alignment = "left";
    
    /**
     * Both managers are created on the first call to their getter and bound to this report.
     */
    private ReportStyleManager _styleManager = null;
    private ReportDescriptionManager _descriptiveInfoManager = null;


    /**
     * Written by removeSection after each successful removal. It is true when no remaining section
     * has the application name "ODS" or "EG"; "Report Control" and null names, which
     * hasEGOrODSSections counts, are not considered here.
     */
    private boolean _lastEGSectionRemoved = false;

    /**
     * Set once the viewer has moved to the page of another by group; nothing in this version reads it.
     */
    private boolean _groupBreakChange = false;

    /**
     * Builds an empty report: a fresh ROM with namespaces, the session locale, an empty View and a
     * default page setup.
     */
    public CitationReport(SessionScopeManager sessionManager ) {
    	super(sessionManager);
        _initOpenReportDescriptionInterface();
        _initReportHints();
        _promptStateTracker = new DefaultPromptedResourceState();
		
        SASReport rom = new SASReport();

        setUpNameSpace(rom); 
        rom.setLocale( sessionManager.getLocale());
        
        // establish the minimum for views (not sections)
		View view = new View();
		// The view must exist before setROM and the page setup step, because getPageSetup and
		// createSetDefaultPageSetup reach it through getROM().getView().
		rom.setView(view);

        // we know that the internal list must be empty at this point
		// so do not reset it...just partially init it...
        setROM(rom); 
        createSetDefaultPageSetup(rom, sessionManager, this); // must come after setROM()
        // Runs last because the setup steps above mark the report as changed (setPageSetup calls
        // setUnsavedChanges); purifying afterwards leaves the new report unmodified with no hints.
        _purifyNewbornInstance(rom);
    }
    
    /**
     * Wraps an existing ROM. This constructor does not call _initReportHints; the hints object is
     * created lazily when _purifyNewbornInstance calls getRenderingHints. It throws
     * CitationReportException if any section fails to load.
     */
    public CitationReport(SASReport rom, SessionScopeManager sessionManager ) throws CitationReportException {
    	super(sessionManager );
        setUpNameSpace(rom);
        _initOpenReportDescriptionInterface();
        _promptStateTracker = new DefaultPromptedResourceState();
        _init(rom); 
        
        _purifyNewbornInstance(rom);
    }
    
    /**
     * Provides type-safe retrieval of the ROM model
     * @return the ROM model of this report
     */
    public SASReport getROM() {
        return super.getROM();
    }
    
    /**
     * Map.put replaces any existing entry with the same key. The "reportStudio" prefix is the one
     * used by the page-number attribute written in setupPageNumber.
     */
    private void setUpNameSpace(SASReport rom) {
        Map namespace = rom.getNamespace();
        // WRS specific name spaces
        namespace.put("reportStudio", "http://www.ralnoro.com/sasreportmodel/reportStudio");
        namespace.put("wrs", "WRS rich text support");  
    }


	/**
	 * Only removeSection calls this.
	 */
	private void setLastEGSectionRemoved( boolean isLast ) {
		_lastEGSectionRemoved = isLast;
	}

    /**
     * @return true if the last section removed is EG
     */
	public boolean isLastEGSectionRemoved() {
		return _lastEGSectionRemoved;
	}

    /** 
     * Initialize description interface. 
     */
    private final void _initOpenReportDescriptionInterface() {
        // The default descriptor creates an empty ReportDescription on the first get, and again
        // after a null is set, so its getter never returns null.
        setOpenReportDescriptionInterface(new OpenReportDescriptionInterface() {
            private ReportDescription _description = null;
            public ReportDescription getReportDescription() {
                if (_description == null)
                    _description = new ReportDescription();
                return _description;
            }
            public void setReportDescription(ReportDescription reportDescription) {
                _description = reportDescription;
            }
        });
    }

    /**
     * Clears the ROM modified flag and the unsaved flags of the report and every section (through
     * the resetUnsavedChangesFlag override), then drops all change hints.
     */
    private void _purifyNewbornInstance(SASReport rom) {
        rom.setModified(false);
        resetUnsavedChangesFlag();
        getRenderingHints().reset();
    }

    /**
     * setROM must come first because getSchemeName and setSchemeName read the view through getROM.
     * Passing getSchemeName back into setSchemeName changes nothing when the view already has
     * REPORT_SCHEME. Otherwise, when the name is not blank, the report scheme is installed and a
     * former view scheme's name is kept as its superscheme.
     */
    private void _init(SASReport rom) throws CitationReportException {
        setROM(rom);
        setSchemeName(getSchemeName());
        try {
            List sectionList = _getInternalSectionList();
            // Clears the list so that wrappers from a previously set ROM are not kept next to the
            // new ones.
            sectionList.clear();
            Data data = rom.getData();
            if (data != null) {
                // Copies the refresh policy from the ROM's data; a ROM without data gets policy 0.
                setRefreshPolicy(data.getRefreshPolicy());
            } else {
                setRefreshPolicy(0);
            }
            Iterator sections = rom.getView().getSections().iterator();
            while (sections.hasNext()) {
                CitationSection wrs = new CitationSection(this, (Section) sections.next());
                // any loading code other than 1 means the section failed to load
                if (CitationSection.NO_ERROR != wrs.getSectionLoadingErrorCode()) {
                    // This throw is inside the try, so the catch below wraps it again; callers see
                    // a CitationReportException whose cause is this one.
                    throw new CitationReportException(null,
                            getResourceBundle().getString("wrs.view.tbeans.reportbuilder.ExceptionWhileLoadingReport.txt"));
                }
                sectionList.add(wrs);
            }
            if (!sectionList.isEmpty()) {
                // The report alignment follows the first section; an empty report keeps its
                // initial "left".
                _alignment = ((CitationSection) sectionList.get(0)).getAlignment();
            }
        } catch (Exception e) {
            throw new CitationReportException(e,
                    getResourceBundle().getString("wrs.view.tbeans.reportbuilder.ExceptionWhileLoadingReport.txt"));
        }
    }

    /**
     * Closes each section wrapper, then empties the list and the hints. A RuntimeException is
     * logged at INFO and swallowed, and super.close runs in every case through the finally block.
     */
    public void close() {
        try {
            List sectionList = _getInternalSectionList();
            Iterator sections = sectionList.iterator();
            while (sections.hasNext()) {
                CitationSection wrs = (CitationSection) sections.next();
                wrs.close();
            }
            sectionList.clear();
            getRenderingHints().reset();
        } catch (RuntimeException e) {
            getLog().log(Log.INFO, "Ignoring exception during close: ", e);
        } finally {
            super.close();
        }
    }

    /**
     * Disengages each section but, unlike close, leaves the section list and hints in place;
     * super.disengage runs even when a section throws.
     */
    protected void disengage() {
        try {
            Iterator sections = _getInternalSectionList().iterator();
            while (sections.hasNext()) {
                CitationSection wrs = (CitationSection) sections.next();
                wrs.disengage();
            }
        } catch (RuntimeException e) {
            // ignored, the report is being disengaged anyway
        } finally {
            super.disengage();
        }
    }
    
    /**
     * Recreates the default hints when none are set, including after setRenderingHints(null).
     */
    protected CitationReportHintsInterface getRenderingHints() {
		if (_reportHints == null)
			_initReportHints();
		return _reportHints;
	}
    
	public void setRenderingHints(CitationReportHintsInterface crhi) {
		_reportHints = crhi;
	}

    private final void _initReportHints() {
        _reportHints = new DefaultReportHints(getSessionScopeManager());
    }


    /**
     * Keeps change hints per ReportElement in a synchronized map. processAdapter and
     * setHintTrackingEnabled do nothing; isHintTrackingEnabled and isRendererResetNeeded always
     * return true. _isEnabled starts false, and only enable() changes it.
     */
    private class DefaultReportHints implements CitationReportHintsInterface {
        
        private boolean _isEnabled = false;
        /**
         * The synchronized wrapper makes single get, put and remove calls atomic; iterating over
         * it needs a lock on the map itself, which the scanning methods below take.
         */
        private Map _changeHints = Collections.synchronizedMap(new HashMap());
        private SessionScopeManager _sessionScopeManager;
        
        DefaultReportHints( SessionScopeManager sessionScopeManager ) {
        	_sessionScopeManager = sessionScopeManager;
        }
        
        public ReportElementChangeHintInterface getChangeHint(ReportElement ressElem) {
            // Returns null when no hint was recorded for the element.
            return (ReportElementChangeHintInterface)_changeHints.get(ressElem);
        }
        
        public void setChangeHint(ReportElement ressElem, 
                ReportElementChangeHintInterface rechi) {
            // Replaces any earlier hint recorded for the same element.
            _changeHints.put(ressElem, rechi);
        }
        
        public void removeChangeHint(ReportElement ressElem) {
            _changeHints.remove(ressElem);
        }

		public void processAdapter( AbstractTransformationBeanAdapter adapter ) throws HintsNotProcessedException {
            // DO NOTHING
        }
        
        public void enable() {
            _isEnabled = true;
        }        
        
        public boolean isEnabled() {
            return _isEnabled;
        }
        
        /**
         * The element argument is not consulted; the answer is the same single flag as
         * isEnabled().
         */
        public boolean isEnabled(ReportElement ressElem) {
            return _isEnabled;
        }

        /**
         * Removes every hint, processed or not, whereas resetProcessedHints removes only processed
         * ones.
         */
        public void reset() {
        	_changeHints.clear();
        }
        
        public void resetProcessedHints() {
            // Removing through the entry-set iterator deletes from the backing map, which is
            // allowed only while the map lock is held, as here.
            synchronized (this) {
                Set hintSet = _changeHints.entrySet();
                // Must use synchronized block when using iterators.
                synchronized (_changeHints) {
                    Iterator hintIterator = hintSet.iterator();
    
                    while (hintIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)hintIterator.next();
                        ReportElementChangeHintInterface hint =
                            (ReportElementChangeHintInterface)entry.getValue();
                        
                        if (hint.isProcessed()) {
                            hintIterator.remove();
                        }
                    }
                }
            }
        }
        
        public boolean hasUnprocessedRenderingHints() {
            // The emptiness test runs without the lock, so an empty map returns at once.
            if (_changeHints.isEmpty()) {
                return false;
            }
            
        	synchronized (_changeHints) {
                Iterator hints = _changeHints.values().iterator();
                while (hints.hasNext()) {
                    ReportElementChangeHintInterface hci = (ReportElementChangeHintInterface)hints.next();
                    if (!hci.isProcessed()) {
                        return true;
                    }
                }
	        }
            return false;
		}
        
        /**
         * Only hints on strict descendants count, because isAncestor starts from the candidate's
         * parent. Example: an unprocessed hint on a Table inside a Section's Body makes the call
         * for that Section return true, while the call for the Table ignores the Table's own hint.
         */
        public boolean hasUnprocessedRenderingHintsConsideringDescendants(
        		ReportElement aReportElement) {
            if (_changeHints.isEmpty()) {
                return false;
            }

        	synchronized (_changeHints) {
                Iterator changedElements = _changeHints.keySet().iterator();
                while (changedElements.hasNext() ) {
                	ReportElement ele = (ReportElement)changedElements.next();
                    if (isAncestor( aReportElement, ele)) {
                    	// The hint is read while the map lock is still held, so it matches the key
                    	// being iterated.
                    	ReportElementChangeHintInterface hci = (ReportElementChangeHintInterface)_changeHints.get(ele);
                    	if (!hci.isProcessed()) {
                    		return true;
                    	}
                    }
                }
	        }
            return false;
		}

        public boolean isRendererResetNeeded() {
            return true;
        }
        
        public SessionScopeManager getSessionScopeManager() {
        	return _sessionScopeManager;
        }

		public synchronized void setHintTrackingEnabled(ReportElement reportElement, boolean isEnabled) {
			// DO NOTHING
		}	
		
		public synchronized boolean isHintTrackingEnabled(ReportElement reportElement) {
			return true;
		}
		
    }
    
    /**
     * After the base bookkeeping, the hint stored for the ROM root is copied onto the ROM's view,
     * so code that checks the view sees the same change. Whatever getChangeHint returns is stored,
     * including null.
     */
    protected void noteChange(int changeType) {
        super.noteChange(changeType);
        
        // Propagate the report's change hint to its view.
        CitationReportHintsInterface rh = getRenderingHints();
        SASReport sasReport = getROM();
        View reportView = sasReport.getView();
        if (reportView != null) {
        	ReportElementChangeHintInterface rechi = rh.getChangeHint(sasReport);
        	getRenderingHints().setChangeHint(reportView, rechi);
        }
    }

	public CitationReport getReport() {
        return this;
    }
	
	public void setName( String name ){
		super.setName(name);
	}
    
    
    /**
     * Every section receives the alignment under a lock on this, even when the value is unchanged.
     * STYLE_CHANGE is noted only when the new value differs from the previous one, compared
     * null-safely: "left" followed by "left" notes nothing.
     */
    public void setAlignment(String alignment) {
        String prevAlignment = _alignment;
        synchronized(this) {
          if (getSectionCount() > 0) {
                Iterator sections = _getInternalSectionList().iterator();
                while (sections.hasNext()) {
                    CitationSection wrs = (CitationSection)sections.next();
                    wrs.setAlignment(alignment);
                }
            }
        }
        _alignment = alignment;

        if (!CommonUtils.equalsConsiderNull(_alignment, prevAlignment)) {
            noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
        }
    }
    
    public String getAlignment() {
        return _alignment;
    }
    
    /**
     * Records that the viewer moved to the page of another by group (table of contents navigation).
     */
    public void setGroupBreakChange() {
        _groupBreakChange = true;
    }

    public ReportStyleManager getStyleManager() {
        if (_styleManager == null) 
            _styleManager = new ReportStyleManager(this); 
        return _styleManager;
    }

    /**
     * Returns true at the first section whose application name is "EG", "ODS", "Report Control" or
     * null, and false for a report with no sections.
     */
    public boolean hasEGOrODSSections() {
        boolean egSectionFound = false;
        for(int i = 0; i < _getInternalSectionList().size(); i++) {
            String appName = ((CitationSection)_getInternalSectionList().get(i)).getApplicationName();
            if ( ("EG".equals( appName )) || ("ODS".equals( appName ))
                || ("Report Control".equals( appName )) || (appName == null) ){
            	egSectionFound = true;
                break;
            }
        }
        return egSectionFound;
    }

    /**
     * The report-level flag is checked first; only when it is clear are the sections asked, and
     * the first section with unsaved changes makes the result true.
     */
    public boolean hasUnsavedChanges() {
        boolean unsaved = super.hasUnsavedChanges();
        if (!unsaved) {
            Iterator i = _getInternalSectionList().iterator();
            while (i.hasNext()) {
                CitationSection wrs = (CitationSection)i.next();
                if (wrs.hasUnsavedChanges()) {
                    return true;
                }
            }
        }
        return unsaved;
    }

    /**
     * Clears the report flag first, then each section's flag from last to first.
     */
    public void resetUnsavedChangesFlag() {
        super.resetUnsavedChangesFlag();
        for (int i=_getInternalSectionList().size()-1 ; i>=0; --i) {
            CitationSection wrs = (CitationSection)_getInternalSectionList().get(i);
            wrs.resetUnsavedChangesFlag();
        }
    }

    /**
     * Follows the same pattern as hasUnsavedChanges: the report-level answer is checked first,
     * then each section in order.
     */
    public boolean hasChangesUnresolvedByRenderer() {
        boolean unResolved = super.hasChangesUnresolvedByRenderer();
        if (!unResolved) {
            Iterator i = _getInternalSectionList().iterator();
            while (i.hasNext()) {
                CitationSection wrs = (CitationSection)i.next();
                if (wrs.hasChangesUnresolvedByRenderer()) {
                    return true;
                }
            }
        }
        return unResolved;
    }

    
    private List _getInternalSectionList() {
        if (_sectionList == null)
            _sectionList = new ArrayList();
        return _sectionList;
    }
    
    /**
     * findSectionByLabel, setSchemeName, findConditionReference and the business-item methods
     * iterate this result; the mutating methods work on the internal list.
     */
    public List getSections() {
        return ListFactory.newList(_getInternalSectionList());
    }

    public int getSectionCount() {
        return _getInternalSectionList().size();
    }

    /**
     * An index outside 0..getSectionCount()-1 throws IndexOutOfBoundsException from the list.
     */
    public CitationSection getSection( int index ) {
        return (CitationSection) _getInternalSectionList().get(index);  
    }

    /**
     * Uses List.indexOf, so the match goes through CitationSection.equals and the result is -1
     * when the section is absent.
     */
    public int indexOf( CitationSection section ){
        return _getInternalSectionList().indexOf( section );
    }

    /**
     * When both indexes are equal the method returns silently; this includes two sections that are
     * both absent (-1 and -1). Otherwise each section moves into the other's slot through
     * replaceSection, which updates the ROM list and notes STRUCTURE_CHANGE twice.
     */
    public void switchSection( CitationSection section1, CitationSection section2 ) {
        int section1Index = indexOf( section1 );
        int section2Index = indexOf( section2 ); 

        if ( section1Index == section2Index ) 
            return;

        if ( section1Index == -1 )
			throw new IllegalArgumentException("section1 could not be found in reports list of sections.");
                
        if ( section2Index == -1 )
			throw new IllegalArgumentException("section2 could not be found in reports list of sections.");

        replaceSection( section1Index, section2 );  
        replaceSection( section2Index, section1 );    
    }
    
    /**
     * Returns the first section whose label equals the argument, or null. The argument must be
     * non-null, since equals is called on it; a section with a null label never matches.
     */
    public CitationSection findSectionByLabel( String label ) {
        List sections = getSections();
        CitationSection retval = null;
        Iterator ite = sections.iterator();
        while( ite.hasNext() ) {
            CitationSection section = (CitationSection) ite.next();
            String sectionName = section.getLabel();
            if (label.equals( sectionName) ) {
                retval = section;
                break;
            }
        }
        return retval;
    }
    
    /**
     * It is assumed that the provided ReportElement is contained within the report.
     * If this is not the case, this method may return null or may return the 'wrong' CitationReportElement.
     * @param aReportElement the element to look up
     * @return the wrapping element, or null if none is found
     */
    public CitationReportElement lookupReportElement( ReportElement aReportElement ){
    	// The base class lookup is tried first, then the sections from last to first; the first
    	// non-null result wins.
    	CitationReportElement citationReportElement = super.lookupReportElement( aReportElement);
    	if (citationReportElement != null)
    		return citationReportElement;
    	
		for (int i = getSectionCount() - 1; i >= 0; --i) {
			citationReportElement = getSection( i ).lookupReportElement(aReportElement);
			if (citationReportElement != null) {
				return citationReportElement;
			}
		}

        return null;
    }


    /**
     * Keeps both lists aligned by writing the same index in the wrapper list and in the ROM view's
     * section list. The displaced wrapper receives no call here.
     */
    protected void replaceSection( int index, CitationSection newSection ) {
        _getInternalSectionList().set( index, newSection );
        getROM().getView().getSections().set( index , newSection.getSection() );
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE );
    }
    
 
    /**
     * Remove the specified section.  Note that the wrapped section thinks
     * this is a permanent operation .
     * @param wrs
     */
	public void removeSection( CitationSection wrs ) {
        // Nothing happens when the wrapper is not in the list. Otherwise the wrapper is told
        // through removeFromReport, the EG flag is recomputed from the remaining sections, and
        // STRUCTURE_CHANGE is noted.
        if ( _getInternalSectionList().remove(wrs)) {
		    wrs.removeFromReport();
            wrs = null;
            boolean hasODSEGSections = false;
            for(int i = 0; i < _getInternalSectionList().size(); i++) {
                String appName = ((CitationSection)_getInternalSectionList().get(i)).getApplicationName();
                if ("ODS".equals( appName ) || "EG".equals( appName ))  {
                    hasODSEGSections = true;
                    break;
				}
            }
			// Example: if the remaining sections are "EG" and "Report Control", the flag becomes
			// false; if only "Report Control" remains, it becomes true.
			setLastEGSectionRemoved( !hasODSEGSections );
            noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE );
        }
    }
    
    /**
     * An invalid index throws from getSection before anything is removed.
     */
    public void removeSection(int i) {
        removeSection( getSection(i));
    }
    
    /**
     * Walks from the end so that each removal does not shift the indexes still to be visited.
     */
    public void removeAllSections() {
        List _sectionList = _getInternalSectionList();
        for(int i = _sectionList.size() - 1; i >= 0; i--)
            removeSection((CitationSection)_sectionList.get(i));
    }

    /**
     * The section count is read once before the loop. Each section is unsynchronized and purged,
     * then the ROM's data is set to null.
     */
    public void purgeData() throws CitationReportException {

        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            CitationSection wrs = getSection(i);
            wrs.unsynchronize();
            wrs.purgeData();
        }
        getROM().setData(null);
    }
    
    
    private void removeProcessContainerAndDynamicText() {
        for (int i = 0; i < getSectionCount(); i++) {
            CitationSection wrs = getSection(i);
            wrs.removeProcessContainerAndDynamicText();
        }
    }
    

    /**
     * The order is unsynchronize all sections, purge data (which unsynchronizes each section
     * again), then remove each section's process container and dynamic text.
     */
    public void makeTemplate() throws CitationReportException {
        unsyncAllSections();
        purgeData();
        removeProcessContainerAndDynamicText();
    }

    public void unsyncAllSections() throws CitationReportException {
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            CitationSection wrs = getSection(i);
            wrs.unsynchronize();
        }
    }
    
    /**
     * Appends at the end; the label is set only when name is non-null.
     */
    public CitationSection addNewSection(String name) {
        CitationSection csection = new CitationSection( getReport() );
        if (name != null) {
            csection.setLabel(name);
         }
        return _addSection(csection);
    }

    /**
     * Unlike addNewSection, the given name is applied through setName rather than setLabel.
     */
    public CitationSection addNewStoredProcessSection(CitationUrl url, String name) {
        CitationSection csection = new CitationSection( getReport(), url );
        if (name != null) {
            csection.setName(name);
         }
        return _addSection(csection);
    }

    private CitationSection _addSection(CitationSection csection) {
        return addSection(getSectionCount(), csection);
    }
  
    /**
     * Inserts into the ROM view list first and then into the wrapper list at the same index, so
     * idx must be from 0 to getSectionCount(). When the ROM holds more than one section
     * afterwards, the new section is given the page setup of ROM section 0. That read happens
     * after insertion, so with idx 0 the section at index 0 is the new one and it keeps its own
     * setup.
     */
    CitationSection addSection( int idx, CitationSection csection) {
        List rsections = getROM().getView().getSections();
        rsections.add(idx, csection.getSection());
        if (rsections.size() > 1) {
            csection.getSection().setPageSetup(((Section) getROM().getView().getSections().get(0)).getPageSetup());
        }

        List _sectionList = _getInternalSectionList();
        _sectionList.add(idx, csection);
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE );

        return csection;
    }

    /**
     * newOrdering[i] is the current index of the section to place at position i. Example: sections
     * A,B,C with [2,0,1] become C,A,B. The array length must equal the section count. Duplicate
     * entries are not checked, so [0,0,1] yields A,A,B and C is no longer in either list.
     */
    public void reorderSections( int[] newOrdering ) {
        synchronized(this) {
            SASReport rom = getROM();
            synchronized(rom) {
                int numSections = getSectionCount();
    
                if (newOrdering.length != numSections)
                    throw new IllegalArgumentException("Number of new order indices [" + newOrdering.length + "] must not match the number of current sections [" + numSections + "]");
    
                List newSectionOrdering = new ArrayList(numSections);
                List romSectionOrdering = rom.getView().getSections();
                // The ROM list is rebuilt in place, while getSection still reads the old internal
                // list, so the indexes in newOrdering refer to the old order throughout the loop.
                romSectionOrdering.clear();
    
                for (int i = 0; i < numSections; ++i) {
                    CitationSection newSection = getSection( newOrdering[i] );
                    newSectionOrdering.add(newSection);
                    romSectionOrdering.add(newSection.getSection());
                }
                
                // The old list is emptied before the field is pointed at the newly built ordering.
                _getInternalSectionList().clear();
                _sectionList = newSectionOrdering;
                
                this.noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
            }
        }
    }


    /**
     * Convert a stored process backed section to a non-stored process section.<br>
     * If the section being converted isn't a stored process section, then there is
     * no conversion but the section is returned anyway.
     * @param wrs the section to be converted
     * @return a section in this report that corresponds to wrs and is not a stored process section
     * (in fact stored process bindings are removed), or if wrs isn't a stored process section then wrs
     * @throws IllegalArgumentException
     */
    public CitationSection convertToNonStoredProcessSection( CitationSection wrs ){
        
        // A section that is not a stored process is returned as is, without checking that it
        // belongs to this report. A stored-process section that is not in the report causes an
        // IllegalArgumentException. Only the label and the position carry over to the replacement.
        if( !wrs.isStoredProcess() )
            return wrs;

        String label = wrs.getLabel();
        int loc = indexOf( wrs );

        if ( loc != -1 ){
            CitationSection newSection = new CitationSection( this );
            this.replaceSection(loc, newSection);
            newSection.setLabel( label );
            return newSection;
            
        } else
        	throw new IllegalArgumentException("supplied section must be contained within report.");

    }

    /**
     * Convert a section to a stored process section.<br>
     * Only the section label and the ordering are kept from the initial section.
     * @param wrs the section to be converted
     * @param data the stored process information of the section to create
     * @return a stored process section in this report that corresponds to wrs
     */
    public CitationSection convertToStoredProcessSection(CitationSection wrs, CitationUrl data){
        // A new section is always created. It replaces wrs when wrs is in the report; otherwise it
        // is returned without being added to the report.
        CitationSection newSection  = new CitationSection(this, data);
        newSection.setLabel(wrs.getLabel());
        int loc = indexOf(wrs);
        if(loc != -1){
            replaceSection(loc, newSection);
        }
        return newSection;
    }


    
    /**
     * Check to see whether any of the report's sections contain by-groups.
     * @return true if at least one section contains by-groups, else false
     */
    public boolean hasByGroup() {
        boolean hasByGroup = false;
        List sections = _getInternalSectionList();
        for (Iterator i=sections.iterator(); i.hasNext(); ) {
            CitationSection wrs = (CitationSection)i.next();
            if (wrs.hasByGroup()) {
                hasByGroup = true;
                break;
            }
        }
        return hasByGroup;
    }

    // OpenReportDescription interface begin

    public OpenReportDescriptionInterface getOpenReportDescriptionInterface() {
        return _reportDescriptor;
    }
    
    public void setOpenReportDescriptionInterface(OpenReportDescriptionInterface op) {
        _reportDescriptor = op;
    }
    
    /**
     * Both methods delegate to whichever descriptor is installed, which is the anonymous default
     * unless setOpenReportDescriptionInterface replaced it.
     */
    public ReportDescription getReportDescription() {
        return getOpenReportDescriptionInterface().getReportDescription();
    }
    
    public void setReportDescription(ReportDescription reportDescription) {
        getOpenReportDescriptionInterface().setReportDescription(reportDescription);
    }
    
    // OpenReportDescription interface end
   
    public ReportDescriptionManager getDescriptiveInfoManager() {
        if (_descriptiveInfoManager == null)
            _descriptiveInfoManager = new ReportDescriptionManager(this);
    
        return _descriptiveInfoManager;
    }

    /**
     * @param schemeName the name of the superscheme to use for the report scheme
     */
    public void setSchemeName( String schemeName ) {
        // Creates the view if it is missing, so the scheme handling below always has a view.
        SASReport rom = getROM();
        View view = rom.getView();
		if (view == null){
			view = new View();
			rom.setView(view);
		}
		
        // Get the internal scheme of the view.  Set the superschemeName on this internal scheme.
		Scheme scheme = view.getStyleScheme();
        
        // don't do ANYTING if the report scheme is already set up correctly
        if (!CommonUtils.isEmptyOrWhiteSpace(schemeName) && ( !schemeName.equals(getSchemeName()) || scheme == null ||  !REPORT_SCHEME.equals(scheme.getName())) ){
            // Reached only when schemeName is not blank and either it differs from the current
            // superscheme or the view lacks a REPORT_SCHEME scheme. A view scheme with another
            // name is replaced, and that name becomes the superscheme instead of the argument.
            // Example: view scheme "X" and argument "Y" produce a new REPORT_SCHEME scheme whose
            // superscheme is "X".
            if (scheme == null || !REPORT_SCHEME.equals(scheme.getName())){
                if (scheme != null && !REPORT_SCHEME.equals(scheme.getName())) { // store off the name of the super style.
                    schemeName = scheme.getName();
                }
                // The former scheme is not removed from the ROM's scheme list here.
                scheme = new Scheme();
                scheme.setName(REPORT_SCHEME);
                view.setStyleScheme(scheme);
                // must include in the scheme list..further bindings of style elements
                // will depend upon ROM's style elements being included in the scheme list
                getROM().getSchemes().add(scheme);
            }
				
			// Runs on every qualifying call, so the Table, Graph and LinkedContainer styles are
			// rebuilt, replacing earlier overrides, and the Graph skin is set back to "Modern".
			initScheme( scheme );
            view.getStyleScheme().setSuperschemeName(schemeName);
			// Remove the effective style information left after a successful render or we won't see style changes take effect.
			ReportStyleManager.clearStyleCacheForReportElementAndDescendants(rom);
            // The scheme's loaded styles are cleared as well, so styles are loaded again after the
            // superscheme change.
            view.getStyleScheme().clearLoadedStyles();
            
            /*
             * Revert tables, graphs, geomaps and tiles to the default scheme.
             */
            Iterator tErator = this.getSections().iterator();
            // Tables and tiles first drop their own scheme and then revert; graphs and geomaps
            // only revert; other visual elements are left untouched.
            while( tErator.hasNext() ) {
                Iterator itErator2 = ((CitationSection)tErator.next()).getVisualElements().iterator();
                while( itErator2.hasNext() ) {
                    CitationVisualElement wrsVE = (CitationVisualElement)itErator2.next();
                    if ( wrsVE instanceof CitationTable ) {
                        wrsVE.removeScheme();
                        ((CitationTable)wrsVE).revertToDefaultScheme();
                    } else if ( wrsVE instanceof CitationGraph ) { 
                    	((CitationGraph)wrsVE).revertToDefaultScheme();
                    } else if ( wrsVE instanceof CitationGeomap ) { 
                     	((CitationGeomap)wrsVE).revertToDefaultScheme();
                    } else if ( wrsVE instanceof CitationTile ) {
                        wrsVE.removeScheme();
                        ((CitationTile)wrsVE).revertToDefaultScheme();
                    }
                }
            }

            
            // STYLE_CHANGE is noted only inside this branch, so a call that changes nothing notes
            // nothing.
            this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
        }
    }

	/**
	 * The Graph style gets a skin property in addition to the shared setup applied to all three
	 * styles.
	 */
	private void initScheme( Scheme scheme ) {
		initSchemeFor(scheme, "Table", true);
        initGraphScheme(initSchemeFor(scheme, "Graph", true));
		initSchemeFor(scheme, "LinkedContainer", true);
    }
	
	/**
	 * The new style uses the same string as its name and its superstyle, and it replaces any style
	 * with that name in the scheme's map. The display-filter styles are added only when the
	 * argument and the class-wide property flag are both true. The style is returned so that the
	 * caller can add more properties.
	 */
	private Style initSchemeFor( Scheme scheme, String name, boolean respectDisplayFilter) {
		// Override anything for tables, graphs and linked containers.
		Style tableStyle = new Style();
		tableStyle.setSuperstyleName(name);
		tableStyle.setName(name);
		
		if (respectDisplayFilter && _HONOR_DISPLAY_FILTER_SETTINGS) {
			honorDisplayFilterSettings(tableStyle);
		}
		
		scheme.getStyles().put( name, tableStyle );
		return tableStyle;
	}
	
	/**
	 * Adds to the supplied style a display filter style that makes the display filter visible,
	 * with a nested label style.
	 * @param aStyle
	 */
	private void honorDisplayFilterSettings( Style aStyle ) {
		Style displayFilterStyle = new Style();
		displayFilterStyle.setContext( "DisplayFilter" );
		displayFilterStyle.setSuperstyleName( "DisplayFilter" );
		displayFilterStyle.putProperty( "visibility", "visible" );
		aStyle.getStyleList().add( displayFilterStyle );	
    
		Style labelStyle = new Style();
		labelStyle.setContext( "Label" );
		displayFilterStyle.getStyleList().add( labelStyle );
	}	 
    
    /**
     * Returns the view scheme's superscheme name, falling back to WRSReportUtil.DEFAULT_STYLE when
     * the view, its scheme or the superscheme name is null.
     */
    public String getSchemeName() {
        String retVal = null;
    	View view = getROM().getView();
    	if (view != null && view.getStyleScheme() != null) {
            retVal = view.getStyleScheme().getSuperschemeName();    		
    	}
        
        if (retVal == null)
            retVal = WRSReportUtil.DEFAULT_STYLE;
            
        return retVal;  
	}
    
    /**
     * 12301 maps to "Satin", 12302 to "Modern", and every other value to "None".
     */
    static String skinToString (int value) {
        String s = "None";
        switch (value) {
            case 12301:
                s = "Satin";
                break;
            case 12302:
                s = "Modern";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * The reverse mapping of skinToString: "Modern" and "Satin" map back, and anything else,
     * including null and "None", gives 12300. A round trip returns 12301 and 12302 unchanged and
     * turns any other int into 12300.
     */
    static int skinToInteger (String skin) {
        int value = 12300;
        if ("Modern".equals(skin)) {
            value = 12302;
        } else if ("Satin".equals(skin)) {
            value = 12301;
        }
        return value;
    }

    public int getSkin() {
        return getSkin(getROM());
    }
    public boolean setSkin(int skinIndex) {
        return setSKin(getROM(), skinIndex);
    }
    
    /**
     * Every newly built Graph style starts with the "Modern" skin, which is 12302.
     */
    private void initGraphScheme( Style aStyle ){
        aStyle.putProperty(SKIN_PROPERTY, skinToString(12302));
    }

    /**
     * Uses the same REPORT_SCHEME scheme that getSkin reads. Returns true only when moving to or from
     * 12300. For example, 12301 to 12302 gives false and 12300 to 12301 gives true.
     */
    public static boolean setSKin (SASReport report, int newSkinInt) {
        // Only the first REPORT_SCHEME scheme that has a Graph style is updated; REPORT_SCHEME
        // schemes without one are skipped. If none is found, nothing changes and false is
        // returned. An unknown int is stored as "None".
        boolean doRefresh = false;
        List schemes = report.getSchemes();
        for (int i = 0; i < schemes.size(); i++) {
            Scheme scheme = (Scheme) schemes.get(i);
            if (!REPORT_SCHEME.equals(scheme.getName())) {
                continue;
            }
            Style graphStyle = scheme.getStyle("Graph");
            if (graphStyle != null) {
                int oldSkinInt = skinToInteger(graphStyle.getProperty(SKIN_PROPERTY));
                doRefresh = needToRedoProperties(oldSkinInt, newSkinInt);
                graphStyle.putProperty(SKIN_PROPERTY, skinToString(newSkinInt));
                break;
            }
        }
        return doRefresh;
    }
    
    /**
     * Reads the same style that setSKin writes: the first REPORT_SCHEME scheme that has a Graph
     * style. Without one, the result is 12300.
     */
    public static int getSkin (SASReport report) {
        List schemes = report.getSchemes();
        for(int i = 0; i < schemes.size(); i++) {
            Scheme scheme = (Scheme) schemes.get(i);
            String schemeName = scheme.getName();
            if (REPORT_SCHEME.equals(schemeName)) {
                Style graphStyle = scheme.getStyle("Graph");
                if (graphStyle != null) {
                    return skinToInteger(graphStyle.getProperty(SKIN_PROPERTY));
                } 
            }
        }
        return 12300;
    }

 
    /**
     * 12300 counts as one state and every other value as the other, so 12300 to 12300 also gives
     * false.
     */
    private static boolean needToRedoProperties(int oldSkinInt, int newSkinInt) {
        boolean oldTransparent = (oldSkinInt == 12300);
        boolean newTransparent = (newSkinInt == 12300);
        return (oldTransparent != newTransparent);
    }
    
	/**
	 * The scratch Section is linked to the view only through setParent and is not added to the
	 * view's section list. A DisplayFilter is placed under a new Table, Graph or LinkedContainer
	 * in its body. For any other context the filter gets no parent.
	 */
	Style getDisplayFilterEffectiveStyle( String context ) {
		// We need to determine the effective style for the Display Filter dialog but need/want to avoid
		// calculating it for a structure that isn't/may not be part of the report.
		Section section = new Section();
		section.setParent( getROM().getView() );
		Body body = section.getBody();

		DisplayFilter displayFilter = new DisplayFilter();
		if ( "Table".equals(context) ) {
			Table table = new Table();
			table.setParent( body );
			displayFilter.setParent(table);
		} else if ( "Graph".equals(context) ) {
			Graph graph = new Graph();
			graph.setParent( body );
			displayFilter.setParent(graph);
		} else if ( "LinkedContainer".equals(context) ) {
			LinkedContainer lc = new LinkedContainer();
			// Only the LinkedContainer is given a generated ID as its name.
			lc.setName(generateID());
			lc.setParent( body );
			displayFilter.setParent(lc);
		}
		
		return calculateEffectiveStyle( displayFilter );

	}

	
	/**
	 * Read once when the class loads, with true as the default when the property is not set.
	 */
	private static final boolean _HONOR_DISPLAY_FILTER_SETTINGS = PropertyHelper.getPropertyAsBool("webreportstudio.honor.display.filter.settings.to.new.report", true);
	
    /**
	 * This method sets all conditions for this report. The conditions of the report
	 * are only replaced if they differ from the supplied ones.
	 * @param conditions the requested new conditions to be set
	 * @param relativeReportElement the element that is notified of the change
	 * @throws CitationReportException if an item of the list is not a Condition
	 */
	public void setConditions(List conditions, CitationReportElement relativeReportElement) throws CitationReportException {
		// The requested list counts as changed when its size differs or when any element is not
		// contained (by equals) in the current list. Example: current [A,B] and requested [B,A]
		// gives no change, so the ROM order stays [A,B]. Current [A] with null is treated as
		// empty, and the sizes differ, so the ROM list is cleared. Every element is type-checked
		// before anything is modified.
		SASReport theRom = getROM();
		Conditions previousConditions = theRom.getConditions();

		if (previousConditions == null) {
			if (conditions == null || conditions.isEmpty()) {
				// both null, nothing to do
				return;
			}
			// A Conditions container is created only when there is something to store.
			previousConditions = new Conditions();
			theRom.setConditions(previousConditions);
		}
		
		if (conditions == null) {
			conditions = Collections.EMPTY_LIST;
		}
		// Copy the current conditions before they are replaced.
		List oldConditions = new ArrayList(previousConditions.getConditionList());
		boolean hasConditionsChanged = (oldConditions.size() != conditions.size());
		
		Iterator condIerator = conditions.iterator();
		Object nextCondition = null;
		while( condIerator.hasNext() ) {
			nextCondition = condIerator.next();
			if ( ! (nextCondition instanceof Condition) ) {
				throw new CitationReportException( 
					"Found item in list of requested conditions that is not of type "
					+ "Conditions. Type detected : " 
					+ (( nextCondition==null ) ? "NULL" : nextCondition.getClass().getName()) );
			}

			if (!hasConditionsChanged && !oldConditions.contains(nextCondition)) {
				hasConditionsChanged = true;
			}
		}
		
		// if no changes, we are done...
		if ( !hasConditionsChanged ) {
			return ;
		}

		List romConditionList = previousConditions.getConditionList();
		romConditionList.clear();
		romConditionList.addAll(conditions);
		// The change is noted on relativeReportElement rather than on the report, so that element
		// must be non-null whenever the list changes.
		relativeReportElement.noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);

	}


	/**
	 * Returns an empty list when the ROM has no conditions, otherwise a read-only view of the
	 * ROM's list; it never returns null.
	 */
	public List getConditions() {
		Conditions rosConditions = getROM().getConditions();
		
		if (rosConditions == null) { 
			return Collections.EMPTY_LIST; 
		} else {
			return Collections.unmodifiableList(rosConditions.getConditionList());
		}
	}


    /**
     * The defaults are centimetres, A4 and margins of 3. Country US, GB, IE or CA switches to
     * inches with margins of 1, and US or CA also selects LETTER. Only the country is compared, so
     * fr_CA gets LETTER paper in inches. The page number is then placed top right as NUMBER_ONLY,
     * and each section receives a fresh setup starting at 1.
     */
    static void createSetDefaultPageSetup (SASReport rom, SessionScopeManager sm, CitationReport wrsr) {
       
        // getPageSetup creates and attaches an empty page setup on the view if there is none.
        PageSetup pageSetup = wrsr.getPageSetup();

        Locale sessionLocale = sm.getLocale();
        String unit = "cm";
        String size = "A4";

        pageSetup.setOffsetHeader(PageSetupHelper.getDefaultHeaderOffset());
        pageSetup.setOffsetFooter(PageSetupHelper.getDefaultFooterOffset());

        double top = 3, left = 3, right = 3, bottom = 3;
        // Each Locale built here only supplies its country code for a case-insensitive comparison
        // with the session's country.
        if (sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "US", "").getCountry())
        		|| sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "GB", "").getCountry())
        		|| sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "IE", "").getCountry())
        		|| sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "CA", "").getCountry())) { 
            unit = "in";
            top = 1;
            left = 1;
            right = 1;
            bottom = 1;
        }
        if (sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "US", "").getCountry()) 
        		|| sessionLocale.getCountry().equalsIgnoreCase(new Locale("en", "CA", "").getCountry())) 
            size = "LETTER";

        pageSetup.setTopMargin(new Length(top, unit));
        pageSetup.setBottomMargin(new Length(bottom, unit));

        pageSetup.setLeftMargin(new Length(left, unit));
        pageSetup.setRightMargin(new Length(right, unit));
        pageSetup.setSize(size);

        rom.getView().setPageSetup(pageSetup);
        setupPageNumber( pageSetup, CitationReport.PAGE_NUMBER_TOP , CitationReport.PAGE_NUMBER_RIGHT , CitationReport.NUMBER_ONLY);
        
        wrsr.setPageSetup( pageSetup, true);
    }
    

	/**
	 * Every format except CUSTOM_OPTION clears all headers and footers, and every call detaches
	 * each section's own page setup. Formats from NUMBER_ONLY upward add one band holding a Text
	 * with a single Span. NO_PAGE_NUMBER therefore leaves no page-number band, and a value above
	 * NUMBER_NUMBER_OF_N adds a band with an empty span.
	 */
	public static void setupPageNumber(PageSetup aPageSetup,
			int aTopOrBottom, String aLeftOrRightOrCenter, int typeOfNumber ) {
		if (typeOfNumber != CUSTOM_OPTION) {
			aPageSetup.getPageHeaders().clear();
			aPageSetup.getPageFooters().clear();
		}
		
		for (int i = 0; i < getSectionCount(aPageSetup.getSASReport()); ++i) {
			getSection(aPageSetup.getSASReport(), i).setPageSetup( null );
		}
		
		// Example: (PAGE_NUMBER_TOP, "right", NUMBER_ONLY) produces one PageHeader whose
		// right-aligned Text holds a span with a PageNumber and the attribute "1".
		if (typeOfNumber >= NUMBER_ONLY) {
			Band band = null;
			if (CitationReport.PAGE_NUMBER_TOP == aTopOrBottom) {
				band = new PageHeader();
				aPageSetup.getPageHeaders().add(band);
			} else {
				band = new PageFooter();
				aPageSetup.getPageFooters().add(band);
			}
		
			Span span = new Span();
			
			// The format code is stored as a string attribute so that getPageNumberSetup can parse
			// it back into the same constant.
			span.getAttributeExtensions().setProperty("reportStudio:pageNumberFormat", "" + typeOfNumber);
			
			switch( typeOfNumber ) {
			case NUMBER_ONLY:
				span.getRichTextElements().add(new PageNumber());
				break;
			case PAGE_NUMBER:
				// The surrounding words come from the thread's L10N bundle; NUMBER_NUMBER alone
				// uses a literal "/" between the number and the count.
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.before.txt")));
				span.getRichTextElements().add(new PageNumber());
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.after.txt")));
				break;
			case NUMBER_OF_N:
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.before.txt")));
				span.getRichTextElements().add(new PageNumber());
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.between.txt")));
				span.getRichTextElements().add(new PageCount());
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.after.txt")));
				break;
			case NUMBER_NUMBER:
				span.getRichTextElements().add(new PageNumber());
				span.getRichTextElements().add(new StringData("/"));
				span.getRichTextElements().add(new PageCount());
				break;
			case NUMBER_NUMBER_OF_N:
				span.getRichTextElements().add(new PageNumber());
				span.getRichTextElements().add(new StringData(L10N.getThreadL10N().getString("print.pageSetup.pagenumber.between.txt")));
				span.getRichTextElements().add(new PageCount());
				break;
			default:
				break;
			}

			Text text = new Text();
			band.getVisualElements().add(text);
			text.getRichTextElements().add(span);
			if ( text.getInlineStyle() == null ) {
				text.setInlineStyle(new Style());
			}
			text.getInlineStyle().putProperty( "textAlign", aLeftOrRightOrCenter);
		}

	}


    /**
     * With true, one new PageSetup instance with starting number 1 is passed to every section;
     * with false, each section's setup is set to null. Either way the view's page setup is
     * replaced and the report is marked unsaved. getPageNumberSetup reads a starting number above
     * 0 as restart-on-each-section.
     */
    public void setPageSetup(PageSetup pageSetup, boolean overrideSectionPageSetup) {
        if (overrideSectionPageSetup){
            PageSetup ps = new PageSetup();
            ps.setStartingNumber(1);
            for (int i = 0; i < getSectionCount( getROM() ); i++) {
                getSection(getROM() , i).setPageSetup(ps);
            }
        } else {
            for (int i = 0; i < getSectionCount( getROM() ); i++) {
                getSection(getROM() , i).setPageSetup(null);
            }
        }
            
        getROM().getView().setPageSetup(pageSetup);
        setUnsavedChanges();
    }

	/**
	 * Rebuilds the settings from the view's page setup, creating an empty one there if it is
	 * missing. Example: a header band whose Text starts with a span carrying "3" gives position
	 * top and format NUMBER_OF_N. A missing attribute makes parseInt throw NumberFormatException,
	 * which gives CUSTOM_OPTION.
	 */
	public static PageNumberSetup getPageNumberSetup(ReportElement aRde ) {
		PageSetup pageSetup = aRde.getSASReport().getView().getPageSetup();
		
		if (pageSetup == null){
            pageSetup = new PageSetup();
            aRde.getSASReport().getView().setPageSetup(pageSetup);
		}
		
		PageNumberSetup pageNumberSetup = new PageNumberSetup();
			
		Band band = null;

		// When both headers and footers exist, the first header wins and the position keeps its
		// default of top.
		if (!pageSetup.getPageHeaders().isEmpty()) {
			band = (Band) pageSetup.getPageHeaders().get(0);
		} else if (!pageSetup.getPageFooters().isEmpty()) {
			pageNumberSetup._position = PAGE_NUMBER_BOTTOM; 
			band = (Band) pageSetup.getPageFooters().get(0);
		} else {
			pageNumberSetup._numberFormat = NO_PAGE_NUMBER;
		}			

		if (pageNumberSetup._numberFormat != NO_PAGE_NUMBER) {
			// band is non-null here, because the only case with no band has already set
			// NO_PAGE_NUMBER. A band whose first visual element is not a Text counts as having no
			// page number.
			if (!band.getVisualElements().isEmpty() && band.getVisualElements().get(0) instanceof Text) {
				Text text = (Text) band.getVisualElements().get(0);
				pageNumberSetup._alignment = calculateEffectiveStyle(text).getProperty("textAlign");

				if (!text.getRichTextElements().isEmpty() && text.getRichTextElements().get(0) instanceof Span) {
					Span span = (Span) text.getRichTextElements().get(0);
					try {
						pageNumberSetup._numberFormat = Integer.parseInt(span.getAttributeExtensions().getProperty("reportStudio:pageNumberFormat"));

					} catch (NumberFormatException nfe) {
						pageNumberSetup._numberFormat = CUSTOM_OPTION;
					}
				} else {
					pageNumberSetup._numberFormat = CUSTOM_OPTION;
				}
			} else {
				pageNumberSetup._numberFormat = NO_PAGE_NUMBER;
			}
		}
      
		// check for reset per section: 
        // just check the first section that has a page setup
        PageSetup sectionPageSetup = null;
        // Only the first section that has its own page setup is consulted; with no such section,
        // restart is false.
        for (int i = 0; i < getSectionCount( pageSetup.getSASReport() ); i++) {
            sectionPageSetup = getSection(pageSetup.getSASReport() , i).getPageSetup();
            if (sectionPageSetup != null) { 
                break;
            }
        }
        
        pageNumberSetup._restartOnEachSection = false;
        if ((sectionPageSetup != null) && (sectionPageSetup.getStartingNumber() > 0)) {
            pageNumberSetup._restartOnEachSection = true;
        }
        
        
        return pageNumberSetup;
    }
    
    /**
     * Creates and attaches an empty page setup on the view when there is none, so it never returns
     * null.
     */
    public PageSetup getPageSetup() {
    	PageSetup pageSetup = getROM().getView().getPageSetup();
    	
    	if (pageSetup == null){
            pageSetup = new PageSetup();
            getROM().getView().setPageSetup(pageSetup);
    	}
    	
    	return pageSetup;
    }

    
	/**
	 * The defaults (top, right, NUMBER_ONLY, restart) apply until getPageNumberSetup overwrites
	 * the private fields; that method always overwrites the restart flag.
	 */
	static public class PageNumberSetup{
		private int _position = PAGE_NUMBER_TOP;  
        private String _alignment = PAGE_NUMBER_RIGHT;
        private int _numberFormat = NUMBER_ONLY; 
        private boolean _restartOnEachSection = true;
                
        public int getPosition() {
            return _position;
        }
        
        public String getAlignment() {
            return _alignment;
        }
        
        public int getNumberFormat() {
            return _numberFormat;
        }
        
        public boolean isRestartOnEachSection() {
            return _restartOnEachSection;
        }
        
	}

	/**
	 * For each report condition, only the first visual element in the report that uses it is
	 * found; the condition is detached when that element belongs to this section. The report's
	 * condition list itself is not edited here.
	 */
	public void removeAllConditionsInSection(CitationSection wrs) {
		List elements = wrs.getVisualElements();
		List conditions = getConditions();
		if (conditions==null || elements==null)
			return;
		
		Iterator condIerator = conditions.iterator();
		Condition nextCondition = null;
		CitationVisualElement foundRComp = null;
		while( condIerator.hasNext() ) {
			nextCondition = (Condition) condIerator.next();
			foundRComp = findConditionReference(nextCondition);

			if (elements.contains(foundRComp)) {
				foundRComp.detachCondition(nextCondition);
			}

		}
		
	}
	
	
	/**
	 * Only graph elements are affected; every other visual element in the section is skipped.
	 */
	public void removeAllReferenceLinesInSection(CitationSection wrs) {
		List elements = wrs.getVisualElements();
		Iterator resIterator = elements.iterator();
		CitationVisualElement resElement = null;
		while( resIterator.hasNext() ) {
			resElement = (CitationVisualElement) resIterator.next();
			if ( !(resElement instanceof CitationGraph) ) {
				continue;
			}
			((CitationGraph)resElement).removeAllReferenceLines();
		}
		
	}

	/**
	 * This method seeks within the report elements for an element that is bound to the given condition. 
	 * @param aCondition
	 * @return null if nothing is found in the report, the element otherwise
	 */
	private CitationVisualElement findConditionReference(Condition aCondition) {
		// Searches sections in report order and elements in section order, returning the first
		// element whose usesCondition is true.
		Iterator sectionIte = getReport().getSections().iterator();
		Iterator resIterator = null;
		CitationSection wrsSection = null;
		CitationVisualElement resElement = null;
		while(sectionIte.hasNext()) {
			wrsSection = (CitationSection) sectionIte.next();
			resIterator = wrsSection.getVisualElements().iterator();
			while( resIterator.hasNext() ) {
				resElement = (CitationVisualElement) resIterator.next();
					
				if ( resElement.usesCondition(aCondition) ) {
					return resElement;
				}
			}
		}
		return null;
	}


	/**
	 * 
	 * Goes over the conditions on the report and invalidates those that refer to
	 * non-existent DataItems.
	 * 
	 * @param aRComp
	 * @throws CitationReportException 
	 */
	public void cleanupConditions( CitationVisualElement aRComp ) throws CitationReportException {
		
		// Works on a copy of the report's conditions. A condition that no element uses is dropped.
		// A condition with tests is checked through its first If: every variable must match a
		// visible result-set item of the using element, and every level must match a category
		// item's dimension. A failing condition is detached and dropped; a condition with an empty
		// If list is kept.
		List bodyConditions = new ArrayList( getReport().getConditions() );
		
		int hitCount = bodyConditions.size();

		Iterator ite = bodyConditions.iterator();
	    CitationVisualElement vEle = null;
	    Condition cond = null;
	    If wrsIf = null;
		while( ite.hasNext() ) {
			cond = (Condition) ite.next();
			
			vEle = findConditionReference(cond);

			if (  vEle == null ) {
				// no element uses this condition any more
				ite.remove();
				continue;
			}

			if ( !cond.getIfList().isEmpty()) {
			    wrsIf = (If)cond.getIfList().get(0);
				try {
					// Collects the variable names used in the test expression; any exception in
					// this block is rethrown as CitationReportException.
					Collection exp = new com.ralnoro.rpf.Rule(wrsIf.getTest()).extractVariables();
					boolean allExtant = true;
					Iterator variables = exp.iterator();
					com.ralnoro.rpf.data.Variable variable = null;
					while (variables.hasNext() ) {
						variable = (com.ralnoro.rpf.data.Variable) variables.next();
						if ( (DataUtils.findDataItemBeanByResultSetId( variable.getName(), vEle.getVisibleResultSetDataItems())) == null ) {
							allExtant = false;
							break;
						}
					}
					if (allExtant) { 
						// check the levels
						java.util.List levels = ExpressionUtil.getLevels(wrsIf.getTest());
						// Levels, like the variables above, are matched against vEle's result
						// set items.
						DataItemBean[] rsdis = vEle.getResultSetDataItems();
						Iterator dim = levels.iterator();

				        while(dim.hasNext()) {
				            if(!levelIsExtant((String)dim.next(), rsdis)) {
								allExtant = false;
								break;
							}
				        }
					}
					if ( !allExtant ) {
						vEle.detachCondition(cond);
						ite.remove();
					}
				} catch (Exception e) {
					throw new CitationReportException(e, e.getMessage());
				}
		}
		}
		// Items are only ever removed from the copy, so a different size means at least one
		// condition was dropped; only then is the report list replaced, with aRComp as the element
		// notified.
		if ( hitCount != bodyConditions.size()  ) {
			getReport().setConditions(bodyConditions, aRComp);
		}
	}
	
    /**
     * The level name is the text between the first character and the first ']'. Example:
     * "[Time].[Year]" gives "Time". A string with no ']' or with ']' before index 2, such as
     * "Sales", counts as present. The match is a case-insensitive comparison with the dimension
     * names of the OMAHierarchy resources of category items; a hierarchy whose name read throws is
     * skipped.
     */
    private boolean levelIsExtant( String level, DataItemBean[] rsdis ) {
        int rbIndex = level.indexOf(']');
		if (rbIndex < 2) {
			// no level, thus extant (if you will)
			return true;
		}
        String lvl = level.substring(1,rbIndex);
        
        DataItemBean rsdi = null;
        for(int i = 0; i < rsdis.length; i++) {
            rsdi = rsdis[i];
    		if (!rsdi.isCategory()) {
    			continue;
    		}
            List hierarchies = rsdi.getDataItem().getResources(Hierarchy.class, 65535);

            if (hierarchies != null) {
                Iterator iterator = hierarchies.iterator();
                while (iterator.hasNext()) {
                    Object res = iterator.next();
                    if (res instanceof OMAHierarchy) {
                        OMAHierarchy hier = (OMAHierarchy)res;
                        try {
                            if (lvl.equalsIgnoreCase(hier.getDimensionName())) {
                                return true;
                            }
                        } catch (Exception ignore) {
                          // skip hierarchies whose dimension name cannot be read
                        }
                    }
                }
            }

        }
        return false;
    }

	/**
	 * Visits each node before its children, in list order; children that are not DataSelection
	 * objects are skipped, and the recursion depth equals the tree depth.
	 */
	public static void traversePreOrder( DataSelection aDataSelection, DataSelectionVisitor visitor ) {
		visitor.visit(aDataSelection);
		List children = aDataSelection.getChildren();
		Object potentialChild = null;
		for (int i = 0; i < children.size(); ++i) {
			potentialChild = children.get(i);
			if ( potentialChild instanceof DataSelection) {
				traversePreOrder( (DataSelection) potentialChild, visitor );
			}
		}
	}

	/**
	 * A depth-first, pre-order search for the first element that is an instance of the named
	 * class; className must be a fully qualified name, and an unknown name gives null.
	 */
	public static ReportElement find( ReportElement aSearchRoot, String className ) {
		
		ReportElement candidate = aSearchRoot;
		try {
			if ( Class.forName(className).isInstance(aSearchRoot) ) {
				return candidate;
			}
		} catch (ClassNotFoundException e) {
			return null;
		}
		List kids = aSearchRoot.getChildren();

		for (int i = 0; i < kids.size(); ++i) {
			if ( (candidate=find((ReportElement) kids.get(i), className)) != null ) {
				return candidate;
			}
		}
		
		return null;
		
	}


	/**
	 * Compares by reference and starts at the candidate's parent, so an element is never its own
	 * ancestor: isAncestor(x, x) is false.
	 */
	public static boolean isAncestor( ReportElement potentialAnscestor, ReportElement candidateDescendant  ) {
		ReportElement parent;
		
		for ( parent = candidateDescendant.getParent(); parent != null; parent = parent.getParent() ) {
			if (potentialAnscestor == parent) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Both constructors set this to a new DefaultPromptedResourceState before the ROM is wrapped.
	 */
	private PromptedResourceState _promptStateTracker; 

	public final PromptedResourceState getPromptStateTracker() {
		return _promptStateTracker;
	}
	
	public void setPromptStateTracker(PromptedResourceState newPromptState){
		_promptStateTracker = newPromptState;
	}

	/**
	 * Maps each ROM section to its set of unusable business items, including empty sets, but
	 * returns null when every set is empty or there are no sections. Each section's set must be
	 * non-null, since isEmpty is called on it.
	 */
	public Map<Section, Set<BusinessItem>> getUnusableBusinessItems() {		
		
		Map secToUnbis = new HashMap();
		boolean foundAtLeastOne = false;
		
		Iterator sections = getSections().iterator();
		while (sections.hasNext() ) {
			CitationSection section = (CitationSection) sections.next();
			Set bis = section.getUnusableBusinessItems();
			secToUnbis.put( section.getSection(), bis);
			
			if (!foundAtLeastOne && !bis.isEmpty()) {
				foundAtLeastOne = true;
			}
			
		}
		if (foundAtLeastOne) {
			return secToUnbis;
		} 
		return null;
	}

	/**
	 * Delegates to each section in report order; the first exception stops the loop and
	 * propagates.
	 */
	public void removeAllUnresovableDataItems() throws CitationReportException, DataSelectionException {
		Iterator sections = getSections().iterator();
		while (sections.hasNext() ) {
			CitationSection section = (CitationSection) sections.next();
			section.removeAllUnresovableDataItems();
		}
	}

	/**
	 * The label must not already be used, and the source section must be in this report. The deep
	 * copy gets a newly generated ID as its name and is inserted at sectionIndex, which may be
	 * anywhere from 0 to the section count. It is labelled after insertion. A RuntimeException is
	 * wrapped in CitationReportException, while ReportDeepCopyException propagates as is.
	 */
	public CitationSection copy (CitationSection section,
			int sectionIndex, String label) throws CitationReportException,
			IllegalArgumentException, ReportDeepCopyException {
		if (findSectionByLabel(label) != null) {
			throw new IllegalArgumentException(new StringBuilder( "Section with requested label [" ).append( label ).append( "] already exists." ).toString());
		}
		// The index is used only to confirm that the section belongs to this report.
		int sectionIndexCopied = indexOf(section);
		if (sectionIndexCopied == -1) {
			throw new IllegalArgumentException( "The section to be copied could not be located in the report." );
		}
		
		CitationSection newSection = null;
		try {
			com.ralnoro.report.models.Section copiedSection = section.getSection().deepCopy();
			copiedSection.setName(CitationReportElement.generateID());
			newSection = new CitationSection( this, copiedSection );
			addSection(sectionIndex, newSection);
			newSection.setLabel(label);
		} catch ( RuntimeException rte ) {
			throw new CitationReportException( rte, null );
		} 
		return newSection;		
	}

}

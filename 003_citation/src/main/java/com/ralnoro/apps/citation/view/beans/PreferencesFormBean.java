/*
 * Holds one user's report preferences as a Struts form: where reports are opened and saved,
 * defaults for new reports (data source, size, style, header and footer), printing defaults and
 * time zone choices. The constructor fills in print and viewer defaults, and initialize, also
 * reached through setSessionScopeManager, stores the session scope manager and loads banner image
 * URLs. setReportStyle and setReportStyleLabel read the locale from that manager, so initialize
 * must run before either is called. Folder URLs and location types sit in two-slot arrays indexed
 * by CHOOSE_REPORT_PREFS and SAVE_REPORT_PREFS. reset clears the checkbox-backed flags only on
 * every second call, and getTreeViewMap builds a lookup of the folder tree views by id.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.collection.Pair;
import com.ralnoro.print.PrinterUtil;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts fills this bean from request parameters through its setters, calls reset before
 * populating and validate after.
 */
public final class PreferencesFormBean extends ActionForm {

   /**
    * Values for the print area property; the constructor picks PRINT_ALL.
    */
   public static final String     PRINT_VISIBLE = "VisibleColumnsRows";
   public static final String     PRINT_ALL = "AllColumnsRows";

   /**
    * Values for the print order property; the constructor picks ACROSS_DOWN.
    */
   public static final String     ACROSS_DOWN = "AcrossThenDown";
   public static final String     DOWN_ACROSS = "DownThenAcross";

   /**
    * Save report type values, kept as strings; BATCH is both the field default and the value reset
    * restores.
    */
   public static final String  AUTOMATIC="0"; 
   public static final String  BATCH="1"; 

   /**
    * Resource keys that form the first half of each PAGE_SIZE_LIST pair.
    */
   private static final String  PAGE_SIZE_KEY_LETTER  = "print.printedPageOptions.size.eightAndHalfByEleven.option.txt";
   private static final String  PAGE_SIZE_KEY_LEDGER   = "print.printedPageOptions.size.elevenByseventeen.option.txt";
   private static final String  PAGE_SIZE_KEY_A4  = "print.printedPageOptions.size.A4.option.txt";

   private CitationUrl[]              _bannerUrls;
   private String            _headerBanner;
   private String            _headerText;
   /**
    * Starts true both here and in the constructor, but the second reset call clears it.
    */
   private boolean           _includeHeaderDate = true;

   private String            _footerBanner;
   private String            _footerText;
   private boolean           _includeFooterDate;

   private String            _saveReportType = BATCH;

   private String            _orientation;
   private String            _paperSize;
   private String            _printArea;
   private String            _printOrder;

   private boolean               _startTableOnSeparatePage = false;

   private boolean               _shrinkGraphsToFitPage = false;
   private boolean               _startGraphsOnNewPage = false;

   // pairs of resource key and paper size value
   public static final List PAGE_SIZE_LIST = new ArrayList();
   static {
         // Order matters: _findPageSizeIndex returns positions in this list, so LETTER at index 0
         // is also the fallback when no entry matches.
         PAGE_SIZE_LIST.add( new Pair( PAGE_SIZE_KEY_LETTER, "LETTER" ));
         PAGE_SIZE_LIST.add( new Pair( PAGE_SIZE_KEY_LEDGER, "LEDGER" ));
         PAGE_SIZE_LIST.add( new Pair( PAGE_SIZE_KEY_A4    , "A4" ));
   }

   private SessionScopeManager       _sessionScopeManager = null;

	/**
	 * Counts reset calls; it wraps from 2 back to 0, so the flags in reset are cleared on every
	 * second call.
	 */
	private int                   _secondTime = 0;

   /**
    * Allocates the two per-context arrays, so any context index other than 0 or 1 throws
    * ArrayIndexOutOfBoundsException in the indexed accessors.
    */
   public PreferencesFormBean() {
      super();
      setStartUpInViewer(true);
      _selectedFolderUrls = new String[2];
      _defaultLocationType= new String[2];
      setIncludeHeaderDate( true );
      setPrintArea( PRINT_ALL );
      setPrintOrder( ACROSS_DOWN );
      setOrientation( "portrait" );
      setPaperSize( "LETTER" );
      // Only graph shrinking is switched on; the table and new-page graph flags stay false.
      setShrinkGraphsToFitPage(true);
   }

   // the identification of the type of parent the incoming objects for
   // Report-Open and Report-save tabs
   public static final String  EDIT_CTX_CHOOSE_REPORT = "chooseReport";// Open
   public static final String  EDIT_CTX_SAVE_REPORT   = "saveReport";// Save
   public static final String  EDIT_CTX_CREATE_REPORT = "createReport";
   public static final String  EDIT_CTX_PRINTINT      = "printing";

   // indexes into the per-context folder and location type arrays
   public static final int     CHOOSE_REPORT_PREFS    = 0;
   public static final int     SAVE_REPORT_PREFS      = 1;

   private String[]                 _selectedFolderUrls;

   /**
    * Location type values; getDefaultLocationType returns LAST_USED for a slot that was never set.
    */
   public static final String  LOCATION_TYPE_LAST_USED = "LOCATION_TYPE_LAST_USED";
   public static final String  LOCATION_TYPE_EXPLICIT  = "LOCATION_TYPE_EXPLICIT";

   // indexed by context, just like the ones above
   private String[]            _defaultLocationType;

   private String             _dataSourceChoice = LOCATION_TYPE_LAST_USED;
   private TreeView 		  _openFolderTreeView = null;
   private TreeView 		  _saveFolderTreeView = null;
 //Adding TreeView for information Map.
   private TreeView 		  _infoMapFolderTreeView = null;
   /**
    * The time zone fields are only set and read through their accessors; nothing in this class
    * computes them.
    */
   private TimeZoneHelper.ShortAndLong[] _uniqueChoicesForUser = null;
   /** A set of TimeZones that matchup with the GMT Offset of the client */
   private TimeZone []      _candidateZones = null;   
   private String           _userTimeZoneLongName = null;
   private boolean          _showAll = false;
   
   private boolean  _startUpInViewer = true;

   /**
    * A null folder is ignored, so the earlier selection stays; the URL is stored in its string
    * form.
    */
   public void setReportsOpenFolder( CitationUrl folderUrl ) {
      if( folderUrl != null )
         setSelectedFolderUrl(CHOOSE_REPORT_PREFS, folderUrl.toString() );
   }

   /**
    * Same as the open-folder setter, but writes the save slot.
    */
   public void setReportsSaveFolder( CitationUrl folderUrl ) {
      if( folderUrl != null )
         setSelectedFolderUrl(SAVE_REPORT_PREFS, folderUrl.toString() );
   }

   public boolean isStartUpInViewer() {
       return _startUpInViewer;
   }

   public void setStartUpInViewer( boolean startUpInViewer ) {
       _startUpInViewer = startUpInViewer;
   }

   public TreeView getOpenFolderTreeView() {
   	return _openFolderTreeView;
   }
   public void setOpenFolderTreeView(TreeView tv) {
   	_openFolderTreeView = tv;
   }
   public TreeView getSaveFolderTreeView() {
   	return _saveFolderTreeView;
   }
   public void setSaveFolderTreeView(TreeView tv) {
   	_saveFolderTreeView = tv;
   }
   
   public TreeView getInfoMapFolderTreeView() {
	   return _infoMapFolderTreeView;
   }
   
   public void setInfoMapFolderTreeView(TreeView tv){
	   _infoMapFolderTreeView=tv;
   }
   /*
    *  Report Creation Default Preferences
    */

   private String            _dataSource;

   public String getDataSource() {
      return _dataSource;
   }

   public void setDataSource( String dataSource ) {
      _dataSource = dataSource;
   }

   private String            _reportSize;

   public String getReportSize() {
      return _reportSize;
   }

   public void setReportSize( String reportSize ) {
	  _reportSize = reportSize;
   }

   /**
    * _reportStyle holds the scheme name and _reportStyleLabel the label shown to the user; the two
    * style setters keep them in step.
    */
   private String	_reportStyle;
   private String _reportStyleLabel = WRSReportUtil.DEFAULT_STYLE;

   public String getReportStyleLabel() {
	    return _reportStyleLabel;
	}

   public void setReportStyleLabel( String reportStyleLabel ) {
	   // Dereferences _sessionScopeManager, so this throws NullPointerException if initialize has
	   // not run.
	   _reportStyle = Scheme.getSchemeNameFromEffectiveLabel(reportStyleLabel, _sessionScopeManager.getLocale() );
	  _reportStyleLabel = reportStyleLabel;       
   }

   public String	getReportStyle() {
      return _reportStyle;
   }

   public void setReportStyle( String reportStyleLabel ) {
	   // keep the label of the style list entry whose scheme name matches
       _reportStyle = Scheme.getSchemeNameFromEffectiveLabel(reportStyleLabel, _sessionScopeManager.getLocale() );
   	   // The argument is a label, not a scheme name. It is converted first, then _styleList is
   	   // scanned for the first label with the same scheme name, ignoring case. For example, if the
   	   // list is [A, B] and B maps to that name, the label becomes B. If nothing matches,
   	   // _reportStyle changes but _reportStyleLabel keeps its old value. _styleList must be
   	   // non-null.
   	   for( int i=0; i<_styleList.size(); i++ ) {
   		   String candidateLabel = (String)_styleList.get(i);
   		   String candidateStyleName = Scheme.getSchemeNameFromEffectiveLabel(candidateLabel, _sessionScopeManager.getLocale() );
   		   if( candidateStyleName.equalsIgnoreCase(_reportStyle ) ) {
   			   _reportStyleLabel= candidateLabel;
   			   break;
   		   }
   	   }
   }

   private List 	_styleList=null;
   public List    getStyleList() { return _styleList; }
   public void    setStyleList( List list ) { _styleList=list; }

   /**
    * Only caches the last result; getDefaultStyleIndex recomputes it on every call.
    */
   private int	    _defaultStyleIndex=0;
   
   /** Index of the default style in the style list, or 0 if not found. */
   public int     getDefaultStyleIndex() {
   	// Compares each list entry with DEFAULT_STYLE, ignoring case. For a list [X, default] it
   	// returns 1. No match returns 0, the same as a match at index 0. Needs _styleList to be set.
   	_defaultStyleIndex=0;
   	for( int i=0; i<_styleList.size(); i++ ) {
   		if( ((String)_styleList.get(i)).equalsIgnoreCase(WRSReportUtil.DEFAULT_STYLE) ) {
   			_defaultStyleIndex=i;
   			break;
   		}
   	}
   	return _defaultStyleIndex;
   }

   /**
    * Set by initialize; null before that, or if the repository lookup failed on the first load.
    */
   public CitationUrl[] getBannerUrls() {
      return _bannerUrls;
   }

   public String getHeaderBanner() {
      return _headerBanner;
   }

   public void setHeaderBanner( String headerBanner ) {
      _headerBanner = headerBanner;
   }

   public String getHeaderText() {
      return _headerText;
   }

   public void setHeaderText( String headerText ) {
      _headerText = headerText;
   }

   public boolean isIncludeHeaderDate() {
      return _includeHeaderDate;
   }

   public void setIncludeHeaderDate( boolean includeHeaderDate ) {
      _includeHeaderDate = includeHeaderDate;
   }

   public String getFooterBanner() {
      return _footerBanner;
   }

   public void setFooterBanner( String footerBanner ) {
      _footerBanner = footerBanner;
   }

   public String getFooterText() {
      return _footerText;
   }

   public void setFooterText( String footerText ) {
      _footerText = footerText;
   }

   public boolean isIncludeFooterDate() {
      return _includeFooterDate;
   }


   public void setIncludeFooterDate( boolean includeFooterDate ) {
      _includeFooterDate = includeFooterDate;
   }

   public String getSaveReportType() {
      return _saveReportType;
   }

   public void setSaveReportType( String saveReportType ) {
      _saveReportType = saveReportType;
   }

   /**
    * Gets a list of paper size options for display in drop down boxes
    */
   public static List getPaperSizes() {
   // Returns a shallow copy, so callers may reorder or trim it without touching PAGE_SIZE_LIST,
   // but the Pair objects are shared.
   return (List)((ArrayList)PAGE_SIZE_LIST).clone();
   }
   
   /**
    * Asks PrinterUtil for the locale's paper size, with "LETTER" as the fallback. For "A4" the
    * lookup gives index 2. Any other value leaves 0, which is the LETTER entry.
    */
   public static int getDefaultPaperSizeIndex(Locale locale) {

      int defaultIndex = 0;
      String defaultViewerSize = PrinterUtil.getDefaultPaperSize( locale,
         "LETTER" );
   if( "A4".equals(defaultViewerSize) )
         defaultIndex = _findPageSizeIndex( "A4" );
   else if( "Letter".equals(defaultViewerSize) )
         defaultIndex = _findPageSizeIndex( "LETTER" );

   return defaultIndex;
   }
   
   /**
    * Linear scan that compares value exactly, case included, with the second element of each pair.
    * "LEDGER" gives 1, and an unknown value gives 0.
    */
   private static int _findPageSizeIndex( String value ) {
   int defaultIndex = 0;
   int pageSizesSize = PAGE_SIZE_LIST.size();
   for( int i=0; i<pageSizesSize; i++ ) {
      if( value.equals( ((Pair)PAGE_SIZE_LIST.get(i)).getSecond() ) ) {
         defaultIndex = i;
            break;
      }
   }
      return defaultIndex;
   }

   public String getOrientation()  { return _orientation; }
   public void setOrientation (String orientation ) { _orientation=orientation; }

   public String getPaperSize()  { return _paperSize; }
   public void setPaperSize (String paperSize ) { _paperSize=paperSize; }

   public String getPrintArea()  { return _printArea; }
   public void setPrintArea (String printArea ) { _printArea=printArea; }

   public String getPrintOrder()  { return _printOrder; }
   public void setPrintOrder (String printOrder ) { _printOrder=printOrder; }

   public boolean getStartTableOnSeparatePage() { return _startTableOnSeparatePage; }
   public void setStartTableOnSeparatePage(boolean startTableOnSeparatePage ) { _startTableOnSeparatePage=startTableOnSeparatePage; }

   public void setShrinkGraphsToFitPage(boolean shrinkGraphsToFitPage ) { _shrinkGraphsToFitPage=shrinkGraphsToFitPage; }
   public boolean getShrinkGraphsToFitPage() { return _shrinkGraphsToFitPage; }

   public void setStartGraphsOnNewPage(boolean startGraphsOnNewPage ) { _startGraphsOnNewPage=startGraphsOnNewPage; }
   public boolean getStartGraphsOnNewPage() { return _startGraphsOnNewPage; }

   /**
    * Exposes initialize as a bean property; the message it returns is dropped.
    */
   public void    setSessionScopeManager( SessionScopeManager ssm ) {
    	initialize(ssm);
   }

   public ActionMessage initialize( SessionScopeManager ssm ) {
      // Must be stored first so that getLog in the catch below logs through this session rather
      // than the session-less log.
      _sessionScopeManager = ssm;
      ActionMessage  loadErrorMsg=null;
      // Called only for its effect; the returned manager is not kept.
      InfoMapManagerFactory.getInfoMapManager(ssm);
   
	   try {
		  // A repository failure is logged at WARN and leaves _bannerUrls at its previous value.
		  _bannerUrls = AdapterFactory.getRepository( _sessionScopeManager ).getBannerImageUrls();
	   } catch( CitationRepositoryException e ) {
		  Log log = getLog();
		  log.log(Log.WARN,e);
	   }

	  return loadErrorMsg;
   } 

   /**
    * Browsers send nothing for unchecked checkboxes, so Struts would leave the boolean flags true
    * unless they are cleared before population. The first call only moves the counter to 1. The
    * second reaches 2, resets it to 0 and clears the flags, even the ones the constructor set to
    * true. String properties are never touched here.
    */
   public void reset(ActionMapping mapping, HttpServletRequest request) {
      _secondTime++;
      if( _secondTime == 2 ) {
	      _secondTime =0;

		   // this bean shared by both choose and save tabs
   		// and both need to reset the checkbox, but we can't tell
   		// which one had done it when
   		setStartUpInViewer( false );

	      setIncludeHeaderDate( false );
   	   setIncludeFooterDate( false );
      	setStartTableOnSeparatePage(false);
      	setShrinkGraphsToFitPage(false);
      	setStartGraphsOnNewPage(false);
      	setShowAll( false );

	      // Direct write, same effect as setSaveReportType(BATCH).
	      _saveReportType = BATCH;
      }
   }

   public ActionErrors validate(ActionMapping mapping,
                                HttpServletRequest request) {
      // Always returns an empty ActionErrors, so Struts never sends the request back for input
      // from this bean.
      ActionErrors errors = new ActionErrors();
      return errors;
   }
   
   // set operator
   public void setSelectedFolderUrl( int context, String url ) { 
   	// context must be CHOOSE_REPORT_PREFS or SAVE_REPORT_PREFS; there is no range check.
   	_selectedFolderUrls[context]=url; 
   }

   // get operator
   public String getSelectedFolderUrl( int context ) { 
   	return _selectedFolderUrls[context];
   }
   
   // get operator
   public CitationUrl getSelectedFolderCitationUrl( int context ) { 
   	// Returns null when the slot is empty or the stored string cannot be parsed; a parse failure
   	// is logged at WARN.
   	CitationUrl folderUrl=null;
   	String selectedFolderUrl = getSelectedFolderUrl( context );
   	if( selectedFolderUrl != null ) {
   	   try {
      		folderUrl = new CitationUrl(
      			selectedFolderUrl );
      	} catch( CitationRepositoryException e ) {
      		getLog().log(Log.WARN,e);
      	}
   	}
   	return folderUrl; 
   }
   
   // get operator
   public String getSelectedFolderName( int context ) { 
   	// Returns an empty string when no folder is selected or its file name cannot be read.
   	StringBuffer buf= new StringBuffer();
   	CitationUrl folderUrl = getSelectedFolderCitationUrl( context );
   	if( folderUrl != null )
   		try {
        		buf.append( folderUrl.getFileName() );
      		} catch( CitationRepositoryException e ) { getLog().log(Log.WARN,e); }
   	return buf.toString(); 
   }

   // defaults to LOCATION_TYPE_LAST_USED when unset
   public String getDefaultLocationType( int context ) {
      String s = _defaultLocationType[context];
      return (s!=null?s:LOCATION_TYPE_LAST_USED );
   }

   public void setDefaultLocationType( int context, String defaultLocationType ) {
      _defaultLocationType[context] = defaultLocationType;
   }

   /**
    * REPORT_LOCATIONS_TAB is declared further down, but as a static constant it is ready before
    * any instance field is initialized.
    */
   private String _activeTab = REPORT_LOCATIONS_TAB;
   public void setActiveTab(String sel){_activeTab=sel;}
   public String   getActiveTab() {return _activeTab;}

   /**
    * Holds the form's time zone choice, separate from the stored user preference that
    * getTimeZoneIDFromUserPreference reads.
    */
   private String   _timeZoneID;
   public void setTimeZoneID(String s){_timeZoneID=s;}
   public String   getTimeZoneID() {return _timeZoneID;}

   public TimeZone[] getCandidateZones() { return _candidateZones; }
   public void setCandidateZones( TimeZone[] tzs ) { _candidateZones = tzs; }

   public TimeZoneHelper.ShortAndLong[] getUniqueChoicesForUser() { return _uniqueChoicesForUser; }
   public void setUniqueChoicesForUser( TimeZoneHelper.ShortAndLong[] choices ) { _uniqueChoicesForUser = choices; }

   public String getUserTimeZoneLongName() { return _userTimeZoneLongName; }
   public void setUserTimeZoneLongName( String s ) { _userTimeZoneLongName= s; }

   public boolean getShowAll() { return _showAll; }
   public void setShowAll( boolean b ) { _showAll= b; }

   public void setDataSourceChoice( String s ) { _dataSourceChoice = s; }

   public String getDataSourceChoice( ) { return _dataSourceChoice; }

   public String getTimeZoneIDFromUserPreference( SessionScopeManager ssm ) {
      // Reads the saved preference from the given session, not the _timeZoneID field, so the two
      // can differ until one is copied to the other.
      return ssm.getUserPreferences().getTimeZoneID( );
   }

   protected Log getLog()
   {
      // Falls back to a session-less log so logging still works before initialize has stored a
      // manager.
      return _sessionScopeManager == null ? SessionScopeManager.getLogWOSession( this ) : _sessionScopeManager.getLog( this );
   }

   /**
    * Debug dump built through the getters, so an unset location type prints as
    * LOCATION_TYPE_LAST_USED.
    */
   public String toString() {
      StringBuffer buf = new StringBuffer(100);
      buf.append( getClass().getName() ).append(" Content dump:");
      buf.append("\n\t").append("Report Location defaults:");
      buf.append("\n\t").append("\topening location= ").append( getDefaultLocationType(CHOOSE_REPORT_PREFS) );
      buf.append("\n\t").append("\topening folder\t= ").append( getSelectedFolderUrl(CHOOSE_REPORT_PREFS) );
      buf.append("\n\t").append("\tsaving location\t= ").append( getDefaultLocationType(SAVE_REPORT_PREFS) );
      buf.append("\n\t").append("\tsaving folder\t= ").append( getSelectedFolderUrl(SAVE_REPORT_PREFS) );
      buf.append("\n\t").append("\tstart in viewer\t= ").append( isStartUpInViewer() );
      buf.append("\n\t").append("Report Creation defaults:");
      buf.append("\n\t").append("\tdata source\t\t= ").append( getDataSource() );
      buf.append("\n\t").append("\treport size\t\t= ").append( getReportSize() );
      buf.append("\n\t").append("\treport style\t= ").append( getReportStyle() );
      buf.append("\n\t").append("\theader");
      buf.append("\n\t").append("\t\tbanner\t\t= ").append( getHeaderBanner() );
      buf.append("\n\t").append("\t\ttext\t\t= ").append( getHeaderText() );
      buf.append("\n\t").append("\t\tincludeDate\t= ").append( isIncludeHeaderDate() );
      buf.append("\n\t").append("\tfooter");
      buf.append("\n\t").append("\t\tbanner\t\t= ").append( getFooterBanner() );
      buf.append("\n\t").append("\t\ttext\t\t= ").append( getFooterText() );
      buf.append("\n\t").append("\t\tincludeDate\t= ").append( isIncludeFooterDate() );
      buf.append("\n\t").append("\tsaveReportType\t\t= ").append( getSaveReportType() );
      buf.append("\n\t").append("Printing defaults:");
      buf.append("\n\t").append("\torientation\t= ").append( getOrientation() );
      buf.append("\n\t").append("\tpaper size\t= ").append( getPaperSize() );
      buf.append("\n\t").append("\tprint area\t= ").append( getPrintArea() );
      buf.append("\n\t").append("\tprint order\t= ").append( getPrintOrder() );
      buf.append("\n\t").append("\tstart table\t= ").append( getStartTableOnSeparatePage() );
      buf.append("\n\t").append("\tshrink graph= ").append( getShrinkGraphsToFitPage() );
      buf.append("\n\t").append("\tstart graph\t= ").append( getStartGraphsOnNewPage() );
      buf.append("\n\t");
      return buf.toString();
   }

   public static final String   REPORT_LOCATIONS_TAB   = "reportLocationsTab";
   public static final String   TIME_ZONE_TAB = "timeZoneTab";

   private Map _treeViewMap = null;
   public Map getTreeViewMap() { 
      // Built once on first use and reused afterwards, so tree views set later are not seen. All
      // three views must be set before the first call, or getId throws NullPointerException. Views
      // that share an id overwrite earlier entries, so the info map view wins.
      if( _treeViewMap == null ) {
         Map map = new HashMap();
         map.put( getOpenFolderTreeView().getId(), getOpenFolderTreeView() );
         map.put( getSaveFolderTreeView().getId(), getSaveFolderTreeView() );
        //Adding Treeview for Information Map
         map.put( getInfoMapFolderTreeView().getId(), getInfoMapFolderTreeView() );
         _treeViewMap = map;
      }
   return _treeViewMap;
   }
}

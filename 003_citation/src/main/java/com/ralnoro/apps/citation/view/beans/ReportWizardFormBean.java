package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.bygroups.ByGroupHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.physical.Level;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Form bean for the report wizard. start() must be called once before the report can be read, and
 * the wizard then works on the report's single section. Group break, table, graph, header and
 * footer choices are held here and written into that section by the commit methods and
 * resetReport.
 */
public final class ReportWizardFormBean extends AbstractDataSelectionForm implements DataSelectorInterface {
	
	public static final String TRUE = "true";
	
	
	public static final String FALSE ="false";	

	// defaults for this form
	public static final int DEFAULTS_STEP_2 		= 0x0010;
	public static final int DEFAULTS_STEP_3 		= 0x0020;

	//Defines the base of the full path of the wizard request
	private static final String _WIZARD_REQUEST_PATH_BASE = "/reportWizardStep";

	//Specifies the presentation layer symbol that indicates a web
	//link. Sometimes referred to as a pound sign.
	private static final char LINK_LITERAL = '#';

	/**
	 * Graph type codes in string form: BAR is "1", PIE "2" and LINE "3", the same form
	 * getGraphLayoutType returns.
	 */
	public static final String BAR = String.valueOf(1);
	public static final String LINE = String.valueOf(3);
	public static final String PIE = String.valueOf(2);
	
	

	private OpenReport _openReport;
	private boolean _wizardStarted = false;
	
	//Action Management Members
	private int _previousStep = 0;
	/**
	 * -1 means not started. start() sets 1, a failed start sets -1 again, and reset() does no
	 * cleanup below 1.
	 */
	private int _step = -1;	
	
	//General Members
	private LabelValueBean[] _bannerImages = null;	
	private boolean _firstTimetoStep1 = true;
	private boolean _crosstabAggUnsupported = false;
	
	private int _numDisplayedMeasures;
	private int _numDisplayedCategories;
	
	private boolean _foundSupportedAggregation = false;
	
	private String _aggROLAPArray;
	private String _aggROLAPUnsupported;
	private String _aggArray;
	
	
	//Table Members
	private CitationTable _table = null;
	private List _availableTableItems = null; 

	private boolean _showTableChecked = true;
	private String _measuresRowOrColumn = "column";
	private String _tableType= "LIST_TYPE";	
	//Graph Members
	private CitationGraph _graph = null;
	private List _availableGraphItems = null;

	private boolean _showGraphChecked = false;
	private int _graphType = BuilderGraphDataDialogFormBean.GRAPH_TYPE_BAR;
	private String _graphVerticalAxis = null;
	private String _graphHorizontalAxis = null;
	private String _graphGroup = null;
	
	//bybreak members
	public static final String ROW = "row";
	public static final String COLUMN = "column";
	private boolean _ignoreRowColumn = false;
	

	
	//Header Members
	private String _headerBanner = null;
	private String _headerText = null;
	private boolean _includeHeaderDate = false;

	//Footer Members
	private String _footerBanner = null;
	private String _footerText = null;
	private boolean _includeFooterDate = false;

	//Document Members
	private String _lastUpdateDate = null;
	

	/**
	 * Sets both the group break array length and the loop bound in isMeasure, isDataItem and
	 * isCategoryAllowedInVisualElement.
	 */
	private static final int _DEFAULT_MAX_BY_GROUPS = 3;		
	boolean _duplicateGroupBreakRemovalConfirmed;
	private String[] _groupBreakIds;
	/**
	 * Parallel to _groupBreakIds: index i holds the new-page flag for break i, and both arrays
	 * always have the same length.
	 */
	private boolean[] _newPageForGroupBreakValues;	
	private boolean _labelCategories = true;

//add items from group breaks	
	private java.util.Collection _breakValues = new java.util.Vector();
	
	public ReportWizardFormBean() {
		super();

		_createGroupBreakArrays(_DEFAULT_MAX_BY_GROUPS);

	}


	public void start(OpenReport report, SessionScopeManager sessionManager) throws DataSelectionException, Exception {
		
		try{
			
			//If the wizard has already started, do not start it again.
			if( _wizardStarted == true ) {
				throw new IllegalStateException("Wizard has already been started. Restarts are not allowed.");
			}			
			
			//Containers are not allowed to be non-empty. They may be empty so that they can 
			//be initialized using the setDefaults methods. This is the current expected 
			//state if the section container is empty. The reason the wizard will not start
			//if even one section is detected is that the wizard expects there to be only
			//one section, and if there are multiple sections, the wizard may behave in
			//unexpected ways.
			if( report.getCitationReport().getSectionCount() > 0) {
				throw new IllegalArgumentException("OpenReport instance contains an invalid number of sections. Section list should be empty at startup.");
			}
			
			// _openReport must be set first. The defaults and initialize() reach the report
			// through _getReport(), and getReport() would throw because _wizardStarted is still
			// false.
			_openReport = report;
			
			//(Re)Set report defaults so that the wizard does not show information that may be from a previous
			//use.
			this._setWizardReportDefaults(sessionManager);
			
			//Make sure that the wizard's section is initialized so that the very first 
			//OK step will attempt to load content. If data is selected and OK is triggered,
			//if isInitialized() returns false, the next step will not be incremented as 
			//expected. If the section is not initialized or
			//isInitialized() returns false, RESET() WILL NOT BEHAVE CORRECTLY! So make sure
			//that the section is initialize before any interaction with the form bean. 
			
			this.initialize(this.getSection(), sessionManager);
			
			
			//Always start with step 1.
			this.updateStep(1);
			
			//Mark wizard as started.
			_wizardStarted = true;
			
		} catch (Exception e) {
			//If an error occurred on startup, reset members within the form bean.
			_openReport = null;
			// Only the form's own state is rolled back here. The report defaults and section
			// already written stay on the OpenReport instance that was passed in.
			_wizardStarted = false;						
			this.updateStep(-1);			
			throw e;
		}				
		
		
	}
	
	/**
	 * Helper method to populate the report defaults for the first step of the wizard.
	 */
	private void _setWizardReportDefaults(SessionScopeManager sessionManager) {
		final L10N l10n = L10N.getL10N(sessionManager);
		
		//Set default name.
		_getReport().setReportDescription(WRSReportUtil.newDefaultReportDescriptionInstance(sessionManager));
		
		//Set defaults on the citation report object.
		final CitationReport report = this.getCitationReport();
		
		//Supply the default refresh policy.
		report.setRefreshPolicy(SaveOptionFormBean.getDefaultRefreshPolicy(sessionManager)); 			
		
		//Create the default section for this report.
		report.addNewSection(l10n.processFormat("builder.section.name.fmt.txt", "1")); 
		
		//Fetch the style name. Check to make sure that the name is valid, and if it is
		//not, just use the default.
		String styleName = sessionManager.getUserPreferences().getStyleName();
		// A blank or whitespace-only preference falls back to the default style.
		if( CommonUtils.isEmptyOrWhiteSpace(styleName) ) {
			styleName = WRSReportUtil.DEFAULT_STYLE;
		}
		//Set the style name on the report.
		report.setSchemeName(styleName);		
		
	}

	public String getReportName() {

		final ReportDescription reportDescription = this.getReport().getReportDescription();

		// Returns "" when the report has no description.
		return reportDescription != null ? reportDescription.getReportName() : ""; 
	}


	public CitationSection getSection(){

		// The wizard works only on the first section, created in _setWizardReportDefaults.
		return getCitationReport().getSection(0); 

	}

	/*
	 * Method to return the destination wizard step that the path references,
	 * or -1 if the path is not a wizard step request.
	 */
	public static int getRequestedStep(String path) {

		int returnStep = -1;

		if( path != null && path.indexOf(_WIZARD_REQUEST_PATH_BASE) != -1 ) {
			// "/reportWizardStep3" gives 3. The digits are taken from the base's length counted
			// from the start of the path. So the path must begin with the base and end in a plain
			// integer; any other suffix throws NumberFormatException.
			returnStep = Integer.parseInt(path.substring(_WIZARD_REQUEST_PATH_BASE.length(), path.length()));
		}

		return returnStep;

	}
	/*
	 * Method to check to see if the current request (based on the path variable supplied)
	 * is a wizard requet that references a step before the current step.
	 */
	public boolean isBackwardsRequest(String path) {
		// A path that is not a wizard step yields -1, which counts as backwards for any started
		// wizard. With step 3, "/reportWizardStep2" is backwards and "/reportWizardStep4" is
		// forwards.
		return getRequestedStep(path) < this.getStep();
	}


	/*
	 * Method to check to see if the current request (based on the path variable supplied)
	 * is a wizard requet that references a step after the current step.
	 */
	public boolean isForwardRequest(String path) {
		return getRequestedStep(path) > this.getStep();
	}

	public int getStep()
	{
		return _step;
	}

	public void updateStep(int step)
	{
		_step = step;
	}

	public int getPreviousStep()
	{
		return _previousStep;
	}

	public void setPreviousStep(int step) {
		_previousStep = step;
	}
	
	/**
	 * Get the show flag of the available table item at index.
	 */
	public boolean getShowTableItem(int index){
		final DataItemBean dataItem = getAvailableTableItem(index);		
		if( dataItem != null ) {
			return ViewUtils.getShowFlag(dataItem);
		} else {
			return false;
		}
	}

	/**
	 * Set the show flag on the data item at index.
	 */
	public void setShowTableItem(int index, boolean newValue){			
		final DataItemBean dataItem = getAvailableTableItem(index);
		if(dataItem != null){
			ViewUtils.setShowFlag(dataItem, newValue);			
		}
	}

	/**
	 * Gets the flag that indicates whether the user has selected 
	 * the checkbox to indicate that a table should be added to the report.
	 */
	public boolean getShowTableChecked (){
		return _showTableChecked;
	}

	/** 
	 * Setter for user's selection to indicate whether a table should be displayed
	 * on the report. 
	 */
	public void setShowTableChecked(boolean showTableChecked){
		_showTableChecked = showTableChecked;
	}

// Crosstab section	
	/**
	 * Get the type of table that will be rendered. This should be 
	 * set to either the List or Crosstab type.
	 */
	public String getTableType() {
		return _tableType;
	}

	/**
	 * Set the type of table that will be rendered. This should be 
	 * set to either the List or Crosstab type.
	 */
	public void setTableType(String tableType) {
		_tableType = tableType;
	}


	/**
	 * Gets the flag that indicates whether the user has selected 
	 * the checkbox to indicate that a graph should be added to the report.
	 */
	public boolean getShowGraphChecked (){
		return _showGraphChecked;
	}

	/**
	 * Setter for user's selection to indicate whether a graph should be displayed
	 * on the report.
	 */
	public void setShowGraphChecked(boolean showGraphChecked){
		_showGraphChecked = showGraphChecked;
	}
	
	/**
	 * Getter for user's selection as to the type of graph that should be displayed.
	 * Returned string should contain the BAR, LINE or PIE value.
	 */
	public String getGraphLayoutType(){
		return String.valueOf(_graphType);
	}

	/**
	 * Setter for user's selection as to the type of graph that should be displayed.
	 * Input string should contain the BAR, LINE or PIE value.
	 */
	public void setGraphLayoutType(String graphLayoutType){
		// A value that is not an integer throws NumberFormatException. "1", "2" and "3" are the
		// BAR, PIE and LINE values.
		_graphType = Integer.parseInt(graphLayoutType);
	}
	/**
	 * Getter for user's selection as to the type of graph that should be displayed.
	 */
	public int getGraphType(){
		return _graphType;
	}

	/**
	 * Setter for user's selection as to the type of graph that should be displayed.
	 */
	public void setGraphType(int graphType){
		_graphType = graphType;
	}

	/**
	 * Getter for user's selection of the property that should be mapped
	 * to the vertical axis.
	 */
	public String getGraphVerticalAxis(){
		return _graphVerticalAxis;
	}

	/**
	 * Setter for user's selection of the property that should be mapped
	 * to the vertical axis.
	 */
	public void setGraphVerticalAxis(String graphVerticalAxis){
		_graphVerticalAxis = graphVerticalAxis;
	}

	/**
	 * Getter for user's selection of the property that should be mapped
	 * to the horizontal axis.
	 */
	public String getGraphHorizontalAxis(){
		return _graphHorizontalAxis;
	}

	/**
	 * Setter for user's selection of the property that should be mapped
	 * to the horizontal axis.
	 */
	public void setGraphHorizontalAxis(String graphHorizontalAxis){
		_graphHorizontalAxis = graphHorizontalAxis;
	}

	/**
	 * Getter for user's selection of the property that should be mapped
	 * to the group categories.
	 */
	public String getGraphGroup(){
		return _graphGroup;
	}

	/**
	 * Setter for user's selection of the property that should be mapped
	 * to the group categories.
	 */
	public void setGraphGroup(String graphGroup){
		_graphGroup = graphGroup;
	}

	// ######## Utility Methods ########

	/**
	 * Determines whether the data item at the provided index is a measure. Also checks
	 * the group break arrays to insure that it was not already inserted into one of those
	 * arrays. If it was inserted, it is no longer considered a measure.
	 * @param itemIndex index of item that needs to be checked
	 * @param locale filter or get lookup IDs in a locale-independent way. (See CommonUtils.equals(String, String, Locale))
	 * @return true if the item at the index provided is a measure that has not been added to any group breaks
	 */
	public boolean isMeasure(int itemIndex, Locale locale){
		final DataItemBean currentDataItem = getSelectedDataItem(itemIndex);

		final String lookupID = currentDataItem.getInterModelId();
		// Only the first _DEFAULT_MAX_BY_GROUPS slots are checked, which equals the array length
		// set in the constructor. An item whose ID matches a group break under the given locale is
		// not counted as a measure.
		boolean returnVal = currentDataItem.isMeasure();
		if( returnVal == true ) {
			for(int i = 0; i < _DEFAULT_MAX_BY_GROUPS && returnVal == true; i++) {

				if( itemMatchesGroup(lookupID, getGroupBreakIdentifier(i), locale) ) {
					returnVal = false;
				}
			}
		}

		return returnVal;
	}

	/**
	 * Determines whether the data item at the provided index is a data item. Also checks
	 * the group break arrays to insure that it was not already inserted into one of those
	 * arrays. If it was inserted, it is no longer considered a data item.
	 * @param itemIndex index of item that needs to be checked
	 * @param locale filter or get lookup IDs in a locale-independent way. (See CommonUtils.equals(String, String, Locale))
	 * @return true if the item at the index provided is a data item that has not been added to any group breaks
	 */
	public boolean isDataItem(int itemIndex, Locale locale){

		final DataItemBean currentDataItem = getSelectedDataItem(itemIndex);

		final String lookupID = currentDataItem.getInterModelId();

		boolean returnVal = !currentDataItem.isMeasure();
		if( returnVal == true ) {
			for(int i = 0; i < _DEFAULT_MAX_BY_GROUPS && returnVal == true; i++) {
				if( itemMatchesGroup(lookupID, getGroupBreakIdentifier(i), locale)) {
					returnVal = false;
				}
			}
		}

		return returnVal;
	}

	public boolean isCategoryAllowedInVisualElement(final DataItemBean currentDataItem) {

		boolean returnVal = false;

		// Without a session scope manager, the JVM default locale is used for the comparison.
		final Locale locale = getSessionScopeManager() != null ? getSessionScopeManager().getLocale() : Locale.getDefault();
		
		returnVal = !currentDataItem.isMeasure();
		if( returnVal == true ) {	
			
			//find the primary data item that this item is a reference to
			DataItemBean primaryDataItem = null;
			for( int i = 0, count = this.getSelectedDataItemCount(); i < count; i++ ) {
				
				final DataItemBean currentSelectedDataItem = this.getSelectedDataItem(i);
				
				if( currentDataItem.isIndirectReferenceTo(currentSelectedDataItem)) {
					
					primaryDataItem = currentSelectedDataItem;
					break;
					
				}
				
			}
			
			// Group breaks are compared with the primary selected item's ID, not the passed item's
			// own ID. So a reference to an item already used as a group break is excluded too. The
			// passed item is expected to refer to one of the selected items.
			final String currentDataItemID = primaryDataItem.getInterModelId();
			
			for(int i = 0; i < _DEFAULT_MAX_BY_GROUPS && returnVal == true; i++) {
				if( itemMatchesGroup(currentDataItemID, getGroupBreakIdentifier(i), locale)) {
					returnVal = false;
				}
			}
		}

	return returnVal;
		
	}

	/**
	 * Counts the categories in the report.
	 * This method is used in the report wizard to tell if there are
	 * attributes to be user for grouping (e.g. sorting by).
	 * @return int the number of data items marked as categories
	 */
	public int getNumberCategories(){
		// Uses !isMeasure() rather than isCategory(), the test used by getNumberNonHTMLCategories
		// and getMaxGroupbreaks.
		int counter = 0;
		for (int i=0; i<this.getSelectedDataItemCount(); i++){
			if (!this.getSelectedDataItem(i).isMeasure()){
				counter++;
			}
		}
		return counter;
	}


	/**
	 * Counts the categories in the report, minus HTML formatted categories.
	 * This method is used in the report wizard to tell if there are
	 * attributes to be user for grouping (e.g. sorting by) minus HTML categories
	 * which cannot be used at all in group breaks.
	 * @return int the number of data items marked as categories
	 */
	public int getNumberNonHTMLCategories(){

		int counter = 0;

		for (int i=0; i<this.getSelectedDataItemCount(); i++){
			final DataItemBean selectedDataItem = this.getSelectedDataItem(i);

			if ( selectedDataItem.isCategory() && !selectedDataItem.isHTMLWebLinkEnabled() ) {
				counter++;
			}
		}

		return counter;
	}

	/**
	 * Return the maximum number of group breaks that the user should be allowed
	 * to use. This is the number of non-HTML categories, reduced by one when
	 * there is no HTML category.
	 * @return int maximum number of group breaks
	 */
	public int getMaxGroupbreaks(){
		// Example: three non-HTML categories and no HTML category give 2. Add one HTML category
		// and the result is 3. With no categories at all the result is -1.
		int groupbreaks=0;
		boolean hasHTML=false;

		for (int i=0; i<this.getSelectedDataItemCount(); i++){
			final DataItemBean selectedDataItem = this.getSelectedDataItem(i);
			if (selectedDataItem.isCategory()){
				if (selectedDataItem.isHTMLWebLinkEnabled()){
					hasHTML = true;
				} else {
					groupbreaks++;
				}
			}
		}

		if (!hasHTML){
			groupbreaks--;
		}

		return groupbreaks;
	}

	/**
	 * Counts the measures in the report.
	 * This method is used in the report wizard to tell whether there is
	 * a table being generated
	 * @return int the number of data items marked as measures
	 */
	public int getNumberMeasures(){
		int counter = 0;
		for (int i=0; i<this.getSelectedDataItemCount(); i++){
			if (this.getSelectedDataItem(i).isMeasure()){
				counter++;
			}
		}
		return counter;
	}

	protected static boolean itemMatchesGroup(String lookupID, String groupBreak, Locale locale) {
		boolean returnVal = false;
		// A null or empty group break never matches. Otherwise the result is CommonUtils.equals
		// with the given locale.
		if( groupBreak != null && !"".equals(groupBreak) && CommonUtils.equals(lookupID, groupBreak, locale)){
			returnVal = true;
		}

		return returnVal;
    }

	/**
	 * Helper method to recreate the selection box model from the selected data items
	 * in the form bean.
	 */
	public synchronized void loadSelectedDataItems() throws DataSelectionException {
		// Rebuilding the selected items drops both available lists, with their show flags cleared,
		// so they are reloaded from the new selection.
		super.loadSelectedDataItems();

		//Invalidate available table/graph items since selected items may
		//have changed.
		this._invalidateAvailableTableItems();
		this._invalidateAvailableGraphItems();
	}

	/**
	 * Called when the user first creates a report by choosing a data source.
	 */
	public ActionMessage loadDataSource(String dataSourceLocation, boolean isOLAP) {


		ActionMessage msg = super.loadDataSource(dataSourceLocation, isOLAP);

		// 12 is 8 | 4, the flag values tested for the step 5 and step 4 blocks in setDefaults. The
		// group break and graph-axis blocks are not run here.
		this.setDefaults(12);

		return msg;
	}

	public void setDefaults(int loadDefaults) {
		getLog().log( Log.DEBUG, "ENTERING WIZARD SET DEFAULTS...."); 

		super.setDefaults(loadDefaults);

		// Each flag is tested on its own, so one call can apply several steps' defaults. This
		// block reads header and footer settings from the user preferences and needs a session
		// scope manager.
		if( isFlagSet(DEFAULTS_STEP_5, loadDefaults)) {
			getLog().log( Log.DEBUG, "SETTING WIZARD STEP 5 DEFAULTS...."); 
			final UserPreferences userPreferences = getSessionScopeManager().getUserPreferences();

			this.setHeaderBanner(userPreferences.getHeaderBanner());
			this.setHeaderText(userPreferences.getHeaderText());
			this.setIncludeHeaderDate(userPreferences.isHeaderDataLastRefreshedDate());


			this.setFooterBanner(userPreferences.getFooterBanner());
			this.setFooterText(userPreferences.getFooterText());
			this.setIncludeFooterDate(userPreferences.isFooterDataLastRefreshedDate());

		}

		if( isFlagSet(DEFAULTS_STEP_4, loadDefaults)) {
			getLog().log( Log.DEBUG, "SETTING WIZARD STEP 4 DEFAULTS...."); 
			setShowTableChecked(true);
			setMeasuresRowOrColumn(COLUMN);
			setShowGraphChecked(false);
			setGraphType(BuilderGraphDataDialogFormBean.GRAPH_TYPE_BAR);
			setTableType(isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");

			setGraphGroup(null);
			setGraphHorizontalAxis(null);
			setGraphVerticalAxis(null);
		}

		if( isFlagSet(DEFAULTS_STEP_3, loadDefaults)) {
			getLog().log( Log.DEBUG, "SETTING WIZARD STEP 3 DEFAULTS...."); 
			//Clear out group break values.
			Arrays.fill(getGroupBreakIdentifiers(), null);

			final boolean[] newPageForGroupBreakValues = getNewPageForGroupBreakValues();
			Arrays.fill(newPageForGroupBreakValues, false);
			
			//When this step is initialized, the very first group break should start
			//on a new page by deafult.
			newPageForGroupBreakValues[0] = true;			

			_labelCategories = true;

		}

		if( isFlagSet(DEFAULTS_DATA_SOURCE, loadDefaults)) {
			Arrays.fill(getGroupBreakIdentifiers(), null);

			final boolean[] newPageForGroupBreakValues = getNewPageForGroupBreakValues();
			Arrays.fill(newPageForGroupBreakValues, false);
			// Same rule as the step 3 block: only the first group break starts on a new page.
			newPageForGroupBreakValues[0] = true;

			_labelCategories = true;

			_graphVerticalAxis = null;
			_graphHorizontalAxis = null;
			_graphGroup = null;
			// This block also drops the table and graph models with their available item lists.
			// ensureVisualElementInfoInitialized then rebuilds them because they are null.
			if(_table != null)
				_invalidateTableModel();
			if(_graph != null)
				_invalidateGraphModel();

		}
		getLog().log(Log.DEBUG, "EXITING WIZARD SET DEFAULTS....");
	}


	public void resetReport(int loadDefaults) {

		
		// Each block commits one step's form values into the section. Exceptions from the table,
		// graph and by-group commits are logged at level 40000 and not rethrown, so later blocks
		// still run.
		if( isFlagSet(DEFAULTS_STEP_5, loadDefaults)) {
			getLog().log( Log.DEBUG, "RESETTING STEP 5 INFORMATION IN REPORT...."); 
			commitHeaderInfo();
			commitFooterInfo();
		}

		if( isFlagSet(DEFAULTS_STEP_4, loadDefaults)) {
			
			getLog().log( Log.DEBUG, "RESETTING STEP 4 INFORMATION IN REPORT...."); 
			
			//Invalidate the graph and table models so that they can be reloaded. 
			if(_table != null)
				_invalidateTableModel();
			if(_graph != null)
				_invalidateGraphModel();

			//commit new graph/table
			try {
				commitTableInfo();
				commitGraphInfo();
			} catch (CitationReportException e) {
				getLog().log(Log.ERROR, e);
			}
		}

		if( isFlagSet(DEFAULTS_STEP_3, loadDefaults)) {
		
			getLog().log( Log.DEBUG, "RESETTING STEP 3 INFORMATION IN REPORT...."); 
			
			//change by break stuff
			try {
				commitByGroupInfo();
			} catch (CitationReportException e) {
				getLog().log(Log.ERROR, e);
			}
		}

		if( isFlagSet(DEFAULTS_STEP_2, loadDefaults)) {
			
			getLog().log( Log.DEBUG, "RESETTING STEP 2 INFORMATION IN REPORT...."); 
			
			//change items in section related to setup tab
			// ( selected data items, filter rank, and format bean-property lists)
			for(int i = 0; i < this.getSelectedDataItemCount(); i++) {

				final DataItemBean dataItem = getSelectedDataItem(i);

				try {

					//reset sorts
					dataItem.resetSortDirection();

					//resetting formats
					dataItem.resetFormat();

				} catch (DataSelectionException e) {
					getLog().log(Log.ERROR, e );
				}

			}

			try  {

				//update filter and rank
				getSection().getFilterManager().updateFilters(new FilterRequest());

			} catch (FilterRankException e) {
				getLog().log(Log.ERROR, e);
			}

			// Clearing the selected items comes last because the loop and the filter reset above
			// read them.
			this.clearSelectedDataItems();
		
		}
	}



	/**
	 * Helper function to remove and dereference the graph model object
	 * and invalidate its associated graph items.
	 */
	private void _invalidateGraphModel(){
		// Show flags are cleared before the element is removed and the reference dropped.
		_invalidateAvailableGraphItems();
		this.getSection().removeViewElement(_graph);
		_graph = null;

	}

	/**
	 * Private function that encapsulates domain-specific behavior which should be
	 * executed when availableGraphItems need to be cleared out and "reset" to pre-call
	 * or "null" state. Currently, the only things that need to be done is set the list
	 * to null and iterate through show flags setting them all to false.
	 */
	private void _invalidateAvailableGraphItems() {

		if(_availableGraphItems == null) {
			//Since the list of items is already null, there is nothing the be done.
			return;
		}

		//Set the show status for all showables in the list to false, as this
		//status will just cause an error when the model reinitializes if true.
		for(int i = 0; i < _availableGraphItems.size(); i++) {
			ViewUtils.setShowFlag((DataItemBean)_availableGraphItems.get(i), false);
		}

		//remove available data item list.
		_availableGraphItems = null;

	}


	/**
	 * Helper function to remove and dereference the table model object
	 * and invalidate its associated table items.
	 */
	private void _invalidateTableModel(){
		_invalidateAvailableTableItems();
		this.getSection().removeViewElement(_table);
		_table = null;

	}


	/**
	 * Private function that encapsulates domain-specific behavior which should be
	 * executed when availableTableItems need to be cleared out and "reset" to pre-call
	 * or "null" state. Currently, the only things that need to be done is set the list
	 * to null and iterate through show flags setting them all to false.
	 */
	private void _invalidateAvailableTableItems() {

		if(_availableTableItems == null) {
			//Since the list of items is already null, there is nothing the be done.
			return;
		}

		//Set the show status for all showables in the list to false, as this
		//status will just cause an error when the model reinitializes if true.
		for(int i = 0; i < _availableTableItems.size(); i++) {
			ViewUtils.setShowFlag((DataItemBean)_availableTableItems.get(i), false);
		}

		//remove available data item list.
		_availableTableItems = null;

	}

	public AbstractDataSelectionForm getDataSelectionForm(){
		return this;
	}
	/**
	 * Set the graph type and other properties for graphs
	 */
	private void _updateGraphFromForm() throws CitationReportException {

		// Without a graph model there is nothing to update, and no error is raised.
		if(_graph == null) {
			return;
		}

		GraphDataSettings req = new GraphDataSettings();

		// Items are looked up by the IDs chosen on the form. When no vertical axis item matches,
		// the measure list holds a single null.
		req.setCategory((DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphHorizontalAxis()));
		req.setSubgroup((DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphGroup()));
		req.setMeasures(Collections.singletonList((DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphVerticalAxis())));


		if( _availableGraphItems != null) {
			final Collection visibleItems = req.getResultItems();

			// Hidden items are every available graph item that is not among the request's result
			// items.
			req.getHiddenItems().addAll(_availableGraphItems);
			req.getHiddenItems().removeAll(visibleItems);

		}

		// Uses the graph model created by ensureVisualElementInfoInitialized.
		GraphProperties props = _graph.defaultProperties();
		props.setType(getGraphType());

		this._graph.updateGraph(props, req);

	}
	/**
	 * This is used on OK before returning to the jsp to store the changes
	 * that the user makes.
	 */
	private void _updateTableFromForm() throws CitationReportException {

		// Without a table model there is nothing to update, and no error is raised.
		if(_table == null) {
			return;
		}

		//Update the table type.
		_table.setType(getTableType());

		//create table data request
		TableDataRequest req = new TableDataRequest();

		final int count = this.getAvailableTableItemCount();
		final List selectedItems = new java.util.ArrayList(count);

		for(int i = 0; i < count; i++) {

			final DataItemBean item = getAvailableTableItem(i);

			if(ViewUtils.getShowFlag(item)) {

				selectedItems.add(item);

			} else {
				//If the item is not selected, determine if it can be present in the table
				//and therefore should be added to the set of hidden items.
				if(_table.isLegalResultItemCandidate(item)) {
					req.getHiddenItems().add(item);
				}
			}

		}

		//Assigns roles to those items that do not have them currently assigned.
		_table.assignDefaultRolesToItemsWithUnsetRoles(req, selectedItems);
		//Update the table using the request.
		_table.updateTable(req);


	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.beans.AbstractForm#isViewEmpty()
	 */
	public boolean isViewEmpty() {

		return true;
	}



	private CitationReport getCitationReport() {

		try{

			return _getReport().getCitationReport();

		} catch ( Exception e ) {
			// Failures are logged at level 40000 and null is returned.
			getLog().log(Log.ERROR, "Could not acquire report model.", e);
		}

		return null;
	}	
//#################### OpenReport Access Methods ######################
	public OpenReport getReport() {
		
		
		// Every public access to the report fails until start() has completed.
		if( _wizardStarted != true ) {
			throw new IllegalStateException("Wizard must be started before this method can be accessed.");
		}
		
		
		return _getReport();
	}
	
	private OpenReport _getReport() {
		return _openReport;
	}
	
	//Action Management Methods
	public void reset(ActionMapping mapping, HttpServletRequest request){			
		
		final int currentStep = this.getStep();
		
		//Do not clean up data if the request is for the current step or starts the wizard.		
		if (currentStep != getRequestedStep(mapping.getPath()) && !"/startWizard".equals(mapping.getPath())  && currentStep >= 1) {
		    
		    switch(currentStep) {
		        case 1:
		        	//do not clean data because it was done when the form was populated.
		        		        	
		        	if(this.isInitialized()) {
		        		//If the user cancels at step 1, clean up the data selected.
		        		this.clearUserProvidedDataSelectionInfo();
		        	}
		        	if( _firstTimetoStep1 ) {
		        		// Once cleared, this flag is never set back to true by this class.
		        		_firstTimetoStep1 = false;
		        	}
		        break;
		        
		        case 2:
		        	break;

		        case 3:
		        	//Only clean up the new page and label categories info, as changes made in this step do not
		        	//cause irreparable damage to selected data items, table, and graph.
		        	final boolean[] newPageForGroupBreakValues = getNewPageForGroupBreakValues();
		        	Arrays.fill(newPageForGroupBreakValues, false);
		        	// Cleared so an unchecked label-categories checkbox reads as false.
		        	// setDefaults restores true when step 3 defaults are loaded.
		        	_labelCategories = false; 
		        break;
		    	
		        case 4:
		        	//The table and graph selections are cleared, as changes
		        	//made in this step may cause irreparable damage to the table and graph models.
		        	_showGraphChecked = false;
		        	_showTableChecked = false;
		        	
		        	final int availableTableItemCount = this.getAvailableTableItemCount();
		        	for(int i = 0; i < availableTableItemCount; i++ ) {
		        		ViewUtils.setShowFlag(this.getAvailableTableItem(i), false);
		        	}
		        	
		        	final int availableGraphItemCount = this.getAvailableGraphItemCount();
		        	for(int i = 0; i < availableGraphItemCount; i++ ) {
		        		ViewUtils.setShowFlag(this.getAvailableGraphItem(i), false);
		        	}	        	
		        	
		        break; 
		        case 5: {
		    		this.setIncludeHeaderDate(false);
		    		this.setIncludeFooterDate(false);    	
		        } break;
		        
		    }
		}

		
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.beans.AbstractDataSelectionForm#isDataItemInUse(com.ralnoro.apps.citation.model.iq.data2.DataItemBean)
	 * This method is used to prevent deletion of data items that are used in a form other than the standard list of items selected
	 * for the section. For the wizard, this information consists of information regarding by breaks, graphs, and tables. This method
	 * takes use of the fact that the available graph and table items are linked with the currently selected items and checks to make
	 * sure that the item considered in the method does not contribute to any of the visual elements or by breaks. 
	 */
	public boolean isDataItemInUse(DataItemBean item) {
		
		final String itemID = item.getInterModelId();
		//First check the by group information.
		final String[] byGroupElements = getGroupBreakIdentifiers();
		
		if(byGroupElements != null ) {
			for(int i = 0; i < byGroupElements.length; i++) {
				
				// Exact, case-sensitive comparison here, unlike the locale-aware itemMatchesGroup
				// used by isMeasure and isDataItem.
				if (itemID.equals(getGroupBreakIdentifiers()[i])) {
					return true;
				}
				
			}
		}
		
		//Check to see if the graph has anything assigned to it.
		if( _showGraphChecked && this.getAvailableGraphItemCount() > 0 ) {
			//Test to see if the vertical axis item is in use.
			
			final DataItemBean verticalAxisItem 	= (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphVerticalAxis());
			// Graph roles count only while the graph is checked and its items are loaded. A match
			// through isIndirectReferenceTo marks the underlying item as in use.
			if( verticalAxisItem != null && verticalAxisItem.isIndirectReferenceTo(item)) {				
				return true;
			}
			
			//Test to see if the horizontal axis item is in use.
			final DataItemBean 	horizontalAxisItem 	= (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphHorizontalAxis());
			if( horizontalAxisItem != null && horizontalAxisItem.isIndirectReferenceTo(item)) {								
				return true;
			}
			
			//Test to see if the group item is in use.
			final DataItemBean 	groupItem 			= (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphGroup());
			if( groupItem != null && groupItem.isIndirectReferenceTo(item)) {								
				return true;
			}		
			
			
		}// end graph table testing
		
		//Check to see if the table has anything assigned to it.
		if( this._showTableChecked ) {
			// Only table items whose show flag is on count as in use.
			for( int i = this.getAvailableTableItemCount() - 1; i >= 0; i-- ) {
				final DataItemBean tableDataItem = this.getAvailableTableItem(i);
				
				if(ViewUtils.getShowFlag(tableDataItem) && tableDataItem.isIndirectReferenceTo(item)) {
					return true;
				}
				
			}
		}

		return false;
	}	
	
//	######################## Header Methods ################################
	/**
	 * Get the image name to be used for header banner.
	 */
	public String getHeaderBanner() {
		return _headerBanner;
	}

	/**
	 * Set the image name to be used for header banner.
	 */
	public void setHeaderBanner(String _headerBanner) {

		this._headerBanner = _headerBanner;
	}

	/**
	 * Get the text to be used for header text.
	 */
	public String getHeaderText() {
		return _headerText;
	}

	/**
	 * Set the text to be used for header text.
	 */
	public void setHeaderText(String text) {

		_headerText = text;

	}
	/**
	 * Get the flag that says whether to display the load date
	 */
	public boolean isIncludeHeaderDate() {
		return _includeHeaderDate;
	}

	/**
	 * Set the flag that says whether to display the load date
	 */
	public void setIncludeHeaderDate(boolean includeHeaderDate) {

		_includeHeaderDate = includeHeaderDate;

	}
//	###################### Footer Methods ################################
	/**
	 * Get the image name to be used for footer banner.
	 */
	public String getFooterBanner() {
		return _footerBanner;
	}

	/**
	 * Set the image name to be used for footer banner.
	 */
	public void setFooterBanner(String _footerBanner) {

		this._footerBanner = _footerBanner;
	}

	/**
	 * Get the text to be used for footer text.
	 */
	public String getFooterText() {
		return _footerText;
	}

	/**
	 * Set the text to be used for footer text.
	 */
	public void setFooterText(String text) {

		this._footerText = text;

	}
	/**
	 * Get the flag that says whether to display the load date
	 */
	public boolean isIncludeFooterDate() {
		return _includeFooterDate;
	}

	/**
	 * Set the flag that says whether to display the load date
	 */
	public void setIncludeFooterDate(boolean includeFooterDate) {

		this._includeFooterDate = includeFooterDate;

	}


	public LabelValueBean[] getBannerImages() {

		// Loaded once and cached. Without a session scope manager, null is returned and the load
		// is tried again on the next call.
		if (_bannerImages == null && this.getSessionScopeManager() != null) {
			_bannerImages = ViewUtils.getBannerImageURLs(this.getSessionScopeManager());
		}

		return _bannerImages;
	}	
//		document methods
	/**
	 * Get the last update date of the document.
	 */
	public String getLastUpdateDate() {
		return _lastUpdateDate;
	}


	/**
	 * Set the last update date of the document.
	 */
	public void setLastUpdateDate(String lastUpdateDate) {

		_lastUpdateDate = lastUpdateDate;

	}

	//	__________________GroupBreaks methods____________________________

	protected void _createGroupBreakArrays(int arraySize) {
		_groupBreakIds = new String[arraySize];
		_newPageForGroupBreakValues = new boolean[arraySize];
	}


//	add items from group breaks
	public java.util.Collection getBreakValues(){
		
		// A new Vector is built on each call as label/ID pairs. It holds only non-HTML categories,
		// the same items getNumberNonHTMLCategories counts.
		_breakValues = new java.util.Vector();
		final int count = getSelectedDataItemCount();

		for(int i = 0; i < count; i++) {

			final DataItemBean currentDataItem = this.getSelectedDataItem(i);

			//only add data items that are categories to select boxes
			if (currentDataItem.isCategory() && !currentDataItem.isHTMLWebLinkEnabled()) {
				_breakValues.add(new LabelValueBean(this.getSelectedDataItemLabelAt(i), this.getSelectedDataItemIDAt(i)));
			}

		}
		return _breakValues;
	}
	
	public String[] getGroupBreakIdentifiers(){
		return _groupBreakIds;
	}


	/**
	 * Get the ID of the group break element to be used as a
	 * group break.
	 */
	public String getGroupBreakIdentifier(int groupBreakElementIndex){
		return _groupBreakIds[groupBreakElementIndex];
	}

	/**
	 * Set the group break element to be used as a group break.
	 * @param dataItemID The id of the group break element.
	 */
	public void setGroupBreakIdentifier(int groupBreakIndex, String dataItemID){
		/**This method is what makes the show flag back on when other group breaks are
		selected.*/		
		
		//Get the current ID in use.
		final String currentGroupBreakID = _groupBreakIds.length > 0 ? _groupBreakIds[groupBreakIndex] : null; 

		//If there is an ID to be replaced and it doesn't match the existing ID
		//its show flag must be turned back on.
		if( currentGroupBreakID != null && !currentGroupBreakID.equals(dataItemID)) {
			// A replaced ID has its selected item's show flag turned back on, matched by exact
			// case-sensitive comparison. Setting the same ID again, or writing into an empty slot,
			// changes no flag.
			for( int i = 0; i < this.getSelectedDataItemCount(); i++ ) {
				
				if( currentGroupBreakID.equals(this.getSelectedDataItem(i).getInterModelId())) {
					
					ViewUtils.setShowFlag(this.getSelectedDataItem(i), true);
				}
			}
		}

		// groupBreakIndex must be below getMaximumAllowedGroupBreaks().
		_groupBreakIds[groupBreakIndex] = dataItemID;
	}

	public boolean[] getNewPageForGroupBreakValues(){
		// Returns the live array, not a copy. setDefaults, reset and cleanGroupBreaks write
		// through it.
		return _newPageForGroupBreakValues;
	}


	public boolean getNewPageForGroupBreakValues(int newPageForGroupBreakValuesIndex){
		return _newPageForGroupBreakValues[newPageForGroupBreakValuesIndex];
	}

	public void setNewPageForGroupBreakValues(int newPageForGroupBreakValuesIndex, boolean newPageForGroupBreakValue){
		_newPageForGroupBreakValues[newPageForGroupBreakValuesIndex] = newPageForGroupBreakValue;
	}


	/**
	 * Get the maximum number of group breaks that are allowed with this report wizard.
	 */
	public int getMaximumAllowedGroupBreaks(){
		return _groupBreakIds.length;
	}


	/**
	 * Get whether categories should be labeled in tabular reports
	 */
	public boolean getLabelCategories(){
		return _labelCategories;
	}


	/**
	 * Set whether categories should be labeled in tabular reports
	 */
	public void setLabelCategories(boolean newLabelCategories){
		_labelCategories = newLabelCategories;
	}	
		
	
	/**
	 * Given two arrays of group breaks and their new page values, determine if there are duplicates. 
	 * If there are duplicates, remove them and return true.
	 */
	public static boolean hasDuplicateGroupBreaks(
			String[] groupBreakIds,
			boolean[] newPageForGroupBreakValues){

		boolean returnVal = false;
		final int byGroupCount = groupBreakIds.length;

		//Set all the found duplicates to null.
		for(int firstByGroupIndex = 0; firstByGroupIndex < byGroupCount ;firstByGroupIndex++){

			final String firstByGroupId = groupBreakIds[firstByGroupIndex];

			for( int compareByGroupIndex = firstByGroupIndex + 1; compareByGroupIndex < byGroupCount; compareByGroupIndex++ ) {

				// Example: IDs {A, A, B} with new-page flags {true, true, false}. The second A is
				// nulled and its flag set false, then compaction gives {A, B, null} and {true,
				// false, false}, and the method returns true. The first occurrence always wins,
				// null slots are never compared, and both arrays are changed in place.
				if( firstByGroupId != null && groupBreakIds[compareByGroupIndex] != null && CommonUtils.equalsConsiderNull(firstByGroupId, groupBreakIds[compareByGroupIndex]) ) {
					//mark returnval as having duplicates.
					returnVal = true;
					groupBreakIds[compareByGroupIndex] = null;
					newPageForGroupBreakValues[compareByGroupIndex] = false;
				}
			}

		}

		//cleanup the arrays if duplicates were found.
		if( returnVal ) {
			reconstructGroupBreakArrays(groupBreakIds, newPageForGroupBreakValues, byGroupCount);
		}

		return returnVal;
	}	
		

	/**
	 * Given two arrays of group breaks and their new page values, determine if any group breaks
	 * share the same base item in the section. If so, remove the later ones and return true.
	 */
	public static boolean hasLevelsInSameHierarchy(
			String[] groupBreakIds, 
			boolean[] newPageForGroupBreakValues, 
			CitationSection section) {

		boolean returnVal = false;

		final int byGroupCount = groupBreakIds.length;


		//Set all the found duplicates to null.
		for(int firstByGroupIndex = 0; firstByGroupIndex < byGroupCount ;firstByGroupIndex++){

			final String firstByGroupId= groupBreakIds[firstByGroupIndex];

			for( int compareByGroupIndex = firstByGroupIndex + 1; compareByGroupIndex < byGroupCount; compareByGroupIndex++ ) {

				if( firstByGroupId != null && groupBreakIds[compareByGroupIndex] != null ) {


					final String firstByGroupBaseID;
					
					// Anything from the first '#' on is dropped before comparing, so "x#y" is
					// compared as "x"; IDs without '#' are compared whole. When the section
					// reports the same base item, the later break is removed and the earlier one
					// kept.
					if( firstByGroupId.indexOf(LINK_LITERAL) == -1) {
						firstByGroupBaseID = firstByGroupId;
					} else {
						firstByGroupBaseID = firstByGroupId.substring(0, firstByGroupId.indexOf(LINK_LITERAL));
					}
					
					final String compareByGroupID;
						
					if( groupBreakIds[compareByGroupIndex].indexOf(LINK_LITERAL) == -1){
						compareByGroupID = groupBreakIds[compareByGroupIndex];	 
					} else {						
						compareByGroupID = groupBreakIds[compareByGroupIndex].substring(0, groupBreakIds[compareByGroupIndex].indexOf(LINK_LITERAL));	 
					}


					if (section.hasSameBaseItem(firstByGroupBaseID, compareByGroupID)) {

						returnVal = true;
						groupBreakIds[compareByGroupIndex] = null;
						newPageForGroupBreakValues[compareByGroupIndex] = false;


					}

				}

			}

		}

		if( returnVal ) {
			reconstructGroupBreakArrays(groupBreakIds, newPageForGroupBreakValues, byGroupCount);
		}

		return returnVal;
	}
	/**
	 * Cleans up the group break arrays so that they are not riddled with nulls and the like after the
	 * duplicates have ben removed.
	 */
	private static void reconstructGroupBreakArrays(
			String[] originalBreakIds,
			boolean[] originalNewPageFlags,
			int arraySize){

		// The copy is the read source while the original arrays are rewritten in place; callers
		// pass the form bean's live arrays and see the result there. Example: {null, B, C} with
		// flags {false, true, false} becomes {B, C, null} with {true, false, false}, so each flag
		// moves with its ID. arraySize must not exceed either array's length.
		String[] reconstructedBreakIds = new String[arraySize];
		boolean[] reconstructedNewPageFlags = new boolean[arraySize];



		for(int i = 0; i < arraySize; i++) {
			reconstructedBreakIds[i] = originalBreakIds[i];
			reconstructedNewPageFlags[i] = originalNewPageFlags[i];
		}

		int insertionPoint = 0;
		for(int i= 0; i < arraySize; i++){
			if (reconstructedBreakIds[i] != null){
				originalBreakIds[insertionPoint] = reconstructedBreakIds[i];
				originalNewPageFlags[insertionPoint] = reconstructedNewPageFlags[i];
				insertionPoint++;
			}
		}

		for(int i = insertionPoint; i < arraySize; i++) {
			originalBreakIds[i] = null;
			originalNewPageFlags[i] = false;
		}


	}


	/**												
	 * Takes the section's by group information and resets the information regarding by groups for this wizard.
	 */
	public void resetByGroupInfoFromSection() {

		final CitationSection section = getSection();

		// The arrays keep their current length, 3 from the constructor. The section must not hold
		// more by groups than that, or the copy below runs past the arrays.
		final int byGroupCount = _groupBreakIds.length;

		//reinitialize the arrays.
		_groupBreakIds = new String[byGroupCount];
		_newPageForGroupBreakValues = new boolean[byGroupCount]; 


		final CitationByGroups wizardByGroups = section.getCitationByGroups();


		//Copy the section's data item ids and the page break information into the arrays managed no the form bean.
		final int numberOfByGroups = section.getCitationByGroups().getByGroupCount();
		for(int i =0; i < numberOfByGroups; i++){
			_groupBreakIds[i] = wizardByGroups.getByGroupId(i);
			// Only the page-break setting "after" maps to a new page; any other value maps to
			// false.
			_newPageForGroupBreakValues[i] = "after".equals(wizardByGroups.getPageBreakSetting(i));
		}

		//Ensure that all unfilled positions in the array contain a valid null value.
		for(int i= numberOfByGroups; i < byGroupCount; i++){		
			_groupBreakIds[i] = null;
			// An empty first slot defaults to a new page, matching what setDefaults sets for step
			// 3.
			if (i == 0 && CommonUtils.isEmptyOrWhiteSpace(_groupBreakIds[i])) {
				_newPageForGroupBreakValues[i] = true;
			}
			else {
				_newPageForGroupBreakValues[i] = false;
			}

		}
	}
	/**
	 * Take the information gathered for group breaks in this wizard step and persist it to the document object.
	 */
	public void commitByGroupInfo() throws CitationReportException {

		final Level groupLevels[] = new Level[_DEFAULT_MAX_BY_GROUPS];
		for(int i = 0; i < groupLevels.length; i++){
			groupLevels[i] = null;
		}

		// The live ID and new-page arrays are handed over together with three null levels.
		ByGroupHelper byGroupHelper = new ByGroupHelper(getGroupBreakIdentifiers(), getNewPageForGroupBreakValues(), groupLevels, null, null, this.getLabelCategories());

		//commit values to the document
		this.getSection().getCitationByGroups().updateByGroups(byGroupHelper);
	}

	/**
	 * Takes the form bean information and commits it to the document model for the header.
	 */
	public void commitHeaderInfo() { 
		CitationHeader header = getSection().getHeader();
		// The report's alignment is copied onto the header before the header is updated.
		header.setAlignment(getCitationReport().getAlignment());

		header.update(getHeaderBanner(), getHeaderText(), isIncludeHeaderDate());

	}

	/**
	 * Takes the form bean information and commits it to the document model for the footer.
	 */
	public void commitFooterInfo() { 

		final CitationFooter footer = getSection().getFooter();
		footer.setAlignment(getCitationReport().getAlignment());
		footer.update(getFooterBanner(), getFooterText(), isIncludeFooterDate());

	}

//	###################### Table Methods ################################

	/**
	 * Get the number of available table items.
	 */
	public int getAvailableTableItemCount() {
		return _availableTableItems == null ? 0 : _availableTableItems.size();
	}

	/**
	 * Get the table representation of the data item at index.
	 */
	public DataItemBean getAvailableTableItem(int index){
		// Valid only for an index below getAvailableTableItemCount(); that count is 0 while the
		// list is not loaded.
		return (DataItemBean) _availableTableItems.get(index);
	}

	/**
	 * Get the number of available graph items.
	 */
	public int getAvailableGraphItemCount() {

		return _availableGraphItems == null ? 0 : _availableGraphItems.size();
	}

	/**
	 * Get the graph representation of the data item at index.
	 */
	public DataItemBean getAvailableGraphItem(int index){
		return (DataItemBean) _availableGraphItems.get(index);
	}

	public void ensureVisualElementInfoInitialized() throws CitationReportException {

		final CitationSection section = this.getSection();

		// True when no table existed yet and one is built here. Only then are all candidate items
		// switched to shown, so a later call keeps the user's show choices.
		final boolean tableCreated = _table == null;

		if(tableCreated) {

			_table = section.newTable();

			// The table is attached to the section before its type and data model are set.
			// _invalidateTableModel later detaches it with removeViewElement.
			section.addViewElement(_table);

			_table.setType(getTableType());

			_table.newDataModel(section.getParentDataSelectionForVisualElement());
		}

		// The candidate list is rebuilt on every call, even when the table already exists, so any
		// index the page holds refers to this fresh list. initializeAggregationInfo below reads
		// show flags by the same index, which only lines up because it is given this very list.
		_availableTableItems = _table.getTableTypeAgnosticResultItemCandidates(Arrays.asList(_table.getResultSetDataItems()));	

		//A newly created table shows all of its items.
		if(tableCreated) {

			for(int i = _availableTableItems.size() - 1; i >= 0; i--) {

				final DataItemBean currentItem = (DataItemBean) _availableTableItems.get(i);
				ViewUtils.setShowFlag(currentItem, true);
			}


		}

		initializeAggregationInfo(_availableTableItems);

		if(_graph == null) {

			_graph = section.newGraph();

			section.addViewElement(_graph);

			_graph.newDataModel(section.getParentDataSelectionForVisualElement());
		}

		_availableGraphItems = _graph.getResultItemCandidates(Arrays.asList(_graph.getResultSetDataItems()));

	}


	/**
	 * Saves current state of the table settings. 
	 *
	 */
	public void commitTableInfo() throws CitationReportException {

		//If the user has selected that a Table should be generated for this report,
		//update the fields and columns for the table.
		if( this.getShowTableChecked()) {
			_updateTableFromForm();
		}
		//If no table is desired, just invalidate the model.
		else if( _table != null ) {
			// With the table box unchecked, an existing table is removed from the section and its
			// items' show flags are cleared.
			_invalidateTableModel();
		}						
	}

	/**
	 * Commits the graph settings of the form to the document model object,
	 * or removes the graph if no graph should be displayed.
	 */
	public void commitGraphInfo() throws CitationReportException {

		//If the user has said that the graph should be displayed.
		if(this.getShowGraphChecked()) {

			_updateGraphFromForm();
		}
		//If there is a graph in use, just dereference it.
		else if( _graph != null ) {
			// With the graph box unchecked, an existing graph is removed from the section and its
			// items' show flags are cleared.
			_invalidateGraphModel();
		}

	}

	/**
	 * Cleans up the group breaks fields so that the fields used for this run take precedence and no
	 * data stays laying around that may appear. This method marks for removal any data item ID that
	 * comes after an empty group break field.
	 * @param locale 
	 */
	public boolean cleanGroupBreaks(Locale locale) {

		boolean groupBreaksCleaned = false;

		final String[] groupBreakIDs = getGroupBreakIdentifiers();
		final boolean[] newPageValues = getNewPageForGroupBreakValues();
		final int byGroupCount = groupBreakIDs.length;
		// Example: {A, null, C} clears C and returns true, while {null, B, C} clears both B and C.
		// Clearing goes through setGroupBreakIdentifier, so each removed item's show flag is
		// switched back on.
		for( int idx = 0; idx < byGroupCount; idx++) {

			//If the current item is empty, then reset all subsequent items.
			if( CommonUtils.isEmpty(groupBreakIDs[idx] )) {
				for( int subsequentIDx = idx + 1; subsequentIDx < byGroupCount; subsequentIDx++ ) {

					//Clear out the trailing values that were not cleared out before because they were never set.
					if( !CommonUtils.isEmpty(groupBreakIDs[subsequentIDx]) ) {
						setGroupBreakIdentifier(subsequentIDx, null);
						newPageValues[subsequentIDx] = false;
						groupBreaksCleaned = true;
					}
				}
			}

			//If a group break was cleared, stop looking. The rest have already been handled.
			if( groupBreaksCleaned ){
				// Stops after the first gap that caused a clear. A gap with nothing set after it
				// leaves the flag false, and scanning continues.
				break;
			}
		}
		return groupBreaksCleaned;
	}


	public void setDuplicateGroupBreakRemovalConfirmed(boolean confirmDuplicateRemoval) {
		this._duplicateGroupBreakRemovalConfirmed = confirmDuplicateRemoval;
	}

	public void setDuplicateGroupBreakRemovalConfirmed(String confirmDuplicateRemoval) {
		// "true" in any letter case confirms; null or any other text gives false.
		this._duplicateGroupBreakRemovalConfirmed = "TRUE".equalsIgnoreCase(confirmDuplicateRemoval);
	}

	public boolean isDuplicateGroupBreakRemovalConfirmed() {
		return _duplicateGroupBreakRemovalConfirmed;
	}

	public boolean isIgnoreRowColumn() {
		return _ignoreRowColumn;
	}

	public void setIgnoreRowColumn(boolean ignoreRowColumn) {
		this._ignoreRowColumn = ignoreRowColumn;
	}

	public String getMeasuresRowOrColumn() {
		return _measuresRowOrColumn;
	}

	public void setMeasuresRowOrColumn(String measuresRowOrColumn){
		_measuresRowOrColumn = measuresRowOrColumn;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 * No Validation is performed on this form. Therefore, this method returns an ActionErrors
	 * object containing no errors.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return new ActionErrors();
	}

	/**
	 * Returns a String representation of the contents of the form. This is used
	 * mainly for debugging purposes.
	 * 
	 * @return String a printable representation of the flags currently stored in the form
	 */
	public String toString() {

		final StringBuffer contentsDump = new StringBuffer(500)
		.append(this.getClass().getName()).append(" Content dump:")
		.append("\n\t").append("Report Wizard Step\t= ").append(_step).append("\n\t")     
		.append("effectiveDataSourceLocation\t= ").append(getEffectiveDataSourceLocation()).append("\n\t")
		.append("current date\t\t= ").append(getLastUpdateDate()).append("\n\t");

		for(int i = 0; i < this.getSelectedDataItemCount(); i++) {

			final DataItemBean currentDataItem = this.getSelectedDataItem(i);

			contentsDump.append("\n\t")
			.append("selectedDataItem[").append(i).append("]\t= ").append(currentDataItem.getLabel()).append("\n\t")
			.append("selectedSort[").append(i).append("]\t\t= ").append(currentDataItem.getSortDirection()).append("\n\t")
			.append("selectedFormat[").append(i).append("]\t= ").append(currentDataItem.getFormat()).append("\n\t")
			.append("selectedShow[").append(i).append("]\t\t= ").append((new Boolean(ViewUtils.getShowFlag(currentDataItem))).toString()).append("\n\t")
			.append("selectedMeasure[").append(i).append("]\t= ").append((new Boolean(currentDataItem.isMeasure())).toString()).append("\n\t");      
		}

		contentsDump.append("\n\t").append("group breaks:").append("\t").append("\n");
		String [] breakVariables = getGroupBreakIdentifiers();
		boolean [] newPages = getNewPageForGroupBreakValues();

		for (int k = 0; k < breakVariables.length; k++){
			contentsDump.append("\t\t").append("Variable: ").append(breakVariables[k]).append("\n");
			contentsDump.append("\t\t").append("New Page: ").append(newPages[k]).append("\n");
		}
		contentsDump.append("labelCategories\t\t= ").append(getLabelCategories()).append("\n\t");

		contentsDump
		.append("showTableChecked\t\t= ").append(_showTableChecked).append("\n\t")
		.append("tableType\t\t= ").append(_tableType).append("\n\t")
		.append("measuresRowOrColumn\t= ").append(_measuresRowOrColumn).append("\n\t")
		.append("showGraphChecked\t= ").append(_showGraphChecked).append("\n\t")
		.append("graphType\t\t= ").append(_graphType).append("\n\t")
		.append("graphVerticalAxis\t= ").append(_graphVerticalAxis).append("\n\t")
		.append("graphHorizontalAxis\t= ").append(_graphHorizontalAxis).append("\n\t")
		.append("graphGroup\t\t= ").append(_graphGroup).append("\n\t")     
		.append("\n\t").append("headerBanner\t\t= ").append(getHeaderBanner()).append("\n\t")
		.append("headerText\t\t= ").append(getHeaderText()).append("\n\t")
		.append("includeHeaderDate\t\t= ").append(isIncludeHeaderDate()).append("\n\t")
		.append("footerBanner\t\t= ").append(getFooterBanner()).append("\n\t")
		.append("footerText\t\t= ").append(getFooterText()).append("\n\t")
		.append("includeFooterDate\t\t= ").append(isIncludeFooterDate()).append("\n");

		return contentsDump.toString();
	}
	
	public String getSelectedDataItemLabelAt(int index)
	{
		return this.getSelectedDataItem(index).getLabel();
	}
	
	public String getSelectedDataItemImageAt(int index)
	{				
	
		String result = null;
		
		try
		{
			// A CitationIQException leaves the result null.
			result = ViewUtils.getDataItemImage(getSelectedDataItem(index).getDataItem(),getSessionScopeManager());
		}
		catch(CitationIQException e)
		{
				
		}
		
		
		return result;
	}
	
	public String getSelectedDataItemIDAt(int index)
	{
		return this.getSelectedDataItem(index).getInterModelId();
	}
	
	public String getSelectedDataItemMapIDAt(int index)
	{
		return this.getSelectedDataItem(index).getDataSourceItemId();
	}
	
	public String getSelectedDataItemFormatAt(int index)
	{
		return this.getSelectedDataItem(index).getFormatType();
	}
	
	public boolean isSelectedDataItemUserDefinedAt(int index)
	{
		return this.getSelectedDataItem(index).isUserDefined();
	}

	public boolean isSelectedDataItemConstantAt(int index)
	{
		return this.getSelectedDataItem(index).isConstant();
	}
	
	public boolean isSelectedDataItemROLAPAggregatedAt(int index)
	{
		return this.getSelectedDataItem(index).isROLAPAggregated();
	}
	
	public boolean isSelectedDataItemAggregationEnabledAt(int index, String aggregationType)
	{
		return this.getSelectedDataItem(index).isAggregationEnabled(aggregationType);
	}
	
	public boolean isSelectedDataItemMeasureAt(int index)
	{
		return this.getSelectedDataItem(index).isMeasure();
	}
	
	public boolean isSelectedDataItemCategoryAt(int index)
	{
		return this.getSelectedDataItem(index).isCategory();
	}
	
	public boolean isSelectedDataItemNumericAt(int index)
	{
		return this.getSelectedDataItem(index).isNumeric();		
	}
	
	public boolean isSelectedDataItemInUseAt(int index)
	{
		return  this.isDataItemInUse(this.getSelectedDataItem(index));
	}
	
	public boolean isCrosstabAggUnsupported()
	{
		return _crosstabAggUnsupported;
	}
	
	public boolean foundSupportedAggregation()
	{
		return _foundSupportedAggregation;
	}
	
	public String getAggROLAPArray()
	{
		return _aggROLAPArray;
	}
	
	public String getAggROLAPUnsupportedArray()
	{
		return _aggROLAPUnsupported;
	}
	
	public String getAggArray()
	{
		return _aggArray;
	}


	/**
	 * This method loops through the items to build the following information for table handling:
	 * 1.  Aggregation support flags (ROLAP) used for table type (list or crosstab)
	 * 2.  List of measures without supported ROLAP aggregation
	 * 3.  Summarizable flags for the items
	 * It also counts the displayed categories and measures.
	 */
	private void initializeAggregationInfo(List items)
	{
		
		
		
						
		final StringBuffer summarizableArray = new StringBuffer(50);  // summarizable flags per item
		summarizableArray.append("new Array(");

		final StringBuffer categoryArray = new StringBuffer(50);  // aggregation support flags per item
		categoryArray.append("new Array(");

		final StringBuffer rolapList = new StringBuffer();  // comma separated list of rolap measures
		
		// Counters and flags are reset on each call, so they describe only the list passed in.
		_crosstabAggUnsupported = false;
		_foundSupportedAggregation = false;
		_numDisplayedCategories = 0;
		_numDisplayedMeasures = 0;
		
		final int size = items.size();
		int listCount = 0;
		// The two buffers become JavaScript array literals with one entry per item. Example: a
		// shown category, a shown summarizable OLAP measure, and a shown non-summarizable measure
		// labelled Sales with neither OLAP nor ROLAP aggregation. These give _aggArray "new
		// Array(false,true,false)", _aggROLAPArray "new Array(true,true,false)" and
		// _aggROLAPUnsupported "Sales", and set _crosstabAggUnsupported. An empty list gives "new
		// Array()" and "".
		for(int i = 0; i < size; i ++)
		{
			if( i > 0 )
			{
				summarizableArray.append(",");
				categoryArray.append(",");
			}

			final DataItemBean dataItem = (DataItemBean)items.get(i);
			if(!dataItem.isMeasure()){ // categories
				
				// getShowTableItem(i) indexes the available table items, so this count is right
				// only when items is that list, as in ensureVisualElementInfoInitialized.
				if (this.getShowTableItem(i)) {
					_numDisplayedCategories++;
				}
				
				summarizableArray.append("false");
				categoryArray.append("true");
			} else if(dataItem.isMeasure()){
				if(dataItem.isSummarizable()){
					_foundSupportedAggregation = true;
					summarizableArray.append("true");
				} else
					summarizableArray.append("false");

				if (this.getShowTableItem(i)) {
					_numDisplayedMeasures++;	
				}
				
				// is it a rolap measure?  if not, supported aggregation is not present
				if(dataItem.isOLAP() || dataItem.isROLAPAggregated()){
					categoryArray.append("true");
				} else {
					// dataitem is a measure, but not aggregated rolap
					if(listCount > 0){
						rolapList.append(", ");
					}

					rolapList.append(dataItem.getLabel());
					listCount++;
					if (this.getShowTableItem(i)) {
						// Only a shown measure without OLAP or ROLAP aggregation marks crosstab
						// aggregation unsupported. A hidden one is still listed in rolapList.
						_crosstabAggUnsupported = true;
					}
					categoryArray.append("false");
				}
			} else { // not category or measure?
				summarizableArray.append("false");
				categoryArray.append("true");				
			}
		}
		summarizableArray.append(")");
		categoryArray.append(")");

		_aggROLAPArray = categoryArray.toString();
		_aggROLAPUnsupported = rolapList.toString();  // list of unsupported aggregated measures
		
		_aggArray = summarizableArray.toString();

	}

	public int getNumberDisplayedCategories(){
		return _numDisplayedCategories;
	}
	
	public int getNumberDisplayedMeasures(){
		return _numDisplayedMeasures;
	}

}

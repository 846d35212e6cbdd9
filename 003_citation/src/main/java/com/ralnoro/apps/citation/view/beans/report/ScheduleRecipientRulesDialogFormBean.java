package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.NameAndDesc;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRow;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetRowWritable;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form bean behind the recipient rules dialog. populateRulesBean copies the wizard's
 * settings in and commit copies them back, so fields added here need handling in both.
 */
public final class ScheduleRecipientRulesDialogFormBean extends ActionForm {

    // command signature for clicking on a row in the recipient list.
    public static final String APPLY_COMMAND_SELECT = "APPLY_COMMAND_SELECT";
    // command signature for clicking on a row in the recipient list to delete it from list.
    public static final String APPLY_COMMAND_DELETE = "APPLY_COMMAND_DELETE";
    // command signature for clicking on a row in the sections to use dropdown.
    public static final String APPLY_COMMAND_REFRESH = "APPLY_COMMAND_REFRESH";
    // command signature for clicking on a New Burst Set button.
    public static final String APPLY_COMMAND_NEW_SECTION = "APPLY_COMMAND_NEW_SECTION";
    // command signature to delete a recipient from the list.
    public static final String APPLY_COMMAND_DELETE_RECIPIENT = "APPLY_COMMAND_DELETE_RECIPIENT";
    
    // command signature to refresh the recipient list in the UI.
    public static final String APPLY_COMMAND_REFRESH_RECIPIENT_LIST = "APPLY_COMMAND_REFRESH_RECIPIENT_LIST";

    public static final String APPLY_COMMAND_SAVE_RECIPIENT_LIST = "APPLY_COMMAND_SAVE_RECIPIENT_LIST";

    public static final String APPLY_COMMAND_CLEANUP_RECIPIENT = "APPLY_COMMAND_CLEANUP_RECIPIENT"; 

        private NameAndDesc _burstSetNames[]; // names of the burst sets
	private int _burstSetIndex; // which burst set has been selected by the user
        private int _sectionIndex;  //which section has been selected by the user before coming into the dialog
	private List _sectionList;  //List of sections available in the report.
	private boolean _includeAllSections;

	private boolean _divideOnGroupBreak;
    private String _groupBreakList[];
	private int _groupBreakIndex;


	private String _columnNames[]; // column names from active table

    private String _burstSetColumnNames[]; // names of recipient keys, etc.
	private List _burstSetRows; // contents of active table

	private String _burstSetGood = "true"; // false if no data, used by JSP

	private WRSBurstSetInterface _burstSet;
	
	private String _currentRecipientKey = null;
	
	private String _selectedColumnNames[]; // currently selected column names
		
	private SASReport _sasReport;
	
	private String _expirationLength;
	
	// keep track of HttpServletSession Scope objects.
	private SessionScopeManager _smgr;

	// used to keep track of when record fields are loaded but don't want rows to show yet. Applying block scheme.
	private boolean _applying = false;


	// used to indicate if data grid needs to display a warning
	private boolean _showRowsMessage = false;


	// used to indicate if the current user has the capabilities to edit the recipient list.
	private boolean _editRecipientList = false;


	// used to display in the data grid for number of rows shown.
	private String _rowMessage = "";

        // used to indicate the command issued when applying block schematic is not used
        private String _applyCommand = APPLY_COMMAND_SELECT;

	/**
	* This method takes in a schedule wizard bean as well as a session scope manager. It loads the rules bean from the schedule wizard bean object.
	*/
	public ActionMessage populateRulesBean (ScheduleWizardFormBean scheduleWizardForm, SessionScopeManager smgr) {
		// set up the session scope manager.
        setSessionScopeManager(smgr);

		// see if the current user has the capabilities to edit the recipient list.
		Capabilities capabilities = _smgr.getCapabilities();
		// Editing the recipient list is tied to the delete-burst-set capability.
		setEditRecipientList( capabilities.isDeleteBurstSetAllowed());
       
        ActionMessage error = null;
    	// get list of recipient names for choice box ------------------------------------
	try {
	   // Burst set names are loaded first. A failure returns before the report or sections are
	   // read, so those fields keep their earlier values.
	   getBurstSets(_smgr);
	} catch (BurstException e) {
            error = new  ActionMessage (e.getLocalizedMessage());
            return error;
	}

	// get the report and sections.
	_sectionIndex = scheduleWizardForm.getSectionIndex();
	_includeAllSections = scheduleWizardForm.getIncludeAllSections();
        // A level of -1 from the wizard means no group break is used.
        int groupBreakIndex = scheduleWizardForm.getGroupBreakLevel();
        try{
          _sasReport = scheduleWizardForm.getSASReport();
        }
        catch(RendererException rexc) {
            error = new ActionMessage(RendererException.getReasonCodeMessageKey(rexc.getReasonCode()));
            return error;
        }
        // load sections
        _sectionList = scheduleWizardForm.getSectionList();

	 // get list of labels for group choice boxes ------------------------------------
	getNewGroupBreakList(_sectionIndex, groupBreakIndex);


	setExpirationLength(scheduleWizardForm.getExpirationLength());
                
    // Must run after getNewGroupBreakList, since loading the set sizes _selectedColumnNames and
    // may lower the group break index from the list built there.
    try {	
		// load the burst sets.
	    setSelectedBurstSet(scheduleWizardForm.getBurstSet());
	} catch (BurstException e) {
		error = new ActionMessage(e.getLocalizedMessage());
		return error;
	}
    // set the recipient list.
    scheduleWizardForm.setRecipientList(scheduleWizardForm.getBurstSet() == null? "": scheduleWizardForm.getBurstSet().getName());
    // load previous values for the group break columns.
    if (scheduleWizardForm.getSelectedColumnNames() != null && scheduleWizardForm.getSelectedColumnNames().length > 0) {
        // Copies saved names 0..groupBreakIndex only. For example, level 1 with five saved names
        // copies indices 0 and 1. This has to run after setSelectedBurstSet, because that call
        // reallocates _selectedColumnNames and drops earlier values.
        for (int i = 0; i < scheduleWizardForm.getSelectedColumnNames().length && i < _selectedColumnNames.length && i <= groupBreakIndex; i++) { // protect against out of bounds using index.
            setSelectedColumnName(i, scheduleWizardForm.getSelectedColumnName(i));
        }
    }
    
    return error;
	} // end of populate.


	
	/**
	* This method refreshes the group break list, helper method. Used and called when a new section index is selected. Makes call to get new list of group break columns(
	*		used for filling the group list dropdown).
	* @param sectionIndex not used; the stored section index is used instead.
    * @param groupBreakIndex - if this parameter is specified only then can the caller ensure that a proper
    * index is set.
	*/
	public void getNewGroupBreakList(int sectionIndex, int groupBreakIndex) {
	    
                // see if we possibly have a problem of returning to this dialog with a bad groupBreakIndex value.
                if(groupBreakIndex == -1) {
                    // Any -1 is turned into 0 here, so later indexing into the label list never
                    // sees a negative value from this path.
                    groupBreakIndex = 0;
                    setDivideOnGroupBreak(false); // -1 means no group breaks are used.
                }
                else
                    setDivideOnGroupBreak(true);
		// reset to 0 in the event _sectionIndex is >= number of sections in report.
            if (_sectionIndex >= _sasReport.getView().getSections().size()) // don't internally store a bad index.
	        _sectionIndex = 0;
            Section selectedSection = (Section)_sasReport.getView().getSections().get(_sectionIndex);
			
	    _groupBreakList = CitationByGroups.getByGroupDataItemNames(selectedSection);
            
	    // A null label list gives index 0. For a non-null list the index is clamped to the last
	    // label: three labels and index 5 give 2, and an empty list gives -1.
	    if (_groupBreakList == null) {
	        groupBreakIndex = 0;
	    } else if (groupBreakIndex >= _groupBreakList.length) {
		// reset the index to the last group break
		groupBreakIndex = _groupBreakList.length - 1;
	    } 

		setGroupBreakIndex(groupBreakIndex);
		// allocate space for array of strings.
		_selectedColumnNames = new String[getGroupBreakListSize()];

		setApplying(true); // see if this is needed for the section changing!
	}


	/**
     * Selects the given burst set, or the first available one if none is given, and loads it.
     * @param burstSet the burst set to select, may be null.
     * @throws com.ralnoro.apps.citation.model.bursting.BurstException
     */	
    public void setSelectedBurstSet (WRSBurstSetInterface burstSet) throws BurstException {

	    // Disposes the current writable set before it is replaced, so uncommitted edits to it are
	    // discarded.
	    cleanUpRecipientList();
		// With no names at all, the bean ends with no set, index -1 and no selections.
		if (getBurstSetNamesSize() == 0) {
		   _burstSet = null;
			setBurstSetIndex(-1); 
			// allocate and intialize array of strings.
			_selectedColumnNames = new String[0];
			return;
		}
		// Set the default HTML selection to the first item in the list, return the first burstset in the list.
			setBurstSetIndex(0);
	    	if (burstSet != null) {
				String burstSetName = burstSet.getName();
				   // set the index to point to the given burst set.
	    		for (int i = 0; i < getBurstSetNamesSize(); i++){
					if (getBurstSetName(i).equals(burstSetName)) {
						setBurstSetIndex(i);
						break;
					}
				}
			} else {
			    // With no set given, the first name in sorted order is loaded.
			    WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
				burstSet = burstHelper.getBurstSet(getBurstSetName(0)); // get the first burst set.
			}
		
            // load all the necessary members for burstset rows
	    _burstSet = burstSet;		
	    loadBurstSet(burstSet);
		// allocate and intialize array of strings for group break lists.
		_selectedColumnNames = new String[getGroupBreakListSize()];
	}

	/**
	 * Getter method for accessing the current burst set object.
	 */
	public WRSBurstSetInterface getSelectedBurstSet(){
	    return _burstSet;
	}
    
    /**
     * Method returns the name of the burst set rather
     * than an integer index into an internal array that
     * holds burst set names.
     * @return String - the name of the burst set or an empty string 
     *         if no burst set has been selected.
     */
    public String getSelectedBurstSetName() {
	    return (_burstSet == null ? "" : _burstSet.getName());
    }
    
    /**
     * Method queries the current burst set to determine if it holds unsaved
     * changes.
     * @return boolean - set to true if there are unsaved changes
     *         in the burst set object.
     */
    public boolean isRecipientListDirty() {
	    // Only writable sets can be dirty. No set, or a read-only one, reports false.
	    boolean retVal = false;
	    WRSBurstSetInterface burstSet = getSelectedBurstSet();
            if(burstSet == null)
                return retVal;
	    if (burstSet.isWritable()) {
		    retVal = ((WRSBurstSetWritableInterface)burstSet).isDirty();
	    }

	    return retVal;
    }
    
    /**
     * Getter method returns the internal _currentRecipientKey instance
     * variable. It is used to keep track of which recipient was
     * selected by the user using the recipientListDialog GUI.
     * @return String
     */
    public String getCurrentRecipientKey() {
	    return this._currentRecipientKey;
    }
    
    /** 
     * Setter method for instance variable.
     * @param currentRecipientKey - value to be set.
     */
    public void setCurrentRecipientKey(String currentRecipientKey) {
	    this._currentRecipientKey = currentRecipientKey;
    }

    /**
     * Method indicates if the current user can edit the recipient list.
     * @return boolean - set to true if the current user can edit the recipient list
     *         for the current burst set.
     */
    public boolean canEditRecipientList() {
	    return this._editRecipientList;
    }

    /**
     * Setter method sets the value for the instance variable indicates if the 
     * current user can edit the recipient list for any selected burst set.
     * @param canEdit - true indicates that the user can edit the recipient list.
     */     
    public void setEditRecipientList(boolean canEdit) {
	    this._editRecipientList = canEdit;
    }


	// get list of burst set names from the completed wizard initially.
    public void getBurstSets(SessionScopeManager smgr) throws BurstException {
            
        // retrieve list of burst set names and descriptions, sorted by name.
        WRSBurstHelper burstHelper = new WRSBurstHelper(smgr);
	    _burstSetNames = burstHelper.getAvailableBurstSetNames();
        // The list is sorted by name with the session locale's comparator. Every burst set index
        // in this bean refers to this sorted order.
        Arrays.sort(_burstSetNames, new RecipientListComparator(smgr.getLocale()));
    }

	/** Load the burst set at the selected index. */
	public void newBurstSet() throws BurstException {
		// With no names, _burstSet is left as it was, but the selections are still cleared.
		if (getBurstSetNamesSize() > 0) {
		    cleanUpRecipientList();
			WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
			_burstSet = burstHelper.getBurstSet(getBurstSetName(getBurstSetIndex()));
	    		loadBurstSet(_burstSet);
		}

		// reset the selected column names for the dropdown boxes.
		_selectedColumnNames = new String[getGroupBreakListSize()];
	
		setApplying(true);
		
	}

	public void deleteBurstSet(ScheduleWizardFormBean scheduleWizardForm) throws BurstException {
		WRSBurstHelper burstHelper = new WRSBurstHelper(_smgr);
		// The burst set index must point into the current name list.
		String burstSetToDelete = getBurstSetName(getBurstSetIndex());
		WRSBurstSetInterface burstSet = burstHelper.getBurstSet(burstSetToDelete);
		cleanUpRecipientList(); // dump changes.
		burstSet.deleteBurstSetSource();
		// Reloading the names is what lets the index checks below see the new size.
		getBurstSets(_smgr); // refresh the list.

		// reset the index if no more burst sets.
		if ( getBurstSetNamesSize() == 0) {
	    	   	setBurstSetIndex(-1);

            scheduleWizardForm.setBurstSet(null);
            scheduleWizardForm.setRecipientList("");

                        // no burst sets are left; they stay available only if the user can create new ones.
                        SessionScopeManager smgr = scheduleWizardForm.getSessionScopeManager();
                        Capabilities capabilities = smgr.getCapabilities();
                        if (!capabilities.isCreateBurstSetAllowed()) {
                                // The wizard only loses burst sets when the user also cannot
                                // create new ones.
                                scheduleWizardForm.setBurstSetsAvailable(false);
                        }
		} else if (getBurstSetIndex() >= getBurstSetNamesSize()) {
			setBurstSetIndex(0);
		}
	}
        
	/**
	 * Returns boolean value of true or false depending on whether or not we expect changes will have to be applied to the bean associated with
	 * rules bean.
	 * @return boolean _applying
	 */
	public boolean getApplying() {
		return _applying;
	}
	
	public void setApplying(boolean applying) {
		_applying = applying;
	}

        /**
         * Gets the value of the instance command.
         * @return String
         */
        public String getApplyCommand() {
            return this._applyCommand;
        }
        /**
         * Used to indicate what command was issued through a user action.
         * @param applyCommand
         */
        public void setApplyCommand(String applyCommand) {
            this._applyCommand = applyCommand;
        }

        /**
         * Save any modifications made to the recipient list.
         * @throws BurstException
         */
        public void saveRecipientList() throws BurstException {
            if (_burstSet == null)
		    return;
	    if (_burstSet.isWritable()) {
		    // see if there are any changes in the burst set.  If there aren't any changes then ignore request to commit.
		    WRSBurstSetWritableInterface writableBurstSet = (WRSBurstSetWritableInterface)_burstSet;
		    // Only dirty writable sets are committed. The reload afterwards refreshes rows,
		    // columns and the row message from the committed data.
		    if (writableBurstSet.isDirty()) {
			    writableBurstSet.commitChanges();
			    loadBurstSet(_burstSet);
		    }
	    }
        }

	/**
	 * Cleanup Recipientlist dialog objects prior to disposing of the objects.
	 */
	public void cleanUpRecipientList() {
            if (_burstSet == null)
                return;
            // Only writable sets hold anything to dispose.
            if(_burstSet.isWritable())
                ((WRSBurstSetWritableInterface)_burstSet).dispose();
        }            		
        
    public void commit (ScheduleWizardFormBean scheduleWizardForm) throws BurstException {
        // Save and dispose failures are logged and passed to the caller, so the set is not
        // handed to the wizard.
        try {
		 // commit changes to the recipient list, if any.
            saveRecipientList(); // check if list is dirty and commit changes if any.
	    // remove connection to burst set.
	    cleanUpRecipientList(); // dump changes.
	} catch (BurstException e) {
	    _smgr.getLog(this).log(Log.WARN,
				   this,
				   e);	
	    throw e;
		}
		
	 // an empty burst set is not allowed.
        if(_burstSet != null && _burstSet.isEmpty()) {
            throw new BurstException(new LogL10N("schedule.wizard.recipients.emptyBurstSet.message.txt").toString());
        }

	   // pass on the necessary values back to the main wizard bean
	scheduleWizardForm.setBurstSet(_burstSet);
        
        if (getBurstSetNamesSize() == 0) {
		scheduleWizardForm.setRecipientList("");
        } else {
	    // The wizard receives the name at the current sorted index.
	    scheduleWizardForm.setRecipientList(getBurstSetName(getBurstSetIndex()));
	}
	scheduleWizardForm.setSectionIndex(_sectionIndex);
	scheduleWizardForm.setIncludeAllSections(_includeAllSections);
	scheduleWizardForm.setExpirationLength(getExpirationLength());

	// When dividing, the wizard gets level+1 names. For example, level 2 copies names 0, 1 and 2.
	if (getDivideOnGroupBreak()) {
	    scheduleWizardForm.setGroupBreakLevel(getGroupBreakIndex());
	    scheduleWizardForm.setGroupBreakName(getGroupBreakLabel(scheduleWizardForm.getGroupBreakLevel()));
		// set the selected column names.
							
		scheduleWizardForm.setSelectedColumnNames(new String[scheduleWizardForm.getGroupBreakLevel() + 1]);// + 1 covers the case of zero based array whose length starts at 1 based number.
		for (int i = 0; i <=  scheduleWizardForm.getGroupBreakLevel(); i++) {
			scheduleWizardForm.setSelectedColumnName(i, getSelectedColumnName(i));
		}
	}
	else {
	    // -1 and an empty array mark "no group break", matching the -1 check in
	    // getNewGroupBreakList.
	    scheduleWizardForm.setGroupBreakLevel(-1);
	    scheduleWizardForm.setSelectedColumnNames(new String[0]);
		}
    }
		
  
    // fill the box with recipient data.
    public void loadBurstSet (WRSBurstSetInterface burstSet) {
	    
	// load the group break combo boxes
	String byGroupColumns[] = new String[0];
	// If reading fails, the empty array below counts as zero by-group columns.
	try {
	    byGroupColumns = burstSet.getAllColumnNamesExceptRecipients();
	} catch (BurstException e) {
	    // do nothing
	}

		 // is the byGroup list > the groupbreak dropdowns available.
		if (byGroupColumns.length < getGroupBreakListSize()) {
			// limit them to available values.
			setGroupBreakIndex(byGroupColumns.length - 1);
			if (getGroupBreakIndex() == -1) { // no by-group columns available.
				setDivideOnGroupBreak(false);
			}
		}


	// load the recipient key name and column names
	try {
	    // Must come before readBurstSet, which reads rows using these column names with recipients
	    // last.
	    setBurstSetColumnNames(burstSet.getAllColumnNamesRecipientsAtEnd());
	} catch (BurstException e) {
	    // just in case
	    setBurstSetColumnNames(new String[0]);
	}

	// set the data and the headings
	readBurstSet(burstSet);

	// set the data heading in the group break box
	try {
	    setColumnNames(burstSet.getAllColumnNamesExceptRecipients());
	} catch (BurstException e) {
	    // just in case
	    setColumnNames(new String[0]);
	}
    }

    public void readBurstSet ( WRSBurstSetInterface burstSet ) {
	// On success the row message is rebuilt. If readAllRows throws, rows become null and the
	// message flags keep their earlier values.
	try {
        _burstSetRows = burstSet.readAllRows(getBurstSetColumnNames()); 
	    int numberReturned = _burstSetRows.size();
	    int numberAvailable = burstSet.getNumRowsRead();

            _showRowsMessage = false;
            _rowMessage = "";
	    // Rows read can be fewer than rows available, which produces a message such as 100 of 250.
	    if (numberReturned < numberAvailable) {

		_showRowsMessage = true;
		_rowMessage = _smgr.getL10N().processFormat("schedule.wizard.recipients.displayingRows.fmt.txt",
				Integer.toString(numberReturned),
				Integer.toString(numberAvailable));

	    } 
	    _burstSetGood = "true";
	} catch (BurstException e) { // no rows
	    _burstSetRows = null;
	    _burstSetGood = "false";
	}
    }

	/**
	 * This method returns a boolean flag to indicate if a notification of rows being displayed needs to be displayed.
	 * @return boolean to indicate if notification needs to be displsyed.
	 */
	public boolean getShowRowsMessage() {
	    // Don't display the truncated rows message when the user can edit the recipient list and it has unsaved changes.
		if (_showRowsMessage &&
			canEditRecipientList() && // current user has update capabilities to the recipient list
				isRecipientListDirty()) { // changes have been made to the dataset 
		    return false; // don't display message
		}
	    return _showRowsMessage;
	}

	/**
	 * Getter method to get value that provides notification to user that the number of rows being displayed has been truncated.
	 * @return String display message indicating how many rows are displayed
	 */
	public String getRowMessage() {
	    return _rowMessage;
	}
	
	/**
	 * This method returns the tabledata for the recipient list in a html formatted string.
	 */
    	public String getTableString() {
		StringBuilder tableBuffer;
		L10N resourceBundle = L10N.getThreadL10N();

		if (getBurstSetNamesSize() == 0) {
	    	   return "";
 		} 

		String columnHeaders[] = null;
		try {
		    // Needs _burstSet to be loaded whenever names exist. A read failure returns the
		    // localized no-data text.
		    columnHeaders = _burstSet.getAllColumnNamesRecipientsAtEnd();
		} catch (BurstException e) {
		    return resourceBundle.getString("schedule.wizard.recipients.noData.message.txt"); // return no data like UI does
		}

		String startingString;

				// rows are selectable only when the recipient list can be edited.

				startingString = canEditRecipientList() ?  "<tr onclick=\"g_recipientRulesDialog.onSelectRow(this, event);\">" :  "<tr>";
			
	    	tableBuffer = new StringBuilder("<table class=\"rr_maintable\" id=\"recipientListTable\" style=\"width:100%\" summary=\"\">"); // table summary left blank.
 
	    	// Show list headings 
	    	tableBuffer.append("<tr>");
				// add the Key heading
				tableBuffer.append("<th class=\"rr_tableInvisible\">");
				// The first column is hidden by its CSS class and carries each row's key for the
				// client-side row selection.
				tableBuffer.append("KEY");
				tableBuffer.append("</th>");
				
	    	for (String columnHeader1 : columnHeaders) {
				   tableBuffer.append("<th class=\"rr_tablecolumnheader1\">");
				   String columnHeader = columnHeader1.trim();
				   columnHeader = columnHeader.length() > 0? encodeHtml(columnHeader) : "&nbsp;";
				   
				   // Encoding leaves these plain names unchanged, so they can be matched after
				   // encoding and swapped for localized labels.
				   if (columnHeader.equals("EMAIL")) {
				    	columnHeader = resourceBundle.getString("schedule.wizard.testResults.emailLabel.txt");
				   } else if (columnHeader.equals("CHANNEL")) {
				    	columnHeader = resourceBundle.getString("schedule.wizard.testResults.channelLabel.txt");			
				   }
				   tableBuffer.append(columnHeader);
				   tableBuffer.append("</th>");
	    	}
	    	tableBuffer.append("</tr>");

	    	// Row classes alternate, starting with rr_tabledata2 on the first data row.
	    	boolean odd = true;

            	List burstSetRows = getBurstSetRows();

	    	// On a read failure only the error span is returned and the headers built above are
	    	// dropped.
	    	if (burstSetRows == null) { // rows are null when reading the burst set failed.
		  StringBuilder string = new StringBuilder("<span class=\"errorMessages\">");
		   string.append(resourceBundle.getString("schedule.wizard.recipients.noData.message.txt"));
		  string.append("</span>");
		  return string.toString();
	    	} else {

                	for (Object burstSetRow1 : burstSetRows) {
                    WRSBurstSetRow burstSetRow = (WRSBurstSetRow) burstSetRow1;
                    String rowItems[] = burstSetRow.getRowDisplayFriendlyRecipients();
				// build row of data
				tableBuffer.append(startingString);
					// insert the Key column with KEY in the table heading row.
					tableBuffer.append("<td class=\"rr_tableInvisible\">");
					// Only writable rows expose a key. Other rows get an empty key cell.
					tableBuffer.append(burstSetRow.isWritable() ?
										encodeHtml(String.valueOf((( WRSBurstSetRowWritable)burstSetRow).getKey())) : "&nbsp;");
					tableBuffer.append("</td>");
					
		    		
		    		for (String rowItem1 : rowItems) {
		    			if (odd) {
					    	tableBuffer.append("<td class=\"rr_tabledata2\">");
						} else {
					    	tableBuffer.append("<td class=\"rr_tabledata\">");
						}
						String rowItem = rowItem1.trim();
						rowItem = rowItem.length() > 0? encodeHtml(rowItem) : "&nbsp;";
						tableBuffer.append(rowItem);
				    	tableBuffer.append("</td>");
		    		}
		    		tableBuffer.append("</tr>");
		    		odd = !odd;
				} 
			} // end else
	    	tableBuffer.append("</table>");
			return tableBuffer.toString();
		
		
    }

    /**
     * Escapes the five HTML-special characters, so a<b becomes a&lt;b. text must not be null.
     */
    private static String encodeHtml(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
	// Browsers do not submit unchecked checkboxes, and Struts calls reset before populating.
	// Clearing these two flags lets an unchecked box read as false; only the form holding them
	// (with the section) posts them, so the other requests keep them.
	if (request.getParameter("sectionIndex") != null) {
	    _divideOnGroupBreak = false;
	    _includeAllSections = false;
	}
    }
  

	@Override
	public String toString() {

		StringBuilder outStr = new StringBuilder(100);
		outStr.append("\n").append(this.getClass().getName()).append(" Content dump:");
		outStr.append("\n--------------------------------------");

		outStr.append("\n\tburst set index= ").append(getBurstSetIndex());
		outStr.append("\n\tdivide on group break= ").append(getDivideOnGroupBreak());
		outStr.append("\n\tgroup break index= ").append(getGroupBreakIndex());
			

		outStr.append("\n--------------------------------------");

		return outStr.toString();
    }


    public void setBurstSetNames(NameAndDesc burstSetNames[]) {
		_burstSetNames = burstSetNames;
    }

    public NameAndDesc[] getBurstSetNames() {
		return _burstSetNames;
    }

    /**
     * A null name array counts as zero names.
     */
    public int getBurstSetNamesSize() {
	if (_burstSetNames == null) {
		return 0;
	}
		return _burstSetNames.length;
    }

    public String getBurstSetName(int index) {
	if (_burstSetNames == null) {
		return "";
	}
	    
	if (_burstSetNames.length == 0) {
	    return "";
	}
	// index must be within the name array, otherwise an ArrayIndexOutOfBoundsException is thrown.
	return _burstSetNames[index].getName();
    }

    public String getBurstSetDescription(int index) {
	    if (_burstSetNames == null) {
		    return "";
	    }
	    if (_burstSetNames.length == 0) {
	    	return "";
	    }
    	    return _burstSetNames[index].getDescription();
    }

    public String getBurstSetEntry(int index) {
	
	// Shows "name / description", or just the name when the description is blank.
	if (_burstSetNames.length == 0) {
	    return "";
	}
	if ( getBurstSetDescription(index).trim().length() > 0) {
            return getBurstSetName(index) + " / " + getBurstSetDescription(index);
	} 
	return getBurstSetName(index);
    }

    public void setBurstSetIndex(int index) {
	    _burstSetIndex = index;
    }

    public int getBurstSetIndex() {
    	return _burstSetIndex;
    }

    public List getBurstSetRows() {
		return _burstSetRows;
    }

    public void setBurstSetGood(String burstSetGood) {
		_burstSetGood = burstSetGood;
    }

    public String getBurstSetGood() {
		return _burstSetGood;
    }

    public void setBurstSetColumnNames(String burstSetColumnNames[]) {
		_burstSetColumnNames = burstSetColumnNames;
    }

    public String[] getBurstSetColumnNames() {
		return _burstSetColumnNames;
    }

    public void setColumnNames(String columnNames[]) {
		_columnNames = columnNames;
    }

    public String[] getColumnNames() {
		return _columnNames;
    }

    public String getColumnName(int index) {
		// An empty array gives "". Otherwise index must be in range and the array must not be
		// null.
		if (_columnNames.length == 0) {
	    	   return "";
		}
		return _columnNames[index];
    }

    public void setSectionIndex(int index) {
    	    _sectionIndex = index;
    }


    public void setBurstSection(String burstSection) {
                // A non-numeric value throws NumberFormatException.
                _sectionIndex = Integer.parseInt(burstSection);
    }

    public String getBurstSection() {
	    return Integer.toString(_sectionIndex);
    }

    public void setExpirationLength(String expirationLength) {
	    _expirationLength = expirationLength;
    }

    public String getExpirationLength() {
	    return _expirationLength;
    }

    public int getSectionIndex() {
		return _sectionIndex;
    }

    public void setSectionList(List sectionList) {
		_sectionList = sectionList;
    }

    public List getSectionList() {
		return _sectionList;
    }

    public String getSectionName(int sectionIndex) {
		// Entries in the section list are SectionHints.
		SectionHints sectionHints = (SectionHints)_sectionList.get(sectionIndex);
		return sectionHints.getLabel();
    }

	public void setIncludeAllSections(boolean include) {
		_includeAllSections = include;
	}

    	public boolean getIncludeAllSections() {
		return _includeAllSections;
    	}

	public void setDivideOnGroupBreak(boolean divide) {
		_divideOnGroupBreak = divide;
	}

    	public boolean getDivideOnGroupBreak() {
		return _divideOnGroupBreak;
    	}


    public void setGroupBreakList(String [] groupBreakList) {
		_groupBreakList = groupBreakList;
    }

    public String[] getGroupBreakList() {
	    return _groupBreakList;
    }

    // user selects a level in the dropdown list
    public void setGroupBreakIndex(int index) {
		_groupBreakIndex = index;		
    }

    public int getGroupBreakIndex() {
    	    return _groupBreakIndex;
    }

    public int getGroupBreakListSize() {
		return _groupBreakList == null? 0 : _groupBreakList.length;
    }
	
    /**
     * This method is used to get the number of dropdowns to render on the screen.
     * The number of dropdowns rendered was originally based on the (number of groupbreak values)
     * available for the section in the report. This holds true for a new report. It doesn't
     * hold true for an older recipient list.
     */
    public int getNumberOfDropdowns() {
	// check the number of group break labels that are available for the current section.
        int numberOfDropdowns = getGroupBreakListSize();
	// if we have at least one column name but the number of group break labels > number of column names
	// then trim the number of dropdowns to the number of column names.
	if (getColumnNames() != null) {
	    // The dropdown count is the smaller of label count and column count. Four labels and two
	    // columns give 2, and null column names give 0.
	    if ((getColumnNames().length) < numberOfDropdowns)
		numberOfDropdowns = getColumnNames().length;
	} else
	    numberOfDropdowns = 0; // no column names available.
	return numberOfDropdowns;
    }

    public String getGroupBreakLabel(int index) {
		// An empty array gives "". Otherwise index must be in range and the array must not be
		// null.
		if (_groupBreakList.length == 0) {
	    		return "";
		}
		return _groupBreakList[index];
    }

    public void setSelectedColumnNames(String[] columnNames) {
	_selectedColumnNames = columnNames;
    }
    
    public String[] getSelectedColumnNames() {
	    return _selectedColumnNames;
    }

    public String getSelectedColumnName(int index) {
		// An empty array gives "". Otherwise index must be in range and the array must not be
		// null.
		if (_selectedColumnNames.length == 0) {
        	    return "";
		}
		return _selectedColumnNames[index];
    }

    public void setSelectedColumnName(int index, String columnName) {
	// _selectedColumnNames must already be allocated with room for index.
	_selectedColumnNames[index] = columnName;
    }
	
 	public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
		this._smgr = sessionScopeManager;
	}    

        /**
         * Internal private non-static class used to facilitate sorting of
         * recipient list entries that are kept in the NameAndDesc array
         * for this bean.
         */
        private class RecipientListComparator implements Comparator {

            private Comparator _delegate;

            /**
             * Sorts by name only with the locale's string comparator. Descriptions play no part in
             * the order.
             */
            private RecipientListComparator (Locale locale) {
                _delegate = L10N.getL10N(locale).getStringComparator();
            }

            @Override
            public int compare(Object o1, Object o2) {
                NameAndDesc list1 = (NameAndDesc)o1;
                NameAndDesc list2 = (NameAndDesc)o2;
                String str1 = list1.getName();
                String str2 = list2.getName();
                return _delegate.compare(str1, str2);
            }

        } // end class RecipientListComparator

}

package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportDestinationFolderChooserModel;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.report.publish.IPublishReport;
import com.ralnoro.apps.citation.view.report.publish.PublishException;
import com.ralnoro.apps.citation.view.report.publish.PublishFactory;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.NonFolderMutableActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.util.SimpleTemplate;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Bean for the Save Report option form.
 */
public final class SaveOptionFormBean extends ActionForm {
    /** Constant for use with serialization. */
    static final long serialVersionUID = 0;

    /** Name of publishing channel: Portal */
    public static final String PORTAL_CHANNEL = "PORTAL";

    public static final int MAX_NAME_LENGTH = 56;
    public static final int MAX_DESCRIPTION_LENGTH = 200;
    public static final int MAX_KEYWORDS_LENGTH = 100;

    private SessionScopeManager _sessionScopeManager;

    /**
     * The report's name after edits.
     */
    private String _reportName = null;

    /**
     * The report's description after edits.
     */
    private String _reportDescription = null;

    /**
     * Space separated list of keywords.
     */
    private String _reportKeywords = null;

    /**
     * Whether the user confirmed overwriting the report.
     */
    private boolean _saveReportConfirmed = false; // initialized by reset()

    /**
     * Whether to automatically replace the report in the location being saved
     * if it already exists.
     */
    private boolean _autoReplaceExisting = false; // initialized by reset()

    private boolean _canBeSavedAsTemplate = true;

    /**
     * The URL of the report's previous location. The file may not still
     * exist.
     */
    private CitationUrl _previousReportUrl = null;

    private String _reportWasSavedMsg = "";

    /**
     * Reference to the 'Select Destination Folder' Panel for the Save As page.
     */
    transient ReportDestinationFolderChooser _reportDestinationFolderChooser;

    /**
     * URL string of the folder currently shown in the destination chooser.
     */
    private String _parentFolderUrl = null;

    /**
     * The refresh option selected by the user, one of the REFRESH_* values.
     */
    private String _refreshOption = null;

    /**
     * "REFRESH_AUTOMATIC" - The option to associate refreshing of
     * the saved report automatically to refresh triggers. "REFRESH_MANUAL" -
     * The option to disassociate refreshing of the saved report so that it may
     * allow refresh manually.
     */
    public static final String REFRESH_AUTOMATIC = "REFRESH_AUTOMATIC";
    public static final String REFRESH_MANUAL = "REFRESH_MANUAL";
    public static final String REFRESH_NOT_ALLOWED = "REFRESH_NOT_ALLOWED";

    public static final String REFRESH_STATIC = "REFRESH_STATIC";
    public static final String REFRESH_TEMPLATE = "REFRESH_TEMPLATE";

    /**
     * These are refresh types you can convert from when saving. See
     * _refreshConversionTypeOnSave for details.
     */
    public static final int REFRESH_CONVERSION_AUTO_TO_AUTO = 0;
    /**
     * These conversion codes are a separate scale from the 0 to 2 option codes kept in
     * _refreshOptionMap. The two only share numbers, not meanings.
     */
    public static final int REFRESH_CONVERSION_AUTO_TO_MANUAL = 1;
    public static final int REFRESH_CONVERSION_MANUAL_TO_AUTO = 2;
    public static final int REFRESH_CONVERSION_MANUAL_TO_MANUAL = 3;

    /**
     * This is the code for the type of conversion of the refresh association
     * option code is doing according to what was saved. Values will be one of
     * the REFRESH_CONVERSION_* values.
     */
    private int _refreshConversionTypeOnSave = -1;

    /**
     * Whether this report is being (or will be) archived.
     */
    private boolean _archiveAllowed = false; // initialized by reset()

    private String _archiveMaximum = "";

    /**
     * Prefilled into the archive limit when the report has no active archiving. The absolute
     * maximum of 99 is only held here for the page to read.
     */
    private int _archivedDefaultMaximum = 10;
    private int _archivedAbsoluteMaximum = 99;

    /**
     * String version of the _autoReplaceExisting attribute.
     */
    private String _autoReplaceExistingString = "false";

    /**
     * This contains the string version of the _archiveAllowed attribute.
     */
    private String _archiveAllowedString = "false";

    /**
     * This contains the string version of the _bReadOnly attribute.
     */
    private String _readOnlyString= "false";

    // Whether to show the SAVED() SAVED debugging comment. Off by default.
    private static final boolean SHOW_COMMENT = PropertyHelper.getPropertyAsBool(
            "webreportstudio.show.save.comment", false);

    // Channel names for publishing
    private Collection _channelNames = null;

    private String _portalChannel = null;

    /** The number of days a published report will remain before expiring from the portal. */
    private String _expirationLength = null;

    /**
     * The Constants used in the Bean are mapped to the following integer codes.
     * These relationships are used in conversions (e.g. 0 is the type
     * REFRESH_AUTOMATIC):
     * <ul>
     *   <li>0 &lt;--&gt; REFRESH_AUTOMATIC</li>
     *   <li>1 &lt;--&gt; REFRESH_MANUAL</li>
     *   <li>2 &lt;--&gt; REFRESH_NOT_ALLOWED</li>
     * </ul>
     */
    private static Map _refreshOptionMap = new HashMap(6);

    static
    {
        _refreshOptionMap.put( REFRESH_AUTOMATIC, new Integer(0));
        _refreshOptionMap.put( REFRESH_MANUAL, new Integer(1));
        _refreshOptionMap.put( REFRESH_NOT_ALLOWED, new Integer(2));
        // The map is two-way: each option string maps to its Integer code and each code maps back
        // to its string, so it holds 6 entries. One containsKey call then serves both
        // isValidRefreshOption (String keys) and isValidRefreshPolicy (Integer keys). The reverse
        // entries reuse the Integer objects stored just above.
        _refreshOptionMap.put( _refreshOptionMap.get( REFRESH_AUTOMATIC), REFRESH_AUTOMATIC);
        _refreshOptionMap.put( _refreshOptionMap.get( REFRESH_MANUAL), REFRESH_MANUAL);
        _refreshOptionMap.put( _refreshOptionMap.get( REFRESH_NOT_ALLOWED), REFRESH_NOT_ALLOWED);
    }

    /**
     * Whether the report is saved read only.
     */
    private boolean _bReadOnly;

    /**
     * Should report never be manually refreshed.
     */
    private boolean _bNoManualRefresh;

    /**
     * Does report has data?
     */
    private boolean _bReportHasData;

    /**
     * Whether the report was upgraded from a previous version.
     */
    private boolean _bFromPreviousVersion;

    /**
     * The type of area used for finding folder information. Values include
     * "SHARED_FOLDERS" and "PERSONAL_FOLDERS".
     */
    private String _folderSelectionArea = null;

    /**
     * Folder selection area for shared folders.
     */
    public static final String SHARED_FOLDERS = "SHARED_FOLDERS";

    /**
     * Folder selection area for personal folders.
     */
    public static final String PERSONAL_FOLDERS = "PERSONAL_FOLDERS";

    // getters and setters for Member Variables
    public String getParentFolderUrl() {
        return _parentFolderUrl;
    }

    public void setParentFolderUrl(String parentFolderUrl) {
        _parentFolderUrl = parentFolderUrl;
    }

    public String getFolderSelectionArea() {
        return _folderSelectionArea;
    }

    public void setFolderSelectionArea(String folderSelectionArea) {
        _folderSelectionArea = folderSelectionArea;
    }

    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
        // This overwrites any refresh option set earlier with the user's preferred one. A null
        // manager fails here, because the preference lookup dereferences it.
        this.setRefreshOption(getUsersDefaultRefreshOption());
    }

    /**
     * Mark whether user confirmed saving and overwriting existing report.
     */
    public void setSaveReportConfirmed(boolean bSaveReportConfirmed) {
        _saveReportConfirmed = bSaveReportConfirmed;
    }

    public void setSaveReportConfirmed(String sSaveReportConfirmed) {
        // Only "true", in any letter case, confirms. Null or any other text clears the flag.
        _saveReportConfirmed = "TRUE".equalsIgnoreCase(sSaveReportConfirmed);
    }

    public boolean getSaveReportConfirmed() {
        return _saveReportConfirmed;
    }

    /**
     * Whether to automatically replace an existing a report in the location
     * being saved if it already exists.
     */
    public void setAutoReplaceExistingReport(boolean bAutoReplaceExisting) {
        _autoReplaceExisting = bAutoReplaceExisting;
        this._autoReplaceExistingString = (_autoReplaceExisting? "true" : "false");
    }

    /**
     * Whether to automatically replace a report in the location being saved if
     * it already exists.
     */
    public boolean getAutoReplaceExistingReport() {
        return _autoReplaceExisting;
    }

    /**
     * Whether to automatically replace a report in the location being saved if
     * it already exists - in string format.
     */
    public String getAutoReplaceExistingReportString() {
        return this._autoReplaceExistingString;
    }

    /**
     * Whether the report is a read-only report.
     */
    public void setReadOnly(boolean bReadOnly) {
        _bReadOnly = bReadOnly;
        this._readOnlyString = bReadOnly? "true" : "false";
    }

    public boolean isReadOnly() {
        return _bReadOnly;
    }

    public String getReadOnlyString(){
        return this._readOnlyString;
    }

    /**
     * Accessor method for the channel names.
     *
     * @return - the channel labels
     */
    public Collection getChannelNames() {
        return this._channelNames;
    }

    public void setReportName(String sName) {
        // The name is trimmed so that validate() and the ".srx" file-name check in save() see it
        // without surrounding spaces. A null name stays null.
        _reportName = (sName == null)? null :sName.trim();
    }

    public String getReportName() {
        return _reportName;
    }

    public String getPreviousReport() {
        // Returns "" rather than null, so callers such as save() can search the result without a
        // null check.
        if (_previousReportUrl == null) {
            return "";
        }

        return _previousReportUrl.toUrlStr();
    }

    public void setReportDescription(String sDescription) {
        _reportDescription = sDescription;
    }

    public String getReportDescription() {
        return _reportDescription;
    } // getReportDescription()

    public void setKeywords(String sKeywords) {
        _reportKeywords = sKeywords;
    }

    public String getKeywords() {
        return _reportKeywords;
    }

    public void setNoManualRefresh(boolean bNoManualRefresh) {
        _bNoManualRefresh = bNoManualRefresh;
    }

    public boolean isNoManualRefresh() {
        return _bNoManualRefresh;
    }

     /**
      * Unknown values, including null, are ignored and the previous option is kept. REFRESH_STATIC
      * and REFRESH_TEMPLATE are accepted even though they have no integer code in the map.
      */
     public void setRefreshOption(String sRefreshOption) {
        if( isValidRefreshOption( sRefreshOption)) {
            _refreshOption = sRefreshOption;
        }

        // else leave current value as is
    }

     public boolean isArchiveAllowed() {
        return this._archiveAllowed;
     }

     public void setArchiveAllowed(boolean archiveAllowed) {
        this._archiveAllowed = archiveAllowed;
        this._archiveAllowedString = (this._archiveAllowed? "true" : "false");
     }

     public String getArchiveAllowedString() {
        return this._archiveAllowedString;
     }

     public String getArchiveMaximum() {
        return this._archiveMaximum;
     }

     public void setArchiveMaximum(String archiveMax) {
        this._archiveMaximum = archiveMax;
     }

     public int getArchivedAbsoluteMaximum() {
        return this._archivedAbsoluteMaximum;
     }

    public void setArchivedAbsoluteMaximum(int max) {
        this._archivedAbsoluteMaximum = max;
     }

    public int getArchivedDefaultMaximum() {
        return this._archivedDefaultMaximum;
     }

    public void setArchivedDefaultMaximum(int max) {
        this._archivedDefaultMaximum = max;
     }

    /**
     * Sets the portal channel that the generated report will be associated with.
     * @param sPortalChannel  a portal channel name string.
     */
    public void setPortalChannel(String sPortalChannel) {
        this._portalChannel = sPortalChannel;
    }

    public String getRefreshOption() {
        return _refreshOption;
    }

    public String getPortalChannel() {
        return this._portalChannel;
    }

    public void setExpirationLength(String iExpirationLength) {
        _expirationLength = iExpirationLength;
    }

    public String getExpirationLength() {
        return this._expirationLength;
    }

    public boolean canBeSavedAsTemplate() {
        return _canBeSavedAsTemplate;
    }

    /**
     * Whether the report was upgraded from a previous version.
     */
    public boolean fromPreviousVersion() {
        return _bFromPreviousVersion;
    }
    
    /**
     * Acessor Method for the defaultRefreshOption property
     * @return sDefaultRefreshOption - the String indicating the default refresh option
     */
    public String getUsersDefaultRefreshOption()
    {
        return getUsersDefaultRefreshOption( this._sessionScopeManager);
    }
        
    /**
     * Acessor Method for the defaultRefreshOption property.
     * @param   sessionScopeManager
     *  
     * @return sDefaultRefreshOption - the String indicating the default refresh option
     */
    public static String getUsersDefaultRefreshOption( SessionScopeManager sessionScopeManager)
    {
        String sDefaultRefreshOption;
                
        // Set the default refresh option to the user's preferred save type
        switch( sessionScopeManager.getUserPreferences().getSaveTypePreferred())
        {
           // Preferred save type 1 means manual. Every other value, including unknown ones, gives
           // automatic.
           case UserPreferences.SAVE_TYPE_BATCH:
               sDefaultRefreshOption = SaveOptionFormBean.REFRESH_MANUAL;
               break;
           
           default:
               sDefaultRefreshOption = SaveOptionFormBean.REFRESH_AUTOMATIC;
               break;
        } // end switch
            
        return sDefaultRefreshOption;
    } // getUsersDefaultRefreshOption
    
    /**
     * Acessor Method for the getDefaultRefreshPolicy property

     * @param   sessionScopeManager
     *  
     * @return iDefaultRefreshPolicy - the int indicating the default refresh policy
     */
    public static int getDefaultRefreshPolicy( SessionScopeManager sessionScopeManager)
    {
        String sDefaultRefreshOption = getUsersDefaultRefreshOption( sessionScopeManager);
        int iDefaultRefreshPolicy;
        
        Integer iObj = (Integer)_refreshOptionMap.get(sDefaultRefreshOption);
        // When no code is found, it falls back to 0. REFRESH_CONVERSION_AUTO_TO_AUTO has the same
        // value as REFRESH_AUTOMATIC's code in the map, so an unmapped option means automatic.
        if( iObj != null )
        {
            iDefaultRefreshPolicy = iObj.intValue();
        }
        else
        {
            // zero is the default
            iDefaultRefreshPolicy = SaveOptionFormBean.REFRESH_CONVERSION_AUTO_TO_AUTO;
        }

        return iDefaultRefreshPolicy;
    } // getDefaultRefreshPolicy
    
    /**
     * Acessor Method for the getDefaultRefreshPolicy property
     * @return iDefaultRefreshPolicy - the int indicating the default refresh policy
     */
    public int getUsersDefaultRefreshPolicy()
    {
        return getDefaultRefreshPolicy( this._sessionScopeManager);
    }
    
    /**
     * What policy values are valid
     *
     * @param iToCheck
     *  
     * @return true - the value is valid else false
     */
    public static boolean isValidRefreshPolicy( int iToCheck )
    {
        boolean bIsValid = true;
              
        // Only the Integer keys 0, 1 and 2 can match here. The String keys in the same map never
        // equal an Integer.
        if( !_refreshOptionMap.containsKey( new Integer(iToCheck) ) )
        {
            bIsValid = false;
        }
        
        return bIsValid;
    }
    
    /**
     * Tells if a refresh option value is valid. Invalid values would not
     * be expected and if they occur the value should be left as it is.
     *
     * @param sToCheck The string to check
     *
     * @return true the value is valid else false
     */
    public static boolean isValidRefreshOption( String sToCheck )
    {
        boolean bIsValid = true;
              
        // These two options are valid but are not in _refreshOptionMap, so they must be checked by
        // name before the map lookup.
        if( "REFRESH_STATIC".equals( sToCheck ))
        {
            bIsValid = true;
        }
        else if( "REFRESH_TEMPLATE".equals( sToCheck ))
        {
            bIsValid = true;
        }
        else
        {
            if( !_refreshOptionMap.containsKey( sToCheck ))
            {
                bIsValid = false;
            }
        }
        
        return bIsValid;
    }


    /**
     * Resets the boolean options to false.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        // Struts calls reset before copying request parameters into the form. An unchecked
        // checkbox sends no parameter, so clearing these flags first is what lets an unchecked box
        // read as false.
        setAutoReplaceExistingReport(false);
        _saveReportConfirmed = false;
        setReadOnly(false);
        setArchiveAllowed(false);
    } // reset()

    /**
     * Sets up the physical properties of object bean
     * <dl>
     *  <dt>reportName</dt>
     *  <dd>Set to default to the report name</dd>
     *  <dt>reportDescription</dt>
     *  <dd>Retrieves the report description, if any is available</dd>
     *  <dt>readOnly</dt>
     *  <dd>Set to report's Read Only status</dd>
     *  <dt>folderSelectionArea</dt>
     *  <dd>Set to "SHARED_FOLDERS"</dd>
     *  <dt>channelNames</dt>
     *  <dd>Set to the names of channels from session scope manager</dd>
     *  <dt>refreshOption</dt>
     *  <dd>Depending upon user preference, set to either "REFRESH_AUTOMATIC" or
     *      "REFRESH_MANUAL"</dd>
     *  <dt>expirationLength</dt>
     *  <dd>Set by the preferred age of Channel content.</dd>
     * <dl>
     * @param openReport open report with which to populate the bean
     * @param sessionScopeManager session scope manager
     *
     * @return possible error if population fails
     */
    public ActionMessage populateBean(OpenReport openReport, SessionScopeManager sessionScopeManager)
    {
        WebReportInterface webReport = openReport.getWebReport();
        boolean bNewReport = (openReport.hasBeenSaved() == false);

        // Recomputed on every call, so a form reused for another report does not keep the previous
        // answer.
        _canBeSavedAsTemplate = true;

        // Don't allow saving as template if a batch report or one with EG or ODS sections.
        try {
            if(openReport.isBatch()) {
                _canBeSavedAsTemplate = false;
            } else if(openReport.getCitationReport().hasEGOrODSSections()) {
                _canBeSavedAsTemplate = false;
            } // end else
        } // end try
        catch( Exception e )
        {
            // If the check itself fails, saving as a template is refused.
            _canBeSavedAsTemplate = false;
        }
        
        // Only reports that can be saved as templates are checked for data.
        if( _canBeSavedAsTemplate )
        {
            // Only computed for reports that may become templates. For batch reports and reports
            // with EG or ODS sections it stays false, so doesReportHaveData() returns false for
            // them.
            _bReportHasData = com.ralnoro.apps.citation.model.report.ReportUtil.reportHasData( openReport )
                              || com.ralnoro.apps.citation.model.report.ReportUtil.hasStoredProcessesWithData( openReport );
        }
        else
        {
            _bReportHasData = false;
        }

        try
        {
            // False when there is no loaded SASReport or when it cannot be obtained.
            _bFromPreviousVersion = webReport.getSASReport() != null && AbstractVersionConverter.isVersionUpgradedAsWRSReport( webReport.getSASReport() );
        }
        catch( RendererException e )
        {
            _bFromPreviousVersion = false;
        }
        
        this._channelNames = sessionScopeManager.getChannelCache().getChannelNames();

        // Stored as text because it is a form field; publish() parses it back to an int.
        _expirationLength = Integer.toString(sessionScopeManager.getUserPreferences().getChannelContentAgeDays());

        /*
         *  Set all the defaults that apply for new and existing reports.
         */
        int defaultRefreshPolicy = SaveOptionFormBean.getDefaultRefreshPolicy( sessionScopeManager);
    
        ReportDescription reportDescription = openReport.getReportDescription();
        setReportName(reportDescription.getReportName());
        setReportDescription(reportDescription.getDescription());

        setKeywords( reportDescription.getKeywordsAsStr() );        
        setArchiveAllowed( reportDescription.isArchiveActive() );
        // With archiving active, the stored maximum is shown. Otherwise the default maximum, 10
        // unless changed, is prefilled.
        if (isArchiveAllowed() == true)
            setArchiveMaximum( reportDescription.getArchiveMaxVersionsStr() );
        else
            setArchiveMaximum( Integer.toString( getArchivedDefaultMaximum() ) );
        
        setReadOnly( reportDescription.isReadOnly() );

        try
        {
            // A report that cannot be saved as batch cannot be refreshed manually. This feeds the
            // override below that turns REFRESH_MANUAL into REFRESH_AUTOMATIC.
            setNoManualRefresh( !webReport.canBeSavedAsBatch() );
        }
        catch( RendererException e )
        {
            // If unknown, don't allow manual refresh.
            setNoManualRefresh( true );
        }

        // Both branches end with the user's preferred option. For an existing report, the
        // preference goes through getDefaultRefreshPolicy to 0 or 1, and the map turns that code
        // back into the same string, so the value is never null. Example: preference 1 gives
        // REFRESH_MANUAL, then code 1, then REFRESH_MANUAL again.
        String sRefreshOption;
                
        // The new-report branch reads the form's own session scope manager, not the
        // sessionScopeManager parameter, so setSessionScopeManager must have been called before
        // populateBean.
        if( bNewReport )
        {
            // Based on user preference
            sRefreshOption = getUsersDefaultRefreshOption();
        }
        else
        {
            // Based on the user's default refresh policy.
            sRefreshOption = (String)_refreshOptionMap.get( new Integer( defaultRefreshPolicy ));
        }
        
        /*
         * Override the save refresh to automatic if the report can't be
         * manually refreshed.
         */
        if( isNoManualRefresh() && sRefreshOption.equals( SaveOptionFormBean.REFRESH_MANUAL ))
        {
            sRefreshOption = SaveOptionFormBean.REFRESH_AUTOMATIC;
        }
            
        setFolderSelectionArea( SHARED_FOLDERS );
        
        setRefreshOption(sRefreshOption);
        
        ActionMessage reportError = null;
        return reportError;
    }

    /**
     * Get the root folder.
     * @param sm the session scope manager
     * @return the root folder
     * @throws CitationRepositoryException 
     */
    public CitationUrl getRootFolderUrl(SessionScopeManager sm) throws CitationRepositoryException{
    	CitationUrl url = null;
		  Server server = Server.getServer(sm);
		  url = server.getRootFolderUrl();
		  
		  return(url);
    }
    
    /**
     * Did the report return data.  If not, a template can not be created
     * from it.
     * 
     * @return - true if some data was returned for the report
     */
    public boolean doesReportHaveData()
    {
        return _bReportHasData;
    }

    /**
     * Saves the current open report.
     * <p>
     * This is synchronized so that it may not be used in more than one thread
     * simultaneously. This is because it uses the SASReport ROM.
     *
     * @param   openReport the report to save
     * @param   sDestFolderStr The Full URL of folder that the report is being saved into
     * 
     * @return possible error that occurred during saving
     *
     */
    public synchronized ActionMessage save(OpenReport openReport, String sDestFolderStr)
    {
        // Stays null on success. Every failure below becomes a message rather than an exception,
        // with the more specific catch clauses placed ahead of the general Exception.
        ActionMessage errorMsg = null;

        try
        {
            boolean bSaveAsBatch = openReport.isBatch();
            // Get the current report description.
            // This isn't a copy; what is set on it drives where the report is saved.
            ReportDescription reportDescription = openReport.getReportDescription();

            // Saving over the report's own previous file counts as confirmed.
            if ( openReport.hasBeenSaved() )
            {
                String sOldReportUrl = getPreviousReport();

                // This is a plain substring test. With destination "F" and name "Sales", the old
                // URL must contain "F/Sales.srx". When no previous URL was stored,
                // getPreviousReport returns "", nothing matches, and the confirmation stays as the
                // user set it.
                boolean bSameReportFileName = sOldReportUrl.indexOf( sDestFolderStr + "/" + getReportName() + ".srx" ) > -1;

                if ( bSameReportFileName )
                {
                    // This must happen before _populateReportDescription below, which reads the
                    // confirmed flag to decide whether an existing file may be overwritten.
                    setSaveReportConfirmed( true );
                }
            }

            // This changes the open report's own description, so the destination, name and
            // overwrite flag set here are what saveReport uses.
            _populateReportDescription(reportDescription, sDestFolderStr, "Report" );

            boolean bAddToScheduledTrigger = REFRESH_MANUAL.equals(getRefreshOption());

            // Save the report.
            SaveReportUtil.saveReport( openReport, _sessionScopeManager, bAddToScheduledTrigger, _getLog());
            // The batch flag was read before saveReport ran, so the conversion type describes the
            // change from the report's old refresh kind to the chosen one. It is only updated
            // after a successful save. On any error it keeps its earlier value, which is -1 if no
            // save has succeeded yet.
            _setRefreshConversionTypeOnSave( _determineRefreshConversionType(bSaveAsBatch));
        }
        catch ( CitationRepositoryException citeRepException)
        {
            errorMsg = SaveReportUtil.transformExceptionForReports( citeRepException, getReportName(), _getLog());
        }
        catch(CitationReportException citeException)
        {
            // Could not get ROM
            errorMsg = new ActionMessage( "error.save.report.failed.txt" );
            _getLog().log( Log.ERROR, citeException );
        }
        catch(RendererException rendException)
        {
        	// Reason code 17 is reported with the unanswered-prompts message and is not logged.
        	// All other renderer errors are logged and reported as a failure to run the query.
        	if(rendException.getReasonCode() == RendererException.CANNOT_SAVE_MANUAL_REFRESH_WITH_UNANSWERED_PROMPTS) {
        		errorMsg = new ActionMessage( "save.options.reportHasUnansweredPrompts.msg.txt" );
        	} else {
        		// Couldn't execute the report
        		errorMsg = new ActionMessage( "error.save.report.failed.could.not.execute.query.txt" );
        		_getLog().log( Log.ERROR, rendException );
        	}
        }
        catch(DataRetrievalException drEx) {
            errorMsg = new ActionMessage("error.save.report.too.large.txt");
            _getLog().log( Log.ERROR, drEx);
        }
        catch(IOException ioException)
        {
            errorMsg = new ActionMessage( "error.save.report.failed.txt" );
            _getLog().log( Log.ERROR, ioException );
        }
        catch(Exception e)
        {
            errorMsg = new ActionMessage( "error.save.report.failed.txt" );
            _getLog().log( Log.ERROR, e );
        }

        return errorMsg;
    }

    /**
     * Saves the current open report as a template.
     * <p>
     * This synchronized so that it may not be used in more than one thread
     * simultaneously. This is because it uses the SASReport ROM.
     *
     * @return possible error that occurred during saving
     */
    public synchronized ActionMessage saveTemplate(OpenReport openReport, Object reportType)
    {
        ActionMessage errorMsg = null;
        ReportDescription descriptor = null;

        try
        {
            descriptor = new ReportDescription();
            PathHelper pathHelper = _sessionScopeManager.getPathHelper();
            CitationUrl templateFolder;

            // This is a reference comparison. Only the TemplateManager.SHARED object itself
            // selects the shared folder; any other value, including null, selects the user's own
            // template folder.
            if( reportType == TemplateManager.SHARED)
            {
                templateFolder = pathHelper.getWRSSharedTemplatesDir();
            }
            else
            {
                templateFolder = pathHelper.getUsersWRSTemplatesDir();
            }
            if( templateFolder == null)
            {
                String errString = _sessionScopeManager.getL10N().getString( "wrs.model.repository.adapter.reporttemplatemanager.NoPermission.txt");
                // Thrown here so that the repository catch below turns the missing folder into a
                // template error message, the same way as other repository failures.
                throw new CitationRepositoryException( CitationRepositoryException.NO_PERMISSION_DIR, errString);
            }

            _populateReportDescription(descriptor, templateFolder.toUrlStr(), "Template");

            errorMsg = SaveReportUtil.saveTemplate(openReport, _sessionScopeManager, descriptor, _getLog());
        }
        catch ( CitationRepositoryException citeRepException)
        {
            errorMsg = SaveReportUtil.transformExceptionForTemplates( citeRepException, getReportName(), _getLog());
        }
        catch(CitationReportException citeException)
        {
            // Could not get ROM
            errorMsg = new ActionMessage( "error.save.template.failed.txt" );
            _getLog().log( Log.ERROR, citeException );
        }
        catch(Exception e)
        {
            errorMsg = new ActionMessage( "error.save.template.failed.txt" );
            _getLog().log( Log.ERROR, e );
        }

        return errorMsg;
    }

    /**
     * Publish the current open report as a static report.
     * <p>
     * This synchronized so that it may not be used in more than one thread
     * simultaneously. This is because it uses the SASReport ROM.
     *
     * @return possible error that occurred during publishing
     */
    public synchronized ActionMessage publish(OpenReport openReport)
    {
        ActionMessage errorMsg = null;

        // A null refresh option throws a NullPointerException in the check below. Like every other
        // failure, including Errors, it ends in the Throwable catch and becomes the publish error
        // message.
        try {
            IPublishReport publisher = null;
            // Only static reports can be published.
            if (!getRefreshOption().equals(REFRESH_STATIC)) {
                throw new PublishException(new IllegalStateException(), "invalid refresh option");
            }
            publisher = PublishFactory.newPublishReportInstance(PublishFactory.PUBLISH_AS_STATIC, _sessionScopeManager);

            WebReportInterface webReport = openReport.getWebReport();
            SASReport romReport = webReport.getOrLoadROMEvenIfBatch();
            String sReportName = getReportName();

            // Renames the loaded report model to the name in the form before it is published.
            romReport.setName(sReportName);

            publisher.setChannel(_sessionScopeManager.getChannelCache().
                    getChannelInterface( getPortalChannel()));
            publisher.setDescription(getReportDescription());
            publisher.setReportName(sReportName);
            // The expiration is a day count kept as text. Text that is not a whole number fails
            // here and ends in the publish error message.
            publisher.setExpiration(Integer.parseInt( getExpirationLength()));
            publisher.publish(webReport);
        } catch (PublishException pex) {
            _getLog().log( Log.ERROR, pex );
    		errorMsg = new ActionMessage( "error.publish.report.failed.txt" );
        } catch (Throwable t) {
            _getLog().log( Log.ERROR, t );
    		errorMsg = new ActionMessage( "error.publish.report.failed.txt" );
        }
        return errorMsg;
    }

    /**
     * See void setRefreshConversionTypeOnSave( int) for details.
     *
     * @param iSavedReportBatch
     *
     * @return the value of the conversion
     */
    private int  _determineRefreshConversionType( boolean iSavedReportBatch )
    {
        int iConversionOption;

        // Any option other than REFRESH_AUTOMATIC counts as manual here, including REFRESH_STATIC,
        // REFRESH_TEMPLATE, REFRESH_NOT_ALLOWED and null. Example: a batch report saved with
        // REFRESH_AUTOMATIC gives 2 (MANUAL_TO_AUTO), and with REFRESH_STATIC it gives 3.
        if( iSavedReportBatch == true )
        {
            // A manual (batch) report is converted to automatic or kept manual.
            iConversionOption = SaveOptionFormBean.REFRESH_AUTOMATIC.equals( getRefreshOption() )
                                   ? SaveOptionFormBean.REFRESH_CONVERSION_MANUAL_TO_AUTO
                                   : SaveOptionFormBean.REFRESH_CONVERSION_MANUAL_TO_MANUAL;
        }
        else
        {
            // An automatic report is kept automatic or converted to manual.
            iConversionOption = SaveOptionFormBean.REFRESH_AUTOMATIC.equals( getRefreshOption() )
                                   ? SaveOptionFormBean.REFRESH_CONVERSION_AUTO_TO_AUTO
                                   : SaveOptionFormBean.REFRESH_CONVERSION_AUTO_TO_MANUAL;
        }

        return iConversionOption;
    } // end _determineRefreshConversionType

    /**
     * Returns the message set after a save. Use getReportWasSavedHTMLComment()
     * to get it as an HTML comment.
     *
     * @return the message
     */
    public String getReportWasSavedMsg()
    {
        return _reportWasSavedMsg;
    }

    /**
     * Needs a standard bean property so it can be read in jsp files.
     *
     *
     * @param sMessage
     */
    public void setReportWasSavedMsg(String sMessage)
    {
        _reportWasSavedMsg = sMessage;
    }

    /**
     * Returns the saved message as an HTML comment when SHOW_COMMENT is true
     * and a message is set. The message is cleared afterwards, so it is
     * returned only once. Otherwise returns an empty string.
     *
     * @return a comment
     */
    public String getReportWasSavedHTMLComment()
    {
        String sSavedComment;

        if( SaveOptionFormBean.SHOW_COMMENT )
        {
            String sSavedOutput;
            sSavedOutput = getReportWasSavedMsg();
        
            if( sSavedOutput != null  && !"".equals( sSavedOutput ))
            {
                sSavedComment = "\n<!-- SAVED(" + sSavedOutput + ")SAVED -->\n";  
                setReportWasSavedMsg(null);
            }
            else
            {
                sSavedComment = "";
            }
        }
        else
        {
            sSavedComment = "";
        }

        return sSavedComment;
    }

    public int getRefreshConversionTypeOnSave()
    {
        return _refreshConversionTypeOnSave;
    }

    private void _setRefreshConversionTypeOnSave( int iConversionType )
    {
        this._refreshConversionTypeOnSave = iConversionType;
    }

    /**
     * Validating the basic fields for syntax checking necessary before save can be done.
     *
     * @param mapping
     * @param httpServletRequest
     *
     * @return ActionErrors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest httpServletRequest)
    {
        ActionErrors errors = new ActionErrors();
        ActionMessage message;

        _getLog().log( Log.DEBUG, "ENTERING validate" );

        // Validate the report name not empty and has valid characters.
        String sReportName = getReportName();

        if( CommonUtils.isEmptyOrWhiteSpace( sReportName ) )
        {
            message = new ActionMessage( "error.save.reportName.required.txt" );
            errors.add( "reportName", message );

            // Returns at once, so an empty name gets only the required-field error and never
            // reaches validateReportName.
            return errors;
        }

        try
        {
            ReportDescription.validateReportName( sReportName );
        }
        catch( IllegalArgumentException e )
        {
            // This list is only shown in the error message; which characters are refused is
            // decided by validateReportName. The Java literal "\\\\" is two backslash characters.
            String sBadChars = "\\\\ / : * ? \" < > | @ # &";

            _getLog().log(Log.INFO,e);
            errors.add("reportName", new ActionMessage("error.reportName.illegalCharacters.fmt.txt", sBadChars));
        }

        _getLog().log( Log.DEBUG, "EXITING validate" );
        return errors;
    } // end validate()

    /**
     * Returns a String representation of the bean.
     *
     * This is simply convenient for debugging.
     *
     * @return a string dump of the content of the bean for debug
     *
     */
    public String toString()
    {
        StringBuffer    sbContent = null;
        String          sEndOfLine = "\n\t";
        String          LINE = "\n--------------------------------------";

        sbContent = new StringBuffer(100);
        sbContent.append("\n").append(this.getClass().getName());
        sbContent.append(" Content dump:");
        sbContent.append(LINE);
        sbContent.append(sEndOfLine).append("report name: ");
        sbContent.append(this.getReportName());
        sbContent.append(sEndOfLine).append("report description: ");
        sbContent.append(this.getReportDescription());
        sbContent.append(sEndOfLine).append("report keywords: ");
        sbContent.append(this.getKeywords());        
        sbContent.append(sEndOfLine).append("refresh option: ");
        sbContent.append(this.getRefreshOption());
        sbContent.append(sEndOfLine).append("readOnly: ");
        sbContent.append(this.isReadOnly());
        sbContent.append(sEndOfLine).append("folderSelectionArea: ");
        sbContent.append(this.getFolderSelectionArea());
        sbContent.append(sEndOfLine).append("auto replace existing report: ");
        sbContent.append(this.getAutoReplaceExistingReport());
        sbContent.append(sEndOfLine).append("save confirmed: ");
        sbContent.append(this.getSaveReportConfirmed());
        sbContent.append(LINE);

        return sbContent.toString();
    } // end toString()

    protected void _initialize()
    {
        // Set initial defaults.
        setRefreshOption( SaveOptionFormBean.REFRESH_MANUAL );
        setFolderSelectionArea( SHARED_FOLDERS );
        setReadOnly( false );
    } // _initialize()

    private void _populateReportDescription(ReportDescription descriptor,
                                            String sDirectoryPath,
                                           Object sItemType)
        throws CitationRepositoryException
    {
        int archiveMax;

        // Non-numeric archive text throws NumberFormatException here. save() and saveTemplate()
        // catch it as a general failure. With archiving off, the limit passed on is 0 and the text
        // is never read.
        if( this.isArchiveAllowed() == true )
            archiveMax = (new Integer(this.getArchiveMaximum())).intValue();
        else
            archiveMax = 0;
            
        // Fails on a malformed directory path.
        new CitationUrl( sDirectoryPath );

        // The path was checked just above, before this call changes the descriptor, so a malformed
        // path leaves the description untouched. Overwriting an existing item is allowed when
        // either the auto-replace option or the overwrite confirmation is set.
        ReportUtil.setUpReportDescriptionForSave( descriptor, sDirectoryPath,
           getReportName(), getReportDescription(), getKeywords(),
           this.getAutoReplaceExistingReport() || this.getSaveReportConfirmed(),
           this.isReadOnly(), sItemType, archiveMax);
    } // end _populateReportDescription()

    /**
     * Falls back to a log without a session, so methods such as validate() can log before
     * setSessionScopeManager has been called.
     */
    private Log _getLog()
    {
        Log log;

        if( _sessionScopeManager == null )
        {
            log = SessionScopeManager.getLogWOSession( this );
        }
        else
        {
            log = _sessionScopeManager.getLog( this );
        }

        return log;
    } // end _getLog()

    // ================ FOLDER CHOOSER FUNCTIONALITY ========================================

    /**
     * Determines a sensible default folder in which to save a report.
     * <p>
     * This is the last visited report folder, or the root folder if there is
     * none, moved up to its closest existing ancestor; failing that it is the
     * preferred root directory.
     *
     * @param sessionScopeManager The session scope manager, must be non null.
     * @return the default location to save to.
     */
    public CitationUrl getDefaultReportSaveFolder(SessionScopeManager sessionScopeManager)
    {
        UserHistory userHistory = sessionScopeManager.getUserHistory();
        CitationUrl preferredRootDirectory = null;

        try
        {
            // Get the history of the last place the user visited, or the root folder.

            preferredRootDirectory = userHistory.getReportFolder(UserHistory.OPERATION_SAVE_REPORT);

            if( preferredRootDirectory == null )
            {
                preferredRootDirectory = sessionScopeManager.getPathHelper().getRootFolderUrl();
            }

            /* Confirm the initial item for selection actually exists (may or may not be a directory).
             * If it does not exist, default to the preferred root directory.
             */
            NameAndInfo existingCitationUrl = FolderSelectionUtil.closestExistingAncestor( preferredRootDirectory, sessionScopeManager);
            // When neither the last visited folder nor the root folder has an existing ancestor,
            // the preferred root directory is used instead.
            if( existingCitationUrl != null )
            {
                preferredRootDirectory = existingCitationUrl.getUrl();
            }
            else
            {
                preferredRootDirectory = FolderSelectionUtil.getPreferredRootDir( sessionScopeManager );
            }
        }
        catch( CitationRepositoryException e )
        {
            // On a repository error, the folder found so far is returned unchecked and may be
            // null.
            _getLog().log(Log.INFO, e);
        }
        return preferredRootDirectory;
    }



    /**
     * Returns the instance of the {@code ReportDestinationFolderChooser} for this bean.
     * <p>
     * If not already created, this method will create one.
     *
     * @return The report destination panel for this bean.
     */
    public ReportDestinationFolderChooser getReportDestinationFolderChooser(SessionScopeManager sessionScopeManager)
    {
        // The field is transient, so after the form is serialized it is null and a new chooser is
        // built here. The session scope manager is only used for that construction.
        if( _reportDestinationFolderChooser == null )
        {
            _reportDestinationFolderChooser = new ReportDestinationFolderChooser(FileInformationTable.OPEN_REPORT, sessionScopeManager);
        }

        return _reportDestinationFolderChooser;
    } // end getReportDestinationFolderChooser()


    /**
     * Initializes the chooser panel contained by this bean with necessary values.
     * <p>
     * This method must be called prior to calling {@code preRenderActivities}.
     *
     * @param request
     * @param response
     */
    public void initializeFolderChooser(HttpServletRequest request,
                                        HttpServletResponse response)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        ReportDestinationFolderChooser destinationPanel = getReportDestinationFolderChooser(sessionScopeManager);
        destinationPanel.postConstructionSetup();

        destinationPanel.setLocale( sessionScopeManager.getLocale());

        destinationPanel.setURLTemplate(new SimpleTemplate("javascript:void(cwSubmitSaveDialog('?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}'))", '%', '{', '}'));

        // Point the action provider at the theme's images.
        HttpActionProvider httpActionProvider = destinationPanel.getActionProvider();
        httpActionProvider.setImageLocation( ThemeUtils.getImageDir(request) );
        // Every action from the chooser's provider carries dialogCommand=applyDialog.
        httpActionProvider.addExternalRequestParameter( null, "dialogCommand", "applyDialog" );

        FileInformationTable fileInformationTable = destinationPanel.getFileDetailsTable();
        NonFolderMutableActivationOverridePredicate filterPredicate = new NonFolderMutableActivationOverridePredicate();
        filterPredicate.setJavascriptFunctionName( "wrsCommitSaveReport" );
        fileInformationTable.setFileActivationOverridePredicate( filterPredicate );

        destinationPanel.setInitialized(true);
    } // end initializeFolderChooser(HttpServletRequest, HttpServletResponse)


    /**
     * Prepares the destination folder chooser just before the page is
     * rendered: sets the request and response, hides the location label,
     * sorts on first render, preselects the report's current file and sets
     * up the description column.
     *
     * @param file Destination folder panel. Never null.
     * @param form the bean.
     * @param pageContextToUse
     *
     * @throws Exception if things go wrong
     */
    public void preRenderActivities( ReportDestinationFolderChooser file,
                                     SaveOptionFormBean form,
                                     PageContext pageContextToUse )
        throws Exception
    {
        int[] selectedFolderIndex = new int[0];
        HttpServletRequest request = (HttpServletRequest)pageContextToUse.getRequest();
        FileChooserModel fileChooserModel;

        // Find the report being saved.
        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport( SessionScopeManager.getSessionScopeManager( request ));
        ReportDescription rDesc = currentOpenReport.getReportDescription();

        boolean bNewReport = currentOpenReport.hasBeenSaved() == false;

        // The previous location of this report, if any.
        String selectedFolder = "";

        // Preselect the original if this is not initial save or save was to template dir.
        if( !bNewReport && !rDesc.isTemplate() )
        {
            selectedFolder = currentOpenReport.getUrl().toUrlStr();
        }

        // These are released again in postRenderActivities, so the two calls must be paired around
        // each render.
        file.setRequest(request);
        file.setResponse((HttpServletResponse)pageContextToUse.getResponse());

        /* don't show location selector toolbar components since we can't "up" above the repository root */
        WRSRemoteFileToolbar wrsRemoteFileToolbar = (WRSRemoteFileToolbar)file.getToolbar();
        BaseLabel locationSelector = (BaseLabel)wrsRemoteFileToolbar.getComponent("RFS_TOOLBAR_LOCATION_LABEL");
        if (locationSelector != null)
        {
            locationSelector.setVisible(false);
        }

        // Sort on the first column before the first render.
        if( !file.hasBeenRendered() )
        {
            // Runs only before the first render, so a sort the user chooses later is kept.
            fileChooserModel = file.getFileChooserModel();
            file.sort(file.getFileDetailsTable(), fileChooserModel, fileChooserModel.getColumnName(AbstractFileChooserModel.COLUMN_FILE_NAME), 0 );
        }

        FileInformationTable fileInfoTable = file.getFileDetailsTable();
        fileInfoTable.setId( "folderDetailTable" );

        int[] anFileSelections;

        if ((!CommonUtils.isEmptyOrWhiteSpace(selectedFolder)))
        {
            // Preselect the report's current file if it is listed.
            int i = fileInfoTable.getRowObjectIndex(selectedFolder);

            // -1 means the report's file is not in the current listing, in which case nothing is
            // selected.
            if (i == -1)
            {
                anFileSelections = new int[0];
            }
            else
            {
                anFileSelections = new int[1];
                anFileSelections[0] = i;
            }
        }
        else
        {
            anFileSelections = new int[0];
        }

        fileInfoTable.setSelectedRowIndices( anFileSelections );

        fileChooserModel = (ReportDestinationFolderChooserModel)file.getFileChooserModel();

        if (fileChooserModel != null)
            setParentFolderUrl(((ReportDestinationFolderChooserModel)fileChooserModel).getLocation());

        String sShowDescription;
        BaseCheckBox showDescCheckbox = (BaseCheckBox)wrsRemoteFileToolbar.getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");

        // Show descriptions according to the cookie.
        sShowDescription = ServletUtils.getWRSCookieAttribute("chooseReport.showDesc", (HttpServletRequest)pageContextToUse.getRequest());
        // Descriptions stay hidden when the cookie is missing or is not "true" in any letter case.
        boolean bShowDesc = sShowDescription != null && "true".equalsIgnoreCase( sShowDescription );

        showDescCheckbox.setSelected( bShowDesc );

        BaseFieldRenderer qtipRenderer = file.getFileDetailsTable().getDescriptionRenderer();

        qtipRenderer.setVisible( bShowDesc );

        file.setupShowDescription( showDescCheckbox, qtipRenderer );
    }

    /**
     * See preRenderActivities()  for comments.
     *
     * @param file file destination
     * @param form bean
     * @param pageContextToUse - the current page context
     * @param log - the log to write some error messages to
     */
    public void postRenderActivities( ReportDestinationFolderChooser file,
                                      SaveOptionFormBean form,
                                      PageContext pageContextToUse,
                                      Log log )
    {
        // Drops the request and response set in preRenderActivities, so the chooser keeps no
        // reference to them after the page is rendered.
        file.setRequest( null );
        file.setResponse( null );
        
    }

    /**
     * Checks if a ReportDestinationFolderChooserModel exists for the chooser, if not creates a new
     * one and sets it on the chooser.
     *
     * @param fileChooser
     * @param citationRepository The CitationRepository, never null
     * @throws CitationRepositoryException
     */
    public void ensureChooserModelExistsAndValid(ReportDestinationFolderChooser fileChooser,
                                                 CitationRepositoryInterface citationRepository)
        throws CitationRepositoryException
    {
        ReportDestinationFolderChooserModel fileChooserModel =
            (ReportDestinationFolderChooserModel)fileChooser.getFileChooserModel();

        if (fileChooserModel == null)
        {
            fileChooserModel = new ReportDestinationFolderChooserModel( citationRepository );
            // A chooser without a model gets a new one bound to the given repository.
            fileChooser.setModel(fileChooserModel);
        }
        else if( fileChooserModel.getRepository() != citationRepository )
        {
            // Compared by identity, so a model built for another repository object is pointed at
            // this one rather than replaced.
            fileChooserModel.changeCitationRepository( citationRepository );
        }

        FileInformationTable fileInfoTable = fileChooser.getFileDetailsTable();
        NonFolderMutableActivationOverridePredicate filterPredicate = new NonFolderMutableActivationOverridePredicate();
        filterPredicate.setJavascriptFunctionName( "wrsCommitSaveReport" );
        fileInfoTable.setFileActivationOverridePredicate( filterPredicate );

        if (fileChooserModel != null)
            fileChooserModel.setUseCase(ReposRootsManager.REPOS_TYPE_REPORTS);

        // Keeps the form's parent folder in step with the model's current location.
        setParentFolderUrl(fileChooserModel.getLocation());
    }

    /**
     * Allows an action to store the url of the report's previous location.
     * @param previousLocation the URL of the previous location
     */
    public void setPreviousReportUrl(CitationUrl previousLocation)
    {
        _previousReportUrl = previousLocation;
    }

    /**
     * Points the destination chooser's model at the given folder, or at the
     * folder chosen in its place, and reloads its contents.
     *
     * @param folderToDisplay
     * @param citationRepository repository in use
     * @param pathOnContextOnly whether to fall back to a default folder if folderToDisplay is not a folder
     * @param sessionScopeManager The session scope manager
     * @param request http servlet request object
     * @param response http servlet response object
     * @param pageContextToUse The pagecontext
     * @return the directory that was actually used. May be a different one than what was asked for,
     *         or null when folderToDisplay is not a folder and pathOnContextOnly is false.
     *
     * @throws Exception if something goes wrong
     */
    public CitationUrl updateReportDestinationFolderChooserModel( CitationUrl folderToDisplay,
                                                                  CitationRepositoryInterface citationRepository,
                                                                  boolean pathOnContextOnly,
                                                                  SessionScopeManager sessionScopeManager,
                                                                  HttpServletRequest request,
                                                                  HttpServletResponse response,
                                                                  Object pageContextToUse)
        throws Exception
    {
        CitationUrl nameAndInfoUnderTopDirSelected;

        ReportDestinationFolderChooser fileChooser = getReportDestinationFolderChooser( sessionScopeManager );
        ensureChooserModelExistsAndValid(fileChooser, citationRepository);
        FileChooserModel fileChooserModel = fileChooser.getFileChooserModel();
        // The cache is cleared before the location changes, so the listing is rebuilt for the new
        // folder.
        fileChooserModel.clearFileCache();

        nameAndInfoUnderTopDirSelected = _getTargetFolderForChooser( folderToDisplay, citationRepository, pathOnContextOnly);

        // Without a folder to show (not a folder, no fallback) the chooser stays where it is.
        if (nameAndInfoUnderTopDirSelected != null)
            fileChooserModel.setLocation( nameAndInfoUnderTopDirSelected.toUrlStrWOPathUrlType());

        fileChooser.setModel(fileChooserModel);

        // Reload files from the cache if the model needs it.
        if (fileChooserModel.isReloadFromCacheNeeded())
        {
            fileChooserModel.loadFilesFromCache();
        }

        return nameAndInfoUnderTopDirSelected;

    }

    /**
     * Returns the folder the chooser should show. For a folder this is its
     * closest existing ancestor folder, or the folder itself if there is none.
     * Otherwise it is a default folder if pathOnSelectedOnly is true, else null.
     *
     * @param folderToDisplay
     * @param citationRepository
     * @param pathOnSelectedOnly
     * @return the folder to show, possibly null
     */
    private CitationUrl _getTargetFolderForChooser( CitationUrl folderToDisplay,
                                                    CitationRepositoryInterface citationRepository,
                                                    boolean pathOnSelectedOnly)
    {
        BrowseMetadataInterface fsi;
        CitationUrl retUrl;

        String itemAtLevel0SelectedName = null;

        fsi = BrowseMetadataHelper.getSingleEntry( folderToDisplay, citationRepository.getSessionManager());

        // A null entry means nothing was found for folderToDisplay, and it is treated the same as
        // a non-folder.
        if (fsi == null
                || ! fsi.isAFolder())
        {
            if( pathOnSelectedOnly )
            {
                retUrl = _determineDefaultSelectionFolder( folderToDisplay, citationRepository );
            }
            else
            {
                retUrl = null;
            }
        }
        else
        {
            CitationUrl closestExistingUri = FolderSelectionUtil.closestExistingAncestorFolderUrl( folderToDisplay, citationRepository );
            if( closestExistingUri == null )
            {
                // With no existing ancestor folder found, folderToDisplay is used as given.
                retUrl = folderToDisplay;
            }
            else
            {
                retUrl = closestExistingUri;
            }
        }
        return retUrl;
    }

    /**
     * Determines the folder to preselect in the save dialog: the parent folder
     * of an already saved report that is not a template, or else the default
     * save folder.
     */
    public CitationUrl updateInitialSelectedFolderForSelector(SessionScopeManager sessionScopeManager )
    {


        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport( sessionScopeManager );
        ReportDescription reportDescription = currentOpenReport.getReportDescription();

        boolean bNewReport = ( currentOpenReport.hasBeenSaved() == false );

        CitationUrl retTargetUrl = null;
        CitationUrl previouslyToOpenRepositoryAsUrl = null;
        String fullyQualifiedPathToPreselect = null;


        /*
         * For an already saved report use the folder it was saved in.
         */
        if( !bNewReport && !CommonUtils.isEmptyOrWhiteSpace( reportDescription.getDirectoryPath() ))
        {
            try
            {
                if (!reportDescription.isTemplate())
                {
                    previouslyToOpenRepositoryAsUrl = new CitationUrl(reportDescription, sessionScopeManager);

                    // Stores the saved report's own URL. save() later compares it with the
                    // destination and treats saving over the same file as already confirmed. New
                    // reports and templates never set it here.
                    setPreviousReportUrl( previouslyToOpenRepositoryAsUrl );

                    retTargetUrl = new CitationUrl( previouslyToOpenRepositoryAsUrl.toPathUrl() );
                    fullyQualifiedPathToPreselect = retTargetUrl .toUrlStr();
                }
            }
            catch( CitationRepositoryException e )
            {
                // Fall back to the default below.
                fullyQualifiedPathToPreselect = null;
            }
        }

        /*
         * If still not got one for now go with the default.
         */
        if( CommonUtils.isEmptyOrWhiteSpace( fullyQualifiedPathToPreselect ))
        {
            // Reached for new reports, for templates, for a description without a directory path,
            // or when the report URL could not be built.
            _getLog().log( Log.DEBUG, "Not enough info in ReportDescription to create url. Fetching default based on history & prefs..." );

            retTargetUrl = getDefaultReportSaveFolder(sessionScopeManager);
            fullyQualifiedPathToPreselect = (retTargetUrl == null) ? null : retTargetUrl.toUrlStr();
        }
        return retTargetUrl;
    }

    /**
     * Return a good sensible location for a selector to set itself to.  This is used when it itself does not
     * know or if the current selection is invalid.
     *
     * @param targetToHunt - the location being tested
     * @param repositoryToChosen - the repository in use
     *
     * @return the closest existing ancestor folder of the target, or the legacy shared directory.
     */
    private static CitationUrl _determineDefaultSelectionFolder( CitationUrl targetToHunt, CitationRepositoryInterface repositoryToChosen )
    {
        CitationUrl retUrl;

        retUrl =  FolderSelectionUtil.closestExistingAncestorFolderUrl( targetToHunt, repositoryToChosen );
        if( retUrl == null )
        {
            // Last resort when the target has no existing ancestor folder.
            retUrl = repositoryToChosen.getSessionManager().getPathHelper().getWRSLegacySharedDir( true );
        }
        return retUrl;
    }

    // ================= END OF FOLDER CHOOSER FUNCTIONALITY =============================


} // end class SaveOptionFormBean

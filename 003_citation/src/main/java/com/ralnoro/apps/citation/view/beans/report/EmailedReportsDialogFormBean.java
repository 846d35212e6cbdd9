package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportCacheHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderPropertiesDialogFormBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Holds info about the cached emailed reports of a given main report.
 */
public class EmailedReportsDialogFormBean
    extends BuilderPropertiesDialogFormBean
{

    public static final String EMAILED_REPORT_MODE = "emailedReportMode";
    public static final String EMAILED_REPORT_MODE_VIEW = "view";
    public static final String EMAILED_REPORT_MODE_REMOVE = "remove";
    public static final String ATTRIBUTE_NAME_EMAILED_URL = "emailedReportUrlToOpen";
    // the URL of the main report this dialog opened for
    private String _url = "";

    // the report name the dialog opened for
    private String _reportName = "";

    // the citationURLs of the emailed reports the main _url report has
    private List<CitationUrl> _emailedUrls;

    // the names of the emailed reports the main report has
    private ArrayList<String> _emailedReportNames = null;

    // the selected item in the display list
    private String _selectedReport = "";

    // the citationURL for the selected item
    private String _selectedReportUrl = "";

    // flag holding the authorization for the report repair operation
    private boolean _repairAuthorized = false;

    /**
     * Get _url.
     *
     * @return _url as String.
     */
    public String getUrl( )
    {
        return _url;
    }

    /**
     * Set _url.
     *
     * @param url as a String.
     */
    public void setUrl( String url )
    {
        this._url = url;
    }

    /**
     * Get _reportName.
     *
     * @return _reportName as String.
     */

    public String getReportName( )
    {
        return _reportName;
    }

    /**
     * Set _reportName.
     *
     * @param name as a String.
     */
    public void setReportName( String name )
    {
        this._reportName = name;
    }

    /**
     * Get _emailedUrls.
     *
     * @return _emailedUrls as List.
     */
    public List<CitationUrl> getEmailedUrls( )
    {
        return _emailedUrls;
    }

    /**
     * Set emailedUrls.
     *
     * @param urlList as a List.
     */
    public void setEmailedUrls( List<CitationUrl> urlList )
    {
        this._emailedUrls = urlList;
    }

    /**
     * Get emailReportNames.
     *
     * @return emailedReportNames as ArrayList.
     */
    public ArrayList<String> getEmailedReportNames( )
    {
        return _emailedReportNames;
    }

    /**
     * Set _emailedReportNames.
     *
     * @param reportNames as an ArrayList.
     */
    public void setEmailedReportNames( ArrayList<String> reportNames )
    {
        this._emailedReportNames = reportNames;
    }

    /**
     * Get emailed report key.
     *
     * @return _selectedReport as String.
     */
    public String getSelectedReport( )
    {
        return _selectedReport;
    }

    /**
     * Set _selectedReport.
     *
     * @param report as a String.
     */
    public void setSelectedReport( String report )
    {
        this._selectedReport = report;
    }

    /**
     * Get _selectedReportUrl.
     *
     * @return _selectedReportUrl as a String.
     */
    public String getSelectedReportUrl( )
    {
        return _selectedReportUrl;
    }

    /**
     * Set _selectedReportUrl.
     *
     * @param url as a String.
     */
    public void setSelectedReportUrl( String url )
    {
        this._selectedReportUrl = url;
    }

    /**
     * Sets whether repair is authorized.
     *
     * @param isAuthorized - true if repair is authorized, otherwise false
     */
    public void setRepairAuthorized( boolean isAuthorized )
    {
        _repairAuthorized = isAuthorized;
    }

    /**
     * Returns whether or not repair is authorized.
     *
     * @return true if authorized, otherwise false
     */
    public boolean isRepairAuthorized( )
    {
        return _repairAuthorized;
    }

    /**
     * Reset the variables in the form bean
     */
    public void reset( )
    {
        // do NOT reset the main Url
        _selectedReport = "";
    }

    /**
     * Create a list of the Emailed (Cache) reports holding data for this report.
     *
     * @param smgr SessionScopeManager
     * @param logger Log
     */
    public void initializeEmailedReportsList( SessionScopeManager smgr, Log logger )
    {
        try
        {
            // getUrl() must hold the main report URL before this runs; reset() keeps it for that
            // reason.
            CitationUrl mainReportUrl = new CitationUrl( this.getUrl( ) );
            this.setReportName( mainReportUrl.getFileNameSuitableForHtmlDisplay( ) );
            // start off with no selected report
            this.setSelectedReport( "" );

            // get the file containing the list of emailed reports data
            CitationFileInterface mainFile = AdapterFactory.getFile( mainReportUrl, smgr );

            // get the list of the cache entries as URLs:
            List<CitationUrl> urlList = ReportCacheHelper.listCacheItems( mainFile, "Emailed" );
            // The URL list and the names list below share one order, so index i in each refers to
            // the same emailed report.
            this.setEmailedUrls( urlList );

            // convert the urls of the emailed reports into display names
            Iterator<CitationUrl> iter = urlList.iterator( );
            ArrayList<String> emailedReportNames = new ArrayList<String>( );

            // An empty cache list yields an empty names list rather than null.
            while ( iter.hasNext( ) )
            {
                CitationUrl emailedUrl = iter.next( );
                // findSelectedUrl matches the selection against this same display name, so both
                // must come from toDisplayName.
                String emailedName = ReportCacheHelper.toDisplayName( emailedUrl );
                emailedReportNames.add( emailedName );
            }
            // If anything above throws, the lists set by an earlier call are left as they were.
            this.setEmailedReportNames( emailedReportNames );

        }
        catch ( CitationRepositoryException e )
        {
            // log and leave the form without emailed items
            logger.log( Log.WARN, "URL missing or invalid" ); //$NON-NLS-1$

        }
    }

    /**
     * Issue a delete request on the cache system for the selected (hilite) cache entry.
     *
     * @param smgr SessionScopeManager
     * @param logger Log
     * @throws CitationRepositoryException on Error
     */
    public void removeSelectedReport( SessionScopeManager smgr, Log logger )
        throws CitationRepositoryException
    {

        // The page UI only allows single selection, all the emailedReports have unique displayNames
        CitationUrl emailedUrl = findSelectedUrl( );

        // if null, there is no hilite on the selection
        if ( null != emailedUrl )
        {
            // Deleting comes before re-initializing so the rebuilt list no longer holds the
            // removed entry; re-initializing also clears the selection.
            ReportCacheHelper.deleteCacheItem( smgr, emailedUrl );
            // re-init the list to remove the deleted item
            this.initializeEmailedReportsList( smgr, logger );
        }

    }

    /**
     * Find the URL associated with the hilite on the page
     *
     * @return CitationUrl or null if there is no hilite
     */
    public CitationUrl findSelectedUrl( )
    {
        // Stays null when nothing is selected, which callers treat as no hilite.
        CitationUrl emailedUrl = null;

        // if there were no hilites, return null
        if ( !( CommonUtils.isEmpty( this.getSelectedReport( ) ) ) )
        {

            // Precondition: initializeEmailedReportsList must have set the URL list, otherwise
            // this is null.
            Iterator<CitationUrl> iter = this.getEmailedUrls( ).iterator( );
            // The page UI only allows single selection, assume there is a single matching name displayed
            while ( iter.hasNext( ) )
            {
                // get all the current urls
                CitationUrl candidateUrl = iter.next( );
                String emailedName = ReportCacheHelper.toDisplayName( candidateUrl );
                // Entries without a display name are never matched.
                if ( ( null != emailedName ) && emailedName.equals( this.getSelectedReport( ) ) )
                {
                    // found the selected emailed report
                    emailedUrl = candidateUrl;
                    break;
                }
            }
        }
        return emailedUrl;
    }

}

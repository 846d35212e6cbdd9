package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserSearchModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Abstract base class for store report and save report as forms.
 *
 */
public abstract class AbstractReportChooserForm extends ActionForm {

    /**
     * Transient fields are not serialized with the form; after deserialization they are null and
     * the chooser is rebuilt lazily.
     */
    private transient SessionScopeManager  _sessionScopeManager;
	
	private transient CitationRepositoryInterface _repository = null;

    private transient ReportChooser _reportChooser = null;
    
    private String _reportUrl = null;

    private String _selectedLocation = null;
    
    /**
     * Set this to true if you expect to "force" verbatim reports to be mapped
     * to this different repository.
     */
    private boolean _repairAuthorized = false;
    
    public static final String COOKIE_ATTRIBUTE_SHOW_DESC = "chooseReport.showDesc";
    
    public static final String COOKIE_ATTRIBUTE_SEARCH_EXPANDED = "chooseReport.searchExpanded";
   
    
    /**
     * 1 if storing report 
     * 2 if storing a report from the report manager
     */
    private int _formType = 1;
    
    
    protected AbstractReportChooserForm() {
        super();
        
        // Fixed at construction from the runtime class: 2 for ReportManagementForm and its
        // subclasses, 1 for every other form.
        _formType = ( this instanceof ReportManagementForm) 
        					?  2 : 1;
    }
    
    
    /**
     * 
     * @param sessionScopeManager
     */
    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
    	_sessionScopeManager = sessionScopeManager;
    }
    
    /**
     * 
     * @return session scope manager
     */
    public SessionScopeManager getSessionScopeManager() {
    	return _sessionScopeManager;
    }
    
    /**
     * @return Returns the _reportChooser.
     */
    public ReportChooser getReportChooser(SessionScopeManager scopeManager)
    {
        if ( _reportChooser == null )
        {
            // Created once; the scopeManager argument only matters on the first call, and later
            // calls return the same chooser.
            _reportChooser = new ReportChooser(_formType, scopeManager);
        }
        
        return _reportChooser;
    }
    
    /**
     * @return Returns the _reportUrl.
     */
    public String getReportUrl() {
        return _reportUrl;
    }
    
	/**
	 * fetches the URL, same as getReportUrl().
	 */
	public String getFileToOpenURL () {
		return getReportUrl();
	}
    
    /**
     * @param reportUrl The _reportUrl to set.
     */
    public void setReportUrl(String reportUrl) {
        this._reportUrl = reportUrl;
    }
    
    
    /**
     * @return Returns the _repository.
     */
    public CitationRepositoryInterface getCurrentRepository() {
        return _repository;
    }
    
    /**
     * 
     * @param repository
     * @throws CitationRepositoryException
     */
    public void setRepository( final CitationRepositoryInterface repository ) 
    throws CitationRepositoryException {
        _repository = repository;
    }
    
   /**
     * @return Returns the selectedLocation.
     */
    public String getSelectedLocation() {
        return _selectedLocation;
    }
    
    
    /**
     * Set this to true if you wish to "force" open broken
     * Verbatim(sas)-referenced reports to its assigned repository.
     * 
     * @param a_repairAuthorized
     */
    public void setRepairAuthorized (boolean a_repairAuthorized) {
    	_repairAuthorized = a_repairAuthorized;
    }

    /**
     * Used by Struts-Config at runtime
     * 
     * @param thisAsVarchar
     */
    public void setRepairAuthorized (String thisAsVarchar) {
    	// Only "true", in any case, enables repair; null or any other text disables it.
    	setRepairAuthorized ("true".equalsIgnoreCase(thisAsVarchar)); 
    }
    
    /**
     * @return false by default
     */
    public boolean isRepairAuthorized () {
    	return _repairAuthorized;
    }
    
    /**
     * 
     * @param selectedLocation
     */
    public void setSelectedLocation( final String selectedLocation ) 
    {        
        _selectedLocation = selectedLocation;
    }

    
    /**
     * Updates the report chooser's models with the current repository.
     * 
     * @param sessionScopeManager
     * @throws CitationRepositoryException
     */
    public void updateReportChooserModel(final SessionScopeManager sessionScopeManager)
    throws CitationRepositoryException
    {
        ReportChooser chooser = getReportChooser(sessionScopeManager);
        _updateReportChooserModel(chooser);
    }

    private void _updateReportChooserModel(final ReportChooser chooser)
    throws CitationRepositoryException
    {
        CitationRepositoryInterface repository = getCurrentRepository();
        
        if ( repository == null )
        {
            // A repository must be set before the chooser models can be built.
            throw new IllegalStateException("ERROR: No repository has been set for this form!!!");
        }

        ReportChooserModel model =
        						(ReportChooserModel) chooser.getFileChooserModel();
        
        BaseRemoteFileSearch searchFacility = chooser.getSearchFacility();
        
        ReportChooserSearchModel searchModel = (ReportChooserSearchModel) searchFacility.getModel();
        
        if ( model == null )
        {
            // First use: both models are built on the same repository so browsing and searching
            // see the same content.
            model = new ReportChooserModel(repository);
            searchModel = new ReportChooserSearchModel(repository);
            
            // One list instance is shared by both models, so they list the same three types.
            ArrayList<String> filesTypesToList = new ArrayList<String>(3);
            filesTypesToList.add( "Folder" );
            filesTypesToList.add( "Report" );
            filesTypesToList.add( "StoredProcess" );
            
            model.setFileTypes(filesTypesToList);
            searchModel.setFileTypes(filesTypesToList);
        }
        else
        {
            // If the repository changed then we need to change it on the model also.
            if ( model.getRepository() != repository )
            {
                model.changeCitationRepository(repository);
                searchModel.changeCitationRepository(repository);
            }
        }
        
        // Set on every update, so a newly built model is attached and an existing one is kept.
        chooser.setModel(model);
        
        searchFacility.setModel(searchModel);
    }
    
    
    /**
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Only the URL is cleared between requests; repository, location and repair flag carry
        // over.
        setReportUrl(null);
    }    
    
    /**
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {        
        // A null result means no validation errors.
        return null;
    }    

    
    /**
     * 
     * @return readable object representation
     */
    @Override
    public String toString() {
        StringBuffer contentDump = new StringBuffer (300);
        contentDump
        	.append("\n")
            .append(getClass().getName())
        	.append(" Content dump:")
        	.append("\n--------------------------------------")
        	.append("\n\t").append("reportUrl = ").append(getReportUrl())
        	.append("\n\t").append("repository = ").append(getCurrentRepository())
        	.append("\n--------------------------------------")
        ;
        return contentDump.toString();
    }
    
}

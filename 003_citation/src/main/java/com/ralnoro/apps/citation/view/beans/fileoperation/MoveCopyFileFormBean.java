package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportDestinationFolderChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryMultiException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.NonFolderMutableActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts ActionForm bean that is used when the user intends to copy or move a
 * report
 *
 */
public class MoveCopyFileFormBean extends AbstractOverwriteFileOperationFormBean
{
    final static long serialVersionUID = 42000;
    private String _destinationUrl = null;
    private boolean _bIsOperationMove = false;
    private HashMap _urlsToConfirm;
    private boolean _multipleReports = false;
    
    transient ReportDestinationFolderChooser _reportDestinationFolderChooser;

    public MoveCopyFileFormBean()
    {
        super();
        setOperationMove( false );
    }

    public boolean isOperationMove()
    {
        return _bIsOperationMove;
    }

    public void setOperationMove(
        boolean bIsOperationMove )
    {
        _bIsOperationMove = bIsOperationMove;
    }

    public void setDestinationUrl(
        String destinationUrl )
    {
        _destinationUrl = destinationUrl;
    }

    public String getDestinationUrl()
    {
        return _destinationUrl;
    }

    /**
     * Perform the move or copy of files, and construct FileOperationResult based on
     * the contents of the result
     */
    protected FileOperationResult _doFundamentalOperation(
        CitationRepositoryInterface cri )
    {
        // The flag is reset on each run, so a previous run cannot make the plural confirmation
        // message appear.
        _multipleReports = false;
        getLog().log( Log.DEBUG, "Entering _doFundamentalOperation..." );
        FileOperationResult ret = null;

        // Check the citationUrl
        CitationUrl[] nameUrls = null;
        CitationUrl destUrl = null;

        // A url that cannot be parsed is treated as an illegal state, not as a user error.
        // validate already rejects a malformed destination for commands other than applyDialog.
        try
        {
            nameUrls = generateFileCitationUrls( cri );
        }
        catch( CitationRepositoryException ue )
        {
            StringBuffer sb = new StringBuffer();
            sb.append( "Could not construct a syntactically valid url from the given fileUrl(" );
            sb.append( getFileUrl() );
            sb.append( ")\n" );
            getLog().log( Log.INFO, sb.toString(), ue );
            IllegalStateException ise = new IllegalStateException();
            ise.initCause( ue );
            throw ise;
        }

        //Check the destination Url
        String sdestUrl = getDestinationUrl();
        try
        {
            destUrl = new CitationUrl( sdestUrl );
        }
        catch( CitationRepositoryException ue )
        {
            StringBuffer sb = new StringBuffer();
            sb.append( "Invalid syntax for destinationUrl --" );
            sb.append( sdestUrl );
            sb.append( "\n" );
            getLog().log( Log.INFO, sb.toString(), ue );

            IllegalStateException ise = new IllegalStateException();
            ise.initCause( ue );
            throw ise;
        }

        //This is the result from the move or copy operation
        List resultFileUrls = null;
        // This is a fixed-size list view backed by nameUrls, and it is passed unchanged to the
        // repository.
        List nameUrlList = Arrays.asList( nameUrls );

        try
        {

            if( isOperationMove() )
            {
                resultFileUrls = cri.move( nameUrlList, destUrl );
            }
            else
            {
                resultFileUrls = cri.copy( nameUrlList, destUrl );
            }

            ret = new FileOperationResult( resultFileUrls );
        }
        catch( CitationRepositoryException cre )
        {
            // If the repositorymanager threw a repository exception, prepare a 
            // useful error message for the user.
            getLog().log( Log.INFO, "THIS IS NOT AN ERROR ===>\n", cre );

            if( cre instanceof CitationRepositoryMultiException )
            {
                //move constructed the overwrite list
                CitationRepositoryMultiException crme = (CitationRepositoryMultiException)cre;
                _urlsToConfirm = new HashMap();
                Map errMsgsMap = new HashMap();
                List fileUrlStrings = ListFactory.newList();

                for( Iterator it = crme.getExceptionsMap().entrySet().iterator(); it.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    CitationUrl fileUrl = (CitationUrl)entry.getKey();
                    // Every failed url is kept here, whether it needs confirmation or is a plain
                    // error.
                    fileUrlStrings.add( fileUrl );

                    CitationRepositoryException repEx = (CitationRepositoryException)entry.getValue();
                    if( repEx.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS )
                    {
                        // The flag is computed before this entry is added, so it turns true only
                        // from the second overwrite conflict on. With three conflicts it reads
                        // false, true, true. The first message therefore names one report, and
                        // later ones use the plural text.
                        _multipleReports = (_urlsToConfirm.size() > 0);
                        ActionMessage message =
                            _transformRepositoryException( repEx, fileUrl, destUrl );
                        _urlsToConfirm.put( fileUrl, message );
                    }
                    else
                    {
                        errMsgsMap.put( fileUrl,
                            _transformRepositoryException( repEx, fileUrl,
                                destUrl ) );
                    }
                }

                // Plain errors take priority over overwrite confirmations. The user sees an error
                // first, even if some entries only need confirmation.
                if( errMsgsMap.size() > 0 )
                {
                    for( Iterator iter = errMsgsMap.entrySet().iterator(); iter.hasNext(); )
                    {
                        Map.Entry entry = (Map.Entry)iter.next();
                        ActionMessage msg = (ActionMessage)entry.getValue();
                        // The reason code comes from the outer multi-exception, not from the entry
                        // whose message is shown.
                        ret = new FileOperationResult( msg, cre.getReasonCode() );
                        break;
                    }
                }
                else if( _urlsToConfirm.size() > 0 )
                {
                    for( Iterator iter = _urlsToConfirm.entrySet().iterator(); iter.hasNext(); )
                    {
                        Map.Entry entry = (Map.Entry)iter.next();

                        //Use the first message unless several reports need confirmation
                        ActionMessage msg = (ActionMessage)entry.getValue();
                        if( _multipleReports )
                        {
                            msg =
                                new ActionMessage(
                                    "confirm.fileOperation.moveCopy.overwriteExisting.reports.txt" );
                        }

                        // The fixed reason code 4 marks the result as an overwrite confirmation,
                        // so _doOverwriteOperation can follow.
                        ret = new FileOperationResult( msg, 4 );
                        break;
                    }
                }

                if( !CommonUtils.isEmpty( fileUrlStrings ) )
                {
                    String[] fileUrlStringsArr = new String[ fileUrlStrings.size() ];
                    int ii = 0;
                    Iterator it = fileUrlStrings.iterator();
                    while( it.hasNext() )
                    {
                        CitationUrl fileUrl = (CitationUrl)it.next();
                        fileUrlStringsArr[ii++] = fileUrl.toUrlStr();
                    }

                    // This replaces the bean's file list with only the urls that failed. A later
                    // overwrite rerun then repeats the move or copy for those entries alone, not
                    // for files that already succeeded.
                    setFileUrls( fileUrlStringsArr );
                }
            }
            else
            {
                /* Single failure: remember the url if it needs overwrite confirmation */
                ActionMessage message =
                    _transformRepositoryException( cre, nameUrls[0], destUrl );
                // Only reason code 4 records the url for confirmation. Any other code leaves
                // _urlsToConfirm as it was.
                if( cre.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS )
                {
                    _urlsToConfirm = new HashMap();
                    _urlsToConfirm.put( nameUrls[0], message );
                }
                ret = new FileOperationResult( message, cre.getReasonCode() );
            }

        }

        getLog().log( Log.DEBUG, "Exiting _doFundamentalOperation (bottom of method reached)..." );

        return ret;
    }

    protected FileOperationResult _doOverwriteOperation(
        CitationRepositoryInterface cri )
    {
        getLog().log( Log.DEBUG, "Entering _doOverwriteOperation..." );

        //Delete the existing reports in the destination folder
        DeleteFileFormBean deleteBean = new DeleteFileFormBean();
        deleteBean.setFolder( false );

        // This needs _urlsToConfirm to have been filled by an earlier _doFundamentalOperation that
        // failed with reason code 4. The confirmed entries are the ones deleted from the
        // destination.
        Set set = _urlsToConfirm.entrySet();
        String fileUrlStrings[] = new String[_urlsToConfirm.size()];
        int ii = 0;
        for( Iterator it = set.iterator(); it.hasNext(); ii++ )
        {
            Map.Entry entry = (Map.Entry)it.next();
            CitationUrl fileUrl = (CitationUrl)entry.getKey();
            try
            {
                // The name of the entry to delete is the destination folder plus the source file
                // name. For example, a confirmed source named Report1 and destination folder Dest
                // give the entry Report1 inside Dest.
                fileUrlStrings[ii] = new CitationUrl(
                    getDestinationUrl(), fileUrl.getFileName() )
                        .toUrlStr();
            }
            catch( CitationRepositoryException ue )
            {
            }
        }

        deleteBean.setFileUrls( fileUrlStrings );
        FileOperationResult delResult = deleteBean.doFileOperation( cri );

        FileOperationResult ret = null;
        //continue if the delete succeeded or failed with reason code 3
        if( delResult.getOperationSuccessful() || 
                delResult.getReasonCodeForError() == 3 )
        {
            // This reruns the whole move or copy with the file list narrowed earlier. It may fail
            // again and produce a new confirmation or error result.
            ret = _doFundamentalOperation( cri );
        }
        else
        {
            //the delete failed, so return its result
            ret = delResult;
        }

        getLog().log( Log.DEBUG, "Exiting _doOverwriteOperation..." );

        return ret;
    }

    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request )
    {
        ActionErrors errors = new ActionErrors();
        // The same errors object is published before any early return. The request attribute is
        // therefore always set, whichever branch returns.
        request.setAttribute( "sas_wrs_web_errors", errors );
        String action = request.getParameter( "dialogCommand" );
        
        // Validate what the super class needs
        ActionErrors superErrors = super.validate( mapping, request );

        //Add all the ones from the super validate to errors
        for( Iterator it = superErrors.properties(); it.hasNext(); )
        {
            String key = (String)it.next();
            for( Iterator it1 = superErrors.get( key ); it1.hasNext(); )
            {
                errors.add( key, (ActionMessage)it1.next() );
            }
        }

        // now check if the fields above were valid before we validate more
        if( !errors.isEmpty() )
        {
            return errors;
        }

        // The applyDialog command skips the destination checks. A missing command still gets them.
        if (action == null || !action.equals("applyDialog") )
        {
	        // Check the destination field
	        String destUrl = getDestinationUrl();
	        // An empty destination returns at once, so the syntax check never sees an empty
	        // string.
	        if( CommonUtils.isEmpty( destUrl ) )
	        {
	            errors.add( "destinationUrl", 
	                new ActionMessage( "error.fileOperation.moveCopy.destinationUrl.required.txt" ) );
	            return errors;
	        }
	
	
	        try
	        {
	            new CitationUrl( destUrl );
	        }
	        catch( CitationRepositoryException ue )
	        {
	            errors.add( "destinationUrl", 
	                new ActionMessage( "error.fileOperation.moveCopy.destinationUrl.notValid.txt" ) );
	            return errors;
	        }
        }

        request.setAttribute( "sas_wrs_web_errors", errors );
        return errors;
    }

    private ActionMessage _transformRepositoryException(
        CitationRepositoryException repEx,
        CitationUrl sourceUrl,
        CitationUrl destUrl )
    {
        ActionMessage actionMessage;
        switch( repEx.getReasonCode() )
        {
            case CitationRepositoryException.NEED_IMPL:
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.notYetImplemented.txt" );
            break;

            case CitationRepositoryException.ENTRY_WRONG_TYPE:
                actionMessage =
                        new ActionMessage( "error.fileOperation.moveCopy.destinationNotDirectory.txt" );
            break;

            case CitationRepositoryException.NOT_FOUND:
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.moveCopy.entryOrDestDirectory.missing.txt" );
            break;
            case CitationRepositoryException.ALREADY_EXISTS:
                //Check for operating on the same folder
                String message = null;
                // This check runs only when both urls are known. transformRepositoryException
                // passes nulls, so for it reason code 4 always falls through to an overwrite
                // confirmation.
                if( sourceUrl != null && destUrl != null )
                {
                    try
                    {
                        CitationUrl srcParentUrl = sourceUrl.getParent();
                        // If the source already sits in the destination folder, the conflict is
                        // with the source itself. An error replaces the overwrite prompt in that
                        // case.
                        if( srcParentUrl.equals( destUrl ) )
                        {
                            message =
                                "error.fileOperation.moveCopy.sourceEqualsDestination.txt";
                        }
                    }
                    catch( CitationRepositoryException le )
                    {
                        getLog().log( Log.ERROR, le );
                        // Failing to resolve the parent gives the generic failure message rather
                        // than a confirmation.
                        message = "error.fileOperation.failed.txt";
                    }
                }
                if( message != null )
                {
                    actionMessage = new ActionMessage( message );
                }
                else
                {
                    if( _multipleReports || sourceUrl == null )
                    {
                        actionMessage =
                            new ActionMessage(
                                "confirm.fileOperation.moveCopy.overwriteExisting.reports.txt" );
                    }
                    else
                    {
                        // For example, a folder operation gives the key
                        // confirm.fileOperation.moveCopy.overwriteExisting.folder.fmt.txt. The
                        // file name without its extension is passed as the argument.
                        message =
                            "confirm.fileOperation.moveCopy.overwriteExisting."
                                + (isFolder() ? "folder"
                                              : "report") + ".fmt.txt";

                        actionMessage =
                            new ActionMessage(
                                message, sourceUrl.getFileNameWOExtension() );
                    }
                }
            break;

            case CitationRepositoryException.FOLDER_DELETE_FAIL:
                actionMessage =
                    new ActionMessage(
                        "error.folder.delete.partial.txt" );
                break;

            case CitationRepositoryException.FILE_CURRENTLY_OPEN:
                // A blocked entry is logged as well as reported to the user.
                logBlockedAction(repEx, "error.fileoperation.movecopyblocked.fmt.txt");
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.inUse.txt" );
                break;

            case CitationRepositoryException.NO_PERMISSION:
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.noPermission.txt" );
                break;

            case CitationRepositoryException.NO_PERMISSION_DIR:
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.noPermission.folder.txt" );
                break;

            case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
                actionMessage =
                    new ActionMessage(
                        "error.fileOperation.noPermission.rootFolder.txt" );
                break;
		
            default:
                actionMessage =
                    new ActionMessage( "error.fileOperation.failed.txt" );
        } // End of switch

        return actionMessage;
    }

    protected ActionMessage transformRepositoryException(
        CitationRepositoryException repEx )
    {
        return _transformRepositoryException( repEx, null, null );
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer( 300 );
        sb.append( "\n" );
        sb.append( this.getClass().getName() );
        sb.append( " Content dump:" );
        sb.append( "\n--------------------------------------" );

        sb.append( "\n\t" ).append( "fileUrl = " ).append( getFileUrl() );
        sb.append( "\n\t" ).append( "isOperationMove = " ).append( isOperationMove() );
        sb.append( "\n\t" ).append( "isFolder = " ).append( isFolder() );
        sb.append( "\n\t" ).append( "destinationUrl = " )
            .append( getDestinationUrl() );
        sb.append( "\n\t" ).append( "overwriteExisting = " )
            .append( isOverwriteExisting() );
        sb.append( "\n--------------------------------------" );

        return sb.toString();
    }

   /**
     * This method returns an instance of ReportDestinationFolderChooser.
     * Instantiates a new one if it does not already exist.
     * @return ReportDestinationFolderChooser 
     */
    public ReportDestinationFolderChooser getReportDestinationFolderChooser(
        SessionScopeManager sessionScopeManager )
    {
        // The field is transient, so after the bean is deserialized it is null and a new chooser
        // is built here. The session manager is used only when the chooser is created.
        if( _reportDestinationFolderChooser == null )
        {
            _reportDestinationFolderChooser =
                new ReportDestinationFolderChooser(
                    FileInformationTable.OPEN_REPORT,
                    sessionScopeManager );
        }
        return _reportDestinationFolderChooser;
    }
    
    /**
	 * This method is used to initialize the File Chooser if this
	 * ActionForm is being used as the bean for the "Select Destination Folder"
	 * dialog box
	 *
	 * @param request
	 * @param response
	 */
	public void initializeFolderChooser(
		HttpServletRequest request,
		HttpServletResponse response )
	{
	
		SessionScopeManager sessionScopeManager =
			SessionScopeManager.getSessionScopeManager( request );
		ReportDestinationFolderChooser reportDestinationFolderChooser =
			getReportDestinationFolderChooser( sessionScopeManager );
		reportDestinationFolderChooser.postConstructionSetup();
		reportDestinationFolderChooser.setLocale( sessionScopeManager.getLocale() );
	
		HttpActionProvider httpActionProvider =
			reportDestinationFolderChooser.getActionProvider();
	
		// scope dependent action provider properties
		httpActionProvider.setImageLocation( ThemeUtils.getImageDir( request ) );
		// Actions from the chooser post back to this controller path.
		httpActionProvider.setControllerURL( "applyCopyMoveDialog.do" );
	
		// Table renderer override for 'OK'
		FileInformationTable fileDetailsTable =
			reportDestinationFolderChooser.getFileDetailsTable();
	
		// JS only on folder buttons
		NonFolderMutableActivationOverridePredicate nonFolderMutableActivationOverridePredicate =
			new NonFolderMutableActivationOverridePredicate();
		// The override uses wrsCommitSaveReport as the JavaScript function on activation.
		nonFolderMutableActivationOverridePredicate.setJavascriptFunctionName(
			"wrsCommitSaveReport" );
		fileDetailsTable.setFileActivationOverridePredicate(
			nonFolderMutableActivationOverridePredicate );
	
		// The chooser is marked initialized only after the action provider and table override are
		// set.
		reportDestinationFolderChooser.setInitialized( true );
	}
	
	/**
	 * This method is used by the ReportDestinationFolderChooser on all page instances
	 *
	 * @param reportDestinationFolderChooser
	 * @param pageContext
	 * @throws Exception if there is a problem rendering the file selector dialog
	 */
	public void preRenderActivities(
		ReportDestinationFolderChooser reportDestinationFolderChooser,
		MoveCopyFileFormBean bean,
		PageContext pageContext )
		throws Exception
	{
		// get the request and response into tbeans
		reportDestinationFolderChooser.setRequest(
			(HttpServletRequest)pageContext.getRequest() );
		reportDestinationFolderChooser.setResponse(
			(HttpServletResponse)pageContext.getResponse() );
	
		WRSRemoteFileToolbar toolbar = (WRSRemoteFileToolbar)reportDestinationFolderChooser.getToolbar();
		BaseLabel fileLocationLabel = (BaseLabel)toolbar.getComponent( "RFS_TOOLBAR_LOCATION_LABEL" );
	
		// Hide the 'current location' label
		if( fileLocationLabel != null )
		{
			fileLocationLabel.setVisible( false );
		}
	
		
		// Sort the table by its first column if it has not been rendered yet
		if( !reportDestinationFolderChooser.hasBeenRendered() )
		{
			FileChooserModel remoteFileSelectorModel =
				reportDestinationFolderChooser.getFileChooserModel();
			reportDestinationFolderChooser.sort(
				reportDestinationFolderChooser.getFileDetailsTable(),
				remoteFileSelectorModel,
				remoteFileSelectorModel.getColumnName( AbstractFileChooserModel.COLUMN_FILE_NAME ),
				0 );
		}
	
		FileInformationTable fileInformationTable =
			reportDestinationFolderChooser.getFileDetailsTable();
	
		fileInformationTable.setId( "folderDetailTable" );
	
		// Need to deselect whatever was previously selected
		fileInformationTable.setSelectedRowIndices( new int[0] );
		
		// Set show description to match state of cookie
		BaseCheckBox showDescriptionCB = 
			(BaseCheckBox)toolbar.getComponent( "RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT" );
		String showDescriptionFromCookie = ServletUtils.getWRSCookieAttribute(
			"chooseReport.showDesc",
			(HttpServletRequest)pageContext.getRequest() );
		// Only a cookie value of true, in any case, shows descriptions. A missing cookie hides
		// them.
		boolean showDescription =  showDescriptionFromCookie != null
			&& "true".equalsIgnoreCase( showDescriptionFromCookie );
		showDescriptionCB.setSelected( showDescription );
		
		BaseFieldRenderer ds = fileInformationTable.getDescriptionRenderer();
		ds.setVisible( showDescription );
		
		reportDestinationFolderChooser.setupShowDescription( showDescriptionCB, ds );
		
	}
	
	public void postRenderActivities(
		ReportDestinationFolderChooser reportDestinationFolderChooser,
		MoveCopyFileFormBean bean,
		PageContext pageContext,
		Log log )
	{
		// Release the request and response
		reportDestinationFolderChooser.setRequest( null );
		reportDestinationFolderChooser.setResponse( null );
	}
	
    /**
     * This method ensures that the reportDestinationFolderChooser model is not null
     * and that it points to the given citation repository
     * @param citationRepositoryInterface
     * @throws CitationRepositoryException
     */
    public void ensureChooserModelExistsAndValid(
        ReportDestinationFolderChooser reportDestinationFolderChooser,
        CitationRepositoryInterface citationRepositoryInterface )
        throws CitationRepositoryException
    {
        // The cast requires the chooser's model to be a ReportDestinationFolderChooserModel or
        // null.
        ReportDestinationFolderChooserModel model =
            (ReportDestinationFolderChooserModel)reportDestinationFolderChooser
                .getFileChooserModel();
        if( model == null )
        {
            model =
                new ReportDestinationFolderChooserModel(
                    citationRepositoryInterface );
            reportDestinationFolderChooser.setModel( model );
        }
        else if( model.getRepository() != citationRepositoryInterface )
        {
            // switch the model to the given repository
            model.changeCitationRepository( citationRepositoryInterface );
        }
        
        
        //if model is not null--restrict it to folders only.
        if( model != null )
        {
        	// The folders-only use case is applied on every call, including for an existing or
        	// switched model.
        	model.setUseCase( ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY );
        }

    }

    /**
     * <pre>This method clears the file cache of the chooser model, points
     * the model to the folder that the chooser should open for the given
     * citationUrl and returns that folder.
     * @param CitationUrl citationUrl
     * @param CitationRepositoryInterface citationRepositoryInterface
     * @param boolean useDefaultSelection -- whether, when the passed-in url is not a folder,
     *   the 'default selection' folder (closest existing ancestor) should be returned.
     * @return CitationUrl -- the folder the chooser shows, or null when it was left where it was
     * @throws Exception
     * 
     */

    public CitationUrl updateReportDestinationFolderChooserModel(
        CitationUrl citationUrl,
        CitationRepositoryInterface citationRepositoryInterface,
        boolean useDefaultSelection,
        SessionScopeManager sessionScopeManager,
        HttpServletRequest request,
        HttpServletResponse response,
        Object dialogLabel )
        throws Exception
    {
        ReportDestinationFolderChooser reportDestinationFolderChooser =
            getReportDestinationFolderChooser( sessionScopeManager );
        ensureChooserModelExistsAndValid( reportDestinationFolderChooser,
            citationRepositoryInterface );
        FileChooserModel reportDestinationFolderChooserModel =
            reportDestinationFolderChooser.getFileChooserModel();

        // by default, always clear the file cache
        reportDestinationFolderChooserModel.clearFileCache();

        // Without a folder to show (not a folder, useDefaultSelection false) the chooser stays
        // where it is.
        CitationUrl destinationCitationUrl =
            _getTargetFolderForChooser( citationUrl, citationRepositoryInterface, useDefaultSelection );

        if( destinationCitationUrl != null )
            reportDestinationFolderChooserModel.setLocation(
                destinationCitationUrl.toUrlStrWOPathUrlType() );

        // need to reset the model it has been changed
        reportDestinationFolderChooser
            .setModel( reportDestinationFolderChooserModel );

        // The reload happens after the model is set on the chooser again.
        if( reportDestinationFolderChooserModel.isReloadFromCacheNeeded() )
        {
            reportDestinationFolderChooserModel.loadFilesFromCache();
        }

        return destinationCitationUrl;
    }
    
    
    /**
     * Return the folder for which the chooser dialog should be opened.
     * 
     * @param url  the url of the 'current' citation Url
     * @param cri  the citation repository interface
     * @param useDefaultSelection  whether to fall back to the default selection folder
     *   when <code>url</code> is not a folder
     * @return the url of the folder for the chooser to show, or null
     */
    private CitationUrl _getTargetFolderForChooser(CitationUrl url,
        CitationRepositoryInterface cri, boolean useDefaultSelection) {
        // Locate the record for the given URL.  null indicates that there is no such record.
        BrowseMetadataInterface bmi =
            BrowseMetadataHelper.getSingleEntry( url, cri.getSessionManager() );
        
        // For a folder, use its closest existing ancestor folder url, or the
        // <code>url</code> itself when there is none
        if( bmi != null && bmi.isAFolder() ) {
            CitationUrl folderUrl =
                FolderSelectionUtil.closestExistingAncestorFolderUrl( url, cri );
            // When the folder has no existing ancestor, the url itself is used.
            return ( folderUrl == null ) ? url : folderUrl;
        }

        // At this point the given url is not a folder and the caller instructed
        // us not to force a default url
        if( ! useDefaultSelection ) 
            return null;
        
        return _determineDefaultSelectionFolder( url, cri );
    }

    /**
     * Return the default selection url for the given citation url.
     * 
     * @param url  the url of the citation to process
     * @param cri  the citation repository maintaining <code>url</code>
     * @return default selection folder (the closest existing ancestor, or the legacy shared directory)
     */
    private static CitationUrl _determineDefaultSelectionFolder(CitationUrl url, 
        CitationRepositoryInterface cri )
    {
        CitationUrl parent =
            FolderSelectionUtil.closestExistingAncestorFolderUrl( url, cri );

        // When no existing ancestor is found, the legacy shared directory is the last fallback.
        if( parent == null ) {
            parent = cri.getSessionManager().getPathHelper().getWRSLegacySharedDir( true );
        }
        
        return parent;
    }

    public CitationUrl getDefaultReportSaveFolder(
        SessionScopeManager sessionScopeManager )
    {
        CitationUrl citationUrl = null;
        UserHistory userHistory = sessionScopeManager.getUserHistory();
        try
        {
            // retrieve the last folder accessed for a report save
            citationUrl = userHistory.getReportFolder( UserHistory.OPERATION_SAVE_REPORT );

            if( citationUrl == null )
            {
                citationUrl = sessionScopeManager.getPathHelper().getRootFolderUrl();
            }

            NameAndInfo closestExistingAncestor = 
                FolderSelectionUtil.closestExistingAncestor( citationUrl, sessionScopeManager );

            citationUrl = 
                closestExistingAncestor != null ? closestExistingAncestor.getUrl()
                                                : FolderSelectionUtil.getPreferredRootDir( sessionScopeManager );
        }
        catch( CitationRepositoryException e )
        {
            // On failure the url reached so far is returned, which may be null or the unchecked
            // history value.
            getLog().log( Log.INFO, e);
        }

        return citationUrl;
    }
    
    /**
     * This method returns String containing the selected location
     * for the called <code>ReportDestinationFolderChooser</code>.
     * Called by the JSP to show selected location.
     * @param request
     * @param response
     * @return the absolute path of the selected location, or an empty string
     */
    public String getSelectedLocationForDisplay(
    	HttpServletRequest request,
    	HttpServletResponse response )
    {
    	String folderNameForDisplay = "";
    	String selectedLocation = null;
    	try
    	{
			SessionScopeManager sessionScopeManager =
				SessionScopeManager.getSessionScopeManager( request );
			// This creates the chooser if it does not exist yet.
			ReportDestinationFolderChooser reportDestinationFolderChooser =
				this.getReportDestinationFolderChooser( sessionScopeManager );
			FileChooserModel reportDestinationFolderChooserModel =
				reportDestinationFolderChooser.getFileChooserModel();
			if( reportDestinationFolderChooserModel != null )
			{
				selectedLocation = reportDestinationFolderChooserModel.getLocation();
			}
			// A missing model or a blank location returns the empty string.
			if( !CommonUtils.isEmptyOrWhiteSpace( selectedLocation ) )
			{
				CitationUrl folderCitationUrl = new CitationUrl( selectedLocation );
				folderNameForDisplay = folderCitationUrl.getAbsolutePath();
			}
    	}
    	catch( Exception e )
    	{
    		// Any failure is logged and the empty string is returned.
    		SessionScopeManager.getLogWOSession( this ).log( Log.WARN,
    			"Cannot format selected folder for display -->", selectedLocation,
				"\n\n", e );
    	}
    	return folderNameForDisplay;
    }

}

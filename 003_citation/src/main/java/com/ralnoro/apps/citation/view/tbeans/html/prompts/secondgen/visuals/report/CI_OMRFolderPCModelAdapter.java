package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelWrapper;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci.CI_OMRFolderPrompComponentModel;
import com.ralnoro.models.FileLocation;
import com.ralnoro.models.FileLocationInterface;
import com.ralnoro.prompts.InvalidPromptValueException;

import java.util.Collections;

/*
 * This class adapts a CI_OMRFolderPrompComponentModel via WRSPromptComponentModelWrapper
 * in order to map the SBIP-requested:
 * 1) the value returned from getPromptValue() to a relative path (one that SBIP expects)
 * 2) the value set on setPromptValue() from a relative path to an absolute path
 */
public class CI_OMRFolderPCModelAdapter extends WRSPromptComponentModelWrapper {

	/**
	 * Logging falls back when the manager is null. Path conversion, through the path helper and
	 * Server.getServer, uses the manager directly.
	 */
	public CI_OMRFolderPCModelAdapter(CI_OMRFolderPrompComponentModel delegate, SessionScopeManager sessionScopeManager) {
		super(delegate);
		_sessionScopeManager = sessionScopeManager;
	}

	// utils
	
	CI_OMRFolderPrompComponentModel getCIDelegatePrompt() {
		return (CI_OMRFolderPrompComponentModel)getDelegate();
	}


	// getPromptValue
	
	/*
	 * This method maps an absolute path value from the delegate to an informal
	 * relative path suitable for returning to SBIP.
	 * 
	 * If anything other than a RuntimeException goes wrong, the value returned
	 * by the delegate is returned as it is.
	 * 
	 * @see com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelWrapper#getPromptValue()
	 */

	@Override
	public Object getPromptValue() {
		
		Object ret = super.getPromptValue();

		// Only file locations are mapped. A null value or any other type is returned unchanged.
		if (ret instanceof FileLocationInterface) {
			try {
				FileLocationInterface fli = (FileLocationInterface) ret;

				CitationUrl rootPath = getEffectiveFolderSelectionRootCitationUrl();
				String absServerPath = fli.getFileLocation();

				String relServerPath = CI_OMRFolderPrompComponentModel.getPath(new CitationUrl(absServerPath), rootPath, getSessionScopeManager());

				// The server name and directory flag are carried over. Only the location string
				// becomes relative.
				ret = new FileLocation(fli.getServerName(), relServerPath, fli.isDirectory());
			}
			catch (RuntimeException e) {
				// Runtime exceptions propagate. Only checked failures are logged, and then the
				// absolute value is returned.
				throw e;
			}
			catch (Exception e) {
				_getLog().log(Log.WARN, e);
				// ret <- it is
			}
		}
		
		return ret;
	}

	/**
	 * Falls back to the server root folder when the delegate has no selection root. Both
	 * getPromptValue and setPromptValue resolve paths against this same root.
	 */
	private CitationUrl getEffectiveFolderSelectionRootCitationUrl() throws Exception {

		CitationUrl ret = getFolderSelectionRootCitationUrl();
		
		if (ret != null) {
			return ret;
		}
		else {
			// when folderSelectionRoot == null, fall back to the server's root folder.

			return Server.getServer(getSessionScopeManager()).getRootFolderUrl(); 
		}
	}

	public CitationUrl getFolderSelectionRootCitationUrl() throws CitationRepositoryException {
		return getCIDelegatePrompt().getFolderSelectionRootCitationUrl();
	}


	//
	//
	// setPromptValue
	//
	//
	
	/*
	 * @see com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelWrapper#setPromptValue(java.lang.Object)
	 */
	@Override
	public void setPromptValue(Object promptValue) throws InvalidPromptValueException {

		FileLocationInterface fli = null;
		Object relPromptValue = null;
		
		// value must be typecast first
		if (promptValue != null) {
			try {
				// Any coercion failure is rethrown as InvalidPromptValueException, with the
				// original exception as cause and an empty message list.
				fli = (FileLocationInterface) getPromptDefinition().getPromptDataType().coerceValue(promptValue, getLocale());
			}
			catch (Exception e) {
				InvalidPromptValueException ipve = new InvalidPromptValueException(getPromptDefinition(), promptValue, getLocale(), Collections.EMPTY_LIST);
				ipve.initCause(e);
				throw ipve; 
			}
		}
		
		// A null input reaches here with fli still null, so the delegate receives null.
		if (fli == null) {
			// no transforming required
			super.setPromptValue(relPromptValue);  
		}
		else {			
			try {
				relPromptValue = _relativePathToSBIPForm(fli);
				super.setPromptValue(relPromptValue);
			}
			catch (Exception e) {
				// If conversion fails, the coerced value is stored as given, which may still be a
				// relative path.
				_getLog().log(Log.WARN, e);
				// fall back to the unconverted value
				super.setPromptValue(fli);
			}			
		}		
	}

	private FileLocationInterface _relativePathToSBIPForm(FileLocationInterface promptValue) throws Exception {
		
		FileLocationInterface promptValFli =  promptValue;
		String promptValStr = promptValFli.getFileLocation();
		CitationUrl folderSelRootCU = getEffectiveFolderSelectionRootCitationUrl();
		
		/*
		 * CASE folderSelRootCU.isTopFolder():
		 * the user can only have selected a complete path,
		 * i.e. verifying gives a non-relative path
		 * 
		 * CASE !folderSelRootCU.isTopFolder():
		 * the promptValStr is a relative one,
		 * and we must peel off the last path component of the folderSelRootCU
		 */
		
		CitationUrl purlCU = null;
		// A relative value begins with the root's own name, so it is joined to the root's parent.
		// For example, root /Shared/Reports and value Reports/Q1 give /Shared/Reports/Q1.
		if (folderSelRootCU.isTopFolder()) {
			// CASE 1
			purlCU = _getPathHelper().verifyDir(promptValStr, false);
		}
		else {
			// CASE 2
			String absSPromptValStr = CommonUtils.joinWOneForwardSlash(folderSelRootCU.getParent().getAbsolutePath(), promptValStr); 
			purlCU = _getPathHelper().verifyDir(absSPromptValStr, false);
		}

		// The verified URL is marked as a folder before it is rendered into the location string.
		purlCU.setTypeFolder();

		return new FileLocation(promptValFli.getServerName(), purlCU.toUrlStr(), promptValFli.isDirectory());
	}

	
	// misc.
	
	private Log _getLog() {
		SessionScopeManager sessionScopeManager = getSessionScopeManager(); 
		if (sessionScopeManager != null) {
			return sessionScopeManager.getLog(this);
		}
		else {
			return SessionScopeManager.getLogWOSession(this);
		}
	}
	
	
	//
	//
	// Data Members
	//
	//
	
	private SessionScopeManager _sessionScopeManager = null;
	
	SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
	
	/**
	 * Requires a non-null session scope manager.
	 */
	private PathHelper _getPathHelper() {
		return getSessionScopeManager().getPathHelper();
	}

}

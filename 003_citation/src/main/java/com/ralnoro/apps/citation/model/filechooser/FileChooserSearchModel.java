package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;

public class  FileChooserSearchModel extends AbstractFileChooserModel implements RemoteFileSearchModelInterface
{
	public FileChooserSearchModel(CitationRepositoryInterface repository) throws CitationRepositoryException { super(repository); }
	private RemoteFileSearchAttributes _searchCriteria = null;
	/**
	 * The cast holds because getFileService here only ever returns a FileChooserSearchService.
	 */
	protected FileChooserSearchService getSearchService() { return (FileChooserSearchService)getFileService(); } 
	private FileChooserSearchService _searchService;
	protected AbstractFileChooserService getFileService() 
	{
		// the search service is created lazily on first use
		AbstractFileChooserService result;
		if (_searchService==null) {
			// The midtier filter is read once here; later filter changes do not reach the existing
			// service.
			result = _searchService = new FileChooserSearchService(getMidtierFilter());
		} else {
			result = _searchService;
		}
		return result;
	}
	public void loadFilesFromCache()  throws Exception
	{
		_loadFilesFromCache();
		fireTableStructureChanged();
	}
	private void _loadFilesFromCache() throws Exception
	{
		// load entire folder's contents, using the cache when possible (refresh = false)
		_validateCacheLoadingConditions();
		AbstractFileChooserService fileService = getFileService();
		NameAndInfo folderControlData = getFolder();
		AbstractFileChooserService.FolderContents fileContents;
		if (folderControlData != null) {
			fileContents = fileService.getFolderContents(folderControlData, false);
		} else {
			fileContents = fileService.getFolderContents(getFolderCitationUrl(), false);
		}
		setFolderContents(fileContents);
	}
	/**
	 * Unlike the browse model, this also throws when the folder URL is not cached.
	 */
	private void _validateCacheLoadingConditions() throws CitationRepositoryException
	{
		if (   (CommonUtils.isEmptyOrWhiteSpace(getLocation()))
			|| (getFolderCitationUrl()==null)
			|| (!getFileService().isCached(getFolderCitationUrl()))
		   ){
			throw new IllegalStateException("ERROR: no folder path has been set to load file information for... ");
		}
	}
	/**
	 * Results replace the table contents. The location then moves to the search root so it matches
	 * the results shown.
	 */
	public void loadFileInfo(RemoteFileSearchAttributes searchCriteria) throws Exception
	{
		getLog().log(Log.DEBUG, "starting search \n\n\n\n\n");
		// refresh client choose file dialog model's folder contents
		AbstractFileChooserService.FolderContents fc = getSearchService().search(searchCriteria);
		setFolderContents(fc);
		_searchCriteria = searchCriteria;
		setLocation(fc.getFolderUrl().toUrlStrWOPathUrlType());
		// refresh client choose file dialog model's notion of how up to date the contents are
		setRefreshNeeded(false);
		fireTableStructureChanged();
	}
}

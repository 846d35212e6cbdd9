/*
 * Browse-mode table model for the chooser that fills itself with the current folder's listing from
 * its file service and then reports a structure change to the table. Loading uses the cache unless
 * refreshData is called, which forces a reload and marks the contents current. Both paths need a
 * location and a folder URL set first.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

public class  FileChooserModel extends AbstractFileChooserModel implements RemoteFileNavigationModelInterface
{
	public FileChooserModel(CitationRepositoryInterface repository) throws CitationRepositoryException { super(repository); }
	public void loadFilesFromCache()  throws Exception
	{
		_loadFilesFromCache();
		// Fired only after setFolderContents, so listeners see the new listing.
		fireTableStructureChanged();
	}
	private void _loadFilesFromCache() throws Exception
	{
		// load entire folder's contents, using the cache when possible (refresh = false)
		_validateCacheLoadingConditions();
		AbstractFileChooserService fileService = getFileService();
		NameAndInfo folderControlData = getFolder();
		AbstractFileChooserService.FolderContents fileContents;
		// A NameAndInfo is preferred when present, letting the service use its key instead of
		// resolving the URL.
		if (folderControlData != null) {
			fileContents = fileService.getFolderContents(folderControlData, false);
		} else {
			fileContents = fileService.getFolderContents(getFolderCitationUrl(), false);
		}
		setFolderContents(fileContents);
	}
	private void _validateCacheLoadingConditions()
	{
		// Throws IllegalStateException when the location is empty or whitespace, or no folder URL
		// is set.
		if (   (CommonUtils.isEmptyOrWhiteSpace(getLocation()))
			|| (getFolderCitationUrl()==null)
		   ){
			throw new IllegalStateException("ERROR: no folder path has been set to load file information for... ");
		}
	}
	public void refreshData() throws Exception
	{
		_validateCacheLoadingConditions();
		getLog().log(Log.DEBUG, "refreshing file data\n\n\n\n\n");
		// refresh client choose file dialog model's folder contents
		setFolderContents(getFileService().getFolderContents(getFolderCitationUrl(), /*refresh*/true));
		// refresh client choose file dialog model's notion of how up to date the contents are
		setRefreshNeeded(false);
		fireTableStructureChanged();
	}
	public void loadFileInfo() throws Exception
	{
		// Always a forced reload, not a cache lookup.
		refreshData();
	}
}

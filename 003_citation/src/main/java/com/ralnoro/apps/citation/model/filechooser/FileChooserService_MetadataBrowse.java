/*
 * Loads folder listings through a ChooseReportHelper, filtered by the midtier filter given at
 * construction. Both loadFolder overloads reach the three-argument form, which asks the helper for
 * the folder's file descriptions while holding this service's lock and the helper's. The URL
 * overload derives an entity key from the URL; the NameAndInfo overload takes the key from the
 * info and caches the result itself.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.util.Log;

import java.util.Arrays;
import java.util.List;

class FileChooserService_MetadataBrowse extends BaseFileChooserService
{
	private ChooseReportHelper _serviceHelper;
	FileChooserService_MetadataBrowse(BrowseMetadataFilterInterface mtf) { this(mtf, DEFAULT_MAX_SIZE); } 
	FileChooserService_MetadataBrowse(BrowseMetadataFilterInterface mtf,  int cacheSize) {
		super(cacheSize);
		// A null filter is refused here because buildLoadFilter hands it to every load.
		if (mtf == null) throw new IllegalArgumentException("midtierFilter");
		setMidtierFilter(mtf);
		_serviceHelper = new ChooseReportHelper();
	}
	protected ChooseReportHelper getServiceHelper() { return _serviceHelper; }
	/**
	 * Does not store the result; getFolderContents does.
	 */
	protected FolderContents loadFolder(CitationUrl folderUrl) throws Exception
	{
		getLog().log(Log.DEBUG , "____start FETCH of file metadata given folderUrl only");
		String name = BrowseMetadataHelper.toISEntityKey(folderUrl, getSessionManager());
		List fileMetadataList = loadFolder(name, folderUrl);
		FolderContents contents = new FolderContents(folderUrl, fileMetadataList);
		getLog().log(Log.DEBUG , "____end FETCH of file metadata given folderUrl only");
		return contents;
	}
	protected FolderContents loadFolder(NameAndInfo folderInfo) throws Exception
	{
		CitationUrl folderUrl = folderInfo.getUrl();
		getLog().log(Log.DEBUG , "____start FETCH of file metadata for url := ", folderUrl);
		List fileMetadataList = loadFolder( folderInfo.getKey(), folderUrl);
		FolderContents contents = new FolderContents(folderUrl, fileMetadataList);
		// Cached here as well as in getFolderContents, so the listing is stored even when this is
		// called directly.
		putObject(folderUrl, contents);
		return contents;
	}
	List loadFolder(String folderPath, CitationUrl folderUrl) throws Exception
	{
		List fileMetadataList;
		synchronized (this) {
			final ChooseReportHelper reportChooserHelper = getServiceHelper();
			// Lock order is this, then the helper; the search path also takes the helper lock, so
			// the two never call it at once.
			synchronized (reportChooserHelper) {
				FileDescriptionInterface[] fileMetadataAsArray =  reportChooserHelper.getAvailableFileDescriptionData(
						folderUrl,
						buildLoadFilter(),
						getSessionManager());
				fileMetadataList = Arrays.asList(fileMetadataAsArray);
			}
		}
		return fileMetadataList;
	}
	/**
	 * Hook for subclasses to change the load filter; by default it is the midtier filter.
	 */
	protected BrowseMetadataFilterInterface buildLoadFilter()
	{
		return getMidtierFilter();
	}

}

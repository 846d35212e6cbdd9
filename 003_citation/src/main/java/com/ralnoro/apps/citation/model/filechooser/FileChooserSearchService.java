/*
 * Runs searches through the shared ChooseReportHelper and caches each result like a folder
 * listing, keyed by the search root URL. The chooser's criteria become a SearchInfo (text, field,
 * root and date range), and the file types become a type filter widened by what the session's
 * capabilities allow. Change events evict, besides the inherited folder and descendants, every
 * cached entry above the changed item, so a result rooted above a change is dropped too.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.repository.browsemetadata.SearchInfo;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class FileChooserSearchService extends FileChooserService_MetadataBrowse
{
	FileChooserSearchService(BrowseMetadataFilterInterface mtf) { this(mtf, DEFAULT_MAX_SIZE); } 
	FileChooserSearchService(BrowseMetadataFilterInterface mtf,  int cacheSize) { super(mtf, cacheSize); }
	/**
	 * Each call searches afresh and overwrites any entry for the same root; FileChooserSearchModel
	 * sets its location to this root, so its later cache check passes.
	 */
	public FolderContents search(RemoteFileSearchAttributes searchCriteria) throws Exception
	{
		FolderContents contents = internalSearch(searchCriteria);
		putObject(contents.getFolderUrl(), contents);
		return contents;
	}
	private FolderContents internalSearch(RemoteFileSearchAttributes searchCriteria)  throws Exception
	{
		FolderContents contents;
		// Locks the criteria and then the helper, which folder loads also lock, so searches and
		// loads on this service don't use the helper at the same time.
		synchronized (searchCriteria) {
			final ChooseReportHelper helperService = getServiceHelper();
			synchronized (helperService) {
				BrowseMetadataFilterInterface filter = buildSearchFilter();
				SearchInfo searchData = convertToSearchInfo(searchCriteria);
				CitationUrl url = searchData.getSearchRootUrl();
				FileDescriptionInterface[] fileMetadataAsArray =  helperService.searchForFileDescriptionData(
					url,
					filter,
					searchData,
					getSessionManager());
				// Arrays.asList gives a fixed-size list backed by the array.
				List fileMetadataAsList = Arrays.asList(fileMetadataAsArray);
				contents = new FolderContents(url, fileMetadataAsList);
			}
		}
		return contents;
	}
	/**
	 * Returns null when getFileTypes does. Otherwise report types are restricted to known ones,
	 * Folder is left out, and InformationMap, Cube and Table are added only when the session's
	 * capabilities allow direct access. Example: types Report and Folder with only information-map
	 * access give a filter for Report and InformationMap.
	 */
	protected BrowseMetadataFilterInterface buildSearchFilter()
	{
		Filters.TypeSpecificFilter tsFilter = null;
		List fileTypes = getFileTypes();		
		if (fileTypes!=null) {
			tsFilter = new Filters.TypeSpecificFilter();
			tsFilter.setRestrictTypeReportToKnownReportTypes(true);
			for (
				Iterator iter = fileTypes.iterator();
				iter.hasNext();
				) {
				String type = (String)iter.next(); 
				if (!type.equals(BaseFileChooserService.TYPE_FOLDER)) {
					if (tsFilter==null) {
						tsFilter = new Filters.TypeSpecificFilter(type);
					} else {
						tsFilter.addType(type);
					}
				}
			}
			if (getSessionManager().getCapabilities().isDirectAccessToInformationMapAllowed()) {
				tsFilter.addType(AbstractFileChooserService.TYPE_INFOMAP);
			}
			if (getSessionManager().getCapabilities().isDirectAccessToCubesAllowed()) {
				tsFilter.addType("Cube");
			}
			if (getSessionManager().getCapabilities().isDirectAccessToTablesAllowed()) {
			    tsFilter.addType("Table");
			}
		}
		return tsFilter;
	}
	private SearchInfo convertToSearchInfo(RemoteFileSearchAttributes searchCriteria) throws Exception
	{
		//Convert swing search criteria into business layer search criteria 
		String searchText = searchCriteria.getSearchText();
		// A null search text becomes an empty string.
		if (searchText==null) searchText = "";
		CitationUrl startForeASearchAtUrl 
			= getRepository().pathToCitationUrl(searchCriteria.getStartingPath());
		String searchContext = searchCriteria.getSearchContext();
		// Any context other than Desc or Keywords, null included, searches by name.
		String searchType = "Name";
		if ("Desc".equals(searchContext)) {
			searchType = "Desc";
		} else if ("Keywords".equals(searchContext)) {
			searchType = "Keywords";
		}
		SearchInfo searchData = new SearchInfo(searchText, searchType, startForeASearchAtUrl, searchCriteria.getRecursive());
		Date afterDate = searchCriteria.getStartingDate();
		Date beforeDate = searchCriteria.getEndingDate();
		// A date range is applied only when both ends are set; restriction 2 is used for
		// CREATED_DATE and 1 for any other date type.
		if ((afterDate!=null)&&(beforeDate!=null)) {
			int restriction = 1;
			if ("CREATED_DATE".equals(searchCriteria.getDateSearchType())) {
				restriction = 2;
			}
			searchData.setDateRestriction(restriction, afterDate, beforeDate);
		}
		return searchData;
	}

	/**
	 * After the inherited pass, also evicts cached entries that are ancestors of url. Example: a
	 * change to /a/b/x.rpt evicts a search cached at /a. Taking the lock on this again is
	 * reentrant, since updateCache already holds it.
	 */
	protected void updateOneSideOfEventCache(RepositoryChangeData eventData, CitationUrl url, CitationUrl parentUrl, Log log) {
		super.updateOneSideOfEventCache(eventData, url, parentUrl, log);
		synchronized (this) {		
			Collection names = getKeys();
			for (
				Iterator iter = names.iterator();
				iter.hasNext();
				) {
				CitationUrl folderUrl = (CitationUrl)iter.next();
				if (url.isDescendentOf(folderUrl)) {
					attemptRemoval(eventData, folderUrl, log);
				}
			}
		}
	}
}

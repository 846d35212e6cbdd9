/*
 * Adds to the caching service the path and file-type operations of the remote file selector:
 * joining, normalising and splitting slash-separated paths, turning paths into repository URLs,
 * listing a folder and naming the top level. Most failures are logged and turned into a fallback
 * value (the input path, an empty list or an empty string) instead of being thrown. File types
 * live in a list of their own, replacing the inherited field.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

abstract class BaseFileChooserService extends AbstractFileChooserService
{
	protected BaseFileChooserService() { this(DEFAULT_MAX_SIZE); }
	protected BaseFileChooserService(int cacheSize) { super(cacheSize); }
	/**
	 * Property change support is a no-op; listeners are not recorded.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) { }
	public void removePropertyChangeListener(PropertyChangeListener listener) { }
	/**
	 * Example: "/reports" and "q1.rpt" join to "/reports/q1.rpt"; adjustPathSlashes then adds any
	 * missing leading slash and drops a trailing one.
	 */
	public String combineDirectoryPathAndFileName(String directoryName, String fileName) {
		String directoryPath = CommonUtils.joinWOneForwardSlash(directoryName, fileName);
		directoryPath = AbstractFileChooserService.adjustPathSlashes(directoryPath);
		return directoryPath;
	}
	/**
	 * Falls back to the input unchanged when it can't be parsed as a CitationUrl.
	 */
	public String getDirectoryPath(String filePath)
	{
		String directoryPath;
		try {
			CitationUrl url = new CitationUrl(filePath);
			directoryPath = url.toPathAsOMRStyle();
		}
		catch (Exception ex) {
			directoryPath = filePath;
		}
		return directoryPath;
	}
	/**
	 * Calls loadFolder directly rather than getFolderContents, so any cached listing is bypassed;
	 * on any failure it logs at WARN and returns an empty list.
	 */
	public List getFiles(String directoryPath)
	{
		List fileMetadata = null;
		try {
			CitationUrl folderUrl = getRepository().pathToCitationUrl(directoryPath);
			FolderContents contents = loadFolder( folderUrl);
			fileMetadata = contents.getFileMetadataList();
		}
		catch (Exception e) {
			getLog().log(Log.WARN, e);
			fileMetadata = new ArrayList(0);
		}
		return fileMetadata;
	}
	private List _fileTypes = new ArrayList(4);
	/**
	 * A null argument just empties the types.
	 */
	public void setFilterValues(List fileTypes) {
		_fileTypes.clear();
		if (fileTypes!=null) {
			_fileTypes.addAll(fileTypes);
		}
	}
	public List getFilterValues() {
		List filterFileTypes = ListFactory.newList(_fileTypes);
		return filterFileTypes;
	}
	/**
	 * Returns "" after logging when the repository can't map the path.
	 */
	public String getFullyQualifiedPath(String directoryName, String fileName){
		directoryName = adjustPathSlashes(directoryName);
		String path = combineDirectoryPathAndFileName(directoryName, fileName);
		try {
			CitationUrl url = getRepository().pathToCitationUrl(path);
			path = url.toString();	
		}
		catch (CitationRepositoryException ex) {
			path = "";
			getLog().log(Log.ERROR, ex);
		}
		return path;
	}
	public String getTopLevelName() {
		String topLevelName = "";
		try {
			topLevelName = (Server.getServer(getSessionManager())).getFoundationRepositoryName();
		}
		catch (Exception e) {

			getLog().log(Log.WARN, e);
		}
		return topLevelName;
	}
	/**
	 * Every non-empty segment is returned, the file name included: "/reports//q1.rpt" gives
	 * ["reports", "q1.rpt"].
	 */
	public String[] splitDirectoryPathAndFileName(String path) {
		StringTokenizer st = new StringTokenizer(path, "/");
		List tokens = new ArrayList();
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		String[] pathAsArray = (String[])tokens.toArray(new String[tokens.size()]);
		return pathAsArray;
	}
}

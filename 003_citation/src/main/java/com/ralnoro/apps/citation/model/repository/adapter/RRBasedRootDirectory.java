/*
 * A read-only directory adapter for the top of the citation repository. It takes the server's root
 * folder URL once, at construction, and converts it with convertTo92 for the session. It builds
 * listings and lookups by asking the session's Server for the root folder or the top-level folder
 * URLs, then wraps each result through AdapterFactory. Every write operation throws
 * NO_PERMISSION_ROOT_DIR with a localized message, and file queries return empty results or
 * NOT_FOUND. The session supplies the Server, log and localization, while the owning repository
 * supplies the lock and the report repository behind getImpl.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.LinkedList;
import java.util.List;

class RRBasedRootDirectory implements CitationDirectoryInterface {
	private SessionScopeManager _session;
	private RRBasedCitationRepository _repos;
	private CitationUrl _rootUrl;

	RRBasedRootDirectory(SessionScopeManager session,
			RRBasedCitationRepository repos) throws CitationRepositoryException {
		_session = session;
		_repos = repos;
		// The root URL is resolved only here, so later calls to getCitationUrl, getUrl and getName
		// reuse this converted object rather than asking the server again.
		_rootUrl = getServer().getRootFolderUrl();
		_rootUrl.convertTo92(session);
	}

	private Server getServer() {
		return Server.getServer(getSession());
	}

	public CitationDirectoryInterface createDirectory(String name)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
	}

	public CitationFileInterface createFile(String name)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());

	}

	public CitationFileInterface createFile(String name, boolean deep)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());

	}

	public void delete(RepositoryMetadataFilter filter)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());

	}

	/**
	 * Compares the name case-insensitively against each top-level folder's file name. If there are
	 * no top-level folders it returns false; a null name throws NullPointerException as soon as
	 * the first folder is compared.
	 */
	public boolean entryExistsIngoreCase(String name)
			throws CitationRepositoryException {
		CitationUrl[] toplevels = getServer().getTopLevelFolderUrls();

		for (int i = 0; i < toplevels.length; i++) {
			if (name.equalsIgnoreCase(toplevels[i].getFileName())) {

				return true;
			}
		}
		return false;
	}

	public CitationDirectoryInterface[] getDirectories()
			throws CitationRepositoryException {
		List list = new LinkedList();
		SessionScopeManager session = getSession();
		try {
			Server server = Server.getServer(session);
			CitationUrl[] toplevels = server.getTopLevelFolderUrls();

			for (int i = 0; i < toplevels.length; i++) {
				// Each folder is wrapped on its own, and a failure is logged at INFO and skipped.
				// One broken folder therefore shortens the result instead of failing the whole
				// listing: with three top-level URLs and one failure, two directories are
				// returned.
				try {
					list.add(AdapterFactory
							.getDirectory(toplevels[i], session));
				} catch (Exception e) {
					getLog().log(Log.INFO, "Ignoring: ", e);
				}
			}
		} catch (CitationRepositoryException e) {
			throw e;
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, "getDirectories");
		}
		return (CitationDirectoryInterface[]) list
				.toArray(new CitationDirectoryInterface[list.size()]);
	}

	public CitationDirectoryInterface getDirectory(String name)
			throws CitationRepositoryException {
		try {
			FolderInterface fi = getRootFolder().getSubfolder(name);

			if (fi == null) {
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, name);
			}

			// The subfolder's path URL is converted the same way as the root URL, so
			// AdapterFactory receives URLs in one form from both getDirectories and getDirectory.
			CitationUrl curl = new CitationUrl(fi.getPathUrl());
			curl.convertTo92(getSession());

			return AdapterFactory.getDirectory(curl, getSession());
		} catch (CitationRepositoryException e) {
			throw e;
		} catch (Exception e) {
		}

		throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, name);
	}

	public CitationEntryInterface getEntry(String name)
			throws CitationRepositoryException {
		// The root holds only directories, so an entry lookup is a directory lookup, and a name
		// that matches no subfolder ends in NOT_FOUND.
		return getDirectory(name);
	}

	public CitationFileInterface getFile(String filename)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, filename);
	}

	public CitationFileInterface[] getFiles()
			throws CitationRepositoryException {
		return new CitationFileInterface[0];
	}

	public CitationFileInterface[] getFiles(Object filter, boolean deep)
			throws CitationRepositoryException {
		return new CitationFileInterface[0];
	}

	public boolean canWrite() throws CitationRepositoryException {
		return false;
	}

	public boolean canModifyFolderContents() throws CitationRepositoryException {
		return false;
	}

	public void delete() throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());

	}

	public CitationRepositoryInterface getCitationRepository() {
		return _repos;
	}

	public CitationUrl getCitationUrl() {
		return _rootUrl;
	}

	public EntryInterface getImpl() throws CitationRepositoryException {
		try {
			// The owning repository picks the underlying report repository from the root URL, and
			// the directory is then fetched by that URL's path form. Any failure becomes
			// OPERATION_FAILED with the cause kept.
			return _repos.getRealReportRepository(_rootUrl).getDirectory(
					_rootUrl.toPathUrl());
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
		}
	}

	public FolderInterface getInfoServiceFolder()
			throws CitationRepositoryException {
		try {
			return getServer().getRootFolder();
		} catch (CitationRepositoryException e) {
			throw e;
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
		}
	}

	public String getMetadataEntityKey() throws CitationRepositoryException {
		// Failures while resolving the root folder propagate as thrown; only an exception from
		// reading the entity key is turned into OPERATION_FAILED.
		FolderInterface folder = getRootFolder();
		try {
			return folder.getEntityKey();
		} catch (Exception e) {
		}

		throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, "rootFolder");
	}

	public String getName() {
		try {
			// Any exception while reading the file name is swallowed, and "unknown" is returned so
			// callers always get a string.
			return _rootUrl.getFileName();
		} catch (Exception e) {
		}

		return "unknown";
	}

	public CitationDirectoryInterface getParent()
			throws CitationRepositoryException {
		// The root has no parent, and this is reported as ENTRY_WRONG_TYPE with an empty message.
		throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "");
	}

	public Object getRepositoryLock() {
		return _repos.getLock();
	}

	public String getUrl() {
		return getCitationUrl().toUrlStr();
	}

	public String getUrlWOType() {
		return getCitationUrl().toUrlStrWOPathUrlType();
	}

	public boolean isDirectory() {
		return true;
	}

	public boolean isFile() {
		return false;
	}

	public void setSecurity(int perms) throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
	}

	public Repository getReportRepository() throws CitationRepositoryException {
		// Unlike the other unsupported operations, this throws an unchecked IllegalStateException
		// rather than a repository exception.
		throw new IllegalStateException("Root has no report repository");
	}

	public OMIRepositoryInterface getInfoServiceRepository()
			throws CitationRepositoryException {
		return getServer().getFoundationRepository();
	}

	public String getGUID(boolean createIfNeeded)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "No GUID for " + this);
	}

	private SessionScopeManager getSession() {
		return _session;
	}

	private Log getLog() {
		// The log is requested from the session on every call, with this adapter as the argument,
		// instead of being cached in a field.
		return _session.getLog(this);
	}

	private String getNoPermission() {
		return getSession().getL10N().getString(
				"wrs.model.repository.adapter.noWritePermissionRootFolder.txt");
	}

	private FolderInterface getRootFolder()
			throws CitationRepositoryException {
		return getServer().getRootFolder();
	}

	public String getDescription() {
		try {
			// Any failure to reach the root folder yields an empty description; otherwise nonNull
			// is applied to the folder's description.
			return CommonUtils.nonNull(getRootFolder().getDescription());
		} catch (Exception e) {
		}
		return "";
	}

	public void setDescription(String description)
			throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR, getNoPermission());
	}

	public Tree getTree() throws CitationRepositoryException {
		throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_ROOT_DIR,
				"getTree() unsupported for root");
	}

	/**
	 * The root keeps no timestamps or attributes, so reads return -1 or null, the timestamp setter
	 * does nothing, and setAttribute reports false.
	 */
	public long getTimestamp(String timestamp) {
		return -1L;
	}

	public void setTimestamp(String timestamp, long time)
			throws CitationRepositoryException, IllegalArgumentException {
	}

	public String getAttribute(String key) throws IllegalArgumentException {
		return null;
	}

	public boolean setAttribute(String key, String value)
			throws IllegalArgumentException {
		return false;
	}
}

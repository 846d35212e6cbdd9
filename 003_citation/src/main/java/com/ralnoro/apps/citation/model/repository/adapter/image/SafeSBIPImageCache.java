package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.controller.fileproxy.SafeFileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.IOException;

/**
 * Used for lookups through the safe file proxy. This implementation of the SBIPImageCache keeps its local files in a
 * "safe" temp folder named after the cached repository folder, and serves them through the safe file proxy servlet.
 * 
 */
public class SafeSBIPImageCache extends SBIPImageCache {

	/**
	 * Determines if URLs whose parent folder has the same name as the safe folder are also handled by this cache.
	 */
	private static final boolean MATCH_LEGACY_FOLDERS = PropertyHelper.getPropertyAsBool(
			"wrs.safeSbipImageCache.matchLegacyFolders", true);

	/**
	 * The file name of the cached repository folder, also used as the name of the local safe folder.
	 */
	private String _mySafeFolderName;

	/**
	 * The local temp folder holding the files of this safe cache.
	 */
	private File _mySafeFolder;


	public SafeSBIPImageCache(CitationUrl baseUrl) {
		super(baseUrl);
		try {
			_mySafeFolderName = baseUrl.getFileName();
		} catch (CitationRepositoryException ex) {
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ex);
		}
	}
	
	/**
	 * The legacy match ignores where the parent folder sits: any URL whose parent folder has the
	 * safe folder's name, e.g. ".../other/banner/x.png" for a "banner" safe folder, is claimed by
	 * this cache ahead of personal and shared caches.
	 */
	@Override
	public boolean isResponsibleFor(CitationUrl forWho) {
		
		// Return true for the main part of this class or any URL whose parent folder has the safe folder's name
		return super.isResponsibleFor(forWho) || (MATCH_LEGACY_FOLDERS && _mySafeFolderName.equals(forWho.getParentName()));		
	}

	/**
	 * Creates a safe holder, using the metadata write session if available and the given session otherwise.
	 */
	@Override
	protected Holder createHolder(SessionScopeManager manager, CitationUrl whichImage, byte[] content)
			throws CitationRepositoryException {

		// Prefer the metadata write session over the incoming argument
		SessionScopeManager holderManager = null;
		// A logon failure is only logged; the holder then falls back to the session passed in.
		try {
			holderManager = MultiSessionManager.instance().getSessionForMetadataWrite();
		} catch (CitationLogonException ex) {
			manager.getLog(this).log(Log.ERROR, ex);
		}
		if (holderManager == null) {
			holderManager = manager;
		}
		return new SafeHolder(holderManager, whichImage, content);
	}

	/**
	 * Gets the safe folder, creating it on first use
	 * 
	 * @return File
	 */
	private File getMySafeFolder() {
		if (_mySafeFolder == null) {
			try {
				// No session is passed; the folder name is the repository folder name. On
				// IOException the field stays null and creation is retried on the next call.
				_mySafeFolder = TempFileManager.createDir((SessionScopeManager) null, _mySafeFolderName);
			} catch (IOException ex) {
				SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ex);
			}
		}
		return _mySafeFolder;
	}

	/**
	 * The only extra bit added is the fact that the local files retain their original names, instead of having a unique
	 * name associated with them, and are served through the safe file proxy.
	 */
	protected class SafeHolder extends Holder {

		SafeHolder(SessionScopeManager manager, CitationUrl whichImage, byte[] content)
				throws CitationRepositoryException {
			super(manager, whichImage, content);
		}

		/**
		 * Obtains a localUrl from which this image can be served to the Browser. Returns null if the local file is
		 * empty and throws an exception if it cannot be read.
		 * 
		 * @param manager
		 * @return URL string
		 * @throws CitationRepositoryException
		 */
		@Override
		public String getUrlForBrowser(SessionScopeManager manager) throws CitationRepositoryException {
			// The browser URL is built once per holder and reused. An empty local file returns
			// null without storing a URL, so it is retried next time.
			if (getLocalFileBrowserUrl() == null) {
				File file;
				try {
					file = getFile();
					if (file.length() == 0) {
						return null;
					}
					// The servlet URL carries the path relative to the temp root, not the absolute
					// local path.
					String relFileName = TempFileManager.trimRootFrom(file);
					setLocalFileBrowserUrl(SafeFileProxyServlet.createURL(manager, relFileName));
				} catch (IOException ex) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ex,
							"Local image file URL");
				}
			}
			return getLocalFileBrowserUrl();
		}

		/**
		 * Create a temp file in the safe folder, named after the original image file (with a "thumb_" prefix for
		 * thumbnails), and register it for cleanup.
		 * 
		 * @return File, or null if the image file name cannot be determined
		 */
		@Override
		protected File createLocalFile() {
			File result = null;

			// Based on the safe folder of this cache
			File cacheFolder = getMySafeFolder();

			CitationUrl citUrl = getCitationUrl();

			String tempFileName;
			try {
				tempFileName = citUrl.getFileName();

				// Add thumbnail prefix if a thumbnail file is requested
				if (citUrl.getSubTypeCode() == CitationUrl.SUBTYPE_THUMBNAIL) {
					tempFileName = "thumb_" + tempFileName;
				}

			} catch (CitationRepositoryException ex) {
				SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ex);
				tempFileName = null;
			}

			if (tempFileName != null) {
				// The local file keeps the repository file name, which is what getSafeImageFile
				// later looks up by name.
				result = new File(cacheFolder, tempFileName);

				// Register the local file for later deletion
				FileCleanup.getInstance().registerFileForDeletion(result, getLocalFileRetentionCode());
			}
			return result;
		}
	}

	/**
	 * Determines if the specified name matches the safe folder for this safe cache.
	 * 
	 * @param folderName
	 * @return T/F
	 */
	boolean isMySafeFolder(String folderName) {
		// Returns false when the folder name could not be determined in the constructor, since
		// equals(null) is false.
		return folderName.equals(_mySafeFolderName);
	}

	/**
	 * Used for looking up an existing file from within the safe folder for this cache. If we cannot find the file, we
	 * will try to load it from the repository.
	 * 
	 * @param manager
	 * @param fileName
	 *            name of the file in our safe folder
	 * @return File, or null if a problem or non-existent
	 */
	File getSafeImageFile(SessionScopeManager manager, String fileName) {
		File result;

		// Try to find the file in the safe folder
		File safeFolder = getMySafeFolder();
		result = new File(safeFolder, fileName);

		// Names that resolve outside the safe folder are not served
		try {
			// Names such as "../x" resolve outside the folder and are refused. Appending the
			// separator stops a sibling like "banner2" from passing as a prefix match for
			// "banner".
			if (safeFolder == null
					|| !result.getCanonicalPath().startsWith(safeFolder.getCanonicalPath() + File.separator)) {
				return null;
			}
		} catch (IOException ex) {
			return null;
		}

		// Try to get it in the original way
		if (!result.exists()) {
			try {
				CitationUrl url = new CitationUrl(getTopOfResponsibilityTree(), fileName);
				SafeHolder holder = ((SafeHolder) getOrLoadObject(url, manager, manager.getLocale()));
				result = holder.getFile();

				// Still not there? Try again as a last resort
				if (!result.exists()) {
					// Dropping the entry forces getOrLoadObject to build a fresh holder; without
					// it the same holder with the missing file would be returned again.
					removeFromCache(url);
					holder = ((SafeHolder) getOrLoadObject(url, manager, manager.getLocale()));
					result = holder.getFile();
					if (!result.exists()) {
						String description = L10N.getL10N(manager).processFormat(
								"wrs.safesbipimagecache.couldNotLocateTempFile.fmt.txt", url);
						manager.getLog(this).log(Log.WARN, description);
						result = null;
					}
				}
			} catch (Exception ex) {
				// NOT necessarily fatal, so logging a 30000 error and not 40000
				manager.getLog(this).log(Log.WARN, ex);
				result = null;
			}
		}
		return result;
	}
}

package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache of the images of one repository folder (and below). Each entry is a Holder keeping the image bytes
 * read from the repository and a local copy of them that is served to the browser through the file proxy.
 */
public class SBIPImageCache extends LoadingCacheBase implements CacheLoaderInterface {

	/**
	 * Returned when an image cannot be had.
	 */
	public static final byte[] EMPTY_RESULT = new byte[0];

	private final CitationUrl _topOfResponsibilityTree;

	private int _fileRetentionCode = 1;

	public SBIPImageCache(CitationUrl baseUrl) {
		super("SBIPImageCache " + baseUrl, null);
		setLoader(this);
		_topOfResponsibilityTree = baseUrl;
	}

	public CitationUrl getTopOfResponsibilityTree() {
		return _topOfResponsibilityTree;
	}

	/**
	 * True for the images in or below the folder of this cache.
	 */
	public boolean isResponsibleFor(CitationUrl forWho) {
		return forWho != null && forWho.isDescendentOf(_topOfResponsibilityTree);
	}

	public void setMaxInMemTimeoutSec(int seconds) {
		setMaxAgeSec(seconds);
	}

	public void setFileRetentionCode(int code) {
		_fileRetentionCode = code;
	}

	public void removeFromCache(CitationUrl url) {
		removeObject(url);
	}

	public byte[] getImageBytes(SessionScopeManager manager, CitationUrl url) throws CitationRepositoryException {
		return getHolder(manager, url).getContent();
	}

	public String getUrlForBrowser(SessionScopeManager manager, CitationUrl url) throws CitationRepositoryException {
		return getHolder(manager, url).getUrlForBrowser(manager);
	}

	private Holder getHolder(SessionScopeManager manager, CitationUrl url) throws CitationRepositoryException {
		try {
			return (Holder) getOrLoadObject(url, manager, manager.getLocale());
		} catch (CacheLoaderException ex) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ex, url.toUrlStr());
		}
	}

	/**
	 * Reads the image from the repository; the cookie is the session asking for it.
	 */
	public Object loadObject(Object key, Object cookie) throws CacheLoaderException, ClassCastException {
		CitationUrl url = (CitationUrl) key;
		SessionScopeManager manager = (SessionScopeManager) cookie;
		try {
			InputStream in = AdapterFactory.getFile(url, manager).getInputStream();
			byte[] content;
			try {
				content = CommonUtils.read(in);
			} finally {
				in.close();
			}
			return createHolder(manager, url, content);
		} catch (CitationRepositoryException | IOException ex) {
			throw new CacheLoaderException(ex, url.toUrlStr());
		}
	}

	protected Holder createHolder(SessionScopeManager manager, CitationUrl whichImage, byte[] content)
			throws CitationRepositoryException {
		return new Holder(manager, whichImage, content);
	}

	/**
	 * One cached image: its bytes and, once asked for, a local file with them.
	 */
	protected class Holder {
		private final SessionScopeManager _manager;
		private final CitationUrl _citationUrl;
		private final byte[] _content;
		private File _localFile;
		private String _localFileBrowserUrl;

		protected Holder(SessionScopeManager manager, CitationUrl whichImage, byte[] content)
				throws CitationRepositoryException {
			_manager = manager;
			_citationUrl = whichImage;
			_content = content == null ? EMPTY_RESULT : content;
		}

		public CitationUrl getCitationUrl() {
			return _citationUrl;
		}

		public byte[] getContent() {
			return _content;
		}

		protected String getLocalFileBrowserUrl() {
			return _localFileBrowserUrl;
		}

		protected void setLocalFileBrowserUrl(String url) {
			_localFileBrowserUrl = url;
		}

		protected int getLocalFileRetentionCode() {
			return _fileRetentionCode;
		}

		/**
		 * The local copy of the image, written on first use.
		 */
		public synchronized File getFile() throws IOException {
			if (_localFile == null || !_localFile.exists()) {
				File file = createLocalFile();
				if (file == null) {
					throw new IOException("No local file for " + _citationUrl.toUrlStr());
				}
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(_content);
				} finally {
					out.close();
				}
				_localFile = file;
			}
			return _localFile;
		}

		/**
		 * A uniquely named temp file of the session, registered for cleanup.
		 */
		protected File createLocalFile() {
			try {
				File result = TempFileManager.createFile(_manager, "sbip" + System.nanoTime() + ".img");
				FileCleanup.getInstance().registerFileForDeletion(result, getLocalFileRetentionCode());
				return result;
			} catch (IOException ex) {
				SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ex);
				return null;
			}
		}

		/**
		 * URL under which the browser gets the image through the file proxy; null for an empty image.
		 */
		public String getUrlForBrowser(SessionScopeManager manager) throws CitationRepositoryException {
			if (_localFileBrowserUrl == null) {
				if (_content.length == 0) {
					return null;
				}
				try {
					_localFileBrowserUrl = FileProxyServlet.createURL(manager, TempFileManager.trimRootFrom(getFile()));
				} catch (IOException ex) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ex, "Local image file URL");
				}
			}
			return _localFileBrowserUrl;
		}
	}
}

package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;

/**
 * Responsible for finding, caching, releasing, etc. the images and media that actually exist in the repository and
 * that are used by the Citation web reports.
 * 
 */
public class ImageCacheMgr implements RepositoryChangeInterface {

	/**
	 * The maximum number of seconds to hold onto banner images in memory before refreshing them.
	 */
	private static final int MAX_IN_MEM_BANNER_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
			"wrs.imageCacheMgr.bannerImage.memTimeoutSec", 10 * 60);

	/**
	 * The maximum number of seconds to hold onto shared images in memory before refreshing them.
	 */
	private static final int MAX_IN_MEM_SHARED_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
			"wrs.imageCacheMgr.sharedImage.memTimeoutSec", 2 * 60);

	/**
	 * The maximum number of seconds to hold onto personal images in memory before refreshing them for this user.
	 */
	private static final int MAX_IN_MEM_PERSONAL_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
			"wrs.imageCacheMgr.personalImage.memTimeoutSec", 60);

	/**
	 * The maximum number of seconds to hold onto exception highlighting images in memory before refreshing them.
	 */
	public static final int MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
			"wrs.imageCacheMgr.exceptionHighlightingImage.memTimeoutSec", 10 * 60);

	/**
	 * Determines if the personal image cache is rooted at the user's own folder instead of the shared root folder.
	 */
	private static final boolean ALLOW_TRUE_SHARED_IMAGES = PropertyHelper.getPropertyAsBool(
			"wrs.imageCacheMgr.allowTrueSharedImages", false);


	/**
	 * Created eagerly when the class loads, so the constructor's listener registration happens
	 * once, before any caller can reach instance().
	 */
	private static ImageCacheMgr _instance = new ImageCacheMgr();

	/**
	 * The code responsible for getting and caching the banner image
	 */
	private volatile SBIPImageCache _bannerImageCache;

	/**
	 * The code responsible for getting and caching the images below the root folder that are not handled by any of
	 * the other caches.
	 */
	private volatile SBIPImageCache _sharedCache;

	/**
	 * Separate cache for exception highlighting images
	 */
	private volatile SBIPImageCache _exceptionHighlightingImageCache;


	/**
	 * Only one instance
	 */
	private ImageCacheMgr() {
		// Registers this instance through addSingletonEventListener; updateCache and
		// noticeTimeEvent are the RepositoryChangeInterface methods through which repository
		// changes and time events reach these caches.
		MultiSessionManager.instance().addSingletonEventListener(this);
	}

	public static ImageCacheMgr instance() {
		return _instance;
	}

	/**
	 * Gets the bytes for the specified image
	 * 
	 * @param manager
	 * @param url
	 * @return byte[] or empty
	 */
	public byte[] getImageBytes(SessionScopeManager manager, String url) {
		return getBytes(manager, url, false);
	}

	/**
	 * Gets the bytes for the specified image THUMBNAIL
	 * 
	 * @param manager
	 * @param url
	 * @return byte[] or empty
	 */
	public byte[] getThumbnailBytes(SessionScopeManager manager, String url) {
		return getBytes(manager, url, true);
	}

	/**
	 * Does the actual work for the above
	 * 
	 * @param manager
	 * @param url
	 * @param isThumb
	 * @return byte[] or empty
	 */
	private byte[] getBytes(SessionScopeManager manager, String url, boolean isThumb) {
		// Stays the empty result when the URL cannot be parsed, no cache is found or loading
		// fails, so callers never get null here.
		byte[] result = SBIPImageCache.EMPTY_RESULT;
		try {
			CitationUrl citUrl = new CitationUrl(url);
			if (isThumb) {
				// Subtype code 1 marks a thumbnail; SafeHolder.createLocalFile uses the same code
				// to prefix "thumb_" to the local file name.
				citUrl.setSubTypeCode(CitationUrl.SUBTYPE_THUMBNAIL);
			}

			SBIPImageCache imageCache = locateCache(manager, citUrl);
			if (imageCache != null) {
				result = imageCache.getImageBytes(manager, citUrl);
			}
		} catch (CitationRepositoryException ex) {
			// A missing image is logged at 30000 and the empty result is returned instead of
			// propagating the exception.
			manager.getLog(this).log(Log.WARN, "missing image", ex);
		}
		return result;
	}

	/**
	 * Obtain a URL that can be used by the browser to retrieve the images specified. If not possible to provide such a
	 * URL, then throws an exception.
	 * 
	 * @param manager
	 * @param url
	 * @return URL
	 * @throws CitationRepositoryException
	 */
	public String getImageUrlForBrowser(SessionScopeManager manager, CitationUrl url)
			throws CitationRepositoryException {
		String result = null;
		SBIPImageCache cache = locateCache(manager, url);
		if (cache != null) {
			result = cache.getUrlForBrowser(manager, url);
		} else {
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "No image loader for "
					+ url);
		}
		return result;
	}

	/**
	 * Obtain a URL that can be used by the browser to retrieve the THUMBNAIL image specified. If not possible to
	 * provide such a URL, then throws an exception.
	 * 
	 * @param manager
	 * @param url
	 * @return URL
	 * @throws CitationRepositoryException
	 */
	public String getThumbnailUrlForBrowser(SessionScopeManager manager, CitationUrl url)
			throws CitationRepositoryException {
		// The subtype is set on thumbUrl, a new CitationUrl built from url, not on the caller's
		// url.
		CitationUrl thumbUrl = new CitationUrl(url);
		thumbUrl.setSubTypeCode(CitationUrl.SUBTYPE_THUMBNAIL);
		return getImageUrlForBrowser(manager, thumbUrl);
	}

	/**
	 * Get best cache for this URL.
	 * 
	 * @param manager
	 * @param url
	 * @return the cache or null if no cache responsible
	 */
	private SBIPImageCache locateCache(SessionScopeManager manager, CitationUrl url) {
		return locateCache(manager, url, true);
	}

	/**
	 * Get best cache for this URL, but if it does not exist, do NOT create it and return null instead.
	 * 
	 * @param manager
	 * @param url
	 * @return the cache or null if no cache responsible
	 */
	private SBIPImageCache locateCacheButDontCreate(SessionScopeManager manager, CitationUrl url) {
		return locateCache(manager, url, false);
	}

	/**
	 * Get best cache for this URL.
	 * 
	 * @param manager
	 * @param url
	 * @param create
	 * @return the cache or null if no cache responsible
	 */
	private SBIPImageCache locateCache(SessionScopeManager manager, CitationUrl url, boolean create) {
		// Order matters: the first cache whose isResponsibleFor accepts the URL wins, so banner
		// and exception highlighting folders take precedence over a personal cache rooted at the
		// same tree. The shared cache is the fallback and is returned without a responsibility
		// check; it is null only while the manager is null and no session has created it yet.
		SBIPImageCache result;

		// Is this banner image?
		result = getBannerImageCache(manager);
		if (isAcceptableCandidate(url, result)) {
			return result;
		}

		// Is this exception highlighting image?
		result = getExceptionHighlightingImageCache(manager);
		if (isAcceptableCandidate(url, result)) {
			return result;
		}

		// Is this a personal image?
		result = getPersonalImageCache(manager, create);
		if (isAcceptableCandidate(url, result)) {
			return result;
		}

		// Assume it is shared if not banner, exception highlighting or personal
		result = getSharedImageCache(manager);
		return result;
	}

	private boolean isAcceptableCandidate(CitationUrl url, SBIPImageCache candidate) {
		return candidate != null && candidate.isResponsibleFor(url);
	}

	/**
	 * Initialize the cache for the WRS banner image
	 * 
	 * @param manager
	 * @return the cache
	 */
	private synchronized SBIPImageCache getBannerImageCache(SessionScopeManager manager) {
		// Lazy creation needs a manager for the path helper; with a null manager this returns null
		// until a session call has built the cache.
		if (_bannerImageCache == null && manager != null) {
			CitationUrl bannerImageFolder = manager.getPathHelper().getWRSBannerImageDir();
			_bannerImageCache = new SafeSBIPImageCache(bannerImageFolder);
			_bannerImageCache.setMaxInMemTimeoutSec(MAX_IN_MEM_BANNER_IMAGES_SEC);
		}
		return _bannerImageCache;
	}

	/**
	 * Initialize the cache for exception highlighting images
	 * 
	 * @param manager
	 * @return the cache
	 */
	private synchronized SBIPImageCache getExceptionHighlightingImageCache(SessionScopeManager manager) {
		if (_exceptionHighlightingImageCache == null && manager != null) {
			CitationUrl exceptionHighlightingImageFolder = manager.getPathHelper()
					.getWRSExceptionHighlightingImages();
			_exceptionHighlightingImageCache = new SafeSBIPImageCache(exceptionHighlightingImageFolder);
			_exceptionHighlightingImageCache.setMaxInMemTimeoutSec(MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC);
		}
		return _exceptionHighlightingImageCache;
	}

	/**
	 * Initialize the cache for the shared images, available to all users
	 * 
	 * @param manager
	 * @return the repository cache
	 */
	private synchronized SBIPImageCache getSharedImageCache(SessionScopeManager manager) {
		if (_sharedCache == null && manager != null) {
			CitationUrl sharedImageFolder = getSharedImageUrlRoot(manager);
			_sharedCache = new SBIPImageCache(sharedImageFolder);
			_sharedCache.setMaxInMemTimeoutSec(MAX_IN_MEM_SHARED_IMAGES_SEC);
		}
		return _sharedCache;
	}

	/**
	 * Get shared image root folder, which is the web report root folder.
	 * 
	 * @param manager
	 * @return url
	 */
	private CitationUrl getSharedImageUrlRoot(SessionScopeManager manager) {
		return manager.getPathHelper().getRootFolderUrl();
	}

	/**
	 * Get the personal repository cache.
	 * 
	 * @param manager
	 * @param create
	 * @return the cache
	 */
	private SBIPImageCache getPersonalImageCache(SessionScopeManager manager, boolean create) {
		SBIPImageCache result = null;

		// Only create for a session
		if (manager != null) {

			// Try to extract it
			result = (SBIPImageCache) manager.getPersonalImageCache();

			// Try to create it
			if (result == null && create) {
				CitationUrl personalImageFolder;
				// With the default false, personal caches are rooted at the same folder as the
				// shared cache, but each session still gets its own cache object with its own
				// timeout and retention code.
				if (ALLOW_TRUE_SHARED_IMAGES) {
					personalImageFolder = manager.getPathHelper().getMyFolder();
				} else {
					personalImageFolder = getSharedImageUrlRoot(manager);
				}
				result = new SBIPImageCache(personalImageFolder);
				result.setMaxInMemTimeoutSec(MAX_IN_MEM_PERSONAL_IMAGES_SEC);
				result.setFileRetentionCode(1);
				// Stored in the session so later calls for this session reuse it rather than
				// building another.
				manager.setPersonalImageCache(result);
			}
		}
		return result;
	}

	/**
	 * For use by unit tests only
	 */
	public static void unitTestReset() {
		_instance = new ImageCacheMgr();
	}

	public void updateCache(RepositoryChangeData changeData) {
		CitationUrl affectedUrl = changeData.getUrl();
		if (affectedUrl != null) {
			try {
				// A null manager means nothing is created: only banner, exception highlighting or
				// shared caches that already exist can be found, and per-session personal caches
				// are never reached from here.
				SBIPImageCache cache = locateCacheButDontCreate(null, affectedUrl);
				if (cache != null) {
					cache.removeFromCache(affectedUrl);
				}
			} catch (RuntimeException ex) {
				/*
				 * Errors while updating the caches are ignored.
				 */
			}
		}
	}

	public void noticeTimeEvent(RepositoryChangeData changeData) {

		// Only these three caches are swept; personal caches held by sessions are not visited
		// here.
		noticeTimeEvent(_bannerImageCache);
		noticeTimeEvent(_sharedCache);
		noticeTimeEvent(_exceptionHighlightingImageCache);
	}

	private void noticeTimeEvent(SBIPImageCache cache) {
		if (cache != null) {
			cache.removeStaleEntries();
		}
	}

	/**
	 * If null, then this fileId is not one recognized as belonging to a valid file.
	 * <p>
	 * The file id is "folderName/fileName"; only files in the safe folder of the banner image cache or of the
	 * exception highlighting image cache are located.
	 * 
	 * @param fileProxyId
	 * @return file that can be readily used for transfer or null if not recognized
	 */
	public File getRecognizedSafeImageFile(String fileProxyId) {
		File result = null;
		try {
			// A fileProxyId without '/' gives -1 and substring throws; a null id throws too. Both
			// land in the catch and return null.
			int slashLoc = fileProxyId.indexOf('/');
			String folderName = fileProxyId.substring(0, slashLoc);
			String fileName = fileProxyId.substring(slashLoc + 1);
			SessionScopeManager manager = MultiSessionManager.instance().getSessionForMetadataWrite();
			// The cast holds because the banner and exception highlighting caches are only ever
			// built as SafeSBIPImageCache. If the cache cannot be built, the null dereference is
			// caught and null returned.
			SafeSBIPImageCache cache = (SafeSBIPImageCache) getBannerImageCache(manager);
			// The banner folder is checked first, so if both caches share a folder name only the
			// banner cache is consulted.
			if (cache.isMySafeFolder(folderName)) {
				result = cache.getSafeImageFile(manager, fileName);
			} else {
				cache = (SafeSBIPImageCache) getExceptionHighlightingImageCache(manager);
				if (cache.isMySafeFolder(folderName)) {
					result = cache.getSafeImageFile(manager, fileName);
				}
			}
		} catch (Exception ex) {
			/*
			 * An unrecognized file proxy id is not logged; null is returned instead.
			 */
		}
		return result;
	}
}

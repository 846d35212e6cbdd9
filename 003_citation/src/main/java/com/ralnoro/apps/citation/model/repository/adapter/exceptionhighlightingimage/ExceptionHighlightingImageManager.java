/*
 * Keeps one process-wide cache of the exception-highlighting images found in the repository image
 * folder. The cache is an array sorted by file name, plus two maps keyed by browser URL and by
 * repository URL string. On the first fetch after the cache is empty, it asks ImageUploader to
 * upload the deployed images, then lists the folder, wraps each entry and fills the array and maps
 * with a load time. A change event for a URL already in the repository-URL map empties the cache,
 * as does a time event once the load is older than the limit, so the next fetch reloads it. Every
 * cache read and write runs inside a synchronized method of the single instance.
 */
package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This managers the images used for exception highlighting. It ensure that the custom images that are deployed by the user are always 
 * in the repository and it knows where they are and it caches the information.  It also has the cache coherence algorithm 
 * to purge the cache bacisic in time.
*/
public class ExceptionHighlightingImageManager implements RepositoryChangeInterface  {
	private static final ExceptionHighlightingImageInterface[] _EMPTY_IMAGE_ARRAY = new ExceptionHighlightingImageInterface[0];
	/**
	 * Created when the class loads; the constructor registers it with MultiSessionManager so it
	 * receives the time and change events below.
	 */
	private static final ExceptionHighlightingImageManager _instance = new ExceptionHighlightingImageManager();
	private ExceptionHighlightingImageManager() {
        MultiSessionManager.instance().addSingletonEventListener(this);
	}
	/**
	 * Null means nothing is loaded, and fetchImages reloads whenever it finds null; callers get
	 * this array itself.
	 */
	private ExceptionHighlightingImageInterface _images[] = null;
    private Map _imagesMappedByHttpUrl = new HashMap();
    private Map _imagesMappedBySbipUrl = new HashMap();
    private static final long _NOTLOADED = -1;
    /**
     * Converts the seconds setting to milliseconds; a setting of 600, for example, gives 600000.
     */
    private static final long _TIMELIMIT = 1000L*ImageCacheMgr.MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC;
    /**
     * Load time in epoch milliseconds, or _NOTLOADED while the cache is empty.
     */
    private long _lastLoaded = _NOTLOADED;
    
	public static ExceptionHighlightingImageInterface[] getImages(SessionScopeManager ssm) {
		return _instance.fetchImages(ssm);
	}

	public static ExceptionHighlightingImageInterface  lookupImageFromHttpUrl(SessionScopeManager ssm, String httpUrl) {
		return _instance.lookupImageByHttpKey(ssm, httpUrl);
	}

	public static ExceptionHighlightingImageInterface lookupImageFromSbipUrl(SessionScopeManager ssm, String sbipUrl) {
		return _instance.lookupImageBySbipKey(ssm, sbipUrl);
	}

	public static CitationUrl getImageRepositoryFOlder(SessionScopeManager ssm) {
		return ssm.getPathHelper().getWRSExceptionHighlightingImages();
	}
	
	// ************************** Cache Coherence  ****************** START 
	
	public synchronized void noticeTimeEvent(RepositoryChangeData rcd) {
		// An empty cache has nothing to expire.
		if (notLoaded()) {
			return;
		}
		if (loadedALongTimeAgo()) {
			purgeManagedImages();
		}
	}
	
	private boolean loadedALongTimeAgo() {
		// Loaded at 1000000 with a 600000 limit, the first time event after 1600000 purges.
		return _lastLoaded + _TIMELIMIT < now();
	}
	
	private boolean notLoaded() {
		return _lastLoaded == _NOTLOADED;
	}
	private static long now() {
		return System.currentTimeMillis();
	}
	private void purgeManagedImages() {
		// All four fields are reset together; the maps are cleared rather than replaced, so the
		// references lookupImage receives stay current.
		_lastLoaded = _NOTLOADED;
		_images = null;
	    _imagesMappedByHttpUrl.clear();
	    _imagesMappedBySbipUrl.clear();
	}

	public synchronized void updateCache(RepositoryChangeData rcd) {
		if (isUninterestingChange(rcd)) {
			return;
		}
		purgeManagedImages();
	}
	
	private boolean isUninterestingChange(RepositoryChangeData rcd) {
		// Only URLs already cached count, so a file newly added to the folder is not seen until
		// the time limit purges the cache.
		return (ExceptionHighlightingImageInterface)_imagesMappedBySbipUrl.get(rcd.getUrl().toUrlStr()) == null;
	}

	// ************************** Cache Coherence  ****************** END
	
	// **************************  Object Cache ***********  Start ***********************
    
	static List getListOfImagesInRepository(SessionScopeManager ssm) {
		try {

			// Gives the folder's child nodes; a repository error is logged as a warning and yields
			// the empty list, so a missing folder produces an empty image array rather than an
			// exception.
			BrowseMetadataTreeNode node = new ImageHelper(ssm).getImageFoldersAndFiles(getImageRepositoryFOlder(ssm), false);
			if (node.hasChildren()) {
				return node.getChildren();
			}
		} catch (CitationRepositoryException e) {
			ssm.getLog(ExceptionHighlightingImageManager.class).log(Log.WARN, e);
		}
		return Collections.EMPTY_LIST;
	}

	private void ensureImagesAreUploaded(SessionScopeManager ssm) {
		ImageUploader.ensureImagesAreUploaded(ssm);
	}
	
	/**
	 * An entry whose URLs cannot be built is logged and skipped; the HashSet drops entries with a
	 * repeated file name, because LocalImpl2 equality uses only the name.
	 */
	private synchronized ExceptionHighlightingImageInterface[] fetchImages(SessionScopeManager ssm) {
		if (_images == null) {
			ensureImagesAreUploaded(ssm);
			
			Set sos = new HashSet();
			List l = getListOfImagesInRepository(ssm);
			Iterator it = l.iterator();
			while (it.hasNext()) {
				BrowseMetadataTreeNode node = (BrowseMetadataTreeNode)it.next();
				try {
					CitationUrl curl = node.getInfo().getUrl();
					sos.add(new LocalImpl2(curl, ssm));
				} catch (CitationRepositoryException e) {
					getLog(ssm).log(Log.WARN, e);
				}
			}
			// An empty result still sets a non-null empty array, so fetches do not reload it until
			// a purge.
			setCache(ssm, convertToSortedArray(sos));
		}
		return _images;
	}	
	private synchronized void setCache(SessionScopeManager ssm, ExceptionHighlightingImageInterface[] eii) {
		_imagesMappedByHttpUrl.clear();
		_imagesMappedBySbipUrl.clear();
		// If two images share a URL key, the later one in name order replaces the earlier one in
		// that map.
		for (int i = 0; i < eii.length; i++) {
			ExceptionHighlightingImageInterface ei = eii[i];
			_imagesMappedByHttpUrl.put(ei.getHttpUrl(ssm), ei);
			_imagesMappedBySbipUrl.put(ei.getSbipUrl(ssm), ei);
		}
		_images = eii;
		_lastLoaded = now();
	}

	private Log getLog(SessionScopeManager ssm) {
		return ssm.getLog(this);
	}
	
	/**
	 * Equality, hash and ordering depend only on the file name; compareTo casts its argument and
	 * throws ClassCastException for any other type.
	 */
	static class LocalImpl2 implements ExceptionHighlightingImageInterface, Comparable {
		LocalImpl2 (CitationUrl curl, SessionScopeManager ssm) throws CitationRepositoryException {
			_name = curl.getFileName();
			_httpUrl = ImageCacheMgr.instance().getImageUrlForBrowser(ssm, curl);
			_sbipUrl = curl.toUrlStr();
		}
		private String _httpUrl;
		public String getHttpUrl(SessionScopeManager ssm) {
			return _httpUrl;
		}
		private String _sbipUrl;

		public String getSbipUrl(SessionScopeManager ssm) {
			return _sbipUrl;
		}
		
		private String _name;

		public boolean equals (Object o) {
			if (null == o) return false;
			if (!(o instanceof LocalImpl2)) return false;
			
            return _name.equals(((LocalImpl2)o)._name);
		}
		public int hashCode() {
			return _name.hashCode();
		}
		
		public int compareTo(Object o) {
			return _name.compareTo(((LocalImpl2) o)._name);
		}
		
	} // end LocalImpl2
	
	private ExceptionHighlightingImageInterface[] convertToSortedArray(Set sos) {
		List l = new ArrayList(sos);
		// Orders by String.compareTo on file names, which is case-sensitive, so "B.png" sorts
		// before "a.png".
		Collections.sort(l);

		ExceptionHighlightingImageInterface[] eii = (ExceptionHighlightingImageInterface[])l.toArray(_EMPTY_IMAGE_ARRAY);
		return eii;
	}

	
	// **************************  Object Cache ***********  End ***********************
	
	// **************************  Map Cache ***********  Start ***********************

	private synchronized ExceptionHighlightingImageInterface lookupImage(SessionScopeManager ssm, String key, Map map) {
		// Loads the cache first if needed, so a lookup on an empty cache triggers the upload and
		// the folder listing.
		fetchImages(ssm);
		return (ExceptionHighlightingImageInterface)map.get(key);
	}
	private ExceptionHighlightingImageInterface lookupImageByHttpKey(SessionScopeManager ssm, String key) {
		return lookupImage(ssm, key, _imagesMappedByHttpUrl);
	}
	private ExceptionHighlightingImageInterface lookupImageBySbipKey(SessionScopeManager ssm, String key) {
		return lookupImage(ssm, key, _imagesMappedBySbipUrl);
	}
	// **************************  Map Cache ***********  End ***********************
	


}

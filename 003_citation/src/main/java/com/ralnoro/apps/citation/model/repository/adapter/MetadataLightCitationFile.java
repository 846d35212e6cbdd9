/*
 * Represents one citation file entry. Cheap queries (name, dates, file or folder type, timestamps,
 * parent) are answered from browse metadata held in a NameAndInfo. Every other operation goes to a
 * full CitationFileInterface obtained from the repository. Both constructors first look in the
 * repository's entry cache for a full implementation already loaded. The branching accessors test
 * fullImpl() and prefer _fullImpl whenever it is set. Content, cache, security and write
 * operations call getFullImpl(), which promotes once and keeps the result in _fullImpl for all
 * later calls.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A citation file that starts out backed by lightweight browse metadata and
 * transparently promotes itself to the full impl on demand as needed.
 * 
 * @see RRBasedCitationFile
 */
class MetadataLightCitationFile
	implements CitationFileInterface
{
	// either _fullImpl or _lightImpl may be null, but not both:
	private CitationFileInterface _fullImpl;
	/**
	 * The second constructor always sets this, and the first sets it only on a cache miss, so both
	 * fields can be non-null at once.
	 */
	private NameAndInfo _lightImpl;
	private SessionScopeManager _session;
	private CitationUrl _url;

	/**
	 * lockedKey is used only on a cache miss. A cache hit never reads browse metadata and leaves
	 * _lightImpl null.
	 */
	MetadataLightCitationFile(SessionScopeManager session, CitationUrl url, String lockedKey)
		throws CitationRepositoryException
	{
		_session = session;
		_url = url;
		//first, check the cache for an existing item
		_fullImpl = loadFromCache(url, session);
		if (_fullImpl == null) { // no, it's not in the cache (yet)
			//going to the full impl is too expensive, start w/the
			// lightimpl in hopes of not needing the more
			// expensive full behavior.
			BrowseMetadataInterface metadata = // this can throw instead of returning null
				BrowseMetadataHelper.getSingleEntry(lockedKey, session);
			// A null lookup becomes NOT_FOUND carrying the URL string, so construction never
			// finishes with both implementations null.
			if (metadata == null) {
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,
							                                      url.toUrlStr());
			}
			this._lightImpl = new NameAndInfo(session, metadata, url);
			// The folder check runs after _lightImpl is assigned, but the exception still leaves
			// the constructor, so the caller never receives the object.
			if (this._lightImpl.isFolder()) {
				throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, 
				    "file expected, not folder");  
			}
		}
	}

	/**
	 * Unlike the first constructor, this one always keeps the supplied metadata and adds a full
	 * impl only if the cache already holds one.
	 */
	MetadataLightCitationFile(SessionScopeManager session, NameAndInfo nameAndInfo)
		throws CitationRepositoryException
	{
		// Missing metadata is tested before the folder check, so BAD_PARAMETER takes precedence
		// over ENTRY_WRONG_TYPE.
		if (nameAndInfo.getBrowseMetadata() == null) {
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
					"getBrowseMetadata() must be non-null for this constructor");
		} else if (nameAndInfo.isFolder()) {
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, 
					"file expected, not folder"); 
		}
		this._lightImpl = nameAndInfo; 
		this._session = session;
		// The URL is taken from the metadata wrapper, so getCitationUrl and the cache lookup below
		// both use the URL it reports.
		this._url = nameAndInfo.getUrl();
		// check the cache for an existing item:
		this._fullImpl = loadFromCache(this._url, session);
	}

	/**
	 * @return the full impl already held in the entry cache, or null if there is
	 *         none (or only another lightweight one).
	 */
	private final static CitationFileInterface loadFromCache(CitationUrl mydUrl, SessionScopeManager session) {
		CitationFileInterface fullImpl = null;
		
		try {
			// Any failure here, including a ClassCastException when the repository is not a
			// BaseRepository, is swallowed by the catch and the method returns null.
			BaseRepository brepos = (BaseRepository)AdapterFactory.getRepository(session);
			CitationFileInterface tempFullImpl = brepos.getEntryCache().getFile(mydUrl);
			if (tempFullImpl != null) {
				// A cached MetadataLightCitationFile is ignored, so one light wrapper never
				// delegates to another; the caller keeps its own light data instead.
				if (!(tempFullImpl instanceof MetadataLightCitationFile)) {
					// another thread had already loaded the cache, take it!
					fullImpl = tempFullImpl;
				}
			}
		} catch (Exception exc) {
            // do nothing; the caller falls back to the light impl
		}
		return fullImpl;
	}
	
	private Log getLog() {
		return _session.getLog(this);
	}

	/**
	 * True once a full impl was found in the cache or promoted; the branching accessors and
	 * toString use it.
	 */
	boolean fullImpl() {
		return _fullImpl != null;
	}

	private boolean lightImpl() {
		return _lightImpl != null;
	}

	private NameAndInfo getLightImpl() {
		return _lightImpl;
	}
	
	private CitationFileInterface getFullImplOrNull() {
		return _fullImpl;
	}

	/**
	 * Always returns the promoted, full impl of this object, promoting as necessary.
	 * @throws CitationRepositoryException if the promotion fails.
	 */
	private CitationFileInterface getFullImpl()
			throws CitationRepositoryException {
		if (_fullImpl == null) {
			getLog().log(Log.INFO, "Promoting to FULL Impl: ", this);
			// getFile may answer from the entry cache, and that cached entry can be this very
			// light instance.
			CitationFileInterface full = getRepos().getFile(_url);
			
			if (full == this) { // the cache handed back this lazy instance,
								// drop it and try again...
				BaseRepository brepos = (BaseRepository)getRepos();
				// The cache entry is dropped before retrying. If _fullImpl were left equal to
				// this, every delegating method would call itself without end.
				brepos.getEntryCache().remove(_url);
				full = brepos.getFile(_url);
			}
			
			// The retried result is stored without a further check, so _fullImpl holds whatever
			// the second getFile returned.
			_fullImpl = full;
		}
		return _fullImpl;
	}

	private CitationRepositoryInterface getRepos() { // returns some sort of repository 
		try {
			return AdapterFactory.getRepository(_session);
		} catch (CitationRepositoryException e) {
			// The checked exception is rethrown unchecked, with the original as its cause, so
			// accessors without a throws clause can still reach the repository.
			IllegalStateException anomaly =  new IllegalStateException("Impossible case");
			anomaly.initCause(e);
			throw anomaly;
		}
	}

	public String toString() {
		final String fullOrLight = this.fullImpl() ? "FULL" : "Light";
		String ret = "MetadataLightCitationFile (" + _url + ") "
				+ fullOrLight + " mode.";
		return ret;
	}

	public long getCreationDate(){
		long ret;
		if (this.fullImpl()) {
			ret = getFullImplOrNull().getCreationDate();
		} else {
			// In light mode the metadata Date is converted to epoch milliseconds with getTime();
			// getLastModifiedDate does the same with the modified date.
			ret = this.getLightImpl().getCreationDate().getTime();
		}
		return ret;
	}


	public long getLastModifiedDate(){
		long ret;
		if (this.fullImpl()) {
			ret = getFullImplOrNull().getLastModifiedDate();
		} else {
			ret = this.getLightImpl().getModifiedDate().getTime();			
		}
		return ret;
	}



	/**
	 * @throws IllegalArgumentException if name isn't a permitted timestamp name.
	 * @see RRBasedCitationFile#getTimestamp(String)
	 */
	public long getTimestamp(String name) throws IllegalArgumentException {
		long ret;
		if (this.fullImpl()) {
			ret = getFullImplOrNull().getTimestamp(name);
		} else {
			// The name is passed to RRBasedCitationEntry.verifyTimestampName before the metadata
			// is read, so light mode checks names the same way the full entry does.
			RRBasedCitationEntry.verifyTimestampName(name);
			ret = getLightImpl().getArbitraryTimestamp(name);
		}
		return ret;
	}


	public String getName() {
		String ret;
		if (this.fullImpl()) {
			ret = this.getFullImplOrNull().getName();
		} else {
			ret = this.getLightImpl().getName();
		} 
		return ret;
	}


	/**
	 * The URL is fixed at construction, so this and the two string forms below never trigger
	 * promotion.
	 */
	public CitationUrl getCitationUrl() {
		return _url;
	}


	public String getUrlWOType() {
		return getCitationUrl().toUrlStrWOPathUrlType();
	}


	public String getUrl() {
		return getCitationUrl().toUrlStr();
	}



	public boolean isFile() {
		boolean ret;
		if (this.fullImpl()) {
			ret = this.getFullImplOrNull().isFile();
		} else {
			ret = !this.getLightImpl().isFolder();
		}
		return ret;
	}


	public boolean isDirectory() {
		boolean ret;
		if (this.fullImpl()) {
			ret = this.getFullImplOrNull().isDirectory();
		} else {
			ret = this.getLightImpl().isFolder();
		}
		return ret;
	}



	public CitationDirectoryInterface getParent()
			throws CitationRepositoryException {
		if (fullImpl()) {
			 return getFullImplOrNull().getParent();
		}
		// Light mode finds the parent by asking the repository for the directory at the parent
		// URL, avoiding promotion; the false flag is passed to getDirectory unchanged.
		CitationUrl parentUrl = getCitationUrl().getParent();
		CitationDirectoryInterface ret = getRepos().getDirectory(parentUrl,
				false);
		return ret;

	}




	public CitationRepositoryInterface getCitationRepository() {
		if (this.fullImpl()) {
			return this.getFullImplOrNull().getCitationRepository();
		} else {
			return this.getRepos();
		}
	}


	/**
	 * Supplies the lock object for the repository.
	 * 
	 * THE CLIENT MUST PROMPTLY RELEASE!!!
	 * 
	 * @see RRBasedCitationFile
	 */
	public Object getRepositoryLock() {
		if (this.fullImpl()) {
			return this.getFullImplOrNull().getRepositoryLock();
		} else {
			// Light mode returns the session's repository lock, the same object MultiReposMgr
			// synchronizes on.
			return this._session.getLocks().getRepositoryLock();
		}
	}


	// "Do not expose this outside the RRBasedCitationEntry and MetadataLightCitationEntry world"
	public String getMetadataEntityKey() throws CitationRepositoryException {
		String ret;
		// Unlike the other accessors, this checks lightImpl first, so the key comes from metadata
		// whenever it is present, even after promotion. getFullImpl is reached only when the first
		// constructor found a cached full impl.
		if (lightImpl()) {
			ret = getLightImpl().getKey(); 
		} else  { // fullImpl()
			ret = getFullImpl().getMetadataEntityKey();
		}
		return ret;
	}


	/**
	 * From here on every operation needs the full implementation, so the first such call on a
	 * light instance pays for loading the entry from the repository.
	 */
	public InputStream getInputStream() throws CitationRepositoryException {
		return this.getFullImpl().getInputStream();
	}


	public OutputStream getOutputStream() throws CitationRepositoryException {
		return this.getFullImpl().getOutputStream();
	}


	public ReportDescription getReportDescription()
			throws CitationRepositoryException {
		return this.getFullImpl().getReportDescription();
	}

	public boolean iAmTheOwner()  {
		boolean ret = false;
		try {
			// Any exception, including a failed promotion, leaves ret at false, so the caller sees
			// not-the-owner.
			ret = this.getFullImpl().iAmTheOwner();
		} catch (Exception e) {
			// do nothing: return false
		}
		return ret;
	}

	public void updateMetadata(ReportDescription mdProperties)
			throws CitationRepositoryException {
		this.getFullImpl().updateMetadata(mdProperties); 
	}

	public void updateMetadataReportHints(ReportDescription mdProperties)
			throws CitationRepositoryException {
		this.getFullImpl().updateMetadataReportHints(mdProperties); 
	}


	public boolean isBatchReport() throws CitationRepositoryException {
		return this.getFullImpl().isBatchReport();
	}


	public boolean isBatchExcelReport() throws CitationRepositoryException {
		return this.getFullImpl().isBatchExcelReport();
	}


	public CacheInterface getBatchReportImpl()
			throws CitationRepositoryException {
		return this.getFullImpl().getBatchReportImpl();
	}


	public CacheInterface getExcelBatchReportImpl()
			throws CitationRepositoryException {
		return this.getFullImpl().getExcelBatchReportImpl();
	}


	public boolean deleteBatchReport() throws CitationRepositoryException {
		return this.getFullImpl().deleteBatchReport();
	}


	public CacheItemInterface getThumnailImpl(boolean makeConcurrencySafe)
			throws CitationRepositoryException {
		return this.getFullImpl().getThumnailImpl(makeConcurrencySafe);
	}


	public long getSizeOfContent() throws CitationRepositoryException {
		return this.getFullImpl().getSizeOfContent();
	}


	public boolean isPackage() throws CitationRepositoryException {
		return this.getFullImpl().isPackage();
	}


	public boolean recalculateUrlPath() {
		boolean ret;
		try {
			// A failed promotion is reported as false instead of being thrown, to match the
			// method's signature.
			ret = this.getFullImpl().recalculateUrlPath();
		} catch (CitationRepositoryException cre) {
			ret = false;
		}
		return ret;
	}


	public void delete() throws CitationRepositoryException {
		this.getFullImpl().delete();
	}

	public EntryInterface getImpl() throws CitationRepositoryException {
		return this.getFullImpl().getImpl();
	}


	public boolean canWrite() throws CitationRepositoryException {
		return this.getFullImpl().canWrite();
	}


	public void setSecurity(int mode) throws CitationRepositoryException {
		this.getFullImpl().setSecurity(mode);
	}

	public void refreshMetadata() {
		try {
			// Promotion happens even if the object was light only, so refreshing forces a full
			// load; a failure is logged at WARN and the method returns normally.
			this.getFullImpl().refreshMetadata();

		} catch (CitationRepositoryException e) {
			// this method does not throw, so log the unexpected:
			getLog().log(Log.WARN,
					"Ignorning Unexpected", e);
			return;
		}

	}


	public void setApplicationData(String tag, String value, boolean append)
			throws CitationRepositoryException {
		this.getFullImpl().setApplicationData(tag, value, append);
	}


	public String getApplicationData(String tag)
			throws CitationRepositoryException {
		return this.getFullImpl().getApplicationData(tag);
	}





	public CacheItemInterface getCacheItem(CitationUrl aggregateDataCache, boolean makeConcurrencySafe) throws CitationRepositoryException {
		return this.getFullImpl().getCacheItem(aggregateDataCache,
				makeConcurrencySafe);
	}


	public CacheInterface getCache(String cacheName, boolean castAndReplicate,
			boolean makeConcurrencySafe) throws CitationRepositoryException {
		return this.getFullImpl().getCache(cacheName, castAndReplicate, makeConcurrencySafe);
	}


	public int removeCachesByPrefix(String prefix)
			throws CitationRepositoryException {
		return this.getFullImpl().removeCachesByPrefix(prefix);
	}


	public int replicateEGCaches(CitationUrl processingReport)
			throws CitationRepositoryException {
		return this.getFullImpl().replicateEGCaches(processingReport);
	}

	public OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException {
		return this.getFullImpl().getInfoServiceRepository();
	}


	public com.ralnoro.report.repository.Repository getReportRepository()  throws CitationRepositoryException {
		return this.getFullImpl().getReportRepository();
	}


	public String getGUID(boolean makeObject) throws CitationRepositoryException {
		return this.getFullImpl().getGUID(makeObject);
	}


	public void setTimestamp(String name, long time) throws IllegalArgumentException {
		try {
			// A promotion failure is logged at WARN and the timestamp is not written. An
			// IllegalArgumentException from the full impl is not caught and still reaches the
			// caller.
			this.getFullImpl().setTimestamp(name, time);
		} catch (CitationRepositoryException e) {
			getLog().log(Log.WARN, e); 
		}
	}


	public String getAttribute(String tag) throws IllegalArgumentException {
		try {
			// On promotion failure this logs at WARN and returns null, the same value a caller may
			// see for an absent attribute.
			return this.getFullImpl().getAttribute(tag);
		} catch (CitationRepositoryException e) {
			getLog().log(Log.WARN, e); 
			return null;
		}
	}


	public boolean setAttribute(String tag, String value) throws IllegalArgumentException {
		try {
			// On promotion failure this logs at WARN and returns false, indistinguishable from a
			// setAttribute that reported no change.
			return this.getFullImpl().setAttribute(tag, value);
		} catch (CitationRepositoryException e) {
			getLog().log(Log.WARN, e);
			return false;
		}
	}
	

}

/*
 * Wraps one cache item together with the report file that owns it, so code written for
 * CitationFileInterface can read, write, size and delete the item. Content calls go to the cache
 * item and turn its RepositoryException into OPERATION_FAILED, naming the cache URL. Names and
 * URLs come from the item and the cache URL. Metadata, owner, dates, rights, lock, GUID and
 * attributes are forwarded to the report file. Writers and cache accessors throw the exception
 * built by notForCacheItem, while deleteBatchReport and removeCachesByPrefix just return false and
 * 0.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.services.information.OMIRepositoryInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A copy of a report kept in a cache item of the report's file (e.g. the "Emailed" snapshots, see
 * {@link ReportCacheHelper}), seen as a file of its own. Its content is the cache item's; its URL
 * is the cache URL; what it tells about itself otherwise (metadata, owner, rights) is its report
 * file's. A cache item carries no metadata, caches or security of its own: changing those is
 * refused with reason code 10.
 */
public class RRCacheItemCitationFile implements CitationFileInterface
{
	/**
	 * The report file the item belongs to; every metadata and rights question is answered by it.
	 */
	private final CitationFileInterface _mainFile;
	/**
	 * The address returned by getUrl and getCitationUrl, and the one named in every exception this
	 * class raises.
	 */
	private final CitationUrl _cacheUrl;
	/**
	 * Holds the bytes; the stream, size and delete calls work on it directly.
	 */
	private final CacheItemInterface _cacheItem;

	/**
	 * Stores the three parts as given, without checks, so a null argument only shows when a method
	 * that uses it is called.
	 */
	public RRCacheItemCitationFile(CitationFileInterface mainFile, CitationUrl cacheUrl, CacheItemInterface cacheItem)
	{
		_mainFile = mainFile;
		_cacheUrl = cacheUrl;
		_cacheItem = cacheItem;
	}

	/** The cache item that holds this copy. */
	public CacheItemInterface getCacheItem()
	{
		return _cacheItem;
	}

	/**
	 * Builds the NO_PERMISSION exception without throwing it; callers write throw
	 * notForCacheItem(...) so the compiler sees that their method ends there.
	 */
	private CitationRepositoryException notForCacheItem(String what)
	{
		return new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, what + " not allowed on report cache item " + _cacheUrl);
	}

	// ---- content: the cache item's

	public InputStream getInputStream() throws CitationRepositoryException
	{
		try {
			return _cacheItem.getInputStream();
		} catch (RepositoryException e) {
			// The repository failure is kept as the cause, and the cache URL identifies the entry.
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _cacheUrl.toUrlStr());
		}
	}

	public OutputStream getOutputStream() throws CitationRepositoryException
	{
		try {
			return _cacheItem.getOutputStream();
		} catch (RepositoryException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _cacheUrl.toUrlStr());
		}
	}

	/**
	 * Computes the size by reading the whole content through an 8 KiB buffer and summing the read
	 * counts, so the cost grows with the item's size. For example, 20000 bytes might come back as
	 * reads of 8192, 8192 and 3616, which sum to 20000 before read returns -1.
	 */
	public long getSizeOfContent() throws CitationRepositoryException
	{
		InputStream in = getInputStream();
		try {
			long size = 0;
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;)
				size += read;
			return size;
		} catch (IOException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _cacheUrl.toUrlStr());
		} finally {
			// Closes the stream on success and on IOException alike. A failure while closing is
			// swallowed, so it cannot replace the size or the original exception.
			try {
				in.close();
			} catch (IOException ignored) { }
		}
	}

	/** Deletes the cache item (not the report file). */
	public void delete() throws CitationRepositoryException
	{
		try {
			_cacheItem.delete();
		} catch (RepositoryException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _cacheUrl.toUrlStr());
		}
	}

	// ---- naming: the cache URL's

	public String getName()
	{
		// The name comes from the cache item, while getUrl uses the cache URL; the two are not
		// checked against each other.
		return _cacheItem.getName();
	}

	public String getUrl()
	{
		return _cacheUrl.toUrlStr();
	}

	public String getUrlWOType()
	{
		return _cacheUrl.toUrlStrWOPathUrlType();
	}

	public CitationUrl getCitationUrl()
	{
		return _cacheUrl;
	}

	public boolean recalculateUrlPath()
	{
		return false;
	}

	public boolean isDirectory()
	{
		return false;
	}

	public boolean isFile()
	{
		return true;
	}

	/**
	 * A copy is reported as a plain file, never a package or a batch report, whatever its report
	 * file is.
	 */
	public boolean isPackage() throws CitationRepositoryException
	{
		return false;
	}

	public boolean isBatchReport() throws CitationRepositoryException
	{
		return false;
	}

	public boolean isBatchExcelReport() throws CitationRepositoryException
	{
		return false;
	}

	// ---- what the report file tells

	public ReportDescription getReportDescription() throws CitationRepositoryException
	{
		// These reads forward to the report file, so two cache items of the same report give
		// identical answers.
		return _mainFile.getReportDescription();
	}

	public void refreshMetadata()
	{
		_mainFile.refreshMetadata();
	}

	public boolean iAmTheOwner()
	{
		return _mainFile.iAmTheOwner();
	}

	public long getCreationDate()
	{
		return _mainFile.getCreationDate();
	}

	public long getLastModifiedDate()
	{
		return _mainFile.getLastModifiedDate();
	}

	public String getApplicationData(String key) throws CitationRepositoryException
	{
		return _mainFile.getApplicationData(key);
	}

	public String getMetadataEntityKey() throws CitationRepositoryException
	{
		return _mainFile.getMetadataEntityKey();
	}

	public CitationDirectoryInterface getParent() throws CitationRepositoryException
	{
		return _mainFile.getParent();
	}

	public CitationRepositoryInterface getCitationRepository()
	{
		return _mainFile.getCitationRepository();
	}

	public Repository getReportRepository() throws CitationRepositoryException
	{
		return _mainFile.getReportRepository();
	}

	public OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException
	{
		return _mainFile.getInfoServiceRepository();
	}

	/**
	 * Returns the report file's own repository entry, not the cache item, so work done through it
	 * affects the report.
	 */
	public EntryInterface getImpl() throws CitationRepositoryException
	{
		return _mainFile.getImpl();
	}

	public boolean canWrite() throws CitationRepositoryException
	{
		// Rights are the report file's; the content and delete methods above do not consult them.
		return _mainFile.canWrite();
	}

	public Object getRepositoryLock()
	{
		// Shares the report file's lock object, so synchronizing on it also serializes with work
		// on the report.
		return _mainFile.getRepositoryLock();
	}

	public String getGUID(boolean createIfMissing) throws CitationRepositoryException
	{
		return _mainFile.getGUID(createIfMissing);
	}

	public String getAttribute(String attributeName) throws IllegalArgumentException
	{
		return _mainFile.getAttribute(attributeName);
	}

	public long getTimestamp(String timestampName) throws IllegalArgumentException
	{
		return _mainFile.getTimestamp(timestampName);
	}

	// ---- what a cache item has none of

	public void updateMetadata(ReportDescription reportDescription) throws CitationRepositoryException
	{
		throw notForCacheItem("updateMetadata");
	}

	public void updateMetadataReportHints(ReportDescription reportDescription) throws CitationRepositoryException
	{
		throw notForCacheItem("updateMetadataReportHints");
	}

	public void setApplicationData(String key, String value, boolean isTransient) throws CitationRepositoryException
	{
		throw notForCacheItem("setApplicationData");
	}

	public void setSecurity(int type) throws CitationRepositoryException
	{
		throw notForCacheItem("setSecurity");
	}

	public boolean setAttribute(String attributeName, String value) throws IllegalArgumentException
	{
		// Throws IllegalArgumentException instead of using notForCacheItem, because the
		// interface's setAttribute declares only that exception.
		throw new IllegalArgumentException("setAttribute not allowed on report cache item " + _cacheUrl);
	}

	public void setTimestamp(String timestampName, long timestamp) throws CitationRepositoryException, IllegalArgumentException
	{
		throw notForCacheItem("setTimestamp");
	}

	public CacheInterface getBatchReportImpl() throws CitationRepositoryException
	{
		throw notForCacheItem("getBatchReportImpl");
	}

	public CacheInterface getExcelBatchReportImpl() throws CitationRepositoryException
	{
		throw notForCacheItem("getExcelBatchReportImpl");
	}

	public boolean deleteBatchReport() throws CitationRepositoryException
	{
		// Answers false instead of throwing, so a caller that deletes batch copies across many
		// files can pass a cache item without handling an error.
		return false;
	}

	public CacheItemInterface getThumnailImpl(boolean create) throws CitationRepositoryException
	{
		throw notForCacheItem("getThumnailImpl");
	}

	public CacheItemInterface getCacheItem(CitationUrl relativeUrl, boolean create) throws CitationRepositoryException
	{
		throw notForCacheItem("getCacheItem");
	}

	public CacheInterface getCache(String cacheName, boolean create, boolean createAsTransient) throws CitationRepositoryException
	{
		throw notForCacheItem("getCache");
	}

	public int removeCachesByPrefix(String cacheNamePrefix) throws CitationRepositoryException
	{
		// Returns 0 instead of throwing, because a cache item holds no caches to remove.
		return 0;
	}

	public int replicateEGCaches(CitationUrl srcReport) throws CitationRepositoryException
	{
		throw notForCacheItem("replicateEGCaches");
	}

	public String toString()
	{
		// Shows only the class and the cache URL, not the report file.
		return "RRCacheItemCitationFile " + _cacheUrl;
	}
}

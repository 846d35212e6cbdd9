/*
 * Declares what a file entry adds to CitationEntryInterface: streams for its content, its
 * ReportDescription metadata and updates to it, batch and thumbnail caches, named caches and cache
 * items, application data, and dates. RRCacheItemCitationFile is one implementation. It serves
 * content from a cache item, forwards metadata reads to its report file, and refuses most metadata
 * and cache writes.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file (report, image, ...) of the report repository: its content, its metadata
 * ({@link ReportDescription}), its application data and its caches (batch copies, thumbnail).
 */
public interface CitationFileInterface extends CitationEntryInterface
{
  InputStream getInputStream() throws CitationRepositoryException;

  OutputStream getOutputStream() throws CitationRepositoryException;

  ReportDescription getReportDescription() throws CitationRepositoryException;

  void updateMetadata(ReportDescription reportDescription) throws CitationRepositoryException;

  void updateMetadataReportHints(ReportDescription reportDescription) throws CitationRepositoryException;

  boolean isPackage() throws CitationRepositoryException;

  /**
   * RRCacheItemCitationFile always answers false here, because its URL is fixed when it is built.
   */
  boolean recalculateUrlPath();

  void refreshMetadata();

  boolean iAmTheOwner();

  boolean isBatchReport() throws CitationRepositoryException;

  boolean isBatchExcelReport() throws CitationRepositoryException;

  CacheInterface getBatchReportImpl() throws CitationRepositoryException;

  CacheInterface getExcelBatchReportImpl() throws CitationRepositoryException;

  boolean deleteBatchReport() throws CitationRepositoryException;

  /**
   * With create false, a caller must be ready for no thumbnail to exist; the cache-item
   * implementation throws on any call.
   */
  CacheItemInterface getThumnailImpl(boolean create) throws CitationRepositoryException;

  long getSizeOfContent() throws CitationRepositoryException;

  long getCreationDate();

  long getLastModifiedDate();

  void setApplicationData(String key, String value, boolean isTransient) throws CitationRepositoryException;

  String getApplicationData(String key) throws CitationRepositoryException;

  CacheItemInterface getCacheItem(CitationUrl relativeUrl, boolean create) throws CitationRepositoryException;

  CacheInterface getCache(String cacheName, boolean create, boolean createAsTransient) throws CitationRepositoryException;

  /**
   * Returns a count. The cache-item implementation returns 0 instead of throwing, because it holds
   * no caches.
   */
  int removeCachesByPrefix(String cacheNamePrefix) throws CitationRepositoryException;

  /**
   * Takes the source report as a CitationUrl and returns an int; the cache-item implementation
   * refuses it with NO_PERMISSION.
   */
  int replicateEGCaches(CitationUrl srcReport) throws CitationRepositoryException;
}

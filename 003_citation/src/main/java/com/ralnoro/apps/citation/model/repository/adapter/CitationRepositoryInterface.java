/*
 * Declares the repository of one session: directories and files looked up or created by URL
 * string, CitationUrl or ReportDescription, and lighter file lookups by type, browse reference or
 * entity key. It also declares single and list forms of copy, move and delete, plus rename.
 * Listeners registered with addListener implement RepositoryChangeInterface, whose updateCache
 * takes the same RepositoryChangeData that the updateCaches forms here accept. Operations that
 * change an entry's address return the new CitationUrl.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.Repository;

import java.util.List;

/**
 * The report repository of one session: files and folders by {@link CitationUrl}, copy, move,
 * rename and delete, and the caches and listeners that follow its changes.
 */
public interface CitationRepositoryInterface
{
  String getName();

  SessionScopeManager getSessionManager();

  CitationDirectoryInterface createDirectoryFromRoot(String pathFromRoot) throws CitationRepositoryException;

  CitationDirectoryInterface getDirectory(String url, boolean create) throws CitationRepositoryException;

  /**
   * The flag decides whether a missing directory is created or only looked up, matching the String
   * form's create flag.
   */
  CitationDirectoryInterface getDirectory(CitationUrl citationUrl, boolean createIfNot) throws CitationRepositoryException;

  CitationFileInterface createFile(ReportDescription reportDescription) throws CitationRepositoryException;

  /**
   * Being void, it can report a problem only by throwing CitationRepositoryException, so callers
   * can run it as a check with the same ReportDescription they would pass to createFile.
   */
  void createFileWouldSucceed(ReportDescription reportDescription) throws CitationRepositoryException;

  CitationFileInterface getFile(ReportDescription reportDescription) throws CitationRepositoryException;

  CitationFileInterface getFile(String url) throws CitationRepositoryException;

  CitationFileInterface getFile(CitationUrl citationUrl) throws CitationRepositoryException;

  CitationFileInterface getFileIgnoreCache(CitationUrl citationUrl) throws CitationRepositoryException;

  /**
   * Three light lookups address a file differently: by URL plus a type string, by a NameAndInfo
   * from metadata browsing, or by a metadata entity key.
   */
  CitationFileInterface getFileLightImpl(CitationUrl citationUrl, String typeSpecific) throws CitationRepositoryException;

  CitationFileInterface getFileLightImpl(NameAndInfo rpsRef) throws CitationRepositoryException;

  CitationFileInterface getFileLightImpl(String entityKey) throws CitationRepositoryException;

  CitationEntryInterface getEntry(CitationUrl citationUrl) throws CitationRepositoryException;

  CitationUrl pathToCitationUrl(String path) throws CitationRepositoryException;

  Repository getRealReportRepository(CitationUrl citationUrl) throws CitationRepositoryException;

  /**
   * Rename, copy and move return the resulting CitationUrl, because the entry then lives at a new
   * address; later calls must use that value, not the argument.
   */
  CitationUrl rename(CitationUrl citationUrl, String newName) throws CitationRepositoryException;

  CitationUrl copy(CitationUrl from, CitationUrl to) throws CitationRepositoryException;

  CitationUrl copy(CitationUrl from, ReportDescription rd) throws CitationRepositoryException;

  /**
   * The list forms also declare CitationRepositoryMultiException, so failures on several URLs can
   * be reported together. The raw Lists leave element types to the implementation.
   */
  List copy(List citationUrls, CitationUrl to) throws CitationRepositoryException, CitationRepositoryMultiException;

  CitationUrl copyWithoutCache(CitationUrl technicalUrl, ReportDescription rd) throws CitationRepositoryException;

  CitationUrl move(CitationUrl from, CitationUrl to) throws CitationRepositoryException;

  List move(List citationUrls, CitationUrl to) throws CitationRepositoryException, CitationRepositoryMultiException;

  void delete(CitationUrl citationUrl) throws CitationRepositoryException;

  List delete(List citationUrls) throws CitationRepositoryException, CitationRepositoryMultiException;

  RepositoryHealthInfo getRepositoryHealthInfo();

  CitationUrl[] getBannerImageUrls() throws CitationRepositoryException;

  void ensureRequiredDirsExist() throws CitationRepositoryException;

  void addListener(RepositoryChangeInterface listener);

  boolean removeListener(RepositoryChangeInterface listener);

  /**
   * The split form passes URL, file flag and change code separately; the other carries them in one
   * RepositoryChangeData.
   */
  void updateCaches(CitationUrl url, boolean isFile, int changeCode);

  void updateCaches(RepositoryChangeData change);

  void userInitiatedRefresh(String url);

  ReportDescriptionCache getReportDescriptionCache();
}

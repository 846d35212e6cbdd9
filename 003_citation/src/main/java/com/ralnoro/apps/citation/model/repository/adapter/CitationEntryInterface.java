package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;

/**
 * An entry (file or folder) of the report repository, addressed by its {@link CitationUrl}.
 */
public interface CitationEntryInterface
{
  /** Attribute holding the number of comments on the entry. */
  String COMMENT_COUNT_ATTRIBUTE = "wrs.commentCount";

  /** Timestamp of the entry's latest comment. */
  String COMMENTS_TIMESTAMP_NAME = "wrs.comments";

  /** Whether the comment count is kept with the entry too (property wrs.comments.considerCount). */
  boolean COMMENTS_CONSIDER_COUNT = PropertyHelper.getPropertyAsBool("wrs.comments.considerCount", true);

  String getName();

  /** The entry's URL, with its type. */
  String getUrl();

  String getUrlWOType();

  CitationUrl getCitationUrl();

  String getMetadataEntityKey() throws CitationRepositoryException;

  CitationDirectoryInterface getParent() throws CitationRepositoryException;

  CitationRepositoryInterface getCitationRepository();

  Repository getReportRepository() throws CitationRepositoryException;

  OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException;

  void delete() throws CitationRepositoryException;

  boolean isDirectory();

  boolean isFile();

  /** The underlying entry of the report repository. */
  EntryInterface getImpl() throws CitationRepositoryException;

  boolean canWrite() throws CitationRepositoryException;

  void setSecurity(int type) throws CitationRepositoryException;

  Object getRepositoryLock();

  String getGUID(boolean createIfMissing) throws CitationRepositoryException;

  String getAttribute(String attributeName) throws IllegalArgumentException;

  boolean setAttribute(String attributeName, String value) throws IllegalArgumentException;

  long getTimestamp(String timestampName) throws IllegalArgumentException;

  void setTimestamp(String timestampName, long timestamp) throws CitationRepositoryException, IllegalArgumentException;
}

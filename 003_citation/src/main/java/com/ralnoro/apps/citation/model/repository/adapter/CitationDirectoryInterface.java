/*
 * Declares what a folder entry adds to CitationEntryInterface: creating and looking up sub-folders
 * by relative path and files by name, listing both, building a Tree, deleting by a
 * RepositoryMetadataFilter, and reading or writing a description. All of these can throw
 * CitationRepositoryException except getDescription.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * A folder of the report repository: its sub-folders and files.
 */
public interface CitationDirectoryInterface extends CitationEntryInterface
{
  CitationDirectoryInterface createDirectory(String relativePath) throws CitationRepositoryException;

  CitationDirectoryInterface getDirectory(String relativePath) throws CitationRepositoryException;

  CitationDirectoryInterface[] getDirectories() throws CitationRepositoryException;

  Tree getTree() throws CitationRepositoryException;

  CitationFileInterface createFile(String name) throws CitationRepositoryException;

  /**
   * The two-argument form makes the overwrite choice explicit; the one-argument form leaves it to
   * the implementation.
   */
  CitationFileInterface createFile(String name, boolean overwrite) throws CitationRepositoryException;

  CitationFileInterface getFile(String name) throws CitationRepositoryException;

  CitationFileInterface[] getFiles() throws CitationRepositoryException;

  /**
   * The type is a plain Object and match is a flag, so how both narrow the listing is up to the
   * implementation.
   */
  CitationFileInterface[] getFiles(Object type, boolean match) throws CitationRepositoryException;

  CitationEntryInterface getEntry(String name) throws CitationRepositoryException;

  boolean canModifyFolderContents() throws CitationRepositoryException;

  void delete(RepositoryMetadataFilter filter) throws CitationRepositoryException;

  boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException;

  String getDescription();

  /**
   * Writing the description can fail with CitationRepositoryException, while reading it declares
   * no exception.
   */
  void setDescription(String desc) throws CitationRepositoryException;

  FolderInterface getInfoServiceFolder() throws CitationRepositoryException;
}

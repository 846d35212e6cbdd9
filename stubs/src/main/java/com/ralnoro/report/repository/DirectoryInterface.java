// Stand-in for the maker's platform interface com.ralnoro.report.repository.DirectoryInterface: a
// directory on the content server, which is a metadata folder.
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.List;

public interface DirectoryInterface extends EntryInterface {
    /** The metadata folder (services.information.metadata.FolderInterface) of this directory. */
    Object getMetadataObject();

    PathUrl getLocationUrl() throws RepositoryException;

    boolean entryExists(String name) throws RepositoryException;

    EntryInterface getEntry(String name) throws RepositoryException;

    EntryInterface createEntry(String name) throws RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException ;

    /** The names of the entries (files and directories). */
    String[] list() throws RepositoryException;

    String[] list(RepositoryFilter filter) throws RepositoryException;

    /** The subdirectories (the two arguments narrow the listing; null takes all). */
    List listDirs(RepositoryFilter filter, String pattern) throws RepositoryException;

    /** Lists the entries the filter accepts into the list, by name in the given order (null: ascending). */
    default void list(List entries, RepositoryFilter filter, String sortOrder) throws RepositoryException {
        for (String name : list(filter)) {
            entries.add(getEntry(name));
        }
    }

    default void delete(RepositoryMetadataFilter a0) throws RepositoryException, com.ralnoro.report.repository.RepositoryDeleteException {
        throw new UnsupportedOperationException("DirectoryInterface.delete: not available in this stand-in");
    }

    default com.ralnoro.report.repository.DirectoryInterface createDirectory(String a0) throws RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException, com.ralnoro.report.repository.RepositoryIllegalNameException {
        throw new UnsupportedOperationException("DirectoryInterface.createDirectory: not available in this stand-in");
    }

    default String getContentLocation() {
        throw new UnsupportedOperationException("DirectoryInterface.getContentLocation: not available in this stand-in");
    }

    default java.util.List listFiles(Object a0, String a1) {
        throw new UnsupportedOperationException("DirectoryInterface.listFiles: not available in this stand-in");
    }
}

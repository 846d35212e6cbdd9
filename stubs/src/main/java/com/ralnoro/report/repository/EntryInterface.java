// Stand-in for the maker's platform interface com.ralnoro.report.repository.EntryInterface: a file
// (or directory) on the content server.
package com.ralnoro.report.repository;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Declares the operations callers use on a repository entry; name, directory test, streams,
 * delete, copy and rename are left to implementing classes, while every default method except
 * getOutputStream(boolean) throws UnsupportedOperationException instead of doing the entry's work.
 */
public interface EntryInterface {
    String getName();

    boolean isDirectory();

    InputStream getInputStream() throws RepositoryIOException;

    /** Writes the entry anew; the content is stored when the stream is closed. */
    OutputStream getOutputStream() throws RepositoryException;

    /** Like getOutputStream(); the flag of the platform's overload (ReportUtil passes false) has no effect here. */
    default OutputStream getOutputStream(boolean a0) throws RepositoryException {
        return getOutputStream();
    }

    void delete() throws RepositoryException;

    /** Copies this file into the target: into a directory under its own name, or onto a file entry. */
    void copyTo(EntryInterface target) throws RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException ;

    void renameTo(String newName) throws RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException ;

    default boolean canWrite() {
        throw new UnsupportedOperationException("EntryInterface.canWrite: not available in this stand-in");
    }

    default Object copyWithoutCaches(com.ralnoro.report.repository.EntryInterface a0) throws com.ralnoro.report.repository.RepositoryDuplicateNameException {
        throw new UnsupportedOperationException("EntryInterface.copyWithoutCaches: not available in this stand-in");
    }

    default String getApplicationData(String a0) throws RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.getApplicationData: not available in this stand-in");
    }

    default Object getAttribute(String a0) throws RepositoryException, com.ralnoro.report.repository.RepositoryNotFoundException {
        throw new UnsupportedOperationException("EntryInterface.getAttribute: not available in this stand-in");
    }

    default Object getAttribute(int a0) throws RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.getAttribute: not available in this stand-in");
    }

    default com.ralnoro.report.repository.CacheSetInterface getCacheSetInterface() throws RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.getCacheSetInterface: not available in this stand-in");
    }

    default com.ralnoro.report.repository.EntryInterface getEntry(String a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.getEntry: not available in this stand-in");
    }

    default java.util.Iterator getKeywords() {
        throw new UnsupportedOperationException("EntryInterface.getKeywords: not available in this stand-in");
    }

    default com.ralnoro.services.information.metadata.PathUrl getLocationUrl() throws com.ralnoro.report.repository.RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException {
        throw new UnsupportedOperationException("EntryInterface.getLocationUrl: not available in this stand-in");
    }

    default Object getMetadataObject() {
        throw new UnsupportedOperationException("EntryInterface.getMetadataObject: not available in this stand-in");
    }

    default long getSizeOfContent() {
        throw new UnsupportedOperationException("EntryInterface.getSizeOfContent: not available in this stand-in");
    }

    default void moveTo(com.ralnoro.report.repository.DirectoryInterface a0) throws RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException {
        throw new UnsupportedOperationException("EntryInterface.moveTo: not available in this stand-in");
    }

    default void setApplicationData(String a0, Object a1) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.setApplicationData: not available in this stand-in");
    }

    default void setApplicationData(String a0, String a1, boolean a2, boolean a3) throws RepositoryException {
        throw new UnsupportedOperationException("EntryInterface.setApplicationData: not available in this stand-in");
    }

    default void setAttribute(String a0, Object a1) {
        throw new UnsupportedOperationException("EntryInterface.setAttribute: not available in this stand-in");
    }

    default void setAttribute(int a0, String a1) {
        throw new UnsupportedOperationException("EntryInterface.setAttribute: not available in this stand-in");
    }

    default void setAttribute(int a0, java.util.Date a1) {
        throw new UnsupportedOperationException("EntryInterface.setAttribute: not available in this stand-in");
    }

    default void setAttributes(java.util.Map a0) {
        throw new UnsupportedOperationException("EntryInterface.setAttributes: not available in this stand-in");
    }
}

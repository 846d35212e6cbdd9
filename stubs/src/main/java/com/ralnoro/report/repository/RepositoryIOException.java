// Stand-in for the maker's platform class com.ralnoro.report.repository.RepositoryIOException: a
// read or write on the content server failed.
package com.ralnoro.report.repository;

public class RepositoryIOException extends RepositoryException {
    public RepositoryIOException(String message, Throwable target) {
        super(message, target);
    }
}

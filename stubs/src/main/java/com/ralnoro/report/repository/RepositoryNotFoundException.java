// Stand-in for the maker's platform class
// com.ralnoro.report.repository.RepositoryNotFoundException: no entry or directory at that place.
package com.ralnoro.report.repository;

public class RepositoryNotFoundException extends RepositoryException {
    public RepositoryNotFoundException(String message) {
        super(message);
    }
}

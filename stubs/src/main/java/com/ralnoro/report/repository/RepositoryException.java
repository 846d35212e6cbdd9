// Stand-in for the maker's platform class com.ralnoro.report.repository.RepositoryException: a
// content-server (report repository) failure.
package com.ralnoro.report.repository;

import com.ralnoro.util.ChainedException;

public class RepositoryException extends ChainedException {
    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable target) {
        super(target, message);
    }
}

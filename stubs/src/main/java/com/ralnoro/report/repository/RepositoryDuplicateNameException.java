// Stand-in for the maker's platform exception com.ralnoro.report.repository.RepositoryDuplicateNameException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class RepositoryDuplicateNameException extends RepositoryException {
    public RepositoryDuplicateNameException() {
        super((String) null);
    }

    public RepositoryDuplicateNameException(String message) {
        super(message);
    }

    public RepositoryDuplicateNameException(Throwable target, String message) {
        super(message, target);
    }
}

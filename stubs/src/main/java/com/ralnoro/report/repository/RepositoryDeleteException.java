// Stand-in for the maker's platform exception com.ralnoro.report.repository.RepositoryDeleteException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class RepositoryDeleteException extends RepositoryException {
    public RepositoryDeleteException() {
        super((String) null);
    }

    public RepositoryDeleteException(String message) {
        super(message);
    }

    public RepositoryDeleteException(Throwable target, String message) {
        super(message, target);
    }
    public Object getFailures() {
        throw new UnsupportedOperationException("RepositoryDeleteException.getFailures: not available in this stand-in");
    }
}

// Stand-in for the maker's platform exception com.ralnoro.report.repository.RepositoryIllegalNameException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class RepositoryIllegalNameException extends RepositoryException {
    public RepositoryIllegalNameException() {
        super((String) null);
    }

    public RepositoryIllegalNameException(String message) {
        super(message);
    }

    public RepositoryIllegalNameException(Throwable target, String message) {
        super(message, target);
    }
}

package com.ralnoro.apps.citationmigration.common;

/**
 * This error is thrown when the content server throws an exception which indicates that it is down.
 *
 */
public class SDWContentServerDownException extends SDWException {

    private static final long serialVersionUID = -8740204850182022420L;

    /**
     * The code is always REPOS_CONTENT_SERVER_DOWN, so getCodeAsStr yields the content-server-down
     * text.
     */
    public SDWContentServerDownException(final String reason) {
        super(SDWException.REPOS_CONTENT_SERVER_DOWN, reason);
    }

    public SDWContentServerDownException(final String reason, final Throwable t) {
        super(SDWException.REPOS_CONTENT_SERVER_DOWN, reason, t);
    }
}

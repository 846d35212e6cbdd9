// Stand-in for the maker's platform interface com.ralnoro.svcs.comments.client.CommentServiceInterface: the comment service (comments on reports), handed to the application as a Spring bean.
package com.ralnoro.svcs.comments.client;

public interface CommentServiceInterface {

    default java.util.List<com.ralnoro.svcs.comments.client.ObjectCommentData> getObjectCommentData(java.util.List a0) {
        throw new UnsupportedOperationException("CommentServiceInterface.getObjectCommentData: not available in this stand-in");
    }

    default com.ralnoro.svcs.comments.client.ObjectCommentData getObjectCommentData(long a0, String a1) {
        throw new UnsupportedOperationException("CommentServiceInterface.getObjectCommentData: not available in this stand-in");
    }
}

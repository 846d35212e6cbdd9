// Stand-in for the maker's platform class com.ralnoro.svcs.comments.client.ObjectCommentData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.comments.client;

public class ObjectCommentData {
    public java.util.Date getMostRecentCommentDate() {
        throw new UnsupportedOperationException("ObjectCommentData.getMostRecentCommentDate: not available in this stand-in");
    }
    public int getNumberOfComments() {
        throw new UnsupportedOperationException("ObjectCommentData.getNumberOfComments: not available in this stand-in");
    }
    public String getObjectId() {
        throw new UnsupportedOperationException("ObjectCommentData.getObjectId: not available in this stand-in");
    }
    public void setMostRecentCommentDate(java.util.Date a0) {
        throw new UnsupportedOperationException("ObjectCommentData.setMostRecentCommentDate: not available in this stand-in");
    }
    public void setNumberOfComments(int a0) {
        throw new UnsupportedOperationException("ObjectCommentData.setNumberOfComments: not available in this stand-in");
    }
    public void setObjectId(String a0) {
        throw new UnsupportedOperationException("ObjectCommentData.setObjectId: not available in this stand-in");
    }
    public void setObjectType(long a0) {
        throw new UnsupportedOperationException("ObjectCommentData.setObjectType: not available in this stand-in");
    }
}

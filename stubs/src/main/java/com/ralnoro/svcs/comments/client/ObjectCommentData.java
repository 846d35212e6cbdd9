// Stand-in for the maker's platform class com.ralnoro.svcs.comments.client.ObjectCommentData: the
// comment count and latest comment date of one object.
package com.ralnoro.svcs.comments.client;

/**
 * Holds only what setters store; date and id stay null, count zero, until set.
 */
public class ObjectCommentData {
    private java.util.Date _mostRecentCommentDate;
    private int _numberOfComments;
    private String _objectId;
    private long _objectType;

    public java.util.Date getMostRecentCommentDate() {
        return _mostRecentCommentDate;
    }
    public int getNumberOfComments() {
        return _numberOfComments;
    }
    public String getObjectId() {
        return _objectId;
    }
    public void setMostRecentCommentDate(java.util.Date date) {
        _mostRecentCommentDate = date;
    }
    public void setNumberOfComments(int count) {
        _numberOfComments = count;
    }
    public void setObjectId(String id) {
        _objectId = id;
    }
    public void setObjectType(long type) {
        _objectType = type;
    }
}

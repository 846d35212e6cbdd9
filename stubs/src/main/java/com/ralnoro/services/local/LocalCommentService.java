// Not a platform class: the comment service of the in-process platform (a Spring bean of the report
// webapp, handed to CommentServiceBean). Nothing here adds comments (the platform's comment
// server can't be had), so it keeps none: each object's data says it has no comments.
package com.ralnoro.services.local;

import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.svcs.comments.client.ObjectCommentData;
import com.ralnoro.svcs.commons.ObjectIdentity;

import java.util.ArrayList;
import java.util.List;

public class LocalCommentService implements CommentServiceInterface {

    public ObjectCommentData getObjectCommentData(long objectType, String objectId) {
        ObjectCommentData data = new ObjectCommentData();
        data.setObjectType(objectType);
        data.setObjectId(objectId);
        data.setNumberOfComments(0);
        return data;
    }

    /** The data of each object of the list (ObjectIdentity), in its order. */
    public List<ObjectCommentData> getObjectCommentData(List objects) {
        List<ObjectCommentData> result = new ArrayList<ObjectCommentData>();
        for (Object o : objects) {
            ObjectIdentity identity = (ObjectIdentity) o;
            result.add(getObjectCommentData(Long.parseLong(identity.getObjectType()), identity.getObjectId()));
        }
        return result;
    }
}

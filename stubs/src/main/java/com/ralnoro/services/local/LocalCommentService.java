// Not a platform class: the comment service of the in-process platform (a Spring bean of the report
// webapp, handed to CommentServiceBean). The comments of an object are kept beside its file, in
// .comments/<name>.properties (count; <n>.author, <n>.date, <n>.parent, <n>.text), written by the
// comment manager (LocalCommentServlet); an object's data gives their number and latest date.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.svcs.comments.client.ObjectCommentData;
import com.ralnoro.svcs.commons.ObjectIdentity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class LocalCommentService implements CommentServiceInterface {

    public ObjectCommentData getObjectCommentData(long objectType, String objectId) {
        ObjectCommentData data = new ObjectCommentData();
        data.setObjectType(objectType);
        data.setObjectId(objectId);
        int count = 0;
        try {
            Properties comments = comments(objectId);
            count = Integer.parseInt(comments.getProperty("count", "0"));
            if (count > 0) {
                long latest = 0;
                for (int i = 1; i <= count; i++) {
                    latest = Math.max(latest, Long.parseLong(comments.getProperty(i + ".date")));
                }
                data.setMostRecentCommentDate(new Date(latest));
            }
        } catch (ServiceException e) {
            // an unknown object has no comments
        }
        data.setNumberOfComments(count);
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

    /** The comments of the object of that id, in their order: each its author, date (ms), parent (its number, or empty) and text. */
    public List<String[]> getComments(String objectId) {
        List<String[]> result = new ArrayList<String[]>();
        try {
            Properties comments = comments(objectId);
            int count = Integer.parseInt(comments.getProperty("count", "0"));
            for (int i = 1; i <= count; i++) {
                result.add(new String[] {comments.getProperty(i + ".author"), comments.getProperty(i + ".date"),
                    comments.getProperty(i + ".parent", ""), comments.getProperty(i + ".text")});
            }
        } catch (ServiceException e) {
            // an unknown object has no comments
        }
        return result;
    }

    /** The file of the comments of the object of that id (or its SBIP url, the id of an object that has none). */
    static File commentsFile(String objectId) throws ServiceException {
        LocalPlatform platform = LocalPlatform.current();
        LocalObject o = objectId == null ? null
            : objectId.startsWith("SBIP://") ? platform.objectOf(platform.fileOf(new com.ralnoro.services.information.metadata.PathUrl(objectId)))
            : platform.objectById(objectId);
        if (o == null) {
            throw new ServiceException("No object has the id " + objectId);
        }
        return new File(new File(o.getFile().getParentFile(), ".comments"), o.getFile().getName() + ".properties");
    }

    static Properties comments(String objectId) throws ServiceException {
        return LocalPlatform.load(commentsFile(objectId));
    }

    /** Adds a comment (a reply when parent is the number of another) and gives its number. */
    static synchronized int addComment(String objectId, String author, String parent, String text) throws ServiceException {
        File f = commentsFile(objectId);
        Properties comments = LocalPlatform.load(f);
        int count = Integer.parseInt(comments.getProperty("count", "0"));
        if (parent != null && parent.length() > 0 && comments.getProperty(parent + ".text") == null) {
            throw new ServiceException("There is no comment " + parent + " to reply to.");
        }
        int n = count + 1;
        comments.setProperty(n + ".author", author);
        comments.setProperty(n + ".date", String.valueOf(System.currentTimeMillis()));
        comments.setProperty(n + ".parent", parent == null ? "" : parent);
        comments.setProperty(n + ".text", text);
        comments.setProperty("count", String.valueOf(n));
        f.getParentFile().mkdirs();
        LocalPlatform.store(comments, f);
        return n;
    }
}

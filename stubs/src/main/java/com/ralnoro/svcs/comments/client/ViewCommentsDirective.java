// Stand-in for the maker's platform class com.ralnoro.svcs.comments.client.ViewCommentsDirective:
// the address of the comment manager's page of one object. The comment manager here is the
// in-process platform's comments page (services.local.LocalCommentServlet, at "comments" of the
// report webapp); the directive name picks its view.
package com.ralnoro.svcs.comments.client;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ViewCommentsDirective {
    private String _objectId;
    private String _title;
    private boolean _embedded;
    private String _directive = "viewComments";

    public ViewCommentsDirective(String objectId, String title, boolean embedded) {
        _objectId = objectId;
        _title = title;
        _embedded = embedded;
    }
    public ViewCommentsDirective() {
    }
    /** comments?directive=..&objectId=..&title=..&embedded=.. (relative to the web application) */
    public String getUrl() {
        return "comments?directive=" + enc(_directive) + "&objectId=" + enc(_objectId) + "&title=" + enc(_title)
            + "&embedded=" + _embedded;
    }
    public void setDirective(String directive) {
        _directive = directive;
    }

    private static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

// Stand-in for the maker's platform class com.ralnoro.svcs.comments.client.ViewCommentsDirective: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.comments.client;

public class ViewCommentsDirective {
    public ViewCommentsDirective(String a0, String a1, boolean a2) {
    }
    public ViewCommentsDirective() {
    }
    public String getUrl() {
        throw new UnsupportedOperationException("ViewCommentsDirective.getUrl: not available in this stand-in");
    }
    public void setDirective(String a0) {
        throw new UnsupportedOperationException("ViewCommentsDirective.setDirective: not available in this stand-in");
    }
}

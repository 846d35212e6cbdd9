// Stand-in for the maker's platform class com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator:
// the address (relative to the web application) that runs a directive with its parameters:
// <directive>?<name>=<value>&... (each parameter followed by '&').
package com.ralnoro.svcs.directives.client;

public class AbstractDirectiveUrlCreator {
    private String _directive;
    private final java.util.Map<String, String> _parameters = new java.util.LinkedHashMap<>();

    public void addParameter(String a0, String a1) {
        _parameters.put(a0, a1);
    }
    public String getUrl() {
        StringBuilder url = new StringBuilder(String.valueOf(_directive)).append('?');
        for (java.util.Map.Entry<String, String> e : _parameters.entrySet()) {
            url.append(enc(e.getKey())).append('=').append(enc(e.getValue() == null ? "" : e.getValue())).append('&');
        }
        return url.toString();
    }
    /** Nothing to object to. */
    protected java.util.List onValidate() {
        return new java.util.ArrayList();
    }
    public void setDirective(String a0) {
        _directive = a0;
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }
}

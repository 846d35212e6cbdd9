// Stand-in for the maker's platform class com.ralnoro.report.render.data.ApplicationDataEncoder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// An entry's application data is kept URL-encoded (UTF-8): decode gives back what encode was given.
package com.ralnoro.report.render.data;

public class ApplicationDataEncoder {
    public static String decode(String a0) throws com.ralnoro.report.repository.RepositoryException {
        return java.net.URLDecoder.decode(a0, java.nio.charset.StandardCharsets.UTF_8);
    }
    public static String encode(String a0) throws com.ralnoro.report.repository.RepositoryException {
        return java.net.URLEncoder.encode(a0, java.nio.charset.StandardCharsets.UTF_8);
    }
}

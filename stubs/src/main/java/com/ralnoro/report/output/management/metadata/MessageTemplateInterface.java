// Stand-in for the maker's platform interface com.ralnoro.report.output.management.metadata.MessageTemplateInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management.metadata;

public interface MessageTemplateInterface {
    String getBody();
    String getFromEmail();
    String getFromName();
    String getSubject();
    void setBody(Object a0);
    void setFromEmail(Object a0);
    void setFromName(Object a0);
    void setSubject(Object a0);
}

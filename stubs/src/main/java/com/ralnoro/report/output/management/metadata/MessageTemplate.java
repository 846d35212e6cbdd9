// Stand-in for the maker's platform class com.ralnoro.report.output.management.metadata.MessageTemplate: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.metadata;

public class MessageTemplate implements com.ralnoro.report.output.management.metadata.MessageTemplateInterface {
    public String getBody() {
        throw new UnsupportedOperationException("MessageTemplate.getBody: not available in this stand-in");
    }
    public String getFromEmail() {
        throw new UnsupportedOperationException("MessageTemplate.getFromEmail: not available in this stand-in");
    }
    public String getFromName() {
        throw new UnsupportedOperationException("MessageTemplate.getFromName: not available in this stand-in");
    }
    public String getSubject() {
        throw new UnsupportedOperationException("MessageTemplate.getSubject: not available in this stand-in");
    }
    public void setBody(Object a0) {
        throw new UnsupportedOperationException("MessageTemplate.setBody: not available in this stand-in");
    }
    public void setFromEmail(Object a0) {
        throw new UnsupportedOperationException("MessageTemplate.setFromEmail: not available in this stand-in");
    }
    public void setFromName(Object a0) {
        throw new UnsupportedOperationException("MessageTemplate.setFromName: not available in this stand-in");
    }
    public void setSubject(Object a0) {
        throw new UnsupportedOperationException("MessageTemplate.setSubject: not available in this stand-in");
    }
}

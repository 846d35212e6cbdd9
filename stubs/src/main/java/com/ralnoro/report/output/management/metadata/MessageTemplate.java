// Stand-in for the maker's platform class com.ralnoro.report.output.management.metadata.MessageTemplate:
// the mail a distribution sends each recipient (subject, body, sender), as its definition keeps it.
package com.ralnoro.report.output.management.metadata;

public class MessageTemplate implements com.ralnoro.report.output.management.metadata.MessageTemplateInterface {
    private String _body = "";
    private String _fromEmail = "";
    private String _fromName = "";
    private String _subject = "";

    public String getBody() {
        return _body;
    }
    public String getFromEmail() {
        return _fromEmail;
    }
    public String getFromName() {
        return _fromName;
    }
    public String getSubject() {
        return _subject;
    }
    public void setBody(Object a0) {
        _body = a0 == null ? "" : String.valueOf(a0);
    }
    public void setFromEmail(Object a0) {
        _fromEmail = a0 == null ? "" : String.valueOf(a0);
    }
    public void setFromName(Object a0) {
        _fromName = a0 == null ? "" : String.valueOf(a0);
    }
    public void setSubject(Object a0) {
        _subject = a0 == null ? "" : String.valueOf(a0);
    }
}

// Stand-in for the maker's platform class com.ralnoro.svcs.mail.client.Mail: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.mail.client;

public class Mail {
    public void setFrom(String a0) {
        throw new UnsupportedOperationException("Mail.setFrom: not available in this stand-in");
    }
    public void setSubject(String a0) {
        throw new UnsupportedOperationException("Mail.setSubject: not available in this stand-in");
    }
    public void setTextMessage(String a0) {
        throw new UnsupportedOperationException("Mail.setTextMessage: not available in this stand-in");
    }
    public void setTo(String a0) {
        throw new UnsupportedOperationException("Mail.setTo: not available in this stand-in");
    }
    public static String validateAddress(String a0) {
        throw new UnsupportedOperationException("Mail.validateAddress: not available in this stand-in");
    }
}

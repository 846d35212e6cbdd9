// Stand-in for the maker's platform class com.ralnoro.svcs.mail.client.Mail: a plain text mail
// (sender, recipient, subject, text) for the mail service.
package com.ralnoro.svcs.mail.client;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Mail {
    private String _from;
    private String _to;
    private String _subject;
    private String _textMessage;

    public void setFrom(String from) {
        _from = from;
    }
    public void setSubject(String subject) {
        _subject = subject;
    }
    public void setTextMessage(String text) {
        _textMessage = text;
    }
    public void setTo(String to) {
        _to = to;
    }
    public String getFrom() {
        return _from;
    }
    public String getTo() {
        return _to;
    }
    public String getSubject() {
        return _subject;
    }
    public String getTextMessage() {
        return _textMessage;
    }

    /** The address in its standard form; IllegalArgumentException if it is not a mail address. */
    public static String validateAddress(String address) {
        if (address == null) {
            return null;
        }
        try {
            return new InternetAddress(address, true).toString();
        } catch (AddressException e) {
            throw new IllegalArgumentException("Not a mail address: " + address, e);
        }
    }
}

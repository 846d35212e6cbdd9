/*
 * Contract for building and sending one e-mail: getters and setters for addresses, subject, body
 * and MIME type, and three send variants that take the stored fields, single strings or arrays of
 * addresses. Send failures surface as JavaMail's MessagingException.
 */
package com.ralnoro.apps.tfm.util;

import javax.mail.MessagingException;

public interface MailInterface {

/**
 * Default body type; Mail also falls back to it when the type is null.
 */
public static final String MAIL_TEXT_PLAIN = "text/plain";

public static final String MAIL_TEXT_HTML = "text/html";

String[] getBCC();
String[] getCC();
String[] getFrom();
String getMessage();
String getMessageType();
String getSubject();
String[] getTo();
void send () throws MessagingException;
void send (String to,
    String cc,
    String bcc,
    String from,
    String subject,
    String message,
    String messageType
    ) throws MessagingException;

void send (String[] to,
    String[] cc,
    String[] bcc,
    String[] from,
    String subject,
    String message,
    String messageType
    ) throws MessagingException;
void setBCC(String bcc);
void setBCC(String[] bcc);
void setCC(String cc);
void setCC(String[] cc);
void setFrom(String from);
void setFrom(String[] from);
void setMessage(String msg);
void setMessageType (String msgType);
void setSubject(String subj);
void setTo(String to);
void setTo(String[] to);
}

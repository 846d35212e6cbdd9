/*
 * Holds the parts of one e-mail (addresses, subject, body, MIME type, charset and SMTP host) and
 * sends it through JavaMail. Setters fill the fields, and send() with no arguments passes them to
 * the array form of send. That form builds a MimeMessage on a Session made from the cached SMTP
 * properties and hands it to Transport.send. Setters and send overloads that take one address
 * string wrap it in a one-element array, and null stays null. The host must be set before the
 * first send.
 */
package com.ralnoro.apps.tfm.util;

import com.ralnoro.mail.ByteArrayDataSource;
import com.ralnoro.text.Message;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Category;

public class Mail implements MailInterface {

public static final String RB_KEY = "Mail.";

static Category cat = Category.getInstance("Mail");

/**
 * The address fields stay null until set; send requires a to list but tolerates null cc, bcc and
 * from.
 */
private String[] to;
private String[] cc;
private String[] bcc;
private String[] from;
private String subject;
private String message;
private String messageType;
private Properties smtp;
private String host;
/**
 * Defaults to UTF-8; null makes send skip explicit charset handling for both subject and body.
 */
private String charset = "UTF-8";

/***  constructors ***/

public Mail()
    {
    super();
    // Empty rather than null, so send can call message.getBytes on a text body without a
    // NullPointerException when no body was set.
    subject = "";
    message = "";
    this.messageType = MAIL_TEXT_PLAIN;
    }

/***  public methods  ***/

public String[] getBCC()
    {
    return bcc;
    }

public String[] getCC()
    {
    return cc;
    }

public String getCharset() {
    return charset;
    }

public String[] getFrom()
    {
    return from;
    }

public String getMessage()
    {
    return message;
    }

public String getMessageType()
    {
    return messageType;
    }

/**
 * Get an instance of the smtp properties.
 * The instance is created on first use and reused in subsequent send operations.
 * If client changes the host afterwards, it does not change this instance.
 * @return mail properties.
 * @throws MessagingException if host is not set.
 */
protected Properties getSMTP() throws MessagingException {
    if (smtp == null) {
        String host = getSMTPHost();
        // setSMTPHost stores null as an empty string, so only a host never set is null here; an
        // empty host passes this check.
        if (host == null) {
            throw new MessagingException("No mail.smtp.host property");
            }
        smtp = new Properties();
        smtp.put("mail.smtp.host", host);
        }
    return smtp;
    }

/**
 * Get the host used by the mail properties.
 * Default is null.
 * @return mail host.
 */
public String getSMTPHost() {
    return host;
    }

public String getSubject()
    {
    return subject;
    }

public String[] getTo()
    {
    return to;
    }

/**
 * Returns null for null input. Each entry is parsed by InternetAddress, so a single malformed
 * entry throws AddressException and no array is returned.
 */
protected InternetAddress[] makeAddressArray(String[] addresses) throws AddressException {
    if (addresses == null) {
        return null;
        }
    InternetAddress[] inetAddresses = new InternetAddress[addresses.length];
    for (int i=0; i<addresses.length; i++) {
        inetAddresses[i] = new InternetAddress(addresses[i]);
        }
    return inetAddresses;
    }

public void send () throws MessagingException
    {
    // Sends with the current field values; to must be non-null or setRecipients throws.
    send(getTo(), getCC(), getBCC(), getFrom(), getSubject(), getMessage(), getMessageType());
    }

public void send (String to,
    String cc,
    String bcc,
    String from,
    String subject,
    String message,
    String messageType
    ) throws MessagingException
    {
    send(stringArray(to), stringArray(cc), stringArray(bcc), stringArray(from), subject, message, messageType);
    }

public void send (String[] to,
    String[] cc,
    String[] bcc,
    String[] from,
    String subject,
    String message,
    String messageType
    ) throws MessagingException
    {
    // getInstance returns a new session built from this instance's properties.
    Session ses = Session.getInstance(getSMTP(), null);
    MimeMessage msg = new MimeMessage(ses);
    // The first from address is set with setFrom and any further ones are appended with addFrom.
    // For example, three entries put entry 0 first and copy entries 1 and 2 into a two-element
    // array.
    if (from != null && from.length != 0) {
        InternetAddress[] fromAddresses = makeAddressArray(from);
        msg.setFrom(fromAddresses[0]);
        if (fromAddresses.length > 1) {
            InternetAddress[] fAddresses = new InternetAddress[fromAddresses.length-1];
            System.arraycopy(fromAddresses, 1, fAddresses, 0, fAddresses.length);
            msg.addFrom(fAddresses);
            }
        }
     else {
        // With no from given, JavaMail fills in a default sender from the session.
        msg.setFrom();
        }
    // Only TO is required; a null CC or BCC list is skipped.
    setRecipients(msg, to, RecipientType.TO, true);
    setRecipients(msg, cc, RecipientType.CC, false);
    setRecipients(msg, bcc, RecipientType.BCC, false);
    if (charset != null) {
        msg.setSubject(subject, charset);
        }
     else {
        msg.setSubject(subject);
        }
    // Only the local parameter is reset, so a null type falls back to plain text without changing
    // the field.
    if (messageType == null) {
        messageType = MAIL_TEXT_PLAIN;
        }
    // Plain and HTML bodies are encoded to bytes and wrapped in a data source whose content type
    // names the charset; text/html with UTF-8 becomes text/html;charset=UTF-8.
    if (messageType.equals(MAIL_TEXT_PLAIN) || messageType.equals(MAIL_TEXT_HTML)) {
        // text content is encoded in the configured charset
        String msgType = messageType;
        byte[] content = null;
        try {
            if (charset != null) {
                // The trimmed name is written back to the field, so later sends use it too.
                charset = charset.trim();
                content =  message.getBytes(charset);
                msgType = new StringBuffer(messageType).append(";charset=").append(charset).toString();
                }
            }
         catch (UnsupportedEncodingException uee) {
            // An unknown charset is only logged: content stays null and msgType carries no
            // charset.
            String errMsg = RB.getStringResource(RB_KEY, "charsetEncoding.ex.txt");
            errMsg = Message.format(errMsg, charset);
            cat.warn(errMsg, uee);
            }
        // Falls back to the platform default encoding when no charset is set or the named one was
        // rejected.
        if (content == null) {
            content = message.getBytes();
            }
        ByteArrayDataSource dataSource = new ByteArrayDataSource(content, msgType, "TemplateText");
        msg.setDataHandler(new DataHandler(dataSource));
        msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
        }
     else {
        // Any other type passes the String body straight to setContent without charset handling.
        msg.setContent(message, messageType);
        }
    // Connects to the host from the session properties and delivers the message, throwing
    // MessagingException on failure.
    Transport.send(msg);
    }

public void setBCC(String bcc)
    {
    setBCC(stringArray(bcc));
    }

public void setBCC(String[] bcc)
    {
    this.bcc = bcc;
    }

public void setCC(String cc)
    {
    setCC(stringArray(cc));
    }

public void setCC(String[] cc)
    {
    this.cc = cc;
    }

public void setCharset(String charset) {
    this.charset = charset;
    }

public void setFrom(String from)
    {
    setFrom(stringArray(from));
    }

public void setFrom(String[] from)
    {
    this.from = from;
    }

public void setMessage(String msg)
    {
    message = msg;
    }

public void setMessageType (String msgType)
    {
    messageType = msgType;
    }

/**
 * Set the recipients for this type.
 * <p>
 */
protected void setRecipients(javax.mail.Message msg, String[] recipients, RecipientType recipientType, boolean required)
throws MessagingException {
    if (recipients == null && required) {
        throw new MessagingException(new StringBuffer("no ").append(recipientType).append(" recipients").toString());
        }
    if (recipients != null) {
        // An empty array sets nothing and throws nothing, even when required is true.
        if (recipients.length == 1) {
            msg.setRecipient(recipientType, new InternetAddress(recipients[0]));
            }
         else if (recipients.length > 1) {
            msg.setRecipients(recipientType, makeAddressArray(recipients));
            }
        }
    }

/**
 * Set the host used by the mail properties.
 * @param host smtp host name; null is stored as "".
 */
public void setSMTPHost(String host) {
    this.host = host!=null? host : "";
    }

public void setSubject(String subj) {
    subject = subj;
    }

public void setTo(String to)
    {
    setTo(stringArray(to));
    }

public void setTo(String[] to)
    {
    this.to = to;
    }

/**
 * Null stays null, so an address that was never given remains unset rather than becoming an array
 * holding null.
 */
protected static String[] stringArray(String s) {
    if (s == null) {
        return null;
        }
    return new String[] { s };
    }
}

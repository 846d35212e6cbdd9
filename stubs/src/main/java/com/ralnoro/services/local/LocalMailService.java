// Not a platform class: the mail service of the in-process platform (a Spring bean of the report
// webapp, handed to MailServiceBean and WIPBeans). No mail server is at hand: each mail is written
// as an RFC 822 message file (<time>-<n>.eml) into the outbox directory it is given.
package com.ralnoro.services.local;

import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class LocalMailService implements MailServiceInterface {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private File _directory;

    public void setDirectory(String directory) {
        _directory = new File(directory);
    }

    public void send(Mail mail) {
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
            if (mail.getFrom() != null) {
                message.setFrom(new InternetAddress(mail.getFrom()));
            }
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getTo()));
            message.setSubject(mail.getSubject(), "UTF-8");
            message.setText(mail.getTextMessage() == null ? "" : mail.getTextMessage(), "UTF-8");
            message.setSentDate(new Date());
            message.saveChanges();
            Files.createDirectories(_directory.toPath());
            File f = new File(_directory, System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".eml");
            try (OutputStream out = Files.newOutputStream(f.toPath())) {
                message.writeTo(out);
            }
        } catch (MessagingException | IOException e) {
            throw new IllegalStateException("The mail could not be written to " + _directory, e);
        }
    }
}

// Not a platform class: the mail service of the in-process platform (a Spring bean of the report
// webapp, handed to MailServiceBean and WIPBeans). No mail server is at hand: each mail is written
// as a message file (headers, blank line, text) into the directory it is given.
package com.ralnoro.services.local;

import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalMailService implements MailServiceInterface {
    private File _directory;

    public void setDirectory(String directory) {
        _directory = new File(directory);
    }

    public void send(Mail mail) {
        String text = "From: " + mail.getFrom() + "\r\nTo: " + mail.getTo() + "\r\nSubject: " + mail.getSubject()
            + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + mail.getTextMessage() + "\r\n";
        try {
            Files.createDirectories(_directory.toPath());
            File f = File.createTempFile("mail", ".eml", _directory);
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("The mail could not be written to " + _directory, e);
        }
    }
}

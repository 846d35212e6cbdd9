package com.ralnoro.apps.tfm.util;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PasswordData;

import java.util.Timer;

import org.apache.log4j.Category;

/**
 * Non-blocking mail queue.
 */
public class MailQueue {

public static final String RB_KEY = "MailQueue.";

static Category cat = Category.getInstance("MailQueue");

protected TFMContext tfmContext;
protected Timer mailTimer;

public MailQueue(TFMContext tfmContext) {
    this.tfmContext = tfmContext;
    // new Timer(true) starts one daemon background thread. Mail runs there, so callers do not
    // block.
    mailTimer = new Timer(true);
    }

/**
 * Send a single mail message described.
 * <p>
 * Message sends are buffered through a task which is scheduled through the
 * mail queue.  Nothing is sent if no recipient address or smtp host is set.
 * @param toUser Recipient user.
 * @param formID ID of the form the message refers to.
 * @param toEmail E-mail of the recipient.
 * @param subject Mail subject section.
 * @param message Mail message section.
 * @param msgType Mail mime message type as in text/plain.
 */
public void sendMail(PasswordData toUser, int formID, String toEmail, String subject, String message, String msgType) {
    // eventually make this a list
    String toName = toEmail;
    // With no recipient or no host, nothing is queued and no error is reported.
    if (toName == null || "".equals(toName.trim())) {
        return;
        }
    String host = tfmContext.getProperty("smtp.host");
    if (host == null || "".equals(host.trim())) {
        return;
        }
    // push in queue
    String periodTxt = tfmContext.getProperty("email.queue.period");
    // The value is in milliseconds. A non-numeric property throws NumberFormatException, and a
    // period that is not positive makes scheduling throw IllegalArgumentException.
    long period = 600000; // ten minutes
    if (periodTxt != null) {
        period = Long.parseLong(periodTxt);
        }
    String from = tfmContext.getProperty("admin.name");
    String charset = tfmContext.getProperty("email.charset", "UTF-8");
    Mail mail = new Mail();
    mail.setCharset(charset);
    mail.setTo(toName);
    mail.setFrom(from);
    mail.setSubject(subject);
    mail.setMessageType(msgType);
    mail.setMessage(message.toString());
    mail.setSMTPHost(host);
    SendMailTask sendMailTask = new SendMailTask(mail, period, toUser, formID);
    try {
        // The task runs immediately and then every period ms. SendMailTask is also given the
        // period.
        mailTimer.scheduleAtFixedRate(sendMailTask, 0, period);
        }
     catch (IllegalStateException ise) {
        // the timer was cancelled; start a new one
        String msg = RB.getStringResource(RB_KEY, "restartTimer.ex.txt");
        cat.warn(msg, ise);
        // The replacement timer gets one more attempt. A second failure propagates to the caller.
        mailTimer = new Timer(true);
        mailTimer.scheduleAtFixedRate(sendMailTask, 0, period);
        }
    }

}

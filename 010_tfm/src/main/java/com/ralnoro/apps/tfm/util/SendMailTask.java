/*
 * A timer task that sends one prepared Mail and then cancels itself, so a completed or failed send
 * is not repeated. A failure whose root cause, found by following the chain of nested
 * MessagingExceptions, is a ConnectException is treated as temporary: the task logs a warning with
 * the next attempt time and returns without cancelling, so a timer that runs it every period will
 * try again. Any other messaging failure logs the form, the user, the host, the first recipient
 * and sender, and the subject.
 */
package com.ralnoro.apps.tfm.util;

import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.text.Message;

import java.net.ConnectException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimerTask;

import javax.mail.MessagingException;

import org.apache.log4j.Category;

class SendMailTask
extends TimerTask {
	public static final String RB_KEY = "SendMailTask.";
	static Category cat = Category.getInstance("SendMailTask");
	/**
	 * Milliseconds added to the current time to report when the next attempt is due; for example,
	 * 60000 at 10:00:00 gives 10:01:00.
	 */
	protected long period;
	protected Mail mail;
	protected PasswordData toUser;
	protected int formID;

	public SendMailTask(Mail mail, long period, PasswordData toUser, int formID) {
		this.mail = mail;
		this.period = period;
		this.toUser = toUser;
		this.formID = formID;
	}

	public void run() {
		String msg;
		// Read before sending so the error log can show them.
		String host = mail.getSMTPHost();
		String[] to = mail.getTo();
		String[] from = mail.getFrom();
		String subject = mail.getSubject();

		try {
			mail.send();
		} catch (MessagingException me) {
			new StringBuffer();
			Exception prevException = me;
			Exception ne = me.getNextException();
			// walk down the chain of nested messaging exceptions to the root cause
			for (int idx = 0;
					ne != null && ne instanceof MessagingException;
					idx++) {
				prevException = ne;
				ne = ((MessagingException)ne).getNextException();
			}
			// After the loop, ne is the first nested cause that is not a MessagingException, or
			// null if the chain ends; only a ConnectException there is retried.
			if (ne != null && ne instanceof ConnectException) {
				msg = RB.getStringResource(RB_KEY, "resendMail.ex.txt");
				long nextSend = System.currentTimeMillis() + period;
				Date date = new Date(nextSend);
				String nextSendTime = DateFormat.getTimeInstance().format(date);
				cat.warn(Message.format(msg, Integer.toString(formID), host, nextSendTime));
				return;
			}
			
			msg = RB.getStringResource(RB_KEY, "sendEmailError.ex.txt");
			cat.error(Message.format(msg, toUser.userid, new Integer(formID)));
			cat.error(me.getLocalizedMessage());
			msg = RB.getStringResource(RB_KEY, "emailHost.txt");
			cat.error(Message.format(msg, host));
			// The literal text "null" is logged when there is no address or the array is empty;
			// only the first address is shown.
			String toName = "null";
			if (to != null && to.length > 0) {
				toName = to[0];
			}
			msg = RB.getStringResource(RB_KEY, "emailTo.txt");
			cat.error(Message.format(msg, toName));
			String fromName = "null";
			if (from != null && from.length > 0) {
				fromName = from[0];
			}
			msg = RB.getStringResource(RB_KEY, "emailFrom.txt");
			cat.error(Message.format(msg, fromName));
			msg = RB.getStringResource(RB_KEY, "emailSubject.txt");
			cat.error(Message.format(msg, subject));
		}
		// Reached after a successful send or a failure that is not retried.
		cancel();
	}
}

package com.ralnoro.apps.tfm.util;

import com.ralnoro.text.Message;

import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class SMTPAppender extends org.apache.log4j.net.SMTPAppender {
	public static final String RB_KEY = "SMTPAppender.";

	// triggerActive determines whether an email will be sent (through the
	// triggerEvent() method) for every log entry at or above triggerPriority.
	private boolean triggerActive = false;
	private Priority triggerPriority;

	
	public SMTPAppender() {
		triggerPriority = Priority.WARN;
		this.setThreshold(Priority.WARN);
	}
	 
	public void activate() {
		try {
			String toAddress = getTo();
			if (toAddress == null) {
				String errMsg = RB.getStringResource(RB_KEY, "noRecipients.txt");
				errorHandler.error(errMsg);
			} else {
				super.activateOptions();
			}
		} catch (Exception e) {
			String errMsg = RB.getStringResource(RB_KEY, "failedToActivate.ex.txt");
			errorHandler.error(errMsg);
		}
	}
	
	public void activateOptions() { }
	
	/**
	 * Loop through all appenders and set the triggerEvent flag.
	 * @param active true if set to send trigger events.
	 */
	public static void activateTrigger(boolean active) {
		try {
			Enumeration appenderEnum = Category.getRoot().getAllAppenders();
			while (appenderEnum.hasMoreElements()) {
				Appender appender = (Appender) appenderEnum.nextElement();
				if (appender instanceof SMTPAppender) {
					SMTPAppender smtpAppend = (SMTPAppender) appender;
					smtpAppend.setTriggerActive(active);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Overrides main append method.  Adds event to buffer (if priority is
	 * above threshold), and then triggers an email actions (if
	 * triggerActive is true and priority is above triggerPriority).
	 * @param event the logging event to evaluate
	 */
	public void append(LoggingEvent event) {
		if (event.getLevel().isGreaterOrEqual(getThreshold())) {
			event.getThreadName();
			event.getNDC();
			if (getLocationInfo()) {
				event.getLocationInformation();
			}
			cb.add(event);
		}
		if (isTriggerActive()) {
			if (event.getLevel() != null &&
				event.getLevel().isGreaterOrEqual(triggerPriority)) {
					triggerEvent();
			}
		}
	}
	
	/**
	 * returns true if the message has been properly setup (no recipients,
	 * no sender, etc).
	 */
	public boolean checkMessage() {
		if (msg == null) {
			String msgNotConfigured = RB.getStringResource(RB_KEY, "msgNotConfigured.txt");
			errorHandler.error(msgNotConfigured);
			return false;
		}
		try {
			if (msg.getRecipients(RecipientType.TO) == null) {
				String errMsg = RB.getStringResource(RB_KEY, "noRecipients.txt");
				errorHandler.error(errMsg);
				return false;
			}
			if (msg.getFrom() == null) {
				String errMsg = RB.getStringResource(RB_KEY, "noSenders.txt");
				errorHandler.error(errMsg);
				return false;
			}
		} catch (MessagingException me) {
			String errMsg = RB.getStringResource(RB_KEY, "messageError.ex.txt");
			errorHandler.error(errMsg);
			return false;
		}
		String toAddress = getTo();
		if (toAddress != null) {
			if (toAddress.equals("Foo.Bar@acme.com")) {
				String errMsg = RB.getStringResource(RB_KEY, "defaultRecipient.txt");
				errorHandler.error(errMsg);
				return false;
			}
		}
		Properties props = System.getProperties();
		String smtpHost = props.getProperty("mail.smtp.host");
		if (smtpHost == null || smtpHost.length() == 0) {
			String errMsg = RB.getStringResource(RB_KEY, "noHost.txt");
			errorHandler.error(errMsg);
			return false;
		}
		return true;
	}
	
	protected Priority getTriggerPriority() {
		return triggerPriority;
	}
	
	public String getTriggerThreshold() {
		return triggerPriority.toString();
	}
	
	public boolean isTriggerActive() {
		return triggerActive;
	}
	
	public void setTriggerActive(boolean active) {
		triggerActive = active;
	}
	
	/** Set triggerPriority from calling program.
	 *	First argument is the String representation of a Priority.  Example:
	 *	"info", "debug", etc.
	 */
	public void setTriggerThreshold(String threshold) {
		triggerPriority = Priority.toPriority(threshold, triggerPriority);
	}
	
	/**
	 * Go through properties object and set smtp host, to and from addresses,
	 * and the subject, if not set.
	 */
	public void setup(Properties props) {
		String smtpHost = getSMTPHost();
		if (smtpHost == null) {
			smtpHost = props.getProperty("smtp.host");
			setSMTPHost(smtpHost);
		}
		String toAddress = getTo();
		if (toAddress == null) {
			toAddress = props.getProperty("error.notification.addresses");
			setTo(toAddress);
		}
		String fromAddress = getFrom();
		if (fromAddress == null) {
			fromAddress = props.getProperty("admin.name");
			setFrom(fromAddress);
		}
		String subject = getSubject();
		if (subject == null) {
			String subjectMsg = LR.getMessageString("ErrorReport.message.subject.log.txt");
			String product = LR.getPresentationString("long.product.txt");
			subject = Message.format(subjectMsg, product);
			setSubject(subject);
		}
		activate();
	}
	
	/**
	 * Loop through all appenders and set them up.  Needs properties table
	 * with all relevant information to the smtp mailing function.
	 * @param appProps table that contains information to be used by mailer
	 */
	public static void setupSMTPAppenders(Properties appProps) {
		try {
			Enumeration appenderEnum = Category.getRoot().getAllAppenders();
			while (appenderEnum.hasMoreElements()) {
				Appender appender = (Appender) appenderEnum.nextElement();
				if (appender instanceof SMTPAppender) {
					SMTPAppender smtpAppend = (SMTPAppender) appender;
					smtpAppend.setup(appProps);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Trigger an email message to be sent for each SMTPAppender.
	 */
	public static void trigger() {
		try {
			Enumeration appenderEnum = Category.getRoot().getAllAppenders();
			while (appenderEnum.hasMoreElements()) {
				Appender appender = (Appender) appenderEnum.nextElement();
				if (appender instanceof SMTPAppender) {
					SMTPAppender smtpAppend = (SMTPAppender) appender;
					smtpAppend.triggerEvent();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Send an email with the buffered events (verifying
	 * that the appender has been properly configured, etc).
	 */
	public void triggerEvent() {
		if (checkMessage()) {
			if (checkEntryConditions()) {
				if (cb.length() > 0) {
					sendBuffer();
				}
			}
		}
	}
}

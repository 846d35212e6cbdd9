package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.mail.client.MailServiceInterface;

public class MailServiceBean {

	private static MailServiceInterface _mailService;

	/**
	 * Sets the shared mail service; null values are ignored.
	 */
	public void setMailService(MailServiceInterface svc) {
		if (null == svc) return;

		synchronized(MailServiceBean.class) {
			System.out.println("WRS: MailService initialized");
			_mailService = svc;
		}
	}

	/**
	 * @return Returns the _mailService.
	 */
	public static MailServiceInterface getMailService() {
		synchronized(MailServiceBean.class) {
			return _mailService;
		}
	}
}

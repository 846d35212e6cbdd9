// Stand-in for the maker's platform interface com.ralnoro.svcs.mail.client.MailServiceInterface: the mail service, handed in as a Spring bean.
package com.ralnoro.svcs.mail.client;

public interface MailServiceInterface {

    default void send(com.ralnoro.svcs.mail.client.Mail a0) {
        throw new UnsupportedOperationException("MailServiceInterface.send: not available in this stand-in");
    }
}

package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.MetadataBootstrap;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;

/**
 * Logs on a session of the application's administrative user (the metadata user of
 * {@link MetadataBootstrap}), for work the current user is not allowed to do. Unlike the shared
 * session of {@link MultiSessionManager#getSessionForMetadataWrite()}, each logon gives a new
 * session, which the caller logs off when done.
 */
public class UnrestrictedUser
{
	public SessionScopeManager logonUnrestrictedUser() throws CitationLogonException
	{
		MetadataBootstrap mb = MetadataBootstrap.getInstance();
		CitationLogonCredential cred = new CitationLogonCredential(mb.getAdminUserId(), mb.getAdminPassword(),
			mb.getAuthenticationDomain());
		cred.setAllowSasEncryptedPw(true);
		cred.setNeedsSpecialWRSAdminRights(true);
		cred.setSuppressAutoReposFolderCheck(true);
		StubHttpSession session = new StubHttpSession();
		new CitationLogonManager(session).logonUser(cred);
		return SessionScopeManager.getSessionScopeManager(session);
	}
}

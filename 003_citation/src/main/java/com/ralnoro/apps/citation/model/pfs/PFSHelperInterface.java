package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Access to the platform services: starting and resetting them, logging users on, and the
 * services and settings the logon needs. {@link PFSFactory#getHelper()} gives the one in use.
 */
public interface PFSHelperInterface
{
	/** Starts the platform services unless they already run. */
	void initPlatformServicesIfNecessary() throws CitationException;

	void resetPlatformServices(boolean force) throws CitationException;

	/** Starts the platform services for a desktop program (facade only). */
	void initStandaloneDesktopPlatformServices() throws CitationException;

	/** Logs a user on; gives the new session context. */
	SessionContextInterface logon(String username, String password, String domain) throws Exception;

	/** Logs the user of the given session on again, in the given domain. */
	SessionHelper logon(SessionContextInterface sourceSession, String domain) throws Exception;

	SessionContextInterface logonUsingOneTimePassword(SessionContextInterface theAdminSession, String promptForUsername,
			String promptForOneTimePassword) throws RemoteException, ServiceException, CitationLogonException, Exception;

	SessionContextInterface locateSessionByKey(String key) throws Exception;

	UserServiceInterface getUserService() throws Exception;

	/** The possible logon domains, the default first. */
	List getLogonDomain();

	int getMaxTuningSec();
}

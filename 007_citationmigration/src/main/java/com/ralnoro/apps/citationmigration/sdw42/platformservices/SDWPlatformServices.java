/*
 * Static entry points that bring the platform services up and down and log users on against them.
 * startLocalPlatformServices sets the login target, starts and validates the services, and stores
 * the user and session services into WIPBeans the first time. newUser then logs a user on and
 * attaches a new session to the returned context. The overloads that take SDWPlatformServicesData
 * only read the host, port or credential keys and delegate.
 */
package com.ralnoro.apps.citationmigration.sdw42.platformservices;

import com.ralnoro.apps.citation.model.services.configuration.WIPBeans;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.metadata.logical.ServicesUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;

public class SDWPlatformServices {

	/**
	 * Authentication domain passed with every logon made by newUser.
	 */
	private static final String DOMAIN = "DefaultAuth";
	
	private SDWPlatformServices() {
		// static methods only
	}

	public static void startLocalPlatformServices(String host, String port)
			throws ServiceException, RemoteException {

		String message = SDWL10N.processFormat("metadata.connect.start.fmt.txt",host);
		SDWLogger.log(SDWLogger.INFO, message);	
		ServicesUtil.setLoginConfiguration(host, port);
		ServicesUtil.startLocalServices();
		// getInformationService throws IllegalStateException if no information service was
		// registered, so a failed start surfaces here before validation.
		getInformationService().setIsolated();	
		ServicesUtil.validateServices();
		
		// Save the current services locally if none are set yet
		WIPBeans wipBeans = WIPBeans.instance();
		// Services already stored are kept, so a second start does not replace those stored by the
		// first.
		UserServiceInterface originalUserServiceInterface = WIPBeans.getLocalUserService();
		if (null == originalUserServiceInterface) {
			UserServiceInterface userService = CorePlatformServices.getUserService();
			wipBeans.setLocalUserService(userService);
		}
		
		SessionServiceInterface originalSessionServiceInterface = WIPBeans.getLocalSessionService();
		if (null == originalSessionServiceInterface) {
			SessionServiceInterface sessionService = CorePlatformServices.getSessionService();
			wipBeans.setLocalSessionService(sessionService);
		}
		
		message = SDWL10N.processFormat("metadata.connect.completed.fmt.txt",host);
		SDWLogger.log(SDWLogger.INFO, message);				
	}
	
	public static InformationServiceInterface getInformationService() { 
		InformationServiceInterface rval = CorePlatformServices.getInformationService();
		if (rval == null) {
			throw new IllegalStateException("Platform services is not started");
		}
		return rval;
	}

	public static void startLocalPlatformServices(SDWPlatformServicesData props)
			throws ServiceException, RemoteException {
		String host = props.get(SDWPlatformServicesData.OMR_HOST);
		String port = props.get(SDWPlatformServicesData.OMR_PORT);
		startLocalPlatformServices(host, port);
	}



	public static void verifyPlatformServicesStarted() throws ServiceException {
		ServicesUtil.validateServices();		
	}


	public static void stopPlatformServices() {
		try {
			// A failed termination is printed and not rethrown, so shutdown goes on.
			ServicesUtil.terminateServices();
		} catch (ServiceException e) {
			e.printStackTrace(System.out);
		}
	}

	public static UserContextInterface newUser(String uid, String pwd) 
			throws RemoteException, ServiceException {
		UserServiceInterface userService = CorePlatformServices.getUserService();
		UserContextInterface rval = userService.newUser(uid, pwd, 
				DOMAIN);
		// The session is created for the new user and stored on it; callers such as
		// getNewAdminUser read it back through getSessionContext so they can end it later.
		SessionContextInterface session = CorePlatformServices.getSessionService().newSessionContext(rval);
		rval.setSessionContext(session);
		return rval;
	}

	public static UserContextInterface newUser(SDWPlatformServicesData props) 
			throws RemoteException, ServiceException {
		String uid = props.get(SDWPlatformServicesData.OMR_USER);
		String pwd = props.get(SDWPlatformServicesData.OMR_PASSWORD);
		return newUser(uid, pwd);
	}

}

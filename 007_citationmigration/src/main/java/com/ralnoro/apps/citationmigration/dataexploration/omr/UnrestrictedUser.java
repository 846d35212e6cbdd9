/*
 * Holds one shared user context, logged on with the omr_user, omr_password and omr_domain
 * properties, with the domain defaulting to DefaultAuth. getUserContext logs on lazily the first
 * time it is called. logoff tears down the session and clears the context, so a later
 * getUserContext logs on again.
 */
package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;

public class UnrestrictedUser
{	
	/**
	 * Null means no one is logged on.
	 */
	static UserContextInterface userContext;

	public static void logon()
	{
		// While a context is held, repeated logon calls do nothing.
		if (null != userContext)
			return;
		
		final String userId   	  	     = PropertyManager.theInstance().getProperty("omr_user");
		final String password 		     = PropertyManager.theInstance().getProperty("omr_password");
		final String domain			     = PropertyManager.theInstance().getProperty("omr_domain",
				                                                                         "DefaultAuth");
				
		Logger.log(Logger.ITEM_OK,
				   L10N.processFormat("unrestircted.user.authn.fmt.txt",
				                      userId));
		
		try
		{
			final UserServiceInterface userService = CorePlatformServices.getUserService();

			if (null == userService)
			{
				throw new IllegalStateException("InitError.NoUser.txt");
			}

			// The field is assigned only after a session context has been created for the new
			// user, so a failure before that leaves it null.
			final UserContextInterface newContext = userService.newUser(userId, password, domain);
			CorePlatformServices.getSessionService().newSessionContext(newContext);
			userContext = newContext;
		}
		catch (UserInitializationException e)
		{
			// This exception still carries a user, which is kept as the context instead of failing
			// the logon.
			userContext = e.getUser();
		}
		catch (Exception e)
		{
			// Other failures are rethrown unchecked, with the original as cause.
			IllegalStateException ise = new IllegalStateException();
			ise.initCause(e);
			throw ise;
		}
	}

	public static void logoff()
	{
		if (null == userContext)
			return;

		Logger.log(Logger.ITEM_OK,
				   L10N.getString("unrestircted.user.logoff.txt"));

		try
		{
			SessionContextInterface sessionContext = userContext.getSessionContext();

			if (null != sessionContext)
			{
				UserServiceInterface userService = CorePlatformServices.getUserService();

				if (userService != null)
				{
					userService.removeUser(sessionContext.getUserContext());
				}

				sessionContext.destroy();
			}
		}
		catch (Exception e)
		{
			// ignore this exception as we're shutting down anyway
		}
		finally
		{
			// The context is cleared even when teardown throws, so the next getUserContext starts
			// a fresh logon.
			userContext = null;
		}
	}

	public synchronized static UserContextInterface getUserContext()
	{
		if (null == userContext)
		{
			synchronized (UnrestrictedUser.class)
			{
				if (null == userContext)
				{
					logon();
				}
			}
		}

		return userContext;
	}
}

package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.pfs.MetadataBootstrap;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;

import javax.servlet.http.HttpSession;

// helper class that logs on an admin context whose key is shared by
// pooled user sessions
//
public class ClientSidePooling
{
	private static final boolean DEFAULT_CS_POOLING_DESIRE = false; // leave client-side pooling off by default

	private static final String ACTIVATE_CS_POOLING_PROP_NAME = "App.ActivateClientSidePooling";

	private static final String ACTIVATE_CS_POOLING_ALTERNATIVE_ADMIN_ID =
		"App.ClientSidePoolingAdminID";

	private static final String OVERRIDE_ACTIVATE_CS_POOLING_PROP_NAME =
		"wrs.ActivateClientSidePooling.override";

	private static boolean CS_POOLING_DESIRED;

	private static String ALTERNATIVE_POOL_ADMIN_UID;

	static
	{
		// The override property defaults to the App property, so it wins whenever it is set.
		// App=true with no override gives true; App=true with override=false gives false.
		boolean desired = PropertyHelper.getPropertyAsBool(ACTIVATE_CS_POOLING_PROP_NAME, DEFAULT_CS_POOLING_DESIRE);
		boolean override = PropertyHelper.getPropertyAsBool(OVERRIDE_ACTIVATE_CS_POOLING_PROP_NAME, desired);
		CS_POOLING_DESIRED = override;

		String altAdmin = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(ACTIVATE_CS_POOLING_ALTERNATIVE_ADMIN_ID);
		if ((altAdmin != null) && (altAdmin.startsWith("$"))) // unresolved property placeholder is not a valid choice
		{
			altAdmin = null;
		}
		ALTERNATIVE_POOL_ADMIN_UID = altAdmin;
	}

	/**
	 * Created after the static block, so the pooling settings are already fixed when the singleton
	 * exists.
	 */
	private static ClientSidePooling _instance = new ClientSidePooling();

	public static ClientSidePooling instance()
	{
		return _instance;
	}

	private ClientSidePooling()
	{
		// singleton private constructor
	}

	public static boolean isActive()
	{
		return CS_POOLING_DESIRED;
	}

	/**
	 * An error state means pooling is wanted but no admin key is available.
	 */
	public boolean isErrorState()
	{
		boolean rval = (isActive() && (CommonUtils.isEmpty(getPoolingAdminKey())));
		return rval;
	}

	private boolean _initialized;
	private SessionScopeManager _poolAdmin;
	private String _poolAdminKey;

	public synchronized String getPoolingAdminKey()
	{
		if (!_initialized)
		{
			initialize();
		}

		return _poolAdminKey;
	}

	private synchronized void initialize()
	{
		// The flag is set before the admin logon, so a failed setup is not retried. The key stays
		// null until shutdown clears the flag.
		_initialized = true;

		try
		{
			SessionScopeManager admin = logonAdmin();
			if (admin != null)
			{
				// The shutdown hook is registered only when an admin session exists, so there is
				// always something to log off.
				ShutdownClientRegistry.instance().registerClient(new ShutdownHandler());
				_poolAdmin = admin; // save it so it stays alive

				// set ID to use as pool override handle (user session context key)

				try
				{
					_poolAdminKey = _poolAdmin.getUserContext().getKey();
				}
				catch (Exception e)
				{
					// _poolAdminKey will stay null which is also the ERROR state
				}
			}
			else
			{
				getLog().log(Log.INFO, new LogL10N("wrs.clientSidePooling.notActivated.txt"));
			}
		}
		catch (Exception e)
		{
			getLog().log(Log.ERROR, new LogL10N("wrs.clientSidePooling.unexpectedFailure.txt"), e);
		}
	}

	// log in to create the admin context used for pooling
	//
	private SessionScopeManager logonAdmin()
	    throws CitationLogonException
	{
		if (!isActive())
		{
			return null;
		}

		CitationLogonCredential credential = getAdminCredential();

		getLog().log(Log.WARN, new LogL10N("wrs.clientSidePooling.initiating.fmt.txt", credential.getName()));

		// The admin has no browser request, so it logs on under a stub HTTP session.
		HttpSession session = new StubHttpSession();

		CitationLogonManager logonMgr = new CitationLogonManager(session);
		SessionScopeManager admin = logonMgr.logonUserAndReturnSession(credential);
		if (admin != null)
		{
			// register this user with the user service
			//
			try
			{
				PFSFactory.getHelper().getUserService().setUser(admin.getUserContext());
			}
			catch (Exception e)
			{
				admin.logoff();
				throw new CitationLogonException(CitationLogonException.INTERNAL_ERROR, credential, e);
			}
		}
		return admin;
	}

	private boolean useWRSAdminForPooling()
	{
		boolean rval = CommonUtils.isEmpty(ALTERNATIVE_POOL_ADMIN_UID);
		return rval;
	}

	private CitationLogonCredential getAdminCredential()
	{
		CitationLogonCredential rval = null;

		MetadataBootstrap bootstrap = MetadataBootstrap.getInstance();
		String domain = bootstrap.getAuthenticationDomain();

		// A configured alternative admin logs on with a one-time password and a null password.
		// Otherwise the metadata admin's id and password are used.
		if (!useWRSAdminForPooling())
		{
			// use the configured alternative pool admin ID instead of the WRS admin
			//
			String uid = ALTERNATIVE_POOL_ADMIN_UID;
			String pw = null; // one time logon token

			rval = new CitationLogonCredential(uid, pw, domain);
			rval.setUseOneTimePassword(true); // log on via a one-time password
		}

		if (rval == null)
		{
			// default ... use the same user we do for metadata access
			//
			String uid = bootstrap.getAdminUserId();
			String pw = bootstrap.getAdminPassword();
			rval = new CitationLogonCredential(uid, pw, domain);
		}

		// Set for both admin credentials. It keeps the admin logon itself out of pooling, so that
		// logon gets no pool key.
		rval.setAllowSasEncryptedPw(true); // allowed for this internal admin logon

		return rval;
	}

	private Log getLog()
	{
		// log method to allow exceptions to be logged w/o a session
		return SessionScopeManager.getLogWOSession(this);
	}

	private class ShutdownHandler implements ShutdownClientInterface
	{
		@Override
		public void initShutdown()
		{
		}

		@Override
		public void completeShutdown()
		{
			shutdown();
		}
	}

	/**
	 * State is reset in finally even if logoff throws. The next getPoolingAdminKey call then logs
	 * an admin on again. A failure in removeUser is ignored.
	 */
	synchronized void shutdown()
	{
		try
		{
			if (_poolAdmin != null)
			{
				try
				{
					PFSFactory.getHelper().getUserService().removeUser(_poolAdmin.getUserContext());
				}
				catch (Exception e)
				{
					// getting an exception on this isn't an error case, we're about to log off anyway.
				}
				_poolAdmin.logoff();
			}
		}
		finally
		{
			_initialized = false;
			_poolAdmin = null;
			_poolAdminKey = null;
		}
	}

	/** Unittest helper/facilitator function
	 *
	 * @param csPoolingDesireOverride
	 * @param newAlternativePoolAdminUid
	 * @return original activate state
	 */
	static boolean unittest_reset(boolean csPoolingDesireOverride, String newAlternativePoolAdminUid)
	{
		// Returns the previous activation state. The old instance is shut down before it is
		// replaced.
		boolean rval = CS_POOLING_DESIRED;

		CS_POOLING_DESIRED = csPoolingDesireOverride;
		ALTERNATIVE_POOL_ADMIN_UID = newAlternativePoolAdminUid;
		_instance.shutdown();

		_instance = new ClientSidePooling();

		return rval;
	}

	static String unittest_getAlternativePoolAdminUid()
	{
		return ALTERNATIVE_POOL_ADMIN_UID;
	}
}

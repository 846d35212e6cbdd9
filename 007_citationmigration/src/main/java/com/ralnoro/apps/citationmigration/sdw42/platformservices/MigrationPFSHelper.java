/*
 * Keeps one process-wide helper that starts the platform services, holds the administrator
 * credentials and logs administrators on when asked. initPFS must run first: it starts the
 * services, stores the credentials, then proves the content server works by writing a temporary
 * file and reading it back. getSharedAdminUser hands out one lazily created administrator, while
 * getNewAdminUser logs on a fresh one on each call, and every session created is remembered so
 * destroyPFS can end them all. destroyPFS notifies registered listeners, ends the sessions, stops
 * the services and clears the credentials, after which needsInit reports true again.
 */
package com.ralnoro.apps.citationmigration.sdw42.platformservices;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.command.MigrationCmdMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationPFSHelper {

	/**
	 * Read and replaced only under the class lock, through instance() and reset().
	 */
	private static MigrationPFSHelper _instance;

	/**
	 * The shared administrator; null until first requested, and null again after logout.
	 */
	private UserContextInterface _adminUser;
	/**
	 * Every session opened by getNewAdminUser, including the shared administrator's; emptied by
	 * logAllAdminsOut.
	 */
	private List<SessionContextInterface> _allAdminSessions;

	/**
	 * A null value means the services are not initialized; needsInit and the logon methods depend
	 * on it.
	 */
	private String _adminUid;
	private String _adminPwd;
	/**
	 * Listeners told of a coming shutdown; the list is emptied on each destroyPFS.
	 */
	private List<ShutdownNotificationInterface> _destoryPFSNotifications = new ArrayList<ShutdownNotificationInterface>(2);

	// content server has been verified, no need to verify again
	private boolean _contentServerVerified;

	// debug info related to logons
	private int _nextLogonAttemptNumber;
	private int _logonFailures;
	private int _logonSuccesses;

	synchronized
	public static MigrationPFSHelper instance() {
		if (_instance == null) {
			_instance = new MigrationPFSHelper();
		}
		return _instance;
	}
	
	synchronized
	public static void reset() {
		if (_instance != null) {
			try {
				// The instance is dropped even when destroyPFS throws, so the next instance() call
				// builds a fresh helper with its verification flag cleared.
				_instance.destroyPFS();
			} finally {
				_instance = null;
			}
		}
	}
	
	
	private MigrationPFSHelper() {
		_allAdminSessions = Collections.synchronizedList( new ArrayList<SessionContextInterface>() );
	}

	synchronized
	public boolean needsInit() {
		return (_adminUid == null);
	}


	synchronized
	public void initPFS(String host, String port, String adminUid, String adminPwd) throws ServiceException, RemoteException, SDWContentServerDownException {

		SDWPlatformServices.startLocalPlatformServices(host, port);

		// The credentials must be stored before the check, because the check logs on the shared
		// administrator, and that throws IllegalStateException while the user id is null.
		_adminUid = adminUid;
		_adminPwd = adminPwd;

		verifyContentServerIsAvailable();

	}

	private void verifyContentServerIsAvailable() throws SDWContentServerDownException {
		// destroyPFS never clears this flag, so a later initPFS on the same instance skips the
		// check; only reset() yields a new instance that checks again.
		if (_contentServerVerified) {
			return;		// already ok, no need to verify afresh.	This is only a one-time verification
		}

		EntryInterface file = null;
		try {
			getSharedAdminUser();
			// Write some records so that can ensure connection to Content Server is up and running
			ReposDir appFolder = MigrationCmdMgr.getApplicationFolder();
			// The timestamp gives each test file a name unlike earlier ones.
			String testName = "ReposTest_" +  System.currentTimeMillis();
			file = appFolder.createFile(testName);
			byte[] bytes = "This is some trivial test data".getBytes();
			InputStream in = new ByteArrayInputStream(bytes);
			OutputStream out =  file.getOutputStream();
			SDWCommonUtils.copyAndCloseOutput(in, out);
			in = file.getInputStream();
			out = new ByteArrayOutputStream();
			// Reading the file back into memory lets its bytes be compared with those written; any
			// difference is reported as the server being down.
			SDWCommonUtils.copyAndCloseOutput(in, out);
			byte[] bytesOut = ((ByteArrayOutputStream) out).toByteArray();			
			if (!SDWCommonUtils.equals(bytes, bytesOut)) {
				throw new SDWContentServerDownException("repos write/read test failed(" +out+")");
			} else {
				_contentServerVerified = true;
			}
		} catch (SDWContentServerDownException e) { 
			throw e;
		} catch (Exception e) { 
			e.printStackTrace(System.out);
			// Any other failure, including a failed logon, is wrapped so callers see only the
			// server-down exception.
			throw new SDWContentServerDownException("Error testing repository - is content server down?", e); 
		} finally {
			if (file != null) {
				// The test file is removed whether or not the check passed, and a failed delete is
				// ignored so it cannot hide the real outcome.
				try { file.delete(); } catch (Exception e) {  }
			}
		}
		
	}

	synchronized
	public void initPFS(SDWPlatformServicesData sdwPlatformServicesData) throws ServiceException, RemoteException, SDWContentServerDownException {
		// Reads the four connection keys and delegates; a key that is not set arrives as null.
		String host = sdwPlatformServicesData.get(SDWPlatformServicesData.OMR_HOST);
		String port = sdwPlatformServicesData.get(SDWPlatformServicesData.OMR_PORT);
		String adminUid = sdwPlatformServicesData.get(SDWPlatformServicesData.OMR_USER);
		String adminPwd = sdwPlatformServicesData.get(SDWPlatformServicesData.OMR_PASSWORD);
		initPFS(host, port, adminUid, adminPwd);
	}

	synchronized
	public void destroyPFS() {

		SDWLogger.log(SDWLogger.INFO, "Terminating metadata connection.");

		if (!_destoryPFSNotifications.isEmpty()) {
			// The list is copied and cleared before the callbacks run, so a callback that
			// registers or deregisters changes only the emptied list, not the one being iterated,
			// and each callback runs once per shutdown.
			List<ShutdownNotificationInterface> notifications = 
					new ArrayList<ShutdownNotificationInterface>( _destoryPFSNotifications );
			_destoryPFSNotifications.clear();
			for (ShutdownNotificationInterface callback: notifications) {
				try {
					// A runtime failure in one callback is printed and the rest still run.
					callback.destroyPFSInProcess();
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
				}
			}
		}
		
		// Log out all app sessions
		logAdminUserOut();
		// The shared administrator is logged out before the credentials are cleared, because
		// logAdminUserOut does nothing once needsInit is true. Its session is also in the list, so
		// it is destroyed again here, with any error ignored.
		logAllAdminsOut();
		
		SDWPlatformServices.stopPlatformServices();

		// Clearing the user id makes needsInit true again, so a new initPFS is needed before any
		// logon.
		_adminPwd = null;
		_adminUid = null;
		_adminUser = null;
		
	}

	
	synchronized
	public void registerForShutdownNotification(ShutdownNotificationInterface callback) {
		_destoryPFSNotifications.add(callback);
	}

	synchronized
	public void deregisterForShutdownNotification(ShutdownNotificationInterface callback) {
		_destoryPFSNotifications.remove(callback);
	}
	

	synchronized 
	public UserContextInterface getSharedAdminUser() throws IllegalStateException, SDWException {
		if (_adminUser == null) {
			_adminUser = getNewAdminUser();
		}
		return _adminUser;
	}

	synchronized
	public void logAdminUserOut() {
		
		if (needsInit()) {
			return;		// can't log out of a service that is not initialized
		}
		if (_adminUser == null) {
			return;
		}
		
		try {
			_adminUser.getSessionContext().destroy();
		} catch (Exception e) {
			String msg = SDWL10N.processFormat("wrs.migration.ignoringUnexpectedException.fmt.txt", e);
			SDWLogger.log(SDWLogger.INFO, msg, e);
		} finally {
			_adminUser = null;			
		}
	
	}

	private void logAllAdminsOut() {
		// Holding the list's own lock while iterating keeps other additions out until both the
		// loop and the clear finish.
		synchronized (_allAdminSessions) {
			for (SessionContextInterface session : _allAdminSessions) {
				try {
					// Failures are ignored so every remaining session still gets destroyed.
					session.destroy();
				} catch (Exception e) {
				}
			}
			_allAdminSessions.clear();
		}
	}

	synchronized
	public UserContextInterface getNewAdminUser() throws IllegalStateException, SDWException {
		if (needsInit()) {
			throw new IllegalStateException("Platform services is not up");
		}
		// The attempt counter rises before the logon, so failed attempts count too; after two
		// successes and one failure, the report shows 3 attempts, 1 failure and 2 successes.
		_nextLogonAttemptNumber++;
		try {
			UserContextInterface rval = SDWPlatformServices.newUser(_adminUid, _adminPwd);
			_allAdminSessions.add( rval.getSessionContext() );
			_logonSuccesses++;
			return rval;
		} catch (Exception e) {
			_logonFailures++;
			String unexpected = SDWL10N.getString("wrs.migration.logonUnexpectedFailure.txt");
			String msg = unexpected + " (" + logonSummaryReport() + ")";
			// The message carries the running tallies, so repeated logon failures can be traced
			// from the log.
			throw new SDWException(SDWException.LOGON_ERROR, msg, e);
		}
	}

	public String logonSummaryReport() {
		String rval = SDWL10N.processFormat("wrs.migration.logonReport.fmt.txt", 
				Integer.valueOf(_nextLogonAttemptNumber), Integer.valueOf(_logonFailures), Integer.valueOf(_logonSuccesses));
		return rval;
	}

	synchronized
	public ServerInterface getAdminServerInterface() throws SDWException, IllegalStateException {
		// Logs on the shared administrator if needed; any failure in fetching the server is
		// wrapped as an unexpected repository error.
		UserContextInterface admin = getSharedAdminUser();
		try {
			ServerInterface rval = admin.getAuthServer();
			return rval;
		} catch (Exception e) {
			throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "unexpected repository failure(getAuthServer())", e);
		}
	}

	public void initWithTestServerIfNeeded() {
		// Does nothing when the services are already up; otherwise any failure is rethrown
		// unchecked, wrapped in IllegalStateException.
		if (needsInit()) {
			try {

				SDWPlatformServicesData biddev08Props =
						SDWPlatformServicesData.makeupProperties_developmentServer();
				initPFS( biddev08Props );
				StringBuilder buf = new StringBuilder();
				buf.append("**\n** WARNING\n** This is test code using an internal development server,");
				buf.append("\n** and is NOT INTENDED for production use.\n**");
				SDWLogger.log(SDWLogger.WARN, buf.toString() );
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
	/**
	 * Callback for code that must release platform resources before shutdown; destroyPFSInProcess
	 * is called once from destroyPFS while the helper's lock is held, after which the registration
	 * is gone and must be made again.
	 */
	public interface ShutdownNotificationInterface {
		
		void destroyPFSInProcess();
		
	}

}

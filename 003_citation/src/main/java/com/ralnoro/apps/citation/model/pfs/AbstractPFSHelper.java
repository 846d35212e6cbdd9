package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.repository.adapter.SoftwareComponent;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.model.services.configuration.WIPBeans;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.ContainerCapabilities;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.scheduler.api.oma.SchedulingDeleteHelper;
import com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.Bootstrap;
import com.ralnoro.services.webapp.ServicesFacade;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;

/**
 * Base class for implementations of {@link PFSHelperInterface}.
 */
public abstract class AbstractPFSHelper implements PFSHelperInterface {

	/** True means to add class loaders to the logged XML parser info */
	private static final boolean ADD_XML_CLASS_LOADER_TO_LOG = PropertyHelper
			.getPropertyAsBool("wrs.pfs.logXmlClassLoader", false);

	/** Property name java.security.auth.login.config */
	private static final String PROP_LOGIN_CONFIG_FILE = "java.security.auth.login.config"; //$NON-NLS-1$

	/** True means to log the java class path at startup. */
	private static final boolean LOG_DETAILED_BOOT_INFO = PropertyHelper
			.getPropertyAsBool("wrs.pfs.logDetailedBootInfo", false); //$NON-NLS-1$

	/**
	 * Logging of all properties could be log level WARN so always on or at INFO
	 * level (configurable).
	 */
	private final static boolean LOG_ALL_PROPERTIES_AS_WARN = PropertyHelper
			.getPropertyAsBool("wrs.pfs.logPropertiesAsWarn", true); //$NON-NLS-1$

	/**
	 * Domain to always remove. For example, if the list of domains looks like
	 * this:
	 *
	 * <pre>
	 *    DefaultAuth
	 *    LDAPAuth
	 *    Effective
	 *    Metadata
	 *    MacDomain
	 *    Meta Data Sheet
	 *    Definitive
	 *    Trusted
	 *    Rejected
	 * </pre>
	 *
	 * Setting -Dcitation.logon.domain.remove="LDAPAuth, Trusted" would yield a
	 * list that looks like this:
	 *
	 * <pre>
	 *    DefaultAuth
	 *    Effective
	 *    Metadata
	 *    MacDomain
	 *    Meta Data Sheet
	 *    Definitive
	 *    Rejected
	 * </pre>
	 */
	private final static String[] DOMAIN_TO_ALWAYS_REMOVE = PropertyHelper
			.getCommaDelimitedProperty("citation.logon.domain.remove");

	/** Domain that we want to lead all sorted-alphabetically domains. */
	private static final String DEFAULT_AUTH = "DefaultAuth"; //$NON-NLS-1$

	/** From {@link #getLogonDomain()} */
	private static List _theOneLogonDomain;

	/** From {@link #doPostInitServicesPerformanceTuning()} */
	private static final int TUNING_METADATA_TREE_SEC = PropertyHelper
			.getPropertyAsInt("sas.wrs.pfs.tuning.metadataTreeSec", 30); //$NON-NLS-1$

	/** From {@link #doPostInitServicesPerformanceTuning()} */
	private static final int TUNING_FOLDER_REFRESH_SEC = PropertyHelper
			.getPropertyAsInt("sas.wrs.pfs.tuning.folderRefreshSec", 30); //$NON-NLS-1$

	/** From {@link #doPostInitServicesPerformanceTuning()} */
	private static final int TUNING_FILES_REFRESH_SEC = PropertyHelper
			.getPropertyAsInt("sas.wrs.pfs.tuning.filesRefreshSec", 30); //$NON-NLS-1$

	/** Largest of the tuning values above. */
	private static final int MAX_TUNING_SEC = Math.max(
			0,
			Math.max(
					TUNING_METADATA_TREE_SEC,
					Math.max(TUNING_FOLDER_REFRESH_SEC,
							TUNING_FILES_REFRESH_SEC)));

	/** From {@link #doPostInitServicesPerformanceTuning()} */
	private static final boolean JOMA_NO_RMI_EXPORT = PropertyHelper
			.getPropertyAsBool("sas.wrs.pfs.JomaNoRMI", true); //$NON-NLS-1$

	/** Used by {@link #logon(SessionContextInterface, String)} */
	private static final String DOMAIN_IF_NONE_SPECIFIED = PropertyHelper
			.getProperty("wrs.pfs.domainIfNoneSpecified"); //$NON-NLS-1$

	/**
	 * The state shown by toString until setState is called.
	 */
	private final static String STATE_UNINITIALIZED = "UNINITIALIZED"; //$NON-NLS-1$

	/**
	 * True means to log the WIPBeans status even in production mode.
	 */
	private static final boolean _ALWAYS_LOG_WIPBEANS_STATUS = PropertyHelper
			.getPropertyAsBool("sas.wrs.pfs.log.wipbeans.status", false); //$NON-NLS-1$

	/**
	 * Guards the one-time server host logging on the first logon.
	 */
	private boolean _oneTimeSpecialActionCompleted;

	/**
	 * Collects startup output; cleared after writing to the log.
	 */
	private StringBuilder _pendingLog = new StringBuilder(1000);

	private boolean _pfsInitialized;

	private String _state = STATE_UNINITIALIZED;

	/**
	 * Initializes the platform services once; later calls return immediately.
	 *
	 * @throws CitationException
	 */
	@Override
	public synchronized void initPlatformServicesIfNecessary()
			throws CitationException {

		// Tracks whether the key property block was printed, so it is added at most once and the
		// exception handler knows.
		boolean printedKeyPropertyValues = false;

		// The method is synchronized, so concurrent callers wait and then see the flag set by the
		// first caller.
		if (isPfsInitialized()) {
			return;
		}

		// Buffered, like all print() output; it reaches the log only at the flush below.
		print("\n\n**\n**\n** WRS STARTUP\n**\n**\n"); //$NON-NLS-1$

		_handleRetries();

		try {
			// Returns whether the key property block has already been printed, which is later
			// passed to the exception handler.
			printedKeyPropertyValues = _executeRaisingPlatformServices(printedKeyPropertyValues);

			// Output ServletContext data when it is available.
			print(ContextListener.getServletContextData());

			Log log = LogHelper.getLogWOSession(this);
			// Everything collected by print() so far is written in one entry at priority 30000.
			outputPendingMessageToLog(log, Log.WARN);
			// Cleared after writing so the startup text is not logged a second time by a later
			// flush.
			clearOutput();

			// specific hack for unit tests
			_doUnitTestPostInitSpecialHandling();

			// Tuning runs before the flag is set, so if it throws the flag stays false and the
			// next call repeats the whole startup; failures after the flag is set do not cause a
			// retry.
			doPostInitServicesPerformanceTuning();
			// From here on, later calls return at the top even if a step below throws.
			setPfsInitialized(true);

			// check assertions
			_assertPostInitializationState();

			printedKeyPropertyValues = doPostInitProductionLogging(
					printedKeyPropertyValues, log);
			_executeLoginConfigFileCheck(log);
			ensureKeyPlatformServicesInWipBeans();

			_executeRepositoryInitialization(log);

			KeyUserActionLog.instance().logSystemStartup();

		} catch (Exception e) {
			// Every exception goes to the subclass along with whether key property values were
			// already printed.
			_processExceptionsForPFSInitialization(printedKeyPropertyValues, e);
		}
	}

	abstract protected void _assertPostInitializationState();

	protected boolean doPostInitProductionLogging(
			boolean printedKeyPropertyValues, Log log) {
		StringBuilder buf = new StringBuilder(300);
		buf.append("\n*************** "); //$NON-NLS-1$
		Date now = new Date();
		buf.append(new LogL10N("wrs.model.pfs.longDateTime.fmt.txt", now, now)); //$NON-NLS-1$
		buf.append(" ***************\n** "); //$NON-NLS-1$

		String buildInfo = getBuildInfo();
		buf.append(new LogL10N("wrs.model.pfs.finishInitPFS.fmt.txt", this, //$NON-NLS-1$
				buildInfo));

		// Added to this message so the block is logged together with it below.
		if (!printedKeyPropertyValues) {
			buf.append(getKeyPropertyValues());
			printedKeyPropertyValues = true;
		}

		log.log(Log.WARN, buf);

		// The bootstrap data is only fetched when priority 20000 would be logged.
		if (log.willLog(Log.INFO)) {
			log.log(Log.INFO,
					"Platform services bootstrap data: ", Bootstrap //$NON-NLS-1$
							.getInstance());
		}
		maybeLogAllProperties(log);

		// WIPBeans status is logged outside production mode, or in production when the property
		// forces it.
		if (!_isProductionMode() || _ALWAYS_LOG_WIPBEANS_STATUS) {
			WIPBeans.logStatus(log);
		}
		return printedKeyPropertyValues;
	}

	abstract protected void _doUnitTestPostInitSpecialHandling()
			throws ServiceException, RemoteException;

	abstract protected void _executeLoginConfigFileCheck(Log log);

	abstract protected boolean _executeRaisingPlatformServices(
			boolean printedKeyPropertyValues) throws Exception;

	abstract protected void _executeRepositoryInitialization(Log log);

	abstract protected void _handleRetries() throws CitationException;

	abstract protected boolean _isProductionMode();

	abstract protected void _processExceptionsForPFSInitialization(
			boolean printedKeyPropertyValues, Exception e)
			throws CitationException;

	@Override
	public void resetPlatformServices(boolean initFullPFSAlso)
			throws CitationException {
		print("-->1 resetPlatformServices(" + initFullPFSAlso + ")");
		resetPlatformServicesNow();

		print("-->2 resetPlatformServices, reset completed");
		// Clearing the flag makes initPlatformServicesIfNecessary run the full startup again.
		if (initFullPFSAlso) {
			setPfsInitialized(false);
			initPlatformServicesIfNecessary();

		} else {
			// Without a full init the flag is still set to true, so later init calls do not
			// rebuild the services.
			setPfsInitialized(true);
		}
		print("<--3 resetPlatformServices, RETURNING");
	}

	/**
	 * Should never be called for this implementation of a
	 * {@link PFSHelperInterface}, since it is an error to invoke this during
	 * standalone desktop processing.
	 *
	 * @throws IllegalStateException
	 */
	@Override
	public void initStandaloneDesktopPlatformServices()
			throws CitationException {
		// Always throws; this base class supports no standalone desktop startup.
		throw new IllegalStateException(
				"This function is reserved for the Facade implementation. The factory should not have created this base class (AbstractPFSHelper)"); //$NON-NLS-1$
	}

	/**
	 * See JavaDoc on interface PFSHelperInterface.
	 */
	@Override
	public SessionContextInterface logon(String userid, String passwd,
			String domain) throws Exception {

		try {
			long startTime = System.currentTimeMillis();

			// Initialize the PFS stack
			initPlatformServicesIfNecessary();

			Log log = SessionScopeManager.getLogWOSession(this);
			// The password is not passed to the log call.
			log.log(Log.INFO, "** Start of: PFSHelper.getSessionContext(", //$NON-NLS-1$
					userid, ", (pw suppressed),", domain, ") using (", this, ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

			// Get UserService
			UserServiceInterface userService = WIPBeans
					.getLocalUserService();

			// Get SessionService
			SessionServiceInterface sessionService = getSessionService();

			// Construct Session
			SessionContextInterface sessionContext = new SessionHelper()
					.newSession(userid, passwd, domain, userService,
							sessionService);

			SessionHelper.fixupSessionAndUserContext(sessionContext, userid);

			// Only the password logon triggers the one-time server host logging.
			oneTimeSpecialityActionRequiringSession(sessionContext);

			// Elapsed milliseconds divided by 1000.0; 2500 ms is logged as 2.5 sec.
			log.log(Log.INFO, "  TotalTime getSessionContext: " //$NON-NLS-1$
					+ ((System.currentTimeMillis() - startTime) / 1000.0) + " sec"); //$NON-NLS-1$

			return sessionContext;
		} catch (Exception e) {
			// print() only appends to the pending buffer, while the stack trace below goes
			// straight to System.out.
			if (isPfsInitialized()) {
				// we are using logging in the catch block so only spew to
				// stdout if the services failed to init before exception
				Log log = SessionScopeManager.getLogWOSession(this);
				log.log(Log.INFO, "rethrowing LOGON exception: ", e); //$NON-NLS-1$
			} else {
				print("-------------------------"); //$NON-NLS-1$
				print("** Exception in getSessionContext (" + e //$NON-NLS-1$
						+ "), rethrowing"); //$NON-NLS-1$
				print("Dumping stack trace of original exception...\n"); //$NON-NLS-1$
				e.printStackTrace(System.out);
				print("-------------------------"); //$NON-NLS-1$

			}
			// The original exception is rethrown unchanged after logging.
			throw e;
		}
	}

	/**
	 * <p>
	 * Logs onto the domain specified.
	 * </p>
	 *
	 * @param sourceSession
	 *            Source session context
	 * @param remoteDomain
	 *            Target logon domain
	 * @return session helper holding the new session for the target domain
	 *         being logged into
	 */
	@Override
	public SessionHelper logon(SessionContextInterface sourceSession,
			String remoteDomain) throws Exception {
		// Get UserService
		UserServiceInterface userService = WIPBeans
				.getLocalUserService();

		// Get SessionService
		SessionServiceInterface sessionService = getSessionService();

		if (CommonUtils.isEmpty(remoteDomain)) {
			if (CommonUtils.isEmpty(DOMAIN_IF_NONE_SPECIFIED)) {
				// getLogonDomain holds exactly one entry, so this takes the same domain every call
				// uses by default.
				List remoteDomains = getLogonDomain();
				remoteDomain = (String) remoteDomains.get(0);
			} else {
				// A configured domain to always use when none was given.
				remoteDomain = DOMAIN_IF_NONE_SPECIFIED;
			}
		}

		SessionHelper sessionHelper = new SessionHelper();
		SessionContextInterface sessionContext = sessionHelper.newSession(
				sourceSession, remoteDomain, userService, sessionService);
		// The user comes from the source session, so no user id is passed to the fixup.
		SessionHelper.fixupSessionAndUserContext(sessionContext, ""); //$NON-NLS-1$

		return sessionHelper;
	}

	/**
	 * See JavaDoc on interface PFSHelperInterface.
	 */
	@Override
	public SessionContextInterface logonUsingOneTimePassword(
			SessionContextInterface trustedSession, String targetUserid,
			String domain) throws Exception {

		try {

			// Initialize the PFS stack
			initPlatformServicesIfNecessary();

			Log log = SessionScopeManager.getLogWOSession(this);
			log.log(Log.INFO,
					"** Start of: PFSHelper.logonUsingOneTimePassword(", //$NON-NLS-1$
					targetUserid, domain, ") using (", this, ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			// Get UserService
			UserServiceInterface userService = WIPBeans
					.getLocalUserService();

			// Get SessionService
			SessionServiceInterface sessionService = getSessionService();

			// Construct Session

			SessionContextInterface sessionContext = new SessionHelper()
					.logonUsingOneTimePassword(trustedSession
							.getUserContext(), targetUserid, domain,
							userService, sessionService);

			SessionHelper.fixupSessionAndUserContext(sessionContext,
					targetUserid);
			return sessionContext;
		} catch (Exception e) {
			// Same handling as the password logon: log when initialized, otherwise buffer and dump
			// the stack trace.
			if (isPfsInitialized()) {
				// we are using logging in the catch block so only spew to
				// stdout if the services failed to init before exception
				Log log = SessionScopeManager.getLogWOSession(this);
				log.log(Log.INFO, "rethrowing LOGON exception: ", e); //$NON-NLS-1$
			} else {
				print("-------------------------"); //$NON-NLS-1$
				print("** Exception in getSessionContext (" + e //$NON-NLS-1$
						+ "), rethrowing"); //$NON-NLS-1$
				print("Dumping stack trace of original exception...\n"); //$NON-NLS-1$
				e.printStackTrace(System.out);
				print("-------------------------"); //$NON-NLS-1$

			}
			throw e;
		}
	}

	/**
	 * @return Returns the MAX_TUNING_SEC.
	 */
	@Override
	public int getMaxTuningSec() {
		// Negative settings are floored at 0; for example 30, 60 and 10 give 60, and all three at
		// -5 give 0.
		return MAX_TUNING_SEC;
	}

	/**
	 * Returns a <code>List</code> of String objects that represent domains to
	 * which the currently-configured user may logon. Typically the first domain
	 * in this list is the preferred (default) value to use when the user simply
	 * types "username".
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public List getLogonDomain() {
		try {
			// A failed init is only printed here; the domain lookup still runs afterwards.
			initPlatformServicesIfNecessary();
		} catch (CitationException e) {
			e.printStackTrace(System.out);
		}

		// The cached list is static, so every helper shares it; it is built on the first call and
		// nothing here, including resetPlatformServices, clears it.
		if (_theOneLogonDomain == null) {
			// We really like it when we use the same domain as meta data
			// because we already have the back-channel server and target
			// logon...no point in having auth server A and metadata on target
			// server B. So, use the same domain as metadata.
			List oneDomain = new ArrayList(1);

			String logonDomain = SecureEnvironmentProperties
					.getPropertyValue("metadata.domain"); //$NON-NLS-1$
			if (CommonUtils.isEmpty(logonDomain)) {
				// else use a defined default domain
				logonDomain = PropertyHelper
						.getPropertyIfNonEmptyAndProperlyConfigured("sas.wrs.pfs.authentication.domain"); //$NON-NLS-1$

				// The metadata domain wins, then the configured authentication domain, then the
				// first possible domain; an empty possible list makes get(0) throw
				// IndexOutOfBoundsException.
				if (CommonUtils.isEmpty(logonDomain)) {
					// else use the first sorted domain
					List possibleDomains = getPossibleLogonDomains();
					// Now, as a quick solution, assume there is at least 1...as
					// usual
					logonDomain = (String) possibleDomains.get(0);
				}
			}
			oneDomain.add(logonDomain);
			// Unmodifiable so callers cannot alter the shared cached value.
			_theOneLogonDomain = Collections.unmodifiableList(oneDomain);

		}

		return _theOneLogonDomain;
	}

	/**
	 * Gets the local <code>User Service</code> bean for accessing user
	 * properties stored in metadata (such as roles and groups).
	 *
	 * @return the local instance of <code>User Service</code>
	 */
	@Override
	public UserServiceInterface getUserService() throws RemoteException,
			ServiceException {

		return WIPBeans.getLocalUserService();
	}

	/**
	 * A session context from its key, looked up with the user context of the metadata-write
	 * session; null when there is no such session.
	 */
	@Override
	public SessionContextInterface locateSessionByKey(String key) throws Exception {
		initPlatformServicesIfNecessary();
		SessionScopeManager metadataWriteSession =
			com.ralnoro.apps.citation.model.user.MultiSessionManager.instance().getSessionForMetadataWrite();
		if (null == metadataWriteSession) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN,
				getL10N().getString("wrs.model.pfs.locateSessionByKeyFailed.txt"));
			return null;
		}
		UserContextInterface userContext = metadataWriteSession.getUserContext();
		SessionContextInterface sessionContext;
		try {
			sessionContext = getSessionService().getSessionContext(userContext, key);
		} catch (Exception e) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN,
				getL10N().processFormat("wrs.model.pfs.privilegedUserFailed.fmt.txt", userContext.getName()));
			throw e;
		}
		SessionHelper.fixupSessionAndUserContext(sessionContext, ""); //$NON-NLS-1$
		return sessionContext;
	}

	/**
	 * Used to determine if a helper is for the facade or thread-based
	 * low-within-the-stack-call-over-wire-to-server-jvm approach.
	 *
	 * @return true for facade, false otherwise
	 */
	public boolean isFacade() {
		// The base helper is never the facade.
		return false;
	}

	@Override
	public String toString() {
		return this.getClass().toString() + " State: " + _state; //$NON-NLS-1$
	}

	/**
	 * Sets the information service cache timings and the scheduling delete
	 * helper after the services are up.
	 */
	protected void doPostInitServicesPerformanceTuning()
			throws RemoteException, ServiceException {

		InformationServiceInterface infoService = WIPBeans
				.getLocalInformationService();

		// Settings are in seconds and options take milliseconds, so the default of 30 becomes
		// 30000.
		infoService.setOption(0,
				1000 * TUNING_METADATA_TREE_SEC);
		infoService.setOption(2,
				1000 * TUNING_FOLDER_REFRESH_SEC);
		infoService.setOption(1,
				1000 * TUNING_FILES_REFRESH_SEC);

		if (JOMA_NO_RMI_EXPORT) {
			try {

				// A failure here is printed and ignored so the scheduling delete helper is still
				// installed.
				infoService.setIsolated();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}

		// Set the delete helper for the scheduling interface.
		SchedulingDeleteHelperInterface helper = new SchedulingDeleteHelper();
		// This runs on every full initialization, so each reset with re-init installs a new
		// helper.
		RepositoryFactory.setSchedulingDeleteHelper(helper);
	}

	private static String getBuildInfo() {
		// DEBUG this should be smart enough to not have to pass null
		Locale nullLocale = null;
		return BuildDataFactory.getBuildDataProvider().getSummary(nullLocale);
	}

	/**
	 * Returns the values of the most-important properties, for logging at
	 * startup.
	 */
	protected static StringBuilder getKeyPropertyValues() {
		StringBuilder buf = new StringBuilder(1000);
		buf.append("\n***************\n**\t"); //$NON-NLS-1$
		buf.append(getBuildInfo());
		buf.append(" **"); //$NON-NLS-1$

		String loginConfig = getLoginConfigFileName();
		ContainerCapabilities container = ContainerCapabilities.instance();
		// The login config line and the empty-value warning below appear only when the container
		// allows the check.
		if (container.OKToCheckLoginConfigFile()) {
			buf.append("\n\t").append(PROP_LOGIN_CONFIG_FILE).append(" = ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(loginConfig);
		}
		buf.append("\n\t") //$NON-NLS-1$
				.append(container.getDescription());

		String swComponentName = SoftwareComponent.getName();
		buf.append("\n\t") //$NON-NLS-1$
				.append("wrs.softwareComponentName").append(" = ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(swComponentName);

		// The URL line is added only once the URL generator is initialized and a URL exists.
		if (WIPBeans.isUrlGeneratorInitialized()) {
			String appUrl = ApplicationUrl.instance().getUrlStr();
			if (appUrl != null) {
				buf.append("\n\tURL = ") //$NON-NLS-1$
						.append(appUrl);
			}
		}

		if (container.OKToCheckLoginConfigFile()) {
			if (CommonUtils.isEmpty(loginConfig)) {
				// Can't even read strings file without this!
				buf.append(new LogL10N(
						"wrs.model.pfs.fatalEmptyProperty.fmt.txt", //$NON-NLS-1$
						PROP_LOGIN_CONFIG_FILE));
			}
		}

		// Log the names of properties files
		try {
			// A RuntimeException while listing files is ignored so the rest of the report is still
			// built.
			List propFiles = PropertyManager
					.getListOfConfigurationFilesUsed();
			for (Iterator iter = propFiles.iterator(); iter.hasNext();) {
				Object propFile = iter.next();
				buf.append("\n\t").append( //$NON-NLS-1$
						new LogL10N("wrs.model.pfs.propertyFile.fmt.txt", //$NON-NLS-1$
								propFile));
			}
		} catch (RuntimeException e) {
			// IGNORE
		}

		if (LOG_DETAILED_BOOT_INFO) {
			buf.append("\n\t").append("java.class.path= ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(PropertyHelper.getProperty("java.class.path")); //$NON-NLS-1$
		}

		addXmlParserInfo(buf);
		return buf;
	}

	protected static L10N getL10N() {
		return L10N.getThreadL10N();
	}

	/**
	 * Returns the name of the login.config file, taken from the JVM argument
	 * -Djava.security.auth.login.config.
	 *
	 * @return the login config file name
	 */
	protected static String getLoginConfigFileName() {
		return PropertyHelper
				.getProperty(PROP_LOGIN_CONFIG_FILE);
	}

	/**
	 * Clears any pending text, typically after reset or writing to log.
	 */
	protected void clearOutput() {
		// setLength(0) empties the text but keeps the buffer's capacity.
		_pendingLog.setLength(0);
	}

	/**
	 * Logs any log data collected but not written.
	 *
	 * @param log
	 */
	protected void outputPendingMessageToLog(Log log, int priority) {
		log.log(priority, _pendingLog);
	}

	/**
	 * Writes any log data collected but not written.
	 *
	 */
	protected void outputToStdout() {
		System.out.println(_pendingLog);
	}

	/**
	 * Prepends a line of text to any existing unwritten pending log data.
	 */
	protected void prependToPrint(Object obj) {
		// Inserted at the front, ahead of everything already buffered.
		_pendingLog.insert(0, obj);
	}

	/**
	 * Same as System.out.println() but collects the text for later logging.
	 *
	 * @param obj
	 *            text line
	 */
	protected void print(Object obj) {
		// Each call ends its text with a newline.
		_pendingLog.append(obj).append("\n"); //$NON-NLS-1$
	}

	protected void resetPlatformServicesNow() {
		// Reset PFS
		print("-->RESET of platform services--; " //$NON-NLS-1$
				+ "(PRIOR TO RESET, bootstrap is: " + Bootstrap.getInstance() //$NON-NLS-1$
				+ ")"); //$NON-NLS-1$

		// Printing before and after the reset records the Bootstrap state on both sides of it.
		Bootstrap.getInstance().reset();
		print(" <--... after reset, bootstrap is (" //$NON-NLS-1$
				+ Bootstrap.getInstance() + ")"); //$NON-NLS-1$
	}

	/**
	 * Getter for internal flag; subclass may not access field directly.
	 */
	protected boolean isPfsInitialized() {
		return _pfsInitialized;
	}

	/**
	 * Setter for internal flag; subclass may not access field directly.
	 */
	protected void setPfsInitialized(boolean pfsInitialized) {
		_pfsInitialized = pfsInitialized;
	}

	/**
	 * Provide state for {@link #toString()}.
	 */
	protected void setState(String state) {
		_state = state;
	}

	/**
	 * Adds info about the XML parser classes bound to in Java.
	 *
	 * @param msg
	 */
	private static void addXmlParserInfo(StringBuilder msg) {
		// Throwable is caught so a broken XML setup only adds a line to the report and never stops
		// startup.
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			DOMImplementation impl = docBuilder.getDOMImplementation();

			msg.append("\n\tXML:\n"); //$NON-NLS-1$
			msg.append("\t\tDocument Builder Factory("); //$NON-NLS-1$
			msg.append(docBuilderFactory.getClass().getName());
			maybeAddClassLoader(msg, docBuilderFactory);

			msg.append(")\n\t\tDocument Builder(") //$NON-NLS-1$
					.append(docBuilder.getClass().getName());
			maybeAddClassLoader(msg, docBuilder);

			msg.append(")\n\t\tDOMImplementation (") //$NON-NLS-1$
					.append(impl.getClass().getName()).append(").");
			maybeAddClassLoader(msg, impl);

			// A null object makes maybeAddClassLoader report this class's own loader instead of an
			// object's.
			Object nullObject = null;
			maybeAddClassLoader(msg, nullObject);
		} catch (Throwable t) {
			// generate error but NEVER cause application to fail
			msg.append('\n').append(t);
		}

	}

	/**
	 * Returns a <code>List</code> of String objects that represent domains to
	 * which the currently-configured user may logon. Retrieves data from the PFS
	 * <code>AuthenticationService</code>.
	 * <p>
	 * We try to return a unique, sorted list of domains.
	 * </p>
	 */
	private List getPossibleLogonDomains() {
		List<String> domains = null;
		try {
			domains = ServicesFacade.getAuthenticationService()
					.getDomains();
		} catch (Exception e) {
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR,
					new LogL10N("wrs.model.pfs.errorNoDomains.txt"), e); //$NON-NLS-1$
		}

		// A failed lookup leaves null; an empty list lets the removal steps run without null
		// checks.
		if (domains == null) {
			// Empty list to make code below simpler.
			domains = new ArrayList<String>(1);
		}

		// If we have a large list, make it unique and sorted
		if (domains.size() > 1) {
			HashSet<String> domainSet = new HashSet<String>(domains);
			boolean defaultAuthPresent = domainSet.remove(DEFAULT_AUTH);
			domains = new ArrayList<String>(domainSet);
			Collections.sort(domains);
			if (defaultAuthPresent) {
				domains.add(0, DEFAULT_AUTH);
			}
		}

		// Allow specific domains to be removed from the list.
		if (CommonUtils.isNotEmpty(DOMAIN_TO_ALWAYS_REMOVE)) {
			Log l = SessionScopeManager.getLogWOSession(this);
			for (String toRemove : DOMAIN_TO_ALWAYS_REMOVE) {
				// Removal is by value, and after deduplication each name occurs at most once.
				if (domains.remove(toRemove)) {
					l.log(Log.WARN, new LogL10N(
							"wrs.model.pfs.removingDomain.fmt.txt", //$NON-NLS-1$
							toRemove));
				}
			}
		}

		// Remove Trusted if anything else exists, to provide a
		// graceful alternative to username.
		if (domains.size() > 1) {
			// Trusted stays only when it is the sole domain left; the example above ends as
			// [DefaultAuth, LDAPAuth].
			domains.remove(WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN);
		}
		return domains;
	}

	/**
	 * Gets the local <code>Session Service</code> bean.
	 *
	 * @return <code>SessionServiceInterface</code>
	 */
	private SessionServiceInterface getSessionService()
			throws RemoteException, ServiceException {

		SessionServiceInterface rval = WIPBeans
				.getLocalSessionService();

		return rval;
	}

	/**
	 * Adds class loader of specific object to message buffer, testing
	 * guaranteeing no NPE
	 */
	private static void maybeAddClassLoader(StringBuilder msg, Object obj) {
		if (ADD_XML_CLASS_LOADER_TO_LOG) {
			try {
				if (obj == null) {
					msg.append("\n\tJava code class loader (") //$NON-NLS-1$
							.append(AbstractPFSHelper.class.getClassLoader())
							.append(")"); //$NON-NLS-1$
				} else {
					msg.append(" - class loader ("); //$NON-NLS-1$
					msg.append(obj.getClass().getClassLoader()).append(")"); //$NON-NLS-1$
				}
			} catch (RuntimeException e) {
				// IGNORE
			}
		}
	}

	/**
	 * Logs all startup properties for debugging.
	 *
	 * Gated by a priority that is either WARN or INFO, depending on
	 * {@link AbstractPFSHelper#LOG_ALL_PROPERTIES_AS_WARN}.
	 *
	 * @param log
	 */
	private void maybeLogAllProperties(Log log) {
		// Property to lower the level of this info:
		// -Dwrs.pfs.logPropertiesAsWarn=false

		int logLevel = LOG_ALL_PROPERTIES_AS_WARN ? Log.WARN
				: Log.INFO;
		// Returns before building the property report when the chosen level would not be logged.
		if (!log.willLog(logLevel)) {
			return;
		}

		String propertiesTxt = PropertyHelper.getPropertySourceReport();

		log.log(logLevel, new LogL10N("wrs.model.pfs.startupProperties.fmt.txt", //$NON-NLS-1$
				propertiesTxt));

		// A null Properties is passed on purpose to propertiesForLog.
		Properties nullProperties = null;
		log.log(logLevel, PFSProperties
				.propertiesForLog(nullProperties));
	}

	/**
	 * Logs the authentication server host once, on the first logon.
	 */
	private void oneTimeSpecialityActionRequiringSession(
			SessionContextInterface sessionContext) {

		// The flag is set even when the lookup fails, so the host is logged at most once per
		// helper.
		if (!_oneTimeSpecialActionCompleted) {
			Log log = LogHelper.getLogWOSession(this);
			try {
				UserContextInterface userContext = sessionContext
						.getUserContext();

				String hostName = userContext.getAuthServer().getHost();

				StringBuilder buf = new StringBuilder();
				buf.append(new LogL10N("wrs.model.pfs.server.txt")) //$NON-NLS-1$
						.append(" = ").append(hostName); //$NON-NLS-1$
				// Logged at priority 30000 so the server host shows at the usual startup level.
				log.log(Log.WARN, buf);

			} catch (Exception e) {
				// log it, then let it disappear
				log.log(Log.ERROR, e);
			}
			_oneTimeSpecialActionCompleted = true;
		}
	}

	/**
	 * Ensures that all WIPBeans remoted references are populated that will be
	 * needed.
	 *
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void ensureKeyPlatformServicesInWipBeans()
			throws ServiceException, RemoteException {

		// Only missing services are filled from ServicesFacade; existing entries are kept.
		if (WIPBeans.getLocalUserService() == null) {
			WIPBeans.instance().setLocalUserService(
					ServicesFacade.getUserService());
		}

		if (WIPBeans.getLocalSessionService() == null) {
			WIPBeans.instance().setLocalSessionService(
					ServicesFacade.getSessionService());
		}

		if (WIPBeans.getLocalInformationService() == null) {
			WIPBeans.instance().setLocalInformationService(
					ServicesFacade.getInformationService());
		}
	}

}

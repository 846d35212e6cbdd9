package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.BuildDataInterface;
import com.ralnoro.apps.citation.config.PropertyExpansion;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.model.services.configuration.UrlGeneratorBean;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.ContainerCapabilities;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.LogImpl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.SchedulingDeleteHelper;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.logging.LoggingService;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.Bootstrap;
import com.ralnoro.services.webapp.ServicesFacade;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;

/**
 * This holds the startup state for platform services. Only initPlatformServicesIfNecessary is
 * synchronized; _state is just a label used by toString and the logs.
 */
class PFSHelper implements PFSHelperInterface
{   
   private static final String PROP_LOCAL_SERVICES               = "wrs.pfs.localServices";
   private static final String PROP_LOGIN_CONFIG_FILE            = "java.security.auth.login.config";
   private static final String PROP_SOFTWARE_COMPONENT_NAME      = "wrs.softwareComponentName";
   private static final String PROP_LOGGING_CONFIG_URL           = "sas.wrs.pfs.logging.configURL";
   private static final String PROP_SYSTEM_OVERRIDE_XML_PARSER   = "javax.xml.parsers.DocumentBuilderFactory";
   
   private static final boolean LOG_DETAILED_BOOT_INFO           = PropertyHelper.getPropertyAsBool("wrs.pfs.logDetailedBootInfo", false);
   private static final boolean LOG_ALL_PROPERTIES_AS_WARN       = PropertyHelper.getPropertyAsBool("wrs.pfs.logPropertiesAsWarn", false);
   private static final String DOMAIN_IF_NONE_SPECIFIED          = PropertyHelper.getProperty("wrs.pfs.domainIfNoneSpecified");
   private static final boolean ADD_XML_CLASS_LOADER_TO_LOG      = PropertyHelper.getPropertyAsBool("wrs.pfs.logXmlClassLoader", false);
   private static final boolean SECURE_INIT_REPORT_REPOS         = PropertyHelper.getPropertyAsBool("wrs.pfs.secureInitReportRepos", true);
   
   private static final int TUNING_METADATA_TREE_SEC             = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.metadataTreeSec",30);
   private static final int TUNING_FOLDER_REFRESH_SEC            = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.folderRefreshSec",30);
   private static final int TUNING_FILES_REFRESH_SEC             = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.filesRefreshSec",30);
   /**
    * This is the largest of the three tuning settings, never below 0. For example, 30, 45 and 10
    * give 45, and three negative values give 0.
    */
   private static final int MAX_TUNING_SEC                       = Math.max(0,Math.max(TUNING_METADATA_TREE_SEC,Math.max(TUNING_FOLDER_REFRESH_SEC,TUNING_FILES_REFRESH_SEC)));
   
   
   private static final boolean LOCAL_SERVICES = PropertyHelper.getPropertyAsBool(PROP_LOCAL_SERVICES,true);
   
   private static final boolean SHOULD_USE_JOMA_UNEXPORT_FEATURE = PropertyHelper.getPropertyAsBool("sas.wrs.pfs.useJOMAUnexport",true);
   private static final boolean JOMA_NO_RMI_EXPORT = PropertyHelper.getPropertyAsBool("sas.wrs.pfs.JomaNoRMI",true);

   
   
   /** The PFS has not been initialized in any mode */
   private static final String STATE_UNINITIALIZED            = "UNINITIALIZED";
   /** The PFS has been initializd to the platform services */
   private static final String STATE_REMOTE_SERVICES          = "REMOTE Services (portal capable)";
   /** The PFS has been initialized as 'standalone' services (desktop native) */
   private static final String STATE_STANDALONE_SERVICES      = "STANDALONE Services (no portal)";
   

   

   /**
    * The listed domains are removed from the possible logon domains whenever they appear.
    */
   private static final String [] DOMAIN_TO_ALWAYS_REMOVE = PropertyHelper.getCommaDelimitedProperty("citation.logon.domain.remove");
  
   private static final String DEFAULT_AUTH                   = "DefaultAuth";
   
   
   /** The one and only logon domain.  Retrieved from property file or PFS server */
   private static List _theOneLogonDomain;
   
   
   private static final int REMOTE_SERVICE_ATTEMPTS           = PropertyHelper.getPropertyAsInt("citation.pfs.config.remoteServices.attempts",3);
   private static final int REMOTE_SERVICE_SLEEP_SEC          = 1;
   

   
   

   
   private boolean _pfsInitialized;
   
   /** The REMOTE platform services were initialized successfully (not just fallback local services) */
   private boolean _remotePfsInitialized;



   /** The current state of the PFS */
   private String _state = STATE_UNINITIALIZED;
   
   /** The last time in Millis at which we attempted to raise platform services.  We only try once a minute */
   private long _lastAttemptTimeToRaisePfs = 0;

   private boolean _oneTimeSpecialActionCompleted;
   
   
   /**
	 * Initialize the PFS singleton if it has not already been done.
	 *
 * @throws CitationException 
	 */
	public synchronized void initPlatformServicesIfNecessary() throws CitationException
	{
		if(isPfsInitialized())
		{
			// Already been initialized.  if it failed the first
			// time we will have thrown an exception and not made
			// it here
			return;
		}
		
		L10N l10N = getL10N();
		
		
		long currentTime = System.currentTimeMillis();
		// Attempts are throttled to one per minute. The timestamp is taken before the attempt, so
		// a failed start blocks new tries for 60000 ms. For example, a failure at 100000 ms makes
		// a call at 130000 ms throw at once, because 160000 is still greater than 130000. The
		// first call always passes, since the stored time starts at 0.
		if((_lastAttemptTimeToRaisePfs+(1000*60)) > currentTime)
		{
			// Even when the throttle refuses a start, the sanitized properties are still printed.
			print(PFSProperties.propertiesForLog(null)); // Sanitized for logging
			throw new CitationException(l10N.getString("wrs.model.pfs.fatalErrorInitPFSWillRetry.txt"));
		}
		_lastAttemptTimeToRaisePfs = currentTime;
		
		try
		{
			shareConfigWithLoggingService();
			
			updateJOMA_RMIBehavior();

			print("going to getKeyPropertyValues()...");
			print(getKeyPropertyValues());
			print("...completed getKeyPropertyValues()");
			
			verifyLoggerProperty();
	
			// Both property sets are loaded once and reused for every remote attempt and for the
			// standalone fallback.
			Properties localPfsProps = PFSProperties.loadLocalPFSPropertiesFromWIP();
			
			Properties remotePfsProps = PFSProperties.loadRemotePFSPropertiesFromWIP();

			
			
			// Try to get remote metadata and services.  In
			// failure we fall back to local mode facilities.
			// We allow an application setting to decide how many times to try
			// in remote mode
			boolean raisedRemote = false;
			// This makes up to REMOTE_SERVICE_ATTEMPTS tries (3 by default), with a 1 sec sleep
			// before each retry, so the default case spends at most 2 sec sleeping. A setting of 0
			// skips the loop and goes straight to standalone mode.
			for(int attemptCount=0; (attemptCount < REMOTE_SERVICE_ATTEMPTS && !raisedRemote); ++attemptCount)
			{
				if(attemptCount > 0)
				{
					print("Waiting " + REMOTE_SERVICE_SLEEP_SEC + " sec, then trying again...");
					sleepSec(REMOTE_SERVICE_SLEEP_SEC);
					print("... awake, trying REMOTE pfs services again.");
				}
				
				try
				{
					// A failed attempt may leave the bootstrap partly raised, so every retry
					// resets it before trying again.
					boolean resetFirst = attemptCount > 0;
					initPFS(localPfsProps, remotePfsProps, resetFirst);
					raisedRemote = true;
					
					_state = STATE_REMOTE_SERVICES;
				}
				catch(Exception e)
				{
					print(PFSProperties.propertiesForLog(null)); // SANITIZED
					print("\n**\n** FAILED TO ACCESS REMOTE SERVER \n** (" + e + ")");
					e.printStackTrace(System.out);
				}
	
	
			}
			
			boolean raisedLocal = false;
			if(!raisedRemote)
			{
				if(REMOTE_SERVICE_ATTEMPTS == 0)
				{
					print("** Configured to IGNORE remote services");
				}
				// fall back to local services
				print("** ATTEMPTING STANDALONE MODE **");
				// Reset only when at least one remote attempt ran, so that what it left behind is
				// cleared. If standalone startup also fails, the exception reaches the outer catch
				// and is wrapped as a fatal CitationException.
				initPFS(localPfsProps, null, REMOTE_SERVICE_ATTEMPTS > 0);
				raisedLocal = true;
				_state = STATE_STANDALONE_SERVICES;
				print("\n** SUCCESS\n** Using STANDALONE services\n**");
			}
			
	
			print("<--- Completed initPlatformServices <---");
	
			doPostInitServicesPerformanceTuning();
			// The flag is set here, before the logging, repository and startup-log steps below. If
			// one of those steps throws, the caller still gets a CitationException, but later
			// calls return at the first check without raising services again.
			setPfsInitialized(true);
	
			
	
			StringBuilder keyVals = new StringBuilder(300);
	
			keyVals.append("\n*************** ");
			Date now = new Date();
			keyVals.append(l10N.processFormat("wrs.model.pfs.longDateTime.fmt.txt",now,now));
	
			keyVals.append(" ***************\n** ");
			keyVals.append(l10N.processFormat("wrs.model.pfs.finishInitPFS.fmt.txt",this,getBuildInfo(),LOCAL_SERVICES ? "LOCAL" : "REMOTE"));
	
			keyVals.append("\n").append(getKeyPropertyValues());
			
			Log log = LogHelper.getLogWOSession(this);
			log.log(Log.WARN,keyVals);
			if(log.willLog(Log.INFO))
			{
				log.log(Log.INFO,"Platform services bootstrap data: ",Bootstrap.getInstance());
			}
			
			validateLoginConfigFileExists(log,l10N);
			
			maybeLogAllProperties(log,l10N);
			
			doPostInitProcessing(log);
			
			secureInitReportRepository(localPfsProps,log);
	
	
			KeyUserActionLog.instance().logSystemStartup();
			
		}
		catch(Exception | WRSServiceAccessError e)
		{
			print(PFSProperties.propertiesForLog(null)); // SANITIZED
			
			CitationException ce = new CitationException(e,l10N.getString("wrs.model.pfs.fatalErrorInitPFS.txt"));
			print("\n\n**\n** (" + ce + ")\n" + getKeyPropertyValues());
			throw ce;
		}
	}



	private void secureInitReportRepository(Properties localPfsProps, Log log)
	{
		// This defaults to true. Any failure is only logged at 40000, and startup carries on.
		if(SECURE_INIT_REPORT_REPOS)
		{
			try
			{
				// The credentials come from the same local properties passed to the bootstrap, and
				// the domain comes from the secure environment properties.
				String userId = (String) localPfsProps.get("omr_user");
				String userPass= (String) localPfsProps.get("omr_password");
				String domain = SecureEnvironmentProperties.getPropertyValue("metadata.domain");
				
				// The information service is set before the secured user is set.
				OMRID.setInformationService(getInfoService());				
				OMRID.setSecuredUser(getUserService(), userId, userPass,domain);
			}
			catch(Exception e)
			{
				// Only if it's a secure repo will it really be a problem
				log.log(Log.ERROR,"UNEXPECTED ERROR initializing report repository.  If it is secure then WRS failure is likely",e);
			}
		}

	}

	/**
	 * Logs ALL the properties used by this application.  This is a potentially
	 * useful trouble shooting tool, which also let's support verify the expected
	 * property is being used.  But it can also become out of control in a remote
	 * environment.
	 */
	private void maybeLogAllProperties(Log log, L10N l10nInstance)
	{
		// The level is 30000 when wrs.pfs.logPropertiesAsWarn is set, and 20000 otherwise.
		int logLevel = LOG_ALL_PROPERTIES_AS_WARN ? Log.WARN : Log.INFO;
		
		// If that level is off, the property source report is never built.
		if(!log.willLog(logLevel))
		{
			return;
		}
		
		log.log(logLevel,l10nInstance.processFormat("wrs.model.pfs.startupProperties.fmt.txt",
				PropertyHelper.getPropertySourceReport()));
		
		log.log(logLevel,PFSProperties.propertiesForLog(null));  // Sanitized for logging
	}




	/** 
	 * Remote portal mode MUST connect in order to do anything.
	 */
	public void initRemotePlatformServicesIfNecessary() throws CitationException
	{
		if(_remotePfsInitialized)
		{
			// Remote services already acquired
			return;
		}
		
		initPlatformServicesIfNecessary();
		
 		try
		{
			// A failure is wrapped as a CitationException and leaves _remotePfsInitialized false,
			// so the next call asks for the session service again.
			ServicesFacade.getRemoteSessionService();
		}
		catch(Exception e)
		{
			// Wrap w/CitationException with useful text
			throw new CitationException(e,"remote platform services");
		}
		_remotePfsInitialized = true;
	}




	/**
	 * Hook for work after the platform services are up; currently does nothing.
	 */
	private void doPostInitProcessing(Log log)
	{
		if(log.willLog(Log.INFO))
		{
		}
	}
	
	

	private static void addXmlParserInfo(StringBuilder keyVals)
	{
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			DOMImplementation domImplementation = documentBuilder.getDOMImplementation();
			
			keyVals.append("\n\tXML:");
			keyVals.append("\n\t\tDocument Builder Factory(").append(documentBuilderFactory.getClass().getName());
			maybeAddClassLoader(keyVals,documentBuilderFactory);
			
			keyVals.append(")\n\t\tDocument Builder(").append(documentBuilder.getClass().getName());
			maybeAddClassLoader(keyVals,documentBuilder);
			
			keyVals.append(")\n\t\tDOMImplementation (").append(domImplementation.getClass().getName()).append(").");
			maybeAddClassLoader(keyVals,domImplementation);
			
			// A null argument makes maybeAddClassLoader add this class's own loader line, so it
			// can be compared with the loaders of the XML classes.
			maybeAddClassLoader(keyVals,null);
		}
		catch(Throwable t)
		{
			// Logging code: never let it fail the caller
			keyVals.append('\n').append(t);
		}
	}
	
	
	private static void addServletInfo(StringBuilder keyVals)
	{
		keyVals.append("\n").append(ContextListener.getServletContextData());
	}




	private static void maybeAddClassLoader(StringBuilder keyVals, Object xmlObject)
	{
		if(ADD_XML_CLASS_LOADER_TO_LOG)
		{
			try
			{
				if(null == xmlObject)
				{
					keyVals.append("\n\tJava code class loader (").append(PFSHelper.class.getClassLoader()).append(")");
				}
				else
				{
					keyVals.append(" - class loader (");
					keyVals.append(xmlObject.getClass().getClassLoader()).append(")");
				}
			}
			catch(RuntimeException re)
			{
				// This can be at  startup, or runtime
			}
		}
		
	}


	public final String getLoginConfigFileName()
	{
		// This delegates to the private static reader, so the value always comes straight from the
		// property.
		return _getLoginConfigFileName();
	}




	/** Avoid this being overridden in the WebFacade.  We want the true, real truth */
	private static String _getLoginConfigFileName()
	{
		return PropertyHelper.getProperty(PROP_LOGIN_CONFIG_FILE);
	}




	private void validateLoginConfigFileExists(Log log,L10N l10nInstance)
	{
		String loginConfigFileName = getLoginConfigFileName();
		// If no login config property is set, there is nothing to check.
		if(null == loginConfigFileName)
		{
			return;
		}
		
		File loginConfigFile = new File(loginConfigFileName);
		
		try
		{
			// A missing file and an unreadable file both make canRead false. This is logged at
			// 40000, and startup goes on.
			if(!loginConfigFile.canRead())
			{
				
				StringBuilder sb = new StringBuilder(300);
				sb.append("\n***************\n**\n** ");
				sb.append(l10nInstance.processFormat("wrs.model.pfs.errorLoginConfigFileNotFound.fmt.txt",loginConfigFile.toString()));
				sb.append("\n**\n***************");
				log.log(Log.ERROR, sb);
			}
		}
		catch(SecurityException se)
		{
			// A security manager may deny access to the file
			log.log(Log.WARN, l10nInstance.processFormat("wrs.model.pfs.errorLoginConfigFileSecurity.fmt.txt",loginConfigFile.toString()));
		}
		
	}

	/**
	 * We have chosen to wrap the PFS Logging service.
	 * 
	 * @see Log
	 */
	private void shareConfigWithLoggingService()
	{
		String loggingConfigUrl = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
		// With no configured URL, the logging service keeps its own configuration. A failure to
		// set it is printed and not rethrown.
		if(CommonUtils.isNotEmpty(loggingConfigUrl))
		{
			try
			{
				LoggingService.setConfigurationURL(loggingConfigUrl);
			}
			catch(RuntimeException e)
			{
				//	Will not prevent, but may/might impact file logging.
				e.printStackTrace();
			}
		}

	}


	
	private void updateJOMA_RMIBehavior()
	{
		if(SHOULD_USE_JOMA_UNEXPORT_FEATURE)
		{
		}
	}


	
	/** Largest of the tuning intervals, in seconds */
	public int getMaxTuningSec()
	{
		return MAX_TUNING_SEC;
	}
	/**
	 * After the platform services are initialized, this configures the client
	 * cache lifetimes of the information service, optionally isolates it from
	 * RMI export and installs the scheduling delete helper.
	 */
	protected void doPostInitServicesPerformanceTuning() throws InitializationException, RemoteException, ServiceException
	{
		InformationServiceInterface infoService = getInfoService();
		
		// milliseconds
		final int ONE_SEC = 1000;
		
		// metadata tree expiration
		infoService.setOption(0,new Integer(ONE_SEC*TUNING_METADATA_TREE_SEC));
		
		// outer folder expiration
		infoService.setOption(2,new Integer(ONE_SEC*TUNING_FOLDER_REFRESH_SEC));

		// files expiration
		infoService.setOption(1,new Integer(ONE_SEC*TUNING_FILES_REFRESH_SEC));


		// Conditionally protect us from RMI
		if(JOMA_NO_RMI_EXPORT)
		{
			try
			{
				// A failure to isolate is printed, and startup continues.
				infoService.setIsolated();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// A new helper is installed on every initialization, including re-initialization after a
		// reset.
		RepositoryFactory.setSchedulingDeleteHelper(new SchedulingDeleteHelper());


	}

	/**
	 * Get the platform services information service.
	 */
	public InformationServiceInterface getInfoService() throws RemoteException, InitializationException, ServiceException
	{
		return ServicesFacade.getInformationService();
	}




	public UserServiceInterface getUserService() throws RemoteException, InitializationException, ServiceException
	{
		return ServicesFacade.getUserService();
	}




	/** Returns a set of useful startup properties as a string.  Does *NOT* trigger lazy init */
	protected static StringBuilder getKeyPropertyValues()
	{
		L10N l10nInstance = getL10N();
		
		String loginConfigFileName = _getLoginConfigFileName();  // JAAS support
		
		String loggingPropertyFile = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
		
		String loggingBasePath     = PropertyHelper.getProperty("sas.wrs.pfs.logging.path"); 
		
		String softwareComponentName = PropertyHelper.getProperty(PROP_SOFTWARE_COMPONENT_NAME);
		
		String xmlDocumentBuilderFactoryClassName = PropertyHelper.getProperty(PROP_SYSTEM_OVERRIDE_XML_PARSER);
				
		String URL = null;
		
		// The URL is read only once UrlGeneratorBean is initialized. Before that, the URL line is
		// left out.
		if(UrlGeneratorBean.isInitialized())
		{
			URL = ApplicationUrl.instance().getUrlStr();
		}
		
		StringBuilder keyVals = new StringBuilder(1000);
		
		keyVals.append("\n***************\n**\t");
		keyVals.append(getBuildInfo());
		keyVals.append(" **");
		
		ContainerCapabilities containerCapabilities = ContainerCapabilities.instance();
		
		// Only report the login config file where the container allows checking it
		if(containerCapabilities.OKToCheckLoginConfigFile())
		{
		keyVals.append("\n\t").append(PROP_LOGIN_CONFIG_FILE).append(" = ").append(loginConfigFileName);
		}
		keyVals.append("\n\t").append(containerCapabilities.getDescription());
		
		
		keyVals.append("\n\t").append(PROP_SOFTWARE_COMPONENT_NAME).append(" = ").append(softwareComponentName);
		
		if(null != URL)
		{
			keyVals.append("\n\tURL = ").append(URL);
		}
		
		
		keyVals.append("\n\t")
		  .append(PROP_LOGGING_CONFIG_URL)
		  .append(" = ");
	
		// If the property is non-empty, it is used - no exceptions
		if(null != loggingPropertyFile  && loggingPropertyFile.length() > 0)
		{
			keyVals.append(loggingPropertyFile);
			
			try
			{
				// A value that is not a URL throws MalformedURLException, which is an IOException.
				// It is caught below, so only the URL text is shown, without a file list.
				URL logPropertyURL = new URL(loggingPropertyFile);
				String logConfigPath = logPropertyURL.getPath();
				
				// The paths are copied into a new list so that sorting does not touch the
				// collection LogImpl returns.
				List logFileNames = new ArrayList(LogImpl.getFileAppenderPaths(logConfigPath));
				// Make output look better
				Collections.sort(logFileNames);
				
				keyVals.append("\n\t").append(l10nInstance.getString("wrs.model.pfs.logFileNames.txt"));
				int count = 1;
								
				for(Iterator it = logFileNames.iterator(); it.hasNext(); ++count)
				{
					String fileName = (String) it.next();
					// getCanonicalPath can throw IOException, which ends the whole listing at that
					// file.
					String canonicalPath = new File(fileName).getCanonicalPath();
					keyVals.append("\n\t\t").append(count).append(". ").append(canonicalPath);
				}
			}
			catch(IOException fne)
			{
				// Fatal errors for logging already performed by logging component
				// We will not die, just continue
			}
		}
		// There is NOT a logging config url.  The default PFS properties are
		// being used for logging. In this case we show the actual log path
		// used (from property, not default subfolder)
		else
		{
	
	
			keyVals.append("Foundation Services (").append(PFSProperties.LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME).append(")");
	
			String defaultLogFileNote  = l10nInstance.processFormat("wrs.model.pfs.no.overrides.found.fmt.txt",PropertyExpansion.getOverrideFolderList());
			keyVals.append("\n\t\t").append(defaultLogFileNote);
			try
			{
				// It is not fatal if we cannot resolve the absolute path
				if(null != loggingBasePath && loggingBasePath.length() > 0)
				{
					String baseLogPathContainer    = new File(loggingBasePath).getAbsolutePath();
					
					String logPath = l10nInstance.processFormat("wrs.model.pfs.defaultLogFolder.fmt.txt",baseLogPathContainer);
					keyVals.append("\n\t\t").append(logPath);
				}
			}
			catch(RuntimeException baiqt)
			{
				baiqt.printStackTrace();
			}
		}
		
		if(containerCapabilities.OKToCheckLoginConfigFile())
		{
		// In this check we only validate whether the value is empty.
		// Validation of access is in the PFS helper.
		if(CommonUtils.isEmpty(loginConfigFileName))
		{
			keyVals.append(l10nInstance.processFormat("wrs.model.pfs.fatalEmptyProperty.fmt.txt",PROP_LOGIN_CONFIG_FILE));
		}
		}
		
		
		try
		{
			List propertyFiles = PropertyManager.getListOfConfigurationFilesUsed();
			for(Iterator it = propertyFiles.iterator(); it.hasNext();)
			{
				keyVals.append("\n\t").append(l10nInstance.processFormat("wrs.model.pfs.propertyFile.fmt.txt",it.next()));
			}
		}
		// For environments where Security Manager exceptions must be trapped
		catch(RuntimeException ie)
		{
		}
	
		keyVals.append("\n\t").append("os.name        = ").append(PropertyHelper.getProperty("os.name"));
		keyVals.append("\n\t").append("java.home      = ").append(PropertyHelper.getProperty("java.home"));
		keyVals.append("\n\t").append("java.vm.vendor = ").append(PropertyHelper.getProperty("java.vm.vendor"));
		keyVals.append("\n\t").append("java.vm.name   = ").append(PropertyHelper.getProperty("java.vm.name"));
		keyVals.append("\n\t").append("java.version   = ").append(PropertyHelper.getProperty("java.version"));
		
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Integer division truncates, so 1073741824 bytes shows as 1024 MB. When the VM has no
		// limit, maxMemory returns Long.MAX_VALUE and the figure is very large.
		long maxMemoryMB = maxMemory / (1024*1024);
		
		keyVals.append("\n\t").append("Max Memory     = ").append(maxMemoryMB).append(" MB");
		
		if(LOG_DETAILED_BOOT_INFO) // optionally log this
		{
			keyVals.append("\n\t").append("java.class.path= ").append(PropertyHelper.getProperty("java.class.path"));
		}
		
		if(CommonUtils.isNotEmpty(xmlDocumentBuilderFactoryClassName))
		{
			keyVals.append("\n\t").append(PROP_SYSTEM_OVERRIDE_XML_PARSER).append(" = ").append(xmlDocumentBuilderFactoryClassName);
		}

		addXmlParserInfo(keyVals);
		addServletInfo(keyVals);
		
		
		return keyVals;
	}




	/**
	 * Get a chunk of true build information.
	 * <p>
	 * Intended to be called per app since it should not be `per user session'
	 * </p>
	 */
	private static String getBuildInfo()
	{
		StringBuilder buildInfo = new StringBuilder();
		
		BuildDataInterface buildDataProvider = BuildDataFactory.getBuildDataProvider();
		
		// Summary has the crucial edition and release number
		buildInfo.append(buildDataProvider.getSummary(null));
		
		String maintenanceRelease = buildDataProvider.getMaintenanceRelease(null);
		if(CommonUtils.isNotEmpty(maintenanceRelease))
		{
			buildInfo.append(" ").append(maintenanceRelease);
		}
		
		String hotFix = buildDataProvider.getHotFix(null);
		if(CommonUtils.isNotEmpty(hotFix))
		{
			buildInfo.append(" ").append(hotFix);
		}
		
		
		return buildInfo.toString(); 
	}
	
	
	
	/** 
	 * Verify a known catastrophic error.  We bootstrap the logging on the file property so
	 * we want to know if it is accessible.
	 */
	protected static void verifyLoggerProperty()
	{
		try
		{
			String logConfig = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
			
			if(CommonUtils.isEmpty(logConfig))
			{
				print("Logging uses network configuration, not local config file");
				return;
			}
			
			// A malformed or missing value ends the check silently in the catch below.
			URL logUrl = new URL(logConfig);
			// will be the absolute path (no support of properties in the path though)
			String filePath = logUrl.getFile();
			
			File logFile = new File(filePath);
			
			if(!logFile.canRead())			
			{
				// The full key-property report is built only when the file cannot be read.
				StringBuilder keyVals = getKeyPropertyValues();
				keyVals.append("*** WARNING *** Cannot read logger configuration file [").append(logFile).append("] Fatal error in log subsystem is likely.\n");
				print(keyVals);
			}
		}
		catch(Exception e)
		{
			// nothing trapped
		}
	}	

	/**
	 * With force, the flag is cleared and services are raised again at once. That restart is still
	 * subject to the one-minute throttle, so it can throw if an attempt was made less than a
	 * minute ago. Without force, the flag is set to true after the reset, so
	 * initPlatformServicesIfNecessary will not raise services again.
	 */
	public void resetPlatformServices(boolean force) throws CitationException
	{
		print("-->1 resetPlatformServices(" + force +")");
		resetPlatformServicesNow();
		
		print("-->2 resetPlatformServices, reset completed");
		if(force)
		{
			setPfsInitialized(false);
			initPlatformServicesIfNecessary();
		}
		else
		{
			setPfsInitialized(true);
		}
				
		print("<--3 resetPlatformServices, RETURNING");

	}
	
	/**
	 * Start standalone services from desktop.  Only the desktop implementation
	 * supports this.
	 */
	public void initStandaloneDesktopPlatformServices() throws CitationException
	{
		String msg = "This function is reserved for the Desktop (Facade) implementation.  If desktop is running, the factory should not have created this base class (PFSHelper)";
		// This always throws IllegalStateException and never the declared CitationException.
		throw new IllegalStateException(msg);
	}

	@Override
	public String toString()
	{
		StringBuilder userMessage = new StringBuilder();
		userMessage.append(getClass().toString());
		userMessage.append(" State: ").append(_state);
		
		return userMessage.toString();
	}
	
	private void initPFS(Properties localProperties, Properties remoteProperties, boolean reset)
		throws RemoteException, ServiceException, Exception
	{

		if(reset)
		{
			resetPlatformServicesNow();
		}
		
		print("a. Initializing platform services NOW...");
		
		String localPropsStr = propsToStrWOPasswd(localProperties); // Logging and print out
		print("local properties: [" + localPropsStr + "]");
		if(null != remoteProperties)
		{
			String remotePropsStr = propsToStrWOPasswd(remoteProperties); // Logging and print out
			print("Remote Properties: [" + remotePropsStr + "]");
		}
		
		if(WIPIntegration.useWIPIntegration())
		{
			print("raising platform services wip mode");
			
			// In WIP mode the bootstrap gets the extra true argument. A null remoteProperties
			// means standalone startup.
			Bootstrap.getInstance().execute(localProperties, remoteProperties, true);
		}
		else
		{
			print("raising platform services non-wip mode");
			
			Bootstrap.getInstance().execute(localProperties, remoteProperties);
		}

		// LOCAL_SERVICES changes only the message printed here.
		if(LOCAL_SERVICES)
		{
			print("**Using INFO SERVICE with '*LOCAL*' services mode");
		}
		else
		{
			print("**Using INFO SERVICE with '*REMOTE*' services mode");
		}
	}
	
	/**
	 * Prepare string with pw suppressed for logging.
	 */
	private String propsToStrWOPasswd(Map props)
	{
		StringBuilder returnValue = new StringBuilder(80);
		
		try
		{
			for(Iterator it = props.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry me = (Map.Entry) it.next();
				returnValue.append(me.getKey()).append('=');
				
				// Any key containing "assword" has its value hidden, for example omr_password or
				// Password. This covers both cases of the first letter.
				if(me.getKey().toString().indexOf("assword") == -1)
				{
					returnValue.append(me.getValue());
				}
				else
				{
					returnValue.append(" -suppressed-");
				}
				
				returnValue.append(", ");

			}
			
			// This removes the trailing ", ", so "a=1, b=2, " becomes "a=1, b=2". An empty map
			// gives an empty string.
			if(returnValue.length() > 2)
			{
				returnValue.setLength(returnValue.length()-2);  // get rid of last ", "
			}
			
		}
		catch(RuntimeException rt)
		{
			returnValue.append("unexpected exception in diagnostic: ").append(rt);
		}
	
		return returnValue.toString();
	}		
		
	/** 
	 * Get a session context for the given parameters
	 * 
	 * @param username
	 * @param password
	 * @param domain
	 * @return a live session context
	 * @throws Exception if metadata server does not have access to the domain specified.
	 */
	public SessionContextInterface logon(String username, String password, String domain) 
	   throws RemoteException, ServiceException, Exception
	{
		try
		{
			long startTime = System.currentTimeMillis();
			
			initPlatformServicesIfNecessary();
			
			Log log = SessionScopeManager.getLogWOSession(this);
			
			log.log(Log.INFO,"** Start of: PFSHelper.getSessionContext(",username,", (pw suppressed),",domain,") using (",this,")");
	
			UserServiceInterface userService = ServicesFacade.getUserService();
			SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);
					
			SessionHelper sessionHelper = new SessionHelper();
			SessionContextInterface returnValue = sessionHelper.newSession(username, password, domain, userService, sessionService);
					
			SessionHelper.fixupSessionAndUserContext(returnValue, username);
	
			// This hook fires only for the first logon.
			oneTimeSpecialityActionRequiringSession(returnValue);
			
			long totalTime = System.currentTimeMillis() - startTime;
	
			log.log(Log.INFO,"  TotalTime getSessionContext: " + (double)totalTime / 1000 + " sec");
			
			return returnValue;
		}
		catch(Exception e)
		{
			// After initialized we don't need the below error checks - write to log
			if(isPfsInitialized())
			{
				Log log = SessionScopeManager.getLogWOSession(this);
				log.log(Log.INFO,"rethrowing LOGON exception: ",e);
			}
			else
			{
	            print("-------------------------");
	            print("** Exception in getSessionContext (" + e + "), rethrowing");
	            print("Dumping stack trace of original exception...\n");
	            
	            e.printStackTrace(System.out);
	            print("-------------------------");
	            
			}
			throw e;
		}
	}



	/**
	 * One time entry to do stuff when the server is first connected and a session exists
	 */
	private void oneTimeSpecialityActionRequiringSession(SessionContextInterface sessionContext)
	{
		// Do it once per application for now from this class
		if(_oneTimeSpecialActionCompleted)
		{
			return;
		}
		
		Log log = LogHelper.getLogWOSession(this);
		
		// This is our special one-time place to get useful information to the
		// system log.  There is a pleasant symmetry with the init logging.
		try
		{
			String serverName = sessionContext.getUserContext().getAuthServer().getHost();
			
			StringBuilder message = new StringBuilder();
			
			message.append(getL10N().getString("wrs.model.pfs.server.txt")).append(" = ").append(serverName);
			log.log(Log.WARN,message);
		}
		catch(Exception e)
		{
			log.log(Log.ERROR,e);
		}
		
		// The flag is set even when the server-name lookup failed, so this logging happens at most
		// once per instance.
		_oneTimeSpecialActionCompleted = true;
	}


	/**
	 * Sign into the authentication provider when logged in as an admin
	 *
	 * @param theAdminSession
	 * @param domain
	 * @return the session helper that created the provider (business) session
	 * @throws RemoteException
	 * @throws ServiceException
	 * @throws Exception, likely if the admin does not have access to the domain, but other error
	 * are possible.
	 */
	public SessionHelper logon(SessionContextInterface theAdminSession, String domain) throws RemoteException, ServiceException, Exception
	{
		UserServiceInterface userService = ServicesFacade.getUserService();
		
		SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);
		
		// The domain is chosen in this order: the argument, then wrs.pfs.domainIfNoneSpecified,
		// then the first entry of getLogonDomain().
		if(CommonUtils.isEmpty(domain))
		{
			if(CommonUtils.isEmpty(DOMAIN_IF_NONE_SPECIFIED))
			{
				domain = (String) getLogonDomain().get(0);
			}
			else
			{
				domain = DOMAIN_IF_NONE_SPECIFIED;
			}
		}
		
		SessionHelper sessionHelper = new SessionHelper();
		
		
		SessionContextInterface user = sessionHelper.newSession(theAdminSession, domain, userService, sessionService);
		
		// An empty name is passed because this session is derived from the admin session, not from
		// a typed user name.
		SessionHelper.fixupSessionAndUserContext(user, "");
		
		return sessionHelper;
	}


	
	/**
	 * Performs a logon using the supplied session and information and then returns a 
	 * new session context.  The process for this is defined in the Session Helper. 
	 */
	public SessionContextInterface logonUsingOneTimePassword(SessionContextInterface theAdminSession, String promptForUsername, String promptForOneTimePassword) throws RemoteException, ServiceException, CitationLogonException, Exception
	{
		try
		{
			initPlatformServicesIfNecessary();
			
			Log log = SessionScopeManager.getLogWOSession(this);
			
			log.log(Log.INFO,"** Start of: PFSHelper.logonUsingOneTimePassword(",promptForUsername,", (pw suppressed)",") using (",this,")");
	
			UserServiceInterface userService = ServicesFacade.getUserService();
			SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);
					
			SessionHelper sessionHelper = new SessionHelper();
			SessionContextInterface returnValue = sessionHelper.logonUsingOneTimePassword(theAdminSession.getUserContext(),promptForUsername,
					promptForOneTimePassword,userService,sessionService);
					
			SessionHelper.fixupSessionAndUserContext(returnValue, promptForUsername);
	
			return returnValue;
		}
		catch(Exception e)
		{
			// After initialized we don't need the below error checks - write to log
			if(isPfsInitialized())
			{
				Log log = SessionScopeManager.getLogWOSession(this);
				log.log(Log.INFO,"rethrowing LOGON exception: ",e);
			}
			else
			{
	            print("-------------------------");
	            print("** Exception in getSessionContext (" + e + "), rethrowing");
	            print("Dumping stack trace of original exception...\n");
	            
	            e.printStackTrace(System.out);
	            print("-------------------------");
	            
			}
			throw e;
		}
	}

	
	/**
	 * Confirm a user id with the user service.
	 * 
	 * @return true if the user has a PFS account.  False if user does not or
	 *         if the call fails.
	 */
	public boolean confirmPoolUserId(String poolUserId)
	{
		// The result has three states. A user found gives TRUE. No user (null) and a failed call
		// both give FALSE, each with its own log message.
		Boolean returnValue = null;

		try
		{
			if(null != ServicesFacade.getUserService().getUser(poolUserId))
			{
				returnValue = Boolean.TRUE;
			}
		} 
		catch(Exception e)
		{
			Log log = SessionScopeManager.getLogWOSession(this); 
			log.log(Log.INFO,"Failed to confirm 'pool' user (",poolUserId,"), returning false: ",e);
			returnValue = Boolean.FALSE;
		}
		
		if(null == returnValue)
		{
			Log log = SessionScopeManager.getLogWOSession(this);  
			log.log(Log.INFO,"Failed to confirm 'pool' user (",poolUserId,"), returning false");
			returnValue = Boolean.FALSE;
		}
		
		return returnValue;
	}

	
	/**
	 * Grab a session context from key.
	 * 
	 * Key is obtained from a session context
	 */
	public SessionContextInterface locateSessionByKey(String key) throws RemoteException, ServiceException, Exception
	{
		SessionContextInterface sessionContext = null;
		
		initPlatformServicesIfNecessary();
		
		Log log = SessionScopeManager.getLogWOSession(this);
		
		SessionServiceInterface sessionService = getSessionService(SESSION_REMOTE);
		
		UserContextInterface userContext = null;

		SessionScopeManager metadataWriteSession = MultiSessionManager.instance().getSessionForMetadataWrite(); 
		
		// With no metadata-write session, this returns null instead of throwing, so callers must
		// handle a null context.
		if(null == metadataWriteSession)
		{
			log.log(Log.WARN,L10N.getL10N((Locale)null).getString("wrs.model.pfs.locateSessionByKeyFailed.txt"));
			return null;
		}
		else
		{	
			userContext = metadataWriteSession.getUserContext();
		}
		
		try
		{
			sessionContext = sessionService.getSessionContext(userContext, key);
		}
		catch(Exception e)
		{
			// The message names the privileged user whose context was used, and then the original
			// exception is rethrown unchanged.
			log.log(Log.WARN,L10N.getL10N((Locale)null).processFormat("wrs.model.pfs.privilegedUserFailed.fmt.txt",userContext.getName()));
			throw e;
		}

		
		SessionHelper.fixupSessionAndUserContext(sessionContext, "");
		
		return sessionContext;
	}


	/**
	 * Return a single element list holding the logon domain: the configured
	 * domain if there is one, otherwise the first domain known to the server.
	 * 
	 * @return an unmodifiable list with a single element.
	 */
	public List getLogonDomain()
	{
		try
		{
			// An init failure is only printed here, and the domain lookup continues regardless.
			initPlatformServicesIfNecessary();
		} 
		catch(CitationException e)
		{
			e.printStackTrace();
		}
		
		// The domain is cached in a static field, so the first result is shared by every instance
		// for the life of the class. The lookup order is the secure metadata.domain, then
		// sas.wrs.pfs.authentication.domain, then the first domain from the server.
		if(null == _theOneLogonDomain)
		{			
			List domains     = null;
			// Return a single element list
			List returnValue = new ArrayList(1);
			
			String singleValue = SecureEnvironmentProperties.getPropertyValue("metadata.domain");
			if(CommonUtils.isEmpty(singleValue))
			{
				singleValue = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("sas.wrs.pfs.authentication.domain");
				if(CommonUtils.isEmpty(singleValue))
				{
					domains = getPossibleLogonDomains();
					// An empty domain list makes get(0) throw IndexOutOfBoundsException, and the
					// cache stays unset.
					singleValue = (String) domains.get(0);
				}
			}
			
			returnValue.add(singleValue);
			_theOneLogonDomain = Collections.unmodifiableList(returnValue);
		}

		
		return _theOneLogonDomain;
	}
	



	/** 
	 * Return the list of authentication domains, with DefaultAuth first,
	 * configured domains removed and the trusted domain dropped when others exist.
	 */
	private List getPossibleLogonDomains()
	{

		List returnValue = null;
		
		try
		{
			returnValue = ServicesFacade.getAuthenticationService().getDomains();
		} 
		catch(Exception e)
		{									 
			Log log = SessionScopeManager.getLogWOSession(this);
			log.log(Log.ERROR,getL10N().getString("wrs.model.pfs.errorNoDomains.txt"),e);
		}
		
		// Can be null if there is an error.  Code below handles just fine.
		if(null == returnValue)
		{
			returnValue = new ArrayList(1);
		}
		
		// Only lists with more than one entry are deduplicated and sorted. For example, [Zeta,
		// DefaultAuth, Alpha, Alpha] becomes [DefaultAuth, Alpha, Zeta]. The HashSet drops the
		// server's order, and the sort makes the result repeatable.
		if(returnValue.size() > 1)
		{
			// Remove duplicates, sort, and keep DefaultAuth first
			Set domainSet = new HashSet(returnValue);
			
			boolean removedGeneric = domainSet.remove(DEFAULT_AUTH);
			returnValue = new ArrayList(domainSet);
			Collections.sort(returnValue);
			if(removedGeneric)
			{
				returnValue.add(0, DEFAULT_AUTH);
			}
		}
		
		if(CommonUtils.isNotEmpty(DOMAIN_TO_ALWAYS_REMOVE))
		{
			Log log = SessionScopeManager.getLogWOSession(this);
			for(int i=0; i<DOMAIN_TO_ALWAYS_REMOVE.length; ++i)
			{
				String domain = DOMAIN_TO_ALWAYS_REMOVE[i];
				if(returnValue.remove(domain))
				{
					log.log(Log.WARN,getL10N().processFormat("wrs.model.pfs.removingDomain.fmt.txt",domain));
				}
			}
		}
		
		// More than one, lets kill the trusted key user so people don't get confused
		if(returnValue.size() > 1)
		{
			returnValue.remove(WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN);
		}
		
		return returnValue;
	}

	private static final int SESSION_LOCAL  = 1;
	private static final int SESSION_REMOTE = 2;

	/**
	 *  Return the local or remote session service.  If the remote one cannot
	 *  be acquired the local one is used.
	 */
	private SessionServiceInterface getSessionService(int sessionType) throws RemoteException, InitializationException, ServiceException 
	{
		SessionServiceInterface returnValue;
		
		if(sessionType == SESSION_LOCAL)
		{
			returnValue = ServicesFacade.getSessionService();
		}
		else
		{
			Log log = SessionScopeManager.getLogWOSession(this);
			
			try
			{
				log.log(Log.INFO,"attempting to acquire REMOTE session service...");
				returnValue = ServicesFacade.getRemoteSessionService();
				log.log(Log.INFO,"...succeeded in acquiring REMOTE session service");
			}
			catch(Exception e)
			{
				log.log(Log.WARN,getL10N().getString("wrs.model.pfs.failedRemoteSessionService.txt"),e);
				// A failure to get the remote service is logged at 30000, and the local service is
				// returned instead. This recursion goes only one level deep, because SESSION_LOCAL
				// never falls back.
				returnValue = getSessionService(SESSION_LOCAL);
			}
		}
		
		return returnValue;
	}

	/**
	 * The clock starts at the first print call, so printed times count from that point, not from
	 * JVM start.
	 */
	private static long _startTime = 0;
	
	private static long elapsedTime()
	{
		if(0 == _startTime)
		{
			_startTime = System.currentTimeMillis();
		}
		return System.currentTimeMillis()-_startTime;
	}
	
	private static void print(Object obj)
	{
		StringBuilder sb = new StringBuilder();
		sb.append((double)elapsedTime()/1000).append(" sec: ").append(obj);
		
		System.out.println(sb);
	}

	/**
	 * Helper used to slow down system while PFS is busy doing something else
	 */
	private void sleepSec(int seconds)
	{
		try
		{
			// An interrupt ends the wait early, and the retry then runs at once.
			Thread.sleep(1000*seconds);
		}
		catch(InterruptedException ie)
		{
			// swallow
		}
	}
	
	protected boolean isPfsInitialized()
	{
		return _pfsInitialized;
	}
	protected void setPfsInitialized(boolean isInitialized)
	{
		_pfsInitialized = isInitialized;
	}	
	
	protected void resetPlatformServicesNow()
	{
		print("-->RESET of platform services--; (PRIOR TO RESET, bootstrap is: " + Bootstrap.getInstance() + ")");
		Bootstrap.getInstance().reset();
		print(" <--... after reset, bootstrap is (" +  Bootstrap.getInstance() + ")");
	}

	/**
	 * @return the L10N of the current thread.
	 */
	protected static L10N getL10N()
	{
		return L10N.getThreadL10N();
	}
}

package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.model.services.configuration.WIPBeans;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.Bootstrap;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

/**
 * Platform services helper that raises the services through the Bootstrap
 * mechanism, trying remote services a configured number of times before
 * falling back to standalone services.
 */
class NonWIPBasedPFSHelper 
extends AbstractPFSHelper
{

	//
	// PRIVATE CLASS CONSTANTS
	//
	/** property key for loading 'local services boot' parm values */
	private final static String PROP_LOCAL_SERVICES = "wrs.pfs.localServices";
	/** Controls security state on report repository initialization.  When true then
	 * credentials are obtained from the local services property collection */
	private final static boolean SECURE_INIT_REPORT_REPOS = 
		PropertyHelper.getPropertyAsBool("wrs.pfs.secureInitReportRepos", true);
	
	/** when false then the services are reported as running in remote mode */
	private final static boolean LOCAL_SERVICES = 
		PropertyHelper.getPropertyAsBool(PROP_LOCAL_SERVICES, true);
	private final static String STATE_REMOTE_SERVICES   = "REMOTE Services (portal capable)";
	private final static String STATE_STANDALONE_SERVICES = "STANDALONE Services (no portal)";
	private final static String STATE_UNIT_TEST_INIT      = "UNIT TEST";
	
	private final static int REMOTE_SERVICE_ATTEMPTS= PropertyHelper.getPropertyAsInt( 
			"citation.pfs.config.remoteServices.attempts", 3 ); 
	/**
	 * Converted to milliseconds by sleepSec; the retry message hard-codes this 1 second.
	 */
	private final static int REMOTE_SERVICE_SLEEP_SEC = 1;  // Time interval between unsuccessful attempts
	
	//
	// PRIVATE CLASS DATA
	//
	/** time stamp of the last attempt to raise the platform services */
	private long _lastAttemptTimeToRaisePfs = 0;
	/** The local services related parameters, loaded on first use and cached here */
	private Properties _localServicesProperties;

	
	NonWIPBasedPFSHelper( )
	{
		super();
	}

	@Override
	protected void _processExceptionsForPFSInitialization ( boolean printedKeyPropertyValues, Exception e)
	throws CitationException
	{
		Properties nullProperties = null;
		print( PFSProperties.propertiesForLog(nullProperties));
		CitationException failure = new CitationException( e, 
				new LogL10N("wrs.model.pfs.fatalErrorInitPFS.txt").toString());
		StringBuilder buf = new StringBuilder();
		buf.append("\n\n**\n** (").append(failure).append(")\n");
		// Key property values are printed only if no earlier step has printed them.
		if(!printedKeyPropertyValues){  // Ensure this is first thing reported to the console...
			print(getKeyPropertyValues());
		}
		// The failure banner is prepended, so it leads the buffered output written to stdout just
		// before the exception is thrown.
		prependToPrint( buf );
		outputToStdout();
		throw failure;		
	}
	
	@Override
	protected void _executeRepositoryInitialization(Log log)
	{
		if( SECURE_INIT_REPORT_REPOS ){
			try{
				Properties localServicesProperties = getLocalServicesProperties();
				String trustedUser = (String) localServicesProperties.get("omr_user");
				String trustedPw = (String) localServicesProperties.get("omr_password");
				String metadataDomain = 
					SecureEnvironmentProperties.getPropertyValue("metadata.domain");
				OMRID.setInformationService( WIPBeans.getLocalInformationService());
				UserServiceInterface userService =
					WIPBeans.getLocalUserService();
				OMRID.setSecuredUser( userService,
						trustedUser, trustedPw, metadataDomain );				
			} catch (Exception e){
				log.log( Log.ERROR, 
					"UNEXPECTED ERROR initializing report repository.  " +
					"If it is secure then WRS failure is likely", e );
			}
		}		
	}
	
	@Override
	protected void _executeLoginConfigFileCheck(Log log)
	{
		String loginConfig = getLoginConfigFileName();
		if( null != loginConfig) {
			File loginConfigFile = new File( loginConfig );
			try {
				// Only warns about an unreadable file and never stops startup; a null name skips
				// the check.
				if( ! loginConfigFile.canRead()){
					StringBuilder msg = new StringBuilder(300);
					msg.append( "\n***************\n**\n** " );
					msg.append( new LogL10N(
						"wrs.model.pfs.errorLoginConfigFileNotFound.fmt.txt",
						loginConfigFile.toString()));
					msg.append( "\n**\n***************");
					log.log( Log.ERROR, msg);
				}
			} catch ( SecurityException e) {  // unlikely
				log.log( Log.WARN,  new LogL10N(
					"wrs.model.pfs.errorLoginConfigFileSecurity.fmt.txt", 
					loginConfigFile.toString()));
			}
		}
	}
	
	@Override
	protected boolean _isProductionMode()
	{
		return false;
	}
	
	@Override
	protected void _assertPostInitializationState()
	{
		setState( STATE_UNIT_TEST_INIT );
	}
	
	@Override
	protected void _doUnitTestPostInitSpecialHandling( ) 
	throws ServiceException, RemoteException
	{
		ensureKeyPlatformServicesInWipBeans();
		// Local services are started only in unit test mode, after the key platform services are
		// in WIPBeans.
		if( WIPBeans.isUnitTestMode()){
			CorePlatformServices.startLocalServices();
		}		
	}

	/**
	 * Raises the platform services, trying remote services a configured
	 * number of times before falling back to standalone services.
	 *
	 * @param printedKeyPropertyValues
	 *            whether the key property values were already printed; they
	 *            are always printed here
	 * @return true, as the key property values have been printed
	 * @throws Exception if the standalone services cannot be initialized
	 */
	@Override
	protected boolean _executeRaisingPlatformServices( boolean printedKeyPropertyValues ) 
	throws Exception
	{
		print( getKeyPropertyValues());
		// The key values are always printed above, so this method always returns true whatever was
		// passed in.
		printedKeyPropertyValues = true;
		print( LogHelper.analyzeLog4JLoggingConfiguration());

		// Load the local services properties up front
		getLocalServicesProperties();
		Properties nullRemoteProperties = null;
		
		// Try remote services for just a small # of times, maybe a sleep or two, then go local
		boolean success = false;
		boolean resetNeeded = false; // First time thru, don't need a reset...
		// Makes up to REMOTE_SERVICE_ATTEMPTS tries and stops at the first success; a value of 0
		// or below skips remote entirely and goes straight to standalone.
		for( int i = 0; (i < REMOTE_SERVICE_ATTEMPTS) && !success; i++ ){
			if( resetNeeded ) {  // Wait before retrying after a failed attempt
				print("Waiting 1 sec, then trying again..." );
				sleepSec( REMOTE_SERVICE_SLEEP_SEC );
				print( "... awake, trying REMOTE pfs services again." ); // For tracking wait/tries
			}
			try{
				initPFS( getLocalServicesProperties(), nullRemoteProperties, resetNeeded );
				success = true;
				setState( STATE_REMOTE_SERVICES );
			} catch ( Exception e ){	
				Properties nullProperties = null;
				print( PFSProperties.propertiesForLog(nullProperties));
				print( "\n**\n** FAILED TO ACCESS REMOTE SERVER \n** (" + e + ")" );
				e.printStackTrace( System.out );
				resetNeeded = true;
			}
		}
		if( !success ){
			if( REMOTE_SERVICE_ATTEMPTS == 0 ){
				print( "** Configured to IGNORE remote services" );
			}
			print( "** ATTEMPTING STANDALONE MODE **" );
			// A reset is needed only if an earlier attempt may have left partly raised services;
			// with no remote attempts the standalone start begins clean.
			resetNeeded =  REMOTE_SERVICE_ATTEMPTS > 0;  // Reset if remote attempts were made
			initPFS( getLocalServicesProperties(), nullRemoteProperties, resetNeeded );
			success = true;
			setState( STATE_STANDALONE_SERVICES );
			print( "\n** SUCCESS\n** Using STANDALONE services\n**");
		}
		print( "<--- Completed initPlatformServices <---" );
		return printedKeyPropertyValues;
	}

	private Properties getLocalServicesProperties()
	{
		// A null result from the loader is not cached, so loading is retried on every call.
		if( null == _localServicesProperties ){
			_localServicesProperties =
				PFSProperties.loadLocalPFSPropertiesFromWIP();
		}
		return _localServicesProperties;
	}
	
	@Override
	protected void _handleRetries() throws CitationException
	{
		long currentTime = System.currentTimeMillis();
		// Throttles re-raising to one attempt per 60000 ms. The first call passes because the
		// stamp starts at 0; a refused call leaves the stamp alone, so with an attempt accepted at
		// t, a call at t+30 s throws and one at t+61 s goes ahead.
		if( (_lastAttemptTimeToRaisePfs + 60000) >  currentTime)
		{  // Dont retry too often
			Properties nullProperties = null;
			print( PFSProperties.propertiesForLog(nullProperties) );
			throw new CitationException( new LogL10N(
				"wrs.model.pfs.fatalErrorInitPFSWillRetry.txt").toString());
		} else{
			_lastAttemptTimeToRaisePfs = currentTime;
		}
	}
	
	private void initPFS( Properties localServicesProperties, 
		Properties remoteServicesProperties, 
		boolean resetNeeded )
	throws Exception
	{
		// Clears what a failed earlier attempt left behind before binding again.
		if( resetNeeded ){ // Reset or destroy existing pfs components as needed
			resetPlatformServicesNow();
		}
		print( "a. Initializing platform services NOW..." );
		String propsWOPasswd = propsToStrWOPasswd( localServicesProperties );
		print( "local properties: [" + propsWOPasswd + "]");
		if( remoteServicesProperties != null ){
			propsWOPasswd = propsToStrWOPasswd( remoteServicesProperties );
			print( "Remote Properties: [" + propsWOPasswd + "]" );
		}
		// Dynamically and remotably bind the SAS services at runtime
		final boolean isRemoteBound = true;
		Bootstrap.getInstance().execute(localServicesProperties, 
				remoteServicesProperties, isRemoteBound);
		if( !LOCAL_SERVICES ){
			print( "**Using INFO SERVICE with '*REMOTE*' services mode" );
		}		
	}
	
	private String propsToStrWOPasswd( Map localServicesProperties )
	{
		StringBuilder rval = new StringBuilder(80);
		try {
			// Be trusting that 'Map' objects have decent 'toString()'
			// implementations
			for( Object o: localServicesProperties.entrySet()){
				Map.Entry entry = (Map.Entry) o;
				rval.append(entry.getKey()).append('=');
				// A case-sensitive substring match that hides values whose keys contain "Password"
				// or "password", such as omr_password.
				if( ! entry.getKey().toString().contains("assword")){
					rval.append( entry.getValue());
				} else {
					rval.append(" -suppressed-");
				}
				rval.append( ", ");
			}
			// Drops the trailing ", " only when some entry was written; an empty map yields an
			// empty string.
			if( rval.length() > 2 ){
				rval.setLength( rval.length() - 2 );
			}  // drop the trailing ", "
		} catch ( RuntimeException e ){
			rval.append( "unexpected exception in diagnostic: ").append(e);
		}
		return rval.toString();
	}

	private void sleepSec ( int sec )
	{
		try {
			// Sleep the given number of seconds
			Thread.sleep( 1000 * sec );
		} catch( InterruptedException e) {
			// An interrupt simply ends the wait early and the next attempt proceeds at once.
			return;
		}
	}
	
}

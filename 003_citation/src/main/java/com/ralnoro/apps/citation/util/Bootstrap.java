/*
 * Starts the application in one of two modes. Web start (initFromWeb) stores the servlet context
 * and checks the web root on the caller's thread. It then starts a named thread that loads
 * properties, forces local repository access, signals the ContextListener and raises platform
 * services, and finally hands a warm-start task to the ThreadPool. That task logs on an admin
 * session, runs the diagnostic, query-cancel, repository, scheduling, cache, theme, info-map,
 * geomap and image steps in order, and always ends by initializing the report optimizer. Facade
 * start only switches PFSFactory and ReportDescription into facade mode. Static flags let each
 * mode run once until reset clears them.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.report.BatchReportCache;
import com.ralnoro.apps.citation.model.report.ReportOptimizerAgent;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage.ImageUploader;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.services.configuration.DirectiveHelper;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManagerException;
import com.ralnoro.apps.citation.model.wip.ApplicationSingleSignonTransfer;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.iquery.metadata.business.CancelQuerySupport;
import com.ralnoro.report.repository.AdapterFactory;
import com.ralnoro.report.services.scheduling.WRSBatchJob;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Holds only static state and methods; the two nested Runnables carry the work that runs off the
 * caller's thread.
 */
public class Bootstrap
{
    /**
     * Boolean property read in verifySharedRepositoryAccess, defaulting to true; when false, a
     * fatal content-mapping problem is logged but the static fatal flag on RepositoryHealthInfo is
     * left unset.
     */
    private static final String PREVENT_LOGONS_IF_REPOS_CONTENT_ERROR_PROP_NAME = "wrs.bootstrap.preventLogonIfReposContentError";
    /**
     * Comma-delimited property listing information map URLs to load during warm start; when empty,
     * preloading is skipped.
     */
    private static final String INFO_MAPS_TO_PRELOAD = "wrs.bootstrap.preload.infoMaps";
    
    /**
     * Set only after initResourceManager has returned, so a call that threw on a missing web root
     * leaves it false and a later initFromWeb tries again.
     */
    private static boolean _initializedFromWeb = false;
    /**
     * Shared by initFromWebFacade and initFromFacade, so whichever of the two runs first does the
     * work and the other just prints an "IGNORING" line.
     */
    private static boolean _initializedFromFacade = false;
    /**
     * Null until initFromWeb runs; reset does not clear it, so getServletContext keeps returning
     * the last context after a reset.
     */
    private static ServletContext _servletContext = null;
    
    /*
     * todo FIX THIS CITATION-ONLY KLUDGE
     */
    private static final String SCHEDULING_SECURITY_GROUP_OVERRIDE_PROP_NAME
        = "wrs.bootstrap.schedulingSecurityGroupOverride";
    
    
    /**
     * Static synchronized, so concurrent calls serialize on the class lock and each one after the
     * first successful call returns at once. Only setting the context and resolving the web root
     * happen on the caller's thread. A missing root surfaces here as a RuntimeException.
     * Everything else runs on a new thread named "WRS Bootstrap-low level", so this method returns
     * before properties, platform services or warm start are ready.
     */
    public synchronized static void initFromWeb(ServletContext servletContext, ContextListener listener)
    {
        System.out.println("**\n** INSIDE Bootstrap.initFromWeb(" + servletContext + ")\n**");
        if(_initializedFromWeb) {
            System.out.println("IGNORING Repeat call to Bootstrap.initFromWeb()");
            return;
        }
        
        // Must be stored before initResourceManager, which passes this field, not the parameter,
        // to ResourceManager.
        _servletContext = servletContext;
        initResourceManager();
        _initializedFromWeb = true;
        
        // note that initFromWebThreadedPortion will execute within it's own thread
        
        /*
         *  todo: is the separate thread still really needed?
         */
        
        new Thread(new LowLevelInitRunner(listener), "WRS Bootstrap-low level").start();
    }
    
    /**
     * Carries the listener across to the bootstrap thread, where run passes it to
     * initFromWebThreadedPortion.
     */
    static private class LowLevelInitRunner implements Runnable
    {
        private ContextListener _contextListener;
        
        public LowLevelInitRunner(ContextListener contextListener)
        {
            _contextListener = contextListener;
        }
        
        public void run()
        {
            Bootstrap.initFromWebThreadedPortion( _contextListener ); // see method below
        }
    }
    
    /**
     * Runs on the bootstrap thread. The first three steps are not inside the try, so an exception
     * from any of them ends the thread before the listener is told anything. Once
     * bootApparentlySuccessful has been called, a failure in platform services or in scheduling
     * the warm start is only printed to stdout and is not passed back to the listener.
     */
    private static void initFromWebThreadedPortion(ContextListener contextListener)
    {
        initPropertyHelper();
        setupReposForLocalAccess();        
        optionalDebugClassLoaders();
        // Called before platform services are raised, so the listener is told the boot looks
        // successful even if raisePlatformServices then fails.
        contextListener.bootApparentlySuccessful();
        
        try {
            raisePlatformServices();
            System.out.println("******\n** READY FOR WEB OPERATIONS.\n******");
            // Reached only when raisePlatformServices did not throw; otherwise the warm start and
            // optimizer never run.
            postPFSInitOperations();
        }
        catch(Exception e) {
            e.printStackTrace( System.out );
        }
    }
    
    /**
     * Switches the report-repository AdapterFactory (not the citation adapter one used later) into
     * local mode before any repository access in this thread.
     */
    private static void setupReposForLocalAccess()
    {
        AdapterFactory.forceLocalMode( true );
    }
    
    /**
     * Prints the BootstrapDebugging analysis only when it is non-null and non-empty, so a quiet
     * run adds nothing to stdout.
     */
    private static void optionalDebugClassLoaders()
    {
        String analysis = (new BootstrapDebugging()).doAnalysis();
        
        if((analysis != null) && (analysis.length() > 0))
            System.out.println( analysis );
    }
    
    public static ServletContext getServletContext()
    {
        return _servletContext;
    }
    
    /**
     * Migration start uses the same one-time facade initialization as initFromWebFacade.
     */
    public static void initFromCitationMigration()
    {
    	// our mode is "facade" initialization
    	
    	initFromWebFacade();
    }
    
    public synchronized static void initFromWebFacade()
    {
    	if(_initializedFromFacade) {
            System.out.println("IGNORING Repeat call to Bootstrap.initFromWebFacade()");
            return;
        }
    	
    	coreFacadeInit();
        
        _initializedFromFacade = true;
    }

    /**
     * Both facade switches are set together; the two public facade entry points reach this only
     * through their once-only guard.
     */
    private static void coreFacadeInit()
    {
        informPFSFacadeMode();
        informReportDescriptionFacadeMode();
    }
    
    /**
     * Same effect as initFromWebFacade, with a stdout banner printed before the repeat check, so
     * the banner appears even on ignored repeat calls.
     */
    public static void initFromFacade()
    { 
        System.out.println("**\n** INSIDE Bootstrap.initFromFacade()\n**");
        if(_initializedFromFacade) {
            System.out.println("IGNORING Repeat call to Bootstrap.initFromFacade()");
            return;
        }
        
        coreFacadeInit();
        
        _initializedFromFacade = true;
    }

    /**
     * Property wrs.bootstrap.okToWarmStart defaults to true. When true, the whole warm start,
     * including the optimizer, is handed to the ThreadPool. When false, every warm-start step is
     * skipped and only initOptimizer runs, synchronously on the bootstrap thread. Either way the
     * optimizer gets initialized.
     */
    private static void postPFSInitOperations()
    {
        Log log = SessionScopeManager.getLogWOSession(Bootstrap.class);
        boolean okToInit = PropertyHelper.getPropertyAsBool( "wrs.bootstrap.okToWarmStart", true );
        
        if(okToInit) {
            // run the remaining warm-start tasks in the background
            ThreadPool.instance().executeAsynchronously( new ThreadedBootstrapOperations( log ) );
        }
        else {
            log.log(Log.INFO, "Background thread for warmstart suppressed at configuration request");
            initOptimizer( log );            
        }
    }

    /**
     * Warm-start task holding the session-less log from postPFSInitOperations; its helpers use
     * this log and, after logon, the admin session's own log.
     */
    private static class ThreadedBootstrapOperations implements Runnable
    {
        private Log _log;
        
        private ThreadedBootstrapOperations(Log log)
        {
            super();
            _log = log;
        }
        
        /**
         * Steps run in a fixed order on the pool thread. Several steps catch their own failures,
         * but FileCleanup, consultDiagnostics, BatchReportCache, InformationMapSecurity,
         * ImageUploader and the development tests do not. An exception from one of them skips
         * every later step and the closing timing line. The finally block still initializes the
         * optimizer.
         */
        public void run()
        {
            PropertyManager.waitUntilInitialized(); // ensure prop files are loaded

            _log.log(Log.INFO, "BEGIN Bootstrap background thread for warm starting subsystems...");
            // Timing starts here and covers the whole task; it is printed by the END line, which
            // an escaping exception skips.
            Time time = new Time("Bootstrap - separate thread time");
            
            SessionScopeManager adminUser = null;
            try {   
                // Only obtaining the instance is needed here; the returned object is not kept.
                FileCleanup.getInstance();
                _log.log(Log.INFO, "FileCleanup complete");
                // Keeps the logon failure, if any, so it can be logged and attached as the cause
                // below.
                CitationLogonException logonException = null;
                
                try {
                    adminUser = MultiSessionManager.instance().getSessionForMetadataWrite();
                    _log.log(Log.INFO, new LogL10N("wrs.util.bootstrap.specialAdminUserLogonSuccessful.txt"));
                }
                catch (CitationLogonException e) {
                    logonException = e;
                }
                
                // Covers both a thrown CitationLogonException and a null session returned without
                // an exception; either way warm start cannot go on without an admin session.
                if(adminUser == null) {
                    LogL10N msg = new LogL10N("wrs.util.bootstrap.specialAdminUserLogonFailed.txt");
                    
                    IllegalStateException ise = new IllegalStateException(msg.toString());
                    
                    // A null return has no cause to attach, so only the localized message is
                    // logged.
                    if(logonException == null)
                        _log.log(Log.ERROR, msg);
                    else {
                        _log.log(Log.ERROR, msg, logonException);
                        ise.initCause(logonException);
                    }

                    // Thrown out of run, so the finally block initializes the optimizer and the
                    // exception leaves the pool task; none of the admin-session steps run.
                    throw ise;
                }

                // Runs before any repository work; an exception thrown here is not caught and
                // skips the rest of warm start.
                consultDiagnostics();

                initIQ();
                // Must come after logon, because both repository checks use the admin session's
                // PathHelper and log.
                verifySharedRepositoryAccess(adminUser);
                checkForOptionalWRSFeatureSupport(adminUser);

                BatchReportCache.instance();
                _log.log(Log.INFO, "BatchReportCache complete");

                // Runs on its own pool thread and does not block the steps after it. Theme
                // failures are logged.
                initThemes();
                
                initReposRootsManager(adminUser);
                warmUpInformationMapSecurity( adminUser );
                preloadInfoMaps( adminUser );    
                warmUpGeomapInfoCache( adminUser );        
                ImageUploader.ensureImagesAreUploaded( adminUser );
                _log.log(Log.INFO, "Exception Highlighting images ready");

                // Last of the steps, so test code cannot stop earlier warm-up work, though a test
                // exception still skips the END line.
                runSpecialDevelTests(adminUser);
            }
            finally {
                initOptimizer( _log );
            }

            _log.log(Log.INFO, "...END Bootstrap background thread for warm starting subsystems. (", time, ")");
        }

        /**
         * JVM startup options are logged at WARN by default; set
         * wrs.bootstrap.showJVMStartupOptions to false to silence them. Each class named in
         * wrs.bootstrap.classesToScan gets its Diagnostics details on its own line, and all of
         * them go out in one WARN entry. For example "a.B,c.D" gives two lines.
         */
        private void consultDiagnostics()
        {
            if( PropertyHelper.getPropertyAsBool( "wrs.bootstrap.showJVMStartupOptions", true ) )
                _log.log( Log.WARN, Diagnostics.getJVMStartupCmdLine() );

            String[] classesToLookFor 
                = PropertyHelper.getCommaDelimitedProperty( "wrs.bootstrap.classesToScan" );
            if( CommonUtils.isNotEmpty( classesToLookFor ) ) {
                StringBuilder buf = new StringBuilder();
                for(String className : classesToLookFor) {
                    buf.append( "\n" ).append( Diagnostics.detailsForClass( className ) );
                }
                _log.log( Log.WARN, buf );
            }
        }

        /**
         * Directive scanning is off unless wrs.bootstrap.debugScanDirectives is true. DynamicTests
         * always runs, and what it does depends on the property named here.
         */
        private void runSpecialDevelTests(SessionScopeManager adminUser)
        {
            if( PropertyHelper.getPropertyAsBool( "wrs.bootstrap.debugScanDirectives", false ) )
                debugScanDirectives( adminUser );

            new DynamicTests(adminUser, _log).runSpecialDevelTests( 
                "wrs.bootstrap.testing.classesAndMethods");
        }

        /**
         * Development check. It times two directive queries together. For components with the
         * transfer-data-values keyword, it confirms that each directive reports that keyword type
         * and ROM type "Values". Then it prepares a dummy single-signon transfer for every
         * component, using its first directive name. Mismatches and transfer failures are logged
         * at ERROR or WARN and never thrown, so the loop continues and warm start is not stopped.
         */
        private void debugScanDirectives(SessionScopeManager adminUser)
        {
            DirectiveHelper helper = new DirectiveHelper( adminUser );
            Time scanTime = new Time("DEBUG: getAllSoftwareComponentsWithDirectivesNames");
            Set<String> swComponentNames = helper.getAllSoftwareComponentsWithDirectivesNames();
            List<DirectiveHelper.SWComponentInfo> allSwComponentInfo = helper.getAllSWComponentInfo();
            // The timer is ended before logging, so the reported time covers only the two queries,
            // not the logging.
            scanTime.end();

            Log log = adminUser.getLog( this );
            log.log( Log.WARN, scanTime, ", component names:\n\t", swComponentNames
                , "\ncomponentInfo:", allSwComponentInfo );

            List<DirectiveHelper.SWComponentInfo> allSwComponentInfo_forHCMUseCase = helper.getAllSWComponentInfo(
                DirectiveHelper.KEYWORD_TRANSFER_DATA_VALUES );

            log.log( Log.WARN, "component info for (",DirectiveHelper.KEYWORD_TRANSFER_DATA_VALUES
                , "): ", allSwComponentInfo_forHCMUseCase );

            /* preliminary testing of future ROM type/keyword type querying interface */
            for(DirectiveHelper.SWComponentInfo swComponentInfo : allSwComponentInfo_forHCMUseCase) {
                for(String directiveName : swComponentInfo.getDirectiveNames() ) {

                    String keywordType = helper.getDirectiveKeywordType(
                        swComponentInfo.getName(), directiveName);

                    // Only logs; a mismatch does not skip the ROM-type check or the remaining
                    // directives.
                    if(!keywordType.equals(DirectiveHelper.KEYWORD_TRANSFER_DATA_VALUES))
                        log.log( Log.ERROR, "**ERROR** for(", 
                            swComponentInfo.getName(), "/", directiveName, 
                            ") keyword type is unexpectedly (",
                            keywordType,
                            ")" );

                    String romType = helper.getDirectiveROMType( swComponentInfo.getName(), directiveName );

                    if( !romType.equals( "Values" ) )
                        log.log( Log.ERROR, "**ERROR** for(", 
                            swComponentInfo.getName(), "/", directiveName, 
                            ") ROM type is unexpectedly (",
                            romType,
                            ")" );
                }
            }

            /* preliminary testing of new/old transfer scheme - 
             *   make sure we can initialize it with directive name
             */
            scanTime = new Time("use directives to prepare multiple remote transfers");
            
            // One transfer helper serves every component in the loop below.
            ApplicationSingleSignonTransfer xferHelper
                = ApplicationSingleSignonTransfer.getApplicationSingleSignonTransfer( adminUser );

            for(DirectiveHelper.SWComponentInfo swComponentInfo : allSwComponentInfo) {
                ApplicationSingleSignonTransfer.TransferInputs inputs
                    = new ApplicationSingleSignonTransfer.TransferInputs();
                
                inputs.addReturnUrl( "dummyReturnUrl" );
                inputs.addReturnUrlLabel( "dummyReturnLabel" );
                inputs.setApplicationName( swComponentInfo.getName() );
                // Only the first directive name of each component is used; the others are not
                // tried.
                inputs.setDirectiveName( swComponentInfo.getDirectiveNames()[0] );

                try {
                    String url = xferHelper.prepareRemoteSessionForTransfer( inputs );
                    log.log( Log.WARN, "DEBUG: url(", url, ") from (",inputs,")");
                }
                catch(CitationException e) {
                    // Catching per component means one failed transfer does not stop the rest from
                    // being prepared.
                    log.log( Log.WARN, e ); // logged, but not thrown 
                }

            }
            log.log( Log.WARN, "created transfer to ", allSwComponentInfo.size(), " directives: ", scanTime);
        }

        /**
         * Only ThemeManagerException is caught inside the Runnable; any other exception escapes to
         * the ThreadPool and is not logged here.
         */
        private void initThemes() 
        {
            ThreadPool.instance().executeAsynchronously( new Runnable() {
                public void run()
                {
                    try{ ThemeManager.initialize(); }
                    catch(ThemeManagerException e) { _log.log(Log.ERROR, e); }
                }
            } );
        }
        
        /**
         * Creating the manager for the admin session is the whole step; any exception is swallowed
         * without logging, and warm start carries on.
         */
        private void initReposRootsManager(SessionScopeManager adminUser)
        {
            try {
                ReposRootsManager.getReposRootsManager(adminUser);
            }
            catch(Exception e) {
                // do nothing
            }
        }

        /**
         * Loads the geomap cache and unloads it at once, so the load path is exercised but no
         * cache contents are kept. InfoMapHelper quiet mode is on only for this span. The finally
         * block turns it off and replays the gripes held back, even when a RuntimeException was
         * ignored. The elapsed time is logged at DEBUG after that.
         */
        private void warmUpGeomapInfoCache(SessionScopeManager adminUser)
        {
            Time configTime = new Time("Warm up Geomap Cache");
            try {

                /* 
                 * Turn on InfoMapHelper quiet mode to suppress logging while warming up.
                 */
                InfoMapHelper.setQuietMode( true );

                /*
                 * Warm up cache - test load/unload.
                 */
                GeomapInfoCache geoCache = new GeomapInfoCache();
                geoCache.loadCache(adminUser);
                geoCache.unloadCache();
            }
            catch(RuntimeException e){
                // ignored
            }
            finally {
                InfoMapHelper.setQuietMode( false ); // restore normal logging
                InfoMapHelper.logPriorGripes(); // repeat prior failures outside of quiet mode.
            }
            configTime.end();
            _log.log(Log.DEBUG, configTime );
        }

        /**
         * The only optional feature checked is scheduling.
         */
        private void checkForOptionalWRSFeatureSupport(SessionScopeManager adminUser)
        {
            checkForSchedulingSupport( adminUser );
        }
        
        /**
         * Each failure path sets the product-wide disable flag. These paths are: the enabled
         * property off, no admin session, scheduling absent from SMC metadata, or a failed
         * in-process check. An exception inside the try is logged and leaves the flag unchanged.
         * The two early returns skip the admin-group override and the burst library check at the
         * end. Startup messages are logged at WARN instead of INFO when VERBOSE_SCHEDULE_STARTUP
         * is set.
         */
        private void checkForSchedulingSupport(SessionScopeManager adminUser)
        {
            int debugLogLevel = LowLevelScheduleServices.VERBOSE_SCHEDULE_STARTUP
                ? Log.WARN
                : Log.INFO;
            
            if( ! LowLevelScheduleServices.isSchedulingEnabled() ) {
                _log.log(Log.WARN, "Scheduling deactivated by property: wrs.scheduling.enabled" );
                Capabilities.setDisableSchedulingProductWide(true);
                return;
            }
            
            if(adminUser == null) {
                Capabilities.setDisableSchedulingProductWide(true);
                _log.log( Log.ERROR,
                    new LogL10N("wrs.util.bootstrap.specialAdminUserLogonMissingDeactivatingScheduling.txt") );
                return;
            }
            
            boolean schedulingInMetadata;
            
            _log.log(debugLogLevel, "\n**\n** SPECIAL DEBUG: 1. checkForSchedulingSupport() begins\n**");
            try {
                /*
                 * (re)establish whether or not scheduling is really installed
                 */
                if( !Capabilities.getDisableSchedulingProductWide() ) {
                    _log.log(debugLogLevel, "SPECIAL DEBUG: 2. checking for scheduling");
                    LowLevelScheduleServices scheduleServices = new LowLevelScheduleServices( adminUser );
                    schedulingInMetadata = scheduleServices.determineIfSchedulingIsInSMC();
                    
                    if( !(schedulingInMetadata) ) {
                        _log.log(debugLogLevel, "SPECIAL DEBUG: 3a. determineIfSchedulingIsInSMC returns FALSE");
                        // The component lookup is called only so that its WRSSchedulerException
                        // gets logged with details; its return value is not used.
                        try {
                            /*
                             *  check error log for more information
                             */
                            scheduleServices.getSchedulerComponent();
                        }
                        catch(WRSSchedulerException e) {
                            _log.log(Log.ERROR, e);
                        }

                        _log.log(debugLogLevel, 
                            new LogL10N("wrs.util.bootstrap.deactivatingSchedulingNoMetadataSupport.txt"));
                        
                        Capabilities.setDisableSchedulingProductWide(true);
                    }
                    else {
                        _log.log(debugLogLevel, "SPECIAL DEBUG: 4. determineIfSchedulingIsInSMC returns TRUE");
                        checkForSchedulingSupport_InProcessCheck(adminUser, debugLogLevel);
                    }
                }
                
            }
            catch(Exception e) {
                _log.log(Log.ERROR, new LogL10N("wrs.generalException.unexpectedFailure.txt"), e);
            }

            // Applied whenever the property is non-empty, whatever the scheduling checks decided,
            // as long as neither early return was taken.
            String sasSystemServicesOverride
                = PropertyHelper.getProperty( SCHEDULING_SECURITY_GROUP_OVERRIDE_PROP_NAME );
            if( CommonUtils.isNotEmpty( sasSystemServicesOverride ) )
                WRSBatchJob.setAdminGroupName( sasSystemServicesOverride );

            // todo: refactor code so that rerun can be done on a manual revalidation.
            WRSBurstHelper.isLibNameConfigOK();
        }

        /*
         * is 'IN PROCESS' installed and operational ?
         */
        private void checkForSchedulingSupport_InProcessCheck(SessionScopeManager adminUser, int debugLogLevel)
        {
            if( !Capabilities.getDisableSchedulingProductWide() ) {
                _log.log(debugLogLevel, 
                    "SPECIAL DEBUG: 6. scheduling seem OK, checking for 'IN PROCESS' scheduling now");
                if( WRSExecutionProvider.isInProcessSchedulingEnabled() ) {
                    _log.log(debugLogLevel, "SPECIAL DEBUG: 7. 'IN PROCESS' is enabled; checking it.");
                    try {
                        boolean trustedLogonPossible = WRSExecutionProvider.verifyTrustedLogonConfig();
                        
                        if( trustedLogonPossible ) {
                            WRSExecutionProvider ep = WRSExecutionProvider.instance();
                            adminUser.getLog( this ).log( Log.WARN, ep );
                            _log.log(debugLogLevel, "SPECIAL DEBUG: 8a. 'IN PROCESS' trusted user OK.");
                        }
                        else {
                            _log.log(Log.WARN, "SPECIAL DEBUG: 8b. trusted user FAILED");
                            adminUser.getLog( this ).log( Log.INFO, "trusted login test failed, disabling scheduling");
                            Capabilities.setDisableSchedulingProductWide(true);
                        }
                    }
                    catch(Exception e) {
                        adminUser.getLog(this).log( Log.ERROR, new LogL10N(
                            "wrs.bootstrap.failedToStartInProcessScheduler.fmt.txt", e ));
    
                        Capabilities.setDisableSchedulingProductWide(true);
                    }
                }
            }
        }

        /**
         * Only creating the instance for the admin session is needed; nothing is returned, and an
         * exception here is not caught.
         */
        private void warmUpInformationMapSecurity(SessionScopeManager adminUser)
        {
            InformationMapSecurity.getInstance( adminUser );
        }

        /**
         * Each URL is loaded on its own and its failure is logged at WARN, so with "a,b,c" and b
         * failing, a and c still load. The outer catch covers a RuntimeException from getting the
         * info-map manager, which skips all URLs.
         */
        private void preloadInfoMaps(SessionScopeManager admin)
        {
            String[] urls = PropertyHelper.getCommaDelimitedProperty( INFO_MAPS_TO_PRELOAD );
            if( CommonUtils.isEmpty( urls ) )
                return;

            try {
                _log.log( Log.WARN, "Pre-loading information map(s):", urls );
                InfoMapManagerInterface infoMgr
                    = InfoMapManagerFactory.getInfoMapManager( admin );

                for (String url1 : urls) {
                    try {
                        _log.log(Log.INFO, "Pre-loading information map [", url1, "]");
                        infoMgr.getInformationMap(url1);
                    }
                    catch (Exception e) {
                        _log.log(Log.WARN, "Ignoring preload error ", e);
                    }
                }
            }
            catch (RuntimeException e) {
                _log.log(Log.WARN, "Ignoring preload error ", e);
            }
        }

        /**
         * Two independent checks, each catching every Exception so neither can stop warm start.
         * The first logs repository configuration problems with an eyecatcher. When
         * content-mapping issues are fatal and the property allows it, it also sets the static
         * fatal flag and logs its message. The second reads the root folder through the admin
         * session's PathHelper to confirm access.
         */
        private void verifySharedRepositoryAccess(SessionScopeManager adminUser)
        {
            try { // inspect for repository health
                CitationRepositoryInterface repos
                    = com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getRepository(adminUser);
                RepositoryHealthInfo health = repos.getRepositoryHealthInfo();
                if( health.reposHasConfigProblems() ) {
                    Log log = adminUser.getLog( this );

                    // log the repository error with an eyecatcher
                    String msg = health.getReposErrorInfo( LogHelper.getLoggingLocale() );
                    log.log( Log.ERROR, eyecatchThis( msg ) );

                    if( health.reposHasFatalContentMappingIssues()
                        && PropertyManager.getPropertyAsBool(PREVENT_LOGONS_IF_REPOS_CONTENT_ERROR_PROP_NAME, true) )
                    {
                        RepositoryHealthInfo.setFatalReposConfigProblemExists( true );
                        log.log( Log.ERROR, eyecatchThis(
                            new LogL10N(RepositoryHealthInfo.getPreI18NErrorMsgKey()).toString() )
                        );
                    }
                }
            }
            catch (Exception e) {
                adminUser.getLog( this ).log( Log.ERROR, e ); // quietly log only
            }

            // Access an item of the shared folder to verify shared repository accessibility
            try {
                PathHelper pHelper = adminUser.getPathHelper();
                CitationUrl rootUrl = pHelper.getRootFolderUrl();
                com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getDirectory( rootUrl, adminUser );
                adminUser.getLog( this ).log( Log.INFO, "Successful WRS repository access: ", rootUrl );
            }
            catch (Exception e) {
                adminUser.getLog( this ).log( Log.ERROR, e ); // quietly log only
            }
        }

        /**
         * Wraps s between marker lines, so "X" becomes "**\n**\n**\tX\n**\n**". The added 15
         * characters fit within the extra 20 reserved in the buffer. s must not be null, since its
         * length is read first.
         */
        private static String eyecatchThis(String s)
        {
            StringBuilder buf = new StringBuilder(s.length() + 20);
            buf.append("**\n**\n**\t")
                .append(s)
                .append("\n**\n**");
            return buf.toString();
        }
    }

    /**
     * Called from both warm-start paths. The agent writes its report into logResults, which is
     * logged at INFO when initialization returns true and at WARN when it returns false. A
     * RuntimeException is logged at WARN and not rethrown, so it cannot escape the finally block
     * in run.
     */
    private static void initOptimizer(Log log)
    {
        try {
            ReportOptimizerAgent agent = ReportOptimizerAgent.instance();
            StringBuffer logResults = new StringBuffer( 200 );
            boolean result = agent.initializeOptimizer( log, logResults );
            log.log( result ? Log.INFO : Log.WARN, logResults );
        }
        catch (RuntimeException e) {
            log.log( Log.WARN, e );
        }
    }
    
    /**
     * Public, and run by warm start after diagnostics. With wrs.bootstrap.allowAggressiveCancel at
     * its default of true, cancel-query is turned on by default. When the property is false,
     * CancelQuerySupport is not touched, so its own default stays in force. A RuntimeException is
     * logged, not thrown.
     */
    public static void initIQ()
    {
        Log log = SessionScopeManager.getLogWOSession( Bootstrap.class );

        try {
            boolean allowAggressiveCancel =
                PropertyHelper.getPropertyAsBool( "wrs.bootstrap.allowAggressiveCancel", true );
            String msg = allowAggressiveCancel ? "Aggressive cancel is allowed" : "Aggressive cancel is NOT allowed";
            log.log( Log.INFO, msg );
            
            if( allowAggressiveCancel )
                CancelQuerySupport.setCancelQueryEnabledByDefault( true );
        }
        catch(RuntimeException e){
            log.log(Log.ERROR,e);
        }
    }
    
    /**
     * ResourceManager needs the context before getRootForDisplay can resolve a root. The debug
     * lines are printed before the null check, so a missing root still shows as printed output.
     * Then the localized fatal message is printed with a stack trace and thrown back to
     * initFromWeb, before its flag is set.
     */
    private static void initResourceManager() throws RuntimeException
    {
        ResourceManager.setServletContext(_servletContext);
        // Properties read before the web root was known (during the Spring start) missed the
        // WEB-INF property files; the next read takes them in.
        PropertyManager.resetInstance();
        
        String root = ResourceManager.getRootForDisplay();

        printDebugData(root);

        if (root == null)
        {
            String message
                = new LogL10N("wrs.util.fatal.error.finding.webinf.txt").toString();
            RuntimeException e = new RuntimeException(message);
            e.printStackTrace(System.out);
            throw e;
        }
    }
    
    private static void initPropertyHelper() 
    {
        PropertyManager.instance(); // throw exception in callers thread if a problem occurs building mgr
    }
    
    /**
     * Read by PFSFactory users later; set only through coreFacadeInit.
     */
    private static void informPFSFacadeMode()
    {
        PFSFactory.setUseFacade(true);
    }
    
    private static void informReportDescriptionFacadeMode()
    {
        ReportDescription.setFacadeMode(true);
    }
    
    /**
     * Throws to initFromWebThreadedPortion, which prints the exception and skips warm start.
     */
    private static void raisePlatformServices() throws Exception
    {
        PFSFactory.getHelper().initPlatformServicesIfNecessary();
    }
    
    /**
     * Uses L10N with a null locale. If resolving the working directory's canonical path throws
     * IOException, the config-source line has already been printed and the exception is printed in
     * place of the directory line.
     */
    private static void printDebugData(String wrsRoot)
    {
        L10N l10n = L10N.getL10N((Locale)null);

        try
        {
            System.out.println(
                l10n.processFormat("wrs.util.configFileSrc.fmt.txt",wrsRoot));

            File currentDir = new File(".");
            System.out.println(
                l10n.processFormat("wrs.util.currentWorkingDir.fmt.txt",
                                   currentDir.getCanonicalPath()));
        }
        catch (IOException e)
        {
            System.out.println(
                l10n.processFormat("wrs.util.unexpectedExcLocatingDir.fmt.txt",e));
        }
    }

    /**
     * Package-private; clearing both flags lets initFromWeb and either facade entry point run
     * again. The stored servlet context and the facade-mode switches are left as they are.
     */
    static void reset()
    {
        System.out.println(Bootstrap.class.getName()+" - resetting");

        _initializedFromWeb = false;
        _initializedFromFacade = false;
    }
}

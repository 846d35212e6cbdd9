package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.pfs.profile.ProfileData;
import com.ralnoro.apps.citation.model.pfs.profile.WRSProfileDataStoreFactory;
import com.ralnoro.apps.citation.model.pfs.profile.WRSProfileException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Manager for the WRS Profile System.
 * <p>
 * Ensures that a profile describing this mid-tier server (server name, description and
 * web services URL) exists in the WRS Profile data store.  Nothing is registered when
 * running as the <b>Viewer</b> product.
 */
public class WRSProfileMgr
{
    /** If {@code true} then the WRS Profile System will be available. Default is false. */
    private static final boolean PROFILE_SYSTEM_ACTIVE  =
        PropertyHelper.getPropertyAsBool("wrs.profile.active", false);

    /** Provides the description stored with the profile */
    private static final String SYSTEM_WIDE_DESCRIPTION =
        PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.profile.description", "WebReportStudio");

    /**
     * Provides the path to WRS Table Repository Webs Services. It is combined with the Web
     * Application Path to form URL.
     */
    private static final String WEB_SERVICES_PATH        =
        PropertyHelper.getProperty("wrs.profile.webServicesPath", "/services/ReportRepositoryWebService");

    /** The one and only instance - supports the Singleton Design Pattern */
    private static WRSProfileMgr _instance  = new WRSProfileMgr();

    /** Returns the one and only instance */
    public static WRSProfileMgr instance() { return _instance; }

    //////////////////////////////////////////////////////////////////////////////////////
    // Guards against registering the default profile more than once; set (under
    // synchronization) by ensureProfileExists once the work is done.
    ///////////////////////////////////////////////////////////////////////////////////
    private boolean _initialized  = false;

    //////////////////////////////////////////////////////////////////////////////////
    // The basics: private constructor so only 1 and only 1 instance created
    //////////////////////////////////////////////////////////////////////////////////
    private WRSProfileMgr()
    {
        return;
    }

    /**
     * Test if thread needs to call {@code ensureProfileExists} API. It only needs to call it if
     * product is enabled and the synchronized flag is false.  But since it does the ensure,
     * the flag can become true.
     */
    public static boolean needsInit()
    {
        // A true result only means a call is worthwhile; ensureProfileExists checks the flag again
        // under its lock.
        return (PROFILE_SYSTEM_ACTIVE && (! instance()._initialized));
    }

    /**
     * DEBUG ONLY: Called __during bootstrap__ to provide opportunity to inspect, add, list,
     * and delete WRS Profile settings.
     */
    public synchronized void debugCheckFromBootstrap(SessionScopeManager scopeMgr)
    {
        // With the profile system inactive the data store is never contacted.
        if (! PROFILE_SYSTEM_ACTIVE)
            return;

        // If running in viewer context (i.e. Viewer Web App) then quit.
        if (scopeMgr.getCapabilities().isViewerProduct())
            return;

        UserContextInterface userCtxt = scopeMgr.getUserContext();
        Log logger = scopeMgr.getLog(this);
        LoggerInterface log = logger.getLogger();

        try
        {
            WRSProfileDataStoreFactory.getWRSProfileDataStore(userCtxt, log).debugCheckFromBootstrap();
        }
        catch (Exception e)
        {
            // Failures are only logged at WARN so the bootstrap carries on.
            logger.log(Log.WARN, e);  // WARN
        }
        return;
    }

    /**
     * Returns {@code null} if {@code PROFILE_SYSTEM_ACTIVE} is false, the profile was already
     * initialized via previous call, or this is the viewer product.  Otherwise will return the
     * ProfileData that should be ensured to exist.
     */
    public synchronized ProfileData ensureProfileExists(SessionScopeManager scopeMgr, HttpServletRequest request)
    {
        // Once initialized, later calls return null without touching the data store.
        if (     (! PROFILE_SYSTEM_ACTIVE)
              || _initialized
            )
            return null;

        // If running in viewer context (i.e. Viewer Web App) then no need for a site default profile.
        if (scopeMgr.getCapabilities().isViewerProduct())
        {
            // Marking the Viewer as initialized makes needsInit false, so later requests skip this
            // method.
            _initialized = true;  // Nothing else needs to be done
            return null;
        }

        ProfileData profileData = new ProfileData();
        Log         logger = scopeMgr.getLog(this);

        try
        {
            /////////////////////////////////////////////////////////////////////////////////////
            // Refuse to register 'localhost' as the mid-tier server name; the profile stays
            // uninitialized so that a later call can register it with a proper server name.
            /////////////////////////////////////////////////////////////////////////////////////
            String serverName = request.getServerName();
            // For localhost _initialized stays false so a later request can register a real server
            // name; the method then returns an unpopulated ProfileData, not null.
            if ("localhost".equals(serverName))
            {
                logger.log(Log.INFO, "ProfileData NOT YET initialized, refusing to register 'localhost'");  // INFO
            }
            else
            {
                // The flag is set before storing, so a failure caught below is not retried; later
                // calls return null.
                _initialized = true;
                populateProfileData(request, profileData, serverName);

                WRSProfileDataStoreFactory.getWRSProfileDataStore(scopeMgr.getUserContext()
                                                               ,  logger.getLogger()
                                                                 )
                                          .ensureProfileExists(profileData);

                logger.log(Log.INFO, "Just set/updated/ensured profile: ", profileData);  // INFO
            }
        }
        catch  (WRSProfileException e)
        {
            // Special case processing of "configuration errors"; errors are logged at ERROR level
            if (e.getCode() == WRSProfileException.CODE_CONFIG_ERROR)
                logger.log(Log.ERROR, scopeMgr.getL10N().getString("wrs.model.pfs.configErrorNoGlobalMetadataProperties.txt"), e);
            else if(e.getCode() == WRSProfileException.CODE_PROFILE_WRONG_CLASS)
                logger.log(Log.ERROR, scopeMgr.getL10N().getString("wrs.model.pfs.configErrorGlobalMetadataWrongClass.txt"), e);
            else
                logger.log(Log.ERROR, e); // Any other errors are simply stated as is.
        }
        catch (Exception e)
        {
            // Any other failure is logged at WARN and the populated profileData is still returned.
            logger.log(Log.WARN, scopeMgr.getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt"), e);  // WARN
        }

        return profileData;
    }

    /**
     * The web services URL is the web application path with WEB_SERVICES_PATH appended, by default
     * "/services/ReportRepositoryWebService".
     */
    private void populateProfileData(HttpServletRequest request, ProfileData data, String fallbackName)
    {
        data.setWrsMidtierServerName(fallbackName);

        data.setDescription(SYSTEM_WIDE_DESCRIPTION);

        String pathToWebApp = ViewUtils.getWebApplicationPath(request);
        data.setWebServicesHttpUrl(pathToWebApp + WEB_SERVICES_PATH);
    }
}

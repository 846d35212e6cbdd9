package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RegisteredServiceDetails;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.apps.citation.model.services.configuration.ServiceRegistryServiceBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;
import com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1;
import com.ralnoro.svcs.querytransfer.proxy.QueryTransferServiceContext;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each instance looks up CI's presence and url once, keeps the result, and keeps one connection
 * built from that url.
 */
public class RemoteCIConnection {

    /*
     * =============================================================*
     * Optional override url for CI's QT service. When set, the service
     * registry is not consulted. Use fully qualified URL forms.
     * =============================================================*
     */
    protected static final String CI_SERVICE_URL_OVERRIDE = PropertyHelper.getProperty(
            "wrs.ci.integration.serviceUrlOverride",
            null
    );


    /*
     * ==================================================================*
     * The name used to register CI's QT service.
     * ==================================================================*
     */
    protected static final String CI_SERVICE_NAME = PropertyHelper.getProperty(
            "wrs.ci.integration.serviceName",
             "QueryTransferService"
    );

    /**
     * The product name recorded in the registry details for CI.
     */
    protected static final String CI_PRODUCT_NAME = PropertyHelper.getProperty(
            "wrs.ci.integration.productName",
            "SAS Customer Intelligence"
    );

    /**
     * Earliest time at which the service registry is reloaded again.
     */
    private static AtomicLong _nextRegistryReloadTime = new AtomicLong();
    /**
     * 3,600,000 ms between registry reloads.
     */
    private static final long ONE_HOUR_MSEC = 1000 * 60 * 60;

    // --------------------------------- Managed Data
    /**
     * Null until the presence of CI has been determined.
     */
    private Boolean _ciIsPresent;
    private RegisteredServiceDetails _registeredServiceDetails;
    private String _ciServiceUrl;
    private SessionScopeManager _ssm;
    private QueryTransferInterfaceV1 _cached;

    // --------------------------------- ..------------------------------
    protected RemoteCIConnection(SessionScopeManager ssm) {
        _ssm = ssm;
    }

    // --------------------------------- public API ----------------------

    // -------------------------------- computation --

    /**
     * @return URL to CI or null if none available.
     */
    public String getEstablishedCIServiceURL() {
        // Presence is settled only on the first call per instance; later calls return the stored
        // url, or null when CI was not found.
        boolean skipOut = ciPresenceIsUnknown();
        if (skipOut) {
            determineCIPresenceStatus();
        }
        return getCiServiceUrl();
    } // getEstablishedCIServiceURL()

    // --------------------------------------------------------------
    /**
     * Undetermined = has not been queried for this resource yet.
     *
     * It's like a 3-state binary.
     */
    protected boolean ciPresenceIsUnknown() {
        return (null == getCiIsPresent());
    } // ciPresenceIsUnknown


  /**
     * Determines and sets the CI presence state and service url, from the
     * override url if set, otherwise from the service registry.
     */
    protected void determineCIPresenceStatus() {
        // When the override is set, the registry is never consulted and no
        // RegisteredServiceDetails are made, so getRegistryDetails returns null in this mode.
        if (CommonUtils.isNotEmpty(CI_SERVICE_URL_OVERRIDE)) {
            setCiIsPresent(true);
            setCiServiceUrl(CI_SERVICE_URL_OVERRIDE);
            getLog().log(Log.WARN, "Using OVERRIDE connection url: ", getCiServiceUrl());
        } else {
            ServiceRegistryInterface registry = getServiceRegistry();
            SecurityContext sc = getSecurityContext();
            // Reloads before the lookup so a newly registered service can be found; the timestamp
            // is static, so reloads are shared across all instances.
            maybeReloadRegistry(registry);

            RegisteredService hostedCI = registry.getService(sc, CI_SERVICE_NAME);
            // Not registered: presence becomes false and the url is left unset.
            if (null == hostedCI) {
                setCiIsPresent(false);
            } else {
                setCiIsPresent(true);
                setCiServiceUrl(hostedCI.getUrl());
                this._registeredServiceDetails = new RegisteredServiceDetails(CI_PRODUCT_NAME, CI_SERVICE_NAME);
            }
        }
        Log log = getLog();
        // Checks the level first so the argument array is built only when level 20000 is enabled.
        if (log.willLog(Log.INFO)) {
            log.log(Log.INFO, "determineCIPresenceStatus(): isPresent? ", getCiIsPresent(),
                    ", url: ", getCiServiceUrl()
            );
        }
    }

    /**
     * The timestamp starts at 0, so the first call in the JVM always reloads. The read and the set
     * are separate steps, so two threads passing the deadline together may each reload.
     */
    private void maybeReloadRegistry(ServiceRegistryInterface registry) {
        if (System.currentTimeMillis() > _nextRegistryReloadTime.get()) {
            registry.reload();
            _nextRegistryReloadTime.set(System.currentTimeMillis() + ONE_HOUR_MSEC);
        }
    }


    // -------------------------------------------------------------
    /**
     * @return the cached connection, building a new one if none is cached yet.
     * @throws RemoteServiceException when CI is not available or connecting fails.
     */
    public final QueryTransferInterfaceV1 getCachedRemoteConnectionBuildingIfNeeded() throws RemoteServiceException {
        // A failed build throws and leaves the cache null, so the next call tries again. Once
        // built, the same connection is returned for the life of this instance.
        if (null == _cached) {
            _cached = buildNewRemoteConnection();
        }
        return _cached;
    } // getCachedRemoteConnectionBuildingIfNeeded()

    // --------------------------------- Connection utilities --------

    /**
     * @return a new CI connection.
     * @throws RemoteServiceException when CI is not available or connecting fails.
     */
    protected QueryTransferInterfaceV1 buildNewRemoteConnection()
            throws RemoteServiceException {
        // On first use this can trigger the registry lookup.
        String serviceUrl = getEstablishedCIServiceURL();
        Log log = getLog();

        // A null or empty url raises code 2, which is logged before it is thrown.
        if (CommonUtils.isEmpty(serviceUrl)) {
            RemoteServiceException e = new RemoteServiceException(
                    RemoteServiceException.CODE_SERVICE_UNDEFINED, CI_SERVICE_NAME + " is not defined");
            log.log(Log.INFO, e);
            throw e;
        }
        SessionScopeManager ssm = getSession();
        Locale locale = ssm.getLocale();
        LoggerInterface logger = getLog().getLogger();
        // No user name or information map is passed; only the logon credential's effective name
        // identifies the caller.
        String requestedUserName = null;
        String classicOrNativeReferenceURI = ssm.getLogonCredential().getEffectiveName();
        InformationMap ciInfoMap = null;

        QueryTransferInterfaceV1 qti;
        // Any exception, checked or runtime, is wrapped as code 3 with the cause kept.
        try {
            qti = buildNewRemoteConnection(
                    serviceUrl,
                    locale,
                    logger,
                    requestedUserName,
                    classicOrNativeReferenceURI,
                    ciInfoMap);
        } catch (Exception e) {
            RemoteServiceException wrsException = new RemoteServiceException(
                    e, RemoteServiceException.CODE_CONNECT_FAILURE, "Connection failure");
            log.log(Log.INFO, wrsException);
            throw wrsException;
        }
        log.log(Log.INFO, "remote connection class: ", qti.getClass().getName());
        return qti;
    } // buildNewRemoteConnection()

    /**
     * Builds straight from the url with no caching; subclasses can override it to supply their own
     * connection.
     */
    protected QueryTransferInterfaceV1 buildNewRemoteConnection(
            String serviceUrl,
            Locale locale,
            LoggerInterface logger,
            String requestedUserName,
            String classicOrNativeReferenceURI,
            InformationMap ciInfoMap
    ) throws MetadataException, RemoteException {

        QueryTransferInterfaceV1 remoteQt;
        remoteQt = QueryTransferServiceContext.buildContextUsingURL(
                serviceUrl,
                locale,
                logger,
                requestedUserName,
                classicOrNativeReferenceURI,
                ciInfoMap);
        return remoteQt;
    }
    // ------------------------------------------- Generic

    /**
     * Makes a first-cut test of the existence of a remote service endpoint by
     * sending a test message to the remote 'echo' service and comparing the
     * reply with what was sent. <br/> This code takes no measures to assure
     * that the regular data-based services are ok.
     *
     * @param ssm the session manager instance provisioning-context for the call
     * @param connection the connection to test.
     * @param throwsWrongError when true, throw, otherwise return false.
     * @return true on 'successful' ping, false otherwise.
     * @throws RemoteServiceException only when throwsWrongError is true
     */
    public boolean pingRemote(SessionScopeManager ssm,
            QueryTransferInterfaceV1 connection, boolean throwsWrongError)
            throws RemoteServiceException {
        // Returns true only when the reply is exactly equal to what was sent. A reply that differs
        // returns false even when throwsWrongError is true; only exceptions are thrown.
        boolean rval = false;
        try {
            // String concatenation turns a null ssm into "echo test for null" rather than failing.
            String messageToSend = "echo test for " + ssm;

            Time time = new Time(messageToSend);
            String remoteEcho = connection.echo(messageToSend);
            rval = messageToSend.equals(remoteEcho);
            getLog().log(Log.INFO, "rval = ", rval, ": ", time);
        } catch (Exception e) {
            rval = false;
            if (throwsWrongError) {
                throw new RemoteServiceException(e, RemoteServiceException.CODE_CONNECT_FAILURE,
                        "failed to send simple test message");
            }
        }
        return rval;
    }

    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    // --------------------------------- property access --------------------------
    protected Boolean getCiIsPresent() {
        return _ciIsPresent;
    }

    protected void setCiIsPresent(Boolean ciIsPresent) {
        this._ciIsPresent = ciIsPresent;
    }

    /**
     * @return remote hosted QT services url
     */
    protected String getCiServiceUrl() {
        return _ciServiceUrl;
    }

    protected void setCiServiceUrl(String serviceUrl) {
        this._ciServiceUrl = serviceUrl;
    }

    private SecurityContext getSecurityContext() {
        SecurityContext sc = SecurityContextHolder.getSecurityContext();
        return sc;
    } // getSecurityContext()

    private ServiceRegistryInterface getServiceRegistry() {
        return ServiceRegistryServiceBean.getServiceRegistry();

    }

    protected SessionScopeManager getSession() {
        return _ssm;
    } // getSession
    // ---------------------------------------------------

    public void debugScanServiceRegistry() {
        // All output goes into one buffer that the finally block logs at 30000, so partial results
        // are kept even when a step throws. The exception itself is logged first, at 40000.
        Log log = getLog();

        StringBuilder doutArg = new StringBuilder();
        doutArg.append("DEBUG scanning of the service registry");

        try {
            ServiceRegistryInterface serviceRegistry = getServiceRegistry();
            if (null == serviceRegistry) {
                doutArg.append("null registry!");
            } else {
                maybeReloadRegistry(serviceRegistry);

                SecurityContext sc = getSecurityContext();

                Time t = new Time("getAllServices");
                Map registry = serviceRegistry.getAllServices(sc);
                doutArg.append("\n\t").append(t);
                doutArg.append("\n\tThere are (").append(registry.size()).append(") services. iterating...:");
                for (Iterator it = registry.entrySet().iterator(); it.hasNext();) {
                    Map.Entry high = (Map.Entry) it.next();
                    doutArg.append("\n\t").append(high.getKey()).append(" = ").append(high.getValue());
                }
                // look for CI
                RegisteredService rs = serviceRegistry.getService(sc, CI_SERVICE_NAME);
                doutArg.append("\n\t getService() for ").append(CI_SERVICE_NAME).append(" returns: ").append(rs);
                if (null != rs) {
                    doutArg.append("\n*\n*\t FOUND CI SERVICE !!!!\n*\n");

                    Time total = new Time("remote connect and send echo");
                    doutArg.append("\n\n\t** begin test w/ RemoteCIConnection**");
                    // Uses this instance's stored presence, so a lookup made earlier on this
                    // instance is not repeated.
                    String ciURL = getEstablishedCIServiceURL();
                    doutArg.append("\n\tRemote URL: ").append(ciURL);

                    // This connection is separate from the cached one and leaves the cache
                    // untouched.
                    QueryTransferInterfaceV1 remote = buildNewRemoteConnection();
                    doutArg.append("\n\tReal CI remote: ").append(remote);
                    boolean pingWORKED = pingRemote(getSession(), remote, false);
                    doutArg.append("\n\t'echo' completed with ").append(
                            (pingWORKED ? "correct results" : "NOT CORRECT results"));

                    doutArg.append("\n\t").append(total);
                }
            }
        } catch (Exception e) {
            log.log(Log.ERROR, e);
        } finally {
            log.log(Log.WARN, doutArg);
        }
    } // debugScanServiceRegistry()

    // --------------------------------------------------------------------
    public RegisteredServiceDetails getRegistryDetails() {
        // Details exist only when CI was found through the registry; they are null when it is
        // absent or the override url is used.
        boolean confirmFresh = ciPresenceIsUnknown();
        if (confirmFresh) {
            determineCIPresenceStatus();
        }
        return _registeredServiceDetails;
    }

} // class RemoteCIConnection

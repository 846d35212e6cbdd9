package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RegisteredServiceDetails;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.lang.reflect.Constructor;

/**
 * A first-cut helper class that aids in answering questions about CI.
 * <p>
 * Behavior: Once built, all looks are cached for the life of the instance. When
 * the reset time comes, the instance refreshes. The cached info is handed back
 * for any calls made before the reset time.
 * <p>
 * Also creates RemoteCIConnection instances.
 */
public class RemoteCIFactory {

    /*======================================*
     *         CONSTANTS
     *======================================*/
    /*
     * ================================================================*
     * Optional name of a RemoteCIConnection subclass to create instead of the
     * default one. The class must have a constructor taking a
     * SessionScopeManager.
     *
     * Note: if the named class doesn't exist an error will occur.
     * ================================================================*
     */
    private static final String REMOTE_CI_CONNECTION_CLASS_OVERRIDE = PropertyHelper.getProperty(
            "wrs.ci.integration.remoteCiConnectionOverride",
            null
    );

    /**
     * Reset time in msec. Default: 60 minutes.
     */
    private static final long RESET_TIME_MSEC = PropertyHelper.getPropertyAsInt(
            "wrs.ci.integration.resetTimeSec",
            (60 * 60 * 1000) // msec
    );

    /*======================================*
     *         CLASS DATA
     *======================================*/
    // class resources:
    private static boolean _overrideHasBeenLogged;
    /**
     * One shared factory. It is replaced as a whole after the reset time, so presence and details
     * are worked out again.
     */
    private static RemoteCIFactory _instance;
    private static long _resetTime;

    /*======================================*
     *         CLASS methods
     *======================================*/
    public synchronized static RemoteCIFactory instance() {
        // Synchronized so only one thread creates the replacement. Callers still holding the old
        // instance keep its cached answers.
        boolean skipOut = (null == _instance) || (System.currentTimeMillis() > _resetTime);
        if (skipOut) {
            // The deadline counts from creation; e.g. created at t=1,000 ms, it is replaced on the
            // first call after t=3,601,000 with the default.
            _resetTime = System.currentTimeMillis() + RESET_TIME_MSEC;
            _instance = new RemoteCIFactory();
        }
        return _instance;
    }


    /*======================================*
     *         INSTANCE DATA
     *======================================*/
    private Boolean _ciIsPresent;
    private RegisteredServiceDetails _registryDetails;

    /*======================================*
     *         INSTANCE Constructor
     *======================================*/
    private RemoteCIFactory() {
        // no-op
    }

    /*======================================*
     *         public methods
     *======================================*/
    /**
     * @param ssm the &quot;one&quot; instance.
     * @return true when Remote service is available, false otherwise.
     */
    public boolean ciIsPresent(SessionScopeManager ssm) {
        // The first call on a factory builds a connection only to check presence; the answer is
        // then kept until the factory is replaced.
        boolean skipOut = (ciStatusUnknown());
        if (skipOut) {
            RemoteCIConnection rcc = createRemoteCIConnection(ssm);
            // Creating the connection also records the registry details, which getRegistryDetails
            // relies on.
            _ciIsPresent = (null != rcc.getEstablishedCIServiceURL());
        }
        return _ciIsPresent;
    } // ciIsPresent()


    /*======================================*
     *         Private methods
     *======================================*/
    private boolean ciStatusUnknown() {
        return (null == _ciIsPresent);
    }

    // -------------------------------------------

    /**
     * A controller for approaches to creating instances of Remote CI
     * connection. Since this is a Factory, this exposes &quot;customs&quot;, so
     * use logging for trail-of-logic.
     *
     * @param ssm SSM instance to use in this owner's block
     * @return impl of RCC always or default instance when override doesn't
     * contain a class.
     * @throws IllegalStateException when the override class is missing or fails to construct.
     */
    public RemoteCIConnection createRemoteCIConnection(SessionScopeManager ssm) {

        RemoteCIConnection rcc;
        // Only null selects the default class; any other value, including an empty string, is
        // treated as a class name.
        boolean skipOut_RETURN = (REMOTE_CI_CONNECTION_CLASS_OVERRIDE == null);
        if (skipOut_RETURN) {
            rcc = new RemoteCIConnection(ssm);
        } else {
            try {
                // The flag is static, so the message is logged once per JVM, not once per factory.
                if (!_overrideHasBeenLogged) {
                    ssm.getLog(this).log(Log.WARN, "Attempting to use override class: ", REMOTE_CI_CONNECTION_CLASS_OVERRIDE);
                    _overrideHasBeenLogged = true;
                }
                Class classSpec = Class.forName(REMOTE_CI_CONNECTION_CLASS_OVERRIDE);
                // The class needs a constructor taking exactly a SessionScopeManager. If it is
                // missing, cannot be accessed, or throws, the result is an IllegalStateException.
                Constructor c = classSpec.getDeclaredConstructor(SessionScopeManager.class);
                rcc = (RemoteCIConnection) c.newInstance(ssm);
            } catch (ClassNotFoundException e) {
                String detailMsg = "override specifies missing class: "
                        + REMOTE_CI_CONNECTION_CLASS_OVERRIDE;
                throw new IllegalStateException(detailMsg, e);
            } catch (Exception e) { // for all the rest
                String detailMsg = "override class (" + REMOTE_CI_CONNECTION_CLASS_OVERRIDE
                        + ") present but fails to construct.";
                throw new IllegalStateException(detailMsg, e);
            }
        }
        // Every call overwrites the stored details and makes the new connection determine presence
        // right away.
        _registryDetails = rcc.getRegistryDetails();
        return rcc;
    } // createRemoteCIConnection()

    // ------------------------------------- Prop Access -----------

    public RegisteredServiceDetails getRegistryDetails(SessionScopeManager ssm) {
        // Details are filled as a side effect of ciIsPresent. Once the status is known, the last
        // recorded details are returned, which may be null.
        if (ciStatusUnknown()) {
            this.ciIsPresent(ssm);
        }
        return _registryDetails;
    }

    // ======================================================================================================
    public void debugScanServiceRegistry(SessionScopeManager ssm) {
        // this will result in a debug registry scan!
        RemoteCIConnection remoteConnectCI = this.createRemoteCIConnection(ssm);
        // Builds a fresh connection, which also overwrites the stored registry details.
        remoteConnectCI.debugScanServiceRegistry();
    }


} // class RemoteCIFactory

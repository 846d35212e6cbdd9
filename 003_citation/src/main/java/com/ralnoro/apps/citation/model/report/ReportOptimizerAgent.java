/*
 * Sets up and switches the query optimizer through a single shared instance. initializeOptimizer
 * reads an enable flag, a library name and a workspace server name through
 * ForeignSoftwareComponentProperties, also handing it the wrs override property names. It
 * publishes the two names as system properties without overwriting values already present and,
 * when enabled, calls setOptimizerState. setOptimizerState reads the two properties back through
 * PropertyHelper and turns the optimizer on only if both are non-empty; on the first successful
 * activation it also gives the optimizer a metadata session context. Each step appends a readable
 * trace to the caller's StringBuffer, and the boolean returned is Optimizer.isOn() after the
 * attempt.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.services.configuration.ForeignSoftwareComponentProperties;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.TableManager;

/**
 * Class to encapsulate the initialization of the SAS Query Optimizer.
 */
public final class ReportOptimizerAgent {
    private static final ReportOptimizerAgent _instance = new ReportOptimizerAgent();

    public static final ReportOptimizerAgent instance() {
        return _instance;
    }

    public static final boolean getOptimizerState() {
        return Optimizer.isOn();
    }

    /**
     * When the enable flag is false, the optimizer is not touched and false is returned, even if
     * the optimizer is currently on.
     */
    public final boolean initializeOptimizer(Log log, StringBuffer info) {
        ForeignSoftwareComponentProperties fscp = ForeignSoftwareComponentProperties.instance();
        String servicesComponentName = fscp.getResolvedSWCompNameBIRepServices();
        boolean activateOptimizer = CommonUtils
                .asBool(fscp.getProperty(servicesComponentName,
                                "queryCacheEnabled",
                                PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER, true),
                        true);
        info.append("( activateOptimizer(").append(activateOptimizer).append(
                "), ");
        String propName = PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME;
        final String libName = fscp.getProperty(servicesComponentName,
                "queryCacheLibrary",
                PROP_WRS_OVERRIDE_LIBRARY_NAME, true);
        // res is the value setSystemProp reports as in effect: the new value, a different value
        // that was already set, or an exception's text. It goes into the info trace.
        String res = setSystemProp(propName, libName);
        // write to the deprecated property name in addition to the new property name
        setSystemProp(DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME, libName);
        info.append(propName).append(" (").append(res).append("), ");

        propName = PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME;
        final String serverName = fscp.getProperty(servicesComponentName, "queryCacheServer",
                PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME, true);
        res = setSystemProp(propName, serverName);
        info.append(propName).append(" (").append(res).append(") )").append(
                ".\n");

        if (activateOptimizer) {
            return setOptimizerState(log, info, activateOptimizer);
        }
        return false;
    }

    /**
     * Turning on requires both system properties to be non-empty as reported by PropertyHelper.
     * Each missing property adds its own warning to info, and the optimizer state is then left
     * unchanged. Turning off always calls Optimizer.turnOff. In every case the result is read back
     * from Optimizer rather than assumed, so a metadata session failure inside turnOptimizerOn
     * returns whatever state was already in force.
     */
    public final boolean setOptimizerState(Log log, StringBuffer info, boolean on) {
        info.append("Attempting to set OPTIMIZER to ").append(on);
        if (on) {
            String useTempLib = PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME;
            String serverName = PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME;
            boolean hasAllProps = true;
            String tmpLib = PropertyHelper
                    .getPropertyIfNonEmptyAndProperlyConfigured(useTempLib);
            String srvNav = PropertyHelper
                    .getPropertyIfNonEmptyAndProperlyConfigured(serverName);
            if (CommonUtils.isEmpty(tmpLib)) {
                info
                        .append("\n** WARNING **\nProperty (").append(
                                useTempLib).append(
                                ") is expected in WebReportStudioProperties.xml");
                hasAllProps = false;
            } else {
                info.append("\n    using temp lib (").append(tmpLib).append(
                        ")");
            }
            if (CommonUtils.isEmpty(srvNav)) {
                info
                        .append("\n** WARNING **\nProperty (").append(
                                serverName).append(
                                ") is expected in WebReportStudioProperties.xml");
                hasAllProps = false;
            } else {
                info.append("\n    using workspace server (").append(srvNav)
                        .append(")");
            }
            if (hasAllProps) {
                turnOptimizerOn(log, info);
            } else {
                // The accumulated info is logged with the warning, so configuration problems
                // appear in the log as well as in the caller's buffer.
                log.log(Log.WARN, "Optimizer NOT Activiated due to config errors (", info, ")");
            }
        } else {
            Optimizer.turnOff();
            log.log(Log.WARN, "Optimizer turned OFF");
        }
        boolean rv = getOptimizerState();
        info.append("\nQuery Optimization set to: ").append(rv);
        return rv;
    }

    // the optimizer session context is set only on the first activation
    private void turnOptimizerOn(Log log, StringBuffer info) {
        // The session context is set only once through this shared instance. If the metadata
        // session cannot be obtained, the flag stays false and the optimizer is not turned on, so
        // the next activation tries again.
        if (!_optimizerHasBeenInitialized) {
            SessionScopeManager smgr;
            try {
                smgr = MultiSessionManager.instance().getSessionForMetadataWrite();
            } catch (CitationLogonException e) {
                String msg = "** CANNOT access special metadata session to activate optimizer.  OPTIMIZER OFF **";
                info.append("\n\t").append(msg).append("\n");
                log.log(Log.ERROR, msg);
                return;
            }
            Optimizer.setSessionContext(smgr.getSessionContext());
            // Marked only after setSessionContext has returned, so a failure before this point
            // leaves a retry possible.
            _optimizerHasBeenInitialized = true;
        }
        Optimizer.turnOn();
        log.log(Log.INFO, "Optimizer turned ON");
    }

    /**
     * Sets the system property (iff there is no value provided for it).
     *
     * @return final value for the system property.
     */
    private String setSystemProp(String property, String value) {
        // For example: with the property unset and value "X", it is set and "X" is returned. With
        // the property already "Y" and value "X", a warning is logged, "Y" is kept and "Y" is
        // returned. With the property already "X", "X" is returned unchanged. Any
        // RuntimeException, such as a SecurityException from System.setProperty, is logged and its
        // toString returned in place of a value.
        String rv = value;
        try {
            String original = System.getProperty(property);
            if (CommonUtils.isEmpty(original)) {
                // A null name or value leaves the property unset, yet value is still returned as
                // the result.
                if ((property != null) && (value != null))
                    System.setProperty(property, value);
            } else {
                if (!original.equals(value)) {
                    Log log = SessionScopeManager.getLogWOSession(this);
                    log
                            .log(Log.WARN, "Wanted to set property (", property, ") to value (", value,
                                    ") but it was already (", original, ")");
                    rv = original;
                }
            }
        } catch (RuntimeException ex) {
            Log log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.WARN, ex);
            rv = ex.toString();
        }
        return rv;
    }

    private ReportOptimizerAgent() {
    }

    /**
     * An instance field, but since the instance is the only one, it records for the whole class
     * whether the optimizer session context has been set.
     */
    private boolean _optimizerHasBeenInitialized = false;
    private static final String PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER = "wrs.optimizer.override.enable";
    private static final String PROP_WRS_OVERRIDE_LIBRARY_NAME = "wrs.optimizer.override.sasLibraryName";
    /**
     * Property names taken from TableManager: initializeOptimizer writes them and
     * setOptimizerState reads them back.
     */
    private static final String PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME = TableManager.PROPERTY_SAS_LIBRARY_NAME;

    // deprecated property name
    private static final String DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME =
            "com.ralnoro.report.render.optimizer.management.sasLibname";

    private static final String PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME = TableManager.PROPERTY_SASWORKSPACESERVERNAME;
    private static final String PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME = "wrs.optimizer.override.sasWorkspaceServerName";

}

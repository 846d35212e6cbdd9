/*
 * Starts and stops the platform services in this process. Startup reads host and port from the
 * install properties, configures login, starts and validates local services, and sets a flag. Once
 * that flag is set, later startup calls return at once.
 */
package com.ralnoro.apps.citationmigration.dataexploration.pfs;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;
import com.ralnoro.metadata.logical.ServicesUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;

public final class LocalServices implements ServicesInterface {
    /**
     * Set only after every startup step succeeds, so a failed startup can be retried.
     */
    private boolean deployed = false;

    public boolean isDeployed() {
        return deployed;
    }

    public void shutdown() {
        // Any ServiceException from termination is ignored, so shutdown does not pass it to the
        // caller.
        try {
            CorePlatformServices.terminateServices();
        } catch (ServiceException e) {
            // intentional no op
        }
    }

    public void startup() {
        if (deployed) {
            return;
        }
        try {
            PropertyManager.theInstance().loadInstallProperties(false);
            final String host = PropertyManager.theInstance().getProperty("omr_host");
            final String port = PropertyManager.theInstance().getProperty("omr_port");
            ServicesUtil.setLoginConfiguration(host, port);
            ServicesUtil.startLocalServices();
            CorePlatformServices.getInformationService().setIsolated();
            ServicesUtil.validateServices();
            deployed = true;
            Logger.log(Logger.ITEM_OK, L10N.getString("local.services.deployed.txt"));
        } catch (final Exception e) {
            // Reports the underlying cause when there is one, otherwise the caught exception
            // itself; either way the caller gets an IllegalStateException.
            if (null == e.getCause()) {
                throw new IllegalStateException(L10N.processFormat("local.services.error.fmt.txt", e));
            }
            throw new IllegalStateException(L10N.processFormat("local.services.error.fmt.txt", e.getCause()));
        }
    }
}

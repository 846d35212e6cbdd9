// Stand-in for the maker's platform class com.ralnoro.services.webapp.Bootstrap: raises the
// platform services of a web application from its connection properties (omr_host, omr_port,
// omr_user, omr_password, omr_repository, software_component). The maker's servers can't be had:
// here the services are those of the in-process server (services.local.LocalPlatform), which
// serves this machine only, and the connection user must log on to it.
package com.ralnoro.services.webapp;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalPlatform;

import java.util.Properties;

public class Bootstrap {
    private static final Bootstrap _instance = new Bootstrap();

    private Properties _local;
    private Properties _remote;

    public static com.ralnoro.services.webapp.Bootstrap getInstance() {
        return _instance;
    }

    public synchronized void execute(Properties local, Properties remote) throws ServiceException {
        Properties props = remote != null ? remote : local;
        LocalPlatform.setLoginConfiguration(props.getProperty("omr_host"), props.getProperty("omr_port"));
        LocalPlatform platform = LocalPlatform.start();
        try {
            platform.authenticate(props.getProperty("omr_user"), props.getProperty("omr_password"), null);
            if (platform.repository(props.getProperty("omr_repository")) == null) {
                throw new ServiceException("No repository " + props.getProperty("omr_repository")
                        + " on the metadata server");
            }
        } catch (ServiceException e) {
            LocalPlatform.stop();
            throw e;
        }
        _local = local;
        _remote = remote;
    }

    public void execute(Properties local, Properties remote, boolean wip) throws ServiceException {
        execute(local, remote);
    }

    public synchronized void reset() {
        LocalPlatform.stop();
        _local = null;
        _remote = null;
    }

    public synchronized String toString() {
        Properties props = _remote != null ? _remote : _local;
        return props == null ? "Bootstrap (no platform services)"
                : "Bootstrap (" + props.getProperty("software_component") + " at "
                        + props.getProperty("omr_host") + ":" + props.getProperty("omr_port") + ")";
    }
}

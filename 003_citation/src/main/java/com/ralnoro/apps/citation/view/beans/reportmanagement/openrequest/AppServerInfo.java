/*
 * Exposes the port, protocol, host name, application path and full URL of the running application
 * by delegating every getter to ApplicationUrl.instance(), which is looked up afresh on each call;
 * any MalformedURLException raised there passes straight to the caller.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.apps.citation.model.wip.ApplicationUrl;

import java.net.MalformedURLException;
import java.net.URL;

public class AppServerInfo {

    /**
     * Private, so instances come only from newAppServerInfo.
     */
    private AppServerInfo() {
    }

    public static AppServerInfo newAppServerInfo() {
        return new AppServerInfo();
    }

    public int getPort() throws MalformedURLException {
        return ApplicationUrl.instance().getPort();
    }

    public String getProtocol() throws MalformedURLException {
        return ApplicationUrl.instance().getProtocol();
    }

    public String getServerName() throws MalformedURLException {
        return ApplicationUrl.instance().getHost();
    }

    public String getApplicationPath() throws MalformedURLException {
        return ApplicationUrl.instance().getApplicationPath();
    }

    public URL getUrl() throws MalformedURLException {
        return ApplicationUrl.instance().getUrl();
    }
}

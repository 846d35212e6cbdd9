// Stand-in for the maker's platform class com.ralnoro.wrsremote.XferToWRS (of the jar
// sas.wrsremote.jar): hands a report over to the report application. As the portal does, it leaves
// a transfer request in a new platform session of the user (the report's path URL and the links back,
// saspfs_request_* entries) and answers the URL that logs on to the report application with that
// session and request. The applications of the in-process platform are served by one web
// application, so that URL is its logon.do, beside the first link back.
package com.ralnoro.wrsremote;

import com.ralnoro.services.session.SessionContextInterface;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XferToWRS {
    private static int _requests;

    /** reportUrl = the report's path URL; backUrls and backLabels = the links back (and their labels). */
    public String generateWRSUrl(SessionContextInterface session, String reportUrl, List<String> backUrls, List<String> backLabels)
            throws RemoteException {
        if (backUrls == null || backUrls.isEmpty()) {
            throw new IllegalArgumentException("A transfer needs a link back");
        }
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("saspfs_request_path_url", reportUrl);
        request.put("saspfs_request_backurl_list", new ArrayList<String>(backUrls));
        request.put("saspfs_request_backlabel_list", new ArrayList<String>(backLabels));
        String name;
        synchronized (XferToWRS.class) {
            name = "wrsXferRequest" + (++_requests);
        }
        // as a portal does, a new session of the same user carries the request (logging off the user's own session ends neither)
        com.ralnoro.services.local.LocalServices services = com.ralnoro.services.local.LocalPlatform.current().getServices();
        session = services.newSessionContext(services.fromByteArray(session.getUserContext().toByteArray()));
        session.setAttribute(name, request);
        String back = backUrls.get(0);
        String path = back.indexOf('?') < 0 ? back : back.substring(0, back.indexOf('?'));
        return path.substring(0, path.lastIndexOf('/') + 1) + "logon.do?saspfs_sessionid="
            + URLEncoder.encode(session.getEntityKey(), StandardCharsets.UTF_8) + "&saspfs_sessionrequest=" + name;
    }
}

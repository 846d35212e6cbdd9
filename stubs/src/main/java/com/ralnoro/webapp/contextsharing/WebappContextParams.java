// Stand-in for the maker's platform class com.ralnoro.webapp.contextsharing.WebappContextParams:
// the parameters with which one web application hands its session over to another. Here both
// run in the same process: getURL gives the target address with the parameters in its query and
// a key of the session (sessionKey, random), with which the target gets the session back (sessionOf).
package com.ralnoro.webapp.contextsharing;

import com.ralnoro.services.session.SessionContextInterface;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebappContextParams {
    private static final Map<String, SessionContextInterface> SESSIONS = new ConcurrentHashMap<String, SessionContextInterface>();
    private static final Map<SessionContextInterface, String> KEYS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<SessionContextInterface, String>());

    private SessionContextInterface _session;
    private String _url;
    private final Map _params = new LinkedHashMap();

    public WebappContextParams(SessionContextInterface session, String url) {
        _session = session;
        _url = url;
    }
    public WebappContextParams() {
    }
    /** The session handed over with that key (the sessionKey parameter of getURL), or null. */
    public static SessionContextInterface sessionOf(String key) {
        return key == null ? null : SESSIONS.get(key);
    }
    public java.util.Map getRequestParams() {
        return _params;
    }
    public String getURL() throws java.rmi.RemoteException {
        StringBuilder url = new StringBuilder(_url == null ? "" : _url);
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        if (_session != null) {
            String key = KEYS.computeIfAbsent(_session, s -> java.util.UUID.randomUUID().toString());
            SESSIONS.put(key, _session);
            url.append(sep).append("sessionKey=").append(enc(key));
            sep = '&';
        }
        for (Object e : _params.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            Object value = entry.getValue();
            if (value instanceof List) {
                for (Object v : (List) value) {
                    url.append(sep).append(enc(entry.getKey())).append('=').append(enc(v));
                    sep = '&';
                }
            } else if (value instanceof String) {
                url.append(sep).append(enc(entry.getKey())).append('=').append(enc(value));
                sep = '&';
            }
        }
        return url.toString();
    }
    public void setParamRequestBacklabelList(java.util.List labels) {
        _params.put("backlabel", labels);
    }
    public void setParamRequestBackurlList(java.util.List urls) {
        _params.put("backurl", urls);
    }
    public void setParamRequestPathUrl(String pathUrl) {
        _params.put("pathUrl", pathUrl);
    }
    public void setParamRequestSource(String source) throws java.rmi.RemoteException {
        _params.put("source", source);
    }

    private static String enc(Object s) {
        return s == null ? "" : URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }
}

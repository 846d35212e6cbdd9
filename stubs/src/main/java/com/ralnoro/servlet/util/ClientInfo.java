// Stand-in for the maker's platform class com.ralnoro.servlet.util.ClientInfo: what the browser
// of a request is, from its User-Agent header.
package com.ralnoro.servlet.util;

import javax.servlet.http.HttpServletRequest;

public class ClientInfo
{
    private final String userAgent;

    public ClientInfo(HttpServletRequest request)
    {
        String ua = request.getHeader("User-Agent");
        userAgent = ua == null ? "" : ua;
    }

    /** Netscape (Mozilla but not a browser that only claims Mozilla compatibility). */
    public boolean isNetscape()
    {
        return userAgent.startsWith("Mozilla") && userAgent.indexOf("compatible") < 0
            && userAgent.indexOf("MSIE") < 0 && userAgent.indexOf("Trident") < 0;
    }
}

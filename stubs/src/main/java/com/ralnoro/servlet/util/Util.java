// Stand-in for the maker's platform class com.ralnoro.servlet.util.Util: servlet helpers.
package com.ralnoro.servlet.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Util
{
    private Util()
    {
    }

    /** Decodes a URL-encoded request parameter value in the request's character encoding. */
    public static String decodeURLParameter(String value, HttpServletResponse response, HttpServletRequest request)
    {
        if (value == null)
            return null;
        String enc = request != null && request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8";
        try
        {
            return URLDecoder.decode(value, enc);
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return value;
        }
    }
}

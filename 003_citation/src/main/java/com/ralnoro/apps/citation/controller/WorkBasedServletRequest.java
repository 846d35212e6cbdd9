/*
 * Request wrapper that copies the wrapped request's parameter map into its own HashMap when built
 * and remembers which names it copied. setParameter and the two clear methods change only this
 * copy, and every parameter getter reads it. getParameterValues falls back to the wrapped request
 * only for a name that is neither in the copy nor among the copied names. For example, if a and b
 * were copied and clearParameters runs, getParameter("a") returns null rather than the original
 * value. A name c that the wrapped request gains later is still read from it.
 */
package com.ralnoro.apps.citation.controller;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper with its own editable copy of the parameters. Every parameter getter reads this
 * copy; only a name the wrapped request gains after the copy (a jsp:include's parameter) is read from it.
 */
public class WorkBasedServletRequest
    extends HttpServletRequestWrapper
{

    /**
     * Null only when the wrapped request returned a null map; setParameter creates it on the first
     * non-null value.
     */
    private Map _parameterMap;

    /** The names the wrapped request had when the copy was taken. */
    private final Set _copiedNames;

    public WorkBasedServletRequest(HttpServletRequest delegate)
    {

        super(delegate);

        _parameterMap = delegate.getParameterMap();
        // Names are recorded before the map is copied, so a name later removed from the copy still
        // counts as owned here and is not read from the wrapped request.
        _copiedNames = _parameterMap == null ? new HashSet() : new HashSet(_parameterMap.keySet());

        if (null == _parameterMap)
        {
            _parameterMap = null;
        }
        else
        {
            _parameterMap = new HashMap(_parameterMap);
        }
    }

    public void clearParameters()
    {

        if (null != _parameterMap)
        {
            _parameterMap.clear();
        }
    }

    public void clearNonWIPLogonParameters()
    {

        if (null != _parameterMap && !_parameterMap.isEmpty())
        {
            try
            {

                for (Iterator i = _parameterMap.entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    // Only the four names from createWipParameterNamesToPreserve survive; every
                    // other entry is removed through the iterator, which avoids a
                    // concurrent-modification failure.
                    if (!_wipParameterNamesToPreserve.contains(entry.getKey()))
                    {
                        i.remove();
                    }
                }
            }
            catch (RuntimeException ignore)
            {
            } // ignore
        }
    }

    private static final Set<String> _wipParameterNamesToPreserve = createWipParameterNamesToPreserve();

    private static Set<String> createWipParameterNamesToPreserve()
    {

        Set<String> result = new HashSet<String>();

        // Parameter names kept by clearNonWIPLogonParameters
        result.add("_directive");
        result.add("_url");
        result.add("_sasapp");
        result.add("_locale");

        return (result);
    }

    /**
     * A null values array removes the name from the copy; with no map yet, it changes nothing.
     */
    public void setParameter(String name, String[] newValues)
    {

        if (null == _parameterMap)
        {
            if (newValues != null)
            {
                _parameterMap = new HashMap();
                _parameterMap.put(name, newValues);
            }
        }
        else
        {
            if (newValues == null)
            {
                _parameterMap.remove(name);
            }
            else
            {
                _parameterMap.put(name, newValues);
            }
        }
    }

    public String getParameter(String name)
    {

        String[] values = getParameterValues(name);

        // The first value is returned, or null when the name is absent or its array is empty.
        String result = (null == values || values.length <= 0) ? null : values[0];

        return (result);
    }

    public Map getParameterMap()
    {

        // The returned map is read-only, but it is a view, so later setParameter calls show
        // through it.
        return (null == _parameterMap) ? Collections.emptyMap() : Collections.unmodifiableMap(_parameterMap);
    }

    public Enumeration getParameterNames()
    {

        return (null != _parameterMap)
            ? Collections.enumeration(_parameterMap.keySet())
            : Collections.enumeration(Collections.EMPTY_SET);
    }

    public String[] getParameterValues(String name)
    {

        // Names from the copy or the copied set are answered here. A copied name that has been
        // removed yields null; only names the copy never owned go to the wrapped request.
        if ((null == _parameterMap || !_parameterMap.containsKey(name)) && !_copiedNames.contains(name)) return (super.getParameterValues(name));

        String[] result = null;
        Object found = _parameterMap.get(name);

        // Values set through this class are String arrays; the other branches turn a single String
        // or any other object into a one-element array.
        if (found instanceof String[])
        {
            result = (String[]) found;
        }
        else if (found instanceof String)
        {
            result = new String[] { (String) found };
        }
        else if (null != found)
        {
            result = new String[] { found.toString() };
        }

        return (result);
    }

}

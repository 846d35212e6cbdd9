package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import java.io.Serializable;

/**
 * Base class for form beans.
 * 
 */
public abstract class ActionFormObject extends org.apache.struts.action.ActionForm implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the servlet reference is not serialized with the bean and is null after
     * deserialization until it is set again.
     */
    transient protected HttpServlet servlet = null;

    /**
     * Validate this bean's content as supplied to a particular request.
     * Subclasses should override this method.
     */
    public ActionErrorObjects validate(ActionMappingEntity mapping,
        ServletRequest request)
    {
        try {
            // A request that is not an HttpServletRequest yields null (no errors) instead of
            // propagating the ClassCastException.
            return validate(mapping, (HttpServletRequest)request);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Validate this bean's content as supplied to a particular request.
     * Subclasses should override this method.
     */
    public ActionErrorObjects validate(ActionMappingEntity mapping,
        HttpServletRequest request)
    {
        return null;
    }

    /**
     * Reset the bean's content retrieved from an HTML form.
     */
    public void reset() {}
}

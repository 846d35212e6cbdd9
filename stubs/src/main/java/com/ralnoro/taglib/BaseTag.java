// Stand-in for the maker's platform class com.ralnoro.taglib.BaseTag: the base of the maker's
// JSP tags that wrap a bean. doStartTag looks the bean up under the tag's id in its scope, or
// creates it (newInstance, from the wrapped class name) and stores it there; attributes are
// applied (applyAttributes) only to a bean created in this use. A TransformationInterface bean
// gets the current request and response on every use.
package com.ralnoro.taglib;

import com.ralnoro.servlet.beans.TransformationInterface;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class BaseTag extends TagSupport
{
    private String wrappedClassName;
    private String scope;
    private String renderType;
    private boolean render = true;
    private boolean applyAttributes;
    private Object wrappedObject;

    public int doStartTag() throws JspException
    {
        return startWrapped(this);
    }

    public int doEndTag() throws JspException
    {
        initialize(false);
        return EVAL_PAGE;
    }

    public void release()
    {
        super.release();
        initialize(true);
    }

    /** Shared by BaseTag and BaseBodyTag: resolves the bean and applies attributes to a new one. */
    static int startWrapped(BaseTag tag) throws JspException
    {
        tag.wrappedObject = null;
        tag.applyAttributes = false;
        tag.resolveWrappedObject();
        if (tag.applyAttributes)
            tag.applyAttributes();
        return SKIP_BODY;
    }

    private void resolveWrappedObject() throws JspException
    {
        String id = getId();
        int sc = getScopeCode();
        if (id != null && pageContext != null)
        {
            Object found = pageContext.getAttribute(id, sc);
            if (found != null)
            {
                wrappedObject = found;
                prepare(found);
                return;
            }
        }
        wrappedObject = newInstance();
        if (wrappedObject == null)
            return;
        if (id != null && pageContext != null)
            pageContext.setAttribute(id, wrappedObject, sc);
        applyAttributes = true;
        prepare(wrappedObject);
    }

    private void prepare(Object o)
    {
        if (o instanceof TransformationInterface && pageContext != null)
        {
            ((TransformationInterface) o).setRequest((HttpServletRequest) pageContext.getRequest());
            ((TransformationInterface) o).setResponse((HttpServletResponse) pageContext.getResponse());
        }
    }

    /** Creates the wrapped bean from the wrapped class name. */
    public Object newInstance() throws JspException
    {
        String cn = getWrappedClassName();
        if (cn == null)
            throw new JspException("No wrapped class name");
        try
        {
            return Class.forName(cn).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new JspException("Unable to create instance of " + cn + ": " + e, e);
        }
    }

    /** Pushes the tag's attributes onto the wrapped bean; subclasses extend it. */
    protected void applyAttributes() throws JspException
    {
    }

    /** Per-use state is always reset; all=true also resets the attributes. */
    protected void initialize(boolean all)
    {
        if (all)
        {
            wrappedClassName = null;
            scope = null;
            renderType = null;
            render = true;
        }
        wrappedObject = null;
        applyAttributes = false;
    }

    public Object getWrappedObject() throws JspException
    {
        if (wrappedObject == null && pageContext != null)
            resolveWrappedObject();
        return wrappedObject;
    }

    public String getWrappedClassName()
    {
        return wrappedClassName;
    }

    public void setWrappedClassName(String name)
    {
        wrappedClassName = name;
    }

    public boolean getApplyAttributes()
    {
        return applyAttributes;
    }

    public boolean getRender()
    {
        return render;
    }

    public void setRender(boolean render)
    {
        this.render = render;
    }

    public String getRenderType()
    {
        return renderType != null ? renderType : "html";
    }

    public void setRenderType(String renderType)
    {
        this.renderType = renderType;
    }

    public String getScope()
    {
        return scope;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    int getScopeCode()
    {
        if ("request".equalsIgnoreCase(scope))
            return PageContext.REQUEST_SCOPE;
        if ("session".equalsIgnoreCase(scope))
            return PageContext.SESSION_SCOPE;
        if ("application".equalsIgnoreCase(scope))
            return PageContext.APPLICATION_SCOPE;
        return PageContext.PAGE_SCOPE;
    }

    public PageContext getPageContext()
    {
        return pageContext;
    }

    public Locale getLocale()
    {
        if (pageContext != null && pageContext.getRequest().getLocale() != null)
            return pageContext.getRequest().getLocale();
        return Locale.getDefault();
    }

    /** Finds a scripting object by name in page, request, session and application scope. */
    protected Object searchContext(String name)
    {
        return pageContext == null ? null : pageContext.findAttribute(name);
    }

    /** Fails when no object was found under the name. */
    protected void validate(Object o, String name)
    {
        if (o == null)
            throw new IllegalArgumentException("No object named \"" + name + "\" found in any scope");
    }
}

// Stand-in for the maker's platform class com.ralnoro.servlet.beans.BaseTransformation: the base
// of the HTML beans ("TBeans"). It holds the request and response it writes for, the style
// settings of its outer tag, and bridges write(Writer) (a JspWriter) to write(PrintWriter).
package com.ralnoro.servlet.beans;

import com.ralnoro.Component;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseTransformation extends Component implements TransformationInterface
{
    private transient HttpServletRequest request;
    private transient HttpServletResponse response;
    private String style;
    private String styleClass;
    private String styleClassPrefix;
    private String customAttributes;
    private String tagProlog;
    private String tagEpilog;

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    /** The bean's own locale when one was set, else that of the request. */
    public Locale getLocale()
    {
        Locale l = super.getLocale();
        if (l == Locale.getDefault() && request != null && request.getLocale() != null)
            return request.getLocale();
        return l;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyleClass()
    {
        return styleClass;
    }

    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }

    /** Prefix put before the bean's CSS class names; empty when none was set. */
    public String getStyleClassPrefix()
    {
        return styleClassPrefix != null ? styleClassPrefix : "";
    }

    public void setStyleClassPrefix(String prefix)
    {
        this.styleClassPrefix = prefix;
    }

    public String getCustomAttributes()
    {
        return customAttributes;
    }

    public void setCustomAttributes(String customAttributes)
    {
        this.customAttributes = customAttributes;
    }

    public String getTagProlog()
    {
        return tagProlog;
    }

    public void setTagProlog(String tagProlog)
    {
        this.tagProlog = tagProlog;
    }

    public String getTagEpilog()
    {
        return tagEpilog;
    }

    public void setTagEpilog(String tagEpilog)
    {
        this.tagEpilog = tagEpilog;
    }

    public abstract void write(PrintWriter out) throws IOException;

    public void write(Writer out) throws IOException
    {
        PrintWriter pw = new PrintWriter(out);
        write(pw);
        pw.flush();
    }

    public void write(OutputStream out) throws IOException
    {
        PrintWriter pw = new PrintWriter(out);
        write(pw);
        pw.flush();
    }
}

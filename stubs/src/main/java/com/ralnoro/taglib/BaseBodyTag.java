// Stand-in for the maker's platform class com.ralnoro.taglib.BaseBodyTag: a BaseTag with a
// buffered body, whose text can be read as a list of strings (one per line or comma).
package com.ralnoro.taglib;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public class BaseBodyTag extends BaseTag implements BodyTag
{
    protected BodyContent bodyContent;

    public void setBodyContent(BodyContent b)
    {
        bodyContent = b;
    }

    public BodyContent getBodyContent()
    {
        return bodyContent;
    }

    public void doInitBody() throws JspException
    {
    }

    public int doAfterBody() throws JspException
    {
        return SKIP_BODY;
    }

    /** The body's non-empty, trimmed items (split at line ends and commas); null without a body. */
    protected Enumeration getBodyStrings()
    {
        if (bodyContent == null)
            return null;
        String text = bodyContent.getString();
        if (text == null || text.trim().length() == 0)
            return null;
        Vector<String> v = new Vector<>();
        for (String s : text.split("[\\r\\n,]+"))
            if (s.trim().length() > 0)
                v.add(s.trim());
        return v.elements();
    }

    protected void initialize(boolean all)
    {
        super.initialize(all);
        bodyContent = null;
    }
}

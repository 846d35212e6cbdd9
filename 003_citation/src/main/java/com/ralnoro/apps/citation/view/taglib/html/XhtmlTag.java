/*
 * Flags the page as XHTML when the tag ends by storing a page-scoped attribute, then lets the rest
 * of the page evaluate.
 */
package com.ralnoro.apps.citation.view.taglib.html;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class XhtmlTag extends TagSupport
{
    public int doEndTag() throws JspException
    {
        pageContext.setAttribute("wrs.globals.XHTML", "true", PageContext.PAGE_SCOPE);
        return EVAL_PAGE;
    }
}

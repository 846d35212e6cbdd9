/*
 * Inverts the Struts match check by passing false, so the body runs only when no match occurs.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.MatchTag;
import javax.servlet.jsp.JspException;

public class NotMatchTag extends MatchTag
{
    protected boolean condition() throws JspException
    {
        return condition(false);
    }
}

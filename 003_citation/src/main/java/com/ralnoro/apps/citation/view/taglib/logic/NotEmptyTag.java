/*
 * Inverts the Struts empty check by passing false, so the body runs only for non-empty values.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.EmptyTag;
import javax.servlet.jsp.JspException;

public class NotEmptyTag extends EmptyTag
{
    protected boolean condition() throws JspException
    {
        return condition(false);
    }
}

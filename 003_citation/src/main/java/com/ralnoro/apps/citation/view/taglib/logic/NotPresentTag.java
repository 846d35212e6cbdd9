/*
 * Inverts the Struts presence check by passing false, so the body runs only when the target is
 * absent.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.PresentTag;
import javax.servlet.jsp.JspException;

public class NotPresentTag extends PresentTag
{
    protected boolean condition() throws JspException
    {
        return condition(false);
    }
}

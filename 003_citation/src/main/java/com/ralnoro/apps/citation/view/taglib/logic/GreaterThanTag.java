/*
 * Comparison tag passing 1 twice, so its body runs only when the variable is strictly greater.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.CompareTagBase;
import javax.servlet.jsp.JspException;

public class GreaterThanTag extends CompareTagBase
{
    protected boolean condition() throws JspException
    {
        return condition(1, 1);
    }
}

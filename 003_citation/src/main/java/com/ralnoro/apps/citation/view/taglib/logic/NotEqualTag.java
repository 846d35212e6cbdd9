/*
 * Comparison tag passing -1 and 1, so its body runs when the variable is less or greater, never
 * equal.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.CompareTagBase;
import javax.servlet.jsp.JspException;

public class NotEqualTag extends CompareTagBase
{
    protected boolean condition() throws JspException
    {
        return condition(-1, 1);
    }
}

/*
 * Comparison tag passing 1 and 0, so its body runs when the variable is greater or equal.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.CompareTagBase;
import javax.servlet.jsp.JspException;

public class GreaterEqualTag extends CompareTagBase
{
    protected boolean condition() throws JspException
    {
        return condition(1, 0);
    }
}

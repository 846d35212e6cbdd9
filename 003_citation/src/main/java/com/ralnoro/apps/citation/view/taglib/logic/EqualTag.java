/*
 * Comparison tag passing 0 twice, so its body runs only when the compared values are equal.
 */
package com.ralnoro.apps.citation.view.taglib.logic;

import org.apache.struts.taglib.logic.CompareTagBase;
import javax.servlet.jsp.JspException;

public class EqualTag extends CompareTagBase
{
    protected boolean condition() throws JspException
    {
        return condition(0, 0);
    }
}

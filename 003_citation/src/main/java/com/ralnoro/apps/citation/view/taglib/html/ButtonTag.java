/*
 * Renders the Struts submit tag as a plain button input instead, labelled Click when no value is
 * given.
 */
package com.ralnoro.apps.citation.view.taglib.html;

import org.apache.struts.taglib.html.SubmitTag;

public class ButtonTag extends SubmitTag
{
    protected String getElementOpen()
    {
        return "<input type=\"button\"";
    }

    protected String getDefaultValue()
    {
        return "Click";
    }
}

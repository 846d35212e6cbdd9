/*
 * Struts field tag rendering a password input that also emits the readonly attribute.
 */
package com.ralnoro.apps.citation.view.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

public class PasswordTag extends BaseFieldTag
{
    public PasswordTag() 
    {
        type = "password";
        doReadonly = true;
    }
}

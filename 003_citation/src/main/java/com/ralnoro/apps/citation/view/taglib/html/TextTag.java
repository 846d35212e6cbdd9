/*
 * Struts field tag rendering a text input that also emits the readonly attribute.
 */
package com.ralnoro.apps.citation.view.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

public class TextTag extends BaseFieldTag
{
    public TextTag() 
    {
        type = "text";
        doReadonly = true;
    }
}

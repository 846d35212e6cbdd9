package com.ralnoro.apps.citation.view.taglib.html;

/**
 * Renders as a plain text input field.
 */
public class TextTag extends BaseFieldTag
{
    public TextTag() 
    {
        type = "text";
        // Readonly handling is turned on, as in PasswordTag but not FileTag.
        doReadonly = true;
    }
}

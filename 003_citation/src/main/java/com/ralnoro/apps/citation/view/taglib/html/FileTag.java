/*
 * Struts field tag that renders an input of type file.
 */
package com.ralnoro.apps.citation.view.taglib.html;

import org.apache.struts.taglib.html.BaseFieldTag;

public class FileTag extends BaseFieldTag
{
    public FileTag()
    {
        type = "file";
    }
}

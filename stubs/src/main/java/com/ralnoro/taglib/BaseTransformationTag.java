// Stand-in for the maker's platform class com.ralnoro.taglib.BaseTransformationTag: a BaseTag
// wrapping a BaseTransformation (HTML bean); applies the style attributes to it.
package com.ralnoro.taglib;

import com.ralnoro.servlet.beans.BaseTransformation;

import javax.servlet.jsp.JspException;

public class BaseTransformationTag extends BaseTag
{
    private String style;
    private String styleClass;

    protected void applyAttributes() throws JspException
    {
        super.applyAttributes();
        BaseTransformationBodyTag.applyStyle(getWrappedObject(), style, styleClass);
    }

    protected void initialize(boolean all)
    {
        super.initialize(all);
        if (all)
        {
            style = null;
            styleClass = null;
        }
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyleClass()
    {
        return styleClass;
    }

    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }
}

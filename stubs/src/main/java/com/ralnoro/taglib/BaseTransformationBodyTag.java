// Stand-in for the maker's platform class com.ralnoro.taglib.BaseTransformationBodyTag: a
// BaseBodyTag wrapping a BaseTransformation (HTML bean); applies the style attributes to it.
package com.ralnoro.taglib;

import com.ralnoro.servlet.beans.BaseTransformation;

import javax.servlet.jsp.JspException;

public class BaseTransformationBodyTag extends BaseBodyTag
{
    private String style;
    private String styleClass;

    static void applyStyle(Object bean, String style, String styleClass)
    {
        if (bean instanceof BaseTransformation)
        {
            if (style != null)
                ((BaseTransformation) bean).setStyle(style);
            if (styleClass != null)
                ((BaseTransformation) bean).setStyleClass(styleClass);
        }
    }

    protected void applyAttributes() throws JspException
    {
        super.applyAttributes();
        applyStyle(getWrappedObject(), style, styleClass);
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

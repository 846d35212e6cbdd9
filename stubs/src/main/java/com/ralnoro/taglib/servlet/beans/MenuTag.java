// Stand-in for the maker's platform class com.ralnoro.taglib.servlet.beans.MenuTag: the tag of a
// Menu bean. Its body (menu item tags) is evaluated; the items add themselves to the menu, which
// is written at the end tag.
package com.ralnoro.taglib.servlet.beans;

import com.ralnoro.servlet.beans.html.Menu;
import com.ralnoro.taglib.BaseTransformationTag;

import javax.servlet.jsp.JspException;

public class MenuTag extends BaseTransformationTag
{
    public int doStartTag() throws JspException
    {
        if (getWrappedClassName() == null)
            setWrappedClassName("com.ralnoro.servlet.beans." + getRenderType() + ".Menu");
        super.doStartTag();
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException
    {
        if (getRender())
            try
            {
                ((Menu) getWrappedObject()).write(pageContext.getOut());
            }
            catch (Exception e)
            {
                throw new JspException(e.toString());
            }
        initialize(false);
        return EVAL_PAGE;
    }
}

// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.SelectorMenuItem: a menu
// item that shows a selector bean (query, subset, export ...) in its menu.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

public class SelectorMenuItem extends BaseTransformation
{
    private BaseTransformation selector;
    private String target = "";
    private String activeSelector;
    private int menuType = Menu.INLINE;

    public BaseTransformation getSelector()
    {
        return selector;
    }

    public void setSelector(BaseTransformation selector)
    {
        this.selector = selector;
    }

    public String getActiveSelector()
    {
        return activeSelector;
    }

    public void setActiveSelector(String activeSelector)
    {
        this.activeSelector = activeSelector;
    }

    /** The window the selector's form posts to; "" for the same one. */
    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target == null ? "" : target;
    }

    /** The type of the menu holding the item (Menu.INLINE or Menu.POPUP). */
    public int getMenuType()
    {
        return menuType;
    }

    public void setMenuType(int type)
    {
        menuType = type;
    }

    /** Writes the item; id tells the selector apart from the other items of the menu. */
    public void write(PrintWriter out, String id) throws IOException
    {
        if (selector != null)
        {
            selector.setRequest(getRequest());
            selector.setResponse(getResponse());
            selector.write(out);
        }
    }

    public void write(PrintWriter out) throws IOException
    {
        write(out, getName());
    }
}

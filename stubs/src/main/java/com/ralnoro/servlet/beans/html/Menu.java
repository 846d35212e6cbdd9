// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Menu: a menu of items
// written one after the other, each in its own cell; selector items get the id
// "<menu name>_<position>".
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Menu extends BaseTransformation
{
    public static final int INLINE = 1;
    public static final int POPUP = 4;

    private final List<BaseTransformation> items = new ArrayList<>();
    private int menuType = INLINE;

    public Menu()
    {
        setName("MENU");
    }

    public void add(BaseTransformation item)
    {
        items.add(item);
        if (item instanceof SelectorMenuItem)
            ((SelectorMenuItem) item).setMenuType(menuType);
    }

    public int count()
    {
        return items.size();
    }

    public int getMenuType()
    {
        return menuType;
    }

    public void setMenuType(int type)
    {
        menuType = type;
    }

    public void write(PrintWriter out) throws IOException
    {
        out.println("<table class=\"" + getStyleClassPrefix() + "menu\">");
        for (int i = 0; i < items.size(); i++)
        {
            BaseTransformation item = items.get(i);
            item.setRequest(getRequest());
            item.setResponse(getResponse());
            out.println("<tr><td>");
            if (item instanceof SelectorMenuItem)
                ((SelectorMenuItem) item).write(out, getName() + "_" + i);
            else
                item.write(out);
            out.println("</td></tr>");
        }
        out.println("</table>");
    }
}

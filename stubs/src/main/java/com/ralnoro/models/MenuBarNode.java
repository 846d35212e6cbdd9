// Stand-in for the maker's platform class com.ralnoro.models.MenuBarNode: the root of a menu
// model, a row of menu entries. Null entries (left out by the caller) are skipped.
package com.ralnoro.models;

import com.ralnoro.ModelInterface;

public class MenuBarNode extends MenuNode implements ModelInterface
{
    public void addNodeChild(MenuNode child)
    {
        if (child != null)
            super.addNodeChild(child);
    }

    /** The menu bar as HTML, its entries separated by " | ". */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (MenuNode n : getNodeChildren())
        {
            if (sb.length() > 0)
                sb.append(" | ");
            sb.append(n);
        }
        return sb.toString();
    }
}

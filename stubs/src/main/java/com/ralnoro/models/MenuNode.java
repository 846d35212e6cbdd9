// Stand-in for the maker's platform class com.ralnoro.models.MenuNode: one entry of a menu
// model: a label, the URL it goes to (none: plain text), a CSS class prefix and whether it is
// enabled; it may hold sub-entries.
package com.ralnoro.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuNode implements SimpleNodeInterface, Serializable
{
    private String label;
    private String url;
    private String styleClassPrefix;
    private boolean enabled = true;
    private final List<MenuNode> children = new ArrayList<>();

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getURL()
    {
        return url;
    }

    public void setURL(String url)
    {
        this.url = url;
    }

    public String getStyleClassPrefix()
    {
        return styleClassPrefix;
    }

    public void setStyleClassPrefix(String prefix)
    {
        this.styleClassPrefix = prefix;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void addNodeChild(MenuNode child)
    {
        children.add(child);
    }

    public List<MenuNode> getNodeChildren()
    {
        return children;
    }

    public String getNodeText()
    {
        return label;
    }

    /** The entry as HTML: a link when it has a URL and is enabled, else its text. */
    public String toString()
    {
        String cls = styleClassPrefix == null ? "" : " class=\"" + styleClassPrefix + "\"";
        if (url != null && enabled)
            return "<a" + cls + " href=\"" + url + "\">" + label + "</a>";
        return "<span" + cls + ">" + label + "</span>";
    }
}

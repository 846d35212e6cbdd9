// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.NavigationBar: the scroll
// bar of a table view. From its model's navigation bar information it writes where the view
// stands ("Rows 1-20 of 45, columns 1-4 of 4") and a link for each scroll command the model
// offers (first, previous, next, last page of rows and of columns), with the arrow images when
// set. Links come from buildAnchorTag(command name), which subclasses supply.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.NavigationBarModelInterface;
import com.ralnoro.servlet.beans.NavigationBarV2Interface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class NavigationBar extends BaseTransformation implements NavigationBarV2Interface
{
    private int horizontalAlignment = 512;
    private String formTag;
    private String scriptTag;
    private boolean gotoRowVisible = true;
    private boolean gotoColumnVisible = true;
    private String doubleLeftArrowImage;
    private String leftArrowImage;
    private String rightArrowImage;
    private String doubleRightArrowImage;

    public int getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int alignment)
    {
        horizontalAlignment = alignment;
    }

    public void setFormTag(String formTag)
    {
        this.formTag = formTag;
    }

    public void setScriptTag(String scriptTag)
    {
        this.scriptTag = scriptTag;
    }

    public void setGotoRowVisible(boolean visible)
    {
        gotoRowVisible = visible;
    }

    public void setGotoColumnVisible(boolean visible)
    {
        gotoColumnVisible = visible;
    }

    public void setDoubleLeftArrowImage(String src)
    {
        doubleLeftArrowImage = src;
    }

    public void setLeftArrowImage(String src)
    {
        leftArrowImage = src;
    }

    public void setRightArrowImage(String src)
    {
        rightArrowImage = src;
    }

    public void setDoubleRightArrowImage(String src)
    {
        doubleRightArrowImage = src;
    }

    /** The opening link tag that runs the named command; null when there is none. */
    protected String buildAnchorTag(String commandName)
    {
        return null;
    }

    private void link(StringBuilder sb, AssociationList info, String key, String image, String text)
    {
        String cmd = (String) info.get(key);
        String anchor = cmd == null ? null : buildAnchorTag(cmd);
        String face = image != null ? "<img src=\"" + image + "\" border=\"0\" alt=\"" + text + "\">" : text;
        if (anchor != null)
            sb.append(anchor).append(face).append("</A> ");
    }

    private static int num(AssociationList info, String key)
    {
        Object o = info.get(key);
        return o instanceof Integer ? (Integer) o : 0;
    }

    public void write(PrintWriter out) throws IOException
    {
        NavigationBarModelInterface model = (NavigationBarModelInterface) getModelInterface();
        if (model == null)
            return;
        AssociationList info = model.getNavigationBarInformation();
        StringBuilder sb = new StringBuilder();
        if (scriptTag != null)
            sb.append(scriptTag);
        sb.append("<table class=\"").append(getStyleClassPrefix()).append("navigationBar\"");
        if (horizontalAlignment == 1)
            sb.append(" align=\"left\"");
        else if (horizontalAlignment == 2)
            sb.append(" align=\"right\"");
        else if (horizontalAlignment == 256)
            sb.append(" align=\"center\"");
        sb.append("><tr><td>");
        link(sb, info, "scrollUpMax", null, "|&lt;");
        link(sb, info, "scrollUp", null, "&lt;");
        sb.append("Rows ").append(num(info, "startRow") + 1).append('-').append(num(info, "endRow") + 1)
            .append(" of ").append(num(info, "rowCount")).append(' ');
        link(sb, info, "scrollDown", null, "&gt;");
        link(sb, info, "scrollDownMax", null, "&gt;|");
        sb.append("</td><td>");
        link(sb, info, "scrollLeftMax", doubleLeftArrowImage, "|&lt;");
        link(sb, info, "scrollLeft", leftArrowImage, "&lt;");
        sb.append("Columns ").append(num(info, "startColumn") + 1).append('-').append(num(info, "endColumn") + 1)
            .append(" of ").append(num(info, "columnCount")).append(' ');
        link(sb, info, "scrollRight", rightArrowImage, "&gt;");
        link(sb, info, "scrollRightMax", doubleRightArrowImage, "&gt;|");
        sb.append("</td></tr></table>");
        if (formTag != null)
            sb.append(formTag);
        out.println(sb);
    }

    /** The bar's HTML. */
    public String toString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try
        {
            write(pw);
        }
        catch (IOException e)
        {
            return "";
        }
        pw.flush();
        return sw.toString();
    }
}

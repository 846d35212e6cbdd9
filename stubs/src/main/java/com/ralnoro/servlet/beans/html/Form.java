// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Form: an HTML form
// (POST) with a name, action and target.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

public class Form extends BaseTransformation implements FormV2Interface
{
    private String action;
    private String target;
    private String method = "POST";

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    public String getTarget()
    {
        return target;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public void writeHeader(PrintWriter out)
    {
        StringBuilder sb = new StringBuilder("<form");
        if (getName() != null)
            sb.append(" name=\"").append(getName()).append('"');
        sb.append(" method=\"").append(method).append('"');
        if (action != null)
            sb.append(" action=\"").append(action).append('"');
        if (target != null)
            sb.append(" target=\"").append(target).append('"');
        if (getCustomAttributes() != null)
            sb.append(' ').append(getCustomAttributes());
        out.println(sb.append('>'));
    }

    public void writeFooter(PrintWriter out)
    {
        out.println("</form>");
    }

    public void write(PrintWriter out) throws IOException
    {
        writeHeader(out);
        writeFooter(out);
    }
}

// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel:
// the selector that offers "Export to Excel": a form posting the export command (CMDNAME EXP...).
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.servlet.beans.mddbtable.BaseMDSelector;
import com.ralnoro.servlet.beans.mddbtable.commands.MDExportToExcelCommand;

import java.io.IOException;
import java.io.PrintWriter;

public class MDExportToExcel extends BaseMDSelector
{
    public MDExportToExcel()
    {
        setName("MDExportToExcel");
    }

    public void write(PrintWriter out) throws IOException
    {
        String action = getFormAction() == null ? "" : getFormAction();
        if (getResponse() != null)
            action = getResponse().encodeURL(action);
        out.println("<form name=\"" + getName() + "_FORM\" method=\"POST\" action=\"" + action + "\""
            + (getTarget() != null && getTarget().length() > 0 ? " target=\"" + getTarget() + "\"" : "") + ">");
        out.println("<input type=\"hidden\" name=\"CMDNAME\" value=\"" + MDExportToExcelCommand.getNextCommandName() + "\">");
        out.println("<input type=\"submit\" class=\"" + getStyleClassPrefix() + "mdselectorButton\" value=\"Export to Excel\">");
        out.println("</form>");
    }
}

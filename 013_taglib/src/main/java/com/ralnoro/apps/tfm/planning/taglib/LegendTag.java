/*
 * Prints a fixed legend that pairs five action icons with their localized names (Edit, Browse,
 * Accept, Reject, Submit). The legend sits inside a div that starts shown or hidden by the user's
 * ONLINE_HELP_TOGGLE preference. The tag has no attributes: the icon paths and resource keys are
 * fixed in the code. The div id comes from the page-scoped taglib.HelpTag.ids sequence shared with
 * HelpTag and InlineHelpTag, so a legend on the same page gets its own number.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.collection.StringCollection;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class LegendTag
    extends TFMTagSupport
{
  public static final String RB_KEY = "LegendTag.";

  public int doStartTag()
    throws JspException
  {
    String toggle;
    String helpId = null;
    // Reads the shared id list; a missing list means this is the first help-type tag on the page.
    StringCollection helpids = (StringCollection)pageContext.getAttribute("taglib.HelpTag.ids", PageContext.PAGE_SCOPE);
    if (helpids == null) {
      helpids = new StringCollection();
    }
    // The id is "help" plus the stored count, e.g. help0 when the list was empty.
    helpId = new StringBuffer("help").append(Integer.toString(helpids.count())).toString();
    helpids.add(helpId);
    pageContext.setAttribute("taglib.HelpTag.ids", helpids, PageContext.PAGE_SCOPE);

    boolean show = false;
    toggle = null;
    User user = getUser();
    if (user != null) {
      toggle = user.getPreference("ONLINE_HELP_TOGGLE");
    }
    // Any preference other than "Off", in any letter case, shows the legend; a missing user or
    // preference hides it.
    if ( (toggle != null) && !"Off".equalsIgnoreCase(toggle)) {
      show = true;
    }
    else {
      show = false;
    }

    JspWriter out = pageContext.getOut();
    Locale userLocale = getUserLocale();
    try {

      out.print("<div id=\"" + helpId + "\" style=\"display:" + (show ? "block" : "none") + "\">");
      out.println("<table border=\"0\" borderWidth=\"0\" width=\"100%\">");
      out.println("<tr>");
      out.println("<td>");
      // An outer full-width table holds an inner table whose single row carries the label cell and
      // five 20% action cells.
      out.println("<table border=\"0\" borderWidth=\"1\" cellspacing=\"0\" cellpadding=\"4\" align=\"left\" class=\"data\" width=\"100%\">");
      out.println("<tr class=\"dataRow2\" nowrap valign=\"bottom\" width=\"100%\" align=\"left\">");
      out.print("<td><span class=\"tfmHelpTitle\">");
      // Two non-breaking spaces follow the label to separate it from the first icon.
      out.println(LR.getPresentationString("action.legend.label.txt", userLocale) + "&nbsp;&nbsp;" + "</td>");

      out.println("<td nowrap width=\"20%\" align=\"left\">" + "<span class=\"tfmHelpText\">");
      // Each action uses one localized word as both its alt text and its visible caption; the icon
      // paths here are relative to the page and are not built from the assets root.
      out.print("<img src=\"assets/Note.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"");
      out.println(LR.getPresentationString("Edit.txt", userLocale) + "\">");
      out.println("-");
      out.println(LR.getPresentationString("Edit.txt", userLocale) + "&nbsp;");
      out.println("</td>");

      out.println("<td nowrap width=\"20%\" align=\"left\">" + "<span class=\"tfmHelpText\">");
      out.print("<img src=\"assets/PrintPreview.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"");
      out.println(LR.getPresentationString("Browse.txt", userLocale) + "\">");
      out.println("-");
      out.println(LR.getPresentationString("Browse.txt", userLocale) + "&nbsp;");
      out.println("</td>");

      out.println("<td nowrap width=\"20%\" align=\"left\">" + "<span class=\"tfmHelpText\">");
      out.print("<img src=\"assets/Approve.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"");
      out.println(LR.getPresentationString("Accept.txt", userLocale) + "\">");
      out.println("-");
      out.println(LR.getPresentationString("Accept.txt", userLocale) + "&nbsp;");
      out.println("</td>");

      out.println("<td nowrap width=\"20%\" align=\"left\">" + "<span class=\"tfmHelpText\">");
      out.print("<img src=\"assets/Reject.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"");
      out.println(LR.getPresentationString("Reject.txt", userLocale) + "\">");
      out.println("-");
      out.println(LR.getPresentationString("Reject.txt", userLocale) + "&nbsp;");
      out.println("</td>");

      out.println("<td nowrap width=\"20%\" align=\"left\">" + "<span class=\"tfmHelpText\">");
      out.print("<img src=\"assets/Submit.gif\" border=\"0\" height=\"16\" width=\"16\" alt=\"");
      out.println(LR.getPresentationString("Submit.txt", userLocale) + "\">");
      out.println("-");
      out.println(LR.getPresentationString("Submit.txt", userLocale) + "&nbsp;");
      out.println("</td>");

      out.println("</tr>");
      out.println("</table>");
      out.println("</td>");
      out.println("</tr>");
      out.println("</table>");
      out.println("</div>");
    }
    catch (IOException ioe) {
      // Write errors go to the error helper, and the tag still returns SKIP_BODY.
      tagErrorMessage("LegendTag.", ioe.getMessage());

    }

    return SKIP_BODY;
  }
}

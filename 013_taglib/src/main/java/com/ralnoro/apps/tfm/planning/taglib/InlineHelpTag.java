/*
 * Prints one short help text, read from key plus ".txt" for the user's locale, as a single div
 * with no table, icon or title. Its div id comes from the page-scoped taglib.HelpTag.ids sequence
 * shared with HelpTag and LegendTag, so the ids stay distinct when these tags are mixed on one
 * page.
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

/**
 * Adds a micro blurb that can be shown or hidden based on user preference.
 */
public class InlineHelpTag extends TFMTagSupport {
    public static final String RB_KEY = "InlineHelpTag.";

    private String key = null;
    /**
     * Default CSS class applied to the div.
     */
    private String styleClass = "tfmSmallHelpItem";

    public int doStartTag() throws JspException {

        String helpId = null;
        StringCollection helpids = (StringCollection) pageContext.getAttribute("taglib.HelpTag.ids",
                PageContext.PAGE_SCOPE);
        if (helpids == null) {
            helpids = new StringCollection();
        }
        // Same numbering as HelpTag, e.g. with three ids stored the new one is help3.
        helpId = new StringBuffer("help").append(Integer.toString(helpids.count())).toString();
        helpids.add(helpId);
        pageContext.setAttribute("taglib.HelpTag.ids", helpids, PageContext.PAGE_SCOPE);
        boolean show = false;
        String toggle = null;
        User user = getUser();

        if (user != null) {
            toggle = user.getPreference("ONLINE_HELP_TOGGLE");
        }
        // Shown only when the preference exists and is not "Off" in any letter case.
        if ((toggle != null) && !"Off".equalsIgnoreCase(toggle)) {
            show = true;
        }
        else {
            show = false;
        }
        JspWriter out = pageContext.getOut();
        Locale userLocale = getUserLocale();
        String helpText = LR.getPresentationString(key + ".txt", userLocale);

        try {
            // This div is a blurb of help.
            out.print("<div id=\"" + helpId + "\" style=\"display:" + (show ? "block" : "none") + "\" class=\"" + getStyleClass() + "\">");
            out.print(helpText);

            out.print("</div>");

        } catch (IOException ioe) {
            tagErrorMessage("InlineHelpTag.", ioe.getMessage());
        }
        return SKIP_BODY;
    }

    public String getKey() {
        return key;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setKey(String s) {
        key = s;
    }

    public void setStyleClass(String s) {
        styleClass = s;
    }

}

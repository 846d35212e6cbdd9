/*
 * Renders one help block as a JSP custom tag. It takes a page-unique element id, decides
 * visibility from the user's ONLINE_HELP_TOGGLE preference, and looks up the title, help text and
 * "read more" label for the user's locale. It then prints a bordered HTML table inside a div that
 * starts shown or hidden. The id list is kept at page scope under taglib.HelpTag.ids and is also
 * used by InlineHelpTag and LegendTag, so all three number their divs from one sequence. The tag
 * also writes the more-help page name to request scope and the user's locale to session scope.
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

public class HelpTag
        extends TFMTagSupport {
    /**
     * Resource key prefix for this tag's messages; the error call at the end passes the same text
     * as a literal.
     */
    public static final String RB_KEY = "HelpTag.";

    /**
     * Base of the help text lookup: the text is read from key followed by ".txt".
     */
    private String key = null;
    /**
     * Optional heading; when null a localized default is shown, and the field itself stays null.
     */
    private String title = null;
    /**
     * Default icon and spacer paths; doStartTag replaces both with paths under the assets root on
     * every call, so values set earlier are overwritten.
     */
    private String icon = "assets/tphelp.gif";
    private String spacer = "assets/spacer.gif";
    private String styleClass = "tfmHelpBlock";
    /**
     * Width of the text cell, written as-is into the HTML width attribute, so it may be a
     * percentage or a pixel count.
     */
    private String offset = "80%";
    /**
     * The custom link is printed only when both linkText and linkURL are set and morehelp is null.
     */
    private String linkText = null;
    private String linkURL = null;
    /**
     * Name of a further help page; when set it takes precedence over the custom link and is
     * published at request scope.
     */
    private String morehelp = null;

    public int doStartTag()
            throws JspException {

        String toggle = null;
        String helpId = null;
        // Fetch the ids already issued on this page; the first help-type tag on a page finds none
        // and starts a new collection.
        StringCollection helpids =
                (StringCollection)pageContext.getAttribute("taglib.HelpTag.ids", PageContext.
                                                           PAGE_SCOPE);
        if (helpids == null) {
            helpids = new StringCollection();
        }
        // The id is "help" plus the number of ids stored before this one, e.g. with help0 and
        // help1 present the count is 2 and the new id is help2.
        helpId = new StringBuffer("help").append(Integer.toString(helpids.count())).
                 toString();
        helpids.add(helpId);
        // Storing the collection back makes a newly created collection visible to later tags on
        // the same page.
        pageContext.setAttribute("taglib.HelpTag.ids", helpids, PageContext.PAGE_SCOPE);
        boolean show = false;
        User user = getUser();
        if (user != null) {
            toggle = user.getPreference("ONLINE_HELP_TOGGLE");
        }
        // Help is shown only when a preference exists and is not "Off" in any letter case; no
        // user, no preference, or "off" all hide the block, while "On" or any other value shows
        // it.
        if ((toggle != null) && !"Off".equalsIgnoreCase(toggle)) {
            show = true;
        }
        else {
            show = false;
        }

        // Each HelpTag overwrites this request attribute, so the last tag in the request decides
        // its value; "NONE" marks that no further page was given.
        if (morehelp != null) {
            pageContext.setAttribute(
                    "taglib.HelpScriptTag.page",
                    morehelp,
                    PageContext.REQUEST_SCOPE);
        } else {
            pageContext.setAttribute(
                    "taglib.HelpScriptTag.page",
                    "NONE",
                    PageContext.REQUEST_SCOPE);
        }

        Locale userLocale = getUserLocale();

        // The default title is kept in a local, so the field is not changed by this call.
        String shownTitle = title;
        if (shownTitle == null) {
            shownTitle = LR.getPresentationString(
                    "help.title.txt",
                    userLocale);
        }

        JspWriter out = pageContext.getOut();
        String helpText = LR.getPresentationString(
                key + ".txt",
                userLocale);
        String linkReadMore = LR.getPresentationString(
                "read.more.txt",
                userLocale);
        try {
            // Construct assets from root context resource path
            String assets = getAssetsPath();
            // Overwrites the icon and spacer fields with paths under the assets root, so the image
            // sources below always use that root.
            setSpacer(assets + "/spacer.gif");
            setIcon(assets + "/tphelp.gif");

            out.println("<!-- Help  " +
                        getKey() +
                        " -->");

            // The div's display style carries the initial visibility, and its id comes from the
            // page sequence above.
            out.println("<div id=\"" + helpId + "\" style=\"display:" +
                        (show ? "block\">" : "none\">"));
            out.println(
                    "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
            out.println("<tr>");
            // This first spacer row has no style class, so it sits outside the styled rows and
            // leaves a 5-pixel gap above the block; the next row starts the styled block.
            out.println(
                    "<td height=\"5\" colspan=\"3\"><img src=\"" + getSpacer() +
                    "\" height=\"5\"></td>");
            out.println("</tr>");
            out.println("<tr class=\"" + getStyleClass() + "\">");
            out.println(
                    "<td height=\"5\" colspan=\"3\"><img src=\"" + getSpacer() +
                    "\" height=\"5\"></td>");
            out.println("</tr>");
            out.println("<tr class=\"" + getStyleClass() + "\">");
            // Three columns: a fixed 21-pixel icon cell holding the 16-pixel icon plus a 5-pixel
            // spacer, the text cell sized by offset, and an empty filler cell.
            out.println(
                    "<td nowrap valign=\"top\" width=\"21\"><img src=\"" + getIcon() +
                    "\" border=\"0\" height=\"16\" width=\"16\"><img src=\"" + getSpacer() +
                    "\" width=\"5\"></td>");
            out.println("<td width=\"" + getOffset() + "\">");
            // The title and its line break are written only when a title text is available.
            if (shownTitle != null) {
                out.println("<span class=\"tfmHelpTitle\">" + shownTitle +
                            "</span>");
                out.println("<br/>");
            }
            out
                    .println("<span class=\"tfmHelpText\">");
            out.println(helpText);
            out.println(" </span>");


            // morehelp wins over the custom link; its anchor calls a page script named showHelp
            // instead of navigating to a URL.
            if (morehelp != null) {
                out.println("<br/>");
                out.println("<span class=\"tfmHelpLink\">&raquo;&nbsp;<a class=\"tfmHelpAnchor\" href=\"javascript:showHelp();\">" +
                            linkReadMore +
                            "</a></span>");
            }
            else if (linkText != null && linkURL != null) {
                out.println("<br/>");
                out.println("<span class=\"tfmHelpLink\">&raquo;&nbsp;<a href=\"" +
                            getLinkURL() +
                            "\" target=\"_self\">" +
                            getLinkText() +
                            "</a></span>");
            }
            out.println("</td>");
            out.println("<td>&nbsp;</td>");
            out.println("</tr>");
            // The closing 5-pixel styled row matches the one at the top of the block.
            out.println("<tr class=\"" + getStyleClass() + "\">");
            out.println(
                    "<td height=\"5\" colspan=\"3\"><img src=\"" + getSpacer() +
                    "\" height=\"5\"></td>");
            out.println("</tr>");
            out.println("</table>");
            out.println("</div>");

            // The locale reaches session scope only after the whole block was written, because an
            // IOException skips this step; a null locale leaves any earlier session value in
            // place.
            if (userLocale != null) {
                pageContext.setAttribute(
                        "help.locale",
                        userLocale,
                        PageContext.SESSION_SCOPE);
            }

        }
        catch (IOException ioe) {
            // Write failures are reported through the tag's error helper instead of being thrown.
            tagErrorMessage("HelpTag.", ioe.getMessage());
        }
        // Any body content is ignored; all output comes from the attributes.
        return SKIP_BODY;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getMorehelp() {
        return this.morehelp;
    }

    public String getOffset() {
        return offset;
    }

    public String getSpacer() {
        return spacer;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String s) {
        icon = s;
    }

    public void setKey(String s) {
        key = s;
    }

    public void setLinkText(String link) {
        linkText = link;
    }

    public void setLinkURL(String url) {
        linkURL = url;
    }

    public void setMorehelp(String page) {
        morehelp = page;
    }

    public void setOffset(String off) {
        offset = off;
    }

    public void setSpacer(String s) {
        spacer = s;
    }

    public void setStyleClass(String s) {
        styleClass = s;
    }

    public void setTitle(String t) {
        title = t;
    }
}

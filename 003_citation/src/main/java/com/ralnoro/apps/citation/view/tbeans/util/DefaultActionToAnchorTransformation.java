/*
 * Renders an HttpAction as an HTML anchor string. toAnchor reads the text attribute and writes an
 * <a class="nolink"> tag, adding disabled, href, target, title, onclick, ondblclick and onkeypress
 * only for values that are not null, then the text and an optional icon image. The href and
 * event-handler values come from protected getters, so a subclass can change them while reusing
 * the markup, as FileNameActionToAnchorTransformation does. One shared instance is handed out by
 * getInstance.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

public class DefaultActionToAnchorTransformation implements ActionToAnchorTransformation
{
    static private final ActionToAnchorTransformation _INSTANCE = new DefaultActionToAnchorTransformation();

    /**
     * Protected so subclasses can be created; other callers go through getInstance.
     */
    protected DefaultActionToAnchorTransformation()
    {
    }

    static public ActionToAnchorTransformation getInstance()
    {
        return _INSTANCE;
    }

    public String toAnchor(HttpAction theAction)
    {
        // The text is read with getAttribute, while every other property is read with getValue.
        final String actionText = (String)theAction.getAttribute("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY");
        final StringBuilder retval = new StringBuilder("<a class=\"nolink\"");
        // inject the properties of the action as appropriate
        
        if (theAction.isEnabled() == false)
        {
            retval.append(" disabled");
        }

        final String actionHREF = getHREF(theAction);

        if (actionHREF != null)
        {
            retval.append(" href=\"").append(actionHREF).append("\"");
        }

        final String target = (String)theAction.getValue("Target");

        if (target != null)
        {
            retval.append(" target=\"").append(target).append("\"");
        }

        final String toolTip = (String)theAction.getValue("ShortDescription");

        if (toolTip != null)
        {
            retval.append(" title=\"").append(toolTip).append("\"");
        }

        final String onclick = getOnClick(theAction);
        
        if (onclick != null)
        {
            retval.append(" onclick=\"").append(onclick).append("\"");
        }

        final String ondoubleclick = getOnDoubleClick(theAction);
        
        if (ondoubleclick != null)
        {
            retval.append(" ondblclick=\"").append(ondoubleclick).append("\"");
        }
        
        final String onkeypress = getOnKeyPress(theAction);
        
        if (onkeypress != null)
        {
            retval.append(" onkeypress=\"").append(onkeypress).append("\"");
        }
        
        retval.append(">");

        // With an icon and alignment "SwingConstants.RIGHT", the icon goes before the text; with
        // an icon and any other alignment, it goes after. Example: icon "i.png", text "Save" and
        // "SwingConstants.RIGHT" give <img src="i.png" />Save; with no alignment they give
        // Save<img src="i.png" />.
        boolean appendLeft = theAction.getValue("SmallIconName") != null;
        final String textAlign = (String) theAction.getValue("TextAlignment");

        if (appendLeft && ("SwingConstants.RIGHT".equals(textAlign)))
        {
            appendLeft = false;
            retval.append(_getActionIconHTML(theAction));
        }
        if (actionText != null)
        {
            retval.append(actionText);
        }

        // With "SwingConstants.LEFT" but no icon, _getActionIconHTML returns an empty string, so
        // nothing is added.
        if (appendLeft || ("SwingConstants.LEFT".equals(textAlign)))
        {
            retval.append(_getActionIconHTML(theAction));
        }

        retval.append("</a>");

        return retval.toString();
    }

    protected String getHREF(HttpAction theAction)
    {
        return (String)theAction.getValue("URL");
    }

    protected String getOnClick(HttpAction theAction)
    {
        return (String) theAction.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY");
    }
    
    protected String getOnDoubleClick(HttpAction theAction)
    {
        return (String) theAction.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY");
    }
    
    protected String getOnKeyPress(HttpAction theAction)
    {
        return (String) theAction.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY");
    }

    private static String _getActionIconHTML(HttpAction theAction)
    {
        final StringBuilder retval = new StringBuilder();
        final String iconName = (String)theAction.getValue("SmallIconName");

        if (iconName != null)
        {
            retval.append("<img src=\"").append(iconName).append("\"");

            String style = (String) theAction.getValue("IMAGE_STYLE");
            if (style != null)
            {
                // Rendering also changes the action: a style found here is made an invisible
                // attribute on each call that finds one, and the style class below is treated the
                // same way.
                ActionUtil.makeAttributeVisible(theAction, "IMAGE_STYLE", false);
                retval.append(" style=\"").append(style).append("\"");
            }

            String styleClass = (String) theAction.getValue("IMAGE_STYLE_CLASS");
            if (styleClass != null)
            {
                ActionUtil.makeAttributeVisible(theAction, "IMAGE_STYLE_CLASS", false);
                retval.append(" class=\"").append(styleClass).append("\"");
            }

            retval.append(" />");
        }


        return retval.toString();
    }
}

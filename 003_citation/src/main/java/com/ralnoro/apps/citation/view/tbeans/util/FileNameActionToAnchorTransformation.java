/*
 * Renders an HttpAction as an HTML anchor like the default transformation, but the tag has no
 * class attribute and no icon is ever written. It reuses the inherited protected getters for href
 * and event handlers. Its own getInstance hands out a separate shared instance.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

public class FileNameActionToAnchorTransformation extends DefaultActionToAnchorTransformation
{
    static private final ActionToAnchorTransformation _INSTANCE = new FileNameActionToAnchorTransformation();

    /**
     * Private, so the only instance is the one held by _INSTANCE.
     */
    private FileNameActionToAnchorTransformation()
    {
    }

    /**
     * Hides the parent's static getInstance; calling it through this class yields this subclass's
     * instance.
     */
    static public ActionToAnchorTransformation getInstance()
    {
        return _INSTANCE;
    }

    /**
     * @see com.ralnoro.apps.citation.view.tbeans.util.DefaultActionToAnchorTransformation#toAnchor(com.ralnoro.actionprovider.HttpAction)
     */
    public String toAnchor(HttpAction theAction)
    {
        final String         actionText = (String)theAction.getAttribute("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY");
        final StringBuilder  retval     = new StringBuilder();
        final String         actionHREF = null;

        retval.append("<a");

        if (theAction.isEnabled() == false)
        {
            retval.append(" disabled");
        }
        
        // inject the properties of the action as appropriate
        final String theHREF = getHREF(theAction);

        if (theHREF != null)
        {
            retval.append(" href=\"").append(theHREF).append("\"");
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

        // Only the text follows the opening tag; SmallIconName and TextAlignment are not read
        // here.
        if (actionText != null)
        {
            retval.append(actionText);
        }

        retval.append("</a>");

        return retval.toString();
    }
}

/*
 * Copies the value stored on this command under VIEW_ELEMENT_KEY into the HTTP request attribute
 * viewToGetFilterInfoKey, where later handling of the same request can read it.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.filterInfo;

import com.ralnoro.apps.citation.view.tbeans.commands.AdapterCommandHelper;
import com.ralnoro.commands.BaseCommand;

public class FilterInfoCommand extends BaseCommand
{
    public static final String VIEW_ELEMENT_KEY = "com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.VIEW_ELEMENT_KEY";

    public void execute (Object object) {
        AdapterCommandHelper.getHttpRequest(this).setAttribute("viewToGetFilterInfoKey", getAttribute(VIEW_ELEMENT_KEY));
    }

}

/*
 * Supplies the CSS for the report's current page, read from the report controller reached through
 * a ReportControlInterface, either as raw text or wrapped in a style element. getStyleWithTags
 * builds on getStyle, so a controller failure yields an empty style block rather than an
 * exception.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlInterface;

/**
 * Get style information from report controller.
 * 
 */
public class ReportControllerStyleProvider implements StyleProviderInterface 
{
    private ReportControlInterface _reportControl;

    public ReportControllerStyleProvider(ReportControlInterface reportControl)
    {
        _reportControl = reportControl;
    }

    /**
     * A ReportControlException is logged without a session and turned into an empty string, so
     * this path never throws to the caller.
     */
    public String getStyle()
    {
        try {
            return _reportControl.getReportController().getStyleForCurrentPage();
        }catch (ReportControlException e) {
            SessionScopeManager.getLogWOSession(ReportControllerStyleProvider.class).log(Log.ERROR, e);
        }
        return "";
    }

    public String getStyleWithTags()
    {
        String style = getStyle();
        // The builder capacity is exact. For a style of length 10 it is 7 + 8 + 10 = 25
        // characters, and an empty style needs only the 15 characters of the two tags.
        int size = "<style>".length() + "</style>".length();
        if (!CommonUtils.isEmpty(style))
        {
            size += style.length();
        }
        StringBuilder builder = new StringBuilder(size);
        builder.append("<style>");
        if (!CommonUtils.isEmpty(style))
        {
            builder.append(style);
        }
        builder.append("</style>");

        return builder.toString();
    }
}

/*
 * Supplies the themed stylesheet for detail-data exports, either as raw CSS or wrapped in a style
 * element, read through the theme manager of the session found at construction.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Style provider for HTML details data export.
 */
public class DetailDataExportStyleProvider implements StyleProviderInterface
{
    private SessionScopeManager _sessionScopeMgr = null;

    public DetailDataExportStyleProvider(HttpServletRequest request)
    {
        _sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
    }

    public String getStyle()
    {
        String xlsStyle = null;

        // With no session manager, both getters return null.
        if (_sessionScopeMgr != null)
        {
            ThemeManager tMgr = ThemeManager.getThemeManager(_sessionScopeMgr);
            xlsStyle = tMgr.getThemableStyleSheetAsString(_sessionScopeMgr, "wrs_exportDetailData.css");
        }

        return xlsStyle;
    }

    public String getStyleWithTags()
    {
        String xlsStyle = null;
        String styleWithTags = null;

        xlsStyle = getStyle();
        if (xlsStyle != null)
        {
            // Example: a stylesheet of td{color:red} becomes <style>td{color:red}</style>; a null
            // stylesheet returns null.
            styleWithTags = "<style>" + xlsStyle + "</style>";
        }

        return styleWithTags;
    }

}

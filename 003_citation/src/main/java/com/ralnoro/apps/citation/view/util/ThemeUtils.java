/*
 * Static helpers that answer theme and branding questions for views. Image locations, style sheet
 * imports, footer markup and the default theme name come from the ThemeManager picked for a
 * request or a SessionScopeManager. Style URL and logon title come from PropertyHelper with a
 * fallback. The request-based overloads of getImageDir and getTableImageDir first resolve the
 * SessionScopeManager and then delegate to the session-based overload, so both give the same
 * result.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public final class ThemeUtils
{
    public static String getApplicationStyleURL()
    {
        // An empty string is returned when the property is not set.
        return PropertyHelper.getProperty("webreportstudio.applicationstyle.url", "");
    }

    public static String getLogonTitleText(PageContext context)
    {
        // The localized logon.title.txt label is the fallback. Java evaluates it on every call,
        // even when the property is set.
        return PropertyHelper.getProperty("webreportstudio.logon.title.text", PagePropertyBean
                .getLabel(context, "logon.title.txt"));
    }

    public static String getDefaultThemeName(ServletRequest request)
    {
        return ThemeManager.getThemeManager(request).getDefaultThemeName();
    }

    public static String getCitationThemableStyleSheetImportHtml(HttpServletRequest request, String extrastylereplacementStyleSheetId)	{
            return ThemeManager.getThemeManager(request).getThemableStyleSheetImportHtml(request,extrastylereplacementStyleSheetId);
    }

    public static String getFooterXhtml(HttpServletRequest request)	{
            return ThemeManager.getThemeManager(request).getFooterXhtml(request);
    }

    public static String getImageDir(HttpServletRequest request)
    {
    	return getImageDir(SessionScopeManager.getSessionScopeManager(request));
    }
    
    public static String getImageDir(SessionScopeManager ssm)
    {
        return ThemeManager.getThemeManager(ssm).getImageDir(ssm);
    }
    
    public static String getTableImageDir(HttpServletRequest request)
    {
    	return getTableImageDir(SessionScopeManager.getSessionScopeManager(request));
    }

    public static String getTableImageDir(SessionScopeManager ssm)
    {
        // Plain concatenation onto the theme image directory, so the result is only a valid path
        // if that directory ends with a separator. For example, "themes/blue/images/" becomes
        // "themes/blue/images/table/".
        return ThemeManager.getThemeManager(ssm).getImageDir(ssm) + "table/";
    }

    public static String getImageSourceURL(HttpServletRequest request, String imageName)
    {
        // The request and SessionScopeManager overloads of the image methods each pass their own
        // argument to both getThemeManager and the matching ThemeManager method.
        return ThemeManager.getThemeManager(request).getImageURL(request, imageName);
    }

    public static String getImageSourceURL(SessionScopeManager ssm, String imageName)
    {
        return ThemeManager.getThemeManager(ssm).getImageURL(ssm, imageName);
    }

    
    public static String getImageFileNameAndSubFolders(HttpServletRequest request, String imageName)
    {
    	return ThemeManager.getThemeManager(request).getImageFileNameAndSubFolders(request, imageName);
    }
    
    public static String getImageFileNameAndSubFolders(SessionScopeManager ssm, String imageName)
    {
    	return ThemeManager.getThemeManager(ssm).getImageFileNameAndSubFolders(ssm, imageName);
    }

    public static String getImageFileName(HttpServletRequest httpServletRequest, String imageName)
    {
        return ThemeManager.getThemeManager(httpServletRequest).getImageFileName(httpServletRequest, imageName);
    }


    public static String getImageFileName(SessionScopeManager ssm, String imageName)
    {
        return ThemeManager.getThemeManager(ssm).getImageFileName(ssm, imageName);
    }
}

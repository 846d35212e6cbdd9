package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.framework.commons.util.SASLegalNotices;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class About
{
    public static String getCopyrightText()
    {
        BuildDataInterface data = BuildDataFactory.getBuildDataProvider();
        return SASLegalNotices.getSingleLineCopyright(data.getBeginningCopyrightYear(), data.getEndingCopyrightYear(), true);
    }

    /**
     * gets the properly formatted title for the about help popup window.
     * L10N messages required: 
     * about.help.fmt.txt
     * 
     * @param request the request whose resource bundle is used
     * @return the title as a String
     */
    public static String getAboutTitle(HttpServletRequest request)
    {
    	// The title is built from the bundle tied to the request, so it follows the request's
    	// localization.
    	return getAboutTitle(L10N.getResourceBundle(request));
    }
    
    /*
     * Formats the about title with the product name and release version
     * using the given resource bundle.
     */
    public static String getAboutTitle(L10N l10n)
    {
        BuildDataInterface data = BuildDataFactory.getBuildDataProvider();
        // Product name goes in as the first format argument and release version as the second, so
        // the placeholders in about.help.fmt.txt must follow that order.
        String title = l10n.processFormat("about.help.fmt.txt",
                                          data.getProductName(),
                                          data.getReleaseVersion());
    
        return title;
    }
    
    public static String getAboutContent(HttpServletRequest aRequest)
    {
    	return getAboutContent(ViewUtils.getLocale(aRequest), 
    							ViewUtils.getFullUserName(aRequest),
    							SessionScopeManager.getSessionScopeManager(aRequest));
    }
    
    public static String getAboutContent(Locale locale, String fullName, SessionScopeManager manager)
    {
        BuildDataInterface data = BuildDataFactory.getBuildDataProvider();

        StringBuilder aboutInfo = 
            new StringBuilder();
        
        String theCopyrightNotice = 
            SASLegalNotices.getLegalStatement(data.getBeginningCopyrightYear(), data.getEndingCopyrightYear(), 
                                              null, true);
        String theJavaLicenseText = 
            SASLegalNotices.getAcknowledgement("SASLegalNotices.Acknowledgement.Apache.txt", locale, 
                                               true);
        aboutInfo.append(theCopyrightNotice).append(getBreak())
                 .append(theJavaLicenseText).append(getBreak())
                 .append(getITextAttribution());
        
        String theLegalText = aboutInfo.toString();
        String theProductName = data.getProductName();
        String theBuildVersion = data.getBuildVersion();
        String theBuildDate = data.getBuildDate(locale);

        String serviceUrl;
        // Any exception while resolving the session's server is caught, and "unknown" is shown
        // instead, so the about content still renders.
        try
        {
            serviceUrl = Server.getServer(manager).getHost();
        }
        catch (Exception e)
        {
            serviceUrl = "unknown";
        }

        // These come back as empty strings when no maintenance or hot fix level was set, so their
        // placeholders add nothing visible.
        String maintenanceRelease = data.getMaintenanceRelease(locale);
        String hotFix = data.getHotFix(locale);

        L10N msg = L10N.getL10N(locale);
        // The eight arguments are positional: legal text, product, build version, build date,
        // server host, user name, maintenance release, hot fix. Reordering them shifts every
        // placeholder in about.content.fmt.txt.
        String aboutText = 
            msg.processFormat("about.content.fmt.txt",
                              theLegalText, theProductName, theBuildVersion,
                              theBuildDate, serviceUrl, fullName,
                              maintenanceRelease, hotFix);

        // Trimming drops leading and trailing whitespace, such as what is left when the trailing
        // hot fix text is empty.
        return aboutText.trim();
    }
    
    private static String getBreak()
    {
        // Two HTML breaks leave one blank line between legal paragraphs.
        return _BREAK2;
    }
    
    /*
     * Line break formatting that separates the legal text into paragraphs.
     */
    private final static String _BREAK2 = "<br/><br/>";

    private static String getITextAttribution()
    {
        // Returns a fixed HTML block, appended last in the legal text.
        return _ITEXT_ATTRIBUTION;
    }

    /*
     * Citing iText as required by the iText license.
     */
    private final static String _ITEXT_ATTRIBUTION =
    "iText software:<br/><br/>" + 
    "The iText software subject to the Mozilla Public License Version 1.1 (the \"License\"); you may " +
    "not use this file except in compliance with the License. You may obtain a copy of the License at " +
    "http://www.mozilla.org/MPL/<br/><br/>The Original Code is 'iText, a free JAVA-PDF library'." +
    "<br/><br/>The Initial Developer of the Original Code is Bruno Lowagie. Portions created by the " +
    "Initial Developer are Copyright (C) 1999, 2000, 2001, 2002 by Bruno Lowagie. All Rights Reserved. " +
    "Co-Developer of the code is Paulo Soares. Portions created by the Co-Developer are Copyright (C) " +
    "2000, 2001, 2002 by Paulo Soares. All Rights Reserved." +
    "<br/><br/>Source code for iText may be obtained at no charge at " +
    "http://sourceforge.net/projects/itext/ or upon request from SAS.";
}

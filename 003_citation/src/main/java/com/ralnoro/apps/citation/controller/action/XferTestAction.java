package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WRSInternalXferToWRS;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/** Handles the initial steps of transferring comments to WRS. */
public final class XferTestAction extends CitationAction
    {
    /** Log level for the transfer notes: warning (30000) if and only if 
     * the property "wrs.commentManagerAction.logXferAsWarn" exists
     * and has a value of <em>true</em>, otherwise info (20000). */ 
    private static int XFER_LOG_LEVEL =
        PropertyHelper.getPropertyAsBool("wrs.commentManagerAction.logXferAsWarn", false)
        ? Log.WARN : Log.INFO;

    /** <code>HttpParameter</code> for the URL of the report in the repository or as a file. */
    public static final String REPOS_URL = 
        "reportUrl";

    /**
     * Creates one Random per action instance, shared by every request it serves.
     */
    public XferTestAction()
        {
        super();
        _random = new Random();
        }

    // perform this action
    public ActionForward doPerform(
        ActionMapping mapping,
        ActionForm	form,
        ActionErrors errors,
        Log				log,
        HttpServletRequest req,
        HttpServletResponse resp)
        throws IOException, ServletException
        {
        // a transfer for this one command requires a path back to WRS
        //  * the report repos. URL
        //  * the url of the Report Manager action        
        //  * the name of our product

        ActionForward forward = null;
        
        // local helpers
        SessionScopeManager userScope = SessionScopeManager.getSessionScopeManager(req);
        ActionMessage failure = null;

        // ask the build data to tell us the product name
        String myProductName =
            BuildDataFactory.getBuildDataProvider().getProductName();

        // ask our parameters for the repos URL of the report
        ActionMessage reportFailure = null;
        OpenReportManager reportManager = null;
        // Returns null and adds a global syntax error when the "reportUrl" parameter cannot be
        // parsed; that error makes the redirect below get skipped.
        CitationUrl reportAddress = acquireReportUrl(req, errors);
        // Appends a random R parameter so browsers do not serve a cached page, e.g. nextInt() of
        // -42 gives "reportManager.do?R=-42".
        String generateString =
            addRandomValue("reportManager.do");
        // ABSOLUTE_URL is false, so the relative flag is off and a scheme, host, port and context
        // path are put in front of the path.
        String reportUrl =
            buildWRSHttpUrl(req, generateString, ABSOLUTE_URL);
        
        // log the transfer
        if(log.willLog(XFER_LOG_LEVEL))
            {
            // Message text is built only when the log will keep it.
            L10N l10n =
                L10N.getL10N(userScope);
            String msg =
                l10n.processFormat("wrs.commentManagerAction.xferNotes.fmt.txt",
                    reportAddress, reportUrl);
            log.log(XFER_LOG_LEVEL, msg);
            }

        // if we have no previous errors then generate our WRS Url
        if(errors.isEmpty())
            try
                {
                // Runs only when no error has been recorded, so reportAddress was parsed.
                String destUrl =
                    buildWRSRedirect(userScope, reportAddress, reportUrl, myProductName);
                // redirect 
                resp.sendRedirect(destUrl);
                }
            catch(CitationException ce)
                {
                // 30000 is the warning level, as in XFER_LOG_LEVEL.
                log.log(Log.WARN, ce);
                errors.add("remoteAccessFailed",
                    new ActionMessage("error.transfer.failed.txt"));
                }
        
        // if there was an error then go to the bad forward
        if(!errors.isEmpty())
            {
            // publish our errors and forward to the manage page
            req.setAttribute("sas_wrs_web_errors", errors);
            // forward stays null after a successful redirect, which tells Struts the response is
            // already handled.
            forward = mapping.findForward("managePage");
            }
        return forward;
        }

    // generate a random value for the attribute 
    private synchronized String addRandomValue(String uri)
        {
        // generate a random value
        String randomVal =
            Integer.toString(_random.nextInt());

        // The extra 3 is for "?R=" or "&R=". For "reportManager.do" (16) and "-42" (3) this gives
        // 22.
        int bufLen =
            uri.length() + randomVal.length() + 3;
        StringBuilder buf =
            new StringBuilder(bufLen);

        // append the uri, then the our cache-defeating parameter
        buf.append(uri);
        // A uri that already has a query string gets the parameter joined with '&'.
        if(uri.indexOf('?') == -1)
            buf.append("?R=");
        else
            buf.append("&R=");
        buf.append(randomVal);

        return buf.toString();
        }
        
    /** Flags for {@link #buildWRSHttpUrl}: keep the path as given, or make it absolute. */
    private static boolean RELATIVE_URL = true;
    /**
     * Passed as the relative argument, so false means "make absolute".
     */
    private static boolean ABSOLUTE_URL = ! RELATIVE_URL;
    
    /** Walks a path for the Report Manager action, and returns a 
     * URL to the Report Management Action.  
     * Pass in a relative path, or an absolute path,
     * and pass in <code>ABSOLUTE_URL</code> for the flag to 
     * request back an absolute URL. */
    private String buildWRSHttpUrl(
        HttpServletRequest req, String uri, boolean relative)
        {
        StringBuilder url =
            new StringBuilder(100);

        // The length check keeps substring(0, 4) from throwing on short paths. A path starting
        // with "http" or "https" in any case is taken as already absolute and kept unchanged.
        if(! relative && (uri.length() <= 3 || ! "http".equalsIgnoreCase(uri.substring(0, 4))))
            {
             // we need to get a base URL to this application's web
            url
                .append(req.getScheme())
                .append("://")
                .append(req.getServerName())
                .append(':').append(req.getServerPort());

            url.append(req.getContextPath());

            // The uri is appended after this slash, so a uri with a leading '/' would give "//".
            url.append('/');
            }

        // now add the passed path
        url.append(uri);

        return url.toString();
        }

    /** Generates a WRS URL for a multi report transfer and returns it. */
    private String buildWRSRedirect(
        SessionScopeManager userScope,
        CitationUrl reportAddress,
        String commentManagerUrl,
        String myProdName )
        throws CitationException
        {
        // generate a WRS URL to perform the processing
        WRSInternalXferToWRS urlGen = new WRSInternalXferToWRS();
        String  reportAddrStr =
            reportAddress.toUrlStr();
        
        // Single-entry lists hold one Report Manager URL and one product name, since this action
        // transfers one command.
        List/*<String>*/ commentMgrUrls = new ArrayList(1);
        commentMgrUrls.add(commentManagerUrl);
        List/*<String>*/ prodNames = new ArrayList(1);
        prodNames.add(myProdName);
        
        // get a session for headless processing
        try {
            // Gets a remote or local session from the user's session manager for the headless
            // processing.
            String destUrl = 
                urlGen.generateWRSUrl(userScope.getRemoteSessionManager().getRemoteOrLocalSession(),
                    reportAddrStr, commentMgrUrls, prodNames);
            return destUrl;
            }
        catch(RemoteException rme)
            {
            // The RemoteException is wrapped so the caller's CitationException handler reports it
            // as "remoteAccessFailed".
            throw new CitationException(
                rme,
                "remote session failure");
            }
        }

    // locates and prepares a report address, it exists in the parameters
    private CitationUrl acquireReportUrl(
        HttpServletRequest req, ActionErrors errors)
        {
        // Null when the parameter is absent. It is passed to parseReportUrl unchanged.
        String reportUrl = 
            req.getParameter(REPOS_URL);
        
        // ask for our user scope
        SessionScopeManager userScope =
            SessionScopeManager.getSessionScopeManager(req);
        ActionMessage reportFailure = null;

        CitationUrl addr = null;
        try
            {
            // Any CitationRepositoryException here is reported as a syntax error under
            // GLOBAL_MESSAGE, and null is returned.
            addr = OpenReportManager.parseReportUrl(userScope, reportUrl);
            }
        catch(CitationRepositoryException cre)
            {
            // if this occurs, then we know it is a syntax error
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
            addr = null;
            }
        
        return addr;
        }
    
    /** Used for creating a randomized URL, this prevents certain browsers from caching the pages. */
    private Random _random;                            
    }

/*
 * Serves synchronous report downloads for the rendering web service. Each request logs a
 * credential on through the repository facade from Factory, then asks that facade for a
 * synchronous download. The outcome becomes a DownloadReportInfo holding report bytes, an
 * exception, missing-prompt XML or a failure message. Before logon, the servlet URL is trimmed to
 * its base by stripping the repository web-service suffix. Once logon succeeds, a finally block
 * logs off according to a setting that is read once and cached in a static field shared by all
 * instances.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.facade.webservices.Download;
import com.ralnoro.apps.citation.facade.webservices.DownloadWithDataParams;
import com.ralnoro.apps.citation.facade.webservices.Factory;
import com.ralnoro.apps.citation.facade.webservices.HolderDownloadStatus;
import com.ralnoro.apps.citation.facade.webservices.Status;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.facade.webservices.WebServiceReposInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of the rendering web service interface 
 */
public class WRSRenderingWebServiceImpl
    implements WRSRenderingWebServiceInterface {
    
    /**
     * Returned by getVersion; being static, it is one value for every instance.
     */
    private static float VERSION = 4.3f;
    
    /**
     * Null until getShouldLogoffAfterRender first asks the repository facade; the cached answer is
     * reused after that.
     */
    private static Boolean SHOULD_LOGOFF = null;
    
    public float getVersion() {
        return VERSION;
    }
    
    private static Boolean getShouldLogoffAfterRender() {
        // cache the logoff setting
        if (SHOULD_LOGOFF == null)
            SHOULD_LOGOFF = Factory.getWebServiceRepos().getShouldLogoffAfterRender(); 
        
        // The caller in downloadReportSynchronouslyImpl treats a null here the same as true and
        // logs off.
        return SHOULD_LOGOFF;
    }
    
    /**
     * Buffers the whole stream in memory through CommonUtils.copyAndCloseOutput; a null stream
     * yields an empty array rather than an error.
     */
    private static byte[] convertStreamToBytes(InputStream stream) throws IOException {
        if (stream == null)
            return new byte[0];
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CommonUtils.copyAndCloseOutput(stream, baos);
        
        return baos.toByteArray();
    }
   
    
    private Log _log;
    /**
     * Created on first call from this instance rather than from a session, then kept in _log for
     * later calls.
     */
    private Log getLog() {
        if (_log == null) {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        return _log;
    }    

    /**
     * Find the WRS Servlet Path, needed for logging on via AMO library. e.g. 
     * if servletUrl specified is "http://localhost:8080/sas/services/ReportRepositoryWebService"
     * 
     * then start string is "http://localhost:8080/sas"
     */
    private String resolveWRSServletUrl(String servletUrl) {
        // Null gives an empty string, and only the two exact suffixes are removed. For example, a
        // URL ending in sas/services/ReportRepositoryWebService keeps everything up to and
        // including sas/, so the trailing slash stays. Any other URL passes through unchanged.
        if (servletUrl ==  null)
            return "";
        if (servletUrl.endsWith("services/ReportRepositoryWebService"))  
            servletUrl = servletUrl.substring(0, servletUrl.length() - "services/ReportRepositoryWebService".length() );
        if (servletUrl.endsWith("services/ReportRepositoryWebService?wsdl"))  
            servletUrl = servletUrl.substring(0, servletUrl.length() - "services/ReportRepositoryWebService?wsdl".length() );     
        return servletUrl;
    }
    
    /**
     * A non-OK logon status is rethrown as the exception it carries, so the caller only receives a
     * credential that has logged on.
     */
    private UserCredential getCredentialAndLogon(
        final String address,
        String pw,
        String domain,
        final String servletUrl
    ) throws Exception {
        
        UserCredential credential = new UserCredential();
        
        credential.setUserAuthenticationDomain(domain);
        
        credential.setUserName(address);
        credential.setUserPw(pw);
        
        Status theStatus = Factory.getWebServiceRepos().logon(credential, servletUrl);
        if (!theStatus.isOk()) {
            throw theStatus.getException();
        }
        
        return credential;
    }    
    
    /**
     * Download report synchronously, as bytes, by delegating
     * to AMO download() method.  Also check to see if report was generated in synchronous 
     * case and return relevant message
     */
    public DownloadReportInfo downloadReportSynchronously(
        String userId, 
        String password, 
        String authDomain,
        String reportPath, 
        boolean dontUsePregenerated, 
        String servletUrl,
        String params
        ) throws Exception {
       // Fixes the AMO client type and NORMAL execution, so callers of this entry point cannot
       // choose either.
       return downloadReportSynchronouslyImpl(userId, password, 
                                              authDomain, reportPath, 
                                              dontUsePregenerated, servletUrl,
                                              params,
                                              EmbeddedDataGeneratorConfiguration.DownloadClientType.AMO,
                                              DownloadWithDataParams.ExecutionType.NORMAL);
    }
    
    /**
     * noPregenerated carries the download client type and defaultServi the execution type; both go
     * straight into the download request.
     */
    public DownloadReportInfo downloadReportSynchronouslyImpl(
        String userId, 
        String password, 
        String authDomain,
        String reportPath, 
        boolean dontUsePregenerated, 
        String servletUrl,
        String params,
        EmbeddedDataGeneratorConfiguration.DownloadClientType noPregenerated,
        DownloadWithDataParams.ExecutionType defaultServi 
        ) throws Exception {
        
            // A null or empty domain falls back to the facade's default. Logon runs before the try
            // block, so a failed logon throws without reaching the logoff in finally.
            if (authDomain == null || authDomain.equals(""))
                authDomain = Factory.getWebServiceRepos().getAuthenticationDomain();
            
            UserCredential credential = this.getCredentialAndLogon(userId, password, authDomain, resolveWRSServletUrl(servletUrl));
        
        try {
        	
        	WebServiceReposInterface wsr = Factory.getWebServiceRepos();
        	// The server preference can only be overridden toward false: dontUsePregenerated true
        	// forces a fresh run, while false leaves the server's choice as is.
        	boolean clientWantsPregen = wsr.getPreferPregeneratedReport();
        	if (dontUsePregenerated)
        		clientWantsPregen = false;
        	
            DownloadWithDataParams downloadParams = new DownloadWithDataParams(credential, reportPath, params,  clientWantsPregen, noPregenerated);
            downloadParams.setExecutionType(defaultServi);
            HolderDownloadStatus holderStatus = wsr.downloadWithDataSynchronous(downloadParams);
            
            Download download = holderStatus.getDownload();
            // Outcomes are tested in order: no download, missing prompt answers, a root failure,
            // then whether a result exists. The first match decides the return.
            if (download == null) {
                return new DownloadReportInfo(holderStatus.getStatus().getException()); // get exception with more info (like ValidationException)
            }
            // status code 18: download is missing prompt XML
            if (holderStatus.getStatus().getStatusCode() == Status.STATUS_WARN_NEED_PROMPT_ANSWERS) {
                // Returns prompt XML instead of report bytes, so the client can supply the missing
                // prompt answers.
                String missingPromptXml = download.getPromptDataToEGXml();
                return new DownloadReportInfo(missingPromptXml);
            }
            
            // Both null checks are needed because a download may carry no failure object; a root
            // cause, when present, becomes the returned error.
            if (download.getFailure() != null && download.getFailure().getRootException() != null) {
                return new DownloadReportInfo((Exception) download.getFailure().getRootException()); 
            }
            
            // Download is not required to return Failure object so we must prevent NPE issue
            
            boolean cached = download.isCached();
            getLog().log(Log.DEBUG, "DEBUG: Report Download:\n\n", download, "\n\n"); 
            // A download that passed every check but has no result is reported through the boolean
            // constructor plus a message, not as an exception.
            if (download.containsResult()) {
                InputStream stream = download.getStream();
                // The cached flag read above is returned together with the bytes.
                byte[] bytes = convertStreamToBytes(stream);
                return new DownloadReportInfo(cached, bytes); 
            } else {
                DownloadReportInfo info = new DownloadReportInfo(true);
                info.setMessage("download failed - no result");
                return info;
            }
        } finally {
            // Runs on every return and every exception after logon. A setting of false keeps the
            // session logged on; null or true logs off.
            Boolean b = getShouldLogoffAfterRender() ;
            if (b == null || b.booleanValue()) { // default to logging off when not determined
                Factory.getWebServiceRepos().logoff(credential);
            }
        }
    }
}

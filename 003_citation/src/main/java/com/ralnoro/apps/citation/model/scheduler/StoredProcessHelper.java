package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;

/**
 * Simple utility class to help in the process of converting a Stored Process
 * into a Report.
 */
public final class StoredProcessHelper {
    /**
     * Non-instantiable class.
     */    
    private StoredProcessHelper() {
        ;
    }

    /**
     * Generate a prospective Report url from a Stored Process url using conventions.
     * @param spUrl <tt>CitationUrl</tt> of the Stored Process.
     * @return <tt>CitationUrl</tt> prospective report URL.
     * @throws CitationRepositoryException an exception converting.
     * @throws IllegalArgumentException the url was not a stored process.
     */
    public static CitationUrl convertToReportUrl(CitationUrl spUrl)
        throws CitationRepositoryException, IllegalArgumentException {
        // Callers must pass a non-null spUrl. The check rejects report-form URLs, so conversion
        // only ever starts from a Stored Process URL.
        if(!spUrl.isStoredProcess()){
            throw new IllegalArgumentException("Expect Stored Process url [" + spUrl + "]");
        }
        
        return CitationUrl.convertToReportForm(spUrl);
    }

    /**
     * Test if there is a Report with the same name as the Stored Process.
     * @param model <tt>SessionScopeManager</tt> contextual information.
     * @param reportUrl <tt>CitationUrl</tt> prospective report URL.
     * @return <tt>boolean</tt> true if the Report exists.
     * @throws CitationRepositoryException an exception testing in the repository.
     * @throws IllegalArgumentException the reportUrl may not be a stored process.
     */
    public static boolean reportFileExists(SessionScopeManager model, CitationUrl reportUrl)
        throws CitationRepositoryException, IllegalArgumentException {
        // This is the reverse of the check in convertToReportUrl. A Stored Process URL passed by
        // mistake fails here before any repository lookup.
        if(reportUrl.isStoredProcess()){
            String msg = "Expect REPORT url, not STORED PROCESS [" + reportUrl + "]";
            throw new IllegalArgumentException(msg);
        }
        // The report is looked up as an entry of its parent folder, so existence is judged by file
        // name within that folder only.
        CitationUrl dirUrl = reportUrl.getParent();
        CitationDirectoryInterface dir =
            AdapterFactory.getRepository(model).getDirectory(dirUrl, false);
        return dir.entryExistsIngoreCase(reportUrl.getFileName());
    }

    /**
     * Generate a Report from a Stored Process.
     * @param model <tt>SessionScopeManager</tt> contextual information.
     * @param spUrl <tt>CitationUrl</tt> of the Stored Process.
     * @param optReportUrl <tt>CitationUrl</tt> the optionally produced report URL, if null generate.
     * @return <tt>CitationUrl</tt> identifying the new WRS report content.
     * @throws CitationRepositoryException a repository exception setting up the generation.
     * @throws RendererException generation or Embedded Metadata step failed.
     * @throws CitationReportException couldn't create the new WRS report file.
     * @throws IllegalArgumentException the spUrl may not be a stored process.
     */
    public static CitationUrl convertStoredProcessToReport(
    		SessionScopeManager model,
    		CitationUrl spUrl,
    		CitationUrl optReportUrl)
        throws CitationRepositoryException, IllegalArgumentException, RendererException, 
        CitationReportException {

        CitationUrl reportUrl;
        // A caller-supplied report URL is used as given, with no Stored Process check. Only a
        // derived URL goes through convertToReportUrl and can raise IllegalArgumentException.
        if(optReportUrl != null){
            reportUrl = optReportUrl;
        }else{
            reportUrl = convertToReportUrl(spUrl);
        }

        // Creation must succeed before the URL is returned. If it fails the exception propagates
        // and the caller gets no URL.
        WRSReportUtil.createWRSReportFromStoredProcess(model, spUrl, reportUrl);

        return reportUrl;
    }
}

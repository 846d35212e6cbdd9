package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

/**
 * Preconditions for writing to a repository location. Each throws a CitationRepositoryException
 * with a message in the thread's locale when the write must be refused.
 */
class Util {

    /**
     * The write is refused while a batch save is in progress for this url.
     */
    static void verifyNoBatchSaveConflicts (CitationUrl url) throws CitationRepositoryException {
        if (ReportUtil.batchSaveIsInProgress(url)) {
            throw new CitationRepositoryException (
                CitationRepositoryException.NO_PERMISSION,
                L10N.getThreadL10N().processFormat ("wrs.model.repository.adapter.write.permission.fmt.txt", url));
        }//if
    }//verifyNoBatchSaveConflicts(CitationUrl)

    static void checkForOpenReport(CitationUrl url) throws CitationRepositoryException {
        //checks if the item we are about to write is open.

        if (OpenReportManager.isOpenReport(url))  {
            throw new CitationRepositoryException (
                CitationRepositoryException.FILE_CURRENTLY_OPEN,
                L10N.getThreadL10N().processFormat ("wrs.model.repository.adapter.write.file.open.fmt.txt", url));
        }//if

        //also cannot be acting on a folder, nor move another file there, when the "current report" is open.
        CitationUrl currentUrl = OpenReportManager.isAncestorOfOpenReport(url);
        // For a folder containing an open report, the exception also carries the folder and the
        // open report's url.
        if (null != currentUrl) {
            CitationRepositoryException cre = new CitationRepositoryException (
                CitationRepositoryException.FILE_CURRENTLY_OPEN,
                L10N.getThreadL10N().processFormat ("wrs.model.repository.adapter.write.file.open.fmt.txt", url));
            cre.setContainingFolder(url);
            cre.setOpenReport(currentUrl);
            throw cre;
        }//if


    }//checkForOpenReport(CitationUrl)

}//Util

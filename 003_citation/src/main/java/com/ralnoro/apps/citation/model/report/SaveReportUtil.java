/*
 * Static helpers that save an open report to the session's repository, either as a report or as a
 * template, and turn repository failures into Struts messages for the user. saveReport saves the
 * report and then records the write in the session's report history. saveTemplate checks the
 * target location, converts the report into a template and saves it under the given description.
 * Repository exceptions from either save method propagate to the caller. The two transform methods
 * map such an exception's reason code to a message key and log it.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;

import org.apache.struts.action.ActionMessage;

/**
 ** Contains various static methods for Save operations.
 **/
public final class SaveReportUtil
{
    /**
     * Passes isBatch through to the report's own save under the label "Report". If the save
     * throws, the history is never touched, so a history entry is only written after a successful
     * save.
     */
    public static void saveReport (OpenReport report, SessionScopeManager smgr, boolean isBatch, Log logger)
        throws CitationRepositoryException, Exception
    {
        CitationRepositoryInterface repository = AdapterFactory.getRepository (smgr);

        CitationFileInterface reportFile = report.save(repository, isBatch, "Report");


        // Record the saved report in the user's report history.
        CitationUrl savedReportUrl = reportFile.getCitationUrl();
        try
        {
            // An IllegalArgumentException from the history update is logged as a warning and
            // swallowed, so the report stays saved and the method returns normally. Any other
            // exception from the update propagates.
            smgr.getReportHistory().updateHistory(ReportHistory.WRITE, savedReportUrl);
        }
        catch (IllegalArgumentException cre)
        {
            logger.log (Log.WARN, smgr.getL10N().processFormat("wrs.view.beans.report.excUserHistoryUpdate.fmt.txt", cre));
        }
    }

    /**
     * Saves the report as a template.
     *
     * @return an error message if the template could not be made, null otherwise.
     */
    public static ActionMessage saveTemplate(OpenReport report,
                                             SessionScopeManager smgr,
                                             ReportDescription reportDescription,
                                             Log logger)
        throws CitationRepositoryException, Exception
    {
        ActionMessage outError = null;

        /// Templates never have keywords
        reportDescription.setKeywords("");

        CitationRepositoryInterface repository = AdapterFactory.getRepository (smgr);

        // The parent folder of the target URL is requested with the flag set to true before
        // anything is written. A folder problem therefore surfaces as an exception while the
        // report is still unchanged.
        CitationUrl url = new CitationUrl(reportDescription, repository.getSessionManager());
        CitationUrl parentUrl = url.getParent();
        repository.getDirectory(parentUrl, true);

        // Called for its checks only. Any exception it throws leaves the method before the report
        // is converted into a template.
        repository.createFileWouldSucceed(reportDescription);

        /// Convert the report into a template
        try
        {
            // Conversion failures, whether a CitationReportException or any other exception,
            // produce the same failed-template message and an error log. In that case nothing is
            // saved, and the message is returned rather than thrown.
            report.getCitationReport().makeTemplate();

        }
        catch (CitationReportException e)
        {
            outError = new ActionMessage ("error.save.template.failed.txt");
            logger.log (Log.ERROR, e);
        }
        catch (Exception e)
        {
            outError = new ActionMessage ("error.save.template.failed.txt");
            logger.log (Log.ERROR, e);
        }

        if (null != outError)
        {
            return outError;
        }

        // The description, whose keywords were cleared above, replaces the report's own
        // description before saving. The template save is never a batch save and uses the label
        // "Template".
        report.resetReportDescription(reportDescription);
        report.save(repository, false, "Template");

        return null;
    }

    /**
     * Maps reason codes to message keys for template saves, and only ALREADY_EXISTS carries the
     * template name as an argument. Known codes are logged at INFO. Any other code gets the
     * generic save-failed message and is logged at ERROR.
     */
    public static ActionMessage transformExceptionForTemplates (CitationRepositoryException exc, String templateName, Log logger)
    {
        ActionMessage outError;
        int reason =  exc.getReasonCode();

        int logLevel = Log.INFO;

        switch(reason)
        {
            case CitationRepositoryException.ALREADY_EXISTS:
                outError = new ActionMessage("confirm.template.already.exists.fmt.txt",templateName);
                break;
            case CitationRepositoryException.NOT_LOGGED_ON:
                outError = new ActionMessage("error.save.report.failed.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION:
                outError = new ActionMessage("error.fileOperation.noPermission.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION_DIR:
                outError = new ActionMessage("error.fileOperation.noPermission.folder.txt");
                break;
            case CitationRepositoryException.FOLDER_DELETE_FAIL:
                outError = new ActionMessage("error.folder.delete.partial.txt");
                break;
            case CitationRepositoryException.FILE_CURRENTLY_OPEN:
                outError = new ActionMessage("error.fileOperation.inUse.saveTemplate.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
                outError = new ActionMessage("error.fileOperation.noPermission.rootFolder.txt");
                break;
            default:
                outError = new ActionMessage("error.save.report.failed.txt");
                logLevel = Log.ERROR;
        }
        // Logging happens after the switch, so every case, default included, logs the exception
        // exactly once at the level chosen above.
        logger.log (logLevel, exc);
        return outError;
    }

    /**
     * Follows the same mapping as the template version, with these differences: ALREADY_EXISTS and
     * FILE_CURRENTLY_OPEN use report-specific keys, NO_PERMISSION_ROOT_DIR maps to the plain
     * folder-permission key, and KEYWORD_TOO_LONG is added. Templates have their keywords cleared
     * before saving, so that last code appears only here.
     */
    public static ActionMessage transformExceptionForReports (CitationRepositoryException exc, String reportName, Log logger)
    {
        int reason =  exc.getReasonCode();
        ActionMessage outError;

        int logLevel = Log.INFO;

        switch(reason)
        {
            case CitationRepositoryException.ALREADY_EXISTS:
                outError = new ActionMessage("confirm.report.already.exists.fmt.txt",reportName);
                break;
            case CitationRepositoryException.NOT_LOGGED_ON:
                outError = new ActionMessage("error.save.report.failed.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION:
                outError = new ActionMessage("error.fileOperation.noPermission.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION_DIR:
                outError = new ActionMessage("error.fileOperation.noPermission.folder.txt");
                break;
            case CitationRepositoryException.FOLDER_DELETE_FAIL:
                outError = new ActionMessage("error.folder.delete.partial.txt");
                break;
            case CitationRepositoryException.FILE_CURRENTLY_OPEN:
                outError = new ActionMessage("error.fileOperation.inUse.saveReport.txt");
                break;
            case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
                outError = new ActionMessage("error.fileOperation.noPermission.folder.txt");
                break;
            case CitationRepositoryException.KEYWORD_TOO_LONG:
                outError = new ActionMessage("error.save.report.keyword.too.long.txt");
                break;
            default:
                outError = new ActionMessage("error.save.report.failed.txt");
                logLevel = Log.ERROR;
        }
        logger.log (logLevel, exc);
        return outError;
    }
}

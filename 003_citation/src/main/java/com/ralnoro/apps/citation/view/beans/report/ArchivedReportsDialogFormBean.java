package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.repository.adapter.ArchivingAssistant;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderPropertiesDialogFormBean;

import javax.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Form bean class for the dialog for archived reports.
 */
public class ArchivedReportsDialogFormBean extends BuilderPropertiesDialogFormBean {
    private String _url = "";
    private ArchivingAssistant _archivingAssistant = null;
    private String _reportName = "";
    private List _reportNamesList = null;
    private String _selectedReport = "";

    /**
     * Shared by all instances, so successive calls from any bean continue one sequence.
     */
    private static int _archiveNumber = 0;

    /**
     * View archived report constant
     */
    public static final String VIEW_ARCHIVED_REPORT = "view";

    /**
     * Remove archived report constant
     */
    public static final String REMOVE_ARCHIVED_REPORT = "remove";

    /**
     * Archive report mode constant
     */
    public static final String ARCHIVE_REPORT_MODE = "archiveReportMode";

    /**
     * @return Returns the url.
     */
    public String getUrl() {
        return _url;
    }

    /**
     * @param url
     *            The url to set.
     */
    public void setUrl(String url) {
        this._url = url;
    }

    /**
     * @return Returns the archiving assistant
     */
    public ArchivingAssistant getArchivingAssistant() {
        return _archivingAssistant;
    }

    /**
     * Sets the archiving assistant
     *
     * @param assistant
     *            the archiving assistant
     */
    public void setArchivingAssistant(ArchivingAssistant assistant) {
        _archivingAssistant = assistant;
    }

    /**
     * Gets the report name
     *
     * @return the report name
     */
    public String getReportName() {
        return _reportName;
    }

    /**
     * Sets the report name
     *
     * @param name
     *            the report name
     */
    public void setReportName(String name) {
        _reportName = name;
    }

    /**
     * Gets the report names list
     *
     * @return the report names list
     */
    public List getReportNamesList() {
        return _reportNamesList;
    }

    /**
     * Sets the report names list
     *
     * @param namesList
     *            the report name list
     */
    public void setReportNamesList(List namesList) {
        _reportNamesList = namesList;
    }

    /**
     * Gets the selected report
     *
     * @return the selected report
     */
    public String getSelectedReport() {
        return _selectedReport;
    }

    /**
     * Sets the selected report
     *
     * @param report
     *            the selected report
     */
    public void setSelectedReport(String report) {
        _selectedReport = report;
    }

    /**
     * Reset the variables in the form bean
     */
    public void reset() {
        // Only the selection is cleared; the url, assistant, report name and names list are kept.
        setSelectedReport("");
    }

    /**
     * Populates the bean with the report information associated with the
     * specified url
     *
     * @param url
     *            the CitationURL identifier
     * @param request
     *            the request
     * @throws CitationReportException
     *             thrown if a problem occurs
     */
    public void initialize(String url, HttpServletRequest request) throws CitationReportException {
        setUrl(url);
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        try {
            ArchivingAssistant archivingAsst = new ArchivingAssistant(sessionScopeManager, url);
            setArchivingAssistant(archivingAsst);
            // Stored without extension; view() passes this name to the assistant.
            setReportName(archivingAsst.getReport().getCitationUrl()
                    .getFileNameWOExtension());
            List reportNamesList = archivingAsst.getFileNameList();
            // Collections.sort reorders the returned list in place, using the session locale's
            // string ordering reversed.
            Collections.sort(reportNamesList, new DescendingStringComparator(sessionScopeManager.getLocale()));
            setReportNamesList(reportNamesList);
        } catch (CitationRepositoryException cre) {
            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
        }
    }

    /**
     * Deletes the archived file
     *
     * @param fileName
     *            name of file to delete
     */
    public void delete(String fileName) {
        try {
            // Precondition: initialize() must have succeeded, otherwise the assistant is null
            // here.
            getArchivingAssistant().deleteFile(fileName);
        } catch (CitationRepositoryException cre) {
            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
        }
    }

    /**
     * Views the archived file
     */
    public void view() {
        try {
            InputStream in = getArchivingAssistant().getFileInputStream(getReportName());
            if (in != null) {
                in.close();
            }
        } catch (CitationRepositoryException cre) {
            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
        } catch (IOException ioe) {
            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, ioe);
        }
    }

    /**
     * Returns an unique integer identifier
     *
     * @return an unique integer identifier
     */
    public static synchronized int getUniqueArchiveNumber() {
        // Values run 1..1000000 and then restart; e.g. after 1000000 is returned, the next call
        // returns 1.
        ++_archiveNumber;
        if (_archiveNumber > 1000000) {
            _archiveNumber = 1;
        }
        return _archiveNumber;
    }

    /**
     * A comparator for strings sorting descending according to the provided
     * locale.
     */
    private static class DescendingStringComparator implements Comparator {
        private Comparator _delegate;

        private DescendingStringComparator(Locale locale) {
            // Use the L10N string comparator, its result is negated for descending order
            _delegate = L10N.getL10N(locale).getStringComparator();
        }

        /**
         * Both arguments are cast to String, so a list holding other types throws
         * ClassCastException during the sort.
         */
        public final int compare(Object o1, Object o2) {
            return -_delegate.compare((String) o1, (String) o2);
        }
    }
}

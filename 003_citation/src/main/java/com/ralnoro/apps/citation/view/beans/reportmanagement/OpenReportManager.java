package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.util.PersistenceUtilities;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts.action.ActionMessages;

/**
 * The reports a session has open. One of them is the current report (the one the viewer,
 * builder or wizard works on); following a link keeps the report it came from as its previous
 * report, so the chain can be walked back. Extra reports are opened beside the current one for a
 * single job (print, export, e-mail, link definition) and closed by that job.
 * <p>
 * Every report open in any session is also counted here by url, so the repository can refuse
 * to rename, move or delete a report (or a folder holding one) while it is open.
 */
public class OpenReportManager
{
    /**
     * Open reports of all sessions: url to the number of OpenReports open on it.
     */
    private static final Map _openUrls = new HashMap();

    private final SessionScopeManager _smgr;

    private final Object _currentReportLock = new Object();

    private volatile OpenReport _currentOpenReport = null;

    private final List _extraReports = new ArrayList();

    private OpenReportManager(SessionScopeManager smgr)
    {
        _smgr = smgr;
    }

    ///////////////////////////////////////////////////////////////////////
    // $Session access
    ///////////////////////////////////////////////////////////////////////

    /**
     * The manager of the session, created on first use and kept in the session scope manager.
     */
    public static OpenReportManager getOpenReportManager(SessionScopeManager smgr)
    {
        synchronized (smgr)
        {
            OpenReportManager orm = (OpenReportManager) smgr.getOpenReportManager();
            if (orm == null)
            {
                orm = new OpenReportManager(smgr);
                smgr.setOpenReportManager(orm);
            }
            return orm;
        }
    }

    /**
     * The current report of the session, or null.
     */
    public static OpenReport getCurrentOpenReport(SessionScopeManager smgr)
    {
        return getOpenReportManager(smgr).getCurrentOpenReport();
    }

    /**
     * The session mode (OpenReport.REPORT_SESSION_MODE_*) of the current report;
     * REPORT_SESSION_MODE_UNKNOWN without a current report.
     */
    public static int getReportSessionMode(SessionScopeManager smgr)
    {
        return getOpenReportManager(smgr).getReportSessionMode();
    }

    public static OpenReport createOpenReport(SessionScopeManager smgr) throws ORMException
    {
        return getOpenReportManager(smgr).createOpenReport();
    }

    /**
     * A report url as given in a request: an SBIP url or a repository path.
     */
    public static CitationUrl parseReportUrl(SessionScopeManager smgr, String reportUrlStr)
        throws CitationRepositoryException
    {
        if (reportUrlStr == null)
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "no report url");
        return new CitationUrl(smgr, reportUrlStr.trim());
    }

    /**
     * Closes the current report unless it is the report at url.
     */
    public static void closeDifferentOpenReport(SessionScopeManager smgr, CitationUrl url)
    {
        OpenReportManager orm = getOpenReportManager(smgr);
        OpenReport current = orm.getCurrentOpenReport();
        if (current != null && (url == null || !url.equals(current.getUrl())))
            orm.closeOpenReport();
    }

    /**
     * The report at oldUrl was saved as newUrl: it is now open under the new url.
     */
    public static void renameReport(CitationUrl oldUrl, CitationUrl newUrl, SessionScopeManager smgr)
    {
        if (newUrl == null || newUrl.equals(oldUrl))
            return;
        synchronized (_openUrls)
        {
            if (oldUrl != null && _openUrls.containsKey(oldUrl))
                _unregisterUrl(oldUrl);
            _registerUrl(newUrl);
        }
    }

    /**
     * Called by OpenReport.close(): the report is no longer open in the session.
     */
    public static void removeClosedReport(OpenReport report, SessionScopeManager smgr)
    {
        OpenReportManager orm = (OpenReportManager) smgr.getOpenReportManager();
        if (orm != null)
            orm._forget(report);
    }

    /**
     * Whether a report is open on url in any session.
     */
    public static boolean isOpenReport(CitationUrl url)
    {
        if (url == null)
            return false;
        synchronized (_openUrls)
        {
            return _openUrls.containsKey(url);
        }
    }

    /**
     * The url of an open report (of any session) that lies in the folder url or below it, or
     * null.
     */
    public static CitationUrl isAncestorOfOpenReport(CitationUrl url)
    {
        if (url == null)
            return null;
        List open;
        synchronized (_openUrls)
        {
            open = new ArrayList(_openUrls.keySet());
        }
        for (Iterator it = open.iterator(); it.hasNext();)
        {
            CitationUrl openUrl = (CitationUrl) it.next();
            try
            {
                CitationUrl[] ancestors = openUrl.getAncestors(false);
                for (int i = 0; i < ancestors.length; i++)
                    if (url.equals(ancestors[i]))
                        return openUrl;
            }
            catch (CitationRepositoryException e)
            {
                // an url without components has no ancestors
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////
    // $Current report
    ///////////////////////////////////////////////////////////////////////

    /**
     * Opening, replacing and closing the current report of this session hold this lock.
     */
    public Object getCurrentReportLock()
    {
        return _currentReportLock;
    }

    /**
     * Read without the lock: a report being opened under the lock renders on worker threads that
     * ask for the current report while the opening request still holds it.
     */
    public OpenReport getCurrentOpenReport()
    {
        OpenReport current = _currentOpenReport;
        return (current != null && current.isClosed()) ? null : current;
    }

    public int getReportSessionMode()
    {
        OpenReport current = getCurrentOpenReport();
        return current == null ? OpenReport.REPORT_SESSION_MODE_UNKNOWN : current.getReportSessionMode();
    }

    public void setReportSessionModeToViewer()
    {
        OpenReport current = getCurrentOpenReport();
        if (current != null)
            current.setReportSessionModeToViewer();
    }

    public void setReportSessionModeToBuilder()
    {
        OpenReport current = getCurrentOpenReport();
        if (current != null)
            current.setReportSessionModeToBuilder();
    }

    public void setReportSessionModeToWizard()
    {
        OpenReport current = getCurrentOpenReport();
        if (current != null)
            current.setReportSessionModeToWizard();
    }

    /**
     * Opens the report the request names and makes it the current report. A report opened by a
     * link from the current report keeps that one as its previous report; otherwise the current
     * report is closed.
     */
    public void openReport(ORMOpenURLRequest request) throws ORMException
    {
        CitationUrl url = request.getResourceLocation();
        synchronized (_currentReportLock)
        {
            OpenReport report = _open(url, !request.isDeferROMFetchingIfPossible(), request.isRepairBeforeOpening());
            OpenReport current = getCurrentOpenReport();
            if (current != null)
            {
                if (request.isLinkFromCurrentReport())
                    report.setPreviousReport(current);
                else
                    closeOpenReport();
            }
            _currentOpenReport = report;
            report.setReportSessionModeToViewer();
        }
    }

    /**
     * A new, empty report becomes the current report (the wizard and the builder start from it).
     */
    public OpenReport createOpenReport() throws ORMException
    {
        synchronized (_currentReportLock)
        {
            OpenReport report;
            try
            {
                report = new OpenReport(new CitationReport(_smgr), _smgr);
            }
            catch (Exception e)
            {
                throw _toORMException(e, null);
            }
            closeOpenReport();
            _currentOpenReport = report;
            return report;
        }
    }

    /**
     * Closes the current report and the reports of its link chain.
     */
    public void closeOpenReport()
    {
        synchronized (_currentReportLock)
        {
            OpenReport report = _currentOpenReport;
            _currentOpenReport = null;
            while (report != null)
            {
                OpenReport previous = report.getPreviousReport();
                _close(report);
                report = previous;
            }
        }
    }

    /**
     * Drops the current report; the report it was reached from (if any) becomes current again.
     */
    public void abandonOpenReport()
    {
        synchronized (_currentReportLock)
        {
            OpenReport report = _currentOpenReport;
            if (report == null)
                return;
            OpenReport previous = report.getPreviousReport();
            _currentOpenReport = (previous != null && !previous.isClosed()) ? previous : null;
            _close(report);
        }
    }

    public boolean hasOpenPreviousReport()
    {
        OpenReport current = getCurrentOpenReport();
        if (current == null)
            return false;
        OpenReport previous = current.getPreviousReport();
        return previous != null && !previous.isClosed();
    }

    /**
     * Goes back along the link chain: the previous report becomes current, the current one is
     * closed.
     */
    public void openPreviousReport() throws ORMException
    {
        synchronized (_currentReportLock)
        {
            if (!hasOpenPreviousReport())
                throw new ORMException(ORMException.OPEN_FAILED_GENERAL);
            OpenReport report = _currentOpenReport;
            _currentOpenReport = report.getPreviousReport();
            _close(report);
            _currentOpenReport.setReportSessionModeToViewer();
        }
    }

    /**
     * A batch report is about to be refreshed: its report model must be loadable, since the
     * refresh renders from it instead of the stored batch results, and its references resolved
     * (an open leaves a batch report's unchecked).
     */
    public void takeBatchReportLive(OpenReport report, boolean repairAuthorized) throws ORMException
    {
        _ensureROM(report);
        _resolveReferences(report, repairAuthorized);
    }

    /**
     * The builder edits the report model: it must be loadable.
     */
    public void ensurePreparedForEditMode(OpenReport report, boolean repairAuthorized) throws ORMException
    {
        try
        {
            if (report.ensureROMAccessible())
                return;
        }
        catch (RuntimeException e)
        {
            ORMException ormException = new ORMException(ORMException.EDIT_MODE_FAILED_DIGESTING_REPORT, e);
            ormException.setFileUrl(report.getUrl());
            throw ormException;
        }
        ORMException ormException = new ORMException(ORMException.EDIT_MODE_FAILED_DIGESTING_REPORT);
        ormException.setFileUrl(report.getUrl());
        throw ormException;
    }

    ///////////////////////////////////////////////////////////////////////
    // $Extra reports
    ///////////////////////////////////////////////////////////////////////

    /**
     * Opens the report at url beside the current report. On failure the message goes to errors
     * and null is returned.
     */
    public OpenReport openExtraReport(CitationUrl url, ActionMessages errors)
    {
        try
        {
            OpenReport report = _open(url, false, false);
            synchronized (_extraReports)
            {
                _extraReports.add(report);
            }
            return report;
        }
        catch (ORMException e)
        {
            _smgr.getLog(this).log(Log.WARN, "Could not open ", url, e);
            errors.add(ActionMessages.GLOBAL_MESSAGE, toOpenReportMessage(e, url, true));
            return null;
        }
    }

    /**
     * A new, empty report beside the current report.
     */
    public OpenReport openExtraReport() throws ORMException
    {
        OpenReport report;
        try
        {
            report = new OpenReport(new CitationReport(_smgr), _smgr);
        }
        catch (Exception e)
        {
            throw _toORMException(e, null);
        }
        synchronized (_extraReports)
        {
            _extraReports.add(report);
        }
        return report;
    }

    public boolean isExtraReport(OpenReport report)
    {
        synchronized (_extraReports)
        {
            return _extraReports.contains(report);
        }
    }

    public void closeExtraReport(OpenReport report)
    {
        if (report == null)
            return;
        synchronized (_extraReports)
        {
            _extraReports.remove(report);
        }
        _close(report);
    }

    ///////////////////////////////////////////////////////////////////////
    // $Messages
    ///////////////////////////////////////////////////////////////////////

    /**
     * The user message for a failure to open the report at url. ignoreTypeErrorParam leaves out
     * the detail of the underlying exception.
     */
    public ActionMessageObject toOpenReportMessage(Exception exc, CitationUrl url, boolean ignoreTypeErrorParam)
    {
        String key = "wrs.model.openreportmanager.exc.open.failed.general.txt";
        if (exc instanceof ORMException)
        {
            int code = ((ORMException) exc).getReasonCode();
            if (code >= 0 && code < ORMException._reasonCodeMsgKeys.length)
                key = ORMException._reasonCodeMsgKeys[code];
        }
        String where = (url == null) ? "" : url.toStrOneWayPresentableForm();
        if (ignoreTypeErrorParam || exc == null || exc.getCause() == null)
            return new ActionMessageObject(key, where);
        return new ActionMessageObject(key, where, exc.getCause().getLocalizedMessage());
    }

    public ActionMessageObject toOpenReportMessageObject(Exception exc, CitationUrl url, boolean ignoreTypeErrorParam)
    {
        return toOpenReportMessage(exc, url, ignoreTypeErrorParam);
    }

    ///////////////////////////////////////////////////////////////////////
    // $Internals
    ///////////////////////////////////////////////////////////////////////

    /**
     * A report whose data sources no longer give some of its items is not opened unless the
     * request authorizes the repair: then those items are dropped from its sections.
     */
    private OpenReport _open(CitationUrl url, boolean fetchROM, boolean repair) throws ORMException
    {
        if (url == null)
            throw new ORMException(ORMException.OPEN_FAILED_GENERAL);
        OpenReport report;
        try
        {
            report = new OpenReport(RenderingFactory.getWebReportInterface(url, _smgr), _smgr);
        }
        catch (Exception e)
        {
            throw _toORMException(e, url);
        }
        synchronized (_openUrls)
        {
            _registerUrl(url);
        }
        try
        {
            if (fetchROM)
                _ensureROM(report);
            if (!report.isBatch())
                _resolveReferences(report, repair);
        }
        catch (ORMException e)
        {
            report.close();
            throw e;
        }
        catch (Exception e)
        {
            report.close();
            throw _toORMException(e, url);
        }
        return report;
    }

    /**
     * The result items and filters of each section's query that its information map no longer
     * gives. Without an authorized repair they stop the open; with it they are dropped from the
     * queries.
     */
    private void _resolveReferences(OpenReport report, boolean repair) throws ORMException
    {
        Map<Section, Set<BusinessItem>> unresolved = new LinkedHashMap<Section, Set<BusinessItem>>();
        SASReport rom = report.getWebReport().getOrLoadROMEvenIfBatch();
        List sections = (rom == null || rom.getView() == null) ? new ArrayList() : rom.getView().getSections();
        for (Iterator it = sections.iterator(); it.hasNext();)
        {
            Section section = (Section) it.next();
            DataSelection ds = CitationReport.getDataSelection(section);
            Set<BusinessItem> items = (ds == null) ? null : PersistenceUtilities.getUnusableBusinessItems(ds, true);
            if (items != null && !items.isEmpty())
                unresolved.put(section, items);
        }
        if (unresolved.isEmpty())
            return;
        ORMException ormException;
        if (repair)
        {
            try
            {
                for (Map.Entry<Section, Set<BusinessItem>> entry : unresolved.entrySet())
                {
                    DataSelection ds = CitationReport.getDataSelection(entry.getKey());
                    List filters = ds.getFilters();
                    filters.removeAll(entry.getValue());
                    ds.setFilters(filters);
                    for (BusinessItem item : entry.getValue())
                        if (!(item instanceof FilterItem))
                            ds.removeResultItem((DataItem) item);
                }
                return;
            }
            catch (Exception e)
            {
                ormException = new ORMException(ORMException.REPAIR_FAILED, e);
            }
        }
        else
            ormException = new ORMException(ORMException.OPEN_FAILED_UNRESOLVABLE_REFERENCES_FOUND);
        ormException.setUnresolvedReferenceDetails(unresolved);
        ormException.setFileUrl(report.getUrl());
        throw ormException;
    }

    private void _ensureROM(OpenReport report) throws ORMException
    {
        boolean accessible;
        try
        {
            accessible = report.ensureROMAccessible();
        }
        catch (RuntimeException e)
        {
            throw _toORMException(e, report.getUrl());
        }
        if (!accessible)
        {
            ORMException ormException = new ORMException(ORMException.OPEN_FAILED_GENERAL);
            ormException.setFileUrl(report.getUrl());
            throw ormException;
        }
    }

    private static ORMException _toORMException(Exception e, CitationUrl url)
    {
        ORMException ormException;
        if (e instanceof ORMException)
            ormException = (ORMException) e;
        else if (e instanceof CitationRepositoryException || e.getCause() instanceof CitationRepositoryException)
            ormException = new ORMException(ORMException.OPEN_FAILED_REPOSITORY_REASON, e);
        else if (e instanceof SecurityException || e.getCause() instanceof SecurityException)
            ormException = new ORMException(ORMException.OPEN_FAILED_SECURITY, e);
        else
            ormException = new ORMException(ORMException.OPEN_FAILED_GENERAL, e);
        if (url != null)
            ormException.setFileUrl(url);
        return ormException;
    }

    private void _close(OpenReport report)
    {
        if (report == null)
            return;
        if (!report.isClosed())
            report.close(); // calls removeClosedReport
        else
            _forget(report);
    }

    /**
     * The closed report leaves this session and the count of open urls.
     */
    private void _forget(OpenReport report)
    {
        synchronized (_currentReportLock)
        {
            if (_currentOpenReport == report)
                _currentOpenReport = null;
        }
        synchronized (_extraReports)
        {
            _extraReports.remove(report);
        }
        CitationUrl url = null;
        try
        {
            url = report.getUrl();
        }
        catch (RuntimeException e)
        {
            // a closed report no longer knows its url; the count was dropped by the earlier call
        }
        if (url != null)
        {
            synchronized (_openUrls)
            {
                _unregisterUrl(url);
            }
        }
    }

    private static void _registerUrl(CitationUrl url)
    {
        Integer count = (Integer) _openUrls.get(url);
        _openUrls.put(url, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
    }

    private static void _unregisterUrl(CitationUrl url)
    {
        Integer count = (Integer) _openUrls.get(url);
        if (count == null)
            return;
        if (count.intValue() <= 1)
            _openUrls.remove(url);
        else
            _openUrls.put(url, Integer.valueOf(count.intValue() - 1));
    }
}

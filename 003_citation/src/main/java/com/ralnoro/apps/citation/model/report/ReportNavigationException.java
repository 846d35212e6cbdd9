/*
 * Checked exception for page-navigation failures, created only through the static factories. Each
 * factory pairs a localized message, looked up by resource key for the given session, with an
 * optional underlying throwable. The message is kept both as the exception message and in _cause,
 * and the throwable both as the standard cause and in _rootException. This lets
 * makeRendererException build a RendererException of kind ACCESS from both values plus the
 * parameters supplied by a RenderedReportModel.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.webreport.RendererException;

final class ReportNavigationException extends Exception {
    // could not obtain page navigation data
    static ReportNavigationException makeCouldNotGetDataException(
            Throwable rootCause, SessionScopeManager smgr) {
        String msg = getFormattedString(smgr,
                "wrs.model.report.could.not.obtain.page.navigation.data.txt");
        return new ReportNavigationException(rootCause, msg);
    }

    static ReportNavigationException makeCouldNotGetPageCountException(
            Throwable rootCause, SessionScopeManager smgr) {
        String msg = getFormattedString(smgr,
                "wrs.model.report.could.not.obtain.page.count.txt");
        return new ReportNavigationException(rootCause, msg);
    }

    static ReportNavigationException makeCouldNotGetPageLocatorException(
            Throwable rootCause, SessionScopeManager smgr) {
        String msg = getFormattedString(smgr,
                "wrs.model.report.could.not.get.page.locator.txt");
        return new ReportNavigationException(rootCause, msg);
    }

    static ReportNavigationException makeCouldNotRetrieveDataException(
            Throwable rootCause, SessionScopeManager smgr) {
        String msg = getFormattedString(smgr,
                "wrs.model.report.could.not.retrieve.data.txt");
        return new ReportNavigationException(rootCause, msg);
    }

    static ReportNavigationException makeCouldNotSetPageLocatorException(
            Throwable rootCause, SessionScopeManager smgr) {
        String msg = getFormattedString(smgr,
                "wrs.model.report.could.not.set.page.locator.txt");
        return new ReportNavigationException(rootCause, msg);
    }

    /**
     * No underlying throwable is attached, so getRootException returns null for exceptions made
     * here.
     */
    static ReportNavigationException makeNoDataException(
            SessionScopeManager smgr) {
        String msg = getFormattedString(smgr, "wrs.model.report.no.data.txt");
        return new ReportNavigationException(msg);
    }

    /**
     * Both numbers are boxed and substituted into a formatted resource string. For example, oob 7
     * and size 5 give the arguments {7, 5}.
     */
    static ReportNavigationException makePageIndexOutOfBoundsException(
            SessionScopeManager smgr, int oob, int size) {
        Object[] args = new Object[]{Integer.valueOf(oob), Integer.valueOf(size)};
        String msg = getL10N(smgr).processFormat(
                "wrs.model.report.error.accessing.page.fmt.txt", args);
        return new ReportNavigationException(msg);
    }

    /**
     * The resulting renderer exception carries the original throwable and the localized message,
     * not this exception object.
     */
    final RendererException makeRendererException(RenderedReportModel rrm) {
        return new RendererException(_rootException,
                RendererException.ACCESS, _cause, rrm.makeRendererExceptionParams());
    }

    final String getCauseString() {
        return _cause;
    }

    final Throwable getRootException() {
        return _rootException;
    }

    private String _cause;
    private Throwable _rootException;

    private ReportNavigationException(String message) {
        this(null, message);
    }

    /**
     * Both constructors route through here, so _cause always equals getMessage() and
     * _rootException always equals getCause().
     */
    private ReportNavigationException(Throwable problem, String message) {
        super(message, problem);
        _cause = message;
        _rootException = problem;
    }

    /**
     * Plain lookup without arguments, used by every factory except the out-of-bounds one, which
     * needs processFormat to fill in its numbers.
     */
    private static String getFormattedString(SessionScopeManager smgr,
                                             String resourceID) {
        return getL10N(smgr).getString(resourceID);
    }

    private static L10N getL10N(SessionScopeManager smgr) {
        return L10N.getL10N(smgr);
    }

}

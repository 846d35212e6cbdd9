/*
 * Holds the print options a user picks for a report and turns them into a PDF render through a
 * RenderingInterface. previewReport snapshots the new-report state, sets the renderer's PDFHelper
 * range and comment policy, and adds or clears section page breaks with a PageSetupHelper. It then
 * streams the PDF to the response, and in its finally block calls reportCleanUp to restore state
 * and closes the stream. Page choices come from the renderer's page names, or from a report passed
 * to setSASReport when no renderer is set. A static counter, shared by all instances, issues print
 * request numbers.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.PDFHelper;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.util.CopyUtils;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class PrintOptionFormBean extends ActionForm {
	/**
	 * previewReport compares _printRange only against CURRENT_PAGE and PAGE_RANGE; any other
	 * value, ENTIRE_REPORT included, prints the entire report.
	 */
	public static final String CURRENT_PAGE = "CurrentPage";
	public static final String ENTIRE_REPORT = "EntireReport";
	public static final String PAGE_RANGE = "PagesFrom";

	private int _printRangeStart = 0;
	private int _printRangeEnd = -1;
	private boolean _breakBetweenSections = false;
	private boolean _pageSetupRestartBetweenSections = false;
	private boolean _appendExistingComments = false;
	private boolean _doCommentsExist = false;
	private boolean _isNewReport = false;
	private boolean _isBatchReport = false;
	private boolean _isBatchPrintable = true; // when false, batch reports are
												// not printed
	private boolean _origIsNewReport = false;
	private SASReport _newReport;
	private SASReport _origNewReport;
	private int _currentSectionIndex = -1;
	private RenderingInterface _reportRenderer = null;
	private OpenReport _openReport = null;
	private String _openReportUrl = "";
	PageSetupHelper _helper = null;
	/**
	 * Shared by every instance; _printRequest below copies its value as text when each form is
	 * built.
	 */
	private static int _printRequestNumber = 0;
	private String _printRequest = Integer
			.toString(PrintOptionFormBean._printRequestNumber);

	/**
	 * Leaves _newReport, _origNewReport, _openReportUrl, _doCommentsExist and
	 * _pageSetupRestartBetweenSections as they were.
	 */
	public void initialize() {
		_printRange = CURRENT_PAGE;
		_breakBetweenSections = false;
		_appendExistingComments = false;
		_currentSectionIndex = -1;
		_printRangeStart = 0;
		_printRangeEnd = -1;
		_isNewReport = false;
		_isBatchReport = false;
		_isBatchPrintable = true;
		_origIsNewReport = false;
		_currentSectionIndex = -1;
		_reportRenderer = null;
		_openReport = null;
		_helper = null;
	}

	public String getPrintRange() {
		return _printRange;
	}

	public void setPrintRange(String printRange) {
		_printRange = printRange;
	}

	/**
	 * A string that does not parse, null included, is ignored and the previous value stays; for
	 * example "abc" keeps the default 0.
	 */
	public void setPrintRangeStart(String printRangeStart) {
		try {
			_printRangeStart = Integer.parseInt(printRangeStart);
		} catch (RuntimeException e) {
		}
	}

	public void setPrintRangeStart(int printRangeStart) {
		_printRangeStart = printRangeStart;
	}

	public int getPrintRangeStart() {
		return _printRangeStart;
	}

	/**
	 * Same rule as the start setter: a value that does not parse leaves the end unchanged, by
	 * default -1.
	 */
	public void setPrintRangeEnd(String printRangeEnd) {
		try {
			_printRangeEnd = Integer.parseInt(printRangeEnd);
		} catch (RuntimeException e) {
		}
	}

	public void setPrintRangeEnd(int printRangeEnd) {
		_printRangeEnd = printRangeEnd;
	}

	public int getPrintRangeEnd() {
		return _printRangeEnd;
	}

	public boolean getBreakBetweenSections() {
		return _breakBetweenSections;
	}

	public void setBreakBetweenSections(boolean breakBetweenSections) {
		_breakBetweenSections = breakBetweenSections;
	}

	public boolean getAppendExistingComments() {
		return _appendExistingComments;
	}

	public void setAppendExistingComments(boolean appendExistingComments) {
		_appendExistingComments = appendExistingComments;
	}

	public boolean getDoCommentsExist() {
		return _doCommentsExist;
	}

	public void setDoCommentsExist(boolean b) {
		_doCommentsExist = b;
	}

	public void setReportRenderer(RenderingInterface renderer) {
		_reportRenderer = renderer;
	}

	public void setOpenReport(OpenReport report) {
		_openReport = report;
	}

	public OpenReport getOpenReport() {
		return _openReport;
	}

	public String getOpenReportUrl() {
		return _openReportUrl;
	}

	public void setOpenReportUrl(String openReportUrl) {
		_openReportUrl = openReportUrl;
	}

	/**
	 * Marks the form as holding a new report; getPageChoices reads this report only when no
	 * renderer is set.
	 */
	public void setSASReport(SASReport report) {
		_isNewReport = true;
		_newReport = report;
	}

	/**
	 * Never returns null: a missing renderer and report, or a RendererException, which is logged,
	 * both give an empty array.
	 */
	public String[] getPageChoices() {
		String[] pageChoices = null;

		try {
			if (_reportRenderer != null) {
				if (_reportRenderer.isBatchReport())
					return new String[0]; // no page choices for batch reports
				String[] names = _reportRenderer.getPageNames();
				SASReport report = _reportRenderer.getSASReport();
				if (names.length == 0)
					pageChoices = PageSetupHelper.getPageChoices(report);
				else {
					pageChoices = new String[names.length];
					for (int i = 0; i < names.length; i++) {
						// Drops everything up to the first colon, so "3:Sales->Page 1" becomes
						// "Sales->Page 1"; a name with no colon is kept whole because indexOf
						// returns -1.
						pageChoices[i] = names[i].substring(names[i]
								.indexOf(":") + 1);

						// For a single-section report the section prefix is cut at "->", so
						// "Sales->Page 1" becomes "Page 1".
						if (PageSetupHelper.isSingleSectionReport(report)) {
							int idx = pageChoices[i].indexOf("->");
							if (idx > -1) // drop the section name prefix
								pageChoices[i] = pageChoices[i]
										.substring(idx + 2);
						}
					}
				}

			} else if (_isNewReport)
				pageChoices = PageSetupHelper.getPageChoices(_newReport);
		} catch (RendererException re) {
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR,
					getOpenReportUrl(), re);
		}
		return pageChoices != null ? pageChoices : new String[0];
	}

	public boolean disableMultiplePages() {
		return !isBatchReport() ? false : true;
	}

	public boolean getPageSetupRestartBetweenSections() {
		return _pageSetupRestartBetweenSections;
	}

	public void setPageSetupRestartBetweenSections(boolean f) {
		_pageSetupRestartBetweenSections = f;
	}

	public void setBatchReportFlag(boolean isBatchReport) {
		_isBatchReport = isBatchReport;
	}

	public boolean isBatchReport() {
		return _isBatchReport;
	}

	public void setIsBatchPrintableFlag(boolean printable) {
		_isBatchPrintable = printable;
	}

	public boolean isBatchPrintable() {
		return _isBatchPrintable;
	}

	public boolean isMissingPages() {
		return false;
	}

	public void setCurrentSectionIndex(int idx) {
		_currentSectionIndex = idx;
	}

	public int getCurrentSectionIndex() {
		return _currentSectionIndex;
	}

	public ActionMessage previewReport(SessionScopeManager ssm, Log log,
			HttpServletResponse response) {
		ActionMessage am = null;
		ServletOutputStream out = null;
		// Keeps a deep copy of the new-report state so that reportCleanUp can put it back after
		// printing.
		_origIsNewReport = _isNewReport;
		_origNewReport = _newReport == null ? null : (SASReport) CopyUtils
				.copyElement(_newReport);
		RenderingInterface _origReportRenderer = _reportRenderer;

		if (_reportRenderer != null) {
			PDFHelper pdfHelper = _reportRenderer.getPDFHelper();
			try {
				// Only non-batch reports get a range and comment policy; a batch report that is
				// not printable returns null before anything is streamed.
				if (!_reportRenderer.isBatchReport()) {
					if (getPrintRange().equals(CURRENT_PAGE))
						pdfHelper.prepareToPrintCurrentPage();
					else if (getPrintRange().equals(PAGE_RANGE))
						pdfHelper.prepareToPrintPageRange(
								getPrintRangeStart(), getPrintRangeEnd());
					else
						pdfHelper.prepareToPrintEntireReport();

					if (getAppendExistingComments())
						pdfHelper
								.setCommentPrintingPolicy(PDFHelper.COMMENT_PRINTING_POLICY.PRINT_COMMENTS);
					else
						pdfHelper
								.setCommentPrintingPolicy(PDFHelper.COMMENT_PRINTING_POLICY.DO_NOT_PRINT_COMMENTS);
				} else if (!isBatchPrintable())
					return am;
			} catch (RendererException re) {
				log.log(Log.ERROR, getOpenReportUrl(), re);
				// A cancelled render is logged but sets no message, so unless a later step fails
				// the caller gets null, as on success.
				if (re.getReasonCode() != RendererException.CANCELLED)
					am = new ActionMessage("error.printing.cannot.access.report.txt");
			}

			// Runs even when the preparation above threw, so the stream is still attempted; a
			// message from this block replaces the earlier one.
			try {
				// Uses the form's own batch flag, not the renderer's, to decide whether section
				// page breaks are changed.
				if (!isBatchReport()) {
					_helper = new PageSetupHelper();
					if (getBreakBetweenSections())
						_helper.setPageBreakBetweenSections(_reportRenderer
								.getSASReport());
					else
						_helper.clearPageBreakBetweenSections(_reportRenderer
								.getSASReport());
				}

				// The PDF is written only when the renderer supplied a PDFHelper.
				if (null != pdfHelper)
					out = _reportRenderer.getPDFStream(pdfHelper, response);
			} catch (RendererException re) {
				log.log(Log.ERROR, getOpenReportUrl(), re);
				if (re.getReasonCode() != RendererException.CANCELLED)
					am = new ActionMessage("error.printing.cannot.access.report.txt",
							re);
			} catch (Exception e) {
				log.log(Log.ERROR, e);
				am = new ActionMessage("error.printing.txt", e);
			} finally {
				try {
					// Cleanup comes before the stream is closed, and its exceptions are swallowed
					// so that they do not hide the printing result.
					reportCleanUp(_origReportRenderer);
				} catch (Exception e) {
				}

				try {
					if (null != out) {
						out.flush();
						out.close();
					}
				} catch (IOException ioe) {
				}
			}

		} else {
			// previewReport needs setReportRenderer to have been called first.
			throw new IllegalStateException(
					"No RenderingInterface has been set for this form");
		}

		return am;
	}

	public String getPrintRequest() {
		return _printRequest;
	}

	/**
	 * Also moves the shared counter, so the next getUniquePrintRequestNumber continues from this
	 * value; a non-numeric string throws NumberFormatException after _printRequest is already set.
	 */
	public void setPrintRequest(String printRequest) {
		_printRequest = printRequest;
		_printRequestNumber = Integer.parseInt(printRequest);
	}

	/**
	 * Synchronized so that concurrent callers get distinct numbers; it wraps, so at 1000000 the
	 * next call increments to 1000001, resets to 1 and returns 1.
	 */
	public static synchronized int getUniquePrintRequestNumber() {
		_printRequestNumber++;
		if (_printRequestNumber > 1000000)
			_printRequestNumber = 1;
		return _printRequestNumber;
	}

	/**
	 * Struts calls reset before it fills the form from a request, and an unchecked checkbox is not
	 * submitted, so both flags must start false here; the range start and end keep their values.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		setPrintRange(CURRENT_PAGE);
		_breakBetweenSections = false;
		_appendExistingComments = false;
	}

	/**
	 * Always returns an empty collection, so no input is rejected here.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		return errors;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(500);
		sb.append(getClass().getName() + " Content dump:");
		sb.append("\n\t").append("Break between sections\t\t= ")
				.append(getBreakBetweenSections());
		sb.append("\n\t").append("Print range\t\t= ").append(getPrintRange());
		sb.append("\n\t").append("Print range start\t\t= ")
				.append(getPrintRangeStart());
		sb.append("\n\t").append("Print range end\t\t= ")
				.append(getPrintRangeEnd());
		sb.append("\n\t").append("Batch printable\t\t=  ")
				.append(isBatchPrintable());
		sb.append("\n\t").append("Batch report\t\t=  ").append(isBatchReport());
		sb.append("\n\t");
		return sb.toString();
	}

	/**
	 * Removes the section breaks added for printing and restores the new-report flag and renderer.
	 * It stores a fresh copy of the snapshot, so _origNewReport itself is never handed out.
	 */
	private void reportCleanUp(RenderingInterface origReportRenderer) {
		try {
			if (!isBatchReport() && _helper != null)
				_helper.resetPageBreakBetweenSections(_reportRenderer
						.getSASReport());
			_isNewReport = _origIsNewReport;
			_newReport = (SASReport) CopyUtils.copyElement(_origNewReport);
			setReportRenderer(origReportRenderer);
		} catch (Exception e) {
			// called from a finally block; swallowed so it does not mask
			// exceptions from the printing code
		}
	}

	/**
	 * Set to CURRENT_PAGE by initialize and reset, and holds one of the three constants above when
	 * the form posts one of them.
	 */
	private String _printRange;
}

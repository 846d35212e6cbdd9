package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.Writer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;

/**
 * This is a struts ActionForm that supports the Section Pane. The report can
 * be in edit mode or in view mode, which is determined with methods like
 * {@link SectionPaneFormBean#isViewActive()}, and
 * {@link SectionPaneFormBean#isEditActive()}.<br>
 * <br>
 * The open/closed state of the pane is retrieved with
 * {@link CommonLayoutSessionBean#getCommonLayoutSessionBean(HttpServletRequest)}.<br>
 * <br>
 * This class also supports the rendering of the menu of options at the top
 * of the Section pane. The section menu options are specified in the
 * {@link SectionPaneFormBean#writeSectionOptionsMenu(PageContext, Writer)}
 * method. <br>
 * <ul>
 * <li>Logic for rendering of menu items on the Section Pane --
 * {@link SectionPaneFormBean#writeSectionOptionsMenu(PageContext, Writer)}</li>
 * <li>Determine if the pane is opened or closed --
 * {@link SectionPaneFormBean#isSectionPaneOpen(HttpServletRequest)}</li>
 * <li>Determine if the edit mode is active --
 * {@link SectionPaneFormBean#isEditActive()}</li>
 * <li>Determine if the view mode is active --
 * {@link SectionPaneFormBean#isViewActive()}</li>
 * <li>Determine the section index of the previous section --
 * {@link SectionPaneFormBean#getPreviousSectionIndex()}</li>
 * <li>Determine the section index of the next section --
 * {@link SectionPaneFormBean#getNextSectionIndex()}</li>
 * <li>Determine count of sections in the report --
 * {@link SectionPaneFormBean#getSectionCount()}</li>
 * <li>Determine the section index of the current section --
 * {@link SectionPaneFormBean#getCurrentSectionIndex()}</li>
 * </ul>
 * 
 **/
public final class SectionPaneFormBean extends ActionForm {

	/** The serial version id for this class */
	static final long serialVersionUID = 420L;

	/**
	 * The session scope manager of the user, set by
	 * {@link #initialize(SessionScopeManager, OpenReport)}.
	 */
	private SessionScopeManager _sessionScopeManager = null;

	/**
	 * The open report of this session (may be <code>null</code>).
	 */
	private OpenReport _openReport = null;

	/**
	 * Initialize the form
	 * 
	 * @param ssMgr
	 *            The following parameters must be provided so that we are able
	 *            to identify the session of the user
	 * @param openReport
	 *            Open report of this session (may be <code>null</code>)
	 */
	public void initialize(SessionScopeManager ssMgr, OpenReport openReport) {
		// Must be called before the menu or mode methods are used. writeSectionOptionsMenu reads
		// the session manager's capabilities in edit mode without a null check. A null report is
		// allowed, and every report-based query then answers "none".
		_sessionScopeManager = ssMgr;
		_openReport = openReport;
	}

	/**
	 * Returns a boolean indicting if a report is open and the session is in
	 * the view mode.
	 * 
	 * @return True if the session is in the view mode.
	 */
	public boolean isViewActive() {
		int sessionMode = OpenReportManager
				.getReportSessionMode(_sessionScopeManager);
		// A session mode of 1 counts as view mode here, and 0 counts as edit mode in isEditActive.
		// Without an open report neither mode is active, whatever the mode value.
		return (_openReport != null) && (1 == sessionMode);
	}

	/**
	 * Returns a boolean indicting if a report is open and the session is in
	 * the edit mode.
	 * 
	 * @return True if the session is in the edit mode.
	 */
	public boolean isEditActive() {
		int sessionMode = OpenReportManager
				.getReportSessionMode(_sessionScopeManager);
		return (_openReport != null) && (0 == sessionMode);
	}

	/**
	 * This function retrieves, from the common layout session bean, the state
	 * of the section pane, which can be open or closed.
	 * 
	 * @return True if the section pane should be rendered as open. Defaults
	 *         to true if the layout bean cannot be retrieved.
	 */
	public boolean isSectionPaneOpen(HttpServletRequest httpServletRequest) {
		CommonLayoutSessionBean mBean = null;
		// Starts as open so that a CitationException while fetching the layout bean leaves the
		// pane rendered open.
		boolean sectionPaneIsOpen = true;
		try {
			mBean = CommonLayoutSessionBean.getCommonLayoutSessionBean(httpServletRequest);
			sectionPaneIsOpen = mBean.isSectionPaneOpen();
		} catch (CitationException e) {
			//
			// Let the default value be section as open, and ignore any
			// exception
			// during the validation.
			//
		}

		return sectionPaneIsOpen;
	}

	/**
	 * Returns the number of sections in the report. In the case there
	 * is no such report, zero is returned.
	 * 
	 * @return The number of sections in the currently open report.
	 */
	public int getSectionCount() {
		// Zero when no report is open, so callers can use this as the one check for whether there
		// is anything to show.
		int count = (_openReport == null) ? 0 : _openReport.getSectionCount();
		return count;
	}

	/**
	 * Returns the section index of the current section.
	 * 
	 * @return The section index of the current report section. <code>-1</code>
	 *         is returned if the report has no sections.
	 */
	public int getCurrentSectionIndex() {
		int sectionIndex = -1;
		int sectionCount = getSectionCount();
		// A count of at least one implies the open report is non-null, so the report is only
		// dereferenced inside this branch. Otherwise -1 is returned.
		if (sectionCount >= 1) {
			sectionIndex = _openReport.getCurrentSection();
		}
		return sectionIndex;
	}

	/**
	 * Returns the current section if the underlying report model can be
	 * accessed.
	 * 
	 * @return The current section, or <code>null</code> if it is not
	 *         available.
	 */
	private CitationSection getCurrentSection() {
		CitationSection section = null;
		if (_openReport == null) {
			return null;
		}
		// Failures are logged rather than thrown so the pane can still render. The caller sees
		// null, the same as when the model cannot be accessed.
		try {
			if (_openReport.canAccessReportModel()) {
				section = _openReport.getCurrentCitationSection();
			}
		} catch (Exception e) {
			//
			// The section might not be available or the model could be
			// corrupt
			//
			getLog().log(Log.ERROR,
					getResourceBundle().getString("error.no.section.txt"), //$NON-NLS-1$
					e);
		}
		return section;
	}

	/**
	 * This function decides which section options should be rendered on the
	 * section pane. If the session is in edit state, then the options to
	 * delete, rename, etc. are rendered. In view state, the menu is only
	 * rendered if the section is editable and may be copied.
	 * 
	 * @param pageContext
	 *            the page context of the request.
	 * @param out
	 *            this is the writer that is used to build the menu's HTML.
	 * @throws Exception
	 *             if the menu cannot be built or written.
	 */
	public void writeSectionOptionsMenu(PageContext pageContext, Writer out)
			throws Exception {
		boolean isBuilder = isEditActive();
		boolean isViewer = isViewActive();
		CitationSection section = getCurrentSection();
		boolean isEditable = (section == null) ? false : section.isEditable();
		ServletRequest request = pageContext.getRequest();
		SessionScopeManager ssmgr = SessionScopeManager
				.getSessionScopeManager(request);
		OpenReport reportObject = OpenReportManager
				.getCurrentOpenReport(ssmgr);
		// Batch state is only checked in view mode; in edit mode a report never counts as batch
		// here.
		boolean batchReport = false;
		if (isViewer && reportObject != null) {
			batchReport = reportObject.isBatch();
		}

		boolean allowCopy = false;
		// Copy needs request permission and a non-batch report. A null section leaves copy
		// allowed, while a known section must come from WebReportStudio.
		if (ViewUtils.isCopySectionAllowed(request) && !batchReport) {
			allowCopy = true;
			if (section != null) {
				// Section copying is only offered for WebReport Studio sections
				if (!"WebReportStudio".equals(section.getApplicationName())) //$NON-NLS-1$
					allowCopy = false;
			}
		}

		// In view mode the menu is written only for an editable, copyable section, and then holds
		// just the copy item. With no open report neither mode is active, so this return is
		// skipped and the menu is still written, holding at most a disabled copy item.
		if (isViewer && (!isEditable || !allowCopy)) {
			// in view mode the menu is only shown for editable sections that can be copied
			return;
		}

		MainMenu writer = new MainMenu(pageContext, "Dropdown", //$NON-NLS-1$
				"citationSectionOptionsButton", "taskPane.section.options.label.txt", //$NON-NLS-1$ //$NON-NLS-2$
				(String) null);

		String unimplemented = "cwUnimplemented();"; //$NON-NLS-1$
		boolean disabled = true;

		if (isBuilder) {
			writer.addJavascriptMenuItem("options.toc.section.insert.txt",
					"WrsEdit.newSection()", !isBuilder); //$NON-NLS-1$ //$NON-NLS-2$

			// Delete is disabled when one section or fewer remains, so this menu never leaves a
			// report without sections.
			writer.addJavascriptMenuItem(
					"options.toc.section.delete.txt", //$NON-NLS-1$
					"cwBuilderDeleteCurrentSection()", //$NON-NLS-1$
					getSectionCount() <= 1 || !isBuilder);

			writer.addJavascriptMenuItem("options.toc.section.rename.txt",
					"WrsEdit.renameSection()", !isBuilder); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Edit mode copies directly and view mode opens a dialog. The item is disabled only when
		// neither mode is active.
		if (allowCopy) {
			writer
					.addJavascriptMenuItem(
							"options.toc.section.copy.txt",
							isBuilder ? "WrsEdit.copySection()" : "WrsEdit.dialog.copySection()", !isBuilder && !isViewer); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (isBuilder) {
			// Reordering needs at least two sections; a count of 1 disables it.
			writer
					.addJavascriptMenuItem(
							"options.toc.section.reorder.txt", //$NON-NLS-1$
							"WrsEdit.reorderSections()", //$NON-NLS-1$
							getSectionCount() <= 1 || !isBuilder);
			writer.addSeparatorMenuItem();
			// getCurrentSection may return null here, and DataUtils then decides whether the item
			// is enabled.
			writer.addJavascriptMenuItem("taskPane.groupBreaks.options.edit.txt",
					"WrsEdit.groupBreaks();", //$NON-NLS-1$
					!DataUtils.isGroupBreakEditingEnabled(getCurrentSection()));
			// The linking item is shown only when the user's capabilities allow linking. It stays
			// disabled until the current section has at least one group break.
			if (_sessionScopeManager.getCapabilities().isReportLinkingAllowed()) {
				writer
						.addJavascriptMenuItem(
								"taskPane.groupBreaks.options.linking.txt", //$NON-NLS-1$
								"WrsEdit.groupBreakLinking()", //$NON-NLS-1$
								getGroupBreakCount() <= 0);
			}
		}

		// Nothing is written to out before this point, so every early return above leaves out
		// untouched.
		writer.write(out);
	}

	/**
	 * This accessor function returns the number of group breaks that a section
	 * has.
	 * 
	 * @return The number of group breaks that the section has.
	 */
	public int getGroupBreakCount() {
		int groupBreakCount = 0;
		// Zero when there is no current section or it has no group-break object.
		CitationSection section = getCurrentSection();
		if (null != section) {
			CitationByGroups groupbreaks = section.getCitationByGroups();
			if (null != groupbreaks) {
				groupBreakCount = groupbreaks.getByGroupCount();
			}

		}
		return groupBreakCount;
	}

	/**
	 * This function finds the section index of the next section in the
	 * report. If the current section is at the end of the report,
	 * then -1 is returned to indicate the fact that we can't progress ahead of
	 * this position in the report.
	 * 
	 * @return The section index of the next section. If the current section is
	 *         the last section, then -1 is returned.
	 */
	public int getNextSectionIndex() {
		int nextSectionIndex = -1;
		int sectionCount = getSectionCount();
		int sectionIndex = getCurrentSectionIndex();
		// Example: with 3 sections, index 0 gives 1 and index 2 gives -1. The count test also
		// covers the -1 index of an empty report.
		if ((sectionCount <= 1) || (sectionIndex >= (sectionCount - 1))) {
			//
			// the report does not have sufficient sections or
			// We have reached the end, hence we can't move
			//
		} else {
			//
			// The next section is found, and it can be rendered as a link
			//
			nextSectionIndex = sectionIndex + 1;
		}
		return nextSectionIndex;
	}

	/**
	 * This function finds the section index of the previous section in the
	 * report. If the current section is at the start of the report,
	 * then -1 is returned to indicate the fact that we can't move behind that
	 * position on the report.
	 * 
	 * @return The section index of the previous section. If the current section
	 *         is the first section, then -1 is returned.
	 */
	public int getPreviousSectionIndex() {
		int previousSectionIndex = -1;
		int sectionIndex = getCurrentSectionIndex();
		// Example: index 2 gives 1 and index 0 gives -1. With no sections the index is -1, but the
		// count test returns -1 first, so -2 is never produced.
		if ((getSectionCount() <= 1) || (0 == sectionIndex)) {
			//
			// the report does not have sufficient sections or
			// at beginning of the report, hence no previous page can be
			// rendered
			//
		} else {
			//
			// Sufficient sections, hence the previous section can be rendered
			//
			previousSectionIndex = sectionIndex - 1;
		}
		return previousSectionIndex;
	}

	/**
	 * Returns the localized resources used for messages.
	 */
	private L10N getResourceBundle() {
		if (_sessionScopeManager != null) {
			return L10N.getL10N(_sessionScopeManager);
		}
		return L10N.getThreadL10N();
	}

	/**
	 * Returns the log of this session, or a log without session if no session
	 * manager is set.
	 * 
	 * @return The log to use for this bean.
	 */
	protected Log getLog() {
		// Falls back to a log without a session when initialize has not supplied a manager.
		return (_sessionScopeManager == null) ? SessionScopeManager
				.getLogWOSession(this) : _sessionScopeManager.getLog(this);
	}

}

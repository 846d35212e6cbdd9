package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

import java.util.Collection;
import java.util.List;

/**
 * <p/>
 * This is the base class for all of the Citation report model facade objects.
 * Each instance wraps a ROM {@link ReportElement} and records changes made to
 * it as rendering change hints.
 */
public abstract class CitationReportElement {

	/**
	 * The unique ID generator's prefix.
	 */
	private static final String __REPORT_ELEMENT_ID = "R_ELMT_";

	/**
	 * Static ID used as a unique suffix for generateID
	 */
	private static int __RE_ID = 0;

	/**
	 * The ROM object this citation object wraps
	 */
	private ReportElement _romElement = null;

	/**
	 * True when this object has changes that have not been saved.
	 */
	private boolean _hasUnsavedChanges = false;

	private Log _log;

	private PromptChangeToHintAdapter _promptHintRecorder = null;

	/**
	 * Read once, when the class loads.
	 */
	private static final boolean VERBOSE_HINT_LOGGING = PropertyHelper.getPropertyAsBool(
			"wrs.citationReportElement.verboseReportHints", false);

	protected CitationReportElement() {
		_hasUnsavedChanges = false;
	}

	/**
	 * The element must not be null. A blank name gets a generated ID. The prompt hint recorder is
	 * then rebuilt for the new element.
	 */
	protected void setROMElement(ReportElement romElement) {

		_romElement = romElement;

		if (CommonUtils.isEmptyOrWhiteSpace(romElement.getName())) {
			romElement.setName(generateID());
		}

		establishPromptHintRecorder();
	}

	/**
	 * @return the wrapped ROM element
	 */
	protected ReportElement getROMElement() {
		return _romElement;
	}

	protected static ReportElement getReportElement(CitationReportElement object) {

		return object.getROMElement();
	}

	/**
	 * The previous recorder is closed only after its replacement has been installed.
	 */
	protected void establishPromptHintRecorder() {
		PromptChangeToHintAdapter priorRecorder = getPromptHintRecorder();
		setPromptHintRecorder(newPromptHintRecorder());
		if (priorRecorder != null) {
			priorRecorder.close();
		}
	}

	/**
	 * Extension point.
	 * 
	 * @return a dynamic prompt hint recorder, or null if none are applicable to
	 *         this citation-report-element.
	 */
	protected PromptChangeToHintAdapter newPromptHintRecorder() {
		// Only prompted elements get a recorder. Others get null.
		if (getROMElement() instanceof PromptedElementInterface) {
			return new PromptChangeToHintAdapter(this);
		}
		return null;
	}

	protected final void setPromptHintRecorder(PromptChangeToHintAdapter hintRecorder) {
		_promptHintRecorder = hintRecorder;
	}

	protected final PromptChangeToHintAdapter getPromptHintRecorder() {
		return _promptHintRecorder;
	}

	/**
	 * A PromptException is rethrown as CitationReportException with a localized message.
	 */
	public void endorsePrompts(boolean saveData) throws CitationReportException {
		try {
			PromptProcessorFactory.newUnfilteredPromptProcessor(getROMElement(),
					getReport().getPromptStateTracker(), getSessionScopeManager()).endorsePrompts(saveData);
		} catch (final PromptException exc) {
			throw new CitationReportException(
					exc,
					getResourceBundle().getString("wrs.model.rom.section.excCopyDataSelectionFailed.txt"));
		}
	}

	/**
	 * Lookup and return the matching object for a background object in the ROM.<br/>
	 * This code looks only in this object and none of the sub-objects.
	 * 
	 * @param sup
	 *            the ROM object we are looking for
	 * @return the matching object, or null if not found
	 */
	public CitationReportElement lookupReportElement(ReportElement sup) {

		if (getROMElement() == sup) {
			return this;
		}

		return null;
	}

	/**
	 * @return the name of the wrapped ROM element
	 */
	public String getName() {
		return getROMElement().getName();
	}

	protected void setName(String name) {

		ReportElement romElement = getROMElement();
		// A change of type 5 is recorded only when the name actually differs. The comparison
		// allows null.
		if (!CommonUtils.equalsConsiderNull(romElement.getName(), name)) {
			romElement.setName(name);
			noteChange(CitationReportElementChangeHint.DESCRIPTIVE_INFO_CHANGE);
		}
	}

	/**
	 * Remove the link between the top-level rom and this report-object.
	 */
	protected void removeFromReport() {
		clearChangeHint();
	}

	/**
	 * Disengages this object, clears its change hint and frees the referenced
	 * ROM element, log and prompt hint recorder.
	 */
	public void close() {

		// The finally block drops the references even if disengaging or removing the hint throws.
		try {
			disengage();
			clearChangeHint();
		} finally {
			_romElement = null;
			_log = null;
			_promptHintRecorder = null;
		}
	}

	/**
	 * Remove listeners/disconnect from ROM objects.
	 */
	protected void disengage() {
		PromptChangeToHintAdapter hintRecorder = getPromptHintRecorder();
		if (hintRecorder != null) {
			hintRecorder.close();
		}
	}

	/**
	 * Obtain a reference to this object's parent CitationReport.
	 * 
	 * @return the parent CitationReport, or null if not part of a CitationReport.
	 */
	public abstract CitationReport getReport();

	/**
	 * Obtain a reference to the enclosing ROM
	 * 
	 * @return the enclosing ROM or null if this object is disconnected
	 */
	protected SASReport getROM() {

		SASReport result = null;
		BaseReport rpt = getReport();

		if (rpt != null) {
			result = rpt.getROM();
		}

		return result;
	}

	protected CitationReportHintsInterface getRenderingHints() {
		return getReport().getRenderingHints();
	}

	public ReportElementChangeHintInterface getChangeHint() {
		return getChangeHint(getROMElement());
	}

	protected ReportElementChangeHintInterface getChangeHint(ReportElement romElement) {
		return getRenderingHints().getChangeHint(romElement);
	}

	/**
	 * note the fact that a change has taken place.
	 * 
	 * @param type
	 *            {@link ReportElementChangeHintInterface}
	 */
	protected void noteChange(int type) {
		noteChange(type, getROMElement());
	}

	/**
	 * Sends a style change hint for every graph element in the report.
	 * 
	 * @param rpt
	 *            Citation Report
	 * @param reCalcGraphProperties
	 *            If true then re-calculate graphing properties..
	 */
	public static void sendStyleChangeHintsToAllGraphs(CitationReport rpt, boolean reCalcGraphProperties) {

		// Any exception ends the whole walk, so graphs after the failing one get no hint.
		try {
			int sections = rpt.getSectionCount();
			for (int isec = 0; isec < sections; isec++) {
				List velMembers = rpt.getSection(isec).getVisualElements();
				int count = velMembers.size();
				for (int ivel = 0; ivel < count; ivel++) {
					Object vel = velMembers.get(ivel);

					if (vel instanceof CitationGraph) {
						CitationGraph graph = (CitationGraph) vel;
						graph.sendStyleChangeHint();
						if (reCalcGraphProperties) {
							graph.redoProperties();
						}
					}
				}
			}
		} catch (Exception eek) {

			// Failures are ignored; the graph layout properties may then be
			// slightly inferior.
		}
	}

	/**
	 * note the fact that a change has taken place.
	 * 
	 * @param type
	 *            {@link ReportElementChangeHintInterface}
	 * @param romElement
	 *            {@link ReportElement}
	 */
	protected void noteChange(int type, ReportElement romElement) {

		// An existing Citation hint is reused. Any other hint is replaced by a new one registered
		// for the element.
		CitationReportElementChangeHint hint = null;
		ReportElementChangeHintInterface hint1 = getChangeHint(romElement);

		if (hint1 instanceof CitationReportElementChangeHint) {
			hint = (CitationReportElementChangeHint) hint1;
		} else {
			hint = new CitationReportElementChangeHint();
			getRenderingHints().setChangeHint(romElement, hint);
		}

		hint.noteChange(type);

		setUnsavedChanges();

		Log log = getLog();
		// Verbose mode raises the level from 10000 to 30000.
		int logLevel = (VERBOSE_HINT_LOGGING) ? Log.WARN : Log.DEBUG;
		if (log.willLog(logLevel)) {

			// log the fact that a change has occurred
			String typeStr = CitationReportElementChangeHint.getChangeDescriptor(type);
			final String romRecordType = romElement.getClass().getName();
			final String romRecordName = romElement.getName();
			log.log(logLevel, new StringBuffer(200)
					.append("REPORT ELEMENT CHANGE NOTED -->")
					.append("\n\t[changeType = ")
					.append(typeStr)
					.append("]")
					.append("\n\t[elementType = ")
					.append(romRecordType)
					.append("]")
					.append("\n\t[elementName = ")
					.append(romRecordName)
					.append("]"));
		}
	}

	/**
	 * @return true, if this object requires save
	 */
	public boolean hasUnsavedChanges() {

		return _hasUnsavedChanges;
	}

	/**
	 * Resets the flag indicating this object has unsaved changes.
	 */
	void resetUnsavedChangesFlag() {

		_hasUnsavedChanges = false;
	}

	/**
	 * Raises the flag indicating this object has unsaved changes.
	 */
	protected void setUnsavedChanges() {

		_hasUnsavedChanges = true;
	}

	/**
	 * False when there is no hint or it is not a Citation hint.
	 */
	public boolean hasChangesUnresolvedByRenderer() {

		boolean result = false;
		ReportElementChangeHintInterface hint = getChangeHint();

		if (hint instanceof CitationReportElementChangeHint) {
			result = ((CitationReportElementChangeHint) hint).hasRendererEffectingChange();
		}

		return result;
	}

	/**
	 * remove the change hint.
	 */
	protected void clearChangeHint() {
		getRenderingHints().removeChangeHint(getROMElement());
	}

	protected SessionScopeManager getSessionScopeManager() {
		return getReport().getSessionScopeManager();
	}

	/**
	 * Created once and cached. Without a session, a session-less log is used.
	 */
	protected Log getLog() {
		if (_log == null) {
			SessionScopeManager scopeManager = getSessionScopeManager();
			_log = (scopeManager == null) ? SessionScopeManager.getLogWOSession(this) : scopeManager
					.getLog(this);
		}

		return _log;
	}

	protected com.ralnoro.apps.citation.util.L10N getResourceBundle() {
		final SessionScopeManager scopeMr = getSessionScopeManager();
		return (scopeMr != null) ? L10N.getL10N(scopeMr) : L10N.getThreadL10N();
	}

	protected static Style calculateEffectiveStyle(ViewElement ve) {

		// Caches are cleared first so the style reflects recent changes.
		ve.removeEffectiveStyleCaches();
		return ve.getEffectiveStyle();
	}

	public static String generateID() {
		return generateID(__REPORT_ELEMENT_ID);
	}

	public static String generateID(String idPrefix) {
		// Prefix, then a suffix, then the counter. The counter is post-incremented, so the first
		// call appends 0.
		return idPrefix + AbstractDataSelectionModel.newIdSuffix() + __RE_ID++;
	}

	/**
	 * Generates an ID that is not the name of any report element in the given
	 * collection.
	 * 
	 * @param correctnessSetToSearch
	 *            a Collection of {@link ReportElement}s to check the name against
	 * @return a non-colliding name
	 */
	public static String generateID(Collection correctnessSetToSearch) {
		String u_id = generateID();

		// When the collection has nothing to check, the first ID is returned unchecked.
		if (!CommonUtils.isNotEmpty(correctnessSetToSearch)) {
			return u_id;
		}

		// Keep generating until no element in the collection has the name.
		while (ROMUtils.findReportElementByName(correctnessSetToSearch, u_id) != null) {
			u_id = generateID();
		}

		return u_id;
	}
}

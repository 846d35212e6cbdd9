package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.NameAndDesc;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Form backing object for the Recipient List Creation Dialog of the schedule
 * wizard.
 * <p>
 * This form is used to accept user input when creating a new recipient list to
 * be associated with a schedule: the report section to use, whether to divide
 * on a group break and which group break column to use, and the name of the
 * new recipient list.
 * <p>
 * {@link ScheduleRecipientListCreateDialogFormBean#commit(ScheduleWizardFormBean, ScheduleRecipientRulesDialogFormBean)}
 * is to be called to:
 * 
 * <pre>
 * 1. create the actual burstlist
 * 2. inform the {@link ScheduleRecipientRulesDialogFormBean} of its newly-created burstlist
 * </pre>
 * </p>
 * 
 */
public final class ScheduleRecipientListCreateDialogFormBean extends
		ActionFormObject {

	/**
	 * Index of the report section to be used to create the burst set.
	 */
	private int _sectionIndex;

	/**
	 * List of the sections in the currently selected report.
	 */
	private List _sectionList;

	/**
	 * Whether or not to divide the report based on a group break column in the
	 * current report section.
	 */
	private boolean _divideOnGroupBreak;

	/**
	 * List of names of group break columns in the report section.
	 */
	private String[] _groupBreakList;

	/**
	 * Index of the group data item in the current report section, to be used to
	 * do group-split on columns list.
	 */
	private int _groupBreakIndex;

	/**
	 * List of the names of all the available burst sets.
	 */
	private String[] _burstSetNames;

	/**
	 * Name of the burst set to be created.
	 */
	private String _burstSetName;

	/**
	 * String indicating whether or not to overwrite an existing burst set with
	 * same name as new burst set to be created. Values are either 'true' or
	 * 'false'.
	 */
	private String _okToOverwrite = "false";

	/**
	 * Name of the library where the burst sets are stored.
	 */
	private String _libraryName;

	private SessionScopeManager _smgr;

	private boolean _applying = false;

	private SASReport _sasReport = null;

	/**
	 * Populates the create-dialog's contents.
	 * 
	 * @param scheduleWizardForm
	 *            the wizard form bean
	 * @return error an {@link ActionMessageObject} if there is any problem <i>
	 *         for example, a {@link BurstException} or a
	 *         {@link RendererException}.</i>
	 */
	public ActionMessageObject populateCreateBean(
			ScheduleWizardFormBean scheduleWizardForm) {
		ActionMessageObject error = null;

		WRSBurstHelper burstHelper = null;
		try {
			// Requires setSessionScopeManager to have been called first, since both the helper and
			// the locale for sorting come from _smgr.
			burstHelper = new WRSBurstHelper(_smgr);
			NameAndDesc[] burstSets = burstHelper.getAvailableBurstSetNames();

			// sort the burst sets by name for the user's locale
			Arrays.sort(burstSets, new RecipientListComparator(_smgr
					.getLocale()));

			// Names are copied after sorting, so positions in _burstSetNames follow the locale
			// order that getBurstSetNameAt relies on.
			_burstSetNames = new String[burstSets.length];
			for (int i = 0; i < burstSets.length; i++) {
				_burstSetNames[i] = burstSets[i].getName();
			}

			setLibraryName(WRSBurstHelper.getLibName());

		} catch (BurstException e) {
			// Returning here leaves the section list, report and group breaks as they were before
			// this call.
			return new ActionMessageObject(e.getLocalizedMessage());
		}

		// populate the rest from the schedule wizard form:
		_sectionList = scheduleWizardForm.getSectionList();
		_sectionIndex = 0;

		try {
			// The report must be loaded before getNewGroupBreakList below, which reads sections
			// from it.
			_sasReport = scheduleWizardForm.getSASReport();
		} catch (RendererException e) {
			return new ActionMessageObject(RendererException
					.getReasonCodeMessageKey(e.getReasonCode()));
		}

		// default the burst set name to empty, will let user choose
		_burstSetName = "";

		// Loads group breaks for the first section and also sets the applying flag.
		getNewGroupBreakList(_sectionIndex);

		// default to divide report on group break
		_divideOnGroupBreak = true;

		// Always null at this point; every failure returns early above.
		return error;
	}

	/**
	 * Loads the group break columns of the given report section.
	 * 
	 * @param sectionIndex
	 *            index of the report section
	 */
	public void getNewGroupBreakList(int sectionIndex) {
		// Needs _sasReport from populateCreateBean. The index is not range-checked, so a bad index
		// makes List.get throw.
		Section section = (Section) _sasReport.getView().getSections().get(
				sectionIndex);
		_groupBreakList = CitationByGroups.getByGroupDataItemNames(section);
		// default to first column in list
		_groupBreakIndex = 0;

		// Set on every reload of the group break list, including the initial load.
		this._applying = true;

	}

	public boolean getApplying() {
		return _applying;
	}

	public void setApplying(boolean applying) {
		_applying = applying;
	}

	/**
	 * Performs the creation of a new burst set with the information of this
	 * form and the {@link ScheduleWizardFormBean}.
	 * 
	 * @param scheduleWizardForm
	 *            the schedule wizard form bean providing the report and
	 *            prompt values.
	 * @param recipientRulesDialogForm
	 *            the rules dialog form bean that receives the new burst set.
	 * @throws BurstException
	 */
	public void commit(ScheduleWizardFormBean scheduleWizardForm,
			ScheduleRecipientRulesDialogFormBean recipientRulesDialogForm)
			throws BurstException {

		// This helper uses the wizard's session scope manager, not _smgr, so commit does not need
		// setSessionScopeManager to have been called.
		WRSBurstHelper burstHelper = null;

		// use the wizard form bean's session scope manager to create
		// this helper
		burstHelper = new WRSBurstHelper(scheduleWizardForm
				.getSessionScopeManager());

		// Runs before the definition is built, so the prompt values are committed before the
		// prompt set name is read below. Without prompts the prompt sets are cleared and an empty
		// prompt set name is set.
		if (scheduleWizardForm.hasPrompts()) {
			scheduleWizardForm.commitPromptValuesToSchedule();
		} else {
			scheduleWizardForm.clearPromptSets();
		}

		// The definition is built from the report file and then given a prompt set name, a section
		// and a level. The level is the group break index plus one when dividing, and 0 when not.
		// For example, index 0 gives level 1, index 2 gives level 3.
		WRSBurstDefInterface burstDefinition = burstHelper
				.createBurstDefinition(scheduleWizardForm.getReportFile());

		// if this schedule has prompts, set the prompt set name
		// for this burst def:
		burstDefinition
				.setPromptSetName(scheduleWizardForm.hasPrompts() ? scheduleWizardForm
						.getPromptSetName()
						: "");

		// use the section index selected, default to 0 if not selected
		burstDefinition.setSection(getSectionIndex());

		// if a column was selected for separation, set the level
		// otherwise set level to 0
		burstDefinition.setLevel(getDivideOnGroupBreak() ? getGroupBreakIndex() + 1
				: 0);

		// Only the exact lowercase string "true" enables overwriting; any other value means no
		// overwrite. A null value would throw here.
		boolean overwriteFlag = getOkToOverwrite().equals("true");

		// calls createBurstSet

		WRSBurstSetInterface newBurstSet = burstHelper.createBurstSet(
				burstDefinition, getBurstSetName(), overwriteFlag);

		// inform the rules dialog of its new burstset:
		recipientRulesDialogForm.setSelectedBurstSet(newBurstSet);
		recipientRulesDialogForm.setApplying(true);

	}

	@Override
	public void reset() {
		// Only the divide flag is cleared; all other fields keep their values.
		_divideOnGroupBreak = false;
	}

	@Override
	public String toString() {
		StringBuffer outStr = new StringBuffer(100);
		outStr.append("\n").append(getClass().getName()).append(
				" Content dump:").append(
				"\n--------------------------------------").append(
				"\n\tdivide on group break= ").append(getDivideOnGroupBreak())
				.append("\n\tgroup break index= ").append(getGroupBreakIndex());
		// A negative index skips the label line. getGroupBreakLabel would return an empty string
		// for it anyway.
		if (getGroupBreakIndex() > -1)
			outStr.append("\n\tgroup break label= ").append(
					getGroupBreakLabel(getGroupBreakIndex()));

		outStr.append("\n\tsection index= ").append(getSectionIndex()).append(
				"\n\tsection name= ").append(getSectionName(getSectionIndex()))
				.append("\n\tburst set name= ").append(getBurstSetName())
				.append("\n--------------------------------------");

		return outStr.toString();
	}

	/**
	 * Returns names of existing burst sets.
	 * 
	 * @return names of existing burst sets.
	 */
	public String[] getBurstSetNames() {
		return _burstSetNames;
	}

	/**
	 * Returns the nth name in the list of burst sets. No validation is
	 * performed.
	 * 
	 * @return nth name in the list of burst sets. No validation is performed.
	 */
	public String getBurstSetNameAt(int index) {
		// Throws if the index is out of range, or if populateCreateBean has not filled the names
		// yet.
		return _burstSetNames[index];
	}

	/**
	 * Sets the referenced new burst set name as selected by user.
	 */
	public void setBurstSetName(String burstSetName) {
		_burstSetName = burstSetName;
	}

	/**
	 * Returns the referenced new burst set name as selected by user, ready to
	 * be used for
	 * {@link ScheduleRecipientListCreateDialogFormBean#commit(ScheduleWizardFormBean, ScheduleRecipientRulesDialogFormBean)}
	 */
	public String getBurstSetName() {
		return _burstSetName;
	}

	/**
	 * Sets the section list, as taken from
	 * {@link ScheduleWizardFormBean#getSectionList()}; can be null.
	 * 
	 * @param sectionList
	 */
	public void setSectionList(List sectionList) {
		this._sectionList = sectionList;
	}

	public List getSectionList() {
		return _sectionList;
	}

	/**
	 * Returns the effective report section label at section index, or a
	 * zero-length string if _sectionList is not set or index is out of bounds.
	 * 
	 * @param sectionIndex
	 * @return the section label, or a zero-length string
	 */
	public String getSectionName(int sectionIndex) {
		if (_sectionList == null)
			return "";
		// Out-of-range indexes, including negative ones, give an empty string rather than an
		// exception.
		if (sectionIndex >= 0 && sectionIndex < _sectionList.size()) {
			SectionHints sectionHints = (SectionHints) _sectionList
					.get(sectionIndex);
			return sectionHints.getLabel();
		}
		return "";
	}

	public void setBurstSection(String burstSection) {
		// A non-numeric value throws NumberFormatException. The number is not checked against the
		// section count.
		this._sectionIndex = Integer.parseInt(burstSection);
	}

	public String getBurstSection() {
		return Integer.toString(_sectionIndex);
	}

	public void setLibraryName(String libraryName) {
		_libraryName = libraryName;
	}

	public String getLibraryName() {
		return _libraryName;
	}

	public void setSectionIndex(int sectionIndex) {
		_sectionIndex = sectionIndex;
	}

	public int getSectionIndex() {
		return _sectionIndex;
	}

	public void setDivideOnGroupBreak(boolean divide) {
		_divideOnGroupBreak = divide;
	}

	public boolean getDivideOnGroupBreak() {
		return _divideOnGroupBreak;
	}

	public void setGroupBreakList(String[] groupBreakList) {
		_groupBreakList = groupBreakList;
	}

	public String[] getGroupBreakList() {
		return _groupBreakList;
	}

	public void setGroupBreakIndex(int index) {
		_groupBreakIndex = index;
	}

	public int getGroupBreakIndex() {
		return _groupBreakIndex;
	}

	public int getGroupBreakListSize() {
		// Returns 0 before any group break list has been loaded.
		return _groupBreakList == null ? 0 : _groupBreakList.length;
	}

	/**
	 * Returns the group level label at the nth position in the group break list
	 * 
	 * @param index
	 * @return the group level label at the nth position in the group break list
	 */
	public String getGroupBreakLabel(int index) {
		String groupBreakLabel = "";
		if (_groupBreakList == null) {
			return groupBreakLabel;
		}

		if (index >= 0 && index < _groupBreakList.length) {
			return _groupBreakList[index];
		}

		return groupBreakLabel;
	}

	public void setOkToOverwrite(String okToOverwrite) {
		_okToOverwrite = okToOverwrite;
	}

	public String getOkToOverwrite() {
		return _okToOverwrite;
	}

	public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
		_smgr = sessionScopeManager;
	}

	/**
	 * Orders burst sets by name only, using the locale's string comparator; descriptions play no
	 * part.
	 */
	private class RecipientListComparator implements Comparator {
		private Comparator _delegate;

		private RecipientListComparator(Locale locale) {
			// The comparator is taken once, when this object is built, for the given locale.
			_delegate = L10N.getL10N(locale).getStringComparator();
		}

		@Override
		public int compare(Object o1, Object o2) {
			NameAndDesc list1 = (NameAndDesc) o1;
			NameAndDesc list2 = (NameAndDesc) o2;
			String str1 = list1.getName();
			String str2 = list2.getName();
			return _delegate.compare(str1, str2);
		}
	}

}

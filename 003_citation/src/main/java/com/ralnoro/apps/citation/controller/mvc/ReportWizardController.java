/*
 * Runs the multi-step report creation wizard. Each step URL looks up its action mapping and hands
 * it, with the wizard form bean from the session, to the inherited processRest; doPerform is the
 * override that holds the wizard logic. doPerform checks that the user may create reports, then
 * compares the step implied by the path with the step stored in the bean. A forward move walks
 * each step in between, first committing that step's input (transferFrom) and then preparing the
 * next step (transferTo), and stops at the first failure. A backward move resets the bean's state
 * and jumps straight to the target step. The bean is kept in the HTTP session under the mapping's
 * name: transferToStep1 replaces it with a new bean, and finishing removes it.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Action for the wizard (step forward, step back, etc for wizard posts on all 6
 * steps of the wizard).
 * 
 */
@Controller
public final class ReportWizardController extends CitationController {
	/**
	 * The session form is optional, so wizardForm is null when no wizard bean is in the session
	 * yet; doPerform then treats the request as a forward move from step -1.
	 */
	@RequestMapping(value = "/reportWizardStep1.rest")
	public ModelAndView reportWizardStep1(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		// The path must be one that ReportWizardFormBean.getRequestedStep and isForwardRequest
		// understand, because doPerform derives the step number from mapping.getPath().
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep1");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/reportWizardStep2.rest")
	public ModelAndView reportWizardStep2(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep2");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/reportWizardStep3.rest")
	public ModelAndView reportWizardStep3(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep3");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/reportWizardStep4.rest")
	public ModelAndView reportWizardStep4(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep4");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/reportWizardStep5.rest")
	public ModelAndView reportWizardStep5(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep5");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/reportWizardStep6.rest")
	public ModelAndView reportWizardStep6(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardStep6");
		// Only step 6 passes the extra true argument to processRest; its effect is defined in the
		// base class.
		return super.processRest(mapping, wizardForm, request, response, true);
	}

	@RequestMapping(value = "/reportWizardFinish.rest")
	public ModelAndView reportWizardFinish(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException,
			ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/reportWizardFinish");
		// Finish and preview bypass processRest and doPerform, so they do no capability check and
		// never touch the session bean; they only resolve the mapping's forward for a null name.
		return new ModelAndView(mapping.forward(null));
	}

	@RequestMapping(value = "/cancelWizard.rest")
	public ModelAndView cancelWizard(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/cancelWizard");
		return super.processRest(mapping, wizardForm, request, response);
	}

	@RequestMapping(value = "/prepForWizardPreview.rest")
	public ModelAndView prepForWizardPreview(
			@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/prepForWizardPreview");
		return new ModelAndView(mapping.forward(null));
	}

	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping,
			ActionFormObject form, ActionErrorObjects errors,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		HttpSession session = request.getSession();
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
		// This check runs before any wizard state is read or changed, so a user without create
		// rights lands on welcome with a message and the session bean stays as it was.
		if (!smgr.getCapabilities().isCreateReportAllowed()) {
			errors.add("action.GLOBAL_MESSAGE",
					new ActionMessageObject(
							"error.editor.user.is.not.author.txt"));
			return new ModelAndView(mapping.forward("welcome"));
		}
		ModelAndView actionForward = null;

		// get our wizard beans going
		ReportWizardFormBean wizard = (ReportWizardFormBean) form;
		// cancel
		if (mapping.getPath().equals("/cancelWizard")) {
			// The current open report is closed only when the wizard actually holds a report. The
			// bean is then replaced with an empty one in the session, so the next step-1 request
			// starts from scratch.
			if (wizard != null && wizard.getReport() != null) {
				OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
				OpenReport openReport = reportMgr.getCurrentOpenReport();
				if (openReport != null)
					reportMgr.closeOpenReport();
			}
			wizard = new ReportWizardFormBean();
			smgr.getHttpSession().setAttribute(mapping.getName(), wizard);
			return new ModelAndView(mapping.forward("welcome"));
		}

		boolean transferFromSucceeded = true;
		String pathCmd = mapping.getPath();
		// priorStep is -1 when there is no bean. That makes the forward loop start in its default
		// case, which runs transferToStep1.
		int requestedStep = ReportWizardFormBean.getRequestedStep(pathCmd);
		int priorStep = wizard != null ? wizard.getStep() : -1;

		// Re-posting the step the user is already on triggers no transition and no commit. The
		// request just goes to "next".
		if (requestedStep == priorStep) {
			return new ModelAndView(mapping.forward("next"));
		}
		// forward
		if (wizard == null || wizard.isForwardRequest(pathCmd)) {
			// Case i commits step i and prepares step i+1. For example, prior 2 and requested 4
			// run transferFromStep2 and transferToStep3, then transferFromStep3 and
			// transferToStep4. On any failure the user is sent back to the step they came from,
			// not the step that failed, while steps committed earlier in the same loop stay
			// committed. If the bean is null and step 1 is requested, i=-1 hits default
			// (transferToStep1) and i=0 does nothing.
			for (int i = priorStep; i < requestedStep; i++) {
				switch (i) {
				case 0:
					break;
				case 1:
					transferFromSucceeded = transferFromStep1(wizard, errors);
					if (!transferFromSucceeded)
						return new ModelAndView(mapping
								.forward("reportWizardStep" + priorStep));
					else
						actionForward = transferToStep2(wizard);
					break;
				case 2:
					transferFromSucceeded = transferFromStep2(wizard);
					if (transferFromSucceeded) {
						actionForward = transferToStep3(wizard);
					} else {
						return new ModelAndView(mapping
								.forward("reportWizardStep" + priorStep));
					}
					break;
				case 3:
					transferFromSucceeded = transferFromStep3(wizard, errors, request);
					if (transferFromSucceeded) {
						actionForward = transferToStep4(wizard, errors,
								request);
					} else
						return new ModelAndView(mapping
								.forward("reportWizardStep" + priorStep));
					break;
				case 4:
					transferFromSucceeded = transferFromStep4(wizard, errors, request);
					if (transferFromSucceeded)
						actionForward = transferToStep5(wizard);
					else
						return new ModelAndView(mapping
								.forward("reportWizardStep" + priorStep));
					break;
				case 5:
					transferFromSucceeded = transferFromStep5(wizard);
					if (!transferFromSucceeded)
						return new ModelAndView(mapping
								.forward("reportWizardStep" + priorStep));
					else
						actionForward = transferToEditReport(wizard, request, mapping);
					break;
				default:
					actionForward = transferToStep1(wizard, errors, mapping,
							request);
					// transferToStep1 stores a fresh bean in the session but cannot replace this
					// local variable. It has to be re-read so that later loop iterations and the
					// log line act on the new bean.
					wizard = (ReportWizardFormBean) session.getAttribute(mapping.getName()); // must get new instance
					break;
				}
			}
		} else {
			// backward
			switch (requestedStep) {
			case 1:
				wizard.resetReport(16);
				// Because this is a backwards request, transferToStep1 keeps the existing open
				// report and only moves the bean back to step 1.
				actionForward = transferToStep1(wizard, errors, mapping,
						request);	// need an open report
				wizard = (ReportWizardFormBean) session.getAttribute(mapping.getName()); // must get new instance
				break;
			case 2:
				wizard.setDefaults(32);
				wizard.resetReport(32);
				actionForward = transferToStep2(wizard);
				break;
			case 3:
				wizard.setDefaults(4);
				wizard.resetReport(4);
				actionForward = transferToStep3(wizard);
				break;
			case 4:
				wizard.setDefaults(8);
				wizard.resetReport(8);
				actionForward = transferToStep4(wizard, errors, request);
				break;
			default:
				actionForward = transferToStep1(wizard, errors, mapping,
						request);
				wizard = (ReportWizardFormBean) session.getAttribute(mapping.getName()); // must get new instance
				break;
			}
		}
		logger.log(Log.INFO, wizard);
		// The transferTo methods that only move the step return null. In that case the response is
		// the generic "next" forward.
		actionForward = actionForward == null ? new ModelAndView(mapping
				.forward("next")) : actionForward;
		return actionForward;
	}

	/*
	 * STEP 1:
	 */

	private ModelAndView transferToStep1(ReportWizardFormBean wizard,
			ActionErrorObjects errors, ActionMappingEntity mapping,
			HttpServletRequest request) {
		// When going back to step 1 the report already exists, so only the step number changes and
		// the same bean stays in the session.
		if (wizard != null && wizard.isBackwardsRequest(mapping.getPath())) { // we are beyond step 1, don't create a new report
			wizard.updateStep(1);
			return new ModelAndView(mapping.forward("reportWizardStep1"));
		}
		// all new
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// The new bean is stored in the session at the end whichever way the try block ends, even
		// after a failure. This is why callers re-read the session attribute.
		wizard = new ReportWizardFormBean(); // get a whiz brand new bean
		ModelAndView outForward = null;
		try {
			OpenReportManager openReportMgr = OpenReportManager
					.getOpenReportManager(smgr);
			OpenReport wizardReport = openReportMgr.createOpenReport();
			wizard.start(wizardReport, smgr);
			// The report is created first, then given to the bean by start, and only then is the
			// session's report mode switched to wizard.
			openReportMgr.setReportSessionModeToWizard();
			outForward = new ModelAndView(mapping.forward("reportWizardStep1"));
		} catch (DataSelectionException dse) {
			// Data-selection failures become a global message and send the user to welcome. Any
			// other exception goes to the error page instead.
			errors.add("action.GLOBAL_MESSAGE", wizard
					.transformDataSelectionException(dse));

			outForward = new ModelAndView(mapping.forward("welcome"));
		} catch (Exception exc) {
			outForward = sendToErrorPage(exc, getServletContext(request), mapping, request);
		}
		smgr.getHttpSession().setAttribute(mapping.getName(), wizard); // replace in scope
		return outForward;
	}

	/*
	 * FORWARD WIZARD TRANSITIONS
	 */

	private ModelAndView transferToStep2(ReportWizardFormBean wizard) {
		// Returning null lets doPerform use the "next" forward.
		wizard.updateStep(2);
		return null;
	}

	// as a result of data selection, the section is wired to the data selection model.
	private ModelAndView transferToStep3(ReportWizardFormBean wizard) {
		// Group-by info is rebuilt from the section, which transferFromStep1 wired to the data
		// selection model.
		wizard.resetByGroupInfoFromSection();
		wizard.updateStep(3);
		return null;
	}

	// as a result of data selection, the section is wired to the data selection model.
	private ModelAndView transferToStep4(ReportWizardFormBean wizard,
			ActionErrorObjects errors, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		try {
			// On failure the error is logged and recorded, the step number is not advanced, and
			// null is still returned, so doPerform forwards to "next".
			wizard.ensureVisualElementInfoInitialized();
		} catch (CitationReportException cre) {
			smgr.getLog(this).log(Log.ERROR, cre);
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
					"error.report.wizard.initializeVisualElementInfo.txt"));
			return null; // step not advanced
		}
		wizard.updateStep(4);
		return null;
	}

	private ModelAndView transferToStep5(ReportWizardFormBean wizard) {
		wizard.updateStep(5);
		return null;
	}

	private ModelAndView transferToEditReport(ReportWizardFormBean wizard,
			HttpServletRequest request, ActionMappingEntity mapping) {
		wizard.updateStep(6);
		// After removal the bean is gone from the session, so getProgressTransactionId reports
		// "[unknown]" and the next step-1 request starts a new wizard.
		request.getSession().removeAttribute(mapping.getName());
		return new ModelAndView(mapping.forward("reportWizardFinish"));
	}

	/*
	 * FORWARD WIZARD TRANSITIONS COMMIT SECTIONS
	 */

	private boolean transferFromStep1(ReportWizardFormBean wizard,
			ActionErrorObjects errors) {
		try {
			// Selected items are loaded first. The data model is then validated before it is
			// attached to the section, so an invalid selection throws and leaves the section's
			// existing model in place.
			wizard.loadSelectedDataItems();
			CitationSection section = wizard.getSection();
			// CitationSection has a new data model
			SectionDataSelectionModel dataSelectionModel = wizard
					.getDataSelectionModel();
			dataSelectionModel.validateDataSelectionModel();
			section.setDataModel(dataSelectionModel);
			// Synchronizing with the data happens before the OLAP/relational synchronized-state
			// rule below is applied.
			section.synchronizeWithData();
			// OLAP sections must be synchronized, relational ones must not
			if (section.isOLAP() && !section.isSynchronized()) {
				section.synchronize();
			} else if (!section.isOLAP() && section.isSynchronized()) {
				section.unsynchronize();
			}
			// show flags
			for (int i = 0; i < wizard.getSelectedDataItemCount(); i++) {
				// transferFromStep4 reads this same flag through ViewUtils.getShowFlag on the
				// available table items.
				ViewUtils.setShowFlag(wizard.getSelectedDataItem(i), true);
			}
		} catch (DataSelectionException dse) {
			errors.add("action.GLOBAL_MESSAGE", wizard
					.transformDataSelectionException(dse));
			return false;
		} catch (CitationReportException cre) {
			// This records a message and keeps the user on step 1.
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
					"error.selectData.loadSelectedItems.txt"));
			return false;
		}
		return true;
	}

	private boolean transferFromStep2(ReportWizardFormBean wizard) {
		// Step 2 has nothing to commit, so it always succeeds.
		return true;
	}

	private boolean transferFromStep3(ReportWizardFormBean wizard,
			ActionErrorObjects errors, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// Group breaks are cleaned using the user's locale before the duplicate and hierarchy
		// checks, so those checks see the cleaned lists.
		wizard.cleanGroupBreaks(smgr.getLocale());
		boolean hasBGDups = ReportWizardFormBean.hasDuplicateGroupBreaks(
				wizard.getGroupBreakIdentifiers(),
				wizard.getNewPageForGroupBreakValues());
		boolean hasLevelsInSameHierarchy = ReportWizardFormBean
				.hasLevelsInSameHierarchy(wizard.getGroupBreakIdentifiers(),
						wizard.getNewPageForGroupBreakValues(), wizard
								.getSection());
		// Error Cases
		L10N l10n = smgr.getL10N();
		// Checks run in priority order: both problems, then duplicates only, then same-hierarchy
		// levels only. Each failing case adds one "dupByGroups" message and returns false before
		// anything is committed. For the combined case, relational sections get only the duplicate
		// message.
		if (hasBGDups && hasLevelsInSameHierarchy) {
			if (wizard.isOLAP()) {
				errors.add("dupByGroups", new ActionMessageObject(
						"empty.message.fmt.txt", PagePropertyBean
								.escapeQuotes(l10n.getString("error.duplicatedAndSameLevels.group.breaks.txt"))));
			} else {
				errors.add("dupByGroups", new ActionMessageObject(
						"empty.message.fmt.txt", PagePropertyBean
								.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
			}
			// Only these group-break failures also put the errors on the request as
			// "sas_wrs_web_errors".
			request.setAttribute("sas_wrs_web_errors", errors);
			return false;
		}
		if (hasBGDups) {
			errors.add("dupByGroups", new ActionMessageObject(
					"empty.message.fmt.txt", PagePropertyBean
							.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
			request.setAttribute("sas_wrs_web_errors", errors);
			return false;
		}
		if (hasLevelsInSameHierarchy) {
			if (wizard.isOLAP()) {
				errors.add("dupByGroups", new ActionMessageObject(
						"empty.message.fmt.txt", PagePropertyBean
								.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.OLAP.txt"))));

			} else {
				errors
						.add(
								"dupByGroups",
								new ActionMessageObject("empty.message.fmt.txt",
										PagePropertyBean
												.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.relational.txt"))));
			}
			request.setAttribute("sas_wrs_web_errors", errors);
			return false;
		}
		// Commit By Groups to Section and prime
		try {
			// A commit failure is logged and reported, and the method returns false.
			wizard.commitByGroupInfo();
			// These defaults are set only after a successful commit: the table is shown, as a
			// crosstab for OLAP sections or a list otherwise, ready for step 4.
			wizard.setShowTableChecked(true);
			wizard.setTableType(wizard.isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");
		} catch (CitationReportException crExc) {
			smgr.getLog(this).log(Log.ERROR, crExc);
			errors
					.add(
							"action.GLOBAL_MESSAGE",
							new ActionMessageObject(
									"error.report.wizard.updateSectionByGroups.txt"));
			return false;
		}
		return true;
	}

	private boolean transferFromStep4(ReportWizardFormBean wizard,
			ActionErrorObjects errors, HttpServletRequest request) {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// Initial error cases: some checks
		if (!wizard.getShowTableChecked() && !wizard.getShowGraphChecked()) {
			errors.add("noTableGraphChecked", new ActionMessageObject(
					"error.no.table.graph.checked.txt"));
			return false;
		}
		// With the table shown, at least one visible item is required. OLAP sections also need at
		// least one visible measure and one visible category; for example, 2 measures and 0
		// categories fails. An item that is both a measure and a category counts toward both
		// totals.
		if (wizard.getShowTableChecked()) {
			boolean atLeastOneChecked = false;
			int numMeasures = 0, numCategories = 0;
			for (int i = 0; i < wizard.getAvailableTableItemCount(); i++) {
				DataItemBean availableTableItem = wizard
						.getAvailableTableItem(i);
				if (ViewUtils.getShowFlag(availableTableItem)) {
					if (availableTableItem.isMeasure()) {
						numMeasures++;
					}
					if (availableTableItem.isCategory()) {
						numCategories++;
					}
					atLeastOneChecked = true;
				}
			}
			if (!atLeastOneChecked) {
				errors.add("noVisibleItemsChecked", new ActionMessageObject(
						"error.no.visible.item.checked.txt"));
				return false;
			}
			if (wizard.isOLAP() && (numMeasures < 1 || numCategories < 1)) {
				errors.add("notValidOLAP", new ActionMessageObject(
						"error.olap.category_measure.txt"));
				return false;
			}
		}
		try {
			// Table info is committed before the graph is validated, so a graph error below still
			// leaves the table settings committed.
			wizard.commitTableInfo();
		} catch (CitationReportException cre) {
			smgr.getLog(this).log(Log.ERROR, cre);
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
					"error.report.wizard.commitTableInfo.txt"));
			return false;
		}
		try {
			// The duplicate-axis check applies only when the graph is shown and its horizontal
			// axis equals its group. Chart type values other than the three branches below pass
			// through to commitGraphInfo.
			if (wizard.getShowGraphChecked()
					&& wizard.getGraphHorizontalAxis() != null
					&& wizard.getGraphHorizontalAxis().equals(
							wizard.getGraphGroup())) {
				int chartType = wizard.getGraphType();
				if (1 == chartType) { // BAR
					errors
							.add("action.GLOBAL_MESSAGE",
									new ActionMessageObject("error.graph.bar.dup.selections.txt"));
					return false;
				} else if (3 == chartType || 7 == chartType) { // LINE
					errors
							.add("action.GLOBAL_MESSAGE",
									new ActionMessageObject("error.graph.line.dup.selections.txt"));
					return false;
				} else if (2 == chartType) { // PIE
					errors
							.add("action.GLOBAL_MESSAGE",
									new ActionMessageObject("error.graph.pie.dup.selections.txt"));
					return false;
				}
			}

			wizard.commitGraphInfo();
		} catch (CitationReportException cre) {
			smgr.getLog(this).log(Log.ERROR, cre);
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
					"error.report.wizard.commitGraphInfo.txt"));
			return false;
		}
		return true;
	}

	private boolean transferFromStep5(ReportWizardFormBean wizard) {
		// Header is committed before footer, and the step always succeeds.
		wizard.commitHeaderInfo();
		wizard.commitFooterInfo();
		return true;
	}

	/**
	 * The id comes from the fixed session key "reportWizardForm", the same key the handlers bind.
	 * For example, a bean at step 3 gives "ReportWizardActionStep3", and no bean gives
	 * "ReportWizardActionStep[unknown]".
	 */
	protected String getProgressTransactionId(HttpServletRequest request) {
		ReportWizardFormBean wizard = (ReportWizardFormBean) request.getSession().getAttribute("reportWizardForm");
		String stepNumber = wizard != null ? Integer.toString(wizard.getStep()) : "[unknown]";
		return "ReportWizardActionStep" + stepNumber;
	}
}

package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportElementVisitor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Visitor for SAS report element that accumulates the local immediate prompts
 * that apply to a specific report element.
 */
class PromptAccumulator implements ReportElementVisitor {

	/**
	 * Created lazily. Prompts are held in the order they are recorded.
	 */
	private List /* <WRSPromptInterface> */ _prompts = null;
	private SessionScopeManager _sessionManager = null;

	/**
	 * Constructs a new prompt accumulator.
	 * 
	 * @param sessionManager
	 *            the session scope manager for the prompt accumulator.
	 */
	PromptAccumulator(SessionScopeManager sessionManager) {
		this._sessionManager = sessionManager;
	}

	private List _getPromptsNonNull() {
		if (this._prompts == null) {
			this._prompts = ListFactory.newList();
		}
		return this._prompts;
	}

	/**
	 * Answers the effective prompts accumulated to date
	 * 
	 * @return a new list containing the prompts known so far.
	 */
	public List getEffectivePrompts() {
		return ListFactory.newList(this._getPromptsNonNull());
	}

	// + ReportElementVisitor implementation to collect all the prompts ahead of any
	// GUI-content hook elaboration.
	public void visit(ReportElement re) {
		this._recordLocalPrompts(re);
	}

	private void _recordLocalPrompts(ReportElement re) {
		if (re instanceof PromptedElementInterface) {
			PromptedElementInterface promptedElement = (PromptedElementInterface) re;
			this._accumulatePrompts(promptedElement, re);
		}
	}

	/**
	 * Collects only this element's own prompts, not those of its descendants, using a fresh
	 * accumulator each call.
	 */
	static List getLocalPrompts(ReportElement re, SessionScopeManager sessionManager) {
		PromptAccumulator pa = new PromptAccumulator(sessionManager);
		pa._recordLocalPrompts(re);
		return pa.getEffectivePrompts();
	}

	private void _accumulatePrompts(PromptedElementInterface pei, ReportElement re) {
		BusinessQuery businessQuery = null;
		// Only data view elements supply a business query. For other elements no business prompt
		// can match, so every definition goes through the SAS adapter.
		if (pei instanceof DataViewElement) {
			DataViewElement dve = (DataViewElement) pei;
			businessQuery = CitationReport.getBusinessQuery(dve);
		}
		PromptValuesInterface pv = pei.getPromptValues();
		if (pv != null) {
			// The element's own values come first, then each delegate's in turn. Delegates of
			// delegates are not followed.
			this._accumulatePromptsIgnoringPVDelegates(pv, re, businessQuery);
			/** Just to account for the delegates... **/
			Collection delegates = pv.getPromptValuesDelegates();
			if (!CommonUtils.isEmpty(delegates)) {
				Iterator itDelegates = delegates.iterator();
				while (itDelegates.hasNext()) {
					PromptValuesInterface current = (PromptValuesInterface) itDelegates.next();
					this._accumulatePromptsIgnoringPVDelegates(current, re, businessQuery);
				}
			}
		}
	}

	private void _accumulatePromptsIgnoringPVDelegates(PromptValuesInterface pv, ReportElement re, BusinessQuery bQuery) {
		PromptGroupInterface pGroup = pv.getPromptGroup();
		if (pGroup == null) {
			return;
		}
		Collection sasPromptDefinitions = pGroup.getPromptDefinitions(true);
		if (CommonUtils.isEmpty(sasPromptDefinitions)) {
			return;
		}
		List bQueryPrompts = (bQuery == null) ? Collections.EMPTY_LIST
				: bQuery.getBusinessModel().getObjects(true, Prompt.class);
		Iterator it = sasPromptDefinitions.iterator();
		while (it.hasNext()) {
			PromptDefinitionInterface sasPD = (PromptDefinitionInterface) it.next();
			// Hidden and fixed definitions never yield a prompt.
			if (sasPD.isHidden() || sasPD.isFixed()) { // Not interested at these...
				continue;
			}
			// When a business prompt shares this exact definition object, the IQ adapter is used;
			// otherwise the SAS adapter.
			Prompt corespondingBusinessPrompt = findOwningPrompt(sasPD, bQueryPrompts);
			// + Extract the adapter
			try {
			WRSPromptInterface adaptedPrompt = null;
			if (corespondingBusinessPrompt == null) {
				adaptedPrompt = SASPromptToWRSPromptAdapterFactory.toWRSPrompt(sasPD, pv, this._sessionManager);
			} else {
				adaptedPrompt = IQBasedPromptFactory.extractPromptAdapter(corespondingBusinessPrompt, pv,
						this._sessionManager);
			}
			this._recordWRSPrompt(adaptedPrompt, re, sasPD);
			// - Extract the adapter
			}catch(PromptException e) {
				// A failure on one definition is logged, and the remaining definitions are still
				// processed.
				this._sessionManager.getLog(this).log(Log.WARN, e);
			}
		}
	}

	/**
	 * Matches by object identity, not equals. The first match wins, and an empty collection gives
	 * null.
	 */
	private static Prompt findOwningPrompt(PromptDefinitionInterface sasPd, Collection qPrompts) {
		if (CommonUtils.isEmpty(qPrompts)) {
			return null;
		}
		Iterator it = qPrompts.iterator();
		while (it.hasNext()) {
			Prompt p = (Prompt) it.next();
			if (p.getPromptDefinition() == sasPd) {
				return p;
			}
		}
		return null;
	}

	private void _recordPrompt(PromptInterface promptApadter, ReportElement re) {
		this._getPromptsNonNull().add(promptApadter);
	}

	private void _recordWRSPrompt(WRSPromptInterface wrsPromptAdapter, ReportElement re, PromptDefinitionInterface sasPromptDefinition) {
		// The id is assigned before the adapter is added to the list.
		wrsPromptAdapter.setId(PromptAccumulator.generatePromptId(wrsPromptAdapter, re, sasPromptDefinition));
		this._recordPrompt(wrsPromptAdapter, re);
	}

	private static String generatePromptId(PromptInterface prompt, ReportElement re, Object promptSource) {
		PromptIdReference promptIdReference = null;
		// Any source that is not an attribute descriptor is cast to PromptDefinitionInterface. The
		// only caller here always passes one.
		if (promptSource instanceof AttributeDescriptorInterface) {
			promptIdReference = ReportUtils.getPromptIdReference(re, (AttributeDescriptorInterface) promptSource);
		} else {
			promptIdReference = PromptAccumulator.getPromptIdReference((PromptDefinitionInterface) promptSource, re);
		}
		return promptIdReference.getIdRefString();

	}

	/**
	 * Gets the prompt ID reference for the prompt in the context of the report
	 * element.
	 * 
	 * @param pd
	 *            The prompt for which to obtain the prompt ID.
	 * @param reportElement
	 *            The report element that uses the prompt.
	 * 
	 * @return the prompt id reference.
	 */
	public static PromptIdReference getPromptIdReference(PromptDefinitionInterface pd, ReportElement reportElement) {
		return RomBasedPromptServices.getPromptIdReference(pd, reportElement);
	}

	// - ReportElementVisitor implementation to collect all the prompts ahead of any
	// GUI-content hook elaboration.
}

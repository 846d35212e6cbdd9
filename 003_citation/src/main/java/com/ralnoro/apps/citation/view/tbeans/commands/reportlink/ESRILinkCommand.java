/*
 * Follows a report link from an ESRI map element. execute first runs the inherited map
 * report-linking command, then passes the current request and response to a lazily built
 * FollowReportLinkCommandHelper. The four process methods all run _processLinkCore. That method
 * builds an external HttpAction, fills its parameters by matching each link parameter's variable
 * level against the level/value pairs of the elements from getParmValues, and hands the action to
 * the helper's resolve method for the link kind. Export to Customer Intelligence is refused.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.commands.MapReportLinkingCommand;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.util.ListFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Command to follow a report link on an ESRI map.
 */
public class ESRILinkCommand extends MapReportLinkingCommand implements
		CommandStatusInterface, FollowReportLinkCommandInterface {

	/**
	 * Recreated lazily for each run; execute and clone both reset it to null.
	 */
	private FollowReportLinkCommandHelper _helper;
	private AbstractAction _actionDefinition;

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	ESRILinkCommand(AbstractAction actionDefinition) {
		super("Follow Report Link");
		_actionDefinition = actionDefinition;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Drops the cached helper so the copy builds one with itself as argument rather than
		// reusing the original's.
		ESRILinkCommand cmd = (ESRILinkCommand) super.clone();
		cmd._helper = null;
		return cmd;
	}

	private FollowReportLinkCommandHelper _getHelper() {
		if (_helper == null)
			_helper = new FollowReportLinkCommandHelper(_actionDefinition, this);

		return _helper;
	}

	/*
	 * @see com.ralnoro.commands.Command#execute(java.lang.Object)
	 */
	@Override
	public void execute(Object userData) {
		HttpServletRequest request = FollowReportLinkCommandHelper.getCurrentHttpRequest(this);
		HttpServletResponse response = FollowReportLinkCommandHelper.getCurrentHttpResponse(this);
		FollowReportLinkCommandHelper helper = _getHelper();

		try {
			// The inherited command runs first; if it throws, the helper is skipped and the
			// exception is logged below at WARN.
			super.execute(userData);
			helper.execute(request, response);
		} catch (Exception e) {
			helper.getLogNonNull(request).log(Log.WARN, e);
		} finally {
			_helper = null; // A new helper is created for each execution.
		}
	}

	// Implementation of FollowReportLinkCommandInterface:

	public void processExportToCustomerIntelDirectiveLink(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		_processLinkCore(request, response);
	}

	public void processInterApplicationDirectiveLink(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		_processLinkCore(request, response);
	}

	public void processOpenReportLink(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		_processLinkCore(request, response);
	}

	public void processURLLink(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		_processLinkCore(request, response);
	}

	private void _processLinkCore(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		FollowReportLinkCommandHelper helper = _getHelper();
		AbstractAction actionDefinition = _actionDefinition;
		MDESRIMapAdapter adapter;
		List parms;
		HttpAction linkAction;

		// The adapter must be an MDESRIMapAdapter; any other type throws a ClassCastException to
		// the caller.
		adapter = (MDESRIMapAdapter) ReportElementActionManager
				.findReportElementAdapterInCurrentReport(request);
		parms = actionDefinition.getParameterList();
		linkAction = new HttpAction();
		// The action is marked external before the helper resolves it.
		linkAction.setExternal(true);
		// Parameters are filled before the link kind is checked, so an export link still goes
		// through this work before being refused.
		fillInLinkActionParam(getParmValues(), parms, linkAction, request);

		// The refusal comes before the directive check; the UnsupportedOperationException
		// propagates out of the process method that called this one.
		if (helper.isExportToCustomerIntelDirectiveLink()) {
			throw new UnsupportedOperationException(
					"Exporting to Customer Intelligence is not supported for ESRI.");
		}
		if (helper.isDirectiveLink()) {
			helper.resolveDirectiveLink(linkAction, adapter, adapter
					.getChartComponent(), request);
		} else if (helper.isURLLink()) {
			helper.resolveURLLink(linkAction, adapter, adapter
					.getChartComponent(), request);
		} else if (helper.isOpenReportLink()) {
			helper.resolveOpenReportLink(linkAction, adapter, adapter
					.getChartComponent(), request);
		}
	}

	/**
	 * Fills the data into the Action.
	 * 
	 * @param parmValues
	 *            The parmValues in question.
	 * @param interestingParameters
	 *            The parameters in question.
	 * @param actionToUpdate
	 *            The action that is building up. This will be passed on to the
	 *            helper to resolve.
	 * @param request
	 *            The current HTTP request.
	 */
	private void fillInLinkActionParam(List parmValues, List interestingParameters,
			HttpAction actionToUpdate, HttpServletRequest request) {

		// Each link parameter yields at most one ReportParameter, holding the unique converted
		// values found for its level.
		Iterator parmIterator = interestingParameters.iterator();
		List params = ListFactory.newList();
		// For each parameter...
		while (parmIterator.hasNext()) {
			Parameter p = (Parameter) parmIterator.next();
			// Only the first entry of the value list supplies the level; an empty value list
			// throws IndexOutOfBoundsException.
			String level = ((Parameter.Value) p.getValueList().get(0))
					.getVariableLevel();
			String paramName = p.getName();
			try {
				paramName = URLEncoder.encodeURL(paramName, BaseUtil
						.getInputCharacterEncoding(request));
			} catch (UnsupportedEncodingException e1) {
				// Keep the unencoded name.
			}
			// Every element is scanned for each parameter, so the work grows with parameters times
			// elements times pairs.
			Iterator iter = parmValues.iterator();
			LevelValuePair lvp = null;
			// Iterate through the ReportLinkElements
			List values = ListFactory.newList();
			while (iter.hasNext()) {
				ReportLinkElement element = (ReportLinkElement) iter.next();// next
																			// reportLinkElement
				ArrayList<LevelValuePair> levelAndValues = element
						.getLevelsAndValues();
				Iterator levelAndValueIter = levelAndValues.iterator();
				// for the given parameter: look for the matching value for this
				// element.
				// added to the list.
				while (levelAndValueIter.hasNext()) {
					// Example: for level Region, element A with pairs (Region, East) and (City,
					// Boston) and element B with (Region, East) each contribute East once; values
					// keeps a single entry if the two converted values are equal.
					lvp = (LevelValuePair) levelAndValueIter.next();
					if (level.equals(lvp.getLevel())) {
						String value = lvp.getValue();
						try {
							Object converted = SASPromptUtil
									.toTransportableValue(value);
							// The duplicate check uses equals on the converted objects and is a
							// linear scan of values.
							if (!values.contains(converted))
								values.add(converted); // Because we want only unique values.
						} catch (Exception e) {
							_getHelper().getLogNonNull(request).log(
									Log.WARN, e);
						}
						// Stops at the first pair whose level matches, so each element contributes
						// at most one value per parameter.
						break;
					}
				}
			}
			// Parameters that matched no element are left out entirely.
			if (!values.isEmpty())
				params.add(new ReportParameter(paramName, values));
		}

		// The action's parameter list is set only when at least one parameter found values;
		// otherwise nothing is set here.
		if (!params.isEmpty()) {
			ReportParameters parameters = new ReportParameters(params);
			ReportLinkingHelper.setActionParameterList(actionToUpdate,
					parameters);
		}
	}
}

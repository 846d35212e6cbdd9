/*
 * Classifies report-model link actions and prepares the HTTP actions that carry them out in the
 * HTML view. Each prepare method stores the backing report-model action on the HTTP action under a
 * hidden attribute, which getROMAction reads back, for example when ReportElementActionManager
 * sets report-linking labels. Command-based links are bound to a runtime command. For table
 * adapters, when the configuration flag allows, they also get a javascript cwRL template filled
 * with row, column and adapter id. Directly followed links either become external URL actions or
 * go through OpenReportTransactionAssembler to open the linked report in the viewer.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapter;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.DirectiveAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.util.SimpleTemplate;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and the package-private constructor allows instances only within this
 * package.
 */
public class ReportLinkingHelper {

    ReportLinkingHelper() {
    }

    // ============================= QUERYING SECTION ===========================

    public static boolean isOpenReportLink(AbstractAction action) {
        return action instanceof ReportLinkAction;
    }

    public static boolean isURLLink(AbstractAction action) {
        return action instanceof URLAction;
    }

    /**
     * Leaves the decision entirely to CIServiceAdapter.isCILink.
     */
    public static boolean isExportToCustomerIntelDirectiveLink(AbstractAction action) {
        return (CIServiceAdapter.isCILink(action));
    }

    // more of an internal set of ROM link
    public static boolean isDirectiveLink(AbstractAction action) {
        return action instanceof DirectiveAction;
    }

    // returns null or the backing ROM action -- either a customer link or an Open Report
    // link. may also case to URL or ReportLink Action
    public static AbstractAction getROMAction(HttpAction action) {
        // Pairs with setROMAction, which stores the value under the same private key; a value that
        // is not an AbstractAction would make the cast fail.
        return (AbstractAction) action.getValue(ROM_ACTION_KEY);
    }

    /**
     * Stored as a constant custom attribute, then marked not visible, so it stays on the action
     * without being listed with the action's visible attributes.
     */
    private static void setROMAction(HttpAction action, AbstractAction romAction) {
        ActionUtil.assignConstantCustomAttribute(action, ROM_ACTION_KEY, romAction);
        // hide the ROM action value from WRS.
        ActionUtil.makeAttributeVisible(action, ROM_ACTION_KEY, false);
    }

    private static final String ROM_ACTION_KEY = "com.ralnoro.apps.citation.ROM_ACTION_KEY";
    /**
     * Names the hidden attribute that holds the resolved window target; the cwRL pattern uses the
     * same name as a placeholder.
     */
    private static final String WINDOW_TARGET_KEY = "WINDOW_TARGET_KEY";

    // ============================= LINK BASED PREPARE SECTION ================================

    public static void prepareCommandBasedReportLink(HttpAction action,
            AbstractAction link, DynamicAttributeCommandInterface cmd,
            VisualAdapterInterface adapter) {
	

	// if the adapted element is a table, then use the whole set of command
	// based mechanisms for run time parameterization of open engine calls.

	boolean tableCase = false;
	// Only table view elements can take the cwRL template path, and only when the configured flag
	// is on; the && with true leaves that flag as the deciding value.
	Object ve = adapter.getViewElement();
	if (ve instanceof Table) {
	    tableCase = true && _USE_TEMPLATE_FOR_CMD_LINKS;
	}
	// Special cases.
	if (isExportToCustomerIntelDirectiveLink(link)) {

	    // Export-to-CI links are checked before the table case and open a dialog instead. Target
	    // is cleared, and the dialog URL, name and features key are stored as hidden attributes
	    // for the dialog template.
	    action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
	    ActionUtil.assignConstantAttribute(action, "Target", null);

	    // the dialog name matches the export to customer intelligence feature.
	    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl",
	            "openXportToCIBridge.do");
	    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName",
	            "cwDialogManager.EXPORT_TO_CI");
	    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey",
	            "cwDialogManager.EXPORT_TO_CI");
	} else if (tableCase) {
	    // Maps the link's show mode to a window target: target uses the link's own target, new
	    // becomes _blank, replace becomes null, and any other value passes unchanged. For example,
	    // show=new stores _blank under WINDOW_TARGET_KEY. getShow() must not return null here.
	    String show = link.getShow();
	    if (show.equals("target"))
		show = link.getTarget();
	    else if (show.equals("new"))
		show = "_blank";
	    else if (show.equals("replace"))
		show = null;

	    ActionUtil.assignConstantHiddenAttribute(action, WINDOW_TARGET_KEY, show);
	    action.setURLTemplate(newCommandBasedReportLinkTemplate());

	    // rowIndex, columnIndex and the adapter id are declared as dynamic attributes, matching
	    // the %rowIndex, %columnIndex and adapter id placeholders of the cwRL pattern.
	    ActionUtil.declareDynamicAtrribute(action, "rowIndex", false);
	    ActionUtil.declareDynamicAtrribute(action, "columnIndex", false);
	    ActionUtil.declareDynamicAtrribute(action,
		    ReportElementActionManager.ACTION_SOURCE_ADAPTER_ID_KEY,
		    false);

	}

	// configure action for run time value set up.
	action.setCommand(cmd);
	// Every branch ends here: the action gets the command, is marked not external with no URL
	// base, and the ROM link is stashed last so getROMAction finds it.
	action.setExternal(false);
	action.setURLBase(null);
	// stash the ROM action on the http action.
	setROMAction(action, link);
    }

    /**
     * Passes cwRL, in order: the adapter id, window target, command id, adapter name, row and
     * column index, then the remaining dynamic attributes. Each %-prefixed name is a template
     * placeholder.
     */
    private static final String _CMD_BASED_REPORT_LINK_PATTERN = "javascript:void(cwRL(" + "'%"
            + ReportElementActionManager.ACTION_SOURCE_ADAPTER_ID_KEY + "'," // the
									     // executing
									     // element
									     // that does
									     // the
									     // drilldowns
            + "'%" + WINDOW_TARGET_KEY + "'" // target
            + ", '%CMDID'" // command id
            + ",'%APNAME'" // adapter name
            + ",'%rowIndex'" + ",'%columnIndex'" // indexes
            + ",'%DYNAMICATTRS{&%DYNAMICATTRS}'))"; // other dynamic attributes

    /**
     * Returns a new template on each call, with % marking the placeholders of the pattern.
     */
    private static SimpleTemplate newCommandBasedReportLinkTemplate() {
	return new SimpleTemplate(_CMD_BASED_REPORT_LINK_PATTERN, '%', '{', '}');
    }

    /**
     * For a URL link: marks the action external, stashes the ROM action, then makes sure each
     * external request parameter of the adapter's provider exists on the action and is hidden.
     * With a viewer the parameters for that viewer are used; without one the provider-wide ones. A
     * non-text adapter with no viewer throws IllegalArgumentException.
     */
    public static void prepareDirectlyFollowedHttpAction(HttpAction fileAlterAction,
            URLAction originalAction, VisualAdapterInterface adapter,
            HttpActionProviderViewInterface linkedViewer) {
        // linked viewer better set up for adapters that are not text.
        if (!(adapter instanceof TextAdapter) && linkedViewer == null)
            throw new IllegalArgumentException(
                    "The linkedViewer argument must be null for non-text adapters!");
        fileAlterAction.setExternal(true);
        setROMAction(fileAlterAction, originalAction);
        // need to make sure all the external request parameters are listed as
        // request parameters
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        // pick whether or not to get at this as a linked action or not.
        Map<String, String> map = linkedViewer == null ? ap
                .getExternalRequestParameters() : ap
                .getExternalRequestParameters(linkedViewer);
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                // Existing values are kept; only missing keys are added, with a null value, before
                // being hidden.
                if (!fileAlterAction.containsAttributeNamed(key))
                    fileAlterAction.putValue(key, null);
                ActionUtil.makeAttributeVisible(fileAlterAction, key, false);
            }
        }
    }

    /**
     * Builds an open-report request from the link's URL, its optional section name and its
     * parameters, and hands it to OpenReportTransactionAssembler to configure the action. The same
     * viewer rule applies as in the URL variant.
     */
    public static void prepareDirectlyFollowedHttpAction(HttpAction newTempAction,
            ReportLinkAction availableReportLinkAction,
            VisualAdapterInterface adapter,
            HttpActionProviderViewInterface linkedViewer) {
        // linked viewer better set up for adapters that are not text.
        if (!(adapter instanceof TextAdapter) && linkedViewer == null)
            throw new IllegalArgumentException(
                    "The linkedViewer argument must be null for non-text adapters!");
        try {
            String url = availableReportLinkAction.getURL().getValue();
            // If this or the preparation below throws CitationRepositoryException, the catch
            // disables the action instead of propagating.
            CitationUrl reportUrl = new CitationUrl(url);
            String sectionName = null;
            SectionLinkAction sectionLinkAction = availableReportLinkAction
                    .getSectionLinkAction();
            if (sectionLinkAction != null) {
                SectionNameValue sectionNameValue = sectionLinkAction.getSectionName();
                if (sectionNameValue != null) {
                    sectionName = sectionNameValue.getValue();
                }
            }
            // params stays null when the link has no parameters.
            ReportParameters params = null;
            List parameterList = availableReportLinkAction.getParameterList();
            if (!CommonUtils.isEmpty(parameterList)) {
                params = new ReportParameters();
            }
            // remove renderer attributes that the link does not map.
            _removeRedundantRendererAttributes(newTempAction, availableReportLinkAction);
            OpenReportTransactionAssembler.prepareActionToOpenLinkedReportInViewer(
                    newTempAction, new OpenReportRequest(null, reportUrl, sectionName,
                            params), null);
        } catch (CitationRepositoryException e) {
            // be defensive against cases where the file can not be read.
            newTempAction.setEnabled(false);
        }
        // Runs both on success and after the catch, so even a disabled action keeps its ROM link
        // for labelling.
        setROMAction(newTempAction, availableReportLinkAction);
    }

    /**
     * Removes reportURL and Section from the action unless the link's parameter list has a
     * parameter with that exact name; a link with no parameters loses both.
     */
    private static void _removeRedundantRendererAttributes(HttpAction newTempAction,
            ReportLinkAction availableReportLinkAction) {
        // hunt down redundant information
        List parameterList = availableReportLinkAction.getParameterList();
        if (!_containsParameterMapping(parameterList, "reportURL")) {
            newTempAction.removeAttribute("reportURL");
        }
        if (!_containsParameterMapping(parameterList, "Section")) {
            newTempAction.removeAttribute("Section");
        }
    }

    /**
     * Names are compared with CommonUtils.equalsConsiderNull, and a null or empty list gives
     * false. Each element must be a Parameter, or the cast fails.
     */
    private static boolean _containsParameterMapping(Collection parameterList,
            String paramName) {
        if (CommonUtils.isEmpty(parameterList))
            return false;
        Iterator it = parameterList.iterator();
        while (it.hasNext()) {
            Parameter param = (Parameter) it.next();
            if (CommonUtils.equalsConsiderNull(paramName, param.getName()))
                return true;
        }
        return false;
    }

    /**
     * Each report parameter becomes a custom constant attribute, keyed by its id and holding its
     * values. A null or empty set adds nothing.
     */
    public static void setActionParameterList(HttpAction action, ReportParameters rps) {
        if (rps != null && !rps.isEmpty()) {
            List<ReportParameter> l = rps.getParameters();
            for (ReportParameter rp : l) {
                ActionUtil.assignConstantCustomAttribute(action, rp.getId(),
                        rp.getValues());
            }
        }
    }

    /**
     * Read once when the class loads, from the named property, with true as the default. When
     * false, table links get only the command setup, like other non-CI links.
     */
    private static final boolean _USE_TEMPLATE_FOR_CMD_LINKS = PropertyHelper
            .getPropertyAsBool(
                    "wrs.view.tbeans.html.adapters.report.linking.useTemplateForCMDs",
                    true);
}

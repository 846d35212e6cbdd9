package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

import java.util.List;

/**
 * Package-private static helpers for text adapters.
 */
class TextAdapterHelper {

    TextAdapterHelper() {
    }

    /**
     * Builds a report-linking command for this link and text adapter, then applies the shared
     * command-based setup.
     */
    static void
            setSupplementalActionProperties(HttpAction action, AbstractAction link,
                    TextAdapter taAdapter) {
        // create the report linking command for the text adapter.
        DynamicAttributeCommandInterface cmd = ReportLinkingCommandFactory.getInstance()
                .newCommand(link, taAdapter);
        // we have the right command -- configure report linking.
        ReportLinkingHelper.prepareCommandBasedReportLink(action, link, cmd, taAdapter);
    }

    /**
     * Without a report-linking anchor, no actions and no order list are registered. The actions
     * and the order list must use the same area, "CUSTOM_AREA", for the order to apply.
     */
    public static void setupActions(TextAdapter adapter) {
        final HttpActionProviderViewInterface viewer = adapter.getReportLinkingAnchor();
        // ok if there is no anchor for report linking. Nothing to do.
        if (viewer == null)
            return;

        String defaultArea = "CUSTOM_AREA";

        ActionOrderList list = _newTextAOLNonNull();

        // report linking stuff is only here if the anchor in the viewer is there.
        List reportLinkActions = adapter.prepareReportLinkActions();
        if (!CommonUtils.isEmpty(reportLinkActions)) {
            CitationAdapterUtils.getReportActionManagers(adapter).getTextActionManager()
                    .registerActions(adapter, reportLinkActions, defaultArea, viewer);
            list.addAll(ActionUtil.toActionTypes(reportLinkActions));
        }

        HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);
        // register the action order for the anchor in the custom area.
        provider.setActionOrderList(viewer.getActionSupportType(), list, viewer, defaultArea);
    }

    /**
     * A new list is made on each call, so setups never share an order list.
     */
    private static ActionOrderList _newTextAOLNonNull() {
        return new ActionOrderList("TextActions", 1);
    }
}

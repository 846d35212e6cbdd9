/*
 * Extends the image adapter to attach report-link actions to the image's sub-components.
 * prepareActions collects the link actions and groups them by the sub-component stored under
 * "actionedComponentKey". It then hands each group to _assignActionsToImageSubComponent. That
 * method registers the actions with the image action manager and installs an action order list for
 * the sub-component's CUSTOM_AREA.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;
import com.ralnoro.report.render.view.html.beans.Image;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitationImageAdapter extends ImageAdapter {
    protected Image getImageTbean() {
        return (Image)this.getTransformationBean();
    }

    /**
     * Each link action gets a command from ReportLinkingCommandFactory, built from the report
     * action and this adapter.
     */
    public void setSupplementalActionProperties(AbstractAction reportAction, HttpAction tbeansAction) {
        ReportLinkingHelper.prepareCommandBasedReportLink(tbeansAction, reportAction,
                ReportLinkingCommandFactory.getInstance().newCommand(reportAction, this), this);
    }

    /**
     * An empty or null link list does nothing. The map has capacity 2 and load factor 1.0, so it
     * resizes only when a third sub-component is added.
     */
    public void prepareActions() {
        List reportLinkActions = this.prepareReportLinkActions();
        if (CommonUtils.isNotEmpty(reportLinkActions)) {
            HashMap imageElementActions = new HashMap(2, 1.0F);
            Iterator reportLinkActionsIt = reportLinkActions.iterator();

            // The loop has no condition of its own. The do-while skips actions that have no
            // component key, and the loop ends only at the return, which runs once the iterator is
            // used up and after every group has been assigned.
            while(true) {
                HttpAction nextTActionInfo;
                HttpActionProviderViewInterface imgElementHapvi;
                do {
                    if (!reportLinkActionsIt.hasNext()) {
                        if (!imageElementActions.isEmpty()) {
                            Set imageElementActionsEntrySet = imageElementActions.entrySet();
                            Iterator imagesWithActionsIt = imageElementActionsEntrySet.iterator();

                            while(imagesWithActionsIt.hasNext()) {
                                Map.Entry imageWithActionsEntry = (Map.Entry)imagesWithActionsIt.next();
                                this._assignActionsToImageSubComponent((HttpActionProviderViewInterface)imageWithActionsEntry.getKey(), "CUSTOM_AREA", (List)imageWithActionsEntry.getValue());
                            }
                        }

                        return;
                    }

                    nextTActionInfo = (HttpAction)reportLinkActionsIt.next();
                    imgElementHapvi = (HttpActionProviderViewInterface)nextTActionInfo.getValue("actionedComponentKey");
                } while(imgElementHapvi == null);

                List imgElementActionsList = (List)imageElementActions.get(imgElementHapvi);
                if (imgElementActionsList == null) {
                    imgElementActionsList = new LinkedList();
                    imageElementActions.put(imgElementHapvi, imgElementActionsList);
                }

                imgElementActionsList.add(nextTActionInfo);
            }
        }
    }

    /**
     * The order list is set even when tActionsList is empty; in that case it holds no action
     * types. Here the list is never empty, because prepareActions adds an action to every list it
     * creates.
     */
    private void _assignActionsToImageSubComponent(HttpActionProviderViewInterface imgElementHapvi, String componentAreaKey, List tActionsList) {
        ActionOrderList imgElementAOL = this._newImageAOLNonNull();
        if (!CommonUtils.isEmpty(tActionsList)) {
            CitationAdapterUtils.getReportActionManagers(this).getImageActionManager()
                    .registerActions(this, tActionsList, componentAreaKey, imgElementHapvi);
            Collection actionTypesList = ActionUtil.toActionTypes(tActionsList);
            imgElementAOL.addAll(actionTypesList);
        }

        CitationAdapterUtils.getActionProvider(this).setActionOrderList(imgElementHapvi.getActionSupportType(), imgElementAOL, imgElementHapvi, componentAreaKey);
    }

    /**
     * A new list is built on every call, so sub-components never share one order list.
     */
    private ActionOrderList _newImageAOLNonNull() {
        return new ActionOrderList("ImageActions", 1);
    }
}

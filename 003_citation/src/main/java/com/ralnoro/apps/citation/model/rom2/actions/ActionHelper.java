package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.actions.CompositeAction;
import com.ralnoro.report.models.actions.ContextValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that keep report actions and the view elements bound to them consistent. Actions
 * are compared by identity when checking bindings, but by equals when looking them up in the
 * report's action list.
 */
public class ActionHelper
{

    /**
     * Bind the action specified to the view element specified. The action is added to the
     * report template if necessary.
     *
     * @param action
     *            The Action to associate with the view element.
     * @param inElement
     *            The view element to associate the action with.
     * @throws CitationReportException
     */
    public static void bindAction(AbstractAction action, ViewElement inElement) throws CitationReportException
    {
        // The action is added to the report first, so a name clash throws before the element is
        // touched.
        addAction(inElement.getSASReport(), action);
        // The name reference is cleared so the element refers to the action only through the
        // object set next.
        inElement.setActionName(null);
        inElement.setAction(action);
    }

    /**
     * Adds the AbstractAction specified to the report specified.
     *
     * @param report
     *            The report to add the AbstractAction to.
     * @param action
     *            The actual object to be added to the report specified.
     * @throws CitationReportException
     *             If another action with the same name already exists in the report.
     */
    public static void addAction(SASReport report, AbstractAction action) throws CitationReportException
    {
        // Fetching the list creates an empty Actions node in the report if it has none yet.
        List actionList = _getActionList(report);
        // Adding an action that is already in the list does nothing. A different action whose name
        // is already used is rejected instead.
        if (!actionList.contains(action))
        {
            String anActionName = action.getName();
            boolean dupActionName = isActionNameInUse(anActionName, report);
            if (dupActionName)
                throw new CitationReportException(L10N.getThreadL10N().processFormat(
                        "wrs.model.rom.actions.excAddReportActionFailedActionNameInUse.fmt.txt", anActionName));
            actionList.add(action);
        }
    }

    /**
     * Either associates a different <code>AbstractAction</code> with a view element or
     * removes the action from the report template and removes/replaces the
     * <code>AbstractAction</code> associated with the view element.
     *
     * @param replacingActionObj
     *            The object that will be added or will replace the intended object.
     * @param inElement
     *            The target view element.
     * @param isReplaceAction
     *            If <b>true</b>, the
     *            <code>AbstractAction</code> object currently converted to this view
     *            element will be removed from the template and replaced by the new
     *            object. Otherwise, it will simply be removed from the view
     *            element, but remain available for other objects to which it may be
     *            bound.
     * @return <b>true</b> if the action bound to the view element changed.
     * @throws CitationReportException
     */
    public static boolean updateAction(AbstractAction replacingActionObj, ViewElement inElement, boolean isReplaceAction) throws CitationReportException
    {
        boolean isChanged = false;

        AbstractAction convertedAction = inElement.getAction();

        // Identity comparison. If the same action is passed again, the result is false, but
        // bindAction below still runs; the add is skipped because the action is already listed.
        if (convertedAction != replacingActionObj)
        {
            isChanged = true;

            if (convertedAction != null)
            {
                // The old action is deleted from the report only when replacing and the element
                // belongs to a report. It is unbound from the element either way.
                if (isReplaceAction && inElement.getSASReport() != null)
                {
                    deleteAction(inElement.getSASReport(), convertedAction);
                }
                unbindAction(inElement);
            }
        }

        // A null replacement leaves the element with no action.
        if (replacingActionObj != null)
            bindAction(replacingActionObj, inElement);
        return isChanged;
    }

    /**
     * Removes an <code>AbstractAction</code> object from the report template. You should
     * call unbindAction() for each object in getAllAssociatedViewElements() to be safe.
     *
     * @param inReport
     *            The report from which to delete the action.
     * @param action
     *            The <code>AbstractAction</code> to be deleted.
     */
    public static void deleteAction(SASReport inReport, AbstractAction action)
    {
        // Returns early so that deleting never creates an empty Actions node. Other elements still
        // bound to the action keep their reference to it.
        if (inReport.getActions() == null)
            return;
        List actionList = _getActionList(inReport);
        actionList.remove(action);
    }

    /**
     * Unbinds the <code>AbstractAction</code> from the specified view element.
     *
     * @param fromElement
     *            The view element from which the template action is to be
     *            unbound.
     */
    public static void unbindAction(ViewElement fromElement)
    {
        if (!fromElement.containsAction())
            return;
        unbindAction(fromElement, fromElement.getAction());
    }

    /**
     * Unbinds a specific <code>AbstractAction</code> from the view element
     * specified.
     *
     * @param fromElement
     *            The view element from which the template action is to be
     *            unbound.
     * @param action
     *            The action to be unbound. Nothing happens if it is not the action
     *            bound to the view element.
     */
    public static void unbindAction(ViewElement fromElement, AbstractAction action)
    {
        // Only the exact action instance is unbound. A different action bound to the element is
        // left in place.
        if (!fromElement.containsAction())
            return;
        if (fromElement.getAction() == action)
        {
            fromElement.setActionName(null);
            fromElement.setAction(null);
        }
    }

    /**
     * Checks if the action name already exists in the report template or not.
     *
     * @param actionName
     *            The name of the action to be checked.
     * @return boolean <b>true</b>, if the action name already exists
     */
    public static boolean isActionNameInUse(String actionName, SASReport report)
    {
        // Checked before _getActionList so a name lookup does not add an Actions node to the
        // report.
        if (report.getActions() == null)
            return false;

        List actionList = _getActionList(report);
        Iterator iter = actionList.iterator();
        while (iter.hasNext())
        {
            AbstractAction action = (AbstractAction) iter.next();
            if (CommonUtils.equalsConsiderNull(actionName, action.getName()))
                return true;
        }

        return false;
    }

    /**
     * Gets Action associated to the view element
     *
     * @param viewElement
     *            the view element.
     * @return a list holding the element's action, or <b>null</b> if it has none or it is a
     *         <code>CompositeAction</code>.
     */
    public static List getActions(ViewElement viewElement)
    {
        AbstractAction action = null;
        if (viewElement.containsAction())
        {
            action = viewElement.getAction();
            // A CompositeAction is reported as null, the same as having no action.
            if (!(action instanceof CompositeAction) && action != null)
                return Collections.singletonList(action);
        }
        return null;
    }

    /**
     * Method used for internal local retrieval (and if necessary creation) of the
     * actions list within the report.
     * <p>
     * Only add if necessary, otherwise we end up writing an Actions node to the XML
     * even if no Actions exist thus making the XML file bigger than necessary.
     */
    private static List _getActionList(SASReport report)
    {
        Actions actionSet = report.getActions();
        if (actionSet == null)
        {
            actionSet = new Actions();
            report.setActions(actionSet);
        }
        return actionSet.getActionList();
    }

    /**
     * Checks if an action is being used by any view element of the view.
     *
     * @param action
     *            The action to be checked.
     * @param view
     *            The report element whose view elements we want to scan.
     * @return <b>true</b> if at least one view element uses the action.
     */
    public static boolean isActionInUse(AbstractAction action, ReportElement view)
    {
        ViewElement viewElem = getAssociatedViewElement(action, view);
        return viewElem != null;
    }

    /**
     * Returns the first view element associated with the action passed.
     *
     * @param action
     *            The action.
     * @return The first associated view element on the current report view or <b>null</b> if not associated with any view
     *         element.
     */
    public static ViewElement getAssociatedViewElement(AbstractAction action, ReportElement view)
    {
        // A limit of 1 stops the tree walk at the first matching element.
        Collection foundElements = _getAssociatedViewElements(action, view, 1);
        if (foundElements.isEmpty())
            return null;
        else
        {
            ViewElement vElement = (ViewElement) foundElements.iterator().next();
            // Clears only the temporary result collection; the element itself is returned.
            foundElements.clear();
            return vElement;
        }
    }

    /**
     * Retrieve view elements on the current view associated with the action specified.
     *
     * @param action
     *            The action whose associated view elements will be returned.
     * @return An array of the view elements associated with the action specified.
     */
    public static ViewElement[] getAllAssociatedViewElements(AbstractAction action, ReportElement view)
    {
        // -1 means no limit, so the whole view is searched.
        Collection collection = _getAssociatedViewElements(action, view, -1);
        return (ViewElement[]) collection.toArray(new ViewElement[collection.size()]);
    }

    private static Collection _getAssociatedViewElements(AbstractAction action, ReportElement objSubset, int aNumResultsRequested)
    {
        // The initial capacity is the requested count, or 3 when there is no limit.
        Collection foundElements = new ArrayList(aNumResultsRequested == -1 ? 3 : aNumResultsRequested);
        _findAssociatedViewElements(action, objSubset, foundElements, aNumResultsRequested);
        return foundElements;
    }

    /**
     * Returns true once exactly aNumResultsRequested elements are collected; this unwinds every
     * recursive call. A report is searched through its view, a view through its sections, and any
     * other element is checked itself and then through its children. Only ViewElement nodes can
     * match, but the children of every ReportElement are searched.
     */
    private static boolean _findAssociatedViewElements(AbstractAction action, ReportElement objSubset, Collection foundElements,
            int aNumResultsRequested)
    {
        if (objSubset == null)
        {
        }
        else if (objSubset instanceof SASReport)
        {
            return _findAssociatedViewElements(action, ((SASReport) objSubset).getView(), foundElements, aNumResultsRequested);
        }
        else if (objSubset instanceof View)
        {
            List children = ((View) objSubset).getSections();
            if (children != null)
            {
                Iterator iter = children.iterator();
                while (iter.hasNext())
                {
                    if (_findAssociatedViewElements(action, (ReportElement) iter.next(), foundElements, aNumResultsRequested))
                        return true;
                }
            }
        }
        else
        {
            if (objSubset instanceof ViewElement)
            {
                ViewElement vElement = ((ViewElement) objSubset);
                if (vElement.containsAction() && vElement.getAction() == action)
                {
                    if (aNumResultsRequested != 0)
                        foundElements.add(objSubset);
                    if (foundElements.size() == aNumResultsRequested)
                        return true;
                }
            }

            List children = objSubset.getChildren();
            if (children != null)
            {
                Iterator iter = children.iterator();
                while (iter.hasNext())
                {
                    if (_findAssociatedViewElements(action, (ReportElement) iter.next(), foundElements, aNumResultsRequested))
                        return true;
                }
            }
        }

        // With -1 this is never true, so the walk covers every node.
        return (aNumResultsRequested >= 0 && aNumResultsRequested == foundElements.size());
    }

    /**
     * Creates a new URLAction.
     *
     * @param location The URL location of the URLAction.
     * @param context The context in which the URLAction will be launched. If null, no context is set.
     */
    public static AbstractAction createURLAction(URL location, String context)
    {
        return createURLAction(location.toString(), context);
    }

    /**
     * Creates a new URLAction.
     *
     * @param location The URL location of the URLAction.
     * @param context The context in which the URLAction will be launched. If null, no context is set.
     */
    public static AbstractAction createURLAction(String location, String context)
    {
        URLAction newAction = new URLAction();
        newAction.setURL(new URLValue(location));
        // With a null context, the action keeps whatever context URLAction has by default.
        if (context != null)
            newAction.setContext(new ContextValue(context));
        return newAction;
    }

    /**
     * Creates a new ReportLinkAction, where the report link identified by the URL passed.
     *
     * @param actionUrl The URLAction for this ReportLinkAction.
     */
    public static AbstractAction createReportLinkAction(CitationUrl actionUrl)
    {
        return createReportLinkAction(actionUrl, null);
    }

    /**
     * Creates a new ReportLinkAction, where the report link identified by the URL passed.
     *
     * @param actionUrl The URLAction for this ReportLinkAction.
     */
    public static AbstractAction createReportLinkAction(String actionUrl)
    {
        return createReportLinkAction(actionUrl, null);
    }

    /**
     * Creates a new ReportLinkAction, where the report link identified by the URL passed.
     *
     * @param actionUrl The URLAction for this ReportLinkAction.
     * @param targetSectionName The section name of the target section.
     */
    public static AbstractAction createReportLinkAction(CitationUrl actionUrl, String targetSectionName)
    {
        return createReportLinkAction(actionUrl.toString(), targetSectionName);
    }

    private static AbstractAction createReportLinkAction(String actionUrl, String targetSectionName)
    {
        ReportLinkAction newAction = new ReportLinkAction();
        newAction.setURL(new URLValue(actionUrl));
        // The nested section link is added only when a target section is named.
        if (targetSectionName != null)
        {
            SectionLinkAction sectAction = new SectionLinkAction(new SectionNameValue(targetSectionName));
            newAction.setSectionLinkAction(sectAction);
        }
        return newAction;
    }

    /**
     * Create a parameter collection from the array of prompt rule provided.
     *
     * @param promptRules
     *            a list of prompt rule.
     * @return a Parameter collection.
     */
    public static List createParameterList(PromptRule[] promptRules)
    {
        List parameterList = new ArrayList();

        // Null or empty input gives an empty list, never null.
        if (!CommonUtils.isEmpty(promptRules))
        {
            Parameter p = null;
            Parameter.Value pn = null;
            String receiverData;
            for (int i = 0; i < promptRules.length; i++)
            {
                PromptRule pMap = promptRules[i];
                String vsDataItemID = pMap.getValueSourceDataItemId();
                receiverData = pMap.getReceiverPromptId();
                // A rule is skipped when its source or receiver id is blank, or when the receiver
                // is "None" in any letter case.
                if (CommonUtils.isEmptyOrWhiteSpace(vsDataItemID) || CommonUtils.isEmptyOrWhiteSpace(receiverData)
                        || "None".equalsIgnoreCase(receiverData))
                    continue;
                // Each parameter gets exactly one value: the data id, the source data item id as
                // the variable, and the OLAP level, which may be null. The parameter name is the
                // receiving prompt id.
                p = new Parameter();
                p.setName(receiverData);
                pn = new Parameter.Value();
                pn.setData(pMap.getDataIdForValueSourceDataItem());
                pn.setVariable(vsDataItemID);
                pn.setVariableLevel((promptRules[i]).getOLAPValueSourceLevel());
                p.getValueList().add(pn);
                parameterList.add(p);
            }
        }
        return parameterList;
    }

    /**
     * Retrieve all actions in a view element and its children.
     *
     * @param element a view element.
     * @param removeAction if <b>true</b>, the actions found are removed from the view elements.
     * @return Set<AbstractAction> a collection of action.
     */
    public static Set getAllActions(ViewElement element, boolean removeAction)
    {
        if (element == null)
            return null;
        // A HashSet is used, so an action bound to several elements appears only once.
        Set actions = new HashSet();

        if (element.containsAction())
        {
            if (element.getAction() != null)
            {
                actions.add(element.getAction());
                if (removeAction)
                    element.setAction(null);
            }
        }

        // Only ViewElement children are searched further. Other child types are skipped, along
        // with anything below them.
        Iterator iter = element.getChildren().iterator();
        while (iter.hasNext())
        {
            Object child = iter.next();
            if (child instanceof ViewElement)
            {
                actions.addAll(getAllActions((ViewElement) child, removeAction));
            }
        }

        return actions;
    }

    /**
     * This method merges parameters collection from the action with the generated prompt list.
     *
     * @param mappableDI
     *            the data items, at the same positions as their prompts.
     * @param promptList
     *            the prompts to update.
     * @param parameterList
     *            the parameters of the action.
     */
    public static void mergePromptParameterList(List mappableDI, List promptList, List parameterList)
    {

        // if parameter collection empty, no need to do anything.
        if (CommonUtils.isEmpty(parameterList))
            return;
        DataItemInfo di = null;
        Parameter param = null;
        String prompt = null;
        String olapLevel = null;
        // mappableDI and promptList are matched by position, so promptList must have at least as
        // many entries as mappableDI.
        for (int ii = 0; ii < mappableDI.size(); ii++)
        {
            di = (DataItemInfo) mappableDI.get(ii);
            param = findParameterByValue(di, parameterList);
            if (param != null)
            {
                prompt = param.getName();
                // Only the first value is read. findParameterByValue never returns a parameter
                // with an empty value list, so get(0) is safe here.
                olapLevel = ((Parameter.Value) param.getValueList().get(0)).getVariableLevel();
                // A parameter with no name leaves the prompt at that position unchanged.
                if (prompt != null)
                {
                    ((PromptInfo) promptList.get(ii)).setId(prompt);
                    ((PromptInfo) promptList.get(ii)).setSelectedLevel(olapLevel);
                }
            }
        }
    }

    /**
     * Removes the parameters whose data is not found in the report of the element passed.
     */
    public static void cleanUp(List parameterList, ReportElement documentTarget)
    {
        Parameter param = null;
        Parameter.Value pv = null;
        // Index loop over a list that shrinks. After each removal, ii-- makes the element that
        // shifted into this slot get checked too.
        for (int ii = 0; ii < parameterList.size(); ii++)
        {
            param = (Parameter) parameterList.get(ii);
            // Every parameter is assumed to have at least one value; an empty value list throws
            // here.
            pv = (Parameter.Value) param.getValueList().get(0);
            String dataID = pv.getData();
            Object ds = CitationReport.getDataSelectionWithId(dataID, documentTarget.getSASReport());
            if (ds == null)
            {
                parameterList.remove(param);
                ii--;
            }
        }
    }

    /**
     * Find parameter by name.
     *
     * @param pi
     *            a <code>PromptInfo</code>.
     * @param parameterList
     *            a parameter collection.
     * @return a parameter.
     */
    public static Parameter findParameterByName(PromptInfo pi, List parameterList)
    {
        Parameter result = null;

        for (Iterator iter = parameterList.iterator(); iter.hasNext();)
        {
            Parameter param = (Parameter) iter.next();
            // Parameter names must not be null here. The first parameter whose name equals the
            // prompt id wins.
            if (param.getName().equals(pi.getId()))
            {
                result = param;
                break;
            }
            param = null;
        }
        return result;
    }

    /**
     * Find parameter by value.
     *
     * @param di
     *            a <code>DataItemInfo</code>.
     * @param parameterList
     *            a parameter collection.
     * @return a parameter.
     */
    public static Parameter findParameterByValue(DataItemInfo di, List parameterList)
    {
        Parameter result = null;

        Parameter.Value pv = null;
        if (di == null || CommonUtils.isEmptyOrWhiteSpace(di.getId()))
            return result;

        for (Iterator iter = parameterList.iterator(); iter.hasNext();)
        {
            Parameter param = (Parameter) iter.next();
            // Parameters without values are skipped instead of failing on get(0).
            if (param.getValueList().isEmpty())
            {
                param = null;
                continue;
            }
            pv = (Parameter.Value) param.getValueList().get(0);

            // The data item id is compared with data + '.' + variable. For example, data "D1" with
            // variable "Sales" matches the id "D1.Sales".
            if (di.getId().equals(pv.getData() + '.' + pv.getVariable()))
            {
                String pvLevel = pv.getVariableLevel();
                // A parameter with no level matches a data item at any level. Otherwise the levels
                // must be equal.
                if (pvLevel == null || pvLevel.equals(di.getOLAPLevel()))
                {
                    result = param;
                    break;
                }
            }
            pv = null;
            param = null;
        }
        return result;
    }

    /**
     * Removes from the parameters of the <code>action</code> those that reference one of
     * the selected data items.
     *
     * @param action
     *            the action whose parameters are adjusted.
     * @param selectedDataItems
     *            the selected <code>DataItem</code>s.
     */
    public static void adjustPromptMapping(AbstractAction action, List selectedDataItems)
    {
        if (selectedDataItems == null || selectedDataItems.isEmpty() || action == null || action.getParameterList() == null
                || action.getParameterList().isEmpty())
            return;

        List parameterList = action.getParameterList();

        DataItem di = null;
        Iterator iter = selectedDataItems.iterator();
        while (iter.hasNext())
        {
            di = (DataItem) iter.next();
            // A data item whose ID cannot be read is skipped, and the remaining items are still
            // processed.
            try
            {
                // Only the first parameter referencing each data item is removed.
                removeParameter(di.getID(), parameterList);
            }
            catch (InvalidIDException e)
            {
                // nothing to do
            }
        }
    }

    /**
     * Utility method to remove a Parameter. The first <code>Parameter</code> whose value
     * references <code>diID</code> in <code>parameterList</code> is removed.
     *
     * @param diID
     *            ID of the data item referenced by the Parameter.
     * @param parameterList
     */
    public static void removeParameter(String diID, List parameterList)
    {
        if (CommonUtils.isEmptyOrWhiteSpace(diID) || parameterList == null || parameterList.isEmpty())
            return;

        boolean isFound = false;
        Parameter p = null;
        Parameter.Value pv = null;
        Iterator iter = parameterList.iterator();
        while (iter.hasNext())
        {
            p = (Parameter) iter.next();
            // Parameters without values cannot reference a data item, so they are skipped.
            if (p.getValueList().isEmpty())
                continue;
            pv = (Parameter.Value) p.getValueList().get(0);

            // Uses the same data + '.' + variable key as findParameterByValue.
            if (diID.equals(pv.getData() + '.' + pv.getVariable()))
            {
                isFound = true;
                break;
            }
        }
        // The removal happens after the loop ends, so the iterator is never used after the list
        // changes.
        if (isFound)
            parameterList.remove(p);
    }
}

/*
 * Static helpers for prompt definitions and the value stores holding their values: reading
 * selection limits, removing change listeners, walking delegate chains, and copying values between
 * stores. Both copy paths go through walkPrompts, which visits each definition in the target's
 * group and, on request, in its delegates' groups, handing each one to a visitor that finds the
 * matching source definition either by group membership or by prompt name. Both visitors end in
 * copyExplicitlySetValue, which mirrors the source's explicitly set state onto the target. A
 * failure copying one prompt is logged and the walk carries on with the next.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptException;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.BaseDefinitionRangeInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SASPromptUtil {

    private SASPromptUtil() {}

    /**
     * Only mutable selectable definitions can be required, when their minimum count is above zero;
     * every other kind reports false.
     */
    public static boolean isRequired(PromptDefinitionInterface pdi) {
        if (pdi instanceof MutableSelectableDefinitionInterface) {
            return ((MutableSelectableDefinitionInterface)pdi).getMinimumValueCount() > 0;
        } else {
            return false;
        }
    }

    public static boolean isRangePrompt(PromptDefinitionInterface pdi) {
        return pdi instanceof BaseDefinitionRangeInterface;
    }

    /**
     * A negative maximum counts as unlimited: -1 or 3 give true, 0 or 1 give false, and
     * non-selectable definitions count as a maximum of 1, so false.
     */
    public static boolean isMultipleValuesAllowed(PromptDefinitionInterface pdi) {
        int maxResponses = getMaximumResponses(pdi);
        return (maxResponses < 0 || maxResponses > 1);
    }

    public static int getMaximumResponses(PromptDefinitionInterface pdi) {
        if (pdi instanceof SelectableDefinitionInterface) {
            return ((SelectableDefinitionInterface)pdi).getMaximumValueCount();
        } else {
            return 1;
        }
    }

    /**
     * pvi must not be null, since it is the lock; holding it keeps the fetch of the listener array
     * and the removals from interleaving with other code that locks the same store.
     */
    public static void removeAllPromptValueChangeListeners(PromptValuesInterface pvi) {
        synchronized (pvi) {
            PromptValueChangeListener aPromptValueChangeListener[] = pvi.getPromptValueChangeListeners();
            if (null == aPromptValueChangeListener) {
                return;
            }
            for (int i = 0; i < aPromptValueChangeListener.length; i++) {
                pvi.removePromptValueChangeListener(aPromptValueChangeListener[i]);
            }
        }
    }

    /**
     * Removes only listeners that are instances of one of the given classes, so subclasses and
     * implementers match too; a null or empty class array, or a null store, does nothing.
     */
    public static void removePromptValueChangeListeners(PromptValuesInterface pvi, Class aclass[]) {
        if (aclass == null || aclass.length < 1) {
            return;
        }
        if (pvi == null) {
            return;
        }
        synchronized (pvi) {
            PromptValueChangeListener aPromptValueChangeListener[] = pvi.getPromptValueChangeListeners();
            if (null == aPromptValueChangeListener) {
                return;
            }
            for (int i = 0; i < aPromptValueChangeListener.length; i++) {
                PromptValueChangeListener pvcl = aPromptValueChangeListener[i];
                if (_isOneOfTypes(pvcl, aclass)) {
                    pvi.removePromptValueChangeListener(pvcl);
                }
            }
        }
    }

    private static boolean _isOneOfTypes(Object obj, Class aclass[]) {
        if (aclass == null) {
            return false;
        }
        for (int i = 0; i < aclass.length; i++) {
            if (aclass[i].isInstance(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty list when no value is available or when the lookup throws a checked
     * exception, which is logged as a warning; runtime exceptions are caught first so they are
     * rethrown instead of falling into the general clause.
     */
    public static List getPromptValueAsList(PromptValuesInterface pvi, PromptDefinitionInterface pdi) {
        if (!pvi.isPromptValueAvailable(pdi)) {
            return ListFactory.newList(0);
        }
        try {
            return pvi.getPromptValueAsList(pdi);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch (Exception exception) {
            _getLog().log(Log.WARN, exception);
        }
        return ListFactory.newList(0);
    }

    public static boolean containsPromptDefinitions(PromptGroupInterface pgi, boolean flag) {
        if (pgi == null) {
            return false;
        }
        // A null group gives false; otherwise the answer is whether this query, run with the
        // caller's flag, returns anything.
        Collection collection = pgi.getPromptDefinitionsAndSubgroups(new ArrayList(), flag, true, false);
        return !CommonUtils.isEmpty(collection);
    }

    public static boolean removeSubGroups(PromptGroupInterface pgi) {
        if (pgi == null) {
            return false;
        }
        // Every element of this query result is cast to PromptGroupInterface and removed from pgi;
        // a null group or an empty result returns false.
        Collection collection = pgi.getPromptDefinitionsAndSubgroups(new ArrayList(), false, false, true);
        if (CommonUtils.isEmpty(collection)) {
            return false;
        }
        PromptGroupInterface promptgroupinterface;
        // Removal happens in the loop's update step, right after the body has fetched the element,
        // so each group is removed before the next is fetched.
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); pgi.removePromptSubgroup(promptgroupinterface)) {
            promptgroupinterface = (PromptGroupInterface)iterator.next();
        }
        return true;
    }

    /**
     * Does not include pvi itself; for example, A delegating to B and C, with B delegating to D,
     * gives [B, C, D] for A.
     */
    public static Collection getDelegatesRecursive(PromptValuesInterface pvi) {
        List list = ListFactory.newList(2);
        getDelegatesRecursive(pvi, list);
        return list;
    }

    public static void getDelegatesRecursive(PromptValuesInterface pvi, Collection collector) {
        Collection delegates = pvi.getPromptValuesDelegates();
        if (!CommonUtils.isEmpty(delegates)) {
            CommonUtils.addNonDuplicates(delegates, collector);
            Iterator it = delegates.iterator();
            while (it.hasNext()) {
                getDelegatesRecursive((PromptValuesInterface)it.next(), collector);
            }
        }
    }

    /**
     * Copies only over the target's own group, without walking the target's delegates.
     */
    public static void copyValues(PromptValuesInterface source, PromptValuesInterface target) throws PromptException {
        copyValues(source, target, false);
    }

    /**
     * Copies the explicitly set values of source, and recursively of all of
     * source's delegates, into target.
     *
     **/
    public static void copyValuesFromSourceAndSourceDelegates(PromptValuesInterface source, PromptValuesInterface target, boolean substituteAllValues) throws PromptException {
        copyValues(source, target, substituteAllValues);
        // Delegates are copied after their parent and in list order, so where several stores hold
        // the same prompt the last one visited decides the target's value, and one that holds it
        // without an explicit value clears it.
        Collection delegates = source.getPromptValuesDelegates();
        if (!CommonUtils.isEmpty(delegates)) {
            Iterator it = delegates.iterator();
            while (it.hasNext()) {
                copyValuesFromSourceAndSourceDelegates((PromptValuesInterface)it.next(), target, substituteAllValues);
            }
        }
    }

    public static void copyValues(PromptValuesInterface source, PromptValuesInterface target, boolean substituteAllValues) throws PromptException {
        // Matches prompts by the same definition object appearing in the source's group.
        walkPrompts(target, substituteAllValues, new CopyValueByPromptVisitor(source, target));
    }

    public static void copyValuesByPromptName(PromptValuesInterface source, PromptValuesInterface target, boolean substituteAllValues) throws PromptException {
        walkPrompts(target, substituteAllValues, new CopyValueByPromptNameVisitor(source, target));
    }

    /**
     * Visits the target's own group first, then each delegate depth-first only when
     * substituteAllValues is true; a store with no group stops the walk there, skipping its
     * delegates as well.
     */
    private static void walkPrompts(PromptValuesInterface target, boolean substituteAllValues, VisitorInterface visitor) throws PromptException {
        // walk group:
        PromptGroupInterface pgi = target.getPromptGroup();
        if (pgi == null)
            return;
        Collection collection = pgi.getPromptDefinitions(true);
        if (!CommonUtils.isEmpty(collection)) {
            Iterator it = collection.iterator();
            while (it.hasNext())
                visitor.visit(it.next());
        }
        // walk delegate groups:
        if (substituteAllValues) {
            Collection delegates = target.getPromptValuesDelegates();
            if (!CommonUtils.isEmpty(delegates)) {
                Iterator it = delegates.iterator();
                while (it.hasNext())
                    walkPrompts((PromptValuesInterface)it.next(), substituteAllValues, visitor);
            }
        }
    }

    private static class CopyValueByPromptVisitor implements VisitorInterface {
        CopyValueByPromptVisitor(PromptValuesInterface source, PromptValuesInterface target) {
            _sourcePVI = source;
            _targetPVI = target;
        }
        /**
         * Copies from the source when its group holds this exact definition, then from each direct
         * delegate of the source, looking the prompt up there by name; each later copy can
         * overwrite or clear an earlier one, so the last delegate holding the prompt wins.
         */
        public void visit(Object obj) {
            PromptDefinitionInterface targetPDI = (PromptDefinitionInterface)obj;
            PromptGroupInterface sourcePGI = _sourcePVI.getPromptGroup();
            if (null != sourcePGI && sourcePGI.hasPromptDefinition(targetPDI)) {
                try {
                    SASPromptUtil.copyExplicitlySetValue(_sourcePVI, targetPDI, _targetPVI, targetPDI);
                } catch (PromptException exception) {
                    // Logging instead of rethrowing lets the walk continue with the remaining
                    // prompts.
                    SessionScopeManager.getLogWOSession(this).log(Log.ERROR, exception);
                }
            }
            List list = _sourcePVI.getPromptValuesDelegates();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    PromptValuesInterface pvi = (PromptValuesInterface)list.get(i);
                    PromptDefinitionInterface pdi = pvi.getPromptDefinition(targetPDI.getPromptName(), true);
                    PromptGroupInterface pgi = pvi.getPromptGroup();
                    if (null != pgi && pgi.hasPromptDefinition(pdi)) {
                        //copy values
                        try {
                            SASPromptUtil.copyExplicitlySetValue(pvi, pdi, _targetPVI, targetPDI);
                        } catch (PromptException exception) {
                            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, exception);
                        }
                    }
                }
            }
        }

        private PromptValuesInterface _sourcePVI;
        private PromptValuesInterface _targetPVI;
    }

    private static class CopyValueByPromptNameVisitor implements VisitorInterface {
        CopyValueByPromptNameVisitor(PromptValuesInterface source, PromptValuesInterface target) {
            _sourcePVI = source;
            _targetPVI = target;
        }
        public void visit(Object obj) {
            PromptDefinitionInterface targetPDI = (PromptDefinitionInterface)obj;
            // Matching purely by prompt name lets stores built from different groups exchange
            // values; when the source has no prompt of that name the target is left as it is.
            PromptDefinitionInterface sourcePDI = _sourcePVI.getPromptDefinition(targetPDI.getPromptName(), true);
            if (sourcePDI != null)
                try {
                    SASPromptUtil.copyExplicitlySetValue(_sourcePVI, sourcePDI, _targetPVI, targetPDI);
                } catch (PromptException exception) {
                    SessionScopeManager.getLogWOSession(this).log(Log.ERROR, exception);
                }
        }
        private PromptValuesInterface _sourcePVI;
        private PromptValuesInterface _targetPVI;
    }

    public static void copyExplicitlySetValue(
        PromptValuesInterface source,
        PromptDefinitionInterface sourcePDI,
        PromptValuesInterface target,
        PromptDefinitionInterface targetPDI) throws PromptValueNotFoundException, InvalidPromptValueException {
        // The source's state is mirrored: an explicit source value is written only when it differs
        // from the target's current value as read by getValueOrNull, and an unset source clears an
        // explicit target value. For example, source unset and target holding 5 clears the target;
        // both unset changes nothing.
        if (source.isPromptValueSet(sourcePDI)) {
            Object value = source.getPromptValue(sourcePDI);
            if (!CommonUtils.equalsConsiderNull(value, getValueOrNull(targetPDI, target)))
                target.setPromptValue(targetPDI, value);
        } else if (target.isPromptValueSet(targetPDI)) {
            target.clearPromptValue(targetPDI);
        }
    }

    /**
     * Returns true as soon as any prompt has no available value, checking this store's group first
     * and then, when includeDelegates is set, each delegate tree depth-first; a null store or
     * group answers false for that branch only.
     */
    public static boolean hasPromptWithoutEffectiveValue(PromptValuesInterface pvi, boolean includeDelegates) throws PromptException {
        if (pvi == null)
            return false;
        PromptGroupInterface pgi = pvi.getPromptGroup();
        if (pgi == null)
            return false;
        // look at our own prompts:
        Collection collection = pgi.getPromptDefinitions(true);
        if (!CommonUtils.isEmpty(collection)) {
            Iterator it = collection.iterator();
            while (it.hasNext())
                if (!pvi.isPromptValueAvailable((PromptDefinitionInterface)it.next()))
                    return true;
        }
        // see if any of our delegates have this:
        if (includeDelegates) {
            Collection delegates = pvi.getPromptValuesDelegates();
            if (!CommonUtils.isEmpty(delegates)) {
                Iterator it = delegates.iterator();
                while (it.hasNext())
                    if (hasPromptWithoutEffectiveValue((PromptValuesInterface)it.next(), includeDelegates))
                        return true;
            }
        }
        return false;
    }

    public static String toTransportableValue(Object value) throws Exception{
        // The persistable form must be a BasePersistedValue or the cast throws; that object is
        // then rendered as XML.
        return Utils.getXMLForObject((BasePersistedValue)ValueUtil.getPersistableValue(value),null);
    }

    /**
     * Fixed definitions are read even when not explicitly set, others only when set; a value that
     * cannot be found also gives null, so null covers both unset and missing.
     */
    public static Object getValueOrNull(PromptDefinitionInterface pdi, PromptValuesInterface pvi) {
        try {
            return ((pdi.isFixed() || pvi.isPromptValueSet(pdi)) ? pvi.getPromptValue(pdi) : null);
        } catch (PromptValueNotFoundException exception) {
            return null;
        }
    }

    public static ValueProviderInterface getValueProvider(PromptDefinitionInterface pdi) {
        // Returns null for definitions that do not supply a value provider.
        return pdi instanceof ValueProviderDefinitionInterface ? ((ValueProviderDefinitionInterface)pdi).getValueProvider() : null;
    }

    private static Log _getLog() {
        // Uses a logger that needs no user session, since these helpers are static.
        return SessionScopeManager.getLogWOSession(SASPromptUtil.class);
    }
}

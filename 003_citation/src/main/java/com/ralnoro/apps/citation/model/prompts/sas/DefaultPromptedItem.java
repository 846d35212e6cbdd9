/*
 * Backs a prompted item with one prompt value store and a session manager, and turns the store's
 * prompt groups into ResolvedPrompt objects linked in both directions. extractResolvedPrompts
 * wraps the definitions collected from each root group. It then asks each definition for its
 * dependent prompts and records the matching ResolvedPrompts from the same list as direct
 * dependencies. assignDependents inverts those links, so each prompt also learns which prompts
 * list it. The log is fetched lazily from the session manager, and close releases the store,
 * session and log after closing the item tree.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedStoredProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Leverages SAS Stack's {@link PromptValuesInterface} in order to satisfy {@link PromptedItemInterface}
 */
public class DefaultPromptedItem extends AbstractPromptedItem {

    /**
     * Set by the public constructor, or by subclasses through setValueStore when they use the
     * protected constructor; cleared by close.
     */
    private PromptValuesInterface _valueStore;
    private SessionScopeManager _sessionManager;
    private Log _log = null;
    /**
     * The store and session are assigned before initialize runs, so a subclass that overrides
     * initialize can already use both.
     */
    public DefaultPromptedItem(final PromptValuesInterface pvi, final SessionScopeManager sessionManager) {
        _sessionManager = sessionManager;
        setValueStore(pvi);
        initialize();
    }

    protected DefaultPromptedItem() {
        // do not assign a value store or a session manager here;
        // subclasses supply them through the setters or by overriding the getters.
    }

    /**
     * Always null in this class.
     */
    public String getLabel() {
        return null;
    }

    protected void setValueStore(final PromptValuesInterface iVal) {
        _valueStore = iVal;
    }
    public PromptValuesInterface getValueStore() {
        return _valueStore;
    }

    protected void setSessionManager(final SessionScopeManager sessionManager) {
        _sessionManager = sessionManager;
    }

    protected final SessionScopeManager getSessionManager() {
        return _sessionManager;
    }

    /**
     * Cached from the session manager on the first call. Without a session, a sessionless log is
     * returned and not cached, so a session set later is still picked up.
     */
    protected Log getLog() {
        if (_log == null) {
            final SessionScopeManager ssm = getSessionManager();
            if (ssm == null) {
                return SessionScopeManager.getLogWOSession(this);
            }
            _log = ssm.getLog(this);
        }
        return _log;
    }

    /**
     * Requires a session manager; unlike getLog, this has no fallback when none is set.
     */
    protected Locale getLocale() {
        return getSessionManager().getLocale();
    }

    private PromptValuesInterface _getValueStore() {
        return _valueStore;
    }

    /**
     * Dependencies are filled in by the static overload first, because assignDependents builds the
     * reverse links from them; swapping the two calls would leave every prompt without dependents.
     */
    public Collection extractResolvedPrompts() {
        final PromptValuesInterface iVal = getValueStore();
        final List collResolvedPs = extractResolvedPrompts(getPromptGroups(), iVal);
        assignDependents(collResolvedPs);
        return collResolvedPs;
    }

    /**
     * Returns a new list, which is empty when there are no groups or the store is null. Dependent
     * prompts are looked up with the JVM default locale, not the session locale. A failure for one
     * prompt is logged and skipped, so the remaining prompts still get their dependencies.
     */
    protected static List extractResolvedPrompts(final PromptGroupInterface rgpg [], final PromptValuesInterface iVal) {
        final List collResolvedPs = ListFactory.newList();
        if (!CommonUtils.isEmpty(rgpg) && iVal != null) {
            for (int i=0; i<rgpg.length; i++) {
                _extractResolvedPrompts(rgpg[i], iVal, collResolvedPs);
            }
        }
        if (!CommonUtils.isEmpty(collResolvedPs)) {
            for (final Iterator it=collResolvedPs.iterator(); it.hasNext();) {
                final ResolvedPrompt p = (ResolvedPrompt)it.next();
                try {
                    final Collection collParamDeps = p.getPromptDefinition().getDependentPrompts(Locale.getDefault(), null);
                    if (!CommonUtils.isEmpty(collParamDeps)) {
                        final Collection directParams = ListFactory.newList(collParamDeps.size());
                        for (final Iterator it2=collParamDeps.iterator(); it2.hasNext();) {
                            final Object o = it2.next();
                            if (o instanceof PromptDefinitionInterface) {
                                // Only prompts resolved in this same list are linked. A dependent
                                // definition outside these groups gives null and is left out, and
                                // a prompt that is already listed is not added twice.
                                final ResolvedPromptInterface p2 = ResolvedPrompt.findResolvedPrompt(collResolvedPs, (PromptDefinitionInterface)o, iVal);
                                if (p2 != null && !directParams.contains(p2)) {
                                    directParams.add(p2);
                                }
                            }
                        }
                        p.addDirectPromptDependencies(directParams);
                    }
                }
                catch (Exception ex) {
                    // Logged without a session, using PromptedStoredProcessContainer as the log
                    // source.
                    SessionScopeManager.getLogWOSession(PromptedStoredProcessContainer.class)
                                       .log(Log.ERROR, ex);
                }
            }
        }
        return collResolvedPs;
    }
    /**
     * For each target, scans every prompt and collects those whose direct dependencies contain the
     * target, so the work grows with the square of the list size. Example: if P lists Q as a
     * direct dependency, Q receives P as a dependent, and a prompt that nothing lists receives
     * none.
     */
    protected static void assignDependents(final List prompts) {
        if (!CommonUtils.isEmpty(prompts)) {
            for (final Iterator itTarget=prompts.iterator(); itTarget.hasNext();) {
                final ResolvedPrompt target=(ResolvedPrompt)itTarget.next();
                List directDepPrompts = null;
                for (final Iterator itCandidate=prompts.iterator(); itCandidate.hasNext();) {
                    final ResolvedPromptInterface prompt = (ResolvedPromptInterface)itCandidate.next();
                    final Collection directDeps = prompt.getDirectPromptDependencies();
                    if (CommonUtils.isEmpty(directDeps)) {
                        continue;
                    }
                    if (directDeps.contains(target)) {
                        directDepPrompts = CommonUtils.nonNull(directDepPrompts);
                        directDepPrompts.add(prompt);
                    }
                }
                if (!CommonUtils.isEmpty(directDepPrompts)) {
                    target.addDirectPromptDependents(directDepPrompts);
                    // Cleared rather than set to null, so the next target reuses this same list
                    // instance through nonNull and starts empty.
                    directDepPrompts.clear();
                }
            }
        }

    }

    /**
     * Appends one ResolvedPrompt for each collected item, all sharing the same value store; each
     * collected item is cast to a prompt definition.
     */
    private static void _extractResolvedPrompts(final PromptGroupInterface pg, final PromptValuesInterface pvi, final List resolvedPs) {
        final List collPD = ListFactory.newList();
        pg.getPromptDefinitionsAndSubgroups(collPD, true, true, false);
        if (!CommonUtils.isEmpty(collPD)) {
            for (final Iterator it=collPD.iterator(); it.hasNext();) {
                resolvedPs.add(new ResolvedPrompt((PromptDefinitionInterface)it.next(), pvi));
            }
        }
    }

    /**
     * super.close runs first, so the children are closed while this item's fields are still set;
     * then the store, session and log are dropped.
     */
    public void close() {
        super.close();
        _log = null;
        _sessionManager = null;
        _valueStore = null;
    }
}

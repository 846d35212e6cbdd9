/*
 * Helper routines that let HTML rendering adapters reach session-level objects and decide which
 * adapters must be repainted after an action. Most lookups start from the adapter's ReportSession,
 * read its hints and narrow them by instanceof to the citation or WRS hint types, giving null when
 * any link in that chain is missing. Tree walks go upward, either through report element parents
 * or through adapter parents. The repaint path starts at registerPendingViewElementWrites, goes
 * through the like-type accumulator, change hints and the list of visible adapters, and ends in
 * WRSAjaxAdapterHelper.registerPendingWrite. No state is kept between calls apart from one static
 * flag.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.ReportElementVisitor;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.VisualElementContainerAdapter;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CitationAdapterUtils {

    /**
     * Always false here, so it only gates the body of the static block below.
     */
    private static boolean _fakeout = false;

    static {
        if(_fakeout) {
            //never runs; only references the nested accumulator class
            new LikeReportElementTypeAccumulator(null);
        }
    }

    /**
     * Returns null when the adapter has no report session; otherwise it returns whatever the
     * session supplies, which may itself be null.
     */
    public static HttpActionProvider getActionProvider(VisualAdapterInterface tbeanAdapter) {
        HttpActionProvider actionProvider = null;
        ReportSession reportSession = tbeanAdapter.getReportSession();
        if (reportSession != null) {
            actionProvider = reportSession.getActionProvider();
        }
        return actionProvider;
    }

    /**
     * Gives null both when no hints exist and when the hints are of another kind, so a caller
     * cannot tell those two cases apart.
     */
    public static WRSReportHintsInterface getWRSReportHints(VisualAdapterInterface visualAdapter) {
        WRSReportHintsInterface wrsReportHints = null;
        ReportHintsInterface hintCandidate = getReportHints(visualAdapter);
        if (hintCandidate instanceof WRSReportHintsInterface) {
            wrsReportHints = (WRSReportHintsInterface) hintCandidate;
        }
        return wrsReportHints;
    }

    public static ReportHintsInterface getReportHints(VisualAdapterInterface visualAdapter) {
        ReportHintsInterface reportHints = null;
        ReportSession reportSession = visualAdapter.getReportSession();
        if (reportSession != null) {
            reportHints = reportSession.getReportHints();
        }
        return reportHints;
    }

    /**
     * Two guards in a row: a missing session, or hints that are not the citation hint type, both
     * give null.
     */
    public static SessionScopeManager getSessionScopeManager(VisualAdapterInterface tbeanAdapter) {
        SessionScopeManager ssm = null;
        ReportSession reportSession = tbeanAdapter.getReportSession();
        if (reportSession != null) {
            ReportHintsInterface reportHints = reportSession.getReportHints();
            if (reportHints instanceof CitationReportHintsInterface) {
                ssm = ((CitationReportHintsInterface) reportHints).getSessionScopeManager();
            }
        }
        return ssm;
    }

    /**
     * Built on getSessionScopeManager, so it returns null whenever that lookup fails.
     */
    public static ActionManagers getReportActionManagers(VisualAdapterInterface visualAdapter) {
        ActionManagers ams = null;
        SessionScopeManager ssm = getSessionScopeManager(visualAdapter);
        if (ssm != null) {
            ams = ssm.getReportActionManagers();
        }
        return ams;
    }

    /**
     * The walk starts at the adapter's own view element, so an element that is itself a
     * ByGroupSection counts. It climbs parents until the root's null parent.
     */
    public static boolean isInByGroupSection(VisualAdapterInterface adapter) {
        ReportElement parent = adapter.getViewElement();
        while (parent != null) {
            if (parent instanceof ByGroupSection) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Returns true at the first ByGroupSection at any depth whose break attribute equals "no",
     * ignoring case. The literal is the receiver, so a null break never matches. Example: an
     * element inside an inner group with break "yes", nested in an outer group with break "No",
     * gives true from the outer group.
     */
    public static boolean isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(VisualAdapterInterface adapter) {
        ReportElement parent = adapter.getViewElement();
        while (parent != null) {
            if (parent instanceof ByGroupSection) {
                ByGroupSection bgSection = (ByGroupSection) parent;
                if ("no".equalsIgnoreCase(bgSection.getBreak())) {
                    return true;
                }
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Zero covers an empty section as well as a failed lookup of the ROM2 element or of its
     * section.
     */
    public static int getSectionElementCount(VisualAdapterInterface viewAdapter) {
        CitationVisualElement view = getROM2Object(viewAdapter);
        if (null != view) {
            CitationSection section = view.getSection();
            if (null != section) {
                return section.getVisualElementCount();
            }
        }
        return 0;
    }


    /**
     * Returns null when the hints are not WRS hints, when they carry no rendering callbacks, or
     * when obtaining the report throws. A thrown exception is logged at INFO and swallowed.
     */
    public static CitationReport getCitationReportFromAdapter(VisualAdapterInterface viewAdapter) {

        CitationReport citationReport = null;

        ReportHintsInterface reportHints = viewAdapter.getReportSession().getReportHints();
        if (reportHints instanceof WRSReportHintsInterface) {
            try {
                WRSReportHintsInterface wrsReportHints = (WRSReportHintsInterface) reportHints;

                RenderingCallbacksInterface callbacks = wrsReportHints.getRenderingCallbacks();
                if (callbacks != null) {
                    citationReport = callbacks.getCitationReportForCallback();
                } else {
                    return null;
                }
            } catch (Exception exc) {
                Log log = com.ralnoro.apps.citation.model.user.SessionScopeManager.getLogWOSession(CitationAdapterUtils.class);
                log.log(Log.INFO, "Could not obtain CitationVisualElement.", exc);
            }
        }
        return citationReport;
    }


    /**
     * Maps the adapter's view element to the citation model's element through the report's
     * lookupReportElement. The result is cast to CitationVisualElement, and any exception in this
     * chain, including a failed cast, is logged and ends in null.
     */
    public static CitationVisualElement getROM2Object(VisualAdapterInterface viewAdapter) {

        ReportHintsInterface reportHints = viewAdapter.getReportSession().getReportHints();
        if (reportHints instanceof WRSReportHintsInterface) {
            try {
                WRSReportHintsInterface wrsReportHints = (WRSReportHintsInterface) reportHints;

                RenderingCallbacksInterface callbacks = wrsReportHints.getRenderingCallbacks();
                if (callbacks == null) {
                    return null;
                }

                CitationReport reportEditor = callbacks.getCitationReportForCallback();
                if (reportEditor == null) {
                    return null;
                }

                return (CitationVisualElement) reportEditor.lookupReportElement(viewAdapter.getViewElement());
            } catch (Exception exc) {
                Log log = com.ralnoro.apps.citation.model.user.SessionScopeManager.getLogWOSession(CitationAdapterUtils.class);
                log.log(Log.INFO, "Could not obtain CitationVisualElement.", exc);
            }
        }

        return null;
    }

    /**
     * Unlike isInByGroupSection, the walk starts from the element's parent, so a LinkedContainer
     * element is not reported as being inside itself. A null view element gives false.
     */
    public static boolean isInSynchronizedSection(VisualAdapterInterface adapter) {
        ReportElement element = adapter.getViewElement();
        if (element == null) {
            return false;
        }

        ReportElement parent = element.getParent();
        while (parent != null) {
            if (parent instanceof LinkedContainer) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Walks adapter parents, not report elements, and never tests the adapter itself. It returns
     * the nearest linked-container adapter, or null when there is none.
     */
    public static AbstractLinkedContainerAdapter getEmbeddingLinkedContainerAdapter(VisualAdapterInterface adapter) {
        VisualAdapterInterface parent = adapter.getParent();
        while (parent != null) {
            if (parent instanceof AbstractLinkedContainerAdapter) {
                return (AbstractLinkedContainerAdapter) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * The actioned element is skipped, and elements with no change hint are passed over. A
     * citation hint answers through hasChange() and only stops the scan when true. A non-null
     * hint of any other kind likewise stops the scan only when it reports a change.
     */
    public static final boolean areElementsInSectionOfSameTypeWithChanges(VisualAdapterInterface visualAdapter) {
        ReportHintsInterface reportHints = visualAdapter.getReportSession().getReportHints();
        ViewElement actionedElement = visualAdapter.getViewElement();

        // The section is the nearest ancestor-or-self that is a Section but not a ByGroupSection,
        // so by-group wrappers are looked through to the concrete section that holds them.
        final Section containingSection = extractSection(actionedElement);
        // Example: for an actioned graph, this holds every element in that section's subtree whose
        // type string matches, the actioned element included. That is why the loop below skips it
        // by identity.
        final Collection typedElements = extractElementsOfLikeType(containingSection, actionedElement);

        if (!CommonUtils.isEmpty(typedElements)) {
            Iterator eItor = typedElements.iterator();
            while (eItor.hasNext()) {
                ReportElement reportElement = (ReportElement) eItor.next();
                if (reportElement == actionedElement) {
                    continue;
                }
                ReportElementChangeHintInterface reHints = reportHints.getChangeHint(reportElement);
                if (reHints instanceof CitationReportElementChangeHint) {
                    CitationReportElementChangeHint creChangeHint = (CitationReportElementChangeHint) reHints;
                    if (creChangeHint.hasChange()) {
                        return true;
                    }
                } else {
                    // Any one of these hint flags is enough to report a change for the element.
                    if (reHints != null && (reHints.hasLayoutChanged() ||
                                reHints.hasPresentationRuleChanged() ||
                                reHints.hasPresentationRuleChanged() ||
                                reHints.hasStructureChanged() ||
                                reHints.hasStyleChanged() ||
                                reHints.isQueryRefreshNeeded())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The starting element itself is tested first. The result is null when the input is null or no
     * concrete section lies above it.
     */
    static Section extractSection(ReportElement reportElement) {
        ReportElement aReportElement = reportElement;
        while (aReportElement != null) {
            if (_isConcreteSection(aReportElement)) {
                return (Section) aReportElement;
            }
            aReportElement = aReportElement.getParent();
        }
        return null;
    }

    static boolean _isConcreteSection(ReportElement reportElement) {
        return (reportElement instanceof Section && !(reportElement instanceof ByGroupSection));
    }

    static Collection extractElementsOfLikeType(Section containingSection, ReportElement actionedElement) {
        return LikeReportElementTypeAccumulator.accumulate(actionedElement, containingSection);
    }

    /**
     * Compares the getType() values of the two elements through CommonUtils.equalsConsiderNull.
     * Both element arguments must be non-null because getType is called on each.
     */
    static boolean ofLikeType(ReportElement reportElement1, ReportElement reportElement2) {
        return CommonUtils.equalsConsiderNull(reportElement1.getType(), reportElement2.getType());
    }

    /**
     * Visitor handed to ROMUtils.traversePreOrder. It collects every visited element whose type
     * matches the reference element, in visit order.
     */
    private static class LikeReportElementTypeAccumulator implements ReportElementVisitor {
        private List _elements = null;
        private ReportElement _typedElement = null;

        private LikeReportElementTypeAccumulator(ReportElement typedElement) {
            _typedElement = typedElement;
        }

        public void visit(ReportElement reportElement) {
            if (CitationAdapterUtils.ofLikeType(_typedElement, reportElement)) {
                // The field starts as null and is passed through CommonUtils.nonNull before each
                // add, so the list only comes into play once a match occurs.
                _elements = CommonUtils.nonNull(_elements);
                _elements.add(reportElement);
            }
        }

        /**
         * A fresh accumulator is made for each call, so results never leak between sections. When
         * nothing matched, the field is still null and the returned value comes from
         * CommonUtils.nonNull with a size of zero.
         */
        static Collection accumulate(ReportElement typedElement, Section section) {
            LikeReportElementTypeAccumulator accumulator = new LikeReportElementTypeAccumulator(typedElement);
            ROMUtils.traversePreOrder(section, accumulator);

            return CommonUtils.nonNull(accumulator._elements, 0);
        }

    }

    /**
     * Uses Class.isInstance, so subclasses and implementations of the given type match. The
     * starting adapter is never tested, only its ancestors.
     */
    static Object getClosestAncestorByType(VisualAdapterInterface visualAdapter, Class type) {
        VisualAdapterInterface parent = visualAdapter.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Only the direct children returned by getElements() are tested, and their order is kept. An
     * empty or missing element collection gives an empty list.
     */
    static Collection getChildrenAdaptersByType(VisualElementContainerAdapter containerAdapter, Class type) {
        Collection cEls = containerAdapter.getElements();
        if (CommonUtils.isEmpty(cEls)) {
            return ListFactory.<VisualAdapterInterface>newList(0);
        }

        List rvals = null;
        Iterator cItor = cEls.iterator();
        while (cItor.hasNext()) {
            Object child = cItor.next();
            if (type.isInstance(child)) {
                rvals = CommonUtils.nonNull(rvals);
                rvals.add(child);
            }
        }

        return CommonUtils.<VisualAdapterInterface>nonNull(rvals, 0);
    }

    public static Collection getSiblingAdaptersOfSameType(VisualAdapterInterface adapter) {
        // Matching uses the adapter's own runtime class, so children of that class or its
        // subclasses are returned, including the adapter itself when it is among the container's
        // elements. Without a container ancestor the result is an empty list.
        VisualElementContainerAdapter container = (VisualElementContainerAdapter) getClosestAncestorByType(adapter, VisualElementContainerAdapter.class);
        if (container == null) {
            return ListFactory.<VisualAdapterInterface>newList(0);
        }
        return getChildrenAdaptersByType(container, adapter.getClass());
    }

    /**
     * This method returns the currently visible adapters of the web report whose view element
     * has the same type as the argument's view element.
     */
    public static List getVisibleAdaptersInSectionOfSameType(VisualAdapterInterface adapter, WebReportInterface wrInterface) throws RendererException {
        // Only type strings are compared, across every currently visible adapter. The argument's
        // own adapter is included when it is visible.
        List adaptersOfType = new ArrayList();
        ViewElement actionedElement = adapter.getViewElement();
        String actionElementType = actionedElement.getType();
        List visibleAdapters = wrInterface.getCurrentlyVisibleAdapters();
        for (Iterator iterator = visibleAdapters.iterator(); iterator.hasNext();) {
            VisualAdapterInterface visibleAdapter = (VisualAdapterInterface) iterator.next();
            ViewElement viewElement = visibleAdapter.getViewElement();
            if (actionElementType.equals(viewElement.getType())) {
                adaptersOfType.add(visibleAdapter);
            }
        }
        return adaptersOfType;
    }


    /**
     * Registers pending writes for any necessary repaints of the adapter's view.
     * Linked containers register their descendants; when other elements of the same type
     * in the section have changes, all visible adapters of that type are registered;
     * otherwise only the adapter itself is registered.
     */
    public static void registerPendingViewElementWrites(VisualAdapterInterface adapter,
                                                        WebReportInterface wrInterface) throws RendererException {

        // The linked-container test comes first, so a linked-container adapter never goes through
        // the like-type change check.
        if (adapter instanceof AbstractLinkedContainerAdapter) {
            //register the descendants
            registerLinkedContainerDecendants(adapter, wrInterface);
        } else {
            // Example: three visible tables, one of which has a change hint. All three adapters
            // are registered, the actioned one included; with no changed peer, only the actioned
            // adapter is.
            if (areElementsInSectionOfSameTypeWithChanges(adapter)) {
                List elementsOfType = getVisibleAdaptersInSectionOfSameType(adapter, wrInterface);

                for (Iterator iterator = elementsOfType.iterator(); iterator.hasNext();) {
                    VisualAdapterInterface adapterOfType = (VisualAdapterInterface) iterator.next();
                    WRSAjaxAdapterHelper.registerPendingWrite(adapterOfType);
                }
            } else {
                WRSAjaxAdapterHelper.registerPendingWrite(adapter);
            }
        }


    }


    /**
     * Registers the adapter first, then each sibling that getLinkedContainerSiblings returns for
     * its adapter id, called with false as the second argument.
     */
    public static void registerLinkedContainerSiblings(VisualAdapterInterface adapter,
                                                       WebReportInterface wrInterface) throws RendererException {
        WRSAjaxAdapterHelper.registerPendingWrite(adapter);
        List linkedContainerSiblings = wrInterface.getLinkedContainerSiblings(adapter.getAdapterId(), false);
        for (Iterator iter = linkedContainerSiblings.iterator(); iter.hasNext();) {
            VisualAdapterInterface sibling = (VisualAdapterInterface) iter.next();
            WRSAjaxAdapterHelper.registerPendingWrite(sibling);
        }
    }

    /**
     * A visible adapter is registered only when all these hold: it is not the container itself
     * (compared by id), it implements AjaxAdapterInterface, it lies below the container, and its
     * view element is a Graph, Table or SASProcessContainer.
     */
    public static void registerLinkedContainerDecendants(VisualAdapterInterface linkedContainerAdapter,
                                                         WebReportInterface wrInterface) throws RendererException {
        List visisibleAdapters = wrInterface.getCurrentlyVisibleAdapters();
        for (Iterator iter = visisibleAdapters.iterator(); iter.hasNext();) {
            VisualAdapterInterface visibleAdapter = (VisualAdapterInterface) iter.next();
            if (!visibleAdapter.getAdapterId().equals(linkedContainerAdapter.getAdapterId())
                    && visibleAdapter instanceof AjaxAdapterInterface &&
                    isDescendantOf(linkedContainerAdapter, visibleAdapter)) {
                ViewElement actionedElement = visibleAdapter.getViewElement();
                if (actionedElement instanceof Graph ||
                        actionedElement instanceof Table ||
                        actionedElement instanceof SASProcessContainer
                ) {
                    WRSAjaxAdapterHelper.registerPendingWrite(visibleAdapter);
                }
            }
        }
    }

    /**
     * Walks adapter parents and matches by adapter id rather than by identity. It stops with false
     * when a parent equals its own parent, which keeps a self-referencing root from looping
     * forever.
     */
    private static boolean isDescendantOf(VisualAdapterInterface linkedContainerAdapter, VisualAdapterInterface adapter) {
        VisualAdapterInterface parent = adapter.getParent();
        while (parent != null) {
            if
                    (linkedContainerAdapter.getAdapterId().equals(parent.getAdapterId())) {
                return true;
            }
            if
                    (parent.equals(parent.getParent())) {
                return false;
            }
            parent = parent.getParent();
        }
        return false;
    }


    /**
     * True only for a data view element whose business query has a model that DataUtils reports as
     * OLAP. Any other kind of view element, or a missing business query, gives false.
     */
    public static boolean isOLAP(VisualAdapterInterface adapter) {

        ViewElement ve = adapter.getViewElement();
        if (ve instanceof DataViewElement) {
            DataViewElement dve = (DataViewElement) ve;
            if (dve != null) {
                BusinessQuery bq = CitationReport.getBusinessQuery(dve);
                if (bq != null) {
                    return DataUtils.isOLAP(bq.getBusinessModel());
                }
            }
        }
        return false;
    }


}

package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.prompts.definitions.DoubleDefinitionInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Services that analyze ROM prompt definitions and resolved values from the ROM, translate that
 * to actionable objects that can be understood by both the prompting mechanism and by SAS ROM
 * consuming code.
 */
public class RomBasedPromptServices {
    /**
     * A zero-length array has no elements to change, so this one instance is shared by every call
     * that finds no parameterized items.
     */
    private static PromptedReportItem[] _EMPTY_PROMPTED_ITEMS_ARRAY = new PromptedReportItem[] {};

    /**
     * Leverages the {@link PromptAccumulator} to find all prompts that are "in scope" of the given
     * report.
     *
     * @see #getLocalPrompts(ReportElement, SessionScopeManager)
     */
    public static PromptInterface[] getPrompts(final ReportElement report, final SessionScopeManager sessionManager) {
        // A null report yields an empty array rather than null, so callers can loop over the
        // result without a null check.
        if (report == null) {
            return new PromptInterface[] {};
        }
        final Collection prompts = _getPromptsAsCollection(report, sessionManager);
        return (PromptInterface[])prompts.toArray(new PromptInterface[prompts.size()]);
    }

    /**
     * Emulates {@link #getPrompts(ReportElement, SessionScopeManager)} but does NOT traverse through the report
     * to locate prompts that are in scope by virtue of the inheritance rules. Simply returns the ROM-defined prompts
     * that this object directly contains.
     */
    public static PromptInterface[] getLocalPrompts(final ReportElement report, final SessionScopeManager sessionManager) {
        if (report == null) {
            return new PromptInterface[] {};
        }
        final Collection prompts =PromptAccumulator.getLocalPrompts(report, sessionManager);
        return (PromptInterface[])prompts.toArray(new PromptInterface[prompts.size()]);
    }

    /**
     * Pre-order traversal hands the report to the accumulator before any of its descendants. Which
     * prompts are "effective" is decided by the accumulator only after the whole walk.
     */
    private static Collection _getPromptsAsCollection(final ReportElement report, final SessionScopeManager sessionManager) {
        final PromptAccumulator pa = new PromptAccumulator(sessionManager);
        ROMUtils.traversePreOrder(report, pa);
        return pa.getEffectivePrompts();
    }

    /**
     * Retrieves the parameterized items; if any of them, or any of their children, has prompts, returns
     * <tt>true</tt>, else returns <tt>false</tt>.
     */
    public static boolean isPrompted(final ReportElement report, final SessionScopeManager sessionManager) {
        // An item counts as prompted if it or any descendant has prompts. A parent without prompts
        // of its own still makes the report prompted through its children.
        final PromptedReportItem[] rgpris = retrieveParameterizedItems(report, sessionManager);
        if (CommonUtils.isEmpty(rgpris)) {
            return false;
        }
        for (int i=0; i<rgpris.length; i++) {
            if (_hasPromptsRecursive(rgpris[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that stops at the first hit. The item and every child in the collection
     * must be non-null.
     */
    private static boolean _hasPromptsRecursive(final PromptedReportItem pri) {
        if (pri.hasPrompts()) {
            return true;
        }
        final Collection children = pri.getChildPromptedItems();
        if (!CommonUtils.isEmpty(children)) {
            for (Iterator it=children.iterator(); it.hasNext();) {
                if (_hasPromptsRecursive((PromptedReportItem)it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return an array of {@link PromptedReportItem} found for the given element; empty if there are none.
     */
    public static PromptedReportItem[] retrieveParameterizedItems(final ReportElement seedElement, final SessionScopeManager sessionManager) {
        final ParameterizedItemAccumulator acc =
            new ParameterizedItemAccumulator(seedElement, sessionManager);
        final List promptedItems = acc.retrievePromptedItems();
        if (CommonUtils.isEmpty(promptedItems)) {
            return _EMPTY_PROMPTED_ITEMS_ARRAY;
        }
        return (PromptedReportItem[])promptedItems.toArray(new PromptedReportItem[promptedItems.size()]);
    }

    /**
     * Finds the reference that identifies the given prompt definition in the context
     * of the given {@link ReportElement}.
     */
    public static PromptIdReference getPromptIdReference(final PromptDefinitionInterface pdi, final ReportElement ownerElement) {
        // ReportUtils takes the owner first and the definition second, the reverse of this
        // method's parameters.
        return ReportUtils.getPromptIdReference(ownerElement, pdi);
    }

    /**
     * Determines whether a prompt cannot receive a data item value in the background.
     * A prompt can receive one only if:
     *
     *<ul>
     *<li>Prompt is not <tt>fixed</tt></li>
     *<li>Prompt is not an internal SAS process execution parameter</li>
     *<li>Prompt is not a system-hidden prompt (non-visible to user)</li>
     *<li>Prompt has one of the following definition types:
     *   <ul>
     *     <li><tt>date</tt></li>
     *     <li><tt>decimal</tt></li>
     *     <li><tt>integer</tt></li>
     *     <li><tt>text</tt></li>
     *   </ul>
     *</li>
     *</ul>
     */
    public static boolean cannotReceiveBackgroundDataItemValue(final PromptDefinitionInterface pdi) {
        // Each check alone is enough to refuse. Because they short-circuit, the type test below
        // only runs for prompts that are not fixed, not internal and not hidden.
        if (pdi.isFixed()) {
            return true;
        }
        if (ReportUtils.isInternalSASProcessExecutionParameter(pdi)) {
            return true;
        }
        if (pdi.isHidden()) {
            return true;
        }
        // Any definition type other than these four is refused.
        if (
            // contains only TextDefinition | Date/Time/Timestamp | decimal | integer
            !(pdi instanceof DateDefinitionInterface) &&
            !(pdi instanceof DoubleDefinitionInterface) &&
            !(pdi instanceof IntegerDefinitionInterface) &&
            !(pdi instanceof TextDefinitionInterface)
            ) {
            return true;
        }
        // TODO: determine whether prompt should accept data items of differing types
        //   - e.g. if prompt is date and data item is non-date
        return false;
    }

    /**
     * Does the data item match the parameter? Data types are not coerced; the expression type of the
     * data item (ignoring formatting) must equal the expression type of the prompt's data type.
     *
     * @param pdi importance only to discern what kind of parameter we're dealing with
     * @param itemValue importance only to discern what kind of item we're dealing with
     */
    public static final boolean canParameterAcceptDataItemValue(final PromptDefinitionInterface pdi,
            final DataItem itemValue) {
        // TODO: create criteria for data item values vs parameter definitions
        // TODO: create criteria for this filter for listboxes: compoundParameter mergedParameter
        if (itemValue.getExpressionTypeIgnoringFormattingForced() == ExpressionUtil.getExprType(pdi.getPromptDataType().getExpressionUsage())) {

            // Expression types must be equal, and no conversion is tried. A data item whose values
            // could be converted still gets false if its expression type differs. A null itemValue
            // or prompt data type fails here rather than returning false.
            return true;
        }
        return false;

    }

}

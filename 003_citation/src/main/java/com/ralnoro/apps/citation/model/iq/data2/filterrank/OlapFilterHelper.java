/*
 * Classifies filter steps and converts or edits OLAP member filters.
 * isSingleDimensionCategoryFilterStep is the shared test for "category" filters: member,
 * member-property, time and time-range steps. containsSingleDimensionCategoryFilter and the
 * isolate code both rely on it. toOlapMembers turns member expressions into OlapMember holders,
 * and the parentPath methods join or split ancestor labels on a delimiter, "." by default. isolate
 * reads the filter settings of a report element's query, swaps every category condition on one
 * dimension for a single-member filter, and writes the settings back.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class OlapFilterHelper
{
    /**
     * Indicates whether or not the given filter step is considered a categorical filter - one whose expressions are on the individual categoricals
     * on a single axis dimension (incl. time members).  For derived filters (i.e. Top 5, etc.), this will always return false.
     */
    public static boolean isSingleDimensionCategoryFilterStep(StepInterface filter)
    {
        // Any other step type, such as rank or data-based filters, gives false, and so does a null
        // step, because instanceof is false for null.
        return filter instanceof DataItemMemberFilter || filter instanceof DataItemMemberPropertiesFilter || (Object)filter instanceof DataItemTimeFilter || filter instanceof DataItemTimeRangeFilter;
    }

    /**
     * Returns true if the given collection contains any single dimension category filter, false otherwise.
     */
    public static boolean containsSingleDimensionCategoryFilter(Collection conditions)
    {
        // An empty collection returns false without iterating.
        if (!CommonUtils.isEmpty(conditions))
        {
            for (Iterator it = conditions.iterator(); it.hasNext(); )
            {
                // Every element is cast, so an element that is not a StepInterface throws
                // ClassCastException instead of being skipped.
                final StepInterface step = (StepInterface)it.next();
                if (OlapFilterHelper.isSingleDimensionCategoryFilterStep(step))
                    return true;
            }
        }

        return false;
    }

    /**
     * A shared zero-length array returned for empty input, so callers get an array rather than
     * null; being empty, it cannot be altered.
     */
    private static OlapMember[] _EMPTY_MEMBERS = new OlapMember[0];

    public static OlapMember[] toOlapMembers(ExpressionInterface[] expressions)
        throws FilterRankException
    {
        if (CommonUtils.isEmpty(expressions))
            return _EMPTY_MEMBERS;

        // One output per input and in the same order, so the result array has exactly
        // expressions.length entries.
        List outMembers = ListFactory.newList(expressions.length);

        for (int i = 0; i < expressions.length; i++)
        {
            final ExpressionInterface nextExpr = expressions[i];
            OlapMember outMember = null;
            // Full member expressions keep their parent path labels; any other expression goes
            // through the legacy path, which yields no ancestor labels.
            if (nextExpr instanceof OLAPMemberStringExpression)
                outMember = _toOlapMember((OLAPMemberStringExpression)nextExpr);
            else
                outMember = _legacyToOlapMember(nextExpr);

            outMembers.add(outMember);
        }

        return (OlapMember[])outMembers.toArray(new OlapMember[outMembers.size()]);
    }

    private static OlapMember _toOlapMember(OLAPMemberStringExpression nextExpr)
    {
        String text;
        // A MetadataException from getText leaves the unique name null instead of failing the
        // whole conversion.
        try
        {
            text = nextExpr.getText();
        }
        catch (MetadataException me)
        {
            text = null;
        }

        String[] parentPathDisplayLabels = null;
        Collection parentPathDisplayLabelsCollection = nextExpr.getParentPathDisplayLabels();
        // Ancestor labels stay null, not an empty array, when the expression has no parent path.
        if (!CommonUtils.isEmpty(parentPathDisplayLabelsCollection))
            parentPathDisplayLabels = (String[])parentPathDisplayLabelsCollection.toArray(new String[parentPathDisplayLabelsCollection.size()]);
        
        return new OlapMember(text, nextExpr.getDisplayLabel(), parentPathDisplayLabels);
    }

    private static OlapMember _legacyToOlapMember(ExpressionInterface nextExpr)
        throws FilterRankException
    {
        String uniqueName = FilterRankUtil.extractRawValueExpression(nextExpr); // limited support... does not provide the parent path labels!
        // The label is derived only when a unique name was extracted, so a null name gives a null
        // label.
        String displayLabel = (uniqueName == null ? null : DescriptionHelper.formatTupleString(uniqueName));
        
        return new OlapMember(uniqueName, displayLabel);
    }
    
    /**
     * Both Locale overloads route to this delimiter, so formatting and parsing by default agree on
     * ".".
     */
    private static String getDefaultMemberPathDelimiterAsString()
    {
        return ".";
    }

    public static String formatParentPath(String[] pathLabels, Locale locale)
    {
        return formatParentPath(pathLabels, getDefaultMemberPathDelimiterAsString());
    }

    public static String formatParentPath(String[] pathLabels, String delimiter)
    {
        // The labels are passed to Strings.concatenate with the delimiter between two empty
        // strings.
        return Strings.concatenate(pathLabels, "", delimiter, "");
    }

    public static String[] parseIntoParentPathComponents(String pathLabel, Locale locale)
    {
        return parseIntoParentPathComponents(pathLabel, getDefaultMemberPathDelimiterAsString());
    }

    public static String[] parseIntoParentPathComponents(String pathLabel, String delimiter)
    {
        String[] pathComponents = null;
        // An empty path label gives an empty array, so callers never receive null here.
        if (!CommonUtils.isEmpty(pathLabel))
        {
            try
            {
                pathComponents = Strings.split(pathLabel, null, delimiter, null);
            }
            catch (PatternSyntaxException pse)
            {
                // A PatternSyntaxException from the split is logged as a warning and turned into
                // an empty result instead of propagating.
                _getClassLog().log(Log.WARN, pse);
                pathComponents = CommonUtils.EMPTY_STRING_ARRAY;
            }
        }
        else
            pathComponents = CommonUtils.EMPTY_STRING_ARRAY;

        return pathComponents;
    }

    private static Log _getClassLog()
    {
        // The logger is looked up on each call rather than held in a static field.
        return SessionScopeManager.getLogWOSession(OlapFilterHelper.class);
    }

    // isolate

    public static void isolate(DataItem dim, ExpressionInterface member, DataViewElement dve) 
        throws FilterRankException
    {
        // A member that is not a StringExpression, including null, is rejected before any query is
        // read or changed.
        if (!(member instanceof StringExpression))
            throw new IllegalArgumentException("The memberToIsolate argument must be of type StringExpression or OLAPMemberStringExpression");

        final BusinessQuery bq = CitationReport.getBusinessQuery(dve);

        BusinessQuery curBQ;
        // Inside a synchronized container the linked data selection is edited instead of the
        // element's own query.
        boolean inSyncContainer = CitationReport.isInSynchronizedContainer((VisualElement)dve);
        if (inSyncContainer)
            curBQ = CitationReport.getLinkedDataSelection((VisualElement)dve);
        else
            curBQ = bq;
        
        // With no query to edit, isolate returns without doing anything.
        if (curBQ == null)
            return;

        if (member instanceof OLAPMemberStringExpression)
        {
            OLAPMemberStringExpression oLAPMember = (OLAPMemberStringExpression)member;
            try
            {
                // This rebuilds the parent path labels from the member's unique name, overwriting
                // any labels the caller's expression held. A failure is rethrown as
                // MISSING_EXPRESSION_INFO.
                oLAPMember.setParentPathDisplayLabels(ValueProviderUtil.splitOLAPName(oLAPMember.getText()));
            }catch(MetadataException e)
            {
                throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO, e);
            }
        }

        List selectedCategories = ListFactory.newList(1);
        selectedCategories.add(member);
        // The new member filter holds exactly one member: the one being isolated.
        StepInterface newFilterStep = OlapFilterExpressionFactory.newMatchMembersStep(selectedCategories);
        DataItemStepMapping newMapping = new DataItemStepMapping();
        newMapping.setDataItem(dim);
        newMapping.setStep(newFilterStep);

        // Settings come first from the query being edited. When that query differs from the
        // element's own query, the element's settings are merged into the same binding with the
        // flag set to false.
        QueryFilterSettings binding = QueryFilterSettingsProcessor.extractFilterSettings(curBQ, new QueryFilterSettings(), true);
        if (curBQ != bq) // if curBQ is bq, we have the full (i.e. original) set of filter settings...
            binding = QueryFilterSettingsProcessor.extractFilterSettings(bq, binding, false);

        // The collection is changed in place, so the binding passed to applyFilterSettings sees
        // the removal and the addition.
        Collection/*<DataItemStepMapping>*/ condMappings = binding.getDataItemStepConditions();
        // Existing category conditions on this dimension are dropped, so afterwards the new member
        // filter is its only category condition; other conditions stay.
        Collection/*<DataItemStepMapping>*/ deletedMappings = _extractCategoryConditionStepMappings(dim, condMappings);
        if (!CommonUtils.isEmpty(deletedMappings))
            condMappings.removeAll(deletedMappings);
        condMappings.add(newMapping);

        // Both the edited query and the element's own query are given to applyFilterSettings.
        QueryFilterSettingsProcessor.applyFilterSettings(curBQ, bq, binding);
    }

    private static Collection _extractCategoryConditionStepMappings(final DataItem dim, final Collection mappings)
    {
        List result = null;
        if (!CommonUtils.isEmpty(mappings))
        {
            for (Iterator it = mappings.iterator(); it.hasNext(); )
            {
                DataItemStepMapping nextMapping = (DataItemStepMapping)it.next();
                // The dimension is matched by identity, not equals. Non-category steps on the same
                // dimension are kept.
                if (dim == nextMapping.getDataItem() && isSingleDimensionCategoryFilterStep(nextMapping.getStep()))
                {
                    // The result list starts as null and is only filled through
                    // CommonUtils.nonNull when a mapping matches.
                    result = CommonUtils.nonNull(result);
                    result.add(nextMapping);
                }
            }
        }

        // With no match, the shared Collections.EMPTY_LIST is returned; the caller only reads it.
        if (CommonUtils.isEmpty(result))
            return Collections.EMPTY_LIST;
        else
            return result;
    }

}

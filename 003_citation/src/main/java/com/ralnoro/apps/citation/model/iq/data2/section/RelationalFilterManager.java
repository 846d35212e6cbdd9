/*
 * Filter manager that SectionDataSelectionModel creates for non-OLAP sources. It limits filterable
 * items to non-measure items without HTML web links, and rejects measure-based filters after the
 * base class check. Its static helpers find the data item that a filter or expression depends on
 * through RelationalConditionHelper.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class RelationalFilterManager extends AbstractFilterManager {

    RelationalFilterManager(SectionDataSelectionModel sectionModel) {
        super(sectionModel);
    }

    /**
     * An item that is a measure, or has HTML web links enabled, cannot be filtered.
     */
    protected boolean isFilterable(DataItemBean dataItem) {
        return !dataItem.isMeasure()
        && !dataItem.isHTMLWebLinkEnabled();
    }

    protected boolean canBeApplied( FilterItem filter ){
        if( !super.canBeApplied(filter) ){
            return false;
        }

        return !FilterRankUtil.isMeasureBased(filter);
    }

    public static DataItem getPrimaryDataItemDependency(
                FilterItem filter ){

        // Compound filters get null without consulting the helper; the expression overload below
        // makes no such check.
        if( filter instanceof CompoundFilter ){
            return null;
        }
        return RelationalConditionHelper.getDataItemBasedOnCandidate(
                    filter);

    }

    public static DataItem getPrimaryDataItemDependency(
                ExpressionInterface expression ){
        return RelationalConditionHelper.getDataItemBasedOnCandidate(
                expression);
    }

}

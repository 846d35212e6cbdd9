/*
 * Filter manager that SectionDataSelectionModel creates for OLAP sources. isFilterable offers no
 * data item at all, and canBeApplied accepts a filter only when the base class check passes and
 * FilterRankUtil does not report it as measure-based.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.iquery.metadata.business.FilterItem;

public class OLAPFilterManager extends AbstractFilterManager {

    OLAPFilterManager(SectionDataSelectionModel sectionModel) {
        super(sectionModel);
    }

    protected boolean isFilterable(DataItemBean dataItem) {
        return false;
    }

    protected boolean canBeApplied( FilterItem filter ){
        if( !super.canBeApplied(filter) ){
            return false;
        }
        return !FilterRankUtil.isMeasureBased(filter);
    }
}

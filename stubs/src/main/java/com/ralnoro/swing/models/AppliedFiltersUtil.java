// Stand-in for the maker's platform class com.ralnoro.swing.models.AppliedFiltersUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.models;

public class AppliedFiltersUtil {
    /** The texts of the query's filters (each its condition), with the AND text between them. */
    public static java.util.List getAppliedFiltersAndOperatorsList(com.ralnoro.iquery.metadata.business.BusinessQuery a0, boolean a1, com.ralnoro.swing.models.DataItemRoleProvider a2, java.util.Locale a3, Object a4, java.util.Map a5, com.ralnoro.dataselectors.filters.FilterValueFormatter a6, String a7, boolean a8, boolean a9, boolean a10, String a11) {
        java.util.List list = new java.util.ArrayList();
        if (a0 == null) {
            return list;
        }
        for (Object f : a0.getFilters()) {
            if (!list.isEmpty()) {
                list.add(RB.getStringResource("AppliedFiltersUtil.", "and.txt", a3));
            }
            list.add(((com.ralnoro.iquery.metadata.business.FilterItem) f).getCondition());
        }
        return list;
    }
    public static String getAxisFilterDescription(com.ralnoro.iquery.metadata.business.BusinessQuery a0, java.util.Map a1, java.util.Locale a2, com.ralnoro.iquery.metadata.business.Role a3, com.ralnoro.iquery.metadata.business.step.StepInterface a4, boolean a5) {
        throw new UnsupportedOperationException("AppliedFiltersUtil.getAxisFilterDescription: not available in this stand-in");
    }
    public static String getDataItemStepFilterDescription(com.ralnoro.iquery.metadata.business.BusinessQuery a0, java.util.Map a1, java.util.Locale a2, com.ralnoro.iquery.metadata.business.DataItem a3, com.ralnoro.iquery.metadata.business.step.StepInterface a4, boolean a5) {
        throw new UnsupportedOperationException("AppliedFiltersUtil.getDataItemStepFilterDescription: not available in this stand-in");
    }
    public static String getFilterItemDescription(com.ralnoro.iquery.metadata.business.BusinessModel a0, java.util.Map a1, java.util.Locale a2, com.ralnoro.iquery.metadata.business.FilterItem a3, boolean a4) {
        throw new UnsupportedOperationException("AppliedFiltersUtil.getFilterItemDescription: not available in this stand-in");
    }
    /** The format of the filter texts: its kind and output type. */
    public static java.util.Map getFormatMap(java.util.Locale a0, String a1, String a2) {
        java.util.Map map = new java.util.HashMap();
        map.put("format", a1);
        map.put("outputType", a2);
        return map;
    }
    public static java.util.Map getFormatMap(java.util.Locale a0, String a1) {
        throw new UnsupportedOperationException("AppliedFiltersUtil.getFormatMap: not available in this stand-in");
    }
    /** The slicer member filters of an OLAP query; the stand-in's relational queries have no slicers. */
    public static java.util.List getSecuredSlicerMembersFilters(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, java.util.Map a2, java.util.Map a3, String a4) {
        return new java.util.ArrayList();
    }
}

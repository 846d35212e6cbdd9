// Stand-in for the maker's platform class com.ralnoro.swing.models.AppliedFiltersUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The texts of a query's filters, and of the ranks and filters of its items and axes (steps), as the query stand-in
// (LocalFilter) describes them; members no job
// reaches fail with UnsupportedOperationException.
package com.ralnoro.swing.models;

public class AppliedFiltersUtil {
    /**
     * The texts of the query's filters (each its condition in words, with the answers to its prompts), then of the ranks and
     * filters of its items and of its rows or columns (LocalFilter.describeStep), with the AND text between them.
     */
    public static java.util.List getAppliedFiltersAndOperatorsList(com.ralnoro.iquery.metadata.business.BusinessQuery a0, boolean a1, com.ralnoro.swing.models.DataItemRoleProvider a2, java.util.Locale a3, Object a4, java.util.Map a5, com.ralnoro.dataselectors.filters.FilterValueFormatter a6, String a7, boolean a8, boolean a9, boolean a10, String a11) {
        java.util.List list = new java.util.ArrayList();
        if (a0 == null) {
            return list;
        }
        for (Object f : a0.getFilters()) {
            if (!list.isEmpty()) {
                list.add(RB.getStringResource("AppliedFiltersUtil.", "and.txt", a3));
            }
            list.add(describe(a0, (com.ralnoro.iquery.metadata.business.FilterItem) f));
        }
        // the ranks and filters of its items (a relational rank; a cube's level's rank, filter, members) and of its rows or columns
        java.util.List<String> steps = new java.util.ArrayList<>();
        for (Object item : a0.getResultItems()) {
            for (Object step : ((com.ralnoro.iquery.metadata.business.DataItem) item).getSteps()) {
                steps.add(com.ralnoro.iquery.metadata.business.LocalFilter.describeStep(step, ((com.ralnoro.iquery.metadata.business.DataItem) item).getLabel()));
            }
        }
        for (com.ralnoro.iquery.metadata.business.Role role : new com.ralnoro.iquery.metadata.business.Role[] { com.ralnoro.iquery.metadata.business.Role.ROW, com.ralnoro.iquery.metadata.business.Role.COLUMN }) {
            for (Object step : a0.getSteps(role)) {
                steps.add(com.ralnoro.iquery.metadata.business.LocalFilter.describeStep(step, role == com.ralnoro.iquery.metadata.business.Role.ROW ? "rows" : "columns"));
            }
        }
        for (String step : steps) {
            if (step != null) {
                if (!list.isEmpty()) {
                    list.add(RB.getStringResource("AppliedFiltersUtil.", "and.txt", a3));
                }
                list.add(step);
            }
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
        return describe(a0 instanceof com.ralnoro.iquery.metadata.business.BusinessQuery ? (com.ralnoro.iquery.metadata.business.BusinessQuery) a0 : null, a3);
    }
    /** The format of the filter texts: its kind and output type. */
    public static java.util.Map getFormatMap(java.util.Locale a0, String a1, String a2) {
        java.util.Map map = new java.util.HashMap();
        map.put("format", a1);
        map.put("outputType", a2);
        return map;
    }
    public static java.util.Map getFormatMap(java.util.Locale a0, String a1) {
        return getFormatMap(a0, a1, null);
    }

    /** The filter's condition in words, with the answers the query (or a query it is nested in) has to its prompts. */
    private static String describe(com.ralnoro.iquery.metadata.business.BusinessQuery query, com.ralnoro.iquery.metadata.business.FilterItem filter) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.describe(filter.getExpression(),
            name -> query == null ? null : com.ralnoro.iquery.metadata.business.LocalQuery.promptAnswer(query, name));
    }
    /** The slicer member filters of an OLAP query; the stand-in's relational queries have no slicers. */
    public static java.util.List getSecuredSlicerMembersFilters(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, java.util.Map a2, java.util.Map a3, String a4) {
        return new java.util.ArrayList();
    }
}

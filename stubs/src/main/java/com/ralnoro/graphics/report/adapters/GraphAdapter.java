// Stand-in for the maker's platform class com.ralnoro.graphics.report.adapters.GraphAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// isRelationalDateGraph: the graph's category (its chart data's CATEGORY role) is a date item of its
// relational query (the graph's IQData's first business query).
package com.ralnoro.graphics.report.adapters;

public class GraphAdapter {
    public static boolean isRelationalDateGraph(com.ralnoro.report.models.graph.Graph a0) {
        if (!(a0.getData() instanceof com.ralnoro.report.models.data.IQData) || a0.getChartDataList() == null) {
            return false;
        }
        try {
            java.util.List items = ((com.ralnoro.report.models.data.IQData) a0.getData()).getBusinessQuery(0).getResultItems();
            for (Object data : a0.getChartDataList().getChartDataElementList()) {
                com.ralnoro.report.models.graph.RoleList roles = ((com.ralnoro.report.models.graph.ChartData) data).getRoleList();
                for (Object r : roles == null ? java.util.List.of() : roles.getRoles()) {
                    com.ralnoro.report.models.graph.Role role = (com.ralnoro.report.models.graph.Role) r;
                    if (!"CATEGORY".equals(role.getRoleType())) {
                        continue;
                    }
                    for (Object i : items) {
                        com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) i;
                        if (item.getID().equals(role.getVariableID())) {
                            return item.getExpressionType() == 4;
                        }
                    }
                }
            }
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            return false;
        }
        return false;
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.models.util.StructureUtils: searches of
// the report element tree (depth first, in the order of the children).
package com.ralnoro.report.models.util;

public class StructureUtils {
    /** The first element of those trees with that name. */
    public static com.ralnoro.report.models.ReportElement findReportElementByName(java.util.Collection a0, String a1) {
        for (Object o : a0 == null ? java.util.List.of() : a0) {
            for (com.ralnoro.report.models.ReportElement e : all((com.ralnoro.report.models.ReportElement) o, com.ralnoro.report.models.ReportElement.class)) {
                if (a1 != null && a1.equals(e.getName())) {
                    return e;
                }
            }
        }
        return null;
    }
    public static com.ralnoro.report.models.SASProcessExecutionInterface[] getSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        return all(a0, com.ralnoro.report.models.SASProcessExecutionInterface.class).toArray(new com.ralnoro.report.models.SASProcessExecutionInterface[0]);
    }
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        return all(a0, com.ralnoro.report.models.table.Table.class);
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        return !all(a0, com.ralnoro.report.models.SASProcessExecutionInterface.class).isEmpty();
    }

    private static <T> java.util.List<T> all(com.ralnoro.report.models.ReportElement root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        java.util.Deque<Object> todo = new java.util.ArrayDeque<>();
        if (root != null) {
            todo.push(root);
        }
        while (!todo.isEmpty()) {
            Object o = todo.pop();
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
            if (o instanceof com.ralnoro.report.models.ReportElement) {
                java.util.List children = ((com.ralnoro.report.models.ReportElement) o).getChildren();
                for (int i = children.size() - 1; i >= 0; i--) {
                    todo.push(children.get(i));
                }
            }
        }
        return found;
    }
}

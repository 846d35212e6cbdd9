// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A query's by-group items are among its result items; the renderer (HtmlView) splits the query's rows on their values.
package com.ralnoro.iquery.dataretrieval.convenience;

public class ByGroupCreator {
    /** Each item becomes a result item of the query (a category of its rows) unless it is one already. */
    public static void addByGroupToBusinessQuery(com.ralnoro.iquery.metadata.business.DataSelection a0, java.util.List a1) {
        for (Object o : a1) {
            com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) o;
            if (!a0.getResultItems().contains(item)) {
                a0.addResultItem(item, com.ralnoro.iquery.metadata.business.Role.COLUMN);
            }
        }
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.PersistableQueryHelper:
// the query for a selection of a drawn element, as XML another application can run: the element's
// information map, the items asked for, the element's filters, and, for the selected row of the
// element's rows (its query run again on the view's query connector), the value of each of its
// category items (formatted in the item's format when FormatType.RETURN_TYPE_FORMATTED is asked for).
package com.ralnoro.report.render.view.html.adapters;

public class PersistableQueryHelper {
    public static String getPersistableQueryForSelection(com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter a0, com.ralnoro.report.render.view.html.adapters.PersistableQueryArguments a1)
            throws com.ralnoro.report.render.ReportRenderException {
        try {
            com.ralnoro.report.models.data.IQData data = (com.ralnoro.report.models.data.IQData) ((com.ralnoro.report.models.VisualElement) a0.getViewElement()).getData();
            com.ralnoro.iquery.metadata.business.BusinessQuery query = data.getBusinessQuery(0);
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SelectionQuery infoMap=\"");
            b.append(AbstractTransformationBeanAdapter.esc(data.getReferenceInfoMapURLs().isEmpty() ? "" : String.valueOf(data.getReferenceInfoMapURLs().get(0)))).append("\">\n");
            for (com.ralnoro.iquery.metadata.business.DataItem item : a1._items) {
                b.append("  <Item id=\"").append(AbstractTransformationBeanAdapter.esc(item.getID())).append("\" label=\"").append(AbstractTransformationBeanAdapter.esc(item.getLabel())).append("\"/>\n");
            }
            for (Object o : query.getFilters()) {
                com.ralnoro.iquery.metadata.business.FilterItem f = (com.ralnoro.iquery.metadata.business.FilterItem) o;
                b.append("  <Filter id=\"").append(AbstractTransformationBeanAdapter.esc(f.getID())).append("\"/>\n");
            }
            java.util.List items = query.getResultItems();
            java.sql.ResultSet rs = a0.runQuery(query);
            int row = 0;
            while (rs.next()) {
                if (row++ != a1._row) {
                    continue;
                }
                for (int i = 0; i < items.size(); i++) {
                    com.ralnoro.iquery.metadata.business.DataItem item = (com.ralnoro.iquery.metadata.business.DataItem) items.get(i);
                    if (item.getUsage() != com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE) {
                        Object v = rs.getObject(i + 1);
                        String text = a1._returnType == FormatType.RETURN_TYPE_FORMATTED
                            ? com.ralnoro.iquery.metadata.business.LocalQuery.format(item, v) : String.valueOf(v);
                        b.append("  <Where item=\"").append(AbstractTransformationBeanAdapter.esc(item.getID())).append("\" value=\"").append(AbstractTransformationBeanAdapter.esc(text)).append("\"/>\n");
                    }
                }
            }
            if (row <= a1._row) {
                throw new com.ralnoro.report.render.ReportRenderException("The element " + a0.getAdapterId() + " has no row " + a1._row);
            }
            return b.append("</SelectionQuery>").toString();
        } catch (com.ralnoro.iquery.metadata.MetadataException | java.sql.SQLException e) {
            throw new com.ralnoro.report.render.ReportRenderException(e, e.getMessage());
        }
    }
}

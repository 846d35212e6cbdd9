// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory:
// the base of the factories of table adapters (the project's creators add createAdapter); getDataType
// tells what an element's data is: 1 a relational information map, 2 a crosstab of one, 3 an OLAP one.
package com.ralnoro.report.render.view.html.adapters.factory;

public class TableAdapterFactory {
    public int getDataType(com.ralnoro.report.models.VisualElement a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return dataType(a0);
    }

    /** 1 for data from a relational information map (2 drawn as a crosstab), 3 from an OLAP one; fails when the element has no query. */
    static int dataType(com.ralnoro.report.models.VisualElement element) throws com.ralnoro.iquery.metadata.MetadataException {
        Object data = element.getData();
        if (!(data instanceof com.ralnoro.report.models.data.IQData)) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The element " + element.getName() + " has no query");
        }
        com.ralnoro.iquery.metadata.business.BusinessQuery query = ((com.ralnoro.report.models.data.IQData) data).getBusinessQuery(0);
        if (query.getBusinessModel().getStructure().isOLAP()) {
            return 3;
        }
        // a crosstab ("MD") of relational data
        return element instanceof com.ralnoro.report.models.table.Table
            && "MD".equals(((com.ralnoro.report.models.table.Table) element).getDefaultDataType()) ? 2 : 1;
    }
}

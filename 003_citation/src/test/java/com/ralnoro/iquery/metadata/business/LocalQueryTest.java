/*
 * Runs report queries on a six-row CSV through an information map in which Units is averaged and
 * Revenue summed, and compares the formatted rows. The rows helper sends one query through the
 * query connector and takes its result by the query's ID. It formats each column with the result
 * item at the same position and joins the columns with "|". The tests cover filtering, grouping
 * and sorting, a rank with a grand total, a parent query's aggregation, share-of-total items both
 * flat and in a crosstab, distinct values, a PUT item, and a filter on a column the data lacks.
 */
package com.ralnoro.iquery.metadata.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.MetadataException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the report queries rest on, run on a small information map over a CSV file: filters keep
 * the rows that pass, category items group the rows and measures are aggregated per group, the sort
 * criteria order the result, and distinct values list each value once.
 */
class LocalQueryTest {

    @TempDir
    Path dir;

    private InformationMap map() throws Exception {
        // The quoted "Desk, large" keeps its comma. East Desk appears twice, so detail and
        // distinct rows differ. East Lamp's zero units makes it the row UnitsPositive drops.
        Files.writeString(dir.resolve("rows.csv"), String.join("\n",
            "Region,Product,Quarter,Units,Revenue",
            "East,Desk,2025-01-01,2,200",
            "East,Lamp,2025-04-01,0,0",
            "West,Desk,2025-01-01,1,120.5",
            "West,Lamp,2025-04-01,4,80",
            "North,\"Desk, large\",2025-01-01,3,600",
            "East,Desk,2025-04-01,1,100", ""));
        File item = dir.resolve("Sales").toFile();
        // Units averages and Revenue sums per group. The formats decide the compared text; for
        // example, DOLLAR12.2 writes 1100.5 as $1,100.50. NoSuchColumn names Colour, which the CSV
        // has no column for.
        Files.writeString(item.toPath(), String.join("\n",
            "data=rows.csv",
            "item.Region=Region;Region;usage=CATEGORY;string;$20.;",
            "item.Product=Product;Product;usage=CATEGORY;string;$20.;",
            "item.Quarter=Quarter;Quarter;usage=CATEGORY;date;YYQ6.;",
            "item.Units=Units;Units;usage=MEASURE;numeric;COMMA8.;AVG",
            "item.Revenue=Revenue;Revenue;usage=MEASURE;numeric;DOLLAR12.2;SUM",
            "filter.UnitsPositive=Units > 0",
            "filter.NoSuchColumn=Colour = red", ""));
        return new InformationMap("Sales", item);
    }

    private static DataSelection query(InformationMap map, String... ids) throws Exception {
        DataSelection ds = DataSelectionFactory.newDataSelection(map);
        for (String id : ids) {
            ds.addResultItem((DataItem) ds.getBusinessItemByID(id), Role.COLUMN);
        }
        return ds;
    }

    private static List<String> rows(DataSelection ds) throws Exception {
        List<BusinessQuery> queries = new ArrayList<>();
        queries.add(ds);
        // The connector takes a list of queries and returns results keyed by query ID, so a single
        // query still goes in a list.
        Map<?, ?> results = new QueryConnector().retrieveQueryResultMap(queries);
        ResultSet rs = (ResultSet) ((ResultSetInterface) results.get(ds.getID())).getResultSet();
        List<String> rows = new ArrayList<>();
        while (rs.next()) {
            StringBuilder b = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                // JDBC columns count from 1 and result items from 0, hence i - 1; the item's
                // format turns a Revenue of 300 into $300.00.
                b.append(i > 1 ? "|" : "").append(LocalQuery.format((DataItem) ds.getResultItems().get(i - 1), rs.getObject(i)));
            }
            rows.add(b.toString());
        }
        return rows;
    }

    @Test
    void filterGroupAggregateAndSort() throws Exception {
        InformationMap map = map();
        DataSelection ds = query(map, "Region", "Units", "Revenue");
        List<FilterItem> filters = new ArrayList<>();
        filters.add((FilterItem) ds.getBusinessItemByID("UnitsPositive"));
        ds.setFilters(filters);
        DataItem revenue = (DataItem) ds.getBusinessItemByID("Revenue");
        // The direction is set on the query's item; the map's own Revenue item stays SORT_NONE, as
        // checked below.
        revenue.setSortDirection(DataItemActionType.SORT_DESCENDING);
        List<DataItem> sorts = new ArrayList<>();
        sorts.add(revenue);
        // After the filter, East averages (2 + 1) / 2 = 1.5, shown as 2, with 300 in revenue. West
        // averages 2.5, shown as 3, with 200.50. North has 3 and 600. Descending revenue puts
        // North, East, West.
        ds.setSortCriteria(sorts, Role.COLUMN);

        // East's zero-unit row is filtered out; Units is averaged, Revenue summed; largest revenue first
        assertEquals(List.of("North|3|$600.00", "East|2|$300.00", "West|3|$200.50"), rows(ds));

        // without a sort, the groups come in the order of their category values; the map item keeps no direction
        assertEquals(DataItemActionType.SORT_NONE, ((DataItem) map.getBusinessItemByID("Revenue")).getSortDirection());
        // Q1 sums 200 + 120.5 + 600 = 920.50 and Q2 sums 0 + 80 + 100 = 180; YYQ6. shows each date
        // as year and quarter.
        DataSelection byQuarter = query(map, "Quarter", "Revenue");
        assertEquals(List.of("2025Q1|$920.50", "2025Q2|$180.00"), rows(byQuarter));

        // measures alone give the grand total
        assertEquals(List.of("$1,100.50"), rows(query(map, "Revenue")));
    }

    @Test
    void aGrandTotalEndsTheRowsAndAggregatesTheRowsTheRankKeeps() throws Exception {
        InformationMap map = map();
        DataSelection ds = query(map, "Region", "Units", "Revenue");
        DataItem revenue = (DataItem) ds.getBusinessItemByID("Revenue");
        // No filter here, so the rank keeps North 600 and East 300 out of the three region totals.
        // East keeps its zero-unit row, averaging (2 + 0 + 1) / 3 = 1.
        revenue.addStep(new com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter(0, 2, true));
        revenue.setSortDirection(DataItemActionType.SORT_DESCENDING);
        ds.setSortCriteria(new ArrayList<>(List.of(revenue)), Role.COLUMN);
        assertEquals(List.of("North|3|$600.00", "East|1|$300.00"), rows(ds));

        // the total of the two regions kept: Units averaged over their four rows (1.5), not over the two averages
        ds.setTotalType("GRANDTOTAL", Role.COLUMN);
        // The total row leaves Region blank and sums Revenue as 600 + 300 = 900; West's rows,
        // dropped by the rank, are not in it.
        assertEquals(List.of("North|3|$600.00", "East|1|$300.00", "|2|$900.00"), rows(ds));
        // measures alone are their own total
        DataSelection measures = query(map, "Revenue");
        // With no category there is already one row, and ALLTOTAL adds no second one.
        measures.setTotalType("ALLTOTAL", Role.COLUMN);
        assertEquals(List.of("$1,100.50"), rows(measures));
    }

    @Test
    void anElementsQueryAggregatesAsItsSectionsQuerySaysUnlessItsOwnItemSaysOtherwise() throws Exception {
        InformationMap map = map();
        DataSelection section = query(map, "Region", "Revenue");
        DataSelection element = query(map, "Region", "Revenue");
        element.setParentQuery(section);
        com.ralnoro.iquery.metadata.serverprop.ServerProperties functions = section.getServerProperties();
        ((DataItem) section.getResultItems().get(1)).setAggregationType(functions.getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID.AVG));
        // AVG from the section gives East (200 + 0 + 100) / 3 = 100, North 600 and West (120.5 +
        // 80) / 2 = 100.25.
        assertEquals(List.of("East|$100.00", "North|$600.00", "West|$100.25"), rows(element));
        ((DataItem) element.getResultItems().get(1)).setAggregationType(functions.getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID.MAX));
        // The element's own MAX overrides the section's AVG: East 200, North 600, West 120.50.
        assertEquals(List.of("East|$200.00", "North|$600.00", "West|$120.50"), rows(element));
    }

    @Test
    void aCrosstabsPercentItemIsACellsShareOfTheGrandTotalOrOfItsOuterMembersSubtotal() throws Exception {
        map();
        Files.writeString(dir.resolve("cube.mddb"), String.join("\n", "data=rows.csv", "dimensions=G P", "dimension.G.levels=Region",
            "dimension.P.levels=Product", "measures=Revenue", ""));
        // The cube file builds one dimension per category from the same CSV, with Revenue as its
        // measure. The Cube items carry no format, and crosstab returns raw numbers.
        Files.writeString(dir.resolve("Cube"), String.join("\n", "cube=cube.mddb", "item.Region=Region;Region;usage=CATEGORY;string;;",
            "item.Product=Product;Product;usage=CATEGORY;string;;", "item.Revenue=Revenue;Revenue;usage=MEASURE;numeric;;SUM", ""));
        DataSelection ds = DataSelectionFactory.newDataSelection(new InformationMap("Cube", dir.resolve("Cube").toFile()));
        ds.addResultItem((DataItem) ds.getBusinessItemByID("Region"), Role.ROW);
        ds.addResultItem((DataItem) ds.getBusinessItemByID("Product"), Role.ROW);
        List<DataItem> measures = new ArrayList<>();
        measures.add((DataItem) ds.getBusinessItemByID("Revenue"));
        ds.addResultItem(measures.get(0), Role.COLUMN);
        // 1: of the grand total; 5: of the column's subtotal within the row's outer member (its region)
        for (int type : new int[] { 1, 5 }) {
            // A new expression and item are made on each pass, so the two percent items stay
            // separate; each goes into the query and into measures, giving crosstab three columns.
            com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression share = new com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression();
            share.setNumerator(measures.get(0));
            share.setDenominatorType(type);
            RootDataItem percent = ds.newDataItem();
            percent.setExpression(share);
            percent.setUsage(DataItemActionType.USAGE_AGGREGATE);
            ds.addResultItem(percent, Role.COLUMN);
            measures.add(percent);
        }
        // values has one row per Region and Product pair, and one column per entry of measures, in
        // list order.
        double[][] values = LocalQuery.crosstab(ds, LocalQuery.cube(ds), measures);
        // rows: East|Desk, East|Lamp, North|Desk large, West|Desk, West|Lamp (all of them $1,100.50, West's $200.50)
        assertEquals("300.0000 0.2726 1.0000", String.format(java.util.Locale.ROOT, "%.4f %.4f %.4f", values[0][0], values[0][1], values[0][2]));
        // Row 0, East Desk, is 300, 300 / 1100.5 = 0.2726, and 300 / 300 = 1. Row 3, West Desk, is
        // 120.5, 120.5 / 1100.5 = 0.1095, and 120.5 / 200.5 = 0.6010.
        assertEquals("120.5000 0.1095 0.6010", String.format(java.util.Locale.ROOT, "%.4f %.4f %.4f", values[3][0], values[3][1], values[3][2]));
    }

    @Test
    void aPercentItemIsEachRowsShareOfTheMeasuresTotal() throws Exception {
        InformationMap map = map();
        DataSelection ds = query(map, "Region", "Revenue");
        com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression share = new com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression();
        share.setNumerator((DataItem) ds.getBusinessItemByID("Revenue"));
        share.setDenominatorType(1);
        RootDataItem percent = ds.newDataItem();
        percent.setExpression(share);
        percent.setFormat("NLPCT10.2");
        percent.setUsage(DataItemActionType.USAGE_AGGREGATE);
        ds.addResultItem(percent, Role.COLUMN);
        // 300 / 1100.5 = 27.26%, 600 / 1100.5 = 54.52% and 200.5 / 1100.5 = 18.22%; NLPCT10.2
        // writes each fraction as a percent with two decimals.
        assertEquals(List.of("East|$300.00|27.26%", "North|$600.00|54.52%", "West|$200.50|18.22%"), rows(ds));

        // over the rows of the same denominator value: each product's share of its region
        DataSelection byProduct = query(map, "Region", "Product", "Revenue");
        // The same share expression is changed and reused; the first query is not run again
        // afterwards.
        share.setDenominatorType(0);
        share.setDenominator((DataItem) byProduct.getBusinessItemByID("Region"));
        share.setNumerator((DataItem) byProduct.getBusinessItemByID("Revenue"));
        RootDataItem ofRegion = byProduct.newDataItem();
        ofRegion.setExpression(share);
        ofRegion.setFormat("NLPCT10.2");
        ofRegion.setUsage(DataItemActionType.USAGE_AGGREGATE);
        byProduct.addResultItem(ofRegion, Role.COLUMN);
        // East Lamp is 0 / 300. West Desk is 120.5 / 200.5 = 60.10% and West Lamp is 80 / 200.5 =
        // 39.90%. A region with one product gets 100%.
        assertEquals(List.of("East|Desk|$300.00|100.00%", "East|Lamp|$0.00|0.00%", "North|Desk, large|$600.00|100.00%",
                             "West|Desk|$120.50|60.10%", "West|Lamp|$80.00|39.90%"), rows(byProduct));
    }

    @Test
    void categoriesAloneGiveDetailRowsOrDistinctValues() throws Exception {
        InformationMap map = map();
        DataSelection detail = query(map, "Region", "Product");
        // Without a measure nothing is aggregated, so all six CSV rows come back, East Desk twice.
        assertEquals(6, rows(detail).size());
        detail.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        // Distinct values drop the second East Desk and come back sorted, with North before West.
        assertEquals(List.of("East|Desk", "East|Lamp", "North|Desk, large", "West|Desk", "West|Lamp"), rows(detail));

        List<String> regions = new ArrayList<>();
        // The possible values of Region list each region once, sorted rather than in file order.
        for (Object v : new IQDataServices().getPossibleFilterValues((DataItem) map.getBusinessItemByID("Region"), null, false, true, 0)) {
            regions.add(((PossibleFilterValue) v).getFormatted());
        }
        assertEquals(List.of("East", "North", "West"), regions);
    }

    @Test
    void aCalculatedItemPutWritesTheValuesOfItsItemInTheFormatGiven() throws Exception {
        DataSelection ds = DataSelectionFactory.newDataSelection(map());
        ds.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        com.ralnoro.iquery.metadata.expr.StringExpression format = new com.ralnoro.iquery.metadata.expr.StringExpression();
        format.setText("YYQ6.");
        RootDataItem put = ds.newDataItem();
        // PUT writes each Quarter date as text in the YYQ6. format that the string expression
        // holds.
        put.setExpression(new com.ralnoro.iquery.metadata.expr.FunctionCall(
            ds.getServerProperties().getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID.PUT),
            ds.newDataItemReference((DataItem) ds.getBusinessItemByID("Quarter")), format));
        ds.addResultItem(put, Role.COLUMN);
        // Three dates fall in the first quarter and three in the second, and distinct values leave
        // one row for each.
        assertEquals(List.of("2025Q1", "2025Q2"), rows(ds));
    }

    @Test
    void aFilterOnAColumnTheDataLacksFailsTheQuery() throws Exception {
        DataSelection ds = query(map(), "Region");
        List<FilterItem> filters = new ArrayList<>();
        filters.add((FilterItem) ds.getBusinessItemByID("NoSuchColumn"));
        ds.setFilters(filters);
        // The map loads with the Colour filter; the failure comes only when the query runs, as an
        // IllegalStateException whose cause is a MetadataException.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> rows(ds));
        assertEquals(MetadataException.class, e.getCause().getClass());
    }
}

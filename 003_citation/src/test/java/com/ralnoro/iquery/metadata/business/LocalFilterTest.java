/*
 * Runs filters against a five-row CSV through a small information map and checks which products
 * pass. Each test writes the map into its temporary folder and builds a query whose one result
 * column is Product. The products helper replaces the query's whole filter list before running, so
 * one query can be reused across assertions. Filters come from the map's filter lines, from
 * expressions the filter factory builds, from a prompt answered on the query, from rank steps on a
 * result item, and from a compound filter set on a parent query.
 */
package com.ralnoro.iquery.metadata.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filter rules of the query: the map's filter lines (comparison, between, in, like, contains,
 * missing, not, and/or), the condition expressions 003 builds for a custom filter, a prompted
 * filter that takes the query's answer to its prompt, and the rank filter (top or bottom N).
 */
class LocalFilterTest {

    @TempDir
    Path dir;

    private InformationMap map() throws Exception {
        // The rows are picked so each filter gets a distinct answer. East Lamp has zero units.
        // West Desk has an empty Revenue field, which reads as missing. Only Lamp shade has
        // "shade" in it, in lower case. Only North's quarter is the last one.
        Files.writeString(dir.resolve("rows.csv"), String.join("\n",
            "Region,Product,Quarter,Units,Revenue",
            "East,Desk,2025-01-01,2,200",
            "East,Lamp,2025-04-01,0,0",
            "West,Desk,2025-07-01,1,",
            "West,Lamp shade,2025-04-01,4,80",
            "North,Chair,2025-10-01,3,600", ""));
        File item = dir.resolve("Sales").toFile();
        // Every item is a category, so the rank test switches Units to aggregate usage itself.
        // Broken leaves out the "and" of its between. Prompted names the prompt that the
        // prompt.region line declares.
        Files.writeString(item.toPath(), String.join("\n",
            "data=rows.csv",
            "item.Region=Region;Region;usage=CATEGORY;string;$20.;",
            "item.Product=Product;Product;usage=CATEGORY;string;$20.;",
            "item.Quarter=Quarter;Quarter;usage=CATEGORY;date;YYQ6.;",
            "item.Units=Units;Units;usage=CATEGORY;numeric;COMMA8.;",
            "item.Revenue=Revenue;Revenue;usage=CATEGORY;numeric;8.;",
            "filter.Between=Units between 1 and 3",
            "filter.NotIn=Region not in ('East', 'North')",
            "filter.Like=Product like 'L%'",
            "filter.Contains=Product contains 'SHADE'",
            "filter.Missing=Revenue is missing",
            "filter.NotMissing=Revenue is not missing",
            "filter.AndOr=Region = 'East' and Units > 0 or Quarter >= 2025-10-01",
            "filter.Prompted=Region = ?region",
            "filter.Broken=Units between 1",
            "prompt.region=Region;text", ""));
        return new InformationMap("Sales", item);
    }

    /** The products the query with those filters returns, in file order. */
    private static List<String> products(DataSelection ds, Object... filters) throws Exception {
        List<FilterItem> list = new ArrayList<>();
        for (Object f : filters) {
            // A string is looked up on the query as a business item ID, so "Between" picks the
            // map's filter.Between line; any other argument must already be a FilterItem.
            list.add(f instanceof FilterItem ? (FilterItem) f : (FilterItem) ds.getBusinessItemByID((String) f));
        }
        // This replaces the filters rather than adding to them: the NotIn call below keeps Lamp
        // shade, which Between would drop. A call with no filters clears the list.
        ds.setFilters(list);
        List<String> result = new ArrayList<>();
        try (CachedRowSet rs = LocalQuery.execute(ds)) {
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        }
        return result;
    }

    private static DataSelection query(InformationMap map) throws Exception {
        DataSelection ds = DataSelectionFactory.newDataSelection(map);
        ds.addResultItem((DataItem) ds.getBusinessItemByID("Product"), Role.COLUMN);
        return ds;
    }

    @Test
    void theMapsFilterLinesKeepTheRowsThatPass() throws Exception {
        DataSelection ds = query(map());
        // Units 2, 1 and 3 pass and 0 and 4 fail, so both bounds are included.
        assertEquals(List.of("Desk", "Desk", "Chair"), products(ds, "Between"));
        assertEquals(List.of("Desk", "Lamp shade"), products(ds, "NotIn"));
        assertEquals(List.of("Lamp", "Lamp shade"), products(ds, "Like"));
        // 'SHADE' matches "shade", so contains ignores case.
        assertEquals(List.of("Lamp shade"), products(ds, "Contains"));
        // West Desk's empty Revenue is the only missing value; the other four rows pass
        // NotMissing.
        assertEquals(List.of("Desk"), products(ds, "Missing"));
        assertEquals(4, products(ds, "NotMissing").size());
        // and binds before or; a date compares as a date
        assertEquals(List.of("Desk", "Chair"), products(ds, "AndOr"));
        // every filter must pass
        assertEquals(List.of("Desk"), products(ds, "Between", "NotIn"));
        // Broken loads with the map without error and throws only once products uses it; the
        // message names the missing "and".
        MetadataException e = assertThrows(MetadataException.class, () -> products(ds, "Broken"));
        assertTrue(e.getMessage().contains("and"), e.getMessage());
    }

    @Test
    void aCustomFilterIsTheExpressionTheViewBuilds() throws Exception {
        InformationMap map = map();
        DataSelection ds = query(map);
        DataItem units = (DataItem) ds.getBusinessItemByID("Units");
        DataItem region = (DataItem) ds.getBusinessItemByID("Region");
        FilterItem custom = new FilterItem();
        custom._id = "custom";
        // Units greater than 1 keeps 2, 4 and 3 (Desk, Lamp shade, Chair) and drops 0 and 1.
        ExpressionInterface greater = RelationalFilterExpressionFactory.newComparisonExpression(units, ComparisonOperator.COMPARE_GT,
            RelationalFilterExpressionFactory.newConstantExpression("1", 2), false);
        custom.setExpression(greater);
        assertEquals(List.of("Desk", "Lamp shade", "Chair"), products(ds, custom));
        // With true the list is negated: not West keeps East Desk, East Lamp and North Chair.
        custom.setExpression(RelationalFilterExpressionFactory.newInExpression(region,
            List.of(RelationalFilterExpressionFactory.newConstantExpression("West", 3)), true));
        assertEquals(List.of("Desk", "Lamp", "Chair"), products(ds, custom));
        // "?amp*" means one character, then "amp", then anything, so Lamp and Lamp shade pass
        // while Desk and Chair fail.
        custom.setExpression(RelationalFilterExpressionFactory.newLikeExpression((DataItem) ds.getBusinessItemByID("Product"),
            List.of(RelationalFilterExpressionFactory.newConstantExpression("?amp*", 3)), false));
        assertEquals(List.of("Lamp", "Lamp shade"), products(ds, custom));
        // the view's wildcards ? and * are the line's _ and %
        custom.setExpression(LocalFilter.parse(LocalFilter.condition(custom.getExpression()), map));
        // condition writes the expression as a filter line and parse reads it back against the
        // map; the round trip keeps the same two rows.
        assertEquals(List.of("Lamp", "Lamp shade"), products(ds, custom));
    }

    @Test
    void aPromptedFilterTakesTheQuerysAnswer() throws Exception {
        DataSelection ds = query(map());
        List<FilterItem> prompted = List.of((FilterItem) ds.getBusinessItemByID("Prompted"));
        ds.setFilters(prompted);
        // The prompt values belong to the query, and the prompted filter reads its answer from
        // them when the query runs.
        PromptValuesInterface answers = ds.getPromptValues();
        PromptDefinitionInterface region = answers.getPromptDefinition("region", true);
        assertTrue(region.isRequired());
        // With the required prompt unanswered, running fails, and the message names region.
        MetadataException e = assertThrows(MetadataException.class, () -> products(ds, prompted.get(0)));
        assertTrue(e.getMessage().contains("region"), e.getMessage());
        answers.setPromptValue(region, "East");
        assertEquals(List.of("Desk", "Lamp"), products(ds, prompted.get(0)));
        answers.setPromptValue(region, "West");
        // The West answer replaces East, so West Desk and Lamp shade pass instead of East Desk and
        // Lamp.
        assertEquals(List.of("Desk", "Lamp shade"), products(ds, prompted.get(0)));
        // An empty answer is refused by setPromptValue itself, before any query runs.
        assertThrows(com.ralnoro.prompts.InvalidPromptValueException.class, () -> answers.setPromptValue(region, ""));
    }

    @Test
    void aRankKeepsTheTopOrBottomNOfTheAggregatedRows() throws Exception {
        DataSelection ds = DataSelectionFactory.newDataSelection(map());
        ds.addResultItem((DataItem) ds.getBusinessItemByID("Region"), Role.COLUMN);
        DataItem units = (DataItem) ds.addResultItem((DataItem) ds.getBusinessItemByID("Units"), Role.COLUMN);
        // Units is a category in the map. Aggregate usage on this result item makes rows group by
        // Region, giving the per-region totals that the next comment lists.
        units._usage = DataItemActionType.USAGE_AGGREGATE;
        // units by region: East 2, North 3, West 5
        units.setSteps(List.of(RelationalFilterExpressionFactory.newRanking(units, 0, 2, 0, false, false)));
        // The top two, West with 5 and North with 3, come back with North first, not in rank
        // order.
        assertEquals(List.of("North", "West"), regions(ds));
        units.setSteps(List.of(RelationalFilterExpressionFactory.newRanking(units, 0, 1, 1, false, false)));
        // With 1 as the third argument instead of 0, the bottom one is kept: East, with 2.
        assertEquals(List.of("East"), regions(ds));
        // a third of the rows, rounded up: one
        units.setSteps(List.of(RelationalFilterExpressionFactory.newRanking(units, 1, 33, 0, true, false)));
        // 33 of three regions is 0.99, raised to one region: the top one, West with 5.
        assertEquals(List.of("West"), regions(ds));
        // the two earliest quarters of the detail rows, and the rows that tie with the second when asked for
        DataSelection detail = query(map());
        // Product and Quarter are both categories with no aggregate, so rows stay ungrouped. Desk
        // is in the first quarter, Lamp and Lamp shade tie in the second, and Desk and Chair are
        // later.
        DataItem quarter = (DataItem) detail.addResultItem((DataItem) detail.getBusinessItemByID("Quarter"), Role.COLUMN);
        quarter.setSteps(List.of(RelationalFilterExpressionFactory.newRanking(quarter, 0, 2, 1, false, false)));
        // Without ties only the first of the tied pair in file order, Lamp, joins the
        // first-quarter Desk.
        assertEquals(List.of("Desk", "Lamp"), products(detail));
        quarter.setSteps(List.of(RelationalFilterExpressionFactory.newRanking(quarter, 0, 2, 1, false, true)));
        // With true as the last argument, Lamp shade is kept too, since it ties with Lamp for
        // second place.
        assertEquals(List.of("Desk", "Lamp", "Lamp shade"), products(detail));
        // A negative count is refused when the ranking is built, with reason code 10, before any
        // query runs.
        FilterRankException e = assertThrows(FilterRankException.class, () -> RelationalFilterExpressionFactory.newRanking(units, 0, -1, 0, false, false));
        assertEquals(10, e.getReasonCode());
    }

    @Test
    void filtersCombineWithAndOrOrAndASectionsFiltersApplyToTheQueriesUnderIt() throws Exception {
        InformationMap map = map();
        DataSelection section = query(map);
        DataSelection element = query(map);
        element.setParentQuery(section);
        CompoundFilter both = section.newCompoundFilter();
        both.setLeftFilter((FilterItem) section.getBusinessItemByID("Like"));
        both.setRightFilter((FilterItem) section.getBusinessItemByID("NotIn"));
        // Like and NotIn both hold only for West's Lamp shade.
        assertEquals(List.of("Lamp shade"), products(section, both));
        // the section's filter keeps the element's rows too
        assertEquals(List.of("Lamp shade"), products(element));
        both.setRelationType(com.ralnoro.iquery.metadata.expr.ConditionalRelationType.OR);
        section.setFilters(List.of(both));
        // products(element) cleared the element's own filters, so only the section's OR decides.
        // That keeps Lamp for L%, West Desk for not East or North, and Lamp shade for both, in
        // file order.
        assertEquals(List.of("Lamp", "Desk", "Lamp shade"), products(element));
        // describe writes OR in capitals and lists values unquoted, unlike the filter line that
        // condition writes below.
        assertEquals("Product like 'L%' OR Region not in (East, North)", LocalFilter.describe(both.getExpression(), null));
        // written as a filter line (as a report saves a custom filter) and read back, it keeps the same rows
        String line = LocalFilter.condition(both.getExpression());
        // Each side is bracketed and its strings quoted, and parse reads this form back.
        assertEquals("(Product like 'L%') or (Region not in ('East', 'North'))", line);
        FilterItem again = section.newFilterItem();
        again.setExpression(LocalFilter.parse(line, map));
        section.setFilters(List.of(again));
        assertEquals(List.of("Lamp", "Desk", "Lamp shade"), products(element));
        // a prompt the section's filter names is asked by the section's query alone (though the element's filter names it too);
        // its answer reaches the element's query
        FilterItem prompted = (FilterItem) section.getBusinessItemByID("Prompted");
        section.setFilters(List.of(prompted));
        element.setFilters(List.of(prompted));
        // Only the section's query holds a definition for region, even though the element's own
        // filter names it.
        assertNull(element.getPromptValues().getPromptDefinition("region", true));
        PromptValuesInterface answers = section.getPromptValues();
        answers.setPromptValue(answers.getPromptDefinition("region", true), "West");
        // Both filters ask for Region = West, answered once on the section, so West Desk and Lamp
        // shade pass.
        assertEquals(List.of("Desk", "Lamp shade"), products(element, prompted));
        // Given a resolver that looks the answer up through the element's query, describe puts
        // West in place of the prompt.
        assertEquals("Region = West", LocalFilter.describe(prompted.getExpression(), name -> LocalQuery.promptAnswer(element, name)));
    }

    /**
     * Reads the first result column without touching the query's filters, unlike products, so only
     * the rank steps decide the rows.
     */
    private static List<String> regions(DataSelection ds) throws Exception {
        List<String> result = new ArrayList<>();
        try (CachedRowSet rs = LocalQuery.execute(ds)) {
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        }
        return result;
    }
}

// Not a platform class: the query engine behind the stand-ins of QueryConnector and IQDataServices (the
// maker's query server can't be had). It runs a query (BusinessQuery) on the CSV file of its
// information map: keeps the rows that pass every filter (its own and those of the queries it is nested in) and have the by-group values these are restricted to (restrict), groups them by the category items and
// aggregates the measures when the query has measures (else returns the rows, or the distinct rows
// with RETURN_DISTINCT_VALUES), keeps the top or bottom N rows of a ranked item, sorts by the sort criteria,
// computes percent items (a measure's share of its total) and calculated items (their expression on the aggregated values of the items they name), adds a total row last when the query asks for a grand total (of the rows kept), and hands the result over as a JDK
// CachedRowSet whose column names are the items' result set ids. It also writes values in the items'
// formats (also for a calculated item PUT(item, format) of a value search). An OLAP query (on a map
// over a cube) is computed by the cube engine (cube, crosstab; a relative-time item along its time dimension), keeping the members its categories' OLAP ranks,
// data-based filters and member filters name (keepMembers) and the rows or columns its own ranks and filters of an axis name (keepAxisMembers),
// without the empty rows and columns when it or a query it is nested in excludes empty data (EXCLUDE_EMPTY_DATA).
package com.ralnoro.iquery.metadata.business;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public final class LocalQuery {

    private LocalQuery() {
    }

    /** Runs the query on its map's rows. */
    public static CachedRowSet execute(BusinessQuery query) throws com.ralnoro.iquery.metadata.MetadataException {
        if (!(query._base instanceof InformationMap)) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The query " + query.getID() + " is on no information map");
        }
        InformationMap map = (InformationMap) query._base;
        List<String> header = new ArrayList<>();
        List<String[]> rows = readCsv(map, header);
        List<DataItem> items = query._resultItems;
        int[] columns = new int[items.size()];
        // the item a calculated item PUT(item, format) reads, and the format it writes it in
        DataItem[] read = new DataItem[items.size()];
        String[] puts = new String[items.size()];
        // a calculated item's expression, computed on the aggregated values of the items it names
        com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression[] calcs = new com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression[items.size()];
        for (int i = 0; i < columns.length; i++) {
            calcs[i] = calculation(items.get(i));
            read[i] = items.get(i);
            com.ralnoro.iquery.metadata.expr.ExpressionInterface e = read[i] instanceof RootDataItem ? ((RootDataItem) read[i])._expression : null;
            if (e instanceof com.ralnoro.iquery.metadata.expr.FunctionCall
                    && ((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getFunction().getFunctionNameID() == com.ralnoro.iquery.metadata.serverprop.FunctionNameID.PUT) {
                List arguments = ((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getArguments();
                read[i] = (DataItem) arguments.get(0);
                puts[i] = ((com.ralnoro.iquery.metadata.expr.StringExpression) arguments.get(1)).getText();
            }
            columns[i] = isPercent(items.get(i)) || calcs[i] != null || relativeTime(items.get(i)) != null ? -1 : column(map, header, read[i]._column);
        }
        // filter
        List<Object[]> kept = new ArrayList<>();
        for (String[] row : rows) {
            if (passes(query, map, header, row)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = calcs[i] != null ? named(calcs[i], map, header, row)
                        : columns[i] < 0 ? null : value(read[i], columns[i] < row.length ? row[columns[i]] : "");
                    if (puts[i] != null) {
                        values[i] = format(puts[i], values[i]);
                    }
                }
                kept.add(values);
            }
        }
        // group and aggregate, or make distinct
        boolean aggregate = false;
        for (DataItem item : items) {
            aggregate |= item._usage == DataItemActionType.USAGE_AGGREGATE;
        }
        List<Object[]> result = kept;
        // the rows each result row aggregates
        Map<Object[], List<Object[]>> details = new java.util.IdentityHashMap<>();
        if (aggregate || query.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)) {
            Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
            for (Object[] values : kept) {
                List<Object> key = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    if (!aggregate) {
                        // a distinct row is one of its shown values (a hidden sort item's value is not shown)
                        key.add(query._roles.get(items.get(i)) == Role.HIDDEN ? null : values[i]);
                    } else if (items.get(i)._usage != DataItemActionType.USAGE_AGGREGATE) {
                        // a category groups by its formatted value (one quarter of all its dates)
                        key.add(format(items.get(i), values[i]));
                    }
                }
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(values);
            }
            result = new ArrayList<>();
            for (List<Object[]> group : groups.values()) {
                Object[] out = group.get(0).clone();
                for (int i = 0; aggregate && i < out.length; i++) {
                    if (items.get(i)._usage == DataItemActionType.USAGE_AGGREGATE) {
                        out[i] = aggregate(items.get(i), group, i);
                    }
                }
                result.add(out);
                details.put(out, group);
            }
            // groups come out in the order of their category values
            List<DataItem> categories = new ArrayList<>();
            for (DataItem item : items) {
                if (!aggregate || item._usage != DataItemActionType.USAGE_AGGREGATE) {
                    categories.add(item);
                }
            }
            result.sort(byColumns(items, categories, false));
        }
        for (Object[] row : result) {
            for (int i = 0; i < row.length; i++) {
                if (row[i] instanceof Object[]) {
                    row[i] = calcs[i].value((Object[]) row[i]);
                }
            }
        }
        percents(items, result);
        result = rank(items, result);
        result.sort(byColumns(items, sortItems(query), true));
        if (aggregate && hasGrandTotal(query) && items.stream().anyMatch(item -> item._usage != DataItemActionType.USAGE_AGGREGATE)) {
            result.add(total(items, result, details));
        }
        return rowSet(items, result);
    }

    /** The distinct values of the item's column in the map's rows, in ascending order. */
    public static List<Object> distinctValues(DataItem item) throws com.ralnoro.iquery.metadata.MetadataException {
        return distinctValues(item, List.of(), name -> null);
    }

    /**
     * The distinct values of the item's column in the map's rows that pass the conditions (a prompt's choice filters),
     * answers(name) the answer to a prompt of theirs; a condition with a prompt not yet answered restricts nothing.
     */
    public static List<Object> distinctValues(DataItem item, java.util.Collection<?> conditions, java.util.function.Function<String, Object> answers)
            throws com.ralnoro.iquery.metadata.MetadataException {
        DataSelection ds = DataSelectionFactory.newDataSelection(item._model);
        ds.addResultItem(item, Role.COLUMN);
        ds.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        // a measure is listed as its values, not as a total
        DataItem ref = ds._resultItems.get(0);
        ref._usage = DataItemActionType.USAGE_CATEGORY;
        ds._promptValues = new com.ralnoro.prompts.PromptValues();
        next:
        for (Object condition : conditions) {
            for (Object p : LocalFilter.resources(condition, Prompt.class)) {
                com.ralnoro.prompts.definitions.PromptDefinitionInterface d = ((Prompt) p).getPromptDefinition();
                Object answer = answers.apply(d.getPromptName());
                if (answer == null || "".equals(answer) || answer instanceof java.util.Collection && ((java.util.Collection) answer).isEmpty()) {
                    continue next;
                }
                ds._promptValues.setPromptValue(d, answer, Locale.ROOT);
            }
            FilterItem filter = new FilterItem();
            filter._expression = (com.ralnoro.iquery.metadata.expr.ExpressionInterface) condition;
            ds._filters.add(filter);
        }
        return firstColumn(ds);
    }

    /** The values of the first column of a query's rows. */
    private static List<Object> firstColumn(DataSelection ds) throws com.ralnoro.iquery.metadata.MetadataException {
        List<Object> values = new ArrayList<>();
        try (CachedRowSet rs = execute(ds)) {
            while (rs.next()) {
                values.add(rs.getObject(1));
            }
        } catch (SQLException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
        }
        return values;
    }

    /**
     * An OLAP query on its map's cube (null for a relational query): the cube's table with the
     * dimensions of the query's row items (the row role) on its rows, those of its other category
     * items on its columns, and its measures, aggregated as its first measure is (SUM, AVG = MEAN,
     * COUNT = N, MIN, MAX), with the totals the query's total type of each role asks for on that axis,
     * each category's members in its sort direction.
     */
    public static com.ralnoro.sasserver.mdtable.LocalCubeTable cube(BusinessQuery query) throws com.ralnoro.iquery.metadata.MetadataException {
        if (!(query._base instanceof InformationMap) || ((InformationMap) query._base)._cube == null) {
            return null;
        }
        com.ralnoro.sasserver.mdtable.LocalCubeTable cube = ((InformationMap) query._base).openCube();
        List<String> rows = new ArrayList<>(), columns = new ArrayList<>(), measures = new ArrayList<>();
        String statistic = null;
        try {
            for (DataItem item : query._resultItems) {
                Role role = query._roles.get(item);
                if (role == Role.HIDDEN || role == Role.BACKGROUND) {
                    continue;
                }
                if (isPercent(item) || relativeTime(item) != null) {
                    // computed from its numerator's values, or from its measure's along the time dimension (crosstab)
                    continue;
                }
                if (item._usage == DataItemActionType.USAGE_AGGREGATE) {
                    measures.add(item._column);
                    if (statistic == null) {
                        String a = item.getAggregationType() == null ? "SUM" : item.getAggregationType().getLabel().toUpperCase(Locale.ROOT);
                        statistic = a.equals("AVG") ? "MEAN" : a.equals("COUNT") ? "N" : a;
                    }
                    continue;
                }
                Object level = cube.getAllLevels().get(item._column);
                if (!(level instanceof com.ralnoro.sasserver.mdtable.Level)) {
                    throw new com.ralnoro.iquery.metadata.MetadataException("The cube of " + ((InformationMap) query._base).getLabel() + " has no level " + item._column);
                }
                String dimension = ((com.ralnoro.sasserver.mdtable.Level) level).getDimension().getName();
                if (!rows.contains(dimension) && !columns.contains(dimension)) {
                    (role == Role.ROW ? rows : columns).add(dimension);
                }
            }
            // the measure of a relative-time item, after those shown
            for (DataItem item : query._resultItems) {
                Role role = query._roles.get(item);
                if (relativeTime(item) != null && role != Role.HIDDEN && role != Role.BACKGROUND && !measures.contains(relativeTime(item).getMeasure()._column)) {
                    measures.add(relativeTime(item).getMeasure()._column);
                }
            }
            cube.setSelectedStatistics(new String[] { statistic == null ? "SUM" : statistic });
            // a category's members in its own sort direction (descending, else ascending)
            java.util.Set<String> descending = new java.util.HashSet<>();
            for (DataItem item : query._resultItems) {
                if (item.getSortDirection() == DataItemActionType.SORT_DESCENDING || item.getSortDirection() == DataItemActionType.SORT_HIERARCHICAL_DESCENDING) {
                    descending.add(item._column);
                }
            }
            cube.setDescending(descending);
            keepMembers(query, cube);
            keepAxisMembers(query, cube, rows, columns);
            // the empty rows and columns left out when the query, or one it is nested in (its section's), excludes empty data
            boolean exclude = false;
            for (BusinessQuery q = query; q != null; q = q._parentQuery) {
                exclude |= q.getQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA);
            }
            cube.setExcludeEmpty(exclude);
            cube.setRowAxis(rows.toArray(new String[0]));
            cube.setColumnAxis(columns.toArray(new String[0]));
            cube.setSelectedMeasures(measures.toArray(new String[0]));
            // the totals the query asks for on each axis: a grand total (its outermost dimension's), subtotals (its inner ones'), or both
            for (com.ralnoro.sasserver.mdtable.TotalInterface total : cube.getTotals()) {
                Role role = rows.contains(total.getName()) ? Role.ROW : Role.COLUMN;
                String type = query instanceof DataSelection ? ((DataSelection) query).getTotalType(role) : null;
                boolean outer = (role == Role.ROW ? rows : columns).indexOf(total.getName()) == 0;
                total.setTotalState("ALLTOTAL".equals(type) || (outer ? "GRANDTOTAL" : "SUBTOTAL").equals(type));
            }
            cube.setTotals();
        } catch (com.ralnoro.table.TableException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
        }
        return cube;
    }

    /**
     * Keeps the members of a category's level that its OLAP rank (the top or bottom N, or N percent,
     * by a measure), data-based filter (a measure compared with a value) or member filter names: the level's subset.
     * A member's value is the measure over the cube's rows (those of the members kept so far).
     */
    private static void keepMembers(BusinessQuery query, com.ralnoro.sasserver.mdtable.LocalCubeTable cube)
            throws com.ralnoro.table.TableException, com.ralnoro.iquery.metadata.MetadataException {
        for (DataItem item : query._resultItems) {
            for (Object step : item._steps) {
                com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter rank =
                    step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter ? (com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) step : null;
                com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter filter =
                    step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter ? (com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter) step : null;
                if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter
                        && cube.getAllLevels().get(item._column) instanceof com.ralnoro.sasserver.mdtable.Level) {
                    // the members it names (negated: all but those), among those kept so far
                    com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter members = (com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter) step;
                    List<String> named = new ArrayList<>(), keep = new ArrayList<>();
                    for (Object m : members.getMemberNames()) {
                        named.add(m instanceof com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression ? ((com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression) m).getText() : String.valueOf(m));
                    }
                    com.ralnoro.sasserver.mdtable.Level level = (com.ralnoro.sasserver.mdtable.Level) cube.getAllLevels().get(item._column);
                    List<Object> kept = level.getSubset() == null ? null : java.util.Arrays.asList(level.getSubset());
                    for (String m : cube.getLevelMemberNames(level)) {
                        if (named.contains(m) != members.isNegated() && (kept == null || kept.contains(m))) {
                            keep.add(m);
                        }
                    }
                    level.setSubset(keep.isEmpty() ? new Object[] { "\u0000" } : keep.toArray());
                    cube.setSubsets();
                    continue;
                }
                List<?> measure = rank != null ? rank.getRankQualifiers() : filter != null ? filter.getLeftExpression() : null;
                if (measure == null || measure.isEmpty() || !(measure.get(0) instanceof DataItem)
                        || !(cube.getAllLevels().get(item._column) instanceof com.ralnoro.sasserver.mdtable.Level)) {
                    continue;
                }
                com.ralnoro.sasserver.mdtable.Level level = (com.ralnoro.sasserver.mdtable.Level) cube.getAllLevels().get(item._column);
                com.ralnoro.mdtable.LevelInterface[] levels = level.getDimension().getLevels(0, level.getDimension().getLevelCount());
                int depth = java.util.Arrays.asList(levels).indexOf(level);
                // each member's value: the level's dimension alone on the rows, the measure on the columns
                cube.setRowAxis(new String[] { level.getDimension().getName() });
                cube.setColumnAxis(new String[0]);
                cube.setSelectedMeasures(new String[] { ((DataItem) measure.get(0))._column });
                Map<String, Double> values = new LinkedHashMap<>();
                for (int r = 0; r < cube.getRowCount(); r++) {
                    com.ralnoro.mdtable.AxisLabelInterface[] labels = cube.getAxis(1).getLabels(r);
                    double v = cube.getValue(r, 0);
                    if (labels.length > 0 && !Double.isNaN(v)) {
                        values.merge(labels[0].getName().split(" / ")[depth], v, Double::sum);
                    }
                }
                List<String> keep = rank != null ? ranked(values, rank.getRankOrder() == 0, rank.getRankType() == 1, rank.getValue(), rank.isIncludeTies())
                    : passing(values, filter.getOperator(), filter.getRightExpression());
                // no member is named "\u0000": a filter that keeps none keeps none
                level.setSubset(keep.isEmpty() ? new Object[] { "\u0000" } : keep.toArray());
                cube.setSubsets();
            }
        }
    }

    /**
     * Keeps the members of an axis that the query's own OLAP rank or data-based filter of that axis (its steps on
     * Role.ROW, "each row", or Role.COLUMN, "each column") names: each row (column) is measured at the tuple of the
     * other axis its qualifiers name (the members, and the measure; the sum over the tuples of the members named).
     * The cube keeps members of levels, not combinations: with several dimensions on the axis each keeps the
     * members of the rows kept.
     */
    private static void keepAxisMembers(BusinessQuery query, com.ralnoro.sasserver.mdtable.LocalCubeTable cube, List<String> rows, List<String> columns)
            throws com.ralnoro.table.TableException, com.ralnoro.iquery.metadata.MetadataException {
        for (Role role : new Role[] { Role.ROW, Role.COLUMN }) {
            List<String> axis = role == Role.ROW ? rows : columns, other = role == Role.ROW ? columns : rows;
            for (Object step : query.getSteps(role)) {
                com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter rank =
                    step instanceof com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter ? (com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter) step : null;
                com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter filter =
                    step instanceof com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter ? (com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter) step : null;
                List<?> tuple = rank != null ? rank.getRankQualifiers() : filter != null ? filter.getLeftExpression() : null;
                String measure = null;
                List<String> members = new ArrayList<>();
                for (Object q : tuple == null ? List.of() : tuple) {
                    if (q instanceof DataItem) {
                        measure = ((DataItem) q)._column;
                    } else if (q instanceof com.ralnoro.iquery.metadata.expr.StringExpression) {
                        members.add(((com.ralnoro.iquery.metadata.expr.StringExpression) q).getText());
                    }
                }
                if (measure == null || axis.isEmpty()) {
                    continue;
                }
                // the axis's members on the rows, the other axis's on the columns, the measure in the cells
                cube.setRowAxis(axis.toArray(new String[0]));
                cube.setColumnAxis(other.toArray(new String[0]));
                cube.setSelectedMeasures(new String[] { measure });
                com.ralnoro.mdtable.AxisInterface across = cube.getAxis(0);
                Map<String, Double> values = new LinkedHashMap<>();
                for (int r = 0; r < cube.getRowCount(); r++) {
                    com.ralnoro.mdtable.AxisLabelInterface[] labels = cube.getAxis(1).getLabels(r);
                    double sum = Double.NaN;
                    for (int k = 0; k < across.getMagnitude() && labels.length == axis.size(); k++) {
                        List<String> names = new ArrayList<>();
                        for (com.ralnoro.mdtable.AxisLabelInterface l : across.getLabels(k)) {
                            names.addAll(List.of(l.getName().split(" / ")));
                        }
                        double v = cube.getValue(r, k);
                        if (across.getLabels(k).length == other.size() && names.containsAll(members) && !Double.isNaN(v)) {
                            sum = Double.isNaN(sum) ? v : sum + v;
                        }
                    }
                    if (!Double.isNaN(sum)) {
                        StringBuilder key = new StringBuilder();
                        for (com.ralnoro.mdtable.AxisLabelInterface l : labels) {
                            key.append(key.length() == 0 ? "" : " / ").append(l.getName());
                        }
                        values.put(key.toString(), sum);
                    }
                }
                List<String> keep = rank != null ? ranked(values, "Top".equals(rank.getRankOrder()), "Percent".equals(rank.getRankType()), rank.getValue(), rank.isIncludeTies())
                    : passing(values, filter.getOperator(), filter.getRightExpression());
                // each level of the axis's dimensions keeps its members in the rows kept (a key: the levels' members, in order)
                int at = 0;
                for (String dimension : axis) {
                    com.ralnoro.mdtable.DimensionInterface d = null;
                    for (com.ralnoro.mdtable.DimensionInterface x : cube.getDimensions(0, -1)) {
                        d = x.getName().equals(dimension) ? x : d;
                    }
                    for (com.ralnoro.mdtable.LevelInterface level : d.getLevels(0, d.getLevelCount())) {
                        java.util.Set<String> kept = new java.util.LinkedHashSet<>();
                        for (String k : keep) {
                            kept.add(k.split(" / ")[at]);
                        }
                        ((com.ralnoro.sasserver.mdtable.Level) level).setSubset(kept.isEmpty() ? new Object[] { "\u0000" } : kept.toArray());
                        at++;
                    }
                }
                cube.setSubsets();
            }
        }
    }

    /** The members of the cube's level a category of a map over a cube names (those of its cube, no subset applied). */
    public static List<String> levelMembers(DataItem item) throws com.ralnoro.iquery.metadata.MetadataException {
        InformationMap map = InformationMap.of(item._model);
        com.ralnoro.sasserver.mdtable.LocalCubeTable cube = map == null ? null : map.openCube();
        try {
            Object level = cube == null ? null : cube.getAllLevels().get(item._column);
            if (!(level instanceof com.ralnoro.sasserver.mdtable.Level)) {
                throw new com.ralnoro.iquery.metadata.MetadataException(item.getLabel() + " is not a level of a cube");
            }
            return List.of(cube.getLevelMemberNames((com.ralnoro.sasserver.mdtable.Level) level));
        } catch (com.ralnoro.table.TableException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
        }
    }

    /** The members the top (else bottom) n, or n percent, of the values are (ties of the last kept too, if asked). */
    private static List<String> ranked(Map<String, Double> values, boolean top, boolean percent, int amount, boolean ties) {
        List<String> keep = new ArrayList<>();
        List<Map.Entry<String, Double>> ordered = new ArrayList<>(values.entrySet());
        Comparator<Map.Entry<String, Double>> byValue = Map.Entry.comparingByValue();
        ordered.sort(top ? byValue.reversed() : byValue);
        int n = Math.min(ordered.size(), percent ? (int) Math.ceil(ordered.size() * amount / 100.0) : amount);
        for (int k = 0; k < ordered.size(); k++) {
            if (k < n || ties && n > 0 && ordered.get(k).getValue().equals(ordered.get(n - 1).getValue())) {
                keep.add(ordered.get(k).getKey());
            }
        }
        return keep;
    }

    /** The members whose value compares with the value (a string expression's text, first of the right side) as the operator asks. */
    private static List<String> passing(Map<String, Double> values, com.ralnoro.iquery.metadata.expr.ComparisonOperator op, List<?> right)
            throws com.ralnoro.iquery.metadata.MetadataException {
        List<String> keep = new ArrayList<>();
        double x = Double.parseDouble(((com.ralnoro.iquery.metadata.expr.StringExpression) right.get(0)).getText());
        for (Map.Entry<String, Double> e : values.entrySet()) {
            int c = Double.compare(e.getValue(), x);
            if (op == com.ralnoro.iquery.metadata.expr.ComparisonOperator.COMPARE_EQ ? c == 0 : op == com.ralnoro.iquery.metadata.expr.ComparisonOperator.COMPARE_NEQ ? c != 0
                    : op == com.ralnoro.iquery.metadata.expr.ComparisonOperator.COMPARE_GT ? c > 0 : op == com.ralnoro.iquery.metadata.expr.ComparisonOperator.COMPARE_GE ? c >= 0
                    : op == com.ralnoro.iquery.metadata.expr.ComparisonOperator.COMPARE_LT ? c < 0 : c <= 0) {
                keep.add(e.getKey());
            }
        }
        return keep;
    }

    /**
     * The values of an OLAP query's crosstab on its computed cube: a row per row member, a column per
     * column member and measure (the measures shown, in order). A percent item's value is its
     * numerator's value as a share of the total its denominator type names, over the members that
     * are not totals: 2 its row's, 3 its column's, 4 its row's within the outer column members, 5
     * its column's within the outer row members, else the grand total. A relative-time item's is computed
     * from its measure's values along the time dimension (relative).
     */
    public static double[][] crosstab(BusinessQuery query, com.ralnoro.sasserver.mdtable.LocalCubeTable cube, List<DataItem> measures)
            throws com.ralnoro.table.TableException {
        List<DataItem> inCube = new ArrayList<>();
        for (DataItem m : measures) {
            if (!isPercent(m) && relativeTime(m) == null) {
                inCube.add(m);
            }
        }
        // the cube's measures: those shown, then those only relative-time items read
        List<String> selected = java.util.Arrays.asList(cube.getSelectedMeasures());
        String time = timeDimension(query, cube);
        com.ralnoro.mdtable.AxisInterface rowAxis = cube.getAxis(1), columnAxis = cube.getAxis(0);
        int rows = cube.getRowCount(), members = columnAxis.getMagnitude(), m = measures.size();
        double[][] values = new double[rows][members * m];
        for (int j = 0; j < m; j++) {
            DataItem item = measures.get(j);
            com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure relative = relativeTime(item);
            int n = isPercent(item) ? indexOf(inCube, ((RootDataItem) item)._fraction.getNumerator())
                : relative != null ? selected.indexOf(relative.getMeasure()._column) : inCube.indexOf(item);
            for (int r = 0; r < rows; r++) {
                for (int k = 0; k < members; k++) {
                    double v = n < 0 ? Double.NaN : relative != null ? relative(relative.getFunction(), time, cube, r, k, n, selected.size())
                        : cube.getValue(r, k * selected.size() + n);
                    if (n >= 0 && isPercent(item)) {
                        int type = ((RootDataItem) item)._fraction.getDenominatorType();
                        double total = 0;
                        for (int r2 = 0; r2 < rows; r2++) {
                            for (int k2 = 0; k2 < members; k2++) {
                                if (inTotal(type, rowAxis.getLabels(r), rowAxis.getLabels(r2), cube.getRowAxis().length, 2, 5)
                                        && inTotal(type, columnAxis.getLabels(k), columnAxis.getLabels(k2), cube.getColumnAxis().length, 3, 4)) {
                                    double x = cube.getValue(r2, k2 * selected.size() + n);
                                    total += Double.isNaN(x) ? 0 : x;
                                }
                            }
                        }
                        v = total == 0 ? Double.NaN : v / total;
                    }
                    values[r][k * m + j] = v;
                }
            }
        }
        return values;
    }

    /** The dimension of the query's time item (a category of dates) in the cube, else null. */
    private static String timeDimension(BusinessQuery query, com.ralnoro.sasserver.mdtable.LocalCubeTable cube) throws com.ralnoro.table.TableException {
        for (DataItem item : query._resultItems) {
            Object level = item._usage != DataItemActionType.USAGE_AGGREGATE && item._expressionType == 4 && item._column != null
                ? cube.getAllLevels().get(item._column) : null;
            if (level instanceof com.ralnoro.sasserver.mdtable.Level) {
                return ((com.ralnoro.sasserver.mdtable.Level) level).getDimension().getName();
            }
        }
        return null;
    }

    /**
     * A relative-time item's value in the cell (r, k) of the crosstab, from the values of its measure (the cube's
     * measure n, stride measures a column member) in the periods of the time dimension on the rows or the columns,
     * the other members those of the cell: their sum up to the cell's period (CUMULATIVE), or the change from the
     * period before (..._PREVIOUS_PERIOD) or from the same one a year before (..._PREVIOUS_YEAR), as a difference
     * (DIFFERENCE_...) or a fraction of that period's value (PERCENTCHANGE_...); NaN where there is no such period
     * or value, or no time dimension on the axes.
     */
    private static double relative(String function, String dimension, com.ralnoro.sasserver.mdtable.LocalCubeTable cube, int r, int k, int n, int stride)
            throws com.ralnoro.table.TableException {
        int d = java.util.Arrays.asList(cube.getRowAxis()).indexOf(dimension);
        boolean onRows = d >= 0;
        d = onRows ? d : java.util.Arrays.asList(cube.getColumnAxis()).indexOf(dimension);
        com.ralnoro.mdtable.AxisInterface axis = cube.getAxis(onRows ? 1 : 0);
        com.ralnoro.mdtable.AxisLabelInterface[] cell = d < 0 ? null : axis.getLabels(onRows ? r : k);
        if (cell == null || cell.length <= d) {
            // no time dimension, or the total of the periods
            return Double.NaN;
        }
        // every period of the axis, and the measure's value in those of the cell's other members
        java.util.TreeSet<String> all = new java.util.TreeSet<>();
        java.util.TreeMap<String, Double> periods = new java.util.TreeMap<>();
        for (int i = 0, count = onRows ? cube.getRowCount() : axis.getMagnitude(); i < count; i++) {
            com.ralnoro.mdtable.AxisLabelInterface[] other = axis.getLabels(i);
            if (other.length > d) {
                all.add(other[d].getLabel());
            }
            boolean same = other.length == cell.length;
            for (int j = 0; same && j < cell.length; j++) {
                same = j == d || other[j].getLabel().equals(cell[j].getLabel());
            }
            if (same) {
                periods.put(other[d].getLabel(), onRows ? cube.getValue(i, k * stride + n) : cube.getValue(r, i * stride + n));
            }
        }
        String period = cell[d].getLabel();
        if (function.equals("CUMULATIVE")) {
            double sum = Double.NaN;
            for (double x : periods.headMap(period, true).values()) {
                sum = Double.isNaN(x) ? sum : Double.isNaN(sum) ? x : sum + x;
            }
            return sum;
        }
        String before = function.endsWith("_YEAR") ? yearBefore(period) : all.lower(period);
        Double was = before == null ? null : periods.get(before);
        double v = periods.get(period);
        if (was == null || was.isNaN() || Double.isNaN(v)) {
            return Double.NaN;
        }
        return function.startsWith("DIFFERENCE") ? v - was : was == 0 ? Double.NaN : (v - was) / was;
    }

    /** The period (a date, yyyy-mm-dd) a year before, else null. */
    private static String yearBefore(String period) {
        try {
            return java.time.LocalDate.parse(period).minusYears(1).toString();
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The rows of the query, and of the queries nested in it, become those whose value of the item is the
     * given one (a by-group's rows); a null item gives them all again.
     */
    public static void restrict(BusinessQuery query, DataItem item, Object value) {
        query._groupItem = item;
        query._groupValue = value;
    }

    /**
     * The rows of a graph drawn from its query's computed cube (its categories' dimensions on the rows): a row per row member
     * (totals left out) with the items' values: a category's its member of the item's level, a measure's its
     * column of the crosstab's values (the measures shown, crosstab; an empty cell null).
     */
    public static List<Object[]> rows(List<DataItem> items, com.ralnoro.sasserver.mdtable.LocalCubeTable cube, List<DataItem> measures, double[][] values)
            throws com.ralnoro.table.TableException {
        List<Object[]> out = new ArrayList<>();
        List<String> dimensions = java.util.Arrays.asList(cube.getRowAxis());
        for (int r = 0; r < cube.getRowCount(); r++) {
            com.ralnoro.mdtable.AxisLabelInterface[] labels = cube.getAxis(1).getLabels(r);
            if (labels.length < dimensions.size()) {
                continue;
            }
            Object[] row = new Object[items.size()];
            for (int i = 0; i < row.length; i++) {
                DataItem item = items.get(i);
                Object level = cube.getAllLevels().get(item._column);
                if (measures.contains(item)) {
                    double v = values[r][measures.indexOf(item)];
                    row[i] = Double.isNaN(v) ? null : v;
                } else if (level instanceof com.ralnoro.sasserver.mdtable.Level) {
                    com.ralnoro.mdtable.DimensionInterface d = ((com.ralnoro.sasserver.mdtable.Level) level).getDimension();
                    int depth = java.util.Arrays.asList(d.getLevels(0, d.getLevelCount())).indexOf(level);
                    row[i] = labels[dimensions.indexOf(d.getName())].getName().split(" / ")[depth];
                }
            }
            out.add(row);
        }
        return out;
    }

    /**
     * A member of a cube's dimension (its levels' members joined by " / ") as a crosstab shows it: the member of a date level
     * that one of the items names in that item's format (a quarter as YYQ6. writes it), the others as they are.
     */
    public static String memberLabel(List<DataItem> items, com.ralnoro.sasserver.mdtable.LocalCubeTable cube, String dimension, String member)
            throws com.ralnoro.table.TableException {
        String[] members = member.split(" / ", -1);
        for (DataItem item : items) {
            Object level = item._expressionType == 4 && item._column != null ? cube.getAllLevels().get(item._column) : null;
            if (level instanceof com.ralnoro.sasserver.mdtable.Level
                    && ((com.ralnoro.sasserver.mdtable.Level) level).getDimension().getName().equals(dimension)) {
                com.ralnoro.mdtable.DimensionInterface d = ((com.ralnoro.sasserver.mdtable.Level) level).getDimension();
                int depth = java.util.Arrays.asList(d.getLevels(0, d.getLevelCount())).indexOf(level);
                members[depth] = format(item, value(item, members[depth]));
            }
        }
        return String.join(" / ", members);
    }

    /** The value restrict keeps the query's rows to, formatted as its item's; null when not restricted. */
    public static String groupText(BusinessQuery query) {
        return query._groupItem == null ? null : format(query._groupItem, query._groupValue);
    }

    /** The distinct values of the item among the rows the query keeps, in the item's sort direction (else ascending). */
    public static List<Object> groupValues(BusinessQuery query, DataItem item) throws com.ralnoro.iquery.metadata.MetadataException {
        DataSelection ds = DataSelectionFactory.newDataSelection(query._base);
        ds._parentQuery = query;
        ds._promptValues = query._promptValues;
        DataItem ref = (DataItem) ds.addResultItem(item, Role.COLUMN);
        ref._usage = DataItemActionType.USAGE_CATEGORY;
        ds.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
        List<Object> values = firstColumn(ds);
        if (item.getSortDirection() == DataItemActionType.SORT_DESCENDING) {
            java.util.Collections.reverse(values);
        }
        return values;
    }

    /**
     * Whether the member other (not a total) counts in the total of member's cell along this axis:
     * the same member for the total across the other axis (same), the same outer members for a
     * subtotal (within), any member else.
     */
    private static boolean inTotal(int type, com.ralnoro.mdtable.AxisLabelInterface[] member, com.ralnoro.mdtable.AxisLabelInterface[] other,
            int depth, int same, int within) throws com.ralnoro.table.TableException {
        if (other.length < depth) {
            return false;
        }
        int compared = type == same ? member.length : type == within ? Math.min(member.length, depth - 1) : 0;
        for (int i = 0; i < compared; i++) {
            if (!member[i].getName().equals(other[i].getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value as the item's format writes it (w.d, Fw.d, NUMXw.d, COMMA(X)w.d, NEGPARENw.d, PERCENTw.d, NLPCT(N|P)w.d,
     * RSTDO...w.d, DOLLARw.d, RSTDODNw.d, EURO(X)w.d, NLMNL(GBP|JPY|CNY)w.d, YYQw., DATE9., YEAR4., MONYYw., MMDDYY(S)w.,
     * NLDATEw.; else plain).
     */
    public static String format(DataItem item, Object value) {
        return format(item == null ? null : item.getFormat(), value);
    }

    /** The value as the format writes it. */
    static String format(String itemFormat, Object value) {
        if (value == null) {
            return "";
        }
        String format = itemFormat == null ? "" : itemFormat.toUpperCase(Locale.ROOT);
        Matcher m = Pattern.compile("([A-Z$]*)(\\d*)\\.(\\d*)").matcher(format);
        String name = m.matches() ? m.group(1) : "";
        int decimals = m.matches() && m.group(3).length() > 0 ? Integer.parseInt(m.group(3)) : 0;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // RSTDO<separator: C comma, P point, N none><parentheses Y|N><percent Y|N>; an X last: a decimal comma
            boolean rstdo = name.matches("RSTDO[CPN][YN][YN]");
            boolean percent = name.equals("PERCENT") || name.startsWith("NLPCT") || rstdo && name.charAt(7) == 'Y';
            boolean paren = name.equals("NEGPAREN") || name.equals("NLPCTP") || name.equals("RSTDODN") || rstdo && name.charAt(6) == 'Y';
            String currency = name.equals("DOLLAR") || name.equals("RSTDODN") ? "$" : name.startsWith("EURO") ? "\u20AC"
                : name.equals("NLMNLGBP") ? "\u00A3" : name.equals("NLMNLJPY") || name.equals("NLMNLCNY") ? "\u00A5" : "";
            boolean grouping = !currency.isEmpty() || name.startsWith("COMMA") || name.equals("NLNUM") || name.equals("NEGPAREN") || rstdo && name.charAt(5) != 'N';
            boolean decimalComma = name.endsWith("X") || rstdo && name.charAt(5) == 'P';
            if (!m.matches() || !(name.isEmpty() || name.equals("F") || name.equals("NUMX") || percent || paren || grouping)) {
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            String s = currency + number(Math.abs(percent ? d * 100 : d), decimals, grouping, decimalComma) + (percent ? "%" : "");
            return d >= 0 ? s : paren ? "(" + s + ")" : "-" + s;
        }
        if (value instanceof java.util.Date) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime((java.util.Date) value);
            if (name.equals("YYQ")) {
                return c.get(java.util.Calendar.YEAR) + "Q" + (c.get(java.util.Calendar.MONTH) / 3 + 1);
            }
            if (name.equals("YEAR")) {
                return String.valueOf(c.get(java.util.Calendar.YEAR));
            }
            if (name.equals("DATE")) {
                return new SimpleDateFormat("ddMMMyyyy", Locale.US).format(value).toUpperCase(Locale.ROOT);
            }
            if (name.equals("MONYY")) {
                return new SimpleDateFormat(m.group(2).equals("7") ? "MMMyyyy" : "MMMyy", Locale.US).format(value).toUpperCase(Locale.ROOT);
            }
            if (name.startsWith("MMDDYY")) {
                int width = m.group(2).isEmpty() ? 8 : Integer.parseInt(m.group(2));
                return new SimpleDateFormat(width <= 5 ? "MM/dd" : width <= 8 ? "MM/dd/yy" : "MM/dd/yyyy").format(value);
            }
            if (name.equals("NLDATE") || name.equals("WORDDATE")) {
                return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(value);
            }
            return new SimpleDateFormat("yyyy-MM-dd").format(value);
        }
        return value.toString();
    }

    private static String number(double d, int decimals, boolean grouping, boolean decimalComma) {
        DecimalFormat f = new DecimalFormat(grouping ? "#,##0" : "0", DecimalFormatSymbols.getInstance(decimalComma ? Locale.GERMANY : Locale.US));
        f.setMinimumFractionDigits(decimals);
        f.setMaximumFractionDigits(decimals);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(d);
    }

    // ---- rows

    private static List<String[]> readCsv(InformationMap map, List<String> header) throws com.ralnoro.iquery.metadata.MetadataException {
        List<String[]> rows = new ArrayList<>();
        if (map._data == null) {
            return rows;
        }
        try (BufferedReader in = Files.newBufferedReader(map._data.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] fields = split(line);
                if (header.isEmpty()) {
                    for (String f : fields) {
                        header.add(f.trim());
                    }
                } else {
                    rows.add(fields);
                }
            }
        } catch (IOException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "Cannot read the data " + map._data + " of " + map.getLabel());
        }
        return rows;
    }

    /** One CSV line: fields separated by commas, a field in double quotes may hold commas and "" for a quote. */
    private static String[] split(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                b.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        fields.add(b.toString());
        return fields.toArray(new String[0]);
    }

    private static int column(InformationMap map, List<String> header, String name) throws com.ralnoro.iquery.metadata.MetadataException {
        for (int i = 0; i < header.size(); i++) {
            if (header.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new com.ralnoro.iquery.metadata.MetadataException("The data of " + map.getLabel() + " has no column " + name);
    }

    private static Object value(DataItem item, String text) {
        String s = text.trim();
        if (item._expressionType == 3) {
            return s;
        }
        if (s.length() == 0) {
            return null;
        }
        return item._expressionType == 4 ? (Object) java.sql.Date.valueOf(s) : (Object) Double.valueOf(s);
    }

    // ---- filters

    /** The answer to the prompt: a prompt answered for the query or a query it is nested in answers it for all of them. */
    public static Object promptAnswer(BusinessQuery query, String name) {
        for (BusinessQuery q = query; q != null; q = q._parentQuery) {
            Object answer = q.promptAnswer(name);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    /** Whether the row passes the query's filters and those of the queries it is nested in (a section's). */
    private static boolean passes(BusinessQuery query, InformationMap map, List<String> header, String[] row) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.function.Function<String, Object> answers = name -> promptAnswer(query, name);
        for (BusinessQuery q = query; q != null; q = q._parentQuery) {
            if (!passesOwn(q, answers, map, header, row)) {
                return false;
            }
        }
        return true;
    }

    private static boolean passesOwn(BusinessQuery query, java.util.function.Function<String, Object> answers, InformationMap map, List<String> header, String[] row)
            throws com.ralnoro.iquery.metadata.MetadataException {
        if (query._groupItem != null) {
            int col = column(map, header, query._groupItem._column);
            if (!java.util.Objects.equals(query._groupValue, value(query._groupItem, col < row.length ? row[col] : ""))) {
                return false;
            }
        }
        for (FilterItem filter : query._filters) {
            java.util.function.Function<DataItem, Object> values = item -> {
                try {
                    int col = column(map, header, item._column);
                    return value(item, col < row.length ? row[col] : "");
                } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            };
            try {
                if (!LocalFilter.passes(filter.getExpression(), values, answers)) {
                    return false;
                }
            } catch (IllegalStateException e) {
                throw new com.ralnoro.iquery.metadata.MetadataException(e, "The filter " + filter._id + " can't be applied: " + e.getMessage());
            }
        }
        return true;
    }

    // ---- aggregation and sorting

    /** The expression of a calculated item (or of one a reference refers to), else null. */
    private static com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression calculation(DataItem item) {
        Object e = item.getExpression();
        return e instanceof com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression ? (com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) e : null;
    }

    /** The row's values of the items the calculation names. */
    private static Object[] named(com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression calc, InformationMap map, List<String> header, String[] row)
            throws com.ralnoro.iquery.metadata.MetadataException {
        List names = calc.getResources(DataItem.class, 0);
        Object[] values = new Object[names.size()];
        for (int k = 0; k < values.length; k++) {
            DataItem item = (DataItem) names.get(k);
            int col = column(map, header, item._column);
            values[k] = value(item, col < row.length ? row[col] : "");
        }
        return values;
    }

    private static Object aggregate(DataItem item, List<Object[]> group, int i) {
        com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression calc = calculation(item);
        if (calc != null) {
            // each item it names aggregated as that item aggregates, then the calculation on them
            List<Object[]> named = new ArrayList<>();
            for (Object[] values : group) {
                named.add((Object[]) values[i]);
            }
            List names = calc.getResources(DataItem.class, 0);
            Object[] values = new Object[names.size()];
            for (int k = 0; k < values.length; k++) {
                values[k] = aggregate((DataItem) names.get(k), named, k);
            }
            return calc.value(values);
        }
        // the item's own aggregation, or that of the same item in the query it is nested in
        AggregationType type = item.getAggregationType();
        String how = type == null ? "SUM" : type.getLabel();
        double sum = 0;
        Double min = null;
        Double max = null;
        int n = 0;
        for (Object[] values : group) {
            if (values[i] instanceof Number) {
                double d = ((Number) values[i]).doubleValue();
                sum += d;
                min = min == null || d < min ? d : min;
                max = max == null || d > max ? d : max;
                n++;
            }
        }
        switch (how) {
        case "COUNT":
        case "N":
            return (double) n;
        case "AVG":
        case "MEAN":
            return n == 0 ? null : sum / n;
        case "MIN":
            return min;
        case "MAX":
            return max;
        default:
            return n == 0 ? null : sum;
        }
    }

    private static boolean isPercent(DataItem item) {
        return item instanceof RootDataItem && ((RootDataItem) item)._fraction != null;
    }

    /** The relative-time expression of an item (or of the calculated item a reference refers to), else null. */
    private static com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure relativeTime(DataItem item) {
        Object e = item._usage == DataItemActionType.USAGE_AGGREGATE ? item.getExpression() : null;
        return e instanceof com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure ? (com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure) e : null;
    }

    /**
     * Each percent item's value in a row: its numerator item's value there as a share of the numerator's
     * total over the result rows (denominator type 0: over the rows with the same denominator item value).
     */
    static void percents(List<DataItem> items, List<Object[]> rows) {
        for (int i = 0; i < items.size(); i++) {
            if (!isPercent(items.get(i))) {
                continue;
            }
            com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression f = ((RootDataItem) items.get(i))._fraction;
            int num = indexOf(items, f.getNumerator());
            int den = f.getDenominatorType() == 0 ? indexOf(items, f.getDenominatorItem()) : -1;
            Map<Object, Double> totals = new java.util.HashMap<>();
            for (Object[] row : rows) {
                if (num >= 0 && row[num] instanceof Number) {
                    totals.merge(den < 0 ? "" : String.valueOf(row[den]), ((Number) row[num]).doubleValue(), Double::sum);
                }
            }
            for (Object[] row : rows) {
                Double total = num < 0 || !(row[num] instanceof Number) ? null : totals.get(den < 0 ? "" : String.valueOf(row[den]));
                row[i] = total == null || total == 0 ? null : ((Number) row[num]).doubleValue() / total;
            }
        }
    }

    /** The place of the item among the result items: itself, or a reference to it, or one of its id. */
    private static int indexOf(List<DataItem> items, DataItem item) {
        for (int pass = 0; item != null && pass < 2; pass++) {
            for (int j = 0; j < items.size(); j++) {
                DataItem d = items.get(j);
                if (pass == 0 ? d == item || d instanceof DataItemReference && ((DataItemReference) d).getBaseDataItem() == item
                        : d._id != null && d._id.equals(item._id) && !isPercent(d)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /** The query asks for a total of its rows (GRANDTOTAL or ALLTOTAL on the column axis): one with categories and measures ends with it. */
    public static boolean hasGrandTotal(BusinessQuery query) {
        String type = query instanceof DataSelection ? ((DataSelection) query).getTotalType(Role.COLUMN) : null;
        return "GRANDTOTAL".equals(type) || "ALLTOTAL".equals(type);
    }

    /** The total row of the result rows: no category values, each measure aggregated over the rows the result rows aggregate. */
    static Object[] total(List<DataItem> items, List<Object[]> rows, Map<Object[], List<Object[]>> details) {
        List<Object[]> all = new ArrayList<>();
        for (Object[] row : rows) {
            all.addAll(details.get(row));
        }
        Object[] total = new Object[items.size()];
        for (int i = 0; i < total.length; i++) {
            if (items.get(i)._usage == DataItemActionType.USAGE_AGGREGATE) {
                total[i] = aggregate(items.get(i), all, i);
            }
        }
        return total;
    }

    /** Keeps the rows whose value of a ranked item is among its rank filter's top or bottom N (rows without a value are not ranked). */
    static List<Object[]> rank(List<DataItem> items, List<Object[]> rows) {
        for (int i = 0; i < items.size(); i++) {
            for (Object step : items.get(i)._steps) {
                if (!(step instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)) {
                    continue;
                }
                com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter r = (com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) step;
                int col = i;
                List<Object[]> ordered = new ArrayList<>();
                for (Object[] row : rows) {
                    if (row[col] != null) {
                        ordered.add(row);
                    }
                }
                Comparator<Object[]> byValue = (a, b) -> ((Comparable) a[col]).compareTo(b[col]);
                ordered.sort(r.getRankOrder() == 0 ? byValue.reversed() : byValue);
                int n = r.getRankType() == 1 ? (int) Math.ceil(ordered.size() * r.getValue() / 100.0) : r.getValue();
                n = Math.min(n, ordered.size());
                java.util.Set<Object[]> keep = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
                keep.addAll(ordered.subList(0, n));
                for (int k = n; r.isIncludeTies() && n > 0 && k < ordered.size() && byValue.compare(ordered.get(k), ordered.get(n - 1)) == 0; k++) {
                    keep.add(ordered.get(k));
                }
                List<Object[]> kept = new ArrayList<>();
                for (Object[] row : rows) {
                    if (keep.contains(row)) {
                        kept.add(row);
                    }
                }
                rows = kept;
            }
        }
        return rows;
    }

    private static List<DataItem> sortItems(BusinessQuery query) {
        List<DataItem> result = new ArrayList<>();
        for (List<DataItem> list : query._sorts.values()) {
            for (DataItem item : list) {
                if (item.getSortDirection() != DataItemActionType.SORT_NONE && query._resultItems.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Compares rows by the given items' columns (nulls first); with directions, as each item's sort direction says. */
    private static Comparator<Object[]> byColumns(List<DataItem> items, List<DataItem> keys, boolean directions) {
        return (a, b) -> {
            for (DataItem key : keys) {
                int i = items.indexOf(key);
                Comparable x = (Comparable) a[i];
                Comparable y = (Comparable) b[i];
                int cmp = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                if (directions && (key.getSortDirection() == DataItemActionType.SORT_DESCENDING
                        || key.getSortDirection() == DataItemActionType.SORT_HIERARCHICAL_DESCENDING)) {
                    cmp = -cmp;
                }
                if (cmp != 0) {
                    return cmp;
                }
            }
            return 0;
        };
    }

    private static CachedRowSet rowSet(List<DataItem> items, List<Object[]> rows) throws com.ralnoro.iquery.metadata.MetadataException {
        try {
            CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
            if (items.isEmpty()) {
                // a query without items: no columns, no rows
                return rs;
            }
            RowSetMetaDataImpl md = new RowSetMetaDataImpl();
            md.setColumnCount(items.size());
            for (int i = 0; i < items.size(); i++) {
                DataItem item = items.get(i);
                md.setColumnName(i + 1, item.getResultSetID());
                md.setColumnLabel(i + 1, item.getLabel());
                md.setColumnType(i + 1, item._expressionType == 2 ? Types.DOUBLE : item._expressionType == 4 ? Types.DATE : Types.VARCHAR);
                md.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
            }
            rs.setMetaData(md);
            for (Object[] row : rows) {
                rs.moveToInsertRow();
                for (int i = 0; i < row.length; i++) {
                    if (row[i] == null) {
                        rs.updateNull(i + 1);
                    } else {
                        rs.updateObject(i + 1, row[i]);
                    }
                }
                rs.insertRow();
            }
            rs.moveToCurrentRow();
            rs.beforeFirst();
            return rs;
        } catch (SQLException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "Cannot hand over the rows of the query");
        }
    }
}

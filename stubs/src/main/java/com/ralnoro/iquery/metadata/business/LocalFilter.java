// Not a platform class: the filter rules of the query engine behind the stand-ins (LocalQuery). A
// filter is a condition expression (the expression classes of iquery.metadata.expr) evaluated on one
// row; the information map's `filter.<id>=` lines are parsed into the same expressions:
//   <item> = | <> | != | < | <= | > | >= <value>
//   <item> [not] between <value> and <value>      <item> [not] in (<value>, ...)
//   <item> [not] like '<pattern with % and _>'     <item> [not] contains '<text>'
//   <item> is [not] missing                        <condition> and|or <condition> (and binds first)
// A value is a number, a quoted text, a date yyyy-mm-dd (that day at midnight GMT, as the dialogs make a date), or ?<prompt>: the query's answer to that prompt ("all",
// SPECIAL_VALUE_ALL, in an in-list keeps every value)
// (a custom filter's value may be a Prompt of its query, answered the same way by its definition's name).
// An item or value may be upcase(<item or value>) (a FunctionCall of UPCASE, as an ignore-case condition builds it):
// compared upper-cased. An item may be put(<item>) (a formatted DataItemFormattingExpression): its value as its format writes it.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.DateValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalFilter {
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\"[^\"]*\"|\\(|\\)|,|<=|>=|<>|!=|=|<|>|[^\\s(),<>=!]+)");

    private LocalFilter() {
    }

    /** Whether the row passes the condition; values(item) is the row's value of the item, prompts(name) the answer to a prompt. */
    public static boolean passes(Object condition, Function<DataItem, Object> values, Function<String, Object> prompts) throws MetadataException {
        if (condition instanceof CompoundConditionalExpression) {
            CompoundConditionalExpression c = (CompoundConditionalExpression) condition;
            boolean left = passes(c.getLeftExpression(), values, prompts);
            boolean and = c.getRelationType() != ConditionalRelationType.OR;
            boolean result = and ? left && passes(c.getRightExpression(), values, prompts) : left || passes(c.getRightExpression(), values, prompts);
            return result != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_Comparison) {
            SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) condition;
            Object have = operand(c.getLeftExpression(), values, prompts);
            Object want = operand(c.getRightExpression(), values, prompts);
            ComparisonOperator op = c.getComparisonOperator();
            boolean ok;
            if (have == null || want == null) {
                ok = op == ComparisonOperator.COMPARE_NEQ ? have != want : op == ComparisonOperator.COMPARE_EQ && have == want;
            } else {
                int cmp = compare(have, want);
                ok = op == ComparisonOperator.COMPARE_EQ ? cmp == 0 : op == ComparisonOperator.COMPARE_NEQ ? cmp != 0
                    : op == ComparisonOperator.COMPARE_LT ? cmp < 0 : op == ComparisonOperator.COMPARE_LE ? cmp <= 0
                    : op == ComparisonOperator.COMPARE_GT ? cmp > 0 : cmp >= 0;
            }
            return ok != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_Between) {
            SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) condition;
            Object have = operand(c.getWhatToCompare(), values, prompts);
            Object low = operand(c.getLeftExpression(), values, prompts);
            Object high = operand(c.getRightExpression(), values, prompts);
            boolean ok = have != null && low != null && high != null && compare(have, low) >= 0 && compare(have, high) <= 0;
            return ok != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_In) {
            SimpleConditionalExpression_In c = (SimpleConditionalExpression_In) condition;
            Object have = operand(c.getWhatToCompare(), values, prompts);
            boolean ok = false;
            for (Object e : c.getComparisonList() == null ? List.of() : c.getComparisonList()) {
                Object want = operand(e, values, prompts);
                ok |= have != null && want != null && (compare(have, want) == 0 || all(want));
            }
            return ok != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_Like) {
            SimpleConditionalExpression_Like c = (SimpleConditionalExpression_Like) condition;
            Object have = operand(c.getWhatToCompare(), values, prompts);
            Object pattern = operand(c.getPatternExpression(), values, prompts);
            boolean ok = have != null && pattern != null && likeRegex(String.valueOf(pattern), c.getMatchOneCharacter(),
                c.getMatchManyCharacter(), c.getEscapeCharacter()).matcher(String.valueOf(have)).matches();
            return ok != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_Contains) {
            SimpleConditionalExpression_Contains c = (SimpleConditionalExpression_Contains) condition;
            Object have = operand(c.getWhatToCompare(), values, prompts);
            Object part = operand(c.getWhatToContain(), values, prompts);
            boolean ok = have != null && part != null
                && String.valueOf(have).toUpperCase(Locale.ROOT).contains(String.valueOf(part).toUpperCase(Locale.ROOT));
            return ok != c.isNegated();
        }
        if (condition instanceof SimpleConditionalExpression_TestForNull) {
            SimpleConditionalExpression_TestForNull c = (SimpleConditionalExpression_TestForNull) condition;
            Object have = operand(c.getWhatToCompare(), values, prompts);
            return (have == null || "".equals(have)) != c.isNegated();
        }
        throw new MetadataException("A filter of this kind can't be evaluated: " + condition);
    }

    /** The condition in words: item labels, operators and values, a prompt's answer in place of ?<prompt> (when answered). */
    public static String describe(Object condition, Function<String, Object> prompts) {
        if (condition instanceof CompoundConditionalExpression) {
            CompoundConditionalExpression c = (CompoundConditionalExpression) condition;
            String and = c.getRelationType() == ConditionalRelationType.OR ? " OR " : " AND ";
            String text = part(c.getLeftExpression(), c, prompts) + and + part(c.getRightExpression(), c, prompts);
            return c.isNegated() ? "NOT (" + text + ")" : text;
        }
        if (condition instanceof SimpleConditionalExpression_Comparison) {
            SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) condition;
            return (c.isNegated() ? "NOT " : "") + text(c.getLeftExpression(), prompts) + " " + op(c.getComparisonOperator()) + " " + text(c.getRightExpression(), prompts);
        }
        if (condition instanceof SimpleConditionalExpression_Between) {
            SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) condition;
            return text(c.getWhatToCompare(), prompts) + (c.isNegated() ? " not" : "") + " between " + text(c.getLeftExpression(), prompts)
                + " and " + text(c.getRightExpression(), prompts);
        }
        if (condition instanceof SimpleConditionalExpression_In) {
            SimpleConditionalExpression_In c = (SimpleConditionalExpression_In) condition;
            List<String> values = new ArrayList<>();
            for (Object e : c.getComparisonList() == null ? List.of() : c.getComparisonList()) {
                values.add(text(e, prompts));
            }
            return text(c.getWhatToCompare(), prompts) + (c.isNegated() ? " not" : "") + " in (" + String.join(", ", values) + ")";
        }
        if (condition instanceof SimpleConditionalExpression_Like) {
            SimpleConditionalExpression_Like c = (SimpleConditionalExpression_Like) condition;
            return text(c.getWhatToCompare(), prompts) + (c.isNegated() ? " not" : "") + " like '" + text(c.getPatternExpression(), prompts) + "'";
        }
        if (condition instanceof SimpleConditionalExpression_Contains) {
            SimpleConditionalExpression_Contains c = (SimpleConditionalExpression_Contains) condition;
            return text(c.getWhatToCompare(), prompts) + (c.isNegated() ? " does not contain '" : " contains '") + text(c.getWhatToContain(), prompts) + "'";
        }
        if (condition instanceof SimpleConditionalExpression_TestForNull) {
            SimpleConditionalExpression_TestForNull c = (SimpleConditionalExpression_TestForNull) condition;
            return text(c.getWhatToCompare(), prompts) + (c.isNegated() ? " is not missing" : " is missing");
        }
        return text(condition, prompts);
    }

    /** The condition as a map's filter line (the grammar parse reads): item ids, quoted values, ?<prompt>. */
    public static String condition(Object condition) throws MetadataException {
        if (condition instanceof CompoundConditionalExpression) {
            CompoundConditionalExpression c = (CompoundConditionalExpression) condition;
            if (c.isNegated()) {
                throw new MetadataException("A negated combination can't be written as a filter line");
            }
            return "(" + condition(c.getLeftExpression()) + (c.getRelationType() == ConditionalRelationType.OR ? ") or (" : ") and (")
                + condition(c.getRightExpression()) + ")";
        }
        if (condition instanceof SimpleConditionalExpression_Comparison) {
            SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) condition;
            String op = op(c.getComparisonOperator());
            String negated = c.isNegated() ? (op.equals("=") ? "<>" : op.equals("<>") ? "=" : null) : op;
            if (negated == null) {
                throw new MetadataException("A negated comparison can't be written as a filter line");
            }
            return id(c.getLeftExpression()) + " " + negated + " " + valueText(c.getRightExpression());
        }
        if (condition instanceof SimpleConditionalExpression_Between) {
            SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) condition;
            return id(c.getWhatToCompare()) + (c.isNegated() ? " not" : "") + " between " + valueText(c.getLeftExpression()) + " and " + valueText(c.getRightExpression());
        }
        if (condition instanceof SimpleConditionalExpression_In) {
            SimpleConditionalExpression_In c = (SimpleConditionalExpression_In) condition;
            List<String> values = new ArrayList<>();
            for (Object e : c.getComparisonList() == null ? List.of() : c.getComparisonList()) {
                values.add(valueText(e));
            }
            return id(c.getWhatToCompare()) + (c.isNegated() ? " not" : "") + " in (" + String.join(", ", values) + ")";
        }
        if (condition instanceof SimpleConditionalExpression_Like) {
            SimpleConditionalExpression_Like c = (SimpleConditionalExpression_Like) condition;
            // the line's wildcards are % and _
            Object p = c.getPatternExpression();
            boolean upper = p instanceof com.ralnoro.iquery.metadata.expr.FunctionCall && upcase(p);
            String pattern = text(upper ? ((com.ralnoro.iquery.metadata.expr.FunctionCall) p).getArguments().get(0) : p, null);
            char one = c.getMatchOneCharacter() == null ? '_' : c.getMatchOneCharacter();
            char many = c.getMatchManyCharacter() == null ? '%' : c.getMatchManyCharacter();
            StringBuilder b = new StringBuilder();
            for (char ch : pattern.toCharArray()) {
                b.append(ch == one ? '_' : ch == many ? '%' : ch);
            }
            return id(c.getWhatToCompare()) + (c.isNegated() ? " not" : "") + " like " + (upper ? "upcase(" + quote(b.toString()) + ")" : quote(b.toString()));
        }
        if (condition instanceof SimpleConditionalExpression_Contains) {
            SimpleConditionalExpression_Contains c = (SimpleConditionalExpression_Contains) condition;
            return id(c.getWhatToCompare()) + (c.isNegated() ? " not" : "") + " contains " + valueText(c.getWhatToContain());
        }
        if (condition instanceof SimpleConditionalExpression_TestForNull) {
            SimpleConditionalExpression_TestForNull c = (SimpleConditionalExpression_TestForNull) condition;
            return id(c.getWhatToCompare()) + (c.isNegated() ? " is not missing" : " is missing");
        }
        throw new MetadataException("A filter of this kind can't be written as a filter line: " + condition);
    }

    private static String op(ComparisonOperator op) {
        return op == ComparisonOperator.COMPARE_EQ ? "=" : op == ComparisonOperator.COMPARE_NEQ ? "<>" : op == ComparisonOperator.COMPARE_LT ? "<"
            : op == ComparisonOperator.COMPARE_LE ? "<=" : op == ComparisonOperator.COMPARE_GT ? ">" : ">=";
    }

    private static String id(Object e) throws MetadataException {
        if (e instanceof com.ralnoro.iquery.metadata.expr.FunctionCall && upcase(e)) {
            return "upcase(" + id(((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getArguments().get(0)) + ")";
        }
        DataItem item = e instanceof com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression
            ? ((com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) e).getDataItem() : (DataItem) e;
        return e != item && ((com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) e).isFormatted() ? "put(" + item.getID() + ")" : item.getID();
    }

    private static String valueText(Object e) {
        if (e instanceof com.ralnoro.iquery.metadata.expr.FunctionCall && upcase(e)) {
            return "upcase(" + valueText(((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getArguments().get(0)) + ")";
        }
        String t = text(e, null);
        return (e instanceof Prompt || e instanceof StringExpression && t.startsWith("?")) ? t : quote(t);
    }

    private static String quote(String v) {
        return "'" + v.replace("'", "''") + "'";
    }

    // a compound's part, in parentheses when it is itself a compound of the other relation
    private static String part(Object e, CompoundConditionalExpression parent, Function<String, Object> prompts) {
        String t = describe(e, prompts);
        return e instanceof CompoundConditionalExpression && ((CompoundConditionalExpression) e).getRelationType() != parent.getRelationType() ? "(" + t + ")" : t;
    }

    // an operand in words: an item's label, a value, a prompt's answer (UPCASE(...) of an ignore-case condition)
    private static String text(Object e, Function<String, Object> prompts) {
        if (e instanceof com.ralnoro.iquery.metadata.expr.FunctionCall && upcase(e)) {
            return "UPCASE(" + text(((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getArguments().get(0), prompts) + ")";
        }
        if (e instanceof DataItem) {
            return String.valueOf(((DataItem) e).getLabel());
        }
        if (e instanceof com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) {
            return String.valueOf(((com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) e).getDataItem().getLabel());
        }
        if (e instanceof ConstantExpression) {
            return String.valueOf(((ConstantExpression) e).getValue());
        }
        if (e instanceof DateValueExpression || e instanceof java.util.Date) {
            java.util.Date d = e instanceof java.util.Date ? (java.util.Date) e : ((DateValueExpression) e).getValue();
            return d == null ? "" : java.time.LocalDate.ofInstant(java.time.Instant.ofEpochMilli(d.getTime()), java.time.ZoneOffset.UTC).toString();
        }
        if (e instanceof StringExpression || e instanceof Prompt) {
            String t = e instanceof Prompt ? "?" + ((Prompt) e).getPromptDefinition().getPromptName() : text((StringExpression) e);
            Object answer = t.startsWith("?") && prompts != null ? prompts.apply(t.substring(1)) : null;
            if (answer instanceof java.util.Collection) {
                List<String> values = new ArrayList<>();
                for (Object v : (java.util.Collection) answer) {
                    values.add(text(v, null));
                }
                return String.join(", ", values);
            }
            return answer != null ? text(answer, null) : t;
        }
        return String.valueOf(e);
    }

    /**
     * A rank or filter step of an item or of a query's rows or columns (what: the item's label, or "rows", "columns")
     * in words: "Top 3 Revenue", "Top 2 Region by Revenue", "Top 2 rows by Chairs, Revenue", "Region where Revenue &lt; 44000",
     * "Region in (East, North)"; null for another step.
     */
    public static String describeStep(Object step, String what) {
        boolean top, percent, ties;
        int amount;
        List<?> by = List.of();
        if (step instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
            com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter r = (com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) step;
            top = r.getRankOrder() == 0; percent = r.getRankType() == 1; amount = r.getValue(); ties = r.isIncludeTies();
        } else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
            com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter r = (com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) step;
            top = r.getRankOrder() == 0; percent = r.getRankType() == 1; amount = r.getValue(); ties = r.isIncludeTies(); by = r.getRankQualifiers();
        } else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter) {
            com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter r = (com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter) step;
            top = "Top".equals(r.getRankOrder()); percent = "Percent".equals(r.getRankType()); amount = r.getValue(); ties = r.isIncludeTies(); by = r.getRankQualifiers();
        } else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter) {
            com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter f = (com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter) step;
            return what + " where " + texts(f.getLeftExpression()) + " " + op(f.getOperator()) + " " + texts(f.getRightExpression());
        } else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter) {
            com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter f = (com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter) step;
            return what + " where " + texts(f.getLeftExpression()) + " " + op(f.getOperator()) + " " + texts(f.getRightExpression());
        } else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter) {
            com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter f = (com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter) step;
            return what + (f.isNegated() ? " not in (" : " in (") + texts(f.getMemberNames()) + ")";
        } else {
            return null;
        }
        return (top ? "Top " : "Bottom ") + amount + (percent ? "% " : " ") + what + (by == null || by.isEmpty() ? "" : " by " + texts(by))
            + (ties ? " with ties" : "");
    }

    // the texts of a step's expressions (items, members, values), with commas between them
    private static String texts(List<?> expressions) {
        List<String> texts = new ArrayList<>();
        for (Object e : expressions == null ? List.of() : expressions) {
            com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression m = e instanceof com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression
                ? (com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression) e : null;
            try {
                texts.add(m == null ? text(e, null) : m.getDisplayLabel() != null ? m.getDisplayLabel() : m.getText());
            } catch (MetadataException x) {
                texts.add(String.valueOf(e));
            }
        }
        return String.join(", ", texts);
    }

    /** The items (and other resources) of that type the condition refers to, each once, nested ones included. */
    public static List resources(Object condition, Class type) {
        List<Object> parts = new ArrayList<>();
        if (condition instanceof CompoundConditionalExpression) {
            parts.add(((CompoundConditionalExpression) condition).getLeftExpression());
            parts.add(((CompoundConditionalExpression) condition).getRightExpression());
        } else if (condition instanceof SimpleConditionalExpression_Comparison) {
            parts.add(((SimpleConditionalExpression_Comparison) condition).getLeftExpression());
            parts.add(((SimpleConditionalExpression_Comparison) condition).getRightExpression());
        } else if (condition instanceof SimpleConditionalExpression_Between) {
            SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) condition;
            parts.addAll(java.util.Arrays.asList(c.getWhatToCompare(), c.getLeftExpression(), c.getRightExpression()));
        } else if (condition instanceof SimpleConditionalExpression_In) {
            SimpleConditionalExpression_In c = (SimpleConditionalExpression_In) condition;
            parts.add(c.getWhatToCompare());
            if (c.getComparisonList() != null) {
                parts.addAll(c.getComparisonList());
            }
        } else if (condition instanceof SimpleConditionalExpression_Like) {
            parts.add(((SimpleConditionalExpression_Like) condition).getWhatToCompare());
            parts.add(((SimpleConditionalExpression_Like) condition).getPatternExpression());
        } else if (condition instanceof SimpleConditionalExpression_Contains) {
            parts.add(((SimpleConditionalExpression_Contains) condition).getWhatToCompare());
            parts.add(((SimpleConditionalExpression_Contains) condition).getWhatToContain());
        } else if (condition instanceof SimpleConditionalExpression_TestForNull) {
            parts.add(((SimpleConditionalExpression_TestForNull) condition).getWhatToCompare());
        } else if (condition instanceof com.ralnoro.iquery.metadata.expr.FunctionCall) {
            parts.addAll(((com.ralnoro.iquery.metadata.expr.FunctionCall) condition).getArguments());
        }
        List result = new ArrayList();
        for (Object part : parts) {
            if (part != null && (type == null || type.isInstance(part)) && !result.contains(part)) {
                result.add(part);
            }
            List nested = part instanceof com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression ? ((ExpressionInterface) part).getResources(type, 65535)
                : part instanceof ExpressionInterface && !(part instanceof DataItem) ? resources(part, type)
                : part instanceof DataItem ? ((DataItem) part).getResources(type, 65535) : List.of();
            for (Object n : nested) {
                if (!result.contains(n)) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    /** Puts the value part by (a prompt) where the condition (or a condition it joins) compares with the part old. */
    public static void replace(Object condition, Object old, ExpressionInterface by) throws MetadataException {
        if (condition instanceof CompoundConditionalExpression) {
            replace(((CompoundConditionalExpression) condition).getLeftExpression(), old, by);
            replace(((CompoundConditionalExpression) condition).getRightExpression(), old, by);
        } else if (condition instanceof SimpleConditionalExpression_Comparison && ((SimpleConditionalExpression_Comparison) condition).getRightExpression() == old) {
            ((SimpleConditionalExpression_Comparison) condition).setRightExpression(by);
        } else if (condition instanceof SimpleConditionalExpression_Between) {
            SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) condition;
            if (c.getLeftExpression() == old) {
                c.setLeftExpression(by);
            }
            if (c.getRightExpression() == old) {
                c.setRightExpression(by);
            }
        } else if (condition instanceof SimpleConditionalExpression_In && ((SimpleConditionalExpression_In) condition).getComparisonList() != null) {
            List values = new ArrayList(((SimpleConditionalExpression_In) condition).getComparisonList());
            values.replaceAll(v -> v == old ? by : v);
            ((SimpleConditionalExpression_In) condition).setComparisonList(values);
        } else if (condition instanceof SimpleConditionalExpression_Like && ((SimpleConditionalExpression_Like) condition).getPatternExpression() == old) {
            ((SimpleConditionalExpression_Like) condition).setPatternExpression(by);
        } else if (condition instanceof SimpleConditionalExpression_Contains && ((SimpleConditionalExpression_Contains) condition).getWhatToContain() == old) {
            ((SimpleConditionalExpression_Contains) condition).setWhatToContain(by);
        }
    }

    /** The value an operand stands for in the row: an item's value, a constant, a date, or a prompt's answer. */
    private static Object operand(Object e, Function<DataItem, Object> values, Function<String, Object> prompts) throws MetadataException {
        if (e instanceof DataItem) {
            return values.apply((DataItem) e);
        }
        if (e instanceof com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) {
            com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression f = (com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) e;
            Object v = values.apply(f.getDataItem());
            return f.isFormatted() && v != null ? LocalQuery.format(f.getDataItem(), v) : v;
        }
        if (e instanceof ConstantExpression) {
            String v = ((ConstantExpression) e).getValue();
            return ".".equals(v) ? null : v;
        }
        if (e instanceof DateValueExpression) {
            return ((DateValueExpression) e).getValue();
        }
        if (e instanceof com.ralnoro.iquery.metadata.expr.FunctionCall && upcase(e)) {
            Object v = operand(((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getArguments().get(0), values, prompts);
            if (v instanceof java.util.Collection) {
                List<Object> upper = new ArrayList<>();
                for (Object one : (java.util.Collection) v) {
                    upper.add(one instanceof String ? ((String) one).toUpperCase(Locale.ROOT) : one);
                }
                return upper;
            }
            return v instanceof String ? ((String) v).toUpperCase(Locale.ROOT) : v;
        }
        if (e instanceof Prompt) {
            String name = ((Prompt) e).getPromptDefinition().getPromptName();
            Object answer = prompts.apply(name);
            if (answer == null) {
                throw new MetadataException("The filter needs an answer to the prompt " + name);
            }
            return answer;
        }
        if (e instanceof StringExpression) {
            String t = text((StringExpression) e);
            if (t.startsWith("?")) {
                Object answer = prompts.apply(t.substring(1));
                if (answer == null) {
                    throw new MetadataException("The filter needs an answer to the prompt " + t.substring(1));
                }
                return answer;
            }
            return t;
        }
        return e;
    }

    // a prompt's answer "all" (the application's SPECIAL_VALUE_ALL, alone or among the answers): an in-list keeps every value
    private static boolean all(Object answer) {
        return "SPECIAL_VALUE_ALL".equals(answer) || answer instanceof java.util.Collection && ((java.util.Collection) answer).contains("SPECIAL_VALUE_ALL");
    }

    // a call of UPCASE (the engine's one function on a condition's operands: an ignore-case condition)
    private static boolean upcase(Object e) {
        com.ralnoro.iquery.metadata.serverprop.Function f = ((com.ralnoro.iquery.metadata.expr.FunctionCall) e).getFunction();
        return f != null && f.getFunctionNameID() == com.ralnoro.iquery.metadata.serverprop.FunctionNameID.UPCASE;
    }

    static String text(StringExpression e) {
        try {
            String t = e.getText();
            return t == null ? "" : t;
        } catch (MetadataException x) {
            return "";
        }
    }

    /** Compares a row's value with a wanted value, in the row value's type (numbers, dates, else text); a list of one value (a prompt's answer) is that value. */
    static int compare(Object have, Object want) {
        if (want instanceof java.util.Collection && ((java.util.Collection) want).size() == 1) {
            return compare(have, ((java.util.Collection) want).iterator().next());
        }
        if (want instanceof java.util.Collection) {
            for (Object w : (java.util.Collection) want) {
                if (compare(have, w) == 0) {
                    return 0;
                }
            }
            return 1;
        }
        if (have instanceof Number) {
            double w = want instanceof Number ? ((Number) want).doubleValue() : Double.parseDouble(String.valueOf(want).trim());
            return Double.compare(((Number) have).doubleValue(), w);
        }
        if (have instanceof java.util.Date) {
            // by day: a row's date is a JDBC date (its day at this zone's midnight), a wanted date the dialogs' (its day at midnight GMT)
            java.time.LocalDate w = want instanceof java.util.Date ? java.time.LocalDate.parse(text(want, null)) : java.sql.Date.valueOf(String.valueOf(want).trim()).toLocalDate();
            return new java.sql.Date(((java.util.Date) have).getTime()).toLocalDate().compareTo(w);
        }
        return String.valueOf(have).compareTo(String.valueOf(want));
    }

    /** The regular expression of a LIKE pattern: one/many are the single- and many-character wildcards (default _ and %). */
    static Pattern likeRegex(String pattern, Character one, Character many, Character escape) {
        char o = one == null ? '_' : one;
        char m = many == null ? '%' : many;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && c == escape && i + 1 < pattern.length()) {
                b.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == m) {
                b.append(".*");
            } else if (c == o) {
                b.append('.');
            } else {
                b.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(b.toString(), Pattern.DOTALL);
    }

    // ---- the map's filter lines

    /** The expression of a `filter.<id>=` line of the map (or a query's saved filter); its items are the model's items (by id or column), a query's before its map's. */
    public static ExpressionInterface parse(String condition, BusinessModel map) throws MetadataException {
        List<String> tokens = new ArrayList<>();
        Matcher t = TOKEN.matcher(condition);
        int at = 0;
        while (at < condition.trim().length() && t.find(at) && t.start() == at) {
            tokens.add(t.group(1));
            at = t.end();
            while (at < condition.length() && Character.isWhitespace(condition.charAt(at))) {
                at++;
            }
        }
        if (tokens.isEmpty() || at < condition.trim().length()) {
            throw new MetadataException("The filter can't be read: " + condition);
        }
        int[] pos = {0};
        ExpressionInterface e = or(tokens, pos, map, condition);
        if (pos[0] != tokens.size()) {
            throw new MetadataException("The filter can't be read after " + String.join(" ", tokens.subList(0, pos[0])) + ": " + condition);
        }
        return e;
    }

    private static ExpressionInterface or(List<String> tokens, int[] pos, BusinessModel map, String all) throws MetadataException {
        ExpressionInterface left = and(tokens, pos, map, all);
        while (is(tokens, pos, "or")) {
            pos[0]++;
            left = compound(left, and(tokens, pos, map, all), ConditionalRelationType.OR);
        }
        return left;
    }

    private static ExpressionInterface and(List<String> tokens, int[] pos, BusinessModel map, String all) throws MetadataException {
        ExpressionInterface left = simple(tokens, pos, map, all);
        while (is(tokens, pos, "and")) {
            pos[0]++;
            left = compound(left, simple(tokens, pos, map, all), ConditionalRelationType.AND);
        }
        return left;
    }

    private static CompoundConditionalExpression compound(ExpressionInterface left, ExpressionInterface right, ConditionalRelationType type) {
        CompoundConditionalExpression c = new CompoundConditionalExpression();
        c.setLeftExpression(left);
        c.setRightExpression(right);
        c.setRelationType(type);
        return c;
    }

    private static ExpressionInterface simple(List<String> tokens, int[] pos, BusinessModel map, String all) throws MetadataException {
        if (is(tokens, pos, "(")) {
            pos[0]++;
            ExpressionInterface e = or(tokens, pos, map, all);
            expect(tokens, pos, ")", all);
            return e;
        }
        ExpressionInterface item = upcase(tokens, pos, all) ? upcased(item(tokens, pos, map, all), tokens, pos, all) : item(tokens, pos, map, all);
        boolean not = is(tokens, pos, "not");
        if (not) {
            pos[0]++;
        }
        String op = next(tokens, pos, all).toLowerCase(Locale.ROOT);
        switch (op) {
        case "between": {
            SimpleConditionalExpression_Between b = new SimpleConditionalExpression_Between();
            b.setWhatToCompare(item);
            b.setLeftExpression(dated(item, value(tokens, pos, all)));
            expect(tokens, pos, "and", all);
            b.setRightExpression(dated(item, value(tokens, pos, all)));
            b.setIsNegated(not);
            return b;
        }
        case "in": {
            expect(tokens, pos, "(", all);
            List<ExpressionInterface> list = new ArrayList<>();
            do {
                list.add(value(tokens, pos, all));
            } while (is(tokens, pos, ",") && ++pos[0] > 0);
            expect(tokens, pos, ")", all);
            SimpleConditionalExpression_In in = new SimpleConditionalExpression_In();
            in.setWhatToCompare(item);
            in.setComparisonList(list);
            in.setIsNegated(not);
            return in;
        }
        case "like": {
            SimpleConditionalExpression_Like like = new SimpleConditionalExpression_Like();
            like.setWhatToCompare(item);
            like.setPatternExpression(value(tokens, pos, all));
            like.setMatchOneCharacter('_');
            like.setMatchManyCharacter('%');
            like.setIsNegated(not);
            return like;
        }
        case "contains": {
            SimpleConditionalExpression_Contains c = new SimpleConditionalExpression_Contains();
            c.setWhatToCompare(item);
            c.setWhatToContain(value(tokens, pos, all));
            c.setIsNegated(not);
            return c;
        }
        case "is": {
            boolean isNot = is(tokens, pos, "not");
            if (isNot) {
                pos[0]++;
            }
            expect(tokens, pos, "missing", all);
            SimpleConditionalExpression_TestForNull n = new SimpleConditionalExpression_TestForNull();
            n.setWhatToCompare(item);
            if (!isNot) {
                return n;
            }
            CompoundConditionalExpression c = compound(n, n, ConditionalRelationType.AND);
            c.setIsNegated(true);
            return c;
        }
        default:
            ComparisonOperator cmp = op.equals("=") ? ComparisonOperator.COMPARE_EQ : op.equals("<>") || op.equals("!=") ? ComparisonOperator.COMPARE_NEQ
                : op.equals("<") ? ComparisonOperator.COMPARE_LT : op.equals("<=") ? ComparisonOperator.COMPARE_LE
                : op.equals(">") ? ComparisonOperator.COMPARE_GT : op.equals(">=") ? ComparisonOperator.COMPARE_GE : null;
            if (cmp == null || not) {
                throw new MetadataException("The filter has no operator " + op + ": " + all);
            }
            SimpleConditionalExpression_Comparison c = new SimpleConditionalExpression_Comparison();
            c.setLeftExpression(item);
            c.setComparisonOperator(cmp);
            c.setRightExpression(dated(item, value(tokens, pos, all)));
            return c;
        }
    }

    // a date item's value yyyy-mm-dd compared or between: its date, as the filter dialogs make it (a saved filter read again)
    private static ExpressionInterface dated(ExpressionInterface item, ExpressionInterface value) {
        if (item instanceof DataItem && ((DataItem) item)._expressionType == 4 && value instanceof ConstantExpression
            && ((ConstantExpression) value).getValue().matches("\\d{4}-\\d{2}-\\d{2}")) {
            return new DateValueExpression(java.util.Date.from(java.time.LocalDate.parse(((ConstantExpression) value).getValue()).atStartOfDay(java.time.ZoneOffset.UTC).toInstant()));
        }
        return value;
    }

    // an item, or put(<item>): its formatted value
    private static ExpressionInterface item(List<String> tokens, int[] pos, BusinessModel map, String all) throws MetadataException {
        if (!is(tokens, pos, "put") || pos[0] + 1 >= tokens.size() || !"(".equals(tokens.get(pos[0] + 1))) {
            return item(next(tokens, pos, all), map);
        }
        pos[0] += 2;
        com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression formatted = new com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression();
        formatted.setDataItem(item(next(tokens, pos, all), map));
        formatted.setIsFormatted(true);
        expect(tokens, pos, ")", all);
        return formatted;
    }

    // the model's own item of that name, else its base model's (a query's result item before its map's)
    private static DataItem item(String name, BusinessModel map) throws MetadataException {
        for (BusinessModel m = map; m != null; m = m._base) {
            for (Object o : m._items.values()) {
                if (o instanceof DataItem && !(o instanceof FilterItem)) {
                    DataItem d = (DataItem) o;
                    if (name.equalsIgnoreCase(d._id) || name.equalsIgnoreCase(d._column)) {
                        return d;
                    }
                }
            }
        }
        throw new MetadataException("The filter names no item of the map: " + name);
    }

    // a value, or upcase(<value>)
    private static ExpressionInterface value(List<String> tokens, int[] pos, String all) throws MetadataException {
        return upcase(tokens, pos, all) ? upcased(value(next(tokens, pos, all)), tokens, pos, all) : value(next(tokens, pos, all));
    }

    // whether upcase( comes next (read, if so)
    private static boolean upcase(List<String> tokens, int[] pos, String all) throws MetadataException {
        if (is(tokens, pos, "upcase") && pos[0] + 1 < tokens.size() && "(".equals(tokens.get(pos[0] + 1))) {
            pos[0] += 2;
            return true;
        }
        return false;
    }

    // UPCASE of the operand just read, its closing parenthesis next
    private static ExpressionInterface upcased(ExpressionInterface operand, List<String> tokens, int[] pos, String all) throws MetadataException {
        expect(tokens, pos, ")", all);
        return new com.ralnoro.iquery.metadata.expr.FunctionCall(new com.ralnoro.iquery.metadata.serverprop.ServerProperties()
            .getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID.UPCASE), operand);
    }

    private static ExpressionInterface value(String token) {
        if (token.startsWith("?")) {
            StringExpression s = new StringExpression();
            s.setText(token);
            return s;
        }
        String v = token;
        if (v.length() > 1 && (v.startsWith("'") || v.startsWith("\"")) && v.endsWith(v.substring(0, 1))) {
            v = v.substring(1, v.length() - 1).replace("''", "'");
        }
        ConstantExpression c = new ConstantExpression();
        c.setValue(v);
        return c;
    }

    private static boolean is(List<String> tokens, int[] pos, String word) {
        return pos[0] < tokens.size() && tokens.get(pos[0]).equalsIgnoreCase(word);
    }

    private static String next(List<String> tokens, int[] pos, String all) throws MetadataException {
        if (pos[0] >= tokens.size()) {
            throw new MetadataException("The filter ends too early: " + all);
        }
        return tokens.get(pos[0]++);
    }

    private static void expect(List<String> tokens, int[] pos, String word, String all) throws MetadataException {
        if (!is(tokens, pos, word)) {
            throw new MetadataException("The filter wants " + word + " at " + (pos[0] < tokens.size() ? tokens.get(pos[0]) : "its end") + ": " + all);
        }
        pos[0]++;
    }
}

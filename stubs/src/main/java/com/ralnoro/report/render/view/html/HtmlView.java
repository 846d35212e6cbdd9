// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlView: draws a report
// model as plain HTML. Output type 1 writes the report's style sheet (its rules: the caller puts them in a <style> block); output type 0 writes the current
// section: its header's elements, its body's elements in the cells of the body's grid (a <table>; a linked container's in its own grid), its
// by-group's header and body once for each by-group value (on a page of by-group values, the page's value only; with only that value's rows; the adapters' ids end
// with the values' places, "table1_0"; a header with a report link is a link that passes those values), its footer's elements. Each element is drawn by the adapter that the factory mapped to its type makes
// (createAdapter), through the adapter's lifecycle: prepareAdapter, prepareData (runs its query),
// applyStyles, prepareActions, write. An element whose adapter fails is drawn as the image the
// configuration maps to its type for elements that can't be drawn, with the failure as its title
// (getFailures: each such failure of the last section written).
// The adapters of the last section drawn are kept by id (getAdapterManager) for drawing one element again.
package com.ralnoro.report.render.view.html;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.LocalQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HtmlView implements com.ralnoro.report.render.view.ViewInterface {
    private final com.ralnoro.report.render.models.ReportModel _model;
    private final HtmlViewConfiguration _config;
    private final ReportSession _session;
    private final Map<String, VisualAdapterInterface> _adapters = new LinkedHashMap<>();
    private final List<ReportRenderException> _failures = new ArrayList<>();
    // while a by-group's body is drawn: the places of its values ("_0_2"), which the ids of its elements' adapters end with
    private String _groupPlace = "";
    // while a by-group's body is drawn: its values (and those of the by-groups it is in), by variable
    private final Map<String, Object> _groupValues = new LinkedHashMap<>();
    // while a by-group's body is drawn: the restrictions (query, item, value) in force; after, those of each adapter drawn, by its id
    private final List<Object[]> _restricted = new ArrayList<>();
    private final Map<String, List<Object[]>> _restrictions = new LinkedHashMap<>();

    public HtmlView(com.ralnoro.report.render.models.ReportModel model, HtmlViewConfiguration config) {
        _model = model;
        _config = config;
        _session = new ReportSession(config, model);
    }

    public com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface getAdapterManager() {
        return new com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface() {
            public VisualAdapterInterface getAdapterById(String id) {
                return _adapters.get(id);
            }
            public List getCurrentlyVisibleAdapters() {
                return new ArrayList(_adapters.values());
            }
            /** The stand-in draws no flattened by-groups. */
            public List getFlattenedByGroupSiblings(String id) {
                return new ArrayList();
            }
            public boolean inFlattenedByGroup(String id) {
                return false;
            }
            public List getLinkedContainerAndContent(String id) {
                List result = new ArrayList();
                VisualAdapterInterface a = _adapters.get(id);
                if (a != null && a.getViewElement() instanceof com.ralnoro.report.models.LinkedContainer) {
                    result.add(a);
                }
                return result;
            }
            public boolean inLinkedContainer(String id) {
                VisualAdapterInterface a = _adapters.get(id);
                for (ReportElement e = a == null ? null : a.getViewElement().getParent(); e != null; e = e.getParent()) {
                    if (e instanceof com.ralnoro.report.models.LinkedContainer) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * The drawn elements the report hints name as changed read their data again at their next write
     * (a by-group's copy of an element the rows of its values again).
     */
    public void processHints() {
        com.ralnoro.report.render.view.html.hints.ReportHintsInterface hints = _session.getReportHints();
        for (Map.Entry<String, VisualAdapterInterface> a : _adapters.entrySet()) {
            if (hints != null && hints.getChangeHint(a.getValue().getViewElement()) != null) {
                List<Object[]> groups = _restrictions.getOrDefault(a.getKey(), new ArrayList<>());
                try {
                    for (Object[] g : groups) {
                        LocalQuery.restrict((BusinessQuery) g[0], (DataItem) g[1], g[2]);
                    }
                    ((AbstractTransformationBeanAdapter) a.getValue()).prepareData();
                } catch (com.ralnoro.report.render.models.DataException e) {
                    throw new ReportRenderException(e, e.getMessage());
                } finally {
                    for (Object[] g : groups) {
                        LocalQuery.restrict((BusinessQuery) g[0], null, null);
                    }
                }
            }
        }
    }

    public void initialize() throws ReportRenderException {
        try {
            _model.initialize();
        } catch (RuntimeException e) {
            throw new ReportRenderException(e, e.getMessage());
        }
    }

    public void close() throws ReportRenderException {
        _adapters.clear();
    }

    public void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws ReportRenderException {
        if (a0 instanceof HtmlRenderingContext) {
            write((HtmlRenderingContext) a0);
        } else {
            write((com.ralnoro.report.render.view.pdf.PdfRenderingContext) a0);
        }
    }

    public void write(HtmlRenderingContext a0) throws ReportRenderException {
        try {
            if (a0.getOutputType() == 1) {
                writeStyle(a0.getWriter());
            } else {
                writeSection(_model.getCurrentSection(), a0);
            }
            a0.getWriter().flush();
        } catch (IOException e) {
            throw new ReportRenderException(e, e.getMessage());
        }
    }

    public void write(com.ralnoro.report.render.view.pdf.PdfRenderingContext a0) throws ReportRenderException {
        throw new UnsupportedOperationException("HtmlView.write: an HTML view writes no PDF");
    }

    // ---- the style sheet

    private void writeStyle(Writer w) throws IOException {
        String p = "." + _config.getStyleClassPrefix();
        w.write(p + "section { font-family: sans-serif; }\n");
        w.write(p + "header { margin-bottom: 1em; }\n");
        w.write(p + "body { border-collapse: collapse; }\n");
        w.write(p + "body td { vertical-align: top; padding: 0.5em; }\n");
        w.write(p + "table { border-collapse: collapse; }\n");
        w.write(p + "table th, " + p + "table td { border: 1px solid #999; padding: 2px 6px; }\n");
        w.write(p + "table td.number { text-align: right; }\n");
        w.write(p + "table tr.total { font-weight: bold; }\n");
        w.write(p + "graph td { padding: 2px 6px; }\n");
        w.write(p + "graph .bar { background: #4a7ebb; height: 1em; }\n");
        // the default styles of the report's scheme: its own styles over those of its superschemes
        com.ralnoro.report.models.Scheme scheme = _model.getSASReport().getView() == null ? null
                : _model.getSASReport().getView().getEffectiveStyleScheme();
        Map<String, String> section = schemeStyle(scheme, "Text");
        section.putAll(schemeStyle(scheme, "Section"));
        writeRule(w, p + "section", section);
        Map<String, String> tableStyle = schemeStyle(scheme, "Table");
        writeRule(w, p + "table", tableStyle);
        writeRule(w, p + "table caption", schemeStyle(scheme, "Caption"));
        String border = tableStyle.get("borderColor");
        String[][] cells = {{"th", "Label"}, {"td", "Cell"}, {"tr.total td", "Summary"}};
        for (String[] cell : cells) {
            Map<String, String> style = schemeStyle(scheme, cell[1]);
            if (border != null) {
                style.putIfAbsent("borderColor", border);
            }
            writeRule(w, p + "table " + cell[0], style);
        }
        // a bar is filled with the colour of the graph's first data style
        String bar = schemeStyle(scheme, "Graph", "GraphDataStyle1").get("color");
        if (bar != null) {
            writeRule(w, p + "graph .bar", Map.of("backgroundColor", bar));
        }
        // the styles of its own a table of the current section has (as its properties dialog sets them), by its id:
        // the effective styles of its title, a column's label, a row's cell and the rows' summary
        Section current = _model.getCurrentSection();
        for (Object o : current == null || current.getBody() == null ? List.of() : list(current.getBody().getVisualElements())) {
            if (o instanceof com.ralnoro.report.models.table.Table && ((ViewElement) o).getStyleScheme() != null) {
                ViewElement table = (ViewElement) o;
                String id = "#" + table.getName() + " ";
                writeRule(w, id + "caption", partStyle(table, new com.ralnoro.report.models.table.Caption()));
                writeRule(w, id + "th", partStyle(table, new com.ralnoro.report.models.table.Column(), new com.ralnoro.report.models.table.Label()));
                writeRule(w, id + "td", partStyle(table, new com.ralnoro.report.models.table.Row(), new com.ralnoro.report.models.table.Cell()));
                writeRule(w, id + "tr.total td", partStyle(table, new com.ralnoro.report.models.table.Rows(), new com.ralnoro.report.models.table.Summary()));
            }
        }
        // the report's own style properties, on its sections
        com.ralnoro.report.models.View view = _model.getSASReport().getView();
        com.ralnoro.report.models.Style style = view == null ? null : view.getStyle();
        if (style != null && !style.propertyMap().isEmpty()) {
            w.write(p + "section {");
            for (Map.Entry<String, String> e : style.propertyMap().entrySet()) {
                w.write(" " + e.getKey() + ": " + e.getValue() + ";");
            }
            w.write(" }\n");
        }
    }

    /** The text and colour properties of a style, as CSS. */
    private static final List<String> CSS_PROPERTIES = List.of("fontFamily", "fontSize", "fontWeight", "fontStyle",
            "textDecoration", "textAlign", "whiteSpace", "color", "backgroundColor", "borderColor");

    /**
     * The properties of a scheme's style (or of a context style within it, by the path of contexts):
     * those of its superschemes' style first, then its own over them.
     */
    private static Map<String, String> schemeStyle(com.ralnoro.report.models.Scheme scheme, String name, String... contexts) {
        List<com.ralnoro.report.models.Scheme> chain = new ArrayList<>();
        for (com.ralnoro.report.models.Scheme s = scheme; s != null && !chain.contains(s); s = s.getSuperscheme()) {
            chain.add(0, s);
        }
        Map<String, String> properties = new LinkedHashMap<>();
        for (com.ralnoro.report.models.Scheme s : chain) {
            com.ralnoro.report.models.Style style = s.getStyle(name);
            for (int i = 0; style != null && i < contexts.length; i++) {
                com.ralnoro.report.models.Style context = null;
                for (Object o : style.getStyleList()) {
                    if (contexts[i].equals(((com.ralnoro.report.models.Style) o).getContext())) {
                        context = (com.ralnoro.report.models.Style) o;
                    }
                }
                style = context;
            }
            if (style != null) {
                properties.putAll(style.propertyMap());
            }
        }
        return properties;
    }

    /** The effective style of a part of an element (a chain of parts below it, each the parent of the next), not added to it. */
    private static Map<String, String> partStyle(ViewElement element, ViewElement... parts) {
        ViewElement parent = element;
        for (ViewElement part : parts) {
            part.setParent(parent);
            parent = part;
        }
        return parent.getEffectiveStyle().propertyMap();
    }

    /** A CSS rule of a style's text and colour properties (none: no rule). */
    private static void writeRule(Writer w, String selector, Map<String, String> style) throws IOException {
        StringBuilder rule = new StringBuilder();
        for (Map.Entry<String, String> e : style.entrySet()) {
            if (CSS_PROPERTIES.contains(e.getKey()) && e.getValue() != null) {
                rule.append(" ").append(e.getKey().replaceAll("([A-Z])", "-$1").toLowerCase()).append(": ").append(e.getValue()).append(";");
            }
        }
        if (rule.length() > 0) {
            w.write(selector + " {" + rule + " }\n");
        }
    }

    // ---- the section

    private void writeSection(Section section, HtmlRenderingContext ctx) throws IOException {
        Writer w = ctx.getWriter();
        String p = _config.getStyleClassPrefix();
        _adapters.clear();
        _restrictions.clear();
        _failures.clear();
        w.write("<div class=\"" + p + "section\" id=\"" + p + "section_" + escape(section.getName()) + "\">\n");
        if (section.getHeader() != null) {
            w.write("<div class=\"" + p + "header\">");
            for (Object e : list(section.getHeader().getVisualElements())) {
                writeElement((ViewElement) e, ctx);
            }
            w.write("</div>\n");
        }
        if (section.getBody() != null) {
            writeGrid(section.getBody(), ctx);
        }
        writeByGroups(section, ctx);
        if (section.getFooter() != null) {
            w.write("<div class=\"" + p + "footer\">");
            for (Object e : list(section.getFooter().getVisualElements())) {
                writeElement((ViewElement) e, ctx);
            }
            w.write("</div>\n");
        }
        w.write("</div>\n");
    }

    /**
     * A section's by-group (its first subsection, if a ByGroupSection): once for each value of its variable
     * among the rows of its query, in a div of class "bygroup": its header's text with that value, then its
     * body and its own by-group, each element's query restricted to the rows of that value. On a page of
     * by-group values only the page's value is drawn.
     */
    private void writeByGroups(Section section, HtmlRenderingContext ctx) throws IOException {
        List subs = list(section.getSections());
        if (subs.isEmpty() || !(subs.get(0) instanceof ByGroupSection)) {
            return;
        }
        ByGroupSection bg = (ByGroupSection) subs.get(0);
        Writer w = ctx.getWriter();
        String p = _config.getStyleClassPrefix();
        BusinessQuery query;
        DataItem item = null;
        List<Object> values;
        try {
            query = bg.getData() instanceof IQData ? ((IQData) bg.getData()).getBusinessQuery(0) : null;
            for (Object o : query == null ? new ArrayList() : query.getResultItems()) {
                if (((DataItem) o).getResultSetID().equals(bg.getVariable())) {
                    item = (DataItem) o;
                }
            }
            if (item == null) {
                throw new ReportRenderException("The by-group " + bg.getName() + " has no query item " + bg.getVariable());
            }
            values = LocalQuery.groupValues(query, item);
        } catch (Exception e) {
            ReportRenderException failure = new ReportRenderException(e, "The by-group " + bg.getName() + " can't be drawn: " + e.getMessage());
            _failures.add(failure);
            w.write("<div class=\"" + p + "error\">" + escape(failure.getMessage()) + "</div>\n");
            return;
        }
        String place = _groupPlace;
        for (int k = 0; k < values.size(); k++) {
            Object value = values.get(k);
            if (!_model.isOnCurrentPage(bg, value)) {
                continue;
            }
            LocalQuery.restrict(query, item, value);
            _restricted.add(new Object[] {query, item, value});
            _groupPlace = place + "_" + k;
            _groupValues.put(bg.getVariable(), value);
            try {
                String link = headerLink(bg);
                String text = escape(byGroupText(bg, item, value));
                w.write("<div class=\"" + p + "bygroup\">\n<div class=\"" + p + "bygroupheader\">"
                    + (link == null ? text : "<a href=\"" + escape(link) + "\">" + text + "</a>") + "</div>\n");
                if (bg.getBody() != null) {
                    writeGrid(bg.getBody(), ctx);
                }
                writeByGroups(bg, ctx);
                w.write("</div>\n");
            } finally {
                LocalQuery.restrict(query, null, null);
                _restricted.remove(_restricted.size() - 1);
                _groupPlace = place;
                _groupValues.remove(bg.getVariable());
            }
        }
    }

    /**
     * The address of a by-group's report link for the values drawn (the link of its header's first
     * text's first span): the span's adapter, made as the view's factory maps spans and known by the
     * by-group's name and the values' places, registers the link that passes those values; null without one (or one that can't be drawn: a failure).
     */
    private String headerLink(ByGroupSection bg) {
        List header = bg.getHeader() == null ? new ArrayList() : list(bg.getHeader().getVisualElements());
        Span anchor = null;
        for (Object o : header.isEmpty() || !(header.get(0) instanceof Text) ? new ArrayList() : list(((Text) header.get(0)).getRichTextElements())) {
            if (anchor == null && o instanceof Span) {
                anchor = (Span) o;
            }
        }
        if (anchor == null || !anchor.containsAction()) {
            return null;
        }
        try {
            Class factory = _config.getAdapterFactoryMapper().getMapping(anchor.getType());
            com.ralnoro.report.render.view.html.adapters.text.TextAdapter a = (com.ralnoro.report.render.view.html.adapters.text.TextAdapter)
                factory.getMethod("createAdapter", ViewElement.class).invoke(factory.getDeclaredConstructor().newInstance(), anchor);
            a.prepareAdapter(anchor, _session);
            a.setAdapterId(bg.getName() + _groupPlace);
            a.setByGroupValues(_groupValues);
            a.prepareActions();
            _adapters.put(a.getAdapterId(), a);
            return a.getLinkAddress();
        } catch (Exception x) {
            _failures.add(new ReportRenderException(x, "The link of the by-group " + bg.getName() + " can't be drawn: " + x));
            return null;
        }
    }

    /** The text of a by-group's header for the value: its strings, the item's label and the value where it names them; "label: value" without one. */
    private static String byGroupText(ByGroupSection bg, DataItem item, Object value) {
        StringBuilder b = new StringBuilder();
        for (Object e : bg.getHeader() == null ? new ArrayList() : list(bg.getHeader().getVisualElements())) {
            if (e instanceof Text) {
                richText(((Text) e).getRichTextElements(), bg, item, value, b);
            }
        }
        return b.length() > 0 ? b.toString() : item.getLabel() + ": " + LocalQuery.format(item, value);
    }

    private static void richText(List elements, ByGroupSection bg, DataItem item, Object value, StringBuilder b) {
        for (Object o : list(elements)) {
            if (o instanceof StringData) {
                b.append(((StringData) o).getText());
            } else if (o instanceof Span) {
                richText(((Span) o).getRichTextElements(), bg, item, value, b);
            } else if (o instanceof Expression && bg.getVariable().equals(((Expression) o).getExpression())) {
                b.append("VariableLabel".equals(((Expression) o).getItem()) ? item.getLabel() : LocalQuery.format(item, value));
            }
        }
    }

    /** The body's elements in the cells of its grid, each at its constraint's row and column; elements without one in rows after. */
    private void writeGrid(com.ralnoro.report.models.Body body, HtmlRenderingContext ctx) throws IOException {
        writeGrid(body.getLayout(), body.getVisualElements(), ctx);
    }

    /** Elements in the cells of a layout's grid (a body's, or a linked container's). */
    private void writeGrid(Object layout, List elements, HtmlRenderingContext ctx) throws IOException {
        Writer w = ctx.getWriter();
        String p = _config.getStyleClassPrefix();
        Map<Integer, Map<Integer, List<ViewElement>>> cells = new java.util.TreeMap<>();
        int rows = 0;
        int cols = 1;
        if (layout instanceof GriddedLayout) {
            rows = ((GriddedLayout) layout).getRows();
            cols = Math.max(1, ((GriddedLayout) layout).getColumns());
        }
        int next = rows;
        for (Object o : list(elements)) {
            ViewElement e = (ViewElement) o;
            Object c = e instanceof VisualElement ? ((VisualElement) e).getConstraint() : null;
            int row = c instanceof GriddedConstraint ? ((GriddedConstraint) c).getRow() : next++;
            // the model's rows and columns count from 1
            int col = c instanceof GriddedConstraint ? Math.max(0, ((GriddedConstraint) c).getColumn() - 1) : 0;
            cols = Math.max(cols, col + 1);
            cells.computeIfAbsent(row, r -> new java.util.TreeMap<>()).computeIfAbsent(col, k -> new ArrayList<>()).add(e);
        }
        w.write("<table class=\"" + p + "body\">\n");
        for (Map.Entry<Integer, Map<Integer, List<ViewElement>>> row : cells.entrySet()) {
            w.write("<tr>");
            for (int col = 0; col < cols; col++) {
                w.write("<td>");
                for (ViewElement e : row.getValue().getOrDefault(col, new ArrayList<>())) {
                    writeElement(e, ctx);
                }
                w.write("</td>");
            }
            w.write("</tr>\n");
        }
        w.write("</table>\n");
    }

    private void writeElement(ViewElement e, HtmlRenderingContext ctx) throws IOException {
        // a linked container (the body of a section synchronized on its data): its elements in its own grid
        if (e instanceof com.ralnoro.report.models.LinkedContainer) {
            writeGrid(((com.ralnoro.report.models.LinkedContainer) e).getLayout(), ((com.ralnoro.report.models.LinkedContainer) e).getVisualElements(), ctx);
            return;
        }
        Class factory = _config.getAdapterFactoryMapper().getMapping(e.getType());
        try {
            if (factory == null) {
                throw new ReportRenderException("No adapter is mapped to elements of type " + e.getType());
            }
            Object f = factory.getDeclaredConstructor().newInstance();
            Object adapter = factory.getMethod("createAdapter", ViewElement.class).invoke(f, e);
            if (!(adapter instanceof AbstractTransformationBeanAdapter)) {
                throw new ReportRenderException("No adapter draws the element " + e.getName() + " of type " + e.getType());
            }
            AbstractTransformationBeanAdapter a = (AbstractTransformationBeanAdapter) adapter;
            a.prepareAdapter(e, _session);
            if (!_groupPlace.isEmpty()) {
                a.setAdapterId(e.getName() + _groupPlace);
            }
            a.prepareData();
            a.applyStyles(e);
            a.prepareActions();
            _adapters.put(a.getAdapterId(), a);
            _restrictions.put(a.getAdapterId(), new ArrayList<>(_restricted));
            a.write(ctx);
            writeDisplayFilter(e, ctx.getWriter());
        } catch (Exception ex) {
            Throwable cause = ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex;
            ReportRenderException failure = new ReportRenderException(cause, "The element " + e.getName() + " can't be drawn: " + cause.getMessage());
            failure.printStackTrace();
            _failures.add(failure);
            Map broken = _config.getAdapterFactoryMapper().getBrokenImageMapping(e.getType());
            Object image = broken == null ? null : broken.get(e.getType());
            ctx.getWriter().write(image == null
                ? "<div class=\"" + _config.getStyleClassPrefix() + "error\">" + escape(String.valueOf(cause.getMessage())) + "</div>"
                : "<img src=\"" + escape(String.valueOf(image)) + "\" alt=\"" + escape(e.getName()) + "\" title=\"" + escape(String.valueOf(cause.getMessage())) + "\"/>");
        }
    }

    /**
     * The texts of the filters applied to the element's query (its own and its section's), below it, where
     * the effective style of its display filter makes them visible: in its label's colour and its border colour.
     */
    private void writeDisplayFilter(ViewElement e, Writer w) throws Exception {
        com.ralnoro.report.models.DisplayFilter df = new com.ralnoro.report.models.DisplayFilter();
        if (e instanceof com.ralnoro.report.models.table.Table) {
            df.setParent((com.ralnoro.report.models.table.Table) e);
        } else if (e instanceof com.ralnoro.report.models.graph.Graph) {
            df.setParent((com.ralnoro.report.models.graph.Graph) e);
        } else {
            return;
        }
        com.ralnoro.report.models.Style style = df.getEffectiveStyle();
        Object data = ((com.ralnoro.report.models.VisualElement) e).getData();
        if (!"visible".equals(style.getProperty("visibility")) || !(data instanceof IQData)) {
            return;
        }
        String border = style.getProperty("border-color");
        String rule = "border: 1px solid" + (border == null ? "" : " " + escape(border)) + ";";
        for (Object o : style.getStyleList()) {
            if ("Label".equals(((com.ralnoro.report.models.Style) o).getContext()) && ((com.ralnoro.report.models.Style) o).getProperty("color") != null) {
                rule += " color: " + escape(((com.ralnoro.report.models.Style) o).getProperty("color")) + ";";
            }
        }
        BusinessQuery query = ((IQData) data).getBusinessQuery(0);
        List<String> texts = new ArrayList<>();
        for (Object f : query.getEffectiveFilters()) {
            texts.add(escape(com.ralnoro.swing.models.AppliedFiltersUtil.getFilterItemDescription(query, null, null,
                (com.ralnoro.iquery.metadata.business.FilterItem) f, false)));
        }
        if (!texts.isEmpty()) {
            w.write("<div class=\"" + _config.getStyleClassPrefix() + "displayfilter\" style=\"" + rule + "\">" + String.join(" AND ", texts) + "</div>\n");
        }
    }

    /** The failures of the elements of the last section written that could not be drawn, oldest first. */
    public List<ReportRenderException> getFailures() {
        return _failures;
    }

    private static List list(List l) {
        return l == null ? new ArrayList() : l;
    }

    /** The text with the characters HTML gives a meaning written as entities. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&#39;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}

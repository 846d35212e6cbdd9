// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter:
// the base of the adapters that draw one report element in an HTML view. The view (HtmlView) runs its
// lifecycle: prepareAdapter (keeps the element and the view's session, makes the transformation bean),
// prepareData (runs the element's query on the view's query connector), applyStyles, prepareActions
// (setupActions), write (plain HTML of the element: writeContent, then the menu of the actions registered
// for it, actionMenu, in a <div> with the adapter's id).
// The adapter id is the element's name (with its by-group values' places for an element drawn once a value),
// the id by which a single element is drawn again.
package com.ralnoro.report.render.view.html.adapters;

public class AbstractTransformationBeanAdapter implements com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface {
    private com.ralnoro.report.models.ViewElement _viewElement;
    private com.ralnoro.report.render.view.html.ReportSession _reportSession;
    private com.ralnoro.servlet.tbeans.BaseTransformation _bean;
    private String _html;

    // the id of an element drawn more than once (once a by-group value), else null: the element's name
    private String _adapterId;

    public String getAdapterId() {
        return _adapterId != null ? _adapterId : _viewElement == null ? null : _viewElement.getName();
    }
    /** The id of the adapter of one of the drawings of an element drawn once a by-group value (HtmlView). */
    public void setAdapterId(String id) {
        _adapterId = id;
    }
    public void prepareAdapter(com.ralnoro.report.models.ViewElement a0, com.ralnoro.report.render.view.html.ReportSession a1) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        _viewElement = a0;
        _reportSession = a1;
        createTransformationBean();
    }
    /** The base draws from the element's own data: nothing to read. */
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
    }
    /** The base has no transformation bean of its own. */
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
    }
    /** The styles are those of the view's style sheet, by class: nothing to apply to the element. */
    public void applyStyles(com.ralnoro.report.models.ViewElement a0) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
    }
    /** Sets up the element's actions (setupActions). */
    public void prepareActions() {
        setupActions();
    }
    /** The base adds no actions. */
    public void setupActions() {
    }
    public void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws com.ralnoro.report.render.ReportRenderException {
        try {
            if (_html == null) {
                StringBuilder b = new StringBuilder();
                writeContent(b);
                _html = b.toString();
            }
            a0.getWriter().write("<div class=\"" + prefix() + getViewElement().getType() + "\" id=\""
                + com.ralnoro.report.render.view.html.HtmlView.escape(getAdapterId()) + "\">" + _html + actionMenu() + "</div>\n");
        } catch (java.io.IOException e) {
            throw new com.ralnoro.report.render.ReportRenderException(e, e.getMessage());
        }
    }
    /** The areas of a place in an element (a header, a title, a cell, a value, a label): their actions act on one. */
    private static final java.util.regex.Pattern PLACE_AREAS = java.util.regex.Pattern.compile(".*(HEADER|TITLE|CELL|VALUE|LABEL|DRILL_STATE|MAP)_AREA");

    /**
     * The element's menu: the enabled actions registered for it (its viewers') but those of a place
     * in it, each a link with its label to its address (actionLink); an action the view runs by a
     * POST (processViewAction.do) is a form with a button. None: "".
     */
    protected String actionMenu() {
        if (_reportSession == null || _reportSession.getActionProvider() == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<com.ralnoro.actionprovider.HttpAction, String> e : _reportSession.getActionProvider().getElementActions(getAdapterId()).entrySet()) {
            com.ralnoro.actionprovider.HttpAction action = e.getKey();
            if (PLACE_AREAS.matcher(e.getValue()).matches()) {
                continue;
            }
            String label = actionLabel(action);
            java.util.Map<String, String> query = actionQuery(action, null);
            String path = actionPath(action);
            if (label.isEmpty() || path == null) {
                continue;
            }
            if ("processViewAction.do".equals(path)) {
                b.append("<li><form method=\"post\" action=\"").append(path).append("\">");
                for (java.util.Map.Entry<String, String> q : query.entrySet()) {
                    b.append("<input type=\"hidden\" name=\"").append(esc(q.getKey())).append("\" value=\"").append(esc(q.getValue())).append("\"/>");
                }
                b.append("<button type=\"submit\">").append(esc(label)).append("</button></form></li>");
            } else {
                b.append("<li><a href=\"").append(esc(actionLink(action, null))).append("\">").append(esc(label)).append("</a></li>");
            }
        }
        return b.length() == 0 ? "" : "\n<ul class=\"" + prefix() + "actions\">" + b + "</ul>";
    }

    /** An action's label (its Label, else its description, else its name; "" without one or with a placeholder). */
    protected static String actionLabel(com.ralnoro.actionprovider.HttpAction action) {
        for (String key : new String[] {"Label", "ShortDescription", "Name"}) {
            Object v = action.getValue(key);
            if (v != null && !String.valueOf(v).isEmpty()) {
                return String.valueOf(v).contains("%") ? "" : String.valueOf(v);
            }
        }
        return "";
    }

    /**
     * The address an action's template calls: the dialog it opens (its cwDlgUrl), the view's action
     * (processViewAction.do) for an action the view runs, else its URL base; null without one.
     */
    protected static String actionPath(com.ralnoro.actionprovider.HttpAction action) {
        Object dialog = action.getValue("cwDlgUrl");
        com.ralnoro.util.SimpleTemplate template = action.getURLTemplate();
        if (dialog != null) {
            return String.valueOf(dialog);
        } else if (template != null && String.valueOf(template).contains("processViewAction.do")) {
            return "processViewAction.do";
        }
        return action.getURLBase();
    }

    /** An action's request (its template's QUERYSTRING): its CMDID, the element's id, its visible external values, then the given ones. */
    protected java.util.Map<String, String> actionQuery(com.ralnoro.actionprovider.HttpAction action, java.util.Map<String, String> more) {
        java.util.Map<String, String> query = new java.util.LinkedHashMap<>();
        query.put("CMDID", String.valueOf(action.getValue("CMDID")));
        query.put("DRAW_ELEMENT_ID_PARM", getAdapterId());
        for (java.util.Map.Entry<String, Object> e : action.values().entrySet()) {
            com.ralnoro.entities.AttributeDescriptorInterface d = action.getAttributeDescriptor(e.getKey());
            if (e.getValue() != null && d.isVisible() && Boolean.TRUE.equals(d.getSupplementalProperty("EXTERNAL"))) {
                query.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (more != null) {
            query.putAll(more);
        }
        return query;
    }

    /** An action's address with its request (and the given values, e.g. a cell's row and column). */
    protected String actionLink(com.ralnoro.actionprovider.HttpAction action, java.util.Map<String, String> more) {
        StringBuilder url = new StringBuilder(actionPath(action));
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        for (java.util.Map.Entry<String, String> q : actionQuery(action, more).entrySet()) {
            url.append(sep).append(java.net.URLEncoder.encode(q.getKey(), java.nio.charset.StandardCharsets.UTF_8))
                .append('=').append(java.net.URLEncoder.encode(q.getValue(), java.nio.charset.StandardCharsets.UTF_8));
            sep = '&';
        }
        return url.toString();
    }

    /**
     * The address that runs an action registered for a viewer of the element (a report link's): the
     * view's controller with the action's CMDID, the viewer's request parameters, then the given values.
     */
    protected String commandLink(com.ralnoro.actionprovider.HttpAction action, com.ralnoro.actionprovider.HttpActionProviderViewInterface viewer, java.util.Map<String, String> more) {
        com.ralnoro.actionprovider.HttpActionProvider provider = getReportSession().getActionProvider();
        java.util.Map<String, String> query = new java.util.LinkedHashMap<>(provider.getExternalRequestParameters(viewer));
        if (more != null) {
            query.putAll(more);
        }
        StringBuilder url = new StringBuilder(provider.getControllerURL() == null ? "" : provider.getControllerURL());
        url.append(url.indexOf("?") < 0 ? '?' : '&').append("CMDID=").append(action.getValue("CMDID"));
        for (java.util.Map.Entry<String, String> p : query.entrySet()) {
            if (p.getValue() == null) {
                continue;
            }
            url.append('&').append(java.net.URLEncoder.encode(p.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=')
               .append(java.net.URLEncoder.encode(String.valueOf(p.getValue()), java.nio.charset.StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    /** Writes the element's HTML; the base writes none. */
    protected void writeContent(StringBuilder b) {
    }
    /** The next write draws the element anew. */
    public void clearHtmlCache() {
        _html = null;
    }
    /** The adapters of the stand-in are not nested. */
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        return null;
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        return _reportSession;
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        return _bean;
    }
    protected void setTransformationBean(com.ralnoro.servlet.tbeans.BaseTransformation bean) {
        _bean = bean;
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        return _viewElement;
    }
    /**
     * The actions of the element's report link (none for an element without one): a new action of
     * the view's action provider, its description the link's label, made ready by the adapter's
     * setSupplementalActionProperties (how the application follows its links).
     */
    public java.util.List prepareReportLinkActions() {
        java.util.List actions = new java.util.ArrayList();
        if (!getViewElement().containsAction()) {
            return actions;
        }
        com.ralnoro.report.models.actions.AbstractAction link = getViewElement().getAction();
        com.ralnoro.actionprovider.HttpAction action = getReportSession().getActionProvider()
            .newActionInstance("REPORT_LINK_SUPPORT", "DATA_CELL_AREA", "REPORT_LINK_" + link.getName());
        action.putValue("ShortDescription", link.getLabel());
        setSupplementalActionProperties(link, action);
        actions.add(action);
        return actions;
    }

    /** Readies the action that follows the link; the report application's adapters say how. */
    public void setSupplementalActionProperties(com.ralnoro.report.models.actions.AbstractAction link, com.ralnoro.actionprovider.HttpAction action) {
    }

    /** The prefix of the view's style classes. */
    protected String prefix() {
        return _reportSession == null ? "" : _reportSession.getConfiguration().getStyleClassPrefix();
    }

    /** The rows of the element's query (its data's first business query), run on the view's query connector. */
    protected java.sql.ResultSet runQuery(com.ralnoro.iquery.metadata.business.BusinessQuery query) {
        java.util.List<Object> queries = new java.util.ArrayList<>();
        queries.add(query);
        java.util.Map results = _reportSession.getReportModel().getQueryConnector().retrieveQueryResultMap(queries);
        return (java.sql.ResultSet) ((com.ralnoro.iquery.execution2.ResultSetInterface) results.get(query.getID())).getResultSet();
    }

    protected static String esc(Object o) {
        return com.ralnoro.report.render.view.html.HtmlView.escape(o == null ? "" : String.valueOf(o));
    }

    /** The strings of rich text elements (a title's), one after the other. */
    protected static String strings(java.util.List elements) {
        StringBuilder text = new StringBuilder();
        for (Object part : elements) {
            if (part instanceof com.ralnoro.report.models.text.StringData) {
                text.append(((com.ralnoro.report.models.text.StringData) part).getText());
            }
        }
        return text.toString();
    }
}

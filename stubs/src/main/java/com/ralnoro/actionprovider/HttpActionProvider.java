// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpActionProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); each provider has a name of its own (APNAME). It keeps the actions
// registered for its viewers and runs the one a request names by its CMDID (executeCommand: its command gets the
// action's and the request's values; a selector action's also its selector and its viewer's rows as its model),
// shows a selector action's selector (showSelector), gives a crosstab cell's detail rows (showDetail) and the
// actions registered for an element's viewers (getElementActions).
package com.ralnoro.actionprovider;

public class HttpActionProvider {
    /** An action registered for viewers in an area. */
    private static final class Entry {
        final HttpAction action;
        final java.util.List viewers;
        final String area;
        Entry(HttpAction action, java.util.List viewers, String area) {
            this.action = action;
            this.viewers = viewers;
            this.area = area;
        }
    }
    private final java.util.List<Entry> _entries = new java.util.ArrayList<>();
    private final java.util.Map<String, HttpAction> _actionsById = new java.util.HashMap<>();
    private int _lastId;

    /** A feature's actions act on the transformation it belongs to. */
    private static Object viewerOf(Object viewer) {
        if (viewer instanceof com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature
            && ((com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) viewer).getTransformation() != null) {
            return ((com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) viewer).getTransformation();
        }
        return viewer;
    }
    private static String viewerId(Object viewer) {
        viewer = viewerOf(viewer);
        if (viewer instanceof com.ralnoro.servlet.tbeans.BaseTransformation
            && ((com.ralnoro.servlet.tbeans.BaseTransformation) viewer).getId() != null) {
            return String.valueOf(((com.ralnoro.servlet.tbeans.BaseTransformation) viewer).getId());
        }
        return String.valueOf(viewer);
    }
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger _names = new java.util.concurrent.atomic.AtomicInteger();
    {
        // each provider has a name of its own (a request names the provider by it: APNAME)
        _beanState.put("name", "AP" + _names.incrementAndGet());
    }
    public void addExternalRequestParameter(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0, String a1, String a2) {
        getExternalRequestParameters(a0).put(a1, a2);
    }
    public void executeCommand(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1, Object a2) {
        executeCommand(a0, a1, a1);
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface executeCommand(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1, javax.servlet.http.HttpServletResponse a2) {
        // the action the request names by its CMDID; its command gets the request's values and runs
        HttpAction action = _actionsById.get(a0.getParameter("CMDID"));
        com.ralnoro.commands.DynamicAttributeCommandInterface command = prepareCommand(action, a0, a1);
        if (command instanceof com.ralnoro.commands.BaseCommand) {
            ((com.ralnoro.commands.BaseCommand) command).execute(a0);
        }
        return command;
    }
    /**
     * Shows the selector of the selector action the request names by its CMDID (an export's columns
     * and output form): its command gets the request's values and shows it. The provider keeps
     * itself in the session under its name, where the selector's OK (its form names the provider:
     * APNAME) finds it. False when the request names no selector action, or its command showed nothing.
     */
    public boolean showSelector(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1) {
        HttpAction action = _actionsById.get(a0.getParameter("CMDID"));
        if (!(action instanceof SelectorAction)
                || !(action.getCommand() instanceof com.ralnoro.commands.dataselectors.ExportSelectorCommand)) {
            return false;
        }
        a0.getSession().setAttribute(getName(), this);
        return ((com.ralnoro.commands.dataselectors.ExportSelectorCommand) prepareCommand(action, a0, a1)).showSelector();
    }
    /**
     * The detail (drill to detail) of the data cell the request names: its drill action (CMDID),
     * registered for the crosstab's data view, and the cell (row, column): the rows its value is
     * computed from. Null when the request names no cell of a crosstab.
     */
    public com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite showDetail(javax.servlet.http.HttpServletRequest a0) {
        HttpAction action = _actionsById.get(a0.getParameter("CMDID"));
        Object viewer = action == null ? null : viewerOf(requestViewer(action, a0));
        if (!(viewer instanceof com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView)) {
            return null;
        }
        try {
            javax.swing.table.TableModel rows = ((com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView) viewer)
                .getDetail(Integer.parseInt(a0.getParameter("row")), Integer.parseInt(a0.getParameter("column")));
            return rows == null ? null : new com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite(rows);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }
    /** The command of the action, given the values of the action and of the request; null when there is none. */
    private com.ralnoro.commands.DynamicAttributeCommandInterface prepareCommand(HttpAction action, javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1) {
        if (action == null) {
            return null;
        }
        com.ralnoro.commands.DynamicAttributeCommandInterface command = action.getCommand();
        if (command == null) {
            return null;
        }
        try {
            // the values the action's strategy sets for the viewer the action was registered for (of those,
            // the one whose request parameters the request carries: a shared action is registered for the
            // viewers of several elements), the action's own values, then the request's; the command also
            // gets the request and response
            Object carried = requestViewer(action, a0);
            Entry entry = _entries.stream().filter(e -> e.action == action && !e.viewers.isEmpty()
                && (carried == null || e.viewers.contains(carried))).findFirst().orElse(null);
            Object strategy = action.getActionStrategy();
            if (entry != null && strategy instanceof com.ralnoro.actionprovider.strategies.BaseActionStrategy) {
                Object viewer = viewerOf(carried == null ? entry.viewers.get(0) : carried);
                if (viewer instanceof com.ralnoro.servlet.tbeans.BaseTransformation) {
                    ((com.ralnoro.servlet.tbeans.BaseTransformation) viewer).setRequest(a0);
                }
                ((com.ralnoro.actionprovider.strategies.BaseActionStrategy) strategy).setActionAttributes(action,
                    new ActionSupportFilter(null, entry.area, viewer, false));
            }
            for (java.util.Map.Entry<String, Object> v : action.values().entrySet()) {
                command.setAttribute(v.getKey(), v.getValue());
            }
            if (action instanceof SelectorAction) {
                // a selector action's command: its selector, and the rows of the table view (or the OLAP
                // data set of the crosstab view) it was registered for (the viewer whose request
                // parameters the request carries) as its model
                command.setAttribute("selector", ((SelectorAction) action).getSelector());
                Object viewer = viewerOf(requestViewer(action, a0));
                String model = com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport.MODEL;
                if (!action.values().containsKey(model)) {
                    if (viewer instanceof com.ralnoro.servlet.tbeans.tableview.html.TableView) {
                        command.setAttribute(model, ((com.ralnoro.servlet.tbeans.tableview.html.TableView) viewer).getModel());
                    } else if (viewer instanceof com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView) {
                        // a crosstab's: the OLAP data set its data view shows
                        command.setAttribute(model, ((com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView) viewer).getModel());
                    }
                }
            }
            command.setAttribute("request", a0);
            command.setAttribute("response", a1);
            for (java.util.Map.Entry<String, String[]> p : a0.getParameterMap().entrySet()) {
                if (!"CMDID".equals(p.getKey())) {
                    command.setAttribute(p.getKey(), p.getValue()[0]);
                }
            }
        } catch (com.ralnoro.entities.AttributeSetException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return command;
    }
    /** The viewer the action was registered for last whose request parameters (its element) the request carries; null when none. */
    private Object requestViewer(HttpAction action, javax.servlet.http.HttpServletRequest request) {
        Object found = null;
        for (Entry e : _entries) {
            if (e.action != action) {
                continue;
            }
            for (Object viewer : e.viewers) {
                boolean carried = true;
                for (java.util.Map.Entry<String, String> p : externalRequestParameters(viewer).entrySet()) {
                    carried &= p.getValue() != null && p.getValue().equals(request.getParameter(p.getKey()));
                }
                if (carried) {
                    found = viewer;
                }
            }
        }
        return found;
    }
    /**
     * The enabled actions registered for the viewers of an element (the viewers whose requests carry
     * its id as DRAW_ELEMENT_ID_PARM), each once, with the area it was registered in last.
     */
    public java.util.Map<HttpAction, String> getElementActions(String id) {
        java.util.Map<HttpAction, String> actions = new java.util.LinkedHashMap<>();
        for (Entry e : _entries) {
            for (Object viewer : e.viewers) {
                if (id != null && id.equals(externalRequestParameters(viewer).get("DRAW_ELEMENT_ID_PARM")) && e.action.isEnabled()) {
                    actions.put(e.action, e.area);
                }
            }
        }
        return actions;
    }
    public void flush(Object a0) {
        flush(String.valueOf(a0));
    }
    public void flush(String a0) {
        // forget the actions registered for this viewer id
        _entries.removeIf(e -> e.viewers.stream().anyMatch(v -> a0.equals(viewerId(v))));
    }
    public Object getAction(String a0, com.ralnoro.actionprovider.ActionSupportFilter a1) {
        for (Object o : getActions(a1).getActions()) {
            if (a0.equals(((HttpAction) o).getActionType())) {
                return o;
            }
        }
        return null;
    }
    public String getControllerURL() {
        return (String) _beanState.get("controllerURL");
    }
    public Object getDefaultAction(String a0, String a1, String a2) {
        // one action per support type, area and action type, made on first use
        return ((java.util.Map<String, Object>) _beanState.computeIfAbsent("registry", n -> new java.util.HashMap<String, Object>())).computeIfAbsent(a0 + "/" + a1 + "/" + a2, k -> {
            HttpAction a = new HttpAction();
            a.setActionType(a2);
            a.setActionProvider(this);
            return a;
        });
    }
    public java.util.Map<String, String> getExternalRequestParameters() {
        return (java.util.Map<String, String>) _beanState.computeIfAbsent("externalRequestParameters", n -> new java.util.LinkedHashMap());
    }
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0) {
        return externalRequestParameters(a0);
    }
    /** The parameters added to the requests of a viewer's actions (a feature's are its transformation's). */
    public java.util.Map<String, String> externalRequestParameters(Object a0) {
        return (java.util.Map<String, String>) _beanState.computeIfAbsent("externalRequestParameters/" + viewerId(a0), n -> new java.util.LinkedHashMap<String, String>());
    }
    public String getImageLocation() {
        return (String) _beanState.get("imageLocation");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public java.util.Collection listDefaultActions(String a0, String a1) {
        java.util.List list = new java.util.ArrayList();
        for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) _beanState.computeIfAbsent("registry", n -> new java.util.HashMap<String, Object>())).entrySet()) {
            if (e.getKey().startsWith(a0 + "/" + a1 + "/")) {
                list.add(e.getValue());
            }
        }
        return list;
    }
    public Object newActionInstance(Object a0, String a1, String a2) {
        return newActionInstance(String.valueOf(a0), a1, a2);
    }
    public Object newActionInstance(String a0, Object a1, String a2) {
        return newActionInstance(a0, String.valueOf(a1), a2);
    }
    public com.ralnoro.actionprovider.HttpAction newActionInstance(String a0, String a1, String a2) {
        // a new action of this type, not registered yet: a selector's support makes selector actions
        HttpAction a = a0 != null && a0.contains("SELECTOR") ? new SelectorAction() : new HttpAction();
        a.setActionType(a2);
        a.setActionProvider(this);
        return a;
    }
    public void setAction(com.ralnoro.actionprovider.HttpAction a0, java.util.Collection a1, com.ralnoro.actionprovider.Area a2) {
        // an action keeps its id unless another action has it here (an id another provider gave it); else it gets one no action has
        String id = a0.getValue("CMDID") == null ? null : String.valueOf(a0.getValue("CMDID"));
        if (id == null || (_actionsById.containsKey(id) && _actionsById.get(id) != a0)) {
            do {
                id = String.valueOf(++_lastId);
            } while (_actionsById.containsKey(id));
            a0.putValue("CMDID", id);
        }
        a0.setActionProvider(this);
        _actionsById.put(id, a0);
        _entries.add(new Entry(a0, a1 == null ? java.util.Collections.emptyList() : new java.util.ArrayList(a1), String.valueOf(a2)));
    }
    public void setAction(com.ralnoro.actionprovider.SelectorAction a0, java.util.Collection a1, com.ralnoro.actionprovider.Area a2) {
        setAction((HttpAction) a0, a1, a2);
    }
    public void setActionOrderList(String a0, com.ralnoro.actionprovider.ActionOrderList a1, Object a2, String a3) {
        ((java.util.Map<String, Object>) _beanState.computeIfAbsent("registry", n -> new java.util.HashMap<String, Object>())).put("order/" + a0 + "/" + System.identityHashCode(a2) + "/" + a3, a1);
    }
    public void setAuthoritativeOverridesEnabled(boolean a0) {
        _beanState.put("authoritativeOverridesEnabled", a0);
    }
    public void setControllerURL(String a0) {
        _beanState.put("controllerURL", a0);
    }
    public void setImageLocation(String a0) {
        _beanState.put("imageLocation", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public com.ralnoro.actionprovider.ActionList getActions(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        // the actions registered for the filter's area and viewer
        ActionList list = new ActionList();
        list.setActionProvider(this);
        for (Entry e : _entries) {
            boolean area = a0 == null || a0.getAreaType() == null || a0.getAreaType().equals(e.area);
            boolean viewer = a0 == null || a0.getViewer() == null || e.viewers.isEmpty() || e.viewers.contains(a0.getViewer());
            if (area && viewer) {
                list.getActions().add(e.action);
            }
        }
        return list;
    }
}

// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

public class PopupMenu {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public PopupMenu(String a0) {
        _beanState.put("name", a0);
    }
    public PopupMenu() {
    }
    /** Attaches the menu to a page element: the element, the event that opens it, what it is placed by. */
    public Object attachTo(String a0, Object a1, String a2) {
        _beanState.put("attachedTo", a0);
        _beanState.put("attachEvent", a1);
        _beanState.put("positionRelativeTo", a2);
        return this;
    }
    /** The menu's items as lists and maps (a JSON value), the cascading menus too unless one level deep. */
    public Object getModelAsJSON(boolean a0) {
        java.util.List<Object> items = new java.util.ArrayList<>();
        java.util.List model = (java.util.List) _beanState.get("model");
        if (model != null) {
            for (Object o : model) {
                items.add(((com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem) o).toMap(a0));
            }
        }
        return items;
    }
    public void setModel(java.util.ArrayList a0) {
        _beanState.put("model", a0);
    }
    public void setPositionRelativeTo(String a0) {
        _beanState.put("positionRelativeTo", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void write(java.io.Writer a0) {
        try {
            a0.write(toString());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The menu as a plain HTML list: an item runs its script; a disabled item is plain text (class disabled); an item's handle names it for the page's scripts (data-handle). */
    @Override
    public String toString() {
        StringBuilder html = new StringBuilder("<ul class=\"popupMenu\"");
        if (_beanState.get("name") != null) {
            html.append(" id=\"").append(escape((String) _beanState.get("name"))).append("\"");
        }
        html.append(">");
        items(html, (java.util.List) getModelAsJSON(false));
        return html.append("</ul>").toString();
    }

    private static void items(StringBuilder html, java.util.List items) {
        for (Object o : items) {
            java.util.Map item = (java.util.Map) o;
            if (Boolean.TRUE.equals(item.get("separator"))) {
                html.append("<li class=\"separator\"></li>");
                continue;
            }
            String text = String.valueOf(item.get("text"));
            boolean disabled = Boolean.TRUE.equals(item.get("disabled"));
            html.append(disabled ? "<li class=\"disabled\"" : "<li").append(item.get("handle") == null ? ">" : " data-handle=\"" + escape((String) item.get("handle")) + "\">");
            if (disabled || item.get("javascript") == null) {
                html.append("<span>").append(text).append("</span>");
            } else {
                html.append("<a href=\"javascript:").append(escape((String) item.get("javascript"))).append("\">")
                    .append(text).append("</a>");
            }
            if (item.get("cascadingMenu") != null) {
                html.append("<ul>");
                items(html, (java.util.List) item.get("cascadingMenu"));
                html.append("</ul>");
            }
            html.append("</li>");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}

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
    public Object attachTo(String a0, Object a1, String a2) {
        // the element the menu opens on, and the event that opens it
        _beanState.put("target", a0);
        _beanState.put("event", a2);
        return null;
    }
    public Object getModelAsJSON(boolean a0) {
        StringBuilder json = new StringBuilder();
        json(json, (java.util.List) _beanState.get("model"));
        return json.toString();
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
        // the menu as a plain HTML list: an item runs its script; a disabled item is plain text
        try {
            a0.write(toString());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The menu's HTML. */
    @Override
    public String toString() {
        StringBuilder html = new StringBuilder();
        html(html, (java.util.List) _beanState.get("model"), (String) _beanState.get("name"), (String) _beanState.get("target"));
        return html.toString();
    }

    private static void html(StringBuilder html, java.util.List items, String name, String target) {
        html.append("<ul class=\"popupMenu\"");
        if (name != null) {
            html.append(" id=\"").append(escape(name)).append("\"");
        }
        if (target != null) {
            html.append(" data-target=\"").append(escape(target)).append("\"");
        }
        html.append(">");
        for (Object o : items == null ? java.util.Collections.emptyList() : items) {
            com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem item = (com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem) o;
            if (Boolean.TRUE.equals(item.valueOf("separator"))) {
                html.append("<li class=\"separator\"></li>");
                continue;
            }
            String text = String.valueOf(item.valueOf("text"));
            html.append("<li>");
            if (Boolean.TRUE.equals(item.valueOf("disabled")) || item.valueOf("javascript") == null) {
                html.append("<span>").append(text).append("</span>");
            } else {
                html.append("<a href=\"javascript:").append(escape((String) item.valueOf("javascript"))).append("\">")
                    .append(text).append("</a>");
            }
            if (item.valueOf("cascadingMenu") != null) {
                html(html, (java.util.List) item.valueOf("cascadingMenu"), null, null);
            }
            html.append("</li>");
        }
        html.append("</ul>");
    }

    private static void json(StringBuilder json, java.util.List items) {
        json.append("[");
        boolean first = true;
        for (Object o : items == null ? java.util.Collections.emptyList() : items) {
            com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem item = (com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem) o;
            json.append(first ? "" : ",").append("{");
            first = false;
            boolean firstKey = true;
            for (String key : new String[] {"text", "handle", "javascript", "image", "disabled", "separator"}) {
                Object v = item.valueOf(key);
                if (v != null) {
                    json.append(firstKey ? "" : ",").append('"').append(key).append("\":");
                    json.append(v instanceof Boolean ? v.toString() : "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
                    firstKey = false;
                }
            }
            if (item.valueOf("cascadingMenu") != null) {
                json.append(firstKey ? "" : ",").append("\"items\":");
                json(json, (java.util.List) item.valueOf("cascadingMenu"));
            }
            json.append("}");
        }
        json.append("]");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}

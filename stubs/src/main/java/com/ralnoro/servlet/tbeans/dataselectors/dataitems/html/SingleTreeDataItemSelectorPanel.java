// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState). It writes its model's roles, each with the labels of the items
// it holds, and the items of the data source as plain HTML (writeRemoteScriptCommands); a command's
// parameters carry the parameter prefix (getParameterPrefix, default "selector.").
package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

public class SingleTreeDataItemSelectorPanel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    /** The model changed: what it writes next is read from it again. */
    public void contentsChanged(java.util.Map a0) {
        _beanState.put("changes", a0);
    }
    public String getParameterPrefix() {
        Object prefix = _beanState.get("parameterPrefix");
        return prefix == null ? "selector." : (String) prefix;
    }
    public Object getSelectorModel() {
        return (Object) _beanState.get("selectorModel");
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setRemoteScriptURL(String a0) {
        _beanState.put("remoteScriptURL", a0);
    }
    public void setRequest(Object a0) {
        _beanState.put("request", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(Object a0) {
        _beanState.put("response", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    /** The roles of the model and their items' labels (ids as values), the selected items, as HTML. */
    public void writeRemoteScriptCommands(Object a0) {
        com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel model = (com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel) getSelectorModel();
        StringBuilder b = new StringBuilder("<div class=\"dataItemSelector\">\n");
        java.util.List<String> selected = model.getSelectedItems() == null ? new java.util.ArrayList<String>() : java.util.Arrays.asList(model.getSelectedItems());
        for (com.ralnoro.util.RoleInterface role : model.getRoles()) {
            String label = role instanceof com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel.Role
                ? ((com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel.Role) role).getRoleLabel() : role.getRoleName();
            b.append("<ul class=\"role\" id=\"").append(esc(role.getRoleName())).append("\" title=\"").append(esc(label)).append("\">");
            for (Object item : role.getRoleItems()) {
                String id = model.itemId(item);
                b.append("<li").append(id != null && selected.contains(id) ? " class=\"selected\"" : "").append(" id=\"").append(esc(String.valueOf(id))).append("\">")
                    .append(esc(model.itemLabel(item))).append("</li>");
            }
            b.append("</ul>\n");
        }
        b.append("</div>\n");
        try {
            ((java.io.Writer) a0).write(b.toString());
            ((java.io.Writer) a0).flush();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

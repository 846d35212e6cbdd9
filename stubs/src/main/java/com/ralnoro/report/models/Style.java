// Stand-in for the maker's platform class com.ralnoro.report.models.Style: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Style extends com.ralnoro.report.models.ReportElement {
    public Object getContext() {
        return value("context");
    }
    public com.ralnoro.report.models.NewPropertyBag getNewPropertyBag() {
        // the bag set on the style, else the style's own properties as a bag
        com.ralnoro.report.models.NewPropertyBag bag = (com.ralnoro.report.models.NewPropertyBag) part("newPropertyBag");
        if (bag == null) {
            bag = new com.ralnoro.report.models.NewPropertyBag();
            for (java.util.Map.Entry<String, String> p : propertyMap().entrySet()) {
                if (!java.util.Set.of("name", "context", "superstyleName").contains(p.getKey())) {
                    bag.propertyMap().put(p.getKey(), p.getValue());
                }
            }
        }
        return bag;
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        return (com.ralnoro.report.models.ReportElement) getParentElement();
    }
    public String getProperty(String a0) {
        return prop(a0);
    }
    public String getProperty(short a0) {
        return prop(name(a0));
    }
    /** The name of a property the code gives by number: the font and colour ones by their names (as the schemes keep them), others by number. */
    private static String name(short id) {
        switch (id) {
        case 2: return "backgroundColor";
        case 29: return "color";
        case 36: return "fontFamily";
        case 37: return "fontSize";
        case 39: return "fontStyle";
        case 41: return "fontWeight";
        case 66: return "textDecoration";
        default: return String.valueOf(id);
        }
    }
    public java.util.List getStyleList() {
        return parts("styleList");
    }
    /** Its context style of that context (the last, if several); null without one. */
    Style contextStyle(Object context) {
        Style found = null;
        for (Object o : getStyleList()) {
            if (java.util.Objects.equals(context, ((Style) o).getContext())) {
                found = (Style) o;
            }
        }
        return found;
    }
    public void putProperty(String a0, Object a1) {
        prop(a0, a1);
    }
    public void putProperty(String a0, String a1) {
        prop(a0, a1);
    }
    public void putProperty(short a0, String a1) {
        prop(name(a0), a1);
    }
    public void removeProperty(String a0) {
        prop(a0, null);
    }
    public void removeProperty(short a0) {
        prop(name(a0), null);
    }
    public void setContext(String a0) {
        prop("context", a0);
    }
    public void setNewPropertyBag(Object a0) {
        value("newPropertyBag", a0);
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.text.Span a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setSuperstyleName(String a0) {
        prop("superstyleName", a0);
    }
}

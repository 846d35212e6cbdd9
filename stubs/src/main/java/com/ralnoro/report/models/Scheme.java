// Stand-in for the maker's platform class com.ralnoro.report.models.Scheme: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Scheme extends com.ralnoro.report.models.ReportElement {
    public void clearLoadedStyles() {
        // the stand-in loads no styles from the superscheme's style sheet: the scheme's own styles
        // (those the code puts into getStyles()) stay
    }
    /** The scheme a report gets unless it names one: the first of the schemes the platform ships. */
    public static final String DEFAULT_REPORT_SCHEME = "Plateau";

    public static String getDefaultReportSchemeName() {
        return DEFAULT_REPORT_SCHEME;
    }
    /** The maker's localized scheme labels can't be had: a scheme's label is its name. */
    public static String getEffectiveLabelFromSchemeName(String a0, java.util.Locale a1) {
        return a0;
    }
    /** The scheme of a label: the label is the scheme's name (see getEffectiveLabelFromSchemeName). */
    public static String getSchemeNameFromEffectiveLabel(String a0, java.util.Locale a1) {
        return a0;
    }
    public com.ralnoro.report.models.Style getStyle(String a0) {
        return (com.ralnoro.report.models.Style) getStyles().get(a0);
    }
    public void getStyleNames() {
        // the names are loaded with the styles, which getStyle makes on demand
    }
    /** The scheme's styles by name: a view of its parts "styles", so that they are saved and read with the report. */
    public java.util.Map getStyles() {
        return (java.util.Map) bag("styles", () -> new Styles(parts("styles")));
    }

    private static final class Styles extends java.util.AbstractMap<Object, Object> {
        private final java.util.List list;

        Styles(java.util.List list) {
            this.list = list;
        }
        @Override
        public Object put(Object name, Object style) {
            Object old = remove(name);
            list.add(style);
            return old;
        }
        @Override
        public java.util.Set<Entry<Object, Object>> entrySet() {
            return new java.util.AbstractSet<Entry<Object, Object>>() {
                public int size() {
                    return list.size();
                }
                public java.util.Iterator<Entry<Object, Object>> iterator() {
                    java.util.Iterator it = list.iterator();
                    return new java.util.Iterator<Entry<Object, Object>>() {
                        public boolean hasNext() {
                            return it.hasNext();
                        }
                        public Entry<Object, Object> next() {
                            Style style = (Style) it.next();
                            return new SimpleImmutableEntry<Object, Object>(style.getName(), style);
                        }
                        public void remove() {
                            it.remove();
                        }
                    };
                }
            };
        }
    }
    public com.ralnoro.report.models.Scheme getSuperscheme() {
        com.ralnoro.report.models.Scheme own = (com.ralnoro.report.models.Scheme) part("superscheme");
        String name = getSuperschemeName();
        if (own != null || name == null) {
            return own;
        }
        // the scheme it names: one of its report's schemes, the report's own scheme, else the named scheme of the platform
        com.ralnoro.report.models.ReportElement report = getParentElement();
        if (report instanceof SASReport) {
            for (Object o : ((SASReport) report).getSchemes()) {
                if (o != this && name.equals(((Scheme) o).getName())) {
                    return (Scheme) o;
                }
            }
            View view = ((SASReport) report).getView();
            if (view != null && view.getEffectiveStyleScheme() != this && name.equals(view.getEffectiveStyleScheme().getName())) {
                return view.getEffectiveStyleScheme();
            }
        }
        return (com.ralnoro.report.models.Scheme) bag("superschemeByName", () -> {
            Scheme named = new Scheme();
            named.setName(name);
            // the platform scheme's text style: the stand-in's one plain font
            Style text = new Style();
            text.setName("Text");
            text.putProperty("fontFamily", "Arial");
            text.putProperty("fontSize", "10pt");
            named.getStyles().put("Text", text);
            // the text of a by-group's values
            Style byGroup = new Style();
            byGroup.setName("ByGroup Text");
            String[][] font = {{"fontFamily", "Arial"}, {"fontSize", "10pt"}, {"fontWeight", "bold"}, {"fontStyle", "normal"},
                {"textDecoration", "none"}, {"color", "#000000"}, {"backgroundColor", "#FFFFFF"}};
            for (String[] p : font) {
                byGroup.putProperty(p[0], p[1]);
            }
            named.getStyles().put("ByGroup Text", byGroup);
            // and the styles of a table's parts (its title, headings, cells, totals) and border: black on white
            String[][] parts = {{"Table", "normal"}, {"Caption", "bold"}, {"Label", "bold"}, {"Values", "normal"}, {"Cell", "normal"}, {"Summary", "bold"}};
            for (String[] part : parts) {
                Style style = new Style();
                style.setName(part[0]);
                style.putProperty("fontWeight", part[1]);
                style.putProperty("color", "#000000");
                style.putProperty("backgroundColor", "#FFFFFF");
                style.putProperty("borderColor", "#999999");
                named.getStyles().put(part[0], style);
            }
            return named;
        });
    }
    public String getSuperschemeName() {
        return prop("superschemeName");
    }
    public void setSuperschemeName(String a0) {
        prop("superschemeName", a0);
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.models.Scheme: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement. The named schemes the platform ships (Plateau, Seaside,
// Meadow, Festival) are data: their styles are read from schemes.properties beside this class.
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
        // the scheme it names: the report's own scheme (that of its view), one of its report's schemes (an element's
        // scheme is in its report), else the named scheme of the platform; a scheme named as its superscheme (the
        // report's scheme over the platform's default scheme) is not its own superscheme
        com.ralnoro.report.models.ReportElement report = getSASReport();
        if (report instanceof SASReport && !name.equals(getName())) {
            View view = ((SASReport) report).getView();
            if (view != null && view.getEffectiveStyleScheme() != this && name.equals(view.getEffectiveStyleScheme().getName())) {
                return view.getEffectiveStyleScheme();
            }
            for (Object o : ((SASReport) report).getSchemes()) {
                if (o != this && name.equals(((Scheme) o).getName())) {
                    return (Scheme) o;
                }
            }
        }
        return (com.ralnoro.report.models.Scheme) bag("superschemeByName." + name, () -> getNamedScheme(name));
    }

    /** The named schemes the platform ships, as data: scheme.style[.context...].property=value. */
    private static final java.util.Properties NAMED_SCHEMES = new java.util.Properties();

    static {
        try (java.io.InputStream in = Scheme.class.getResourceAsStream("schemes.properties")) {
            NAMED_SCHEMES.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read the named schemes", e);
        }
    }

    /**
     * The platform's scheme of a name, with the styles schemes.properties gives it (a style's context
     * styles, such as a graph's data styles, in its style list); a name it doesn't define gets the
     * default scheme's styles.
     */
    public static com.ralnoro.report.models.Scheme getNamedScheme(String name) {
        Scheme named = new Scheme();
        named.setName(name);
        String defined = NAMED_SCHEMES.stringPropertyNames().stream().anyMatch(k -> k.startsWith(name + ".")) ? name : DEFAULT_REPORT_SCHEME;
        for (String key : new java.util.TreeSet<String>(NAMED_SCHEMES.stringPropertyNames())) {
            if (!key.startsWith(defined + ".")) {
                continue;
            }
            String[] path = key.substring(defined.length() + 1).split("\\.");
            Style style = named.getStyle(path[0]);
            if (style == null) {
                style = new Style();
                style.setName(path[0]);
                named.getStyles().put(path[0], style);
            }
            for (int i = 1; i < path.length - 1; i++) {
                Style context = style.contextStyle(path[i]);
                if (context == null) {
                    context = new Style();
                    context.setContext(path[i]);
                    style.getStyleList().add(context);
                }
                style = context;
            }
            style.putProperty(path[path.length - 1], NAMED_SCHEMES.getProperty(key));
        }
        return named;
    }
    public String getSuperschemeName() {
        return prop("superschemeName");
    }
    public void setSuperschemeName(String a0) {
        prop("superschemeName", a0);
    }
}

// Stand-in for the maker's platform class com.ralnoro.report.models.ReportElement: the base of the report model.
// Every element is one generic node: scalar properties by name, parts (child elements) by name in order, and
// values that are not part of the saved report (session, services) kept aside. The typed getters and setters of
// the subclasses map onto these; xml.XML writes and reads the tree by reflection.
package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ReportElement {
    private ReportElement parent;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final Map<String, PartList> parts = new LinkedHashMap<>();
    private final Map<String, Object> transients = new LinkedHashMap<>();

    /** A list of parts that makes each element added to it a child of this element. */
    private final class PartList extends ArrayList<Object> {
        @Override
        public boolean add(Object o) {
            adopt(o);
            return super.add(o);
        }
        @Override
        public void add(int i, Object o) {
            adopt(o);
            super.add(i, o);
        }
        @Override
        public Object set(int i, Object o) {
            adopt(o);
            return super.set(i, o);
        }
        @Override
        public boolean addAll(Collection<?> c) {
            c.forEach(this::adopt);
            return super.addAll(c);
        }
        private void adopt(Object o) {
            if (o instanceof ReportElement) {
                ((ReportElement) o).parent = ReportElement.this;
            }
        }
    }

    // ----- the generic node, for the subclasses and xml.XML

    /** The names of the scalar properties set, in the order they were set, with their text. */
    public Map<String, String> propertyMap() {
        return properties;
    }

    /** The parts by name, in the order they were first set. */
    public Map<String, ? extends List<Object>> partMap() {
        return parts;
    }

    protected String prop(String name) {
        return properties.get(name);
    }
    protected void prop(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, String.valueOf(value));
        }
    }
    protected int intProp(String name) {
        String v = prop(name);
        return v == null ? 0 : Integer.parseInt(v);
    }
    protected long longProp(String name) {
        String v = prop(name);
        return v == null ? 0 : Long.parseLong(v);
    }
    protected short shortProp(String name) {
        return (short) intProp(name);
    }
    protected double doubleProp(String name) {
        String v = prop(name);
        return v == null ? 0 : Double.parseDouble(v);
    }
    protected float floatProp(String name) {
        return (float) doubleProp(name);
    }
    protected boolean boolProp(String name) {
        return Boolean.parseBoolean(prop(name));
    }

    /** The live list of the parts under this name (created empty on first use). */
    public List parts(String name) {
        return parts.computeIfAbsent(name, n -> new PartList());
    }
    protected void setParts(String name, Collection values) {
        List list = parts(name);
        list.clear();
        if (values != null) {
            list.addAll(values);
        }
    }
    /** The single part under this name, or null. */
    protected ReportElement part(String name) {
        List list = parts.get(name);
        return (list == null || list.isEmpty()) ? null : (ReportElement) list.get(0);
    }
    protected void part(String name, ReportElement value) {
        List list = parts(name);
        list.clear();
        if (value != null) {
            list.add(value);
        } else {
            parts.remove(name);
        }
    }
    /** A value the caller typed as Object: an element is a part, a text or number a property, anything else kept aside. */
    protected Object value(String name) {
        ReportElement p = part(name);
        if (p != null) {
            return p;
        }
        return properties.containsKey(name) ? prop(name) : transients.get(name);
    }
    protected void value(String name, Object value) {
        if (value instanceof ReportElement) {
            part(name, (ReportElement) value);
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            prop(name, value);
        } else if (value instanceof Collection) {
            setParts(name, (Collection) value);
        } else {
            transientValue(name, value);
        }
    }
    protected Object transientValue(String name) {
        return transients.get(name);
    }
    protected void transientValue(String name, Object value) {
        transients.put(name, value);
    }
    protected Object bag(String name, Supplier<Object> create) {
        return transients.computeIfAbsent(name, n -> create.get());
    }

    /**
     * The data an element shows is not one of its parts but the report's data element of that name (saved as the
     * property "data"); until the element is in a report, the element set is kept as it is.
     */
    protected ReportElement dataRef() {
        Object set = transientValue("data");
        String name = prop("data");
        SASReport report = getSASReport();
        if (name != null && report != null && report.getData() != null) {
            for (Object d : report.getData().getIQDataList()) {
                if (name.equals(((ReportElement) d).getName())) {
                    return (ReportElement) d;
                }
            }
        }
        return (ReportElement) set;
    }
    protected void dataRef(Object data) {
        transientValue("data", data);
        prop("data", data == null ? null : ((ReportElement) data).getName());
    }

    protected ReportElement getParentElement() {
        return parent;
    }
    protected void setParentElement(ReportElement p) {
        parent = p;
    }

    // ----- the members the application calls

    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    /** All parts, in order. */
    public java.util.List getChildren() {
        List all = new ArrayList();
        for (PartList l : parts.values()) {
            all.addAll(l);
        }
        return all;
    }
    public String getName() {
        return prop("name");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        return parent;
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        ReportElement e = this;
        while (e != null && !(e instanceof SASReport)) {
            e = e.parent;
        }
        return (SASReport) e;
    }
    /** The element's type: its class name in lower case ("table", "graph", "text", ...). */
    public String getType() {
        return getClass().getSimpleName().toLowerCase();
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setName(String a0) {
        prop("name", a0);
    }
    public void setName(Object a0) {
        prop("name", a0);
    }
    public void setParent(com.ralnoro.report.models.ReportElement a0) {
        parent = a0;
    }
}

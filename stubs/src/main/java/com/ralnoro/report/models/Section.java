// Stand-in for the maker's platform class com.ralnoro.report.models.Section: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Section extends com.ralnoro.report.models.DataViewElement implements com.ralnoro.report.models.PromptedElementInterface {
    /** A new section has a body laid out on a grid. */
    public Section() {
        com.ralnoro.report.models.Body body = new com.ralnoro.report.models.Body();
        body.setLayout(new com.ralnoro.report.models.layout.LayoutElement());
        setBody(body);
    }
    /**
     * A copy of the section and its parts, for this section's report: its named visual elements get names of their own
     * in the report, and the data elements they show are copied too (under names of their own, joined to the report's
     * data, a copy's dataParent naming the copy of its parent), so that changing the copy leaves this section as it is.
     */
    public com.ralnoro.report.models.Section deepCopy() {
        com.ralnoro.report.models.Section copy = (com.ralnoro.report.models.Section) com.ralnoro.report.models.util.CopyUtils.copy(this);
        java.util.Set<String> names = new java.util.HashSet<>();
        ReportElement top = getSASReport() != null ? getSASReport() : this;
        names(top, names);
        java.util.Map<ReportElement, ReportElement> copies = new java.util.LinkedHashMap<>();
        copyData(this, copy, copies, names);
        for (ReportElement data : copies.values()) {
            if (data instanceof com.ralnoro.report.models.data.IQData) {
                com.ralnoro.report.models.data.IQData query = (com.ralnoro.report.models.data.IQData) data;
                for (java.util.Map.Entry<ReportElement, ReportElement> e : copies.entrySet()) {
                    if (e.getKey().getName() != null && e.getKey().getName().equals(query.getDataParent())) {
                        query.setDataParent(e.getValue().getName());
                    }
                }
            }
            if (getSASReport() != null && getSASReport().getData() != null) {
                getSASReport().getData().getIQDataList().add(data);
            }
        }
        return copy;
    }
    private static void names(ReportElement e, java.util.Set<String> names) {
        if (e.getName() != null) {
            names.add(e.getName());
        }
        for (Object child : e.getChildren()) {
            names((ReportElement) child, names);
        }
    }
    // the name followed by the first number that gives a name not yet in the report ("table1" -> "table2")
    private static String newName(String name, java.util.Set<String> names) {
        String stem = name.replaceFirst("\\d+$", "");
        int n = 1;
        while (names.contains(stem + n)) {
            n++;
        }
        names.add(stem + n);
        return stem + n;
    }
    // each copied element shows a copy of the data element its original shows (one copy for each data element)
    private static void copyData(ReportElement from, ReportElement to, java.util.Map<ReportElement, ReportElement> copies, java.util.Set<String> names) {
        if (to instanceof VisualElement && to.getName() != null) {
            to.setName(newName(to.getName(), names));
        }
        ReportElement data = to.prop("data") != null ? from.dataRef() : null;
        if (data != null) {
            if (!copies.containsKey(data)) {
                ReportElement dataCopy = com.ralnoro.report.models.util.CopyUtils.copy(data);
                dataCopy.setName(newName(data.getName(), names));
                if (data.transientValue("metadataService") != null) {
                    dataCopy.transientValue("metadataService", data.transientValue("metadataService"));
                }
                copies.put(data, dataCopy);
            }
            to.dataRef(copies.get(data));
        }
        java.util.List a = from.getChildren();
        java.util.List b = to.getChildren();
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            copyData((ReportElement) a.get(i), (ReportElement) b.get(i), copies, names);
        }
    }
    public String getApplicationName() {
        return prop("applicationName");
    }
    /** A section always has a body: a new section gets an empty one, laid out on a grid. */
    public com.ralnoro.report.models.Body getBody() {
        if (part("body") == null) {
            com.ralnoro.report.models.Body body = new com.ralnoro.report.models.Body();
            body.setLayout(new com.ralnoro.report.models.layout.LayoutElement());
            part("body", body);
        }
        return (com.ralnoro.report.models.Body) part("body");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    /** The prompt answers set on the section, else those of its query (the answers its prompted filters read, and the queries nested in it with them). */
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        if (transientValue("promptValues") == null && getData() instanceof com.ralnoro.report.models.data.IQData
                && ((com.ralnoro.report.models.data.IQData) getData()).getBusinessQueryCount() > 0) {
            try {
                return ((com.ralnoro.report.models.data.IQData) getData()).getBusinessQuery(0).getPromptValues();
            } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                return null;
            }
        }
        return super.getPromptValues();
    }
    public com.ralnoro.report.models.Footer getFooter() {
        // a section has its footer band, empty until something is put in it
        if (part("footer") == null) {
            part("footer", new com.ralnoro.report.models.Footer());
        }
        return (com.ralnoro.report.models.Footer) part("footer");
    }
    public com.ralnoro.report.models.Header getHeader() {
        // a section has its header band, empty until something is put in it
        if (part("header") == null) {
            part("header", new com.ralnoro.report.models.Header());
        }
        return (com.ralnoro.report.models.Header) part("header");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public String getLabel() {
        return prop("label");
    }
    public com.ralnoro.report.models.PageSetup getPageSetup() {
        return (com.ralnoro.report.models.PageSetup) part("pageSetup");
    }
    public java.util.Collection getSASProcessContainers() {
        return parts("sASProcessContainers");
    }
    public java.util.Collection getSASProcessSections() {
        return parts("sASProcessSections");
    }
    public java.util.List getSections() {
        return parts("sections");
    }
    public com.ralnoro.report.models.Style getStyle() {
        return (com.ralnoro.report.models.Style) part("style");
    }
    public void setApplicationName(String a0) {
        prop("applicationName", a0);
    }
    public void setBody(Object a0) {
        value("body", a0);
    }
    public void setBody(com.ralnoro.report.models.Body a0) {
        part("body", a0);
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        dataRef(a0);
    }
    public void setFooter(Object a0) {
        value("footer", a0);
    }
    public void setHeader(Object a0) {
        value("header", a0);
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setLabel(String a0) {
        prop("label", a0);
    }
    public void setPageSetup(Object a0) {
        value("pageSetup", a0);
    }
    public void setPageSetup(com.ralnoro.report.models.PageSetup a0) {
        part("pageSetup", a0);
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
}

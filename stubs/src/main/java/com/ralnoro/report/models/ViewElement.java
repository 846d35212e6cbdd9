// Stand-in for the maker's platform class com.ralnoro.report.models.ViewElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class ViewElement extends com.ralnoro.report.models.ReportElement {
    public boolean containsAction() {
        return part("action") != null;
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    public Object getConditionName() {
        return value("conditionName");
    }
    public com.ralnoro.report.models.Style getEffectiveStyle() {
        // the element's style as it shows: its scheme's style of its kind, overridden by its own inline style
        com.ralnoro.report.models.Style effective = new com.ralnoro.report.models.Style();
        com.ralnoro.report.models.Scheme scheme = getEffectiveStyleScheme();
        if (scheme == null) {
            // an element not (yet) in a report: the platform's default scheme
            scheme = new com.ralnoro.report.models.Scheme();
            scheme.setSuperschemeName(com.ralnoro.report.models.Scheme.DEFAULT_REPORT_SCHEME);
        }
        // the schemes it draws on, the least near first: the platform's default scheme, for what the
        // others leave out, then the superschemes of its scheme (the nearest last) and the scheme itself
        java.util.List<com.ralnoro.report.models.Scheme> schemes = new java.util.ArrayList<>();
        for (com.ralnoro.report.models.Scheme s = scheme; s != null && !schemes.contains(s); s = s.getSuperscheme()) {
            schemes.add(0, s);
        }
        schemes.add(0, com.ralnoro.report.models.Scheme.getNamedScheme(com.ralnoro.report.models.Scheme.DEFAULT_REPORT_SCHEME));
        String kind = getClass().getSimpleName();
        // the style of its kind, then the style it names (a by-group's "ByGroup Text"), from the same schemes
        String named = prop("styleName");
        for (String name : named == null ? java.util.List.of(kind) : java.util.List.of(kind, named)) {
            for (com.ralnoro.report.models.Scheme s : schemes) {
                com.ralnoro.report.models.Style style = s.getStyle(name);
                if (style != null) {
                    effective.propertyMap().putAll(style.propertyMap());
                }
            }
        }
        // the style of its kind within the styles of its containers' kinds (a table's display filter,
        // the label of a table's column: Table, its context Column, its context Label), with its own
        // context styles (a display filter's label)
        java.util.List<String> contexts = new java.util.ArrayList<>(java.util.List.of(kind));
        java.util.List<com.ralnoro.report.models.Style> found = new java.util.ArrayList<>();
        for (com.ralnoro.report.models.ReportElement p = getParentElement(); p instanceof ViewElement; p = p.getParentElement()) {
            for (int i = schemes.size() - 1; i >= 0; i--) {
                com.ralnoro.report.models.Style style = schemes.get(i).getStyle(p.getClass().getSimpleName());
                for (int c = 0; style != null && c < contexts.size(); c++) {
                    style = style.contextStyle(contexts.get(c));
                }
                if (style != null) {
                    found.add(0, style);
                }
            }
            contexts.add(0, p.getClass().getSimpleName());
        }
        for (com.ralnoro.report.models.Style context : found) {
            effective.propertyMap().putAll(context.propertyMap());
            for (Object c : context.getStyleList()) {
                com.ralnoro.report.models.Style child = (com.ralnoro.report.models.Style) c;
                com.ralnoro.report.models.Style copy = effective.contextStyle(child.getContext());
                if (copy == null) {
                    copy = new com.ralnoro.report.models.Style();
                    effective.getStyleList().add(copy);
                }
                copy.propertyMap().putAll(child.propertyMap());
            }
        }
        Object own = part("inlineStyle");
        if (own instanceof com.ralnoro.report.models.Style) {
            effective.propertyMap().putAll(((com.ralnoro.report.models.Style) own).propertyMap());
        }
        effective.propertyMap().remove("name");
        effective.propertyMap().remove("context");
        effective.propertyMap().remove("superstyleName");
        return effective;
    }
    public com.ralnoro.report.models.Scheme getEffectiveStyleScheme() {
        // its own scheme, else its container's, up to the report's view
        com.ralnoro.report.models.Scheme own = getStyleScheme();
        if (own != null) {
            return own;
        }
        com.ralnoro.report.models.ReportElement p = getParentElement();
        if (p instanceof ViewElement) {
            return ((ViewElement) p).getEffectiveStyleScheme();
        }
        if (p instanceof View) {
            return ((View) p).getEffectiveStyleScheme();
        }
        return null;
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        return (com.ralnoro.report.models.ReportElement) getParentElement();
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        return (com.ralnoro.report.models.Scheme) part("styleScheme");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void removeEffectiveStyleCaches() {
        // the model computes no effective styles, so there is no cache to clear
    }
    public void setAction(Object a0) {
        value("action", a0);
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        part("action", a0);
    }
    public void setActionName(Object a0) {
        value("actionName", a0);
    }
    public void setCondition(Object a0) {
        value("condition", a0);
    }
    public void setCondition(com.ralnoro.report.models.conditions.Condition a0) {
        part("condition", a0);
    }
    public void setConditionName(Object a0) {
        value("conditionName", a0);
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
    public void setStyleScheme(com.ralnoro.report.models.Scheme a0) {
        part("styleScheme", a0);
    }
}

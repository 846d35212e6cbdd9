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
        com.ralnoro.report.models.Style kind = scheme == null ? null : scheme.getStyle(getClass().getSimpleName());
        if (kind == null && scheme != null && scheme.getSuperscheme() != null) {
            // a style the scheme leaves to its superscheme
            kind = scheme.getSuperscheme().getStyle(getClass().getSimpleName());
        }
        // under it the platform scheme's style of the kind, for what the report's scheme leaves out
        com.ralnoro.report.models.Scheme platform = new com.ralnoro.report.models.Scheme();
        platform.setSuperschemeName(com.ralnoro.report.models.Scheme.DEFAULT_REPORT_SCHEME);
        com.ralnoro.report.models.Style base = platform.getSuperscheme().getStyle(getClass().getSimpleName());
        if (base != null) {
            effective.propertyMap().putAll(base.propertyMap());
        }
        if (kind != null) {
            effective.propertyMap().putAll(kind.propertyMap());
        }
        // then the style it names (a by-group's "ByGroup Text"): its scheme's, else the platform scheme's
        String named = prop("styleName");
        com.ralnoro.report.models.Style byName = named == null ? null : scheme.getStyle(named);
        if (named != null && byName == null && scheme.getSuperscheme() != null) {
            byName = scheme.getSuperscheme().getStyle(named);
        }
        if (named != null && byName == null) {
            byName = platform.getSuperscheme().getStyle(named);
        }
        if (byName != null) {
            effective.propertyMap().putAll(byName.propertyMap());
        }
        // the style of its kind within its container's kind (a table's display filter), with its own context styles (its label)
        com.ralnoro.report.models.ReportElement p = getParentElement();
        com.ralnoro.report.models.Style container = scheme == null || !(p instanceof ViewElement) ? null : scheme.getStyle(p.getClass().getSimpleName());
        for (Object o : container == null ? java.util.List.of() : container.getStyleList()) {
            com.ralnoro.report.models.Style context = (com.ralnoro.report.models.Style) o;
            if (getClass().getSimpleName().equals(context.getContext())) {
                effective.propertyMap().putAll(context.propertyMap());
                for (Object c : context.getStyleList()) {
                    com.ralnoro.report.models.Style copy = new com.ralnoro.report.models.Style();
                    copy.propertyMap().putAll(((com.ralnoro.report.models.Style) c).propertyMap());
                    effective.getStyleList().add(copy);
                }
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

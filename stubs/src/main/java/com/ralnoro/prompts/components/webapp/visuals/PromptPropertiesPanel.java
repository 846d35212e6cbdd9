// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel:
// the prompt page's panel over a panel model (a root group of prompt groups and prompt component
// models). It makes one group panel per group and one prompt component per prompt (through the
// factories set on it), writes them as an HTML block of labelled inputs, and hands the request's
// answers (one parameter per prompt, named after its component) to the component models.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptPropertiesPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    private static int _count;
    private com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface _model;
    private Object _componentFactory;
    private Object _groupPanelFactory;
    private com.ralnoro.servlet.tbeans.form.html.Form _form;
    private final java.util.List<PromptComponent> _prompts = new java.util.ArrayList<>();
    private boolean _built;

    public PromptPropertiesPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface a0) {
        _model = a0;
        synchronized (PromptPropertiesPanel.class) {
            setId("promptPanel" + (++_count));
        }
        setVisible(true);
    }
    public PromptPropertiesPanel() {
        this(null);
    }
    public Object cleanUp() {
        cleanUpResources();
        return null;
    }
    /** Drops the components made for the model; the next write makes them again. */
    public void cleanUpResources() {
        _prompts.clear();
        getComponents().clear();
        _built = false;
    }
    public void cleanup(javax.servlet.http.HttpSession a0) {
        cleanUpResources();
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        return _form;
    }
    public com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface getPanelModel() {
        return _model;
    }
    /** Each prompt whose parameter the request carries takes that answer (an empty one is no answer). */
    public void processAllActions(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1) {
        build();
        for (PromptComponent c : _prompts) {
            String[] values = a0.getParameterValues(c.getName());
            if (values != null) {
                try {
                    c.getPromptComponentModel().setPromptValue(values.length == 1 ? (Object) values[0] : java.util.Arrays.asList(values));
                } catch (com.ralnoro.prompts.InvalidPromptValueException e) {
                    // the model keeps its value; validation on commit reports it
                }
            }
        }
    }
    public void setAJAXControllerURL(String a0) {
        _beanState.put("ajaxControllerURL", a0);
    }
    public void setActionProvider(Object a0) {
        _beanState.put("actionProvider", a0);
    }
    public void setApplyButtonVisible(boolean a0) {
        _beanState.put("applyButtonVisible", a0);
    }
    public void setApplyOnFocus(boolean a0) {
        _beanState.put("applyOnFocus", a0);
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseImage a1) {
        getComponents().put(a0, a1);
    }
    public void setDefaultPageProtectionEnabled(boolean a0) {
        _beanState.put("defaultPageProtectionEnabled", a0);
    }
    public void setFormObject(com.ralnoro.servlet.tbeans.form.html.Form a0) {
        _form = a0;
    }
    public void setImageLocation(Object a0) {
        _beanState.put("imageLocation", a0);
    }
    /** Sets the locale and the texts that depend on it. */
    public void setLocale(java.util.Locale a0) {
        super.setLocale(a0);
        setLocaleDependentProperties(a0);
    }
    /** The panel's own parts have no texts of their own; subclasses set theirs. */
    protected void setLocaleDependentProperties(java.util.Locale a0) {
    }
    public void setPromptComponentFactory(Object a0) {
        _componentFactory = a0;
    }
    public void setPromptGroupPanelFactory(Object a0) {
        _groupPanelFactory = a0;
    }
    public void setShowRootGroup(boolean a0) {
        _beanState.put("showRootGroup", a0);
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        _beanState.put("templateDictionary", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }

    /** Makes a group panel for each group of the model and a component for each of its prompts. */
    protected void addComponents() {
        if (_model != null && _model.getRootGroupModel() != null) {
            addGroup(_model.getRootGroupModel());
        }
    }

    private void addGroup(com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface group) {
        if (group.isHiddenGroup()) {
            return;
        }
        com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory groups = _groupPanelFactory instanceof com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory
            ? (com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory) _groupPanelFactory : new com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory();
        com.ralnoro.prompts.components.webapp.util.PromptComponentFactory prompts = _componentFactory instanceof com.ralnoro.prompts.components.webapp.util.PromptComponentFactory
            ? (com.ralnoro.prompts.components.webapp.util.PromptComponentFactory) _componentFactory : new com.ralnoro.prompts.components.webapp.util.PromptComponentFactory();
        PromptGroupPanel panel = groups.createGroupPanel(group, this);
        for (Object o : group.getPromptComponentModels() == null ? java.util.List.of() : group.getPromptComponentModels()) {
            com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface m = (com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface) o;
            if (!m.getPromptDefinition().isHidden()) {
                PromptComponent c = prompts.createComponent(m, m.getDynamicPromptValuesContext(), panel);
                panel.components().put(c.getName(), c);
                _prompts.add(c);
            }
        }
        for (Object o : group.getSubGroupModels() == null ? java.util.List.of() : group.getSubGroupModels()) {
            addGroup((com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface) o);
        }
    }

    private void build() {
        if (!_built) {
            _built = true;
            addComponents();
        }
    }

    /** The prompts' labelled inputs, with what each component holds (its current value, its messages). */
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        build();
        a0.print("<div class=\"promptPanel\" id=\"" + getId() + "\">\n");
        for (PromptComponent c : _prompts) {
            c.setRequest(getRequest());
            Object value = c.getComponents().get(PromptComponent.VALUE);
            if (value instanceof com.ralnoro.servlet.tbeans.form.html.TextEntry) {
                ((com.ralnoro.servlet.tbeans.form.html.TextEntry) value).setText(c.getPromptComponentModel().getPromptValueAsString());
            }
            c.write(a0);
        }
        a0.print("</div>\n");
    }
}

// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptComponent:
// the component of one prompt: its label (the prompt's label, * when required), its value input
// and the parts the application adds (validation messages, annotations), written in that order, then its message
// (the definition's description).
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptComponent implements com.ralnoro.servlet.tbeans.CompositeComponentInterface {
    /** The key of the value input among the parts. */
    public static final String VALUE = "PROMPT_VALUE";
    private final com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface _model;
    private final String _name;
    private final java.util.Map<String, Object> _components = new java.util.LinkedHashMap<>();
    private java.util.Locale _locale;
    private String _template;
    private String _templateKey;

    public PromptComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface model, String name) {
        _model = model;
        _name = name;
    }
    /** The request parameter of the prompt's value. */
    public String getName() {
        return _name;
    }
    public com.ralnoro.servlet.tbeans.BaseLabel getComponent(String a0) {
        Object c = _components.get(a0);
        return c instanceof com.ralnoro.servlet.tbeans.BaseLabel ? (com.ralnoro.servlet.tbeans.BaseLabel) c : null;
    }
    public java.util.Map getComponents() {
        return _components;
    }
    public com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface getPromptComponentModel() {
        return _model;
    }
    public void setComponent(String a0, Object a1) {
        _components.put(a0, a1);
    }
    public void setLocale(Object a0) {
        _locale = (java.util.Locale) a0;
    }
    public void setTemplate(String a0) {
        _template = a0;
    }
    public void setTemplateKey(String a0) {
        _templateKey = a0;
    }
    /** Hands the page's request to the parts (their messages are the request's). */
    public void setRequest(Object request) {
        for (Object c : _components.values()) {
            if (c instanceof com.ralnoro.servlet.tbeans.BaseTransformation) {
                ((com.ralnoro.servlet.tbeans.BaseTransformation) c).setRequest(request);
            }
        }
    }
    /** Writes the label, the value input and the other parts as one block of the prompt page. */
    public void write(java.io.PrintWriter out) throws java.io.IOException {
        com.ralnoro.prompts.definitions.PromptDefinitionInterface d = _model.getPromptDefinition();
        String label = d.getPromptLabel(_locale);
        out.print("<div class=\"prompt\"><label for=\"" + _name + "\">" + com.ralnoro.servlet.beans.Html.escape(label == null ? d.getPromptName() : label)
            + (d.isRequired() ? " *" : "") + "</label> ");
        for (Object c : _components.values()) {
            if (c instanceof com.ralnoro.servlet.tbeans.TransformationInterface) {
                ((com.ralnoro.servlet.tbeans.TransformationInterface) c).write(out);
            }
        }
        String message = d.getPromptDescription(_locale);
        if (message != null && !message.isEmpty()) {
            out.print(" <span class=\"message\">" + com.ralnoro.servlet.beans.Html.escape(message) + "</span>");
        }
        out.print("</div>\n");
    }
}

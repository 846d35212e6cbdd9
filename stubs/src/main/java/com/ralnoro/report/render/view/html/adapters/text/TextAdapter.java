// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.text.TextAdapter:
// draws a text element as plain HTML: its rich text elements in order, a span as a <span> of its own
// elements, a string as its text, a date as its value (a query date: when the section's queries run), a prompt value as the answer the queries of its section hold for that
// prompt, a span with a link through the view's span adapter; a text with a report link is a link to the view's controller with the
// link action's CMDID (its command follows the link). A span drawn in a by-group's header knows the by-group
// values it is drawn for (setByGroupValues): its link passes them to the parameters that name their variables.
package com.ralnoro.report.render.view.html.adapters.text;

public class TextAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    private java.util.List _links = new java.util.ArrayList();
    private Anchor _anchor;
    // the by-group values the text is drawn for, by the by-group's variable
    private java.util.Map<String, Object> _byGroupValues = new java.util.HashMap<>();

    /** The anchor of a text's report link: the viewer its link action is registered for. */
    private final class Anchor implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
        public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
            return getReportSession().getActionProvider();
        }
        public String getActionSupportType() {
            return "TEXT_SUPPORT";
        }
    }

    protected void writeContent(StringBuilder b) {
        b.append("<span class=\"").append(prefix()).append("text\">");
        if (!_links.isEmpty()) {
            b.append("<a href=\"").append(esc(link((com.ralnoro.actionprovider.HttpAction) _links.get(0)))).append("\">");
        }
        writeElements(b, ((com.ralnoro.report.models.text.RichTextInterface) getViewElement()).getRichTextElements());
        b.append(_links.isEmpty() ? "" : "</a>").append("</span>");
    }

    /** The link actions of the text (its report link), as setupActions registered them. */
    public java.util.List prepareReportLinkActions() {
        _links = super.prepareReportLinkActions();
        return _links;
    }

    /** A link's address: the view's controller with the action's CMDID and the anchor's request parameters. */
    private String link(com.ralnoro.actionprovider.HttpAction action) {
        return commandLink(action, _anchor, null);
    }

    private void writeElements(StringBuilder b, java.util.List elements) {
        for (Object e : elements == null ? java.util.List.of() : elements) {
            if (e instanceof com.ralnoro.report.models.text.StringData) {
                b.append(esc(((com.ralnoro.report.models.text.StringData) e).getText()));
            } else if (e instanceof com.ralnoro.report.models.text.PromptValue) {
                com.ralnoro.report.models.ReportElement section = getViewElement();
                while (section.getParent() != null && !(section instanceof com.ralnoro.report.models.Section)) {
                    section = section.getParent();
                }
                String answer = promptAnswer(section, ((com.ralnoro.report.models.text.PromptValue) e).getValue());
                b.append(answer == null ? "" : esc(answer));
            } else if (e instanceof com.ralnoro.report.models.text.Date) {
                b.append(esc(date((com.ralnoro.report.models.text.Date) e)));
            } else if (e instanceof com.ralnoro.report.models.text.Span && ((com.ralnoro.report.models.text.Span) e).containsAction()) {
                b.append(linkedSpan((com.ralnoro.report.models.text.Span) e));
            } else if (e instanceof com.ralnoro.report.models.text.RichTextInterface) {
                b.append("<span>");
                writeElements(b, ((com.ralnoro.report.models.text.RichTextInterface) e).getRichTextElements());
                b.append("</span>");
            }
        }
    }

    /**
     * A date of the text: its value, else (the date of its data, a section's query date) the time the section's
     * queries run, which is when it is drawn; its date and its time as it shows them (a date alone without either).
     */
    private static String date(com.ralnoro.report.models.text.Date date) {
        java.util.Date value = date.getValue() != null ? date.getValue() : new java.util.Date();
        String pattern = (date.isShowDate() || !date.isShowTime() ? "MMMM d, yyyy" : "") + (date.isShowDate() && date.isShowTime() ? " " : "")
            + (date.isShowTime() ? "HH:mm:ss" : "");
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(value);
    }

    /** A span with a link (an anchor of the text): drawn by the adapter the view maps to spans, which registers its link. */
    private String linkedSpan(com.ralnoro.report.models.text.Span span) {
        try {
            Class factory = getReportSession().getConfiguration().getAdapterFactoryMapper().getMapping(span.getType());
            TextAdapter a = (TextAdapter) factory.getMethod("createAdapter", com.ralnoro.report.models.ViewElement.class)
                .invoke(factory.getDeclaredConstructor().newInstance(), span);
            a.prepareAdapter(span, getReportSession());
            a.setAdapterId(getAdapterId());
            a.prepareActions();
            StringBuilder b = new StringBuilder();
            a.writeContent(b);
            return b.toString();
        } catch (Exception x) {
            throw new IllegalStateException("The link of the text " + getAdapterId() + " can't be drawn: " + x, x);
        }
    }

    /** The answer to the prompt of that name held by the element or an element under it (a query's prompt answers). */
    private static String promptAnswer(com.ralnoro.report.models.ReportElement e, String name) {
        com.ralnoro.prompts.PromptValuesInterface values = e.getPromptValues();
        com.ralnoro.prompts.definitions.PromptDefinitionInterface d = values == null ? null : values.getPromptDefinition(name, true);
        try {
            if (d != null && values.isPromptValueSet(d)) {
                return values.getPromptValueAsString(d);
            }
        } catch (com.ralnoro.prompts.PromptValueNotFoundException x) {
            // no answer here: look further
        }
        for (Object c : e.getChildren()) {
            String answer = c instanceof com.ralnoro.report.models.ReportElement ? promptAnswer((com.ralnoro.report.models.ReportElement) c, name) : null;
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    /** The by-group values the text is drawn for, by the by-group's variable (HtmlView, for a by-group's header). */
    public void setByGroupValues(java.util.Map<String, Object> values) {
        _byGroupValues = new java.util.HashMap<>(values);
    }

    /** The address of the text's report link, as drawn; null without one. */
    public String getLinkAddress() {
        return _links.isEmpty() ? null : link((com.ralnoro.actionprovider.HttpAction) _links.get(0));
    }

    /**
     * The action that follows the text's link: each parameter of the link that passes a by-group's
     * variable gets the by-group value the text is drawn for (an external attribute of the action, in
     * the form prompt values are passed on in); a text passes no other values.
     */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        com.ralnoro.actionprovider.HttpAction action = getReportSession().getActionProvider().newActionInstance("TEXT_SUPPORT", "CUSTOM_AREA", "REPORT_LINK_" + a0.getName());
        for (Object o : a0.getParameterList()) {
            com.ralnoro.report.models.actions.Parameter p = (com.ralnoro.report.models.actions.Parameter) o;
            com.ralnoro.report.models.actions.Parameter.Value v = (com.ralnoro.report.models.actions.Parameter.Value) p.getValueList().get(0);
            if (_byGroupValues.containsKey(v.getVariable())) {
                action.putValue(p.getName(), com.ralnoro.report.models.prompteditem.Utils.getXMLForObject(
                    (com.ralnoro.prompts.datatypes.values.BasePersistedValue) com.ralnoro.prompts.datatypes.values.ValueUtil.getPersistableValue(_byGroupValues.get(v.getVariable())), null));
                action.getAttributeDescriptor(p.getName()).setSupplementalProperty("EXTERNAL", Boolean.TRUE);
            }
        }
        return action;
    }
    /** The anchor of the text's report link: a text without a link has none. */
    public com.ralnoro.actionprovider.HttpActionProviderViewInterface getReportLinkingAnchor() {
        if (!getViewElement().containsAction()) {
            return null;
        }
        if (_anchor == null) {
            _anchor = new Anchor();
        }
        return _anchor;
    }
}

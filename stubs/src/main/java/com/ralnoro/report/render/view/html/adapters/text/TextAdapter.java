// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.text.TextAdapter:
// draws a text element as plain HTML: its rich text elements in order, a span as a <span> of its own
// elements, a string as its text. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters.text;

public class TextAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    protected void writeContent(StringBuilder b) {
        b.append("<span class=\"").append(prefix()).append("text\">");
        writeElements(b, ((com.ralnoro.report.models.text.RichTextInterface) getViewElement()).getRichTextElements());
        b.append("</span>");
    }

    private void writeElements(StringBuilder b, java.util.List elements) {
        for (Object e : elements == null ? java.util.List.of() : elements) {
            if (e instanceof com.ralnoro.report.models.text.StringData) {
                b.append(esc(((com.ralnoro.report.models.text.StringData) e).getText()));
            } else if (e instanceof com.ralnoro.report.models.text.RichTextInterface) {
                b.append("<span>");
                writeElements(b, ((com.ralnoro.report.models.text.RichTextInterface) e).getRichTextElements());
                b.append("</span>");
            }
        }
    }

    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("TextAdapter.createReportLink: not available in this stand-in");
    }
    /** The anchor of the text's report link: a text without a link has none; links are not drawn by this stand-in. */
    public com.ralnoro.actionprovider.HttpActionProviderViewInterface getReportLinkingAnchor() {
        if (!getViewElement().containsAction()) {
            return null;
        }
        throw new UnsupportedOperationException("TextAdapter.getReportLinkingAnchor: report links are not drawn by this stand-in");
    }
}

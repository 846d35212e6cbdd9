// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.SASProcessContainerAdapter:
// draws a stored-process element. Running the stored process belongs to the compute server, which
// can't be had: the element shows its place plainly, with the stored process it runs (its label
// and source) and the group breaks passed to its prompts.
package com.ralnoro.report.render.view.html.adapters.band;

public class SASProcessContainerAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    protected void writeContent(StringBuilder b) {
        com.ralnoro.report.models.SASProcessContainer pc = (com.ralnoro.report.models.SASProcessContainer) getViewElement();
        if (pc.getSourceFile() == null) {
            b.append("<p class=\"storedProcess\">Stored process: none chosen</p>");
            return;
        }
        b.append("<p class=\"storedProcess\">Stored process ").append(esc(pc.getLabel())).append(" (").append(esc(pc.getSourceFile()))
         .append("): its output is made by the compute server, which is not available here.</p>");
        com.ralnoro.report.models.SASProcessParameterAttributes params = pc.getParameters();
        if (params != null) {
            for (Object o : params.getParameterAttributeList()) {
                com.ralnoro.report.models.SASProcessParameterAttribute p = (com.ralnoro.report.models.SASProcessParameterAttribute) o;
                com.ralnoro.report.models.ByGroupSection by = p.getByGroupSection();
                b.append("<p class=\"storedProcessParameter\">Prompt ").append(esc(p.getPromptName())).append(" receives the group break ")
                 .append(esc(by == null ? null : by.getName())).append("</p>");
            }
        }
    }
}

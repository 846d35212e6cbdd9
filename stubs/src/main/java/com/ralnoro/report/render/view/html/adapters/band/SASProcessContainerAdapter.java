// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.SASProcessContainerAdapter:
// draws a stored-process element. Running the stored process belongs to the compute server, which
// can't be had: the element shows its place plainly, with the stored process it runs (its label
// and source) and the group breaks passed to its prompts, with the value of the group it is drawn for.
package com.ralnoro.report.render.view.html.adapters.band;

public class SASProcessContainerAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    // for each prompt that receives a group break, the value of the group the element is drawn for
    private final java.util.Map<String, String> _groupValues = new java.util.HashMap<>();

    /** Drawn for one group: its value is the answer of each prompt that receives the group break. */
    public void prepareData() {
        com.ralnoro.report.models.SASProcessContainer pc = (com.ralnoro.report.models.SASProcessContainer) getViewElement();
        com.ralnoro.prompts.PromptValuesInterface answers = pc.getPromptValues();
        for (Object o : pc.getParameters() == null ? java.util.List.of() : pc.getParameters().getParameterAttributeList()) {
            com.ralnoro.report.models.SASProcessParameterAttribute p = (com.ralnoro.report.models.SASProcessParameterAttribute) o;
            String value = groupValue(p.getByGroupSection());
            com.ralnoro.prompts.definitions.PromptDefinitionInterface prompt = answers == null ? null : answers.getPromptDefinition(p.getPromptName(), true);
            if (value != null && prompt != null) {
                answers.setPromptValue(prompt, value, null);
                _groupValues.put(p.getPromptName(), value);
            }
        }
    }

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
                 .append(esc(by == null ? null : by.getName()));
                if (_groupValues.containsKey(p.getPromptName())) {
                    b.append(": ").append(esc(_groupValues.get(p.getPromptName())));
                }
                b.append("</p>");
            }
        }
    }

    /** The value of the group the by-group's query is drawn for, formatted; null outside its groups. */
    private static String groupValue(com.ralnoro.report.models.ByGroupSection by) {
        try {
            return by != null && by.getData() instanceof com.ralnoro.report.models.data.IQData && ((com.ralnoro.report.models.data.IQData) by.getData()).getBusinessQueryCount() > 0
                ? com.ralnoro.iquery.metadata.business.LocalQuery.groupText(((com.ralnoro.report.models.data.IQData) by.getData()).getBusinessQuery(0)) : null;
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            return null;
        }
    }
}

// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Prompt: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class Prompt extends com.ralnoro.iquery.metadata.business.BusinessItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        throw new UnsupportedOperationException("Prompt.getBusinessModel: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("Prompt.getExpressionType: not available in this stand-in");
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        throw new UnsupportedOperationException("Prompt.getID: not available in this stand-in");
    }
    public String getIntraModelID() {
        throw new UnsupportedOperationException("Prompt.getIntraModelID: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("Prompt.getLabel: not available in this stand-in");
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition() {
        throw new UnsupportedOperationException("Prompt.getPromptDefinition: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("Prompt.getResources: not available in this stand-in");
    }
    public boolean isReadOnly() {
        throw new UnsupportedOperationException("Prompt.isReadOnly: not available in this stand-in");
    }
    public void setDescription(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Prompt.setDescription: not available in this stand-in");
    }
    public Object setIntraModelID(String a0) {
        throw new UnsupportedOperationException("Prompt.setIntraModelID: not available in this stand-in");
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Prompt.setLabel: not available in this stand-in");
    }
    public void setPromptDefinition(com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("Prompt.setPromptDefinition: not available in this stand-in");
    }
}

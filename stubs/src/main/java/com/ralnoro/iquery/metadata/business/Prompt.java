// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Prompt: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A prompt of a query (BusinessModel.newPrompt), the value of a custom filter: it keeps its id, label and
// definition (named by its id); the query asks for it and LocalFilter reads its answer.
package com.ralnoro.iquery.metadata.business;

public class Prompt extends com.ralnoro.iquery.metadata.business.BusinessItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    BusinessModel _model;
    String _id;
    String _label;
    private String _description;
    private Object _definition;

    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return _model;
    }
    /** A number or date prompt gives its type (2, 4), any other text (3). */
    public int getExpressionType() {
        return _definition instanceof com.ralnoro.prompts.definitions.DoubleDefinition ? 2
            : _definition instanceof com.ralnoro.prompts.definitions.DateDefinition ? 4 : 3;
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        return _id;
    }
    public String getIntraModelID() {
        return _id;
    }
    public String getLabel() {
        return _label;
    }
    public String getDescription() {
        return _description;
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition() {
        return (com.ralnoro.prompts.definitions.PromptDefinitionInterface) _definition;
    }
    /** A prompt refers to nothing else. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public boolean isReadOnly() {
        return false;
    }
    public void setDescription(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _description = a0;
    }
    public Object setIntraModelID(String a0) {
        _id = a0;
        return null;
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _label = a0;
    }
    public void setPromptDefinition(com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface a0) {
        _definition = a0;
    }
}

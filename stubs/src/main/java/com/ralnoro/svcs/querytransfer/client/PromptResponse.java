// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.PromptResponse: the
// outcome of a prompt call of the query transfer service: the prompts with their answers, and the
// columns (export subjects) it concerns.
package com.ralnoro.svcs.querytransfer.client;

public class PromptResponse extends com.ralnoro.svcs.querytransfer.client.Response {
    private final com.ralnoro.prompts.PromptValuesInterface _promptValues;
    private final java.util.List<com.ralnoro.svcs.querytransfer.client.ColumnDescriptor> _columns;

    public PromptResponse(com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1.Status status, String statusString,
                          com.ralnoro.prompts.PromptValuesInterface promptValues, java.util.List<com.ralnoro.svcs.querytransfer.client.ColumnDescriptor> columns) {
        super(status, statusString);
        _promptValues = promptValues;
        _columns = columns == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(columns);
    }
    public java.util.List<com.ralnoro.svcs.querytransfer.client.ColumnDescriptor> getColumnDescriptors() {
        return _columns;
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return _promptValues;
    }
}

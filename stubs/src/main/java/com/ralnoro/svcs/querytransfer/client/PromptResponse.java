// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.PromptResponse: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.client;

public class PromptResponse extends com.ralnoro.svcs.querytransfer.client.Response {
    public java.util.List<com.ralnoro.svcs.querytransfer.client.ColumnDescriptor> getColumnDescriptors() {
        throw new UnsupportedOperationException("PromptResponse.getColumnDescriptors: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("PromptResponse.getPromptValues: not available in this stand-in");
    }
}

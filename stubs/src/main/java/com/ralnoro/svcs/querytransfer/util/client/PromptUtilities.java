// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.util.client.PromptUtilities: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.util.client;

public class PromptUtilities {
    public static String getOMRFolderSelectionRoot(com.ralnoro.prompts.definitions.InputFileDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptUtilities.getOMRFolderSelectionRoot: not available in this stand-in");
    }
    public static Object getObjectForXML(Object a0) {
        throw new UnsupportedOperationException("PromptUtilities.getObjectForXML: not available in this stand-in");
    }
    public static Object getXMLForObject(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        throw new UnsupportedOperationException("PromptUtilities.getXMLForObject: not available in this stand-in");
    }
    public static boolean isOMRFolderPrompt(com.ralnoro.prompts.definitions.InputFileDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptUtilities.isOMRFolderPrompt: not available in this stand-in");
    }
}

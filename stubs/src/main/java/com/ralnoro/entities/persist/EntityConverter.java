// Stand-in for the maker's platform class com.ralnoro.entities.persist.EntityConverter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities.persist;

public class EntityConverter {
    public static final EntityConverter DEFAULT_INSTANCE = new EntityConverter();
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface newPromptDefinition(com.ralnoro.entities.AttributeDescriptorInterface a0, Object a1) {
        throw new UnsupportedOperationException("EntityConverter.newPromptDefinition: not available in this stand-in");
    }
}

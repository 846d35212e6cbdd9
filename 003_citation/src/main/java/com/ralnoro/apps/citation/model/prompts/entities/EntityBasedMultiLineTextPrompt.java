/*
 * Multi-line text prompt that inherits all conversion and validation from the text prompt. It
 * changes only definition equality, where the other prompt must also be multi-line.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

class EntityBasedMultiLineTextPrompt extends EntityBasedTextPrompt implements MultiLineTextPromptInterface {

	/**
	 * Create an instance.
	 */
	EntityBasedMultiLineTextPrompt(AttributeDescriptorInterface attributeDescriptor, EntityInterface entity,
			SessionScopeManager smgr) {
		super(attributeDescriptor, entity, smgr);
	}

	/**
	 * A single-line text prompt never equals this prompt here, even when the base comparison would
	 * match.
	 */
	public boolean isDefinitionEqual(PromptInterface other) {
		if (!(other instanceof MultiLineTextPromptInterface)) {
			return false;
		}
		return super.isDefinitionEqual(other);
	}
}

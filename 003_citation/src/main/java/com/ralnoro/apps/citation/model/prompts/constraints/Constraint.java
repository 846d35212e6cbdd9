package com.ralnoro.apps.citation.model.prompts.constraints;

/**
 * Implemented by Range.
 */
public interface Constraint
{
	boolean satisfiedBy(Object object);
}

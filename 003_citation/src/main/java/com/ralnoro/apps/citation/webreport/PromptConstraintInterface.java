package com.ralnoro.apps.citation.webreport;

/**
 * Implemented by PromptContraintImpl.
 */
public interface PromptConstraintInterface
{
}

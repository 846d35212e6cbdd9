package com.ralnoro.apps.citation.model.report;

/**
 * Implemented by SBIPImageProcessor.
 */
public interface ImageProcessorInterface
{
}

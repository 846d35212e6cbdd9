/*
 * Maps an image's src string to new src and title attribute values.
 */
package com.ralnoro.apps.citation.model.report;

/**
 * Implemented by SBIPImageProcessor.
 */
public interface ImageProcessorInterface
{
	String processSrcAttribute(String originalSrc);

	String processTitleAttribute(String originalSrc);
}

/*
 * Supplies an int longevity hint, passed to ImageServerInterface.setImageLongevity.
 */
package com.ralnoro.apps.citation.model.report;

/**
 * 
 */
public interface ImageLongevityInterface
{
	int getLongevityHint();
}

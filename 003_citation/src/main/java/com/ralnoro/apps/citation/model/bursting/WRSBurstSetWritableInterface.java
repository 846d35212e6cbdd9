package com.ralnoro.apps.citation.model.bursting;

/**
 * Implemented by WRSBurstSetWritable.
 */
public interface WRSBurstSetWritableInterface
{
}

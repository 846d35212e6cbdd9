/*
 * A cache callback with two untyped object arguments, which implementers must cast.
 */
package com.ralnoro.apps.citation.util.cache;

/**
 * 
 */
public interface CacheListenerInterface
{
	void removingCacheObject(Object object, Object object2);
}

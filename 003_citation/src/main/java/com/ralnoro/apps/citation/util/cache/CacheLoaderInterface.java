/*
 * Loads an object for a cache from a key and caller data, failing with CacheLoaderException or
 * ClassCastException.
 */
package com.ralnoro.apps.citation.util.cache;

/**
 * Implemented by BannerImageUrlCache, IndividualInfoMapCache, ReportDescriptionCache.
 */
public interface CacheLoaderInterface
{
	Object loadObject(Object key, Object userData) throws CacheLoaderException, ClassCastException;
}

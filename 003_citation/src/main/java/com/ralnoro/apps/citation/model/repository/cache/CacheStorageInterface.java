/*
 * Key-value storage of serializable entries for a cache, with clearing, time notices and shutdown
 * besides put, get and remove.
 */
package com.ralnoro.apps.citation.model.repository.cache;

import java.io.Serializable;

/**
 * Implemented by EHCacheBasedStorage, MapBasedCacheStorage.
 */
public interface CacheStorageInterface
{
	void clear();

	boolean exists(Serializable key);

	Serializable get(Serializable key);

	void noticeTimeEvent();

	void put(Serializable key, Serializable value);

	void remove(Serializable key);

	void shutdown();
}

package com.ralnoro.apps.citation.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A Map Pool. 
 */
public class MapPool extends AbstractPool {
	/**
	 * The single instance.
	 */
	private static MapPool _instance = new MapPool();

	/**
	 * The maximum size.
	 */
	public static final int MAX_SIZE = 20;
	
	/**
	 * Tracking for toString
	 */
	private long _entriesCleared = 0;
	
	/**
	 * Create the map pool.
	 */
	private MapPool() {
		// The pool holds at most MAX_SIZE maps.
		super("MapPool");
		setMaxSize(MAX_SIZE);
	}
	
	/**
	 * @return the instance
	 */
	public static MapPool instance() {
		return _instance;
	}
	
	/**
	 * Get a map from the pool.
	 * 
	 * @return a map object.
	 */
	public static HashMap getMap() {
		// The cast relies on createNewObj and isClassAcceptable allowing only plain HashMap
		// instances into the pool.
		return (HashMap) instance().getObj();
	}
	
	/**
	 * Return a map to the pool.
	 * 
	 * @param map the map to cahce or to discard is pool is filled.
	 */
	public static void returnMap(Map map) {
		instance().returnObj(map);
	}
	
	/**
	 * Sanitize the object.
	 * 
	 * @param obj the map to sanitze. 
	 * @throws ClassCastException if the object is a the wrong class.
	 */
	protected void sanitize(Object obj) {
		Map map = (Map) obj;
		// Counts the entries before clearing, for the figure shown by toString.
		_entriesCleared += map.size();
		
		map.clear();
	}
	
	/**
	 * Create a new empty map.
	 * @see com.ralnoro.apps.citation.util.AbstractPool#createNewObj()
	 */
	protected Object createNewObj() {
		return new HashMap(7);
	}
	
	/**
	 * Make sure it is a HashMap.
	 * @see com.ralnoro.apps.citation.util.AbstractPool#isClassAcceptable(java.lang.Object)
	 */
	protected boolean isClassAcceptable(Object obj) {
		// An exact class match, so subclasses such as LinkedHashMap are never accepted, and
		// neither is null.
		return obj != null && obj.getClass() == HashMap.class;
	}
	
	/**
	 * Append the additional fields.
	 * @see com.ralnoro.apps.citation.util.AbstractPool#toString()
	 */
	public String toString() {
		return super.toString() + ",\n\t Map entries cleared("+_entriesCleared+").";
	}
}

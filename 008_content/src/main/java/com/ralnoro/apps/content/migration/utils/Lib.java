package com.ralnoro.apps.content.migration.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java Bean for storing Library information.
 */
public class Lib {

	/** The source of Library. */
	private String source;

	/** The target of Library. */
	private String target;

	/** List of successfully migrated content under this Library. */
	private Map<String, List<String>> mapMigratedFiles = new HashMap<String, List<String>>();

	/** List of unsuccessfully migrated content under this Library. */
	private Map<String, List<String>> mapNotMigratedFiles = new HashMap<String, List<String>>();

	/** List of notes under this Library. */
	private Map<String, List<String>> mapNotes = new HashMap<String, List<String>>();

	/**
	 * Library equality check, comparing the targets ignoring case.
	 * 
	 * @param lib
	 *            the object to compare this Library.
	 *             
	 * @return boolean operator
	 */
	@Override
	public boolean equals(Object lib) {
		// Only target counts, ignoring case; source and the maps are ignored. target must be
		// non-null before equals or hashCode is called.
		if ((lib instanceof Lib) && target.equalsIgnoreCase(((Lib) lib).target))
			return true;
		else
			return false;
	}

	/**
	 * Generates a hashcode based on the length of the Target name.
	 * @return int
	 */
	@Override
	public int hashCode() {
		// Consistent with equals, because equalsIgnoreCase needs equal lengths: "Work" and "WORK"
		// both give 50004.
		return target.length() + 50000;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the mapMigratedFiles
	 */
	public Map<String, List<String>> getMapMigratedFiles() {
		// Returns the live map; callers fill it directly, and the setters store the given map
		// without copying.
		return mapMigratedFiles;
	}

	/**
	 * @param mapMigratedFiles
	 *            the mapMigratedFiles to set
	 */
	public void setMapMigratedFiles(Map<String, List<String>> mapMigratedFiles) {
		this.mapMigratedFiles = mapMigratedFiles;
	}

	/**
	 * @return the mapNotMigratedFiles
	 */
	public Map<String, List<String>> getMapNotMigratedFiles() {
		return mapNotMigratedFiles;
	}

	/**
	 * @param mapNotMigratedFiles
	 *            the mapNotMigratedFiles to set
	 */
	public void setMapNotMigratedFiles(Map<String, List<String>> mapNotMigratedFiles) {
		this.mapNotMigratedFiles = mapNotMigratedFiles;
	}

	/**
	 * @return the mapNotes
	 */
	public Map<String, List<String>> getMapNotes() {
		return mapNotes;
	}

	/**
	 * @param mapNotes
	 *            the mapNotes to set
	 */
	public void setMapNotes(Map<String, List<String>> mapNotes) {
		this.mapNotes = mapNotes;
	}

	/**
	 * Calculates total content count from the corresponding Map provided as an
	 * input.
	 * 
	 * @param mapObj
	 *            this can be as MigratedContent, NotMigratedContent or Note
	 *            Map.
	 *            
	 * @return long
	 */
	public long calculateTotalCount(Map<String, List<String>> mapObj) {
		// Sums the list sizes over all keys: {a=[x, y], b=[z]} gives 3, and an empty map gives 0.
		long cnt = 0;
		for (Map.Entry<String, List<String>> obj : mapObj.entrySet()) {
			cnt = cnt + obj.getValue().size();
		}
		return cnt;
	}

	/**
	 * Calculates corresponding count of successfully migrated content.
	 * 
	 * @return long
	 */
	public long getCountOfMigratedFiles() {
		return calculateTotalCount(mapMigratedFiles);
	}

	/**
	 * Calculates corresponding count of un-successfully migrated content.
	 * 
	 * @return long
	 */
	public long getCountOfNotMigratedFiles() {
		return calculateTotalCount(mapNotMigratedFiles);
	}

	/**
	 * Calculates corresponding count of errors.
	 * 
	 * @return long
	 */
	public long getCountOfErrors() {
		// Counted from mapNotes.
		return calculateTotalCount(mapNotes);
	}
}

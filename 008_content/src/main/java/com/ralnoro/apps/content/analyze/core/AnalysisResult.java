/*
 * Carries the outcome of analysing a source directory: a size and, for each ExcludeType, the list
 * of entries that were left out.
 */
package com.ralnoro.apps.content.analyze.core;

import java.util.List;
import java.util.Map;

/**
*   @desc Holds the result of analysing a data source
*/

public class AnalysisResult {
	private long size;
	private Map<ExcludeType,List<String>> result;
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public Map<ExcludeType, List<String>> getResult() {
		return result;
	}
	public void setResult(Map<ExcludeType, List<String>> result) {
		this.result = result;
	}
	/**
	 * Returns null, not an empty list, when no map was set or the type has no entry; anaylze
	 * stores only non-empty lists.
	 */
	public List<String> getExclude(ExcludeType ofType) {
		List<String> excludeFiles = null;
		Map<ExcludeType,List<String>> map = getResult();
		if(map!= null) {
			excludeFiles = map.get(ofType);
		}
		return excludeFiles;		
	}
}

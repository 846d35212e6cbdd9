package com.ralnoro.apps.content.migration.export.common;

import java.util.List;

public class ConfigItemFilterData {
	private String processName;
	private String description;
	/**
	 * Items are treated as excluded unless changed.
	 */
	private boolean exluded=true;
	private List filteredItems;
	private boolean paramSet = false;
	/**
	 * Values match the PROCESS_TYPE constants below.
	 */
	private int filterType = 0; //0==exclude, 1==include, 2==list, 3==user exclude
	private String pattern;

	public static final int PROCESS_TYPE_INCLUDE = 1;
	public static final int PROCESS_TYPE_EXCLUDE = 0;
	public static final int PROCESS_TYPE_LIST = 2;
	public static final int PROCESS_TYPE_USEREXCLUDE = 3;

	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the exluded
	 */
	public boolean isExluded() {
		return exluded;
	}

	/**
	 * @param exluded the exluded to set
	 */
	public void setExluded(boolean exluded) {
		this.exluded = exluded;
	}

	/**
	 * @param pattern the pattern to set
	 */
	public void setPattern(String pattern) {
		// Any call, even with null, marks the pattern as set, so the filter looks up the String
		// overload and passes the value as given.
		this.paramSet =true;
		this.pattern = pattern;
	}
	
	public int getFilterType()
	{
		return filterType;
	}

	public void setFilterType(int filterType)
	{
		this.filterType=filterType;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setFilteredItems(List filteredList)
	{
		this.filteredItems = filteredList;
	}

	public List getFilteredItems()
	{
		return filteredItems;
	}

	public boolean paramSet()
	{
		return paramSet;
	}
}

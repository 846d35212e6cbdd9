package com.ralnoro.apps.content.migration.export.common;

/**
 * A property name and value, the nested entry element of {@link PropertyFile}.
 */
public class Entry {

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

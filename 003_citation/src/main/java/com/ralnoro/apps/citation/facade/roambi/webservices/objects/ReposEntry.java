package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Holds the information common to repository files and folders.
 */
public class ReposEntry {

	private String description;
	private long modifiedTime;
	private String name;
	private String url;
	private int type;

	public ReposEntry() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The kind of entry: 1 folder, 2 and 3 files (with and without Roambi content), 4 sub-folder info.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

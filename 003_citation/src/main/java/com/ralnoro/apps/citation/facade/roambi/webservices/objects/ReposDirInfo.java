package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Holds information of a repository sub-folder.
 */
public class ReposDirInfo extends ReposEntry {

	private int type;

	public ReposDirInfo() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

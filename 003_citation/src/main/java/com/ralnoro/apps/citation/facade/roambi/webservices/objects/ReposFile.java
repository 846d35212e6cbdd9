package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Holds information of a repository file.
 */
public class ReposFile extends ReposEntry {

	private int type;

	public ReposFile() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

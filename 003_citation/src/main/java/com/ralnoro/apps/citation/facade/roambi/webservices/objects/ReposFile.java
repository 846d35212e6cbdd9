package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Holds information of a repository file.
 */
public class ReposFile extends ReposEntry {

	public ReposFile() {
	}

}

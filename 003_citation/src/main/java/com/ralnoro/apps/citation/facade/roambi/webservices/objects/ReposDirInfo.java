package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Holds information of a repository sub-folder.
 */
public class ReposDirInfo extends ReposEntry {

	public ReposDirInfo() {
	}

}

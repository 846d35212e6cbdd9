/*
 * A mutable set of options for a directory request: a URL, and a flag limiting results to reports
 * that have an RBI.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//===========================
// Contains all options specifying the way of getting repository entries
//===========================
public class GetDirOptions {
	
	private String url;
	private boolean onlyReportsWithRBI ;
	
	
	public GetDirOptions() {
	}
	
	/**
	 * Copy constructor that copies both fields, so the new instance can be changed without
	 * affecting the source. A null argument throws NullPointerException.
	 */
	public GetDirOptions(GetDirOptions anotherOptions) {
		this.url = anotherOptions.getUrl();
		this.onlyReportsWithRBI = anotherOptions.isOnlyReportsWithRBI();
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOnlyReportsWithRBI() {
		return onlyReportsWithRBI;
	}

	public void setOnlyReportsWithRBI(boolean onlyReportsWithRBI) {
		this.onlyReportsWithRBI = onlyReportsWithRBI;
	}
	
	
}

/*
 * Carries the options of a file request in four mutable properties, filled by setters after the
 * no-argument constructor; FileContentResponse keeps one of these beside the returned file.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Options of a request for a file.
 */
public class GetFileOptions {

	private String fileUrl;
	private String rbiToGet;
	/**
	 * Both flags start false and are independent: nothing here stops them being set together, or
	 * together with rbiToGet.
	 */
	private boolean getLatestRBI;
	private boolean listRBINames;

	public GetFileOptions() {
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getRbiToGet() {
		return rbiToGet;
	}

	public void setRbiToGet(String rbiToGet) {
		this.rbiToGet = rbiToGet;
	}

	public boolean isGetLatestRBI() {
		return getLatestRBI;
	}

	public void setGetLatestRBI(boolean getLatestRBI) {
		this.getLatestRBI = getLatestRBI;
	}

	public boolean isListRBINames() {
		return listRBINames;
	}

	public void setListRBINames(boolean listRBINames) {
		this.listRBINames = listRBINames;
	}
}

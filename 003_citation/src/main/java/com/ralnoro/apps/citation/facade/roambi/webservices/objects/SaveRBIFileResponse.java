/*
 * Extends Response, so besides the inherited result code and message it carries the number of
 * bytes uploaded, the saved file's URL and an untyped info object, all set through setters.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The answer to a request to save a file.
 */
public class SaveRBIFileResponse extends Response {

	private int bytesUploaded;
	private String rbiFileUrl;
	/**
	 * Declared as Object, so a reader must cast it to whatever type was stored.
	 */
	private Object rbiInfo;

	public SaveRBIFileResponse() {
	}

	public int getBytesUploaded() {
		return bytesUploaded;
	}

	public void setBytesUploaded(int bytesUploaded) {
		this.bytesUploaded = bytesUploaded;
	}

	public String getRbiFileUrl() {
		return rbiFileUrl;
	}

	public void setRbiFileUrl(String rbiFileUrl) {
		this.rbiFileUrl = rbiFileUrl;
	}

	public Object getRbiInfo() {
		return rbiInfo;
	}

	public void setRbiInfo(Object rbiInfo) {
		this.rbiInfo = rbiInfo;
	}
}

/*
 * A ReposFile extended with the URL of the SAS report it references, one downloaded RBI content,
 * and an array of RBI name and metadata records. Each of these is a plain settable property.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

import com.ralnoro.apps.citation.util.CommonUtils;

@SuppressWarnings("serial")
//=================================================
// Contains information about file with content
//=================================================

public class ReposFileWContent extends ReposFile{

	//=== SAS report URL
	private String reportUrl;
	//== related (parent) RBI info
	private RBIDownloadContent content;
	/**
	 * Kept separate from content: this array can hold several RBI records, while content holds a
	 * single RBI together with its bytes.
	 */
	private RBINameAndMetadata[] rbiInfo;

	
	public RBINameAndMetadata[] getRbiInfo() {
		return rbiInfo;
	}
	
	public void setRbiInfo(RBINameAndMetadata[] rbiInfo) {
		this.rbiInfo = rbiInfo;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		sb.append("\nReposFileWContent [").append(super.toString());
		sb.append("\n\treferenced SAS report (").append(reportUrl).append(")");
		// The array is formatted by CommonUtils.toString. Content is printed below through
		// RBIDownloadContent.toString, which shows the file name and a byte summary rather than
		// the raw bytes.
		sb.append("\n\trbiNames[]").append(CommonUtils.toString(rbiInfo));
		
		sb.append("\n\tcontent (").append(content).append(")");
		
		sb.append("\n]");

		return  sb.toString();
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setContent(RBIDownloadContent content) {
		this.content = content;
	}

	public RBIDownloadContent getContent() {
		return content;
	}

}

package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The answer to a request for the report object model of a report.
 */
public class GetSASReportRomResponse extends Response {

	private BytesHolder romBytes;
	private String sasReportUrl;

	public GetSASReportRomResponse() {
	}

	public BytesHolder getRomBytes() {
		return romBytes;
	}

	public void setRomBytes(BytesHolder romBytes) {
		this.romBytes = romBytes;
	}

	public String getSasReportUrl() {
		return sasReportUrl;
	}

	public void setSasReportUrl(String sasReportUrl) {
		this.sasReportUrl = sasReportUrl;
	}
}

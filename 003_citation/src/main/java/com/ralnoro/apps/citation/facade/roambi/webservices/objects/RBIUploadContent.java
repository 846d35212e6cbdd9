/*
 * Gathers what an RBI upload needs: the source SAS report URL, the target publish folder URL, the
 * RBI name and metadata, an archive limit, and the file body in a BytesHolder. Every field is a
 * plain settable property with no validation. toString reports the body only by its byte count.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//=================================================
// Contains RBI upload initialization content ONLY
// BytesHolder contains RBI file body
//=================================================

public class RBIUploadContent {

	private String sasReportUrl;
	private String publishFolderUrl;
	private String rbiName;
	private String rbiMetadata;
	private BytesHolder bytesHolder;
	/**
	 * Defaults to 0 when setMaxArchive is never called, and no range is enforced.
	 */
	private int maxArchive;
	
	
	public String getSasReportUrl() {
		return sasReportUrl;
	}

	public void setSasReportUrl(String sasReportUrl) {
		this.sasReportUrl = sasReportUrl;
	}

	public String getPublishFolderUrl() {
		return publishFolderUrl;
	}

	public void setPublishFolderUrl(String publishFolderUrl) {
		this.publishFolderUrl = publishFolderUrl;
	}


	public String getRbiMetadata() {
		return rbiMetadata;
	}

	public void setRbiMetadata(String rbiMetadata) {
		this.rbiMetadata = rbiMetadata;
	}

	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("RBIContent: ");
		sb.append("\n\trbiName: ").append(rbiName);
		sb.append("\n\tpublishFolder: ").append(publishFolderUrl);
		sb.append("\n\tSAS report: ").append(sasReportUrl);
		// Prints 0 when the holder or its array is null, so a missing body looks the same as an
		// empty one. rbiMetadata and maxArchive are not included in this text.
		sb.append("\n\tbytesHolder-bytes.length: ").append(bytesHolder != null && bytesHolder.getBytes() != null ? bytesHolder.getBytes().length : 0 );

		return sb.toString();
	}

	public void setRbiName(String rbiName) {
		this.rbiName = rbiName;
	}

	public String getRbiName() {
		return rbiName;
	}

	public void setMaxArchive(int maxArchive) {
		this.maxArchive = maxArchive;
	}

	public int getMaxArchive() {
		return maxArchive;
	}

	public void setBytesHolder(BytesHolder bytesHolder) {
		this.bytesHolder = bytesHolder;
	}

	public BytesHolder getBytesHolder() {
		return bytesHolder;
	}

}

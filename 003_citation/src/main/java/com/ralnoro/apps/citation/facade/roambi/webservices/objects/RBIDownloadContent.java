/*
 * Pairs an RBI's name and metadata with a BytesHolder that carries its file body.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

@SuppressWarnings("serial")
//==========================================
// Contains RBI download content
//
//==========================================
public class RBIDownloadContent {

	private RBINameAndMetadata rbiInfo;
	private BytesHolder rbiBytes;
	

	public RBINameAndMetadata getRbiInfo() {
		return rbiInfo;
	}
	
	public void setRbiInfo(RBINameAndMetadata rbiInfo) {
		this.rbiInfo = rbiInfo;
	}
	
	public BytesHolder getRbiBytes() {
		return rbiBytes;
	}

	public void setRbiBytes(BytesHolder rbiBytes) {
		this.rbiBytes = rbiBytes;
	}

	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("RBIContent: ");
		// rbiInfo is checked for null before getInternalName is called. rbiBytes needs no check:
		// append prints null as "null", and otherwise BytesHolder.toString shows a URL or a
		// length, not the bytes.
		sb.append("rbiFileName: ").append(rbiInfo == null ? "null" : rbiInfo.getInternalName());
		sb.append(", rbiBytes: ").append(rbiBytes);
		
		return sb.toString();
	}
	
}

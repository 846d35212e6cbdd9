/*
 * A value object holding an RBI's internal name, a metadata string and a long timestamp. None of
 * these fields is validated.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

@SuppressWarnings("serial")
//===============================================
// Contains RBI info, especially name and metadata
//
//===============================================
public class RBINameAndMetadata {

	private String internalName;
	private String metadata;
	private long timestamp;
	
	
	
	public String getInternalName() {
		return internalName;
	}
	
	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/**
	 * Returns only the internal name, so anything that prints this object shows just the name. If
	 * the name is null, this returns null.
	 */
	@Override
	public String toString() {
		return internalName;
	  }

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
}

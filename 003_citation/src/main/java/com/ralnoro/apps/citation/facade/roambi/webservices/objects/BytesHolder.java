/*
 * Carries a payload either as an in-memory byte array or as a URL the bytes can be fetched from,
 * or both. toString reports only the URL and the array length, never the content.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

//======================================
// Holds bytes - usually of a file
//======================================
public class BytesHolder {

	private byte[] bytes;
	private String pickupBytesUrl;


	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	
	public String getPickupBytesUrl() {
		return pickupBytesUrl;
	}

	public void setPickupBytesUrl(String pickupBytesUrl) {
		this.pickupBytesUrl = pickupBytesUrl;
	}


	@Override
	public String toString(){
		StringBuilder output = new StringBuilder(50);
		
		// An empty URL is left out just like a null one, and a null array is left out too, so a
		// holder with neither prints an empty string.
		if(pickupBytesUrl != null && pickupBytesUrl.length() > 0){
			output.append("download bytes from: ").append(pickupBytesUrl);
		}
		if(bytes != null){
			output.append("bytes length: ").append(bytes.length);
		}
		return output.toString();
	}
	
}

/*
 * A plain holder of a phone number and its type as two strings, built empty for the setters or
 * filled by the two-argument constructor.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * A phone number of a user, with its type.
 */
public class PhoneInfo {

	private String number;
	private String phoneType;

	public PhoneInfo() {
	}

	/**
	 * The type comes first, then the number; both are strings, so a swap would go unnoticed.
	 */
	public PhoneInfo(String phoneType, String number) {
		this.phoneType = phoneType;
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
}

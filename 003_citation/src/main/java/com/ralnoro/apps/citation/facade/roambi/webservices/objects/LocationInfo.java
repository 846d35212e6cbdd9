/*
 * A plain holder of six location strings. It can be built empty and filled through the setters, or
 * filled at once by the six-argument constructor. No field is checked or given a default, so any
 * of them may stay null.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * A location (address) of a user, with its type.
 */
public class LocationInfo {

	private String address;
	private String area;
	private String city;
	private String country;
	private String locationType;
	private String postalCode;

	public LocationInfo() {
	}

	/**
	 * The arguments come in the order type, address, city, area, postal code, country, not in the
	 * order of the fields. Since all six are strings, a caller that swaps two of them gets no
	 * error.
	 */
	public LocationInfo(String locationType, String address, String city, String area, String postalCode, String country) {
		this.locationType = locationType;
		this.address = address;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.country = country;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}

package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The logon of a web-service call: user id, password and role.
 */
public class Credential {

	private String pw;
	private String userId;
	private int userRole;

	public Credential() {
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}
}

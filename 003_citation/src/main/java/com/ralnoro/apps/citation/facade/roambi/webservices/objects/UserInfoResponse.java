package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The answer to a request for the information of the logged-on user.
 */
public class UserInfoResponse extends Response {

	private UserInfo userInfo;

	public UserInfoResponse() {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

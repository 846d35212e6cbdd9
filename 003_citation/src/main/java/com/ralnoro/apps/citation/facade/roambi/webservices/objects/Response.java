package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * The result of a web-service call: whether it succeeded and, if not, the error.
 */
public class Response {

	private String message;
	private int result;

	public Response() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

package com.ralnoro.apps.citation.model.prompts.rom;

/**
 * Class to hold a prompt id and prompt value consisting of a String id and an
 * Object value.
 */
public class PromptResponse {
	/** Prompt identification. */
	private String _id;

	/** Prompt value. */
	private Object _value;

	/**
	 * Constructs a prompt response with the given id and value.
	 * 
	 * @param id
	 *            the promp response ID.
	 * @param value
	 *            the response value.
	 */
	public PromptResponse(String id, Object value) {
		// Both values are stored exactly as given, with no checks, so either may be null.
		this._id = id;
		this._value = value;
	}

	/**
	 * Answers the prompt id.
	 * 
	 * @return _id
	 */
	public String getId() {
		return this._id;
	}

	/**
	 * Answers the prompt value.
	 * 
	 * @return _value
	 */
	public Object getValue() {
		return this._value;
	}
}

package com.ralnoro.apps.citation.util.servlet;

import javax.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores information necessary to replicate a webpage request include parameters passed into the HttpServletRequest instance and request URL. Instances of this class can be passed around to make it
 * easier to replay the request and render rcontent.
 * 
 */
public class RequestMemento {
	private String	_requestURL;
	private Map		_parameterMap;

	/**
	 * Contructor.
	 */
	public RequestMemento() {
		// Empty
	}

	/**
	 * Contructor. The request instance is inspected to initialize the memento instance. The Map which supports the Request item's parameter map is cloned to avoid dirty states.
	 * <p>
	 * <b>NOTE:</b> This constructor does not extract the query string elements, if any, and convert them to parameters in the parameter map.
	 */
	public RequestMemento(HttpServletRequest request) {
		this();
		// The request URL excludes the query string; query parameters reach the memento only
		// through the parameter map.
		_requestURL = request.getRequestURL().toString();
		_parameterMap = request.getParameterMap();
		if (_parameterMap != null) {
			// Copied so later changes to the memento's map leave the request's map alone; the
			// String[] values are shared, not copied.
			_parameterMap = new HashMap(_parameterMap);
		}
	}

	public String getRequestURL() {
		return _requestURL;
	}

	public void setRequestURL(String requestURL) {
		_requestURL = requestURL;
	}

	public Map getParameterMap() {
		return _parameterMap;
	}

	/**
	 * Stored as given, without a copy.
	 */
	public void setParameterMap(Map parameterMap) {
		_parameterMap = parameterMap;
	}
}

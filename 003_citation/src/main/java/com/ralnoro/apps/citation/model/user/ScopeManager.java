package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.MapPool;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Abstract base class for the Session and Request managers.
 * 
 */
public abstract
class ScopeManager {

	private Map			_properties;
	/**
	 * These count calls, not distinct keys. Repeated gets or sets of one key each add one.
	 */
	private int			_attributeGets;
	private int			_attributeSets;

	protected
	ScopeManager() {
		// The property map comes from MapPool rather than being created here.
		_properties = MapPool.getMap();
		_attributeGets = 0;
		_attributeSets = 0;
	}


	protected abstract
	int numMyClassCreated();

	protected abstract
	String myClassDescription();

	protected abstract
	String myScopeDescription();

	protected abstract
	boolean isSingleton();


	/**
	 * Service method.  Obtains the session of the passed in
	 * HttpServletRequest via #getSession().  If 'request' is null simply
	 * return null.
	 * 
	 * @param request		The HttpServletRequest
	 * @return				the request's HttpSession, or null
	 */
	static
	public
	HttpSession toSession(HttpServletRequest request) {
		HttpSession session = null;
		if (request != null) {
			// The servlet getSession() creates a session when the request has none, so calling
			// this can start a session.
			session = request.getSession();
		}
		return session;
	}

	
	public
	Object getByKey(Object key) {
		_attributeGets +=1;
		return _properties.get(key);
	}

	public
	void setByKey(Object key, Object value) {
		_attributeSets+=1;
		_properties.put(key, value);
	}

	@Override
	public
	String toString() {
		StringBuffer msg = new StringBuffer();
		msg.append(myClassDescription()).append(" for (").append(myScopeDescription()).append(") ")
			.append("\n\tAttribute Get calls: ").append(_attributeGets)
			.append("\n\tAttribute Set calls: ").append(_attributeSets)
			.append("\n\tA total of ").append(numMyClassCreated()).append(" ")
			.append(myClassDescription()).append("(s) have been created");

		return msg.toString();
	}


	/**
	 * Remove all entries from _properties.
	 */
	void nullAllValues() {
		// Only the entries are removed. The get and set counters keep their totals.
		_properties.clear();
	}

}

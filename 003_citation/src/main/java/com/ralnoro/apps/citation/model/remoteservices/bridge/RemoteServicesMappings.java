/*
 * Keeps one lazily built registry that maps service names to factories for remote service proxies.
 * The first instance() call registers a built-in "CustomerIntelligence" helper, then reads
 * name/class pairs from a comma-delimited property, which may add entries or replace existing
 * ones. newProxy looks up the factory by name, creates a fresh proxy and binds it to the caller's
 * session. Class names are wrapped in ProxyFactory, which builds one throwaway instance at
 * registration, so a bad class fails while the registry is built rather than on first use.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPackageHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;

class RemoteServicesMappings {
	private static final String
			ADDITIONAL_PROXIES_MAPPING_CVS_PROP_NAME = "wrs.RemoteServiceMappings.cvsPropNameList";

	private static RemoteServicesMappings _instance = null;

	/**
	 * Synchronized, so concurrent first calls build and initialize only one registry.
	 */
	static synchronized RemoteServicesMappings instance() {
		if (_instance == null) {
			_instance = new RemoteServicesMappings();
			_instance.init();
		}
		return _instance;
	}

	/**
	 * Clearing the instance makes the next instance() call rebuild from the current property, so
	 * mappings added during a test do not carry over to later tests.
	 */
	static synchronized void unittestResetInstance() {  //Must call, post a test including custom loads
		_instance = null;
	}

	private Map<String, ProxyFactoryInterface> _proxyClasses;

	private RemoteServicesMappings() {
	}
	private void init() {
		_proxyClasses = new HashMap<String, ProxyFactoryInterface>();
		// The built-in entry is registered before the property pairs, so a pair using the same
		// name replaces it.
		setProxyClass("CustomerIntelligence", new CIPackageHelper());
		initCustomProxyMappings();
	}

	// property value is a comma separated list of name,className pairs
	private void initCustomProxyMappings() {
		String[] additionalMappings = PropertyHelper.getCommaDelimitedProperty(ADDITIONAL_PROXIES_MAPPING_CVS_PROP_NAME);
		if (CommonUtils.isEmpty(additionalMappings))
			return;
		Log log = SessionScopeManager.getLogWOSession(this);
		StringBuilder msg = new StringBuilder();
		msg.append("Remote Services Mappings detects property based override(s): ");
		int count = 1;  //non zero-based!
		// Steps by two over name/class pairs: values [A, com.x.P, B, com.y.Q] give A -> com.x.P
		// and B -> com.y.Q.
		for (int i = 0; i < additionalMappings.length; i += 2) {
			try {
				String name = additionalMappings[i];
				if (i + 1 >= additionalMappings.length)
					msg.append("\n\n  CONFIG ERROR, property should have comma separated values, 2 for each change, 1st=name, 2nd=class.  Property supplied:\n")
							.append(CommonUtils.toString(additionalMappings));
				String className = additionalMappings[i + 1];
				msg.append("\n\t").append(count++).append(". ").append(name).append(" -> ").append(className);
				ProxyFactoryInterface current = _proxyClasses.get(name);
				if (current != null)
					msg.append("\n\t\t** NOTE ** this REPLACES mapping to class: ").append(current);
				setProxyClass(name, className);
				msg.append("\n\t\t(change accepted)");
			} catch (Exception e) {
				msg.append("\n\t\t*** this change failed (").append(e).append(") ***");
				log.log(Log.ERROR, e);
			}
		}
		// Logged once as a warning after all pairs, whenever the property has any values.
		log.log(Log.WARN, msg);
	}

	/**
	 * Every call returns a new proxy; an unknown name and a factory failure both surface as
	 * IllegalStateException.
	 */
	public RemoteServiceProxyInterface newProxy(SessionScopeManager ssm, String name) throws IllegalStateException {
		ProxyFactoryInterface proxyClass = _proxyClasses.get(name);
		if (proxyClass == null)
			throw new IllegalStateException("Cannot find proxy class for (" + name + "), likely configuration error");
		RemoteServiceProxyInterface rval;
		try {
			rval = proxyClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("INTERNAL ERROR, constructor failure for proxy (" + name + ")", e);
		}
		rval.setSession(ssm);
		return rval;
	}

	void setProxyClass(String name, Class clazz) throws InstantiationException, IllegalAccessException {
		setProxyClass(name, new ProxyFactory(clazz));
	}

	void setProxyClass(String name, ProxyFactoryInterface proxyFactory) {
		_proxyClasses.put(name, proxyFactory);
	}

	void setProxyClass(String name, String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Resolves the class with Class.forName, so a name that cannot be loaded throws
		// ClassNotFoundException before anything is registered.
		Class proxyClass = Class.forName(className);
		setProxyClass(name, proxyClass);
	}

	//maintains simple factory for convenience rather than each instantiation cast if caller decides not to reuse so many instances...
	private static class ProxyFactory implements ProxyFactoryInterface {
		private Class _clazz;

		private ProxyFactory(Class clazz) throws InstantiationException, IllegalAccessException {
			// This trial construction makes a class with no accessible no-arg constructor, or one
			// not implementing the proxy interface, fail here at registration.
			RemoteServiceProxyInterface ignored = (RemoteServiceProxyInterface)clazz.newInstance();  //do a quick try
			_clazz = clazz;
		}

		@Override
		public RemoteServiceProxyInterface newInstance() {
			try {
				RemoteServiceProxyInterface rval = (RemoteServiceProxyInterface)_clazz.newInstance();
				return rval;
			} catch (Exception e) {
				// Wraps checked reflection exceptions as unchecked; newProxy then wraps them again
				// with the service name.
				throw new IllegalStateException(e);
			}
		}
	}
}

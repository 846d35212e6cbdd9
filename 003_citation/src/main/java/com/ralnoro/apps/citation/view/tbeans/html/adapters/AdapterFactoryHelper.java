/*
 * Holds a per-instance switch for JavaScript generation, on by default, and applies it to an AJAX
 * adapter by enabling or disabling generation on the adapter's helper.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

public final class AdapterFactoryHelper {

	private static boolean _DEFAULT_JAVA_SCRIPT_GENERATION = true;
	private boolean _javaScriptGeneration;

	public AdapterFactoryHelper() {
		setJavaScriptGeneration(_DEFAULT_JAVA_SCRIPT_GENERATION);
	}

	/**
	 * 
	 * @param javascriptGeneration
	 *            the javascriptGeneration to set
	 */
	public void setJavaScriptGeneration(boolean javascriptGeneration) {
		_javaScriptGeneration = javascriptGeneration;
	}

	/**
	 * A null adapter is ignored; the switch is read on every call, so later setter changes affect
	 * only later initializations.
	 */
	public void initialize(AjaxAdapterInterface ada) {
		if (null == ada)
			return;
		if (isJavaScriptGeneration())
			ada.getAJAXHelper().enableJavascriptGeneration();
		else
			ada.getAJAXHelper().disableJavascriptGeneration();
	}
	
	/**
	 * 
	 * @return the javascriptGeneration
	 */
	private boolean isJavaScriptGeneration() {
		return _javaScriptGeneration;
	}

}

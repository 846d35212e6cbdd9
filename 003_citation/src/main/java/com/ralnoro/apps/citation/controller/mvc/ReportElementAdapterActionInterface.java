package com.ralnoro.apps.citation.controller.mvc;

/**
 * Holds the key under which a report element adapter is registered.
 */
public interface ReportElementAdapterActionInterface
{
	/**
	 * Prefixed with this interface's class name so the key is unlikely to clash with other
	 * attribute keys.
	 */
	public static final String
		REPORT_ELEMENT_ADAPTER_KEY = ReportElementAdapterActionInterface.class.getName() + ".REPORT_ELEMENT_ADAPTER_KEY"
	;
}

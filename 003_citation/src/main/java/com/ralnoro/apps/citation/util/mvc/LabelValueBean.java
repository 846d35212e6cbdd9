package com.ralnoro.apps.citation.util.mvc;

/**
 * A label and value pair for option lists: the Struts LabelValueBean under the name the newer
 * code uses.
 */
public class LabelValueBean extends org.apache.struts.util.LabelValueBean {
	private static final long serialVersionUID = 1L;

	public LabelValueBean() {
	}

	public LabelValueBean(String label, String value) {
		super(label, value);
	}
}

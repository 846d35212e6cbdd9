package com.ralnoro.apps.citation.util.mvc;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Bound by JAXB from one form-bean element of mvc-config: the bean's name and its class name.
 */
public class FormBean {

	String	name;
	String	type;

	public FormBean() {
	}

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	@XmlAttribute(name = "type")
	public void setType(String type) {
		this.type = type;
	}
}

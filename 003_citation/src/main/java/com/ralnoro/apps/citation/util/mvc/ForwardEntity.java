package com.ralnoro.apps.citation.util.mvc;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Bound by JAXB from one forward element of mvc-config (global or in an action): a name and the
 * path it leads to.
 */
public class ForwardEntity {

	String	name;
	String	path;

	public ForwardEntity() {
	}

	public ForwardEntity(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	@XmlAttribute(name = "path")
	public void setPath(String path) {
		this.path = path;
	}
}

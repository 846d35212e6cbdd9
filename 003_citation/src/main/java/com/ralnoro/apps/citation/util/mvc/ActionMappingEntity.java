/*
 * Holds one action mapping, bound by JAXB from XML attributes and nested forward elements, and
 * turns a logical forward name into a Spring-style view string. forward and redirect both go
 * through findForward. That method tries the mapping's own forward attribute first, then its
 * forward list, then the global forwards loaded by MvcConfig.
 */
package com.ralnoro.apps.citation.util.mvc;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

public class ActionMappingEntity {

	String				path;
	String				className;
	String				parameter;
	String				name;
	String				scope;
	String				input;
	boolean				validate;
	String				type;
	String				forward;
	List<ForwardEntity>	forwardList;
	
	public ActionMappingEntity() {

	}

	public String getPath() {
		return path;
	}

	@XmlAttribute(name = "path")
	public void setPath(String path) {
		this.path = path;
	}

	public String getClassName() {
		return className;
	}

	@XmlAttribute(name = "className")
	public void setClassName(String className) {
		this.className = className;
	}

	public String getParameter() {
		return parameter;
	}

	@XmlAttribute(name = "parameter")
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getScope() {
		return scope;
	}

	@XmlAttribute(name = "scope")
	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getInput() {
		return input;
	}

	@XmlAttribute(name = "input")
	public void setInput(String input) {
		this.input = input;
	}

	public boolean getValidate() {
		return validate;
	}

	/**
	 * validate is a primitive boolean, so when the attribute is absent it stays false.
	 */
	@XmlAttribute(name = "validate")
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getType() {
		return type;
	}

	@XmlAttribute(name = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getForward() {
		return forward;
	}

	@XmlAttribute(name = "forward")
	public void setForward(String forward) {
		this.forward = forward;
	}
	
	public List<ForwardEntity> getForwardList() {
		return forwardList;
	}

    @XmlElement(name="forward")
	public void setForwardList(List<ForwardEntity> forwards) {
		forwardList = forwards;
	}
	
	/**
	 * The lookup order matters: a non-null forward attribute wins for every name, so the list is
	 * never checked. For example, with forward="/a.jsp", findForward("x") returns "/a.jsp". The
	 * method returns null when no level matches.
	 */
	private String findForward(String findByName) {
		if (forward != null) {
			return forward;
		} else if (forwardList != null) {
			ForwardEntity forwardEntity = findForwardEntity(findByName);
			if (forwardEntity != null) {
				return forwardEntity.getPath();
			}
		}
		
		ForwardEntity globalForwardEntity = MvcConfig.findInGlobalForwards(findByName);
		if (globalForwardEntity != null) {
			return globalForwardEntity.getPath();
		}
		return null;
	}
	
	/**
	 * Scans the list in order and returns the first entry whose name is exactly equal. It is only
	 * reached when forwardList is non-null.
	 */
	private ForwardEntity findForwardEntity(String findByName) {
		
		for (int i = 0; i < forwardList.size(); i ++) {
			ForwardEntity entity = forwardList.get(i);
			if (entity.getName().equals(findByName)) {
				return entity;
			}
		}
		
		return null;
	}

	
	/**
	 * Builds the forward from this mapping's name and path, not from its input attribute.
	 */
	public ForwardEntity getInputForwardEntity() {
		return new ForwardEntity(name, path);
	}
	
	/**
	 * Puts the forward: prefix before input; for example, input "/edit.jsp" gives
	 * "forward:/edit.jsp".
	 */
	public String getInputForward() {
		return "forward:" + input;
	}
	
	public String forward(String name) {
		return "forward:" + findForward(name);
	}

	public String redirect(String name) {
		return "redirect:" + findForward(name);
	}	
}

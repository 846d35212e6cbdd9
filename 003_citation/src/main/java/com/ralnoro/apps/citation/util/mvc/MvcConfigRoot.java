/*
 * JAXB root of the mvc-config document. It holds the three lists that MvcConfig searches: global
 * forwards, form beans and action mappings.
 */
package com.ralnoro.apps.citation.util.mvc;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name="mvc-config")
public class MvcConfigRoot {
	private List<ForwardEntity>		globalForwards;

	private List<FormBean>			formBeans;
	
    private List<ActionMappingEntity>	actionMappingEntities;
    
    public MvcConfigRoot() {}

    public List<ForwardEntity> getGlobalForwards() {
		return globalForwards;
	}

    /**
     * The annotations sit on the setters and bind wrapped lists, for example forward children
     * inside global-forwards. A missing wrapper element leaves the list null.
     */
    @XmlElementWrapper(name="global-forwards")
    @XmlElement(name="forward")
	public void setGlobalForwards(List<ForwardEntity> globalForwardsList) {
		this.globalForwards = globalForwardsList;
	}

	public List<FormBean> getFormBeans() {
		return formBeans;
	}

    @XmlElementWrapper(name="form-beans")
    @XmlElement(name="form-bean")
	public void setFormBeans(List<FormBean> formBeansList) {
		this.formBeans = formBeansList;
	}

	public List<ActionMappingEntity> getActionMappingEntities() {
		return actionMappingEntities;
	}

    /**
     * Each action element becomes an ActionMappingEntity, kept in document order, and that order
     * decides which mapping a path lookup finds first.
     */
    @XmlElementWrapper(name="action-mappings")
    @XmlElement(name="action")
	public void setActionMappingEntities(List<ActionMappingEntity> actionMappingEntities) {
		this.actionMappingEntities = actionMappingEntities;
	}

}

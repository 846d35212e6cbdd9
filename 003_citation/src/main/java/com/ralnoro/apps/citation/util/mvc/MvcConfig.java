/*
 * Parses the MVC XML configuration once into a single private instance and answers lookups by path
 * or by name against it. Each static method reads the shared configRoot, and only
 * getActionMappingEntity checks the root and its list for null first.
 */
package com.ralnoro.apps.citation.util.mvc;

import com.ralnoro.apps.citation.util.ResourceManager;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.util.List;

public final class MvcConfig {
	private static final String FILENAME = "/WEB-INF/mvc-config.xml";
	/**
	 * It is created during class initialisation, so the XML is parsed before any static lookup
	 * runs.
	 */
	private static MvcConfig mvcConfig = new MvcConfig();
	private MvcConfigRoot configRoot = null;

	private MvcConfig() {
		try {
			JAXBContext  jaxbContext  = JAXBContext.newInstance(MvcConfigRoot.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// try-with-resources closes the stream even when unmarshalling throws.
			try (InputStream wrsStream = ResourceManager.openStream(FILENAME)) {
				configRoot = (MvcConfigRoot) jaxbUnmarshaller.unmarshal(wrsStream);
			}
		} catch (Exception e) {
			// On any failure configRoot stays null, and getActionMappingEntity then returns null
			// for every path.
			e.printStackTrace();
		}
	}
	
	public static ActionMappingEntity getActionMappingEntity(String findByPath) {
		if (mvcConfig.configRoot != null && findByPath != null && mvcConfig.configRoot.getActionMappingEntities() != null) {
			return mvcConfig.findActionMappingEntity(findByPath);
		}
		return null;
	}
	
	/**
	 * The first mapping whose path is exactly equal wins, so duplicates later in the list are
	 * never returned.
	 */
	private ActionMappingEntity findActionMappingEntity(String findByPath) {
		
		if (findByPath != null) {
			List<ActionMappingEntity> list = mvcConfig.configRoot.getActionMappingEntities();

			for (int i = 0; i < list.size(); i ++) {
				ActionMappingEntity entity = list.get(i);
				if (entity.getPath().equals(findByPath)) {
					return entity;
				}
			}
		}
		
		return null;
	}
	
	public static ForwardEntity findInGlobalForwards(String findByName) {
		
		if (findByName != null) {
			List<ForwardEntity> list = mvcConfig.configRoot.getGlobalForwards();
			
			for (int i = 0; i < list.size(); i ++) {
				ForwardEntity entity = list.get(i);
				if (entity.getName().equals(findByName)) {
					return entity;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the type of the first form bean with the given name, or null when none matches or
	 * the name is null.
	 */
	public static String getFormBeanType(String findByName) {
		
		if (findByName != null) {
			List<FormBean> list = mvcConfig.configRoot.getFormBeans();
			
			for (int i = 0; i < list.size(); i ++) {
				FormBean entity = list.get(i);
				if (entity.getName().equals(findByName)) {
					return entity.getType();
				}
			}
		}
		
		return null;
	}
}

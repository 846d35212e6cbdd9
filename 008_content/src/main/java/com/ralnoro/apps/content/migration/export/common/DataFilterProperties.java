/*
 * Loads directories to exclude from properties whose names start with "levconfig.exclude.dir.",
 * groups them by the rest of the property name, and answers whether paths are excluded. The single
 * instance is built on the first getInstance call, which reads and normalizes every matching
 * property once; later property changes are not picked up.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.Project;

public class DataFilterProperties {
	static String PROP_EXCLUDE_DIR_SUFFIX = "levconfig.exclude.dir.";
	static String PROP_INCLUDE_DIR = "";

	private Map<String, List<File>> excludedDirs = null;
	private static DataFilterProperties props = null;

	private DataFilterProperties() {
		excludedDirs = new HashMap<String, List<File>>();
		init();
	}

	/**
	 * The property name minus the prefix becomes the component key, e.g.
	 * "levconfig.exclude.dir.web" is stored under "web".
	 */
	private void init() {
		Map<String, String> excluded = AnalyzerHelper.getProperties(PROP_EXCLUDE_DIR_SUFFIX);
		if (!AnalyzerHelper.isEmpty(excluded)) {
			Set<String> props = excluded.keySet();
			String prefix = PROP_EXCLUDE_DIR_SUFFIX;
			String componentName = null;
			String value = null;

			for (String prop : props) {
				componentName = prop.substring(prefix.length());
				value = excluded.get(prop);
				addMultiMapValue(componentName, normalize(value));
			}
		}

	}
	
	/**
	 * Absolute paths pass through unchanged. Relative ones are resolved against the SMU.config.dir
	 * property and made canonical, falling back to the absolute form when that throws IOException.
	 */
	private String normalize(String path) {
		String normalized = null;
		if (path != null) {
			normalized = path;
			File f = new File(path);
			String configDir = AnalyzerHelper.getProperty("SMU.config.dir");
			if (!f.isAbsolute()) {
				f = new File (configDir,path);
				try{
					normalized = f.getCanonicalPath();
				} catch (IOException excpetion){
					normalized = f.getAbsolutePath();
				}
			}
		}
		return normalized;
	}

	public static DataFilterProperties getInstance() {
		if (props == null) {
			props = new DataFilterProperties();
		}
		return props;
	}

	public List<File> getAllExcluded() {
		return AnalyzerHelper.getMultiMapValues(excludedDirs);
	}

	/**
	 * Returns null when nothing is excluded at all; otherwise returns a list, possibly empty, of
	 * the absolute paths that Directory.isChild places under root.
	 */
	public List<String> getExcluded(String root) {
		List<String> excluded = null;
		List<File> allValues = AnalyzerHelper.getMultiMapValues(excludedDirs);
		if (!AnalyzerHelper.isEmpty(allValues)) {
			excluded = new ArrayList<String>(allValues.size());
			for (File path : allValues) {
				AnalyzerHelper.log(" Finding Excluded for : " + path, Project.MSG_DEBUG);
				
				if (Directory.isChild(root, path.getAbsolutePath())) {
					excluded.add(path.getAbsolutePath());
				}
			}
		}
		return excluded;
	}
	
	
	/**
	 * Returns null when the component has no entries.
	 */
	public List<String> getExcludedfor12Byte (String componentName){
		List<File> files = excludedDirs.get(componentName);
		List<String> fileNames = null;
		if (files != null){
			fileNames = new ArrayList<String>(files.size());
			for (File file : files){
				fileNames.add(file.getAbsolutePath());
			}
		}
		return fileNames;
	}

	/**
	 * Compares the canonical form of path with the stored File objects by equality, so only an
	 * exact excluded entry matches, not a file inside it; an IOException yields false.
	 */
	public boolean isExcluded(String path) {
		if (path != null) {
			File f = new File(path);
			File canPath = new File(path);
			try {
				canPath = f.getCanonicalFile();
				List<File> allValues = AnalyzerHelper
						.getMultiMapValues(excludedDirs);
				return (!AnalyzerHelper.isEmpty(allValues) && allValues
						.contains(canPath));
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Appends without checking for duplicates.
	 */
	private void addMultiMapValue(String componentName, String value) {
		List<File> values = null;
		if (excludedDirs.containsKey(componentName))
			values = excludedDirs.get(componentName);
		else {
			values = new ArrayList<File>();
			excludedDirs.put(componentName, values);
		}
		values.add(new File(value));
	}

}

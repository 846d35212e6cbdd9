/*
 * Keeps, per application name, a list of configuration paths, each with its own export settings:
 * include and exclude lists, a prefix, a relative destination and a compress flag. Items are added
 * through addConfigItem or addZippedConfigItem. They are found later by getConfigItem, which
 * matches the final path segment or the whole path, ignoring case. Every setter and getter keyed
 * by item name goes through that lookup and does nothing or returns null when no item matches.
 * Compressed items are also recorded in a static map that all instances share, keyed by the path
 * string they were created with.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigItems {
	/**
	 * Key for the root level. Methods that map a null appName use it, while the others pass
	 * appName through unchanged.
	 */
	private static final String ROOT_KEY = "rootkey";
	/**
	 * Maps each application key to its ConfigItem list in insertion order; a key gets its list on
	 * the first createConfigItemsList call for it.
	 */
	private Map configItems = new HashMap(100);
	/**
	 * Static, so this registry is shared by every ConfigItems instance and application.
	 */
	private static Map zippedConfigItems = new HashMap();

	/**
	 * itemName is the last path segment from File.getName, e.g. "/opt/app/conf" gives "conf".
	 */
	private class ConfigItem {

		String itemName;
		String path;
		List excludeList;
		List includeList;
		String prefix;
		boolean compress = false;
		String relDestination;

		public void setCompress(boolean compress) {
			this.compress = compress;
		}
		
		public void setRelativeDestination(String relPath) {
			this.relDestination = relPath;			
		}
		
		public String getRelativeDestination() {
			return this.relDestination;
		}

		public boolean compress() {
			return this.compress;
		}

		public ConfigItem() {

		}

		/**
		 * The list setters copy the given list, so later changes by the caller don't reach the
		 * item; null leaves the current list in place.
		 */
		void setIncludeList(List includeList) {
			if (includeList != null)
				this.includeList = new ArrayList(includeList);
		}

		void setExcludeList(List excludeList) {
			if (excludeList != null)
				this.excludeList = new ArrayList(excludeList);
		}

		public ConfigItem(String path) {
			this.path = path;
			File f = new File(this.path);
			itemName = f.getName();
		}

		public List getExcludeList() {
			return excludeList;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getPrefix() {
			return this.prefix;
		}

		public List getIncludeList() {
			return includeList;
		}

		public void setExcludeItem(String exclude) {
			if (excludeList == null)
				excludeList = new ArrayList();
			excludeList.add(exclude);
		}

		public void setIncludeItem(String include) {
			if (includeList == null)
				includeList = new ArrayList();
			includeList.add(include);
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String name) {
			itemName = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public boolean isDirectory() {
			File f = new File(path);
			return (f != null && f.exists() && f.isDirectory());
		}

	}

	public void addRelativeDestination(String appName, String configItem,
			String relPath) {
		ConfigItem item = null;
		if (appName == null) {
			item = getConfigItem(ROOT_KEY, configItem);		
		} else {
			item = getConfigItem(appName, configItem);
		}
		
		if (item != null) {
			item.setRelativeDestination(relPath);
		}
	}
	
	public String getRelativeDestination(String appName, String configItem) {
		ConfigItem item = null;
		String relDest = null;
		if (appName == null) {
			item = getConfigItem(ROOT_KEY, configItem);		
		} else {
			item = getConfigItem(appName, configItem);
		}
		if (item != null) {
			relDest = item.getRelativeDestination();
		}
		return relDest;

	}

	/**
	 * Construction also appends this item to the static list for its path, so building two for the
	 * same path leaves two entries there.
	 */
	public class ZippedConfigItem extends ConfigItem {
		public ZippedConfigItem(String configItem, String prefix,
				List includeList, List excludeList, String relPath) {
			super(configItem);
			this.setPrefix(prefix);
			this.setIncludeList(includeList);
			this.setExcludeList(excludeList);
			this.setRelativeDestination(relPath);
			setCompress(true);
			List zippedList = createZippedItemsList(configItem);
			zippedList.add(this);
		}

		private List createZippedItemsList(String configItem) {
			if (zippedConfigItems.get(configItem) == null) {
				zippedConfigItems.put(configItem, new ArrayList());
			}
			return (List) zippedConfigItems.get(configItem);
		}

		public List getZippedConfigItems(String configItem) {
			List list = (List) zippedConfigItems.get(configItem);
			return list;
		}
	}

	public void addConfigItem(String appName, String configItem) {
		List configItems = createConfigItemsList(appName);
		configItems.add(new ConfigItem(configItem));
	}

	public void addConfigItem(String appName, List configItems) {
		List list = createConfigItemsList(appName);
		list.addAll(getConfigItems(configItems));
	}

	private List getConfigItems(List configItems) {
		List tmp = null;
		if (configItems != null) {
			tmp = new ArrayList();
			for (int i = 0; i < configItems.size(); i++) {
				tmp.add(new ConfigItem((String) configItems.get(i)));
			}
		}
		return tmp;
	}

	/**
	 * Uses the root key, whereas the two-argument forms store appName as given, so a null appName
	 * there becomes a separate HashMap key.
	 */
	public void addConfigItem(String configItem) {
		addConfigItem(ROOT_KEY, configItem);
	}

	private List createConfigItemsList(String appName) {
		if (configItems.get(appName) == null) {
			configItems.put(appName, new ArrayList());
		}
		return (List) configItems.get(appName);
	}

	/**
	 * Returns the distinct paths in insertion order, e.g. items added as "/a", "/b", "/a" give
	 * ["/a", "/b"]. tmp stays null when AnalyzerHelper.isEmpty reports no items, so callers get
	 * null rather than an empty list.
	 */
	public List getConfigItems(String appName) {
		List list = (List) configItems.get(appName);
		List tmp = null;
		if (!AnalyzerHelper.isEmpty(list)) {
			tmp = new ArrayList(list.size());
			ConfigItem item = null;
			for (int i = 0; i < list.size(); i++) {
				item = (ConfigItem) list.get(i);
				if (!tmp.contains(item.getPath()))
					tmp.add(item.getPath());
			}
		}
		return tmp;
	}

	public List getConfigItems() {
		return getConfigItems(ROOT_KEY);
	}

	/**
	 * A null appName files the item under the root key; the item lands both in the app's list and,
	 * through its constructor, in the static per-path list.
	 */
	public void addZippedConfigItem(String appName, String configItem,
			String prefix, List includeList, List excludeList, String relPath) {
		List configItems = createConfigItemsList((appName == null ? ROOT_KEY
				: appName));
		configItems.add(new ZippedConfigItem(configItem, prefix, includeList,
				excludeList, relPath));
	}

	/**
	 * The check passes if any item of the app is compressed, not only the named one. The result is
	 * then the shared list for that exact configItem string, or null if none was registered under
	 * it.
	 */
	public List getZippedConfigItems(String appName, String configItem) {
		List list = (List) configItems.get((appName == null ? ROOT_KEY
				: appName));
		List tmp = null;
		ConfigItem item = null;
		ZippedConfigItem zitem = null;
		if (!AnalyzerHelper.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				item = (ConfigItem) list.get(i);
				if (item.compress()) {
					tmp = (List) zippedConfigItems.get(configItem);
					break;
				}
			}
		}
		return tmp;
	}

	public void addExcludeConfigItem(String appName, String configItem,
			String excludePath) {
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			item.setExcludeItem(excludePath);
		}
	}

	/**
	 * A null appName always gives null, so callers wanting the root must map it first. The first
	 * item whose name or path equals configItem ignoring case wins, e.g. with "/data/conf" added
	 * before "/opt/conf", "CONF" returns "/data/conf".
	 */
	private ConfigItem getConfigItem(String appName, String configItem) {
		if (appName != null) {
			List list = (List) configItems.get(appName);
			ConfigItem tmp = null;
			if (!AnalyzerHelper.isEmpty(list)) {
				for (int i = 0; i < list.size(); i++) {
					tmp = (ConfigItem) list.get(i);
					if (tmp.getItemName().equalsIgnoreCase(configItem)
							|| tmp.getPath().equalsIgnoreCase(configItem)) {
						return tmp;
						
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike compress below, this does not map a null appName to the root key, so it finds
	 * nothing.
	 */
	public void setCompress(String appName, String configItem, boolean compress) {
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			item.setCompress(compress);
		}

	}

	public boolean compress(String appName, String configItem) {
		boolean compress = false;
		ConfigItem item = getConfigItem(
				(appName == null ? ROOT_KEY : appName), configItem);
		if (item != null) {
			compress = item.compress();
		}
		return compress;
	}

	public void addIncludeConfigItem(String appName, String configItem,
			String includePath) {
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			item.setIncludeItem(includePath);
		}
	}

	public void addPrefixToConfigItem(String appName, String configItem,
			String configPrefix) {
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			item.setPrefix(configPrefix);
		}
	}

	public String getPrefixToConfigItem(String appName, String configItem) {
		ConfigItem item = getConfigItem(appName, configItem);
		String prefix = null;
		if (item != null) {
			prefix = item.getPrefix();
		}
		return prefix;
	}

	/**
	 * Returns the item's own list, not a copy, so changes to it change the item.
	 */
	public List getExcludeConfigItem(String appName, String configItem) {
		List list = null;
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			list = item.getExcludeList();
		}
		return list;
	}

	public List getIncludeConfigItem(String appName, String configItem) {
		List list = null;
		ConfigItem item = getConfigItem(appName, configItem);
		if (item != null) {
			list = item.getIncludeList();
		}
		return list;
	}

	public List getRootExcludeConfigItem(String configItem) {
		List list = getExcludeConfigItem(ROOT_KEY, configItem);
		return list;
	}

	public void addRootExcludeConfigItem(String configItem, String excludePath) {
		addExcludeConfigItem(ROOT_KEY, configItem, excludePath);

	}

}

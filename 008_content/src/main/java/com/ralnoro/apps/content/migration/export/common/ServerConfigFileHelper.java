/*
 * Wraps a ConfigFile and exposes fixed lookups into it. getLogOption reads the "log" option only
 * when it is set, and every other getter returns configFile.getVariable for a fixed key. The
 * factory method keeps the last helper in a static field, so callers share one instance. The OLAP
 * and Share getters use the same keys, so for one config file they return the same values.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.util.Map;

/**
 * Helper class to get the pre processed data from
 * the config file.
 */
public class ServerConfigFileHelper {
	
	private Map varOptions;
	
	private ConfigFile configFile;
	
	/**
	 * Shared across callers and replaced each time getConfigFileHelper receives a non-null file.
	 */
	private static ServerConfigFileHelper fileHelper = null;
	
	/**
	 * Private constructor
	 * @param configFile
	 */
	private ServerConfigFileHelper(ConfigFile configFile){
		this.configFile = configFile;
	}
	
	/**
	 * A null argument returns the helper made earlier, or null if none has been made yet. A
	 * non-null argument always builds a new helper and replaces the shared one.
	 */
	public static ServerConfigFileHelper getConfigFileHelper(ConfigFile configFile){
		
		if(configFile != null){
			fileHelper = new ServerConfigFileHelper(configFile);
		}
		
		return fileHelper;
	}
	
	/**
	 * Returns null when "log" is not set, without calling getConfigurationOption.
	 */
	public String getLogOption(){
		String logOption = null;
		if(configFile.isConfigOptionSet("log"))
			logOption = configFile.getConfigurationOption("log");
		return logOption;
	}
	
	/**
	 * get the service name for the Spawner 
	 * @return the service name
	 */
	public String getObjectSpawnerServiceName(){
		String serviceName = configFile.getVariable("sasservicename");
		return serviceName;
	}
	
	public String getOLAPServiceName(){
		String serviceName = configFile.getVariable("servicename");
		return serviceName;
	}
	
	public String getOLAPServiceDisplayName(){
		String serviceName = configFile.getVariable("displayname");
		return serviceName;
	}
	
	public String getOLAPServiceDescription(){
		String serviceName = configFile.getVariable("description");
		return serviceName;
	}

	public String getOLAPDependecies(){
		String serviceName = configFile.getVariable("dependencies");
		return serviceName;
	}
	
	public String getShareServiceName(){
		String serviceName = configFile.getVariable("servicename");
		return serviceName;
	}
	
	public String getShareServiceDisplayName(){
		String serviceDispName = configFile.getVariable("displayname");
		return serviceDispName;
	}
	
	public String getShareServiceDescription(){
		String serviceDesc = configFile.getVariable("description");
		return serviceDesc;
	}

	public String getShareDependecies(){
		String dependancies = configFile.getVariable("dependencies");
		return dependancies;
	}
	
	public String getShareServerName(){
		// The key includes the "%let " prefix exactly as written.
		String dependancies = configFile.getVariable("%let svrname");
		return dependancies;
	}
	
	public String getSpawnerName(){
		String dependancies = configFile.getVariable("spwnname");
		return dependancies;
	}
}

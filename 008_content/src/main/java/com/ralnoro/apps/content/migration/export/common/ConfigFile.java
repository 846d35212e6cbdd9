/*
 * Defines the contract for a parsed configuration file that holds two separate sets of named
 * entries, variables and configuration options, each readable as a whole map, by name, or as a
 * presence check. The constants name the keys looked up, grouped by the prefixes OS, OLAP and
 * SHARE, with init receiving a product home and a server name.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.util.Map;

public interface ConfigFile {
	
	/**
	 * Interface fields are implicitly public, static and final, so these keys are shared by every
	 * implementation.
	 */
	static final String VAR_OS_SPAWNER_NAME		    =	"spwnname";

	static final String VAR_OS_SASDIR		 = "SASDIR";
	
	static final String VAR_OS_TKPATH		  		 = "TKPATH";

	static final String VAR_OS_SERVICE_NAME		 = "sasservicename";
	
	static final String VAR_OS_ISSERVICE		  = "IsService";

	static final String VAR_OS_DEPENDS		 	= "DEPENDS";
	
	/**
	 * Keys with the CONFIG_SP prefix name configuration options, kept apart from the VAR keys.
	 */
	static final String CONFIG_SP_CONFIG			 =	"config";

	static final String CONFIG_SP_NOSPLASH			 =	"nosplash";

	static final String CONFIG_SP_NOTERMINAL		 =	"noterminal";

	static final String CONFIG_SP_LOG				 =	"log";
	
	static final String CONFIG_SP_LOG_PARAM			=	"logparam";
	
	static final String CONFIG_SP_PAGESIZE				=	"pagesize";
		
	static final String CONFIG_SP_LINESIZE				=	"linesize";
	
	static final String CONFIG_SP_SASUSER				=	"sasuser";
	
	static final String CONFIG_SP_RSASUSER				=	"rsasuser";

	
	/**
	 * Several OLAP and SHARE keys repeat values used elsewhere, such as "SASDIR", "IsService" and
	 * "servicename".
	 */
	static final String VAR_OLAP_SPAWNER_NAME		    =	"SPWNNAME";

	static final String VAR_OLAP_SASDIR		            = 	"SASDIR";

	static final String VAR_OLAP_TKPATH		  		 	= 	"TKPATH";

	static final String VAR_OLAP_SERVICE_NAME		 	= 	"servicename";

	static final String VAR_OLAP_SERVICE_DISP_NAME		 =	"displayname";

	static final String VAR_OLAP_SERVICE_DISC		 	=	"description";

	static final String VAR_OLAP_ISSERVICE		  	    = 	"IsService";

	static final String VAR_OLAP_DEPENDS		 		= 	"dependencies";
	
	static final String VAR_SHARE_SERVICE_NAME		 	= 	"servicename";

	static final String VAR_SHARE_SERVICE_DISP_NAME		 =	"displayname";

	static final String VAR_SHARE_SERVICE_DISC		 	=	"description";

	static final String VAR_SHARE_DEPENDS		 		= 	"dependencies";

	/**
	 * Unlike the other keys, this value holds a statement prefix with an embedded space.
	 */
	static final String VAR_SHARE_SERVER_NAME		 	= 	"%let svrname";
	
	public Map getVariables();
	
	public Map getConfigurationOptions();
	
	public String getVariable(String name);
	
	public String getConfigurationOption(String name);
	
	public void init(String productHome, String serverName);
	
	public boolean isVariableSet(String name);

	public boolean isConfigOptionSet(String name);

}

/*
 * Contract for one migration mode: a name for the mode and a process step that runs with the
 * migration properties.
 */
package com.ralnoro.apps.content.migration.core;

import java.util.Properties;

public interface ContentMigratorInterface {

	public String getMode();
	
	public void process(Properties props) throws ContentMigrationException;
}

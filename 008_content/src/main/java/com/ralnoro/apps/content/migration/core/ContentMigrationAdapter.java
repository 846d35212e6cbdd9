/*
 * Reads cmu.migration.mode, gets the matching migrator from the factory and runs it. Any Throwable
 * is logged and rethrown as ContentMigrationException, including the NullPointerException raised
 * when the factory returns null for an unknown mode.
 */
package com.ralnoro.apps.content.migration.core;

import com.ralnoro.apps.content.migration.utils.Constants;

import java.util.Properties;

public class ContentMigrationAdapter {

	public void migrateContents(Properties props) throws ContentMigrationException {
		
		try {	
		Constants.logger.info("Entering Adapter");
		
		String modeValue = props.getProperty("cmu.migration.mode");
		
		ContentMigrationFactory factory = new ContentMigrationFactory();
		ContentMigratorInterface contentMigrator = factory.getContentMigrator(modeValue);	
		contentMigrator.process(props);

		}
		catch(Throwable ex) {
			Constants.logger.error("Caught exception in Adapter", ex);
			throw new ContentMigrationException(ex);
		}
	}
}

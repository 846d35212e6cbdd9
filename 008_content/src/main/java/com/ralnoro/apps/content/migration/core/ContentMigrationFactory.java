/*
 * Maps a mode, ignoring case, to a new importer or exporter; any other value, null included, gives
 * null.
 */
package com.ralnoro.apps.content.migration.core;

public class ContentMigrationFactory {
	public ContentMigratorInterface getContentMigrator(String mode) {
	if ("IMPORT".equalsIgnoreCase(mode))
		return new ContentImporter();
	else if ("EXPORT".equalsIgnoreCase(mode))
		return new ContentExporter();
	else
		return null;
	}
}

package com.ralnoro.apps.content.analyze.core;

import java.io.File;

/**
 * @desc Interface for external content tool. This interface exposes basic
 *       operations like analyze, export or import data.
 */

public interface DataMigratorInterface {

	/**
	 * Analysis reports the source size and the excluded files by type. Export and import carry
	 * data through a package directory.
	 */
	AnalysisResult anaylze(DataSource source) throws MigrationException;

	void importData(final File packageDir, final File destination) throws MigrationException;

	void export(final DataSource dataSource, final File target) throws MigrationException;

}

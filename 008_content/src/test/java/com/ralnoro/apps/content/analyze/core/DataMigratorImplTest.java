/*
 * Runs the data migrator inside this JVM on a copied sample tree: analysis, then export to a
 * package folder, then import into a target folder, checking the files each step produces. A
 * second test checks that export and import failures surface as MigrationException.
 */
package com.ralnoro.apps.content.analyze.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.content.migration.invokers.Sample;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataMigratorImplTest {

	@TempDir
	Path dir;

	@Test
	void analyzeExportImport() throws Exception {
		Sample sample = new Sample(dir);
		Project project = new Project();
		// The migrator is built from these Ant project properties, which point the config level,
		// SMU.SASROOT, wizard and groovy paths at the sample.
		project.setProperty("config.lev.dir", sample.base.toString());
		project.setProperty("SMU.SASROOT", Sample.SASROOT.toString());
		project.setProperty("cfgwizard.install.dir", Sample.SAMPLE.resolve("wizard").toString());
		project.setProperty("default.groovy.path", Sample.SAMPLE.resolve("wizard").toString());
		DataMigratorInterface migrator = DataMigratorImpl.getSMUDataMigrator(project);
		Path data = sample.base.resolve("Lev1/SASApp/Data");

		AnalysisResult analysis = migrator.anaylze(new DataSource.DataSourceBuilder(data.toString()).build());
		// The symbolic link that Sample adds is reported under the SYMLINK exclusion by its full
		// path, and it is the only entry there.
		assertEquals(Collections.singletonList(data.resolve("link.sas7bdat").toString()), analysis.getExclude(ExcludeType.SYMLINK));
		// class (28) + sales (24) + formats (17) + tmp/scratch (8) bytes; the link is not counted
		assertEquals(77, analysis.getSize());

		// the export runs in this JVM: a "basedir" system property must not become the base
		// directory of the generated script, which clears its base directory
		Path canary = Files.createDirectories(dir.resolve("basedir")).resolve("keep.txt");
		Files.write(canary, "keep".getBytes());
		// The previous value is saved so the finally block can restore it, or clear it if it was
		// unset, leaving other tests in this JVM unaffected.
		String basedir = System.getProperty("basedir");
		System.setProperty("basedir", canary.getParent().toString());
		try {
			DataSource source = new DataSource.DataSourceBuilder(data.toString()).excludes("tmp/**").migrateCatalog(true)
					.build();
			migrator.export(source, sample.packageDir.toFile());
		} finally {
			if (basedir != null) {
				System.setProperty("basedir", basedir);
			} else {
				System.clearProperty("basedir");
			}
		}
		assertTrue(Files.isRegularFile(sample.packageDir.resolve("cmudata1/cmudata1_Configuration.properties")));
		// The canary file still existing shows that the export did not clear the folder named by
		// the basedir property.
		assertTrue(Files.isRegularFile(canary));

		// Import reads the package that the export just wrote, so it must come after it.
		migrator.importData(sample.packageDir.toFile(), sample.targetDir.toFile());
		assertTrue(Files.isRegularFile(sample.targetDir.resolve("Lev1/SASApp/Data/class.sas7bdat")));
		assertTrue(new String(Files.readAllBytes(sample.targetDir.resolve("Documents/cmu_report.xml")))
				.contains("<File>class.sas7bdat</File>"));
	}

	@Test
	void aFailedMigrationIsThrown() throws Exception {
		Project project = new Project();
		// Every path points at the empty temp folder, so no sample data and no import script are
		// available to either step.
		project.setProperty("config.lev.dir", dir.toString());
		project.setProperty("SMU.SASROOT", Sample.SASROOT.toString());
		project.setProperty("cfgwizard.install.dir", dir.toString());
		project.setProperty("default.groovy.path", dir.toString());
		DataMigratorInterface migrator = DataMigratorImpl.getSMUDataMigrator(project);
		// the package folder named is a file: the export can't write its build script into it
		File target = Files.write(dir.resolve("package"), "x".getBytes()).toFile();
		DataSource source = new DataSource.DataSourceBuilder(dir.toString()).build();

		assertThrows(MigrationException.class, () -> migrator.export(source, target));
		// the folder holds no import script
		assertThrows(MigrationException.class, () -> migrator.importData(dir.toFile(), dir.resolve("target").toFile()));
	}
}

/*
 * Runs the sample Ant build file through Ant's Main in a child JVM. It checks that the export and
 * import targets produce a package and a report, and that a relative package dir stops the export
 * with code 8 before anything is written into the working directory.
 */
package com.ralnoro.apps.content.migration.invokers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentMigrationTaskTest {

	@TempDir
	Path dir;

	@Test
	void antBuildExportsAndImports() throws Exception {
		Sample sample = new Sample(dir);
		Sample.store(sample.exportProperties(), dir.resolve("cmu.properties"));
		Sample.store(sample.importProperties(), dir.resolve("cmu-import.properties"));
		// build.xml is copied next to the two properties files written above.
		Files.copy(Sample.SAMPLE.resolve("build.xml"), dir.resolve("build.xml"));

		Sample.Run export = Sample.java("org.apache.tools.ant.Main", "-f", dir.resolve("build.xml").toString(), "export");
		assertEquals(0, export.exitCode, export.output);
		assertTrue(Files.isRegularFile(sample.packageDir.resolve("cmu_common.properties")));

		// The import target uses the package that the export target just wrote.
		Sample.Run imported = Sample.java("org.apache.tools.ant.Main", "-f", dir.resolve("build.xml").toString(), "import");
		assertEquals(0, imported.exitCode, imported.output);
		assertTrue(Files.isRegularFile(sample.targetDir.resolve("Documents/cmu_report.html")));
	}

	@Test
	void relativePackageDirStopsTheExport() throws Exception {
		Sample sample = new Sample(dir);
		// a relative package dir is refused: nothing may be written below the working directory
		Path relative = Paths.get("relative-package");
		Properties props = sample.exportProperties();
		props.setProperty("cmu.package.dir", relative.toString());
		Sample.store(props, dir.resolve("cmu.properties"));
		Files.copy(Sample.SAMPLE.resolve("build.xml"), dir.resolve("build.xml"));
		try {
			Sample.Run export = Sample.java("org.apache.tools.ant.Main", "-f", dir.resolve("build.xml").toString(), "export");
			assertEquals(8, export.exitCode, export.output);
			assertFalse(Files.exists(relative.resolve("build_cmu.xml")), export.output);
		} finally {
			// The folder is removed whether or not the export created it, so later runs start
			// clean.
			FileUtils.deleteDirectory(relative.toFile());
		}
	}
}

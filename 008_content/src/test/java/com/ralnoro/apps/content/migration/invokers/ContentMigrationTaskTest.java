package com.ralnoro.apps.content.migration.invokers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
		Files.copy(Sample.SAMPLE.resolve("build.xml"), dir.resolve("build.xml"));

		Sample.Run export = Sample.java("org.apache.tools.ant.Main", "-f", dir.resolve("build.xml").toString(), "export");
		assertEquals(0, export.exitCode, export.output);
		assertTrue(Files.isRegularFile(sample.packageDir.resolve("cmu_common.properties")));

		Sample.Run imported = Sample.java("org.apache.tools.ant.Main", "-f", dir.resolve("build.xml").toString(), "import");
		assertEquals(0, imported.exitCode, imported.output);
		assertTrue(Files.isRegularFile(sample.targetDir.resolve("Documents/cmu_report.html")));
	}
}

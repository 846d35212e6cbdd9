/*
 * Runs ContentMigrationCommand as a user would, in its own JVM through Sample.java, and checks
 * exit codes, messages and written files. It covers help and argument errors, an export package,
 * an import report, and a lookup of the system encoding that must leave a file named out alone.
 */
package com.ralnoro.apps.content.migration.invokers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.content.migration.export.permissions.Tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentMigrationCommandTest {

	/**
	 * The class name is passed to a child JVM, so the tests go through its main method.
	 */
	private static final String MAIN = ContentMigrationCommand.class.getName();

	@TempDir
	Path dir;

	@Test
	void helpAndBadArguments() throws Exception {
		Sample.Run help = Sample.java(MAIN, "-help");
		assertEquals(0, help.exitCode);
		assertTrue(help.output.contains("-mode <import|export>"), help.output);

		// Exit code 8 is expected both for a properties file that does not exist and for an
		// unknown mode, with the cause shown in the output.
		Sample.Run missing = Sample.java(MAIN, "-properties", dir.resolve("none.properties").toString());
		assertEquals(8, missing.exitCode);
		assertTrue(missing.output.contains("none.properties does not exist"), missing.output);

		Sample sample = new Sample(dir);
		Sample.Run badMode = Sample.java(MAIN, "-properties",
				Sample.store(sample.exportProperties(), dir.resolve("cmu.properties")).getPath(), "-mode", "copy");
		assertEquals(8, badMode.exitCode);
		assertTrue(badMode.output.contains("must be import or export"), badMode.output);
	}

	@Test
	void exportWritesPackage() throws Exception {
		Sample sample = new Sample(dir);
		Properties props = sample.exportProperties();
		// The package dir is removed from the file so that only the -packagedir argument can
		// supply it.
		props.remove("cmu.package.dir");
		Sample.Run export = Sample.java(MAIN, "-properties", Sample.store(props, dir.resolve("cmu.properties")).getPath(),
				"-mode", "export", "-packagedir", sample.packageDir.toString());
		assertEquals(0, export.exitCode, export.output);

		Path pkg = sample.packageDir;
		assertTrue(Files.isRegularFile(pkg.resolve("build_cmu.xml")));
		assertTrue(Files.size(pkg.resolve("cmu.log")) > 0);
		Properties common = load(pkg.resolve("cmu_common.properties"));
		assertEquals("unx", common.getProperty("source.os.host.type"));
		Properties component = load(pkg.resolve("cmudata1/cmudata1_Configuration.properties"));
		// Source paths are written relative to a leading token, so the package does not carry the
		// absolute sample path.
		assertTrue(component.getProperty("source.code.repository.path").startsWith("@SAS_CONFIG_DIR@"));

		// the data files are zipped without the excluded tmp folder, the symbolic link and the
		// catalog; the catalog goes through the SAS stand-in into a transport file
		Path data = pkg.resolve("cmudata" + (component.getProperty("source.code.repository.path").endsWith("Data") ? 1 : 2)
				+ "/Data");
		// Of the zips under the Data folder, the first one not under Catalogs holds the data
		// files. Its entries are named from Data down, as in Data/sub/sales.sas7bdat.
		List<String> entries = entries(files(data, ".zip").stream().filter(p -> !p.toString().contains("Catalogs"))
				.findFirst().get());
		assertTrue(entries.contains("Data/class.sas7bdat") && entries.contains("Data/sub/sales.sas7bdat"), entries.toString());
		assertTrue(entries.stream().noneMatch(e -> e.contains("tmp") || e.contains("link") || e.endsWith(".sas7bcat")),
				entries.toString());
		List<Path> transport = files(data.resolve("Catalogs"), ".trn");
		// Exactly one non-empty transport file must exist for the single catalog.
		assertTrue(transport.size() == 1 && Files.size(transport.get(0)) > 0, transport.toString());
		// The symbolic link must be reported in excludedfiles.log rather than dropped without a
		// trace.
		assertTrue(new String(Files.readAllBytes(pkg.resolve("excludedfiles.log"))).contains("link.sas7bdat"));
	}

	@Test
	void importWritesReport() throws Exception {
		Sample sample = new Sample(dir);
		// The export runs first because the import reads the package it writes.
		assertEquals(0, Sample.java(MAIN, "-properties",
				Sample.store(sample.exportProperties(), dir.resolve("export.properties")).getPath()).exitCode);
		Sample.Run imported = Sample.java(MAIN, "-properties",
				Sample.store(sample.importProperties(), dir.resolve("import.properties")).getPath());
		assertEquals(0, imported.exitCode, imported.output);

		assertTrue(Files.isRegularFile(sample.targetDir.resolve("Lev1/SASApp/Data/sub/sales.sas7bdat")));
		String xml = new String(Files.readAllBytes(sample.targetDir.resolve("Documents/cmu_report.xml")));
		assertTrue(xml.contains("<File>class.sas7bdat</File>"), xml);
		String html = new String(Files.readAllBytes(sample.targetDir.resolve("Documents/cmu_report.html")));
		// The HTML report must name the data folder and the catalog formats.sas7bcat.
		assertTrue(html.contains("Lev1/SASApp/Data") && html.contains("formats.sas7bcat"), html);
	}

	@Test
	void encodingLookupKeepsFileNamedOut() throws Exception {
		// the permission export asks for the system encoding; a user's file "out" in the working
		// directory stays as it is
		Path out = Files.write(Paths.get("out"), "keep".getBytes());
		try {
			Tools.getDefaultSysEncoding();
			assertEquals("keep", new String(Files.readAllBytes(out)));
		} finally {
			Files.delete(out);
		}
	}

	static Properties load(Path file) throws IOException {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			props.load(in);
		}
		return props;
	}

	/**
	 * Walks the folder recursively, keeps paths whose text ends with the suffix, and closes the
	 * stream afterwards.
	 */
	static List<Path> files(Path dir, String suffix) throws IOException {
		try (Stream<Path> paths = Files.walk(dir)) {
			return paths.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
		}
	}

	/**
	 * Returns the entry names of a zip, in the order the zip lists them.
	 */
	static List<String> entries(Path zip) throws IOException {
		try (ZipFile file = new ZipFile(zip.toFile())) {
			return Collections.list(file.entries()).stream().map(e -> e.getName()).collect(Collectors.toList());
		}
	}
}

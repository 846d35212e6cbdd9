/*
 * Builds a fresh copy of the sample config tree under a test's temp folder and adds a symbolic
 * link to its Data folder. It also supplies matching export and import properties, and runs a main
 * class in a child JVM, returning its exit code and merged output. The fixed paths are derived
 * from BASEDIR, so the tests need the basedir property or must run from the module folder.
 */
package com.ralnoro.apps.content.migration.invokers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * The sample tree of src/test/resources/sample copied to a temporary folder (with a symbolic link
 * added), its properties files, and a way to run the programs as a user would, in their own JVM.
 */
public class Sample {

	/** The module folder (the tests run in the build folder, where the programs leave files). */
	public static final Path BASEDIR = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();

	public static final Path SAMPLE = BASEDIR.resolve("src/test/resources/sample");

	/** The stand-in for the external SAS program, shipped in stubs/bin. */
	public static final Path SASROOT = BASEDIR.resolve("../stubs/bin").normalize();

	public final Path base;
	public final Path packageDir;
	public final Path targetDir;

	public Sample(Path dir) throws IOException {
		// The three folders are siblings under dir. Only base is filled here; package and target
		// are left for the programs to create.
		base = dir.resolve("config");
		packageDir = dir.resolve("package");
		targetDir = dir.resolve("target");
		try (Stream<Path> paths = Files.walk(SAMPLE.resolve("config"))) {
			// The method reference is cast to Iterable so the stream can drive a for-each loop.
			// Files.walk visits each directory before its contents, so createDirectories runs
			// before the files inside it are copied.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = base.resolve(SAMPLE.resolve("config").relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The link target is relative, so it resolves to class.sas7bdat in the same Data folder.
		Files.createSymbolicLink(base.resolve("Lev1/SASApp/Data/link.sas7bdat"), Paths.get("class.sas7bdat"));
	}

	public Properties exportProperties() {
		Properties props = new Properties();
		props.setProperty("cmu.migration.mode", "export");
		props.setProperty("cmu.package.dir", packageDir.toString());
		props.setProperty("cmu.base.dir", base.toString());
		// The list holds an empty entry between its two folders.
		props.setProperty("cmu.source.dirs", "Lev1/SASApp/Data,,Lev1/Reports");
		props.setProperty("cmu.exclude.filter", "tmp/**");
		props.setProperty("cmu.sasroot", SASROOT.toString());
		props.setProperty("source.dir.permission.migration", "true");
		props.setProperty("source.dir.catalog.migration", "true");
		return props;
	}

	public Properties importProperties() {
		Properties props = new Properties();
		props.setProperty("cmu.migration.mode", "import");
		props.setProperty("cmu.package.dir", packageDir.toString());
		props.setProperty("cmu.target.dir", targetDir.toString());
		props.setProperty("config.xml.dir.path", SAMPLE.resolve("wizard").toString());
		props.setProperty("deploywizard.groovy.path", SAMPLE.resolve("wizard").toString());
		return props;
	}

	public static File store(Properties props, Path file) throws IOException {
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			props.store(out, null);
		}
		return file.toFile();
	}

	/** Output and exit code of a program run in its own JVM. */
	public static class Run {
		public final int exitCode;
		public final String output;

		Run(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}

	public static Run java(String mainClass, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		// When running under Surefire, its test class path property is used; otherwise the child
		// falls back to this JVM's java.class.path.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor. Waiting first could leave the child blocked on a full
		// output pipe.
		String output = new String(process.getInputStream().readAllBytes());
		return new Run(process.waitFor(), output);
	}
}

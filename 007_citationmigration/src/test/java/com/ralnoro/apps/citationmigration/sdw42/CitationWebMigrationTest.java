/*
 * End-to-end tests of CitationWebMigration. Each run starts a child JVM through the run helper,
 * using the current class path and cli.name=value arguments. The tests copy the platform and
 * citationweb fixtures into a temporary folder, then check the exit code, the merged console
 * output and the files left in the platform copy. They cover a full run followed by a repeated
 * one, a malformed stylesheets file, a template whose destination already holds a file of that
 * name, and a missing host argument.
 */
package com.ralnoro.apps.citationmigration.sdw42;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citationmigration.Fixtures;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as its own process, as it ends with System.exit.
 */
class CitationWebMigrationTest {
	/**
	 * A new folder for each test method, so the two runs of the first test share one copy while
	 * other tests start clean.
	 */
	@TempDir
	Path work;

	@Test
	void migratesThePackageOnceAndSkipsASecondRun() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		Path pkg = Fixtures.copy("citationweb", work);
		// The stylesheet location lies outside the package, in the temp folder. The rewritten
		// stylesheets.xml names it, and the test later checks that the file was created there.
		Path stylesheet = work.resolve("styles/custom.css");
		Files.write(pkg.resolve("package/stylesheets.xml"), ("<stylesheets><stylesheet filename=\"custom.css\" location=\""
				+ stylesheet + "\"/></stylesheets>").getBytes(StandardCharsets.UTF_8));

		// The host is passed by each test rather than by run, so the last test can leave it out.
		Result first = run(platform, pkg, "cli.host=localhost");
		assertEquals(0, first.exitCode, first.output);

		Path foundation = platform.resolve("metadata/Foundation");
		assertTrue(Files.isRegularFile(foundation.resolve("User Folders/Joe/My Folder/Sales/Regions.srx")));
		assertTrue(Files.isRegularFile(foundation.resolve("User Folders/Ann/My Folder/Budget.srx")));
		// moved over from the custom repository
		assertTrue(Files.isRegularFile(foundation.resolve("User Folders/Joe/My Folder/Custom/Inventory.srx")));
		assertTrue(Files.isRegularFile(foundation.resolve("BIP Tree/ReportStudio/Users.913/bob/Old.srx")));
		Path app = foundation.resolve("System/Applications/Report Application/Web Report Studio 4.4");
		assertTrue(Files.isRegularFile(app.resolve("BannerImages/banner.gif")));
		assertTrue(Files.isRegularFile(app.resolve("ReportTemplates/Standard.srx")));
		// The run writes a "Migrated 4.4" marker into the application folder. The second run below
		// must then report that the migration was already done.
		assertTrue(Files.isRegularFile(app.resolve("Migrated 4.4")));
		assertTrue(Files.isRegularFile(stylesheet));
		// The identity group file escapes colons, hence the backslash before the colon in the
		// expected member entry.
		String viewing = new String(Files.readAllBytes(platform.resolve("identities/Web Report Studio: Report Viewing.IdentityGroup")),
				StandardCharsets.UTF_8);
		assertTrue(viewing.contains("Person\\:Ann"), viewing);
		// The old consumer group file must be removed by the run.
		assertFalse(Files.exists(platform.resolve("identities/WRS Report Consumer.IdentityGroup")));
		String flow = new String(Files.readAllBytes(platform.resolve("scheduling/F0000001.Flow")), StandardCharsets.UTF_8);
		// Four backslashes in Java source are two characters in the file, an escaped backslash
		// between the new domain and the user name.
		assertTrue(flow.contains("NEWDOM\\\\joe"), flow);

		// Same platform copy and package as the first run, so this shows the repeated run ends
		// with code 0 and skips the work.
		Result second = run(platform, pkg, "cli.host=localhost");
		assertEquals(0, second.exitCode, second.output);
		assertTrue(second.output.contains("The migration was already done"), second.output);
	}

	@Test
	void anUnreadableStylesheetsFileStillEndsTheMigration() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		Path pkg = Fixtures.copy("citationweb", work);
		// An unclosed root element makes the stylesheets file unreadable. The run must exit with 1
		// yet still have written the migrated marker.
		Files.write(pkg.resolve("package/stylesheets.xml"), "<stylesheets>".getBytes(StandardCharsets.UTF_8));

		Result result = run(platform, pkg, "cli.host=localhost");

		assertEquals(1, result.exitCode, result.output);
		Path app = platform.resolve("metadata/Foundation/System/Applications/Report Application/Web Report Studio 4.4");
		assertTrue(Files.isRegularFile(app.resolve("Migrated 4.4")), result.output);
	}

	@Test
	void aTemplateThatCannotBeCopiedStaysInTheOldFolder() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		Path pkg = Fixtures.copy("citationweb", work);
		// An empty but valid stylesheets list keeps that step from failing, so only the template
		// copy is under test.
		Files.write(pkg.resolve("package/stylesheets.xml"), "<stylesheets/>".getBytes(StandardCharsets.UTF_8));
		Path foundation = platform.resolve("metadata/Foundation");
		Path templates = foundation.resolve("System/Applications/Report Application/Web Report Studio 4.4/ReportTemplates");
		// Putting a file at the template's destination beforehand makes the copy fail. The
		// template is then expected to stay in the shared templates folder.
		Files.createDirectories(templates);
		Files.write(templates.resolve("Standard.srx"), "<report/>".getBytes(StandardCharsets.UTF_8));

		Result result = run(platform, pkg, "cli.host=localhost");

		assertTrue(Files.isRegularFile(foundation.resolve("BIP Tree/ReportStudio/Shared/ReportTemplates/Standard.srx")), result.output);
	}

	@Test
	void aMissingHostIsNamed() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		Path pkg = Fixtures.copy("citationweb", work);

		// No extra argument, so the host is absent; the run must exit with 1 and name omr_host in
		// its output.
		Result result = run(platform, pkg);

		assertEquals(1, result.exitCode, result.output);
		assertTrue(result.output.contains("Missing omr_host"), result.output);
	}

	/**
	 * Holds the child's exit code and its stdout and stderr merged into one string.
	 */
	private static final class Result {
		int exitCode;
		String output;
	}

	/**
	 * Builds a java command from java.home and the test's class path, so the child runs the same
	 * classes. The platform copy goes in as a system property, and the fixed cli arguments give
	 * port, credentials, repository, customer folder, scheduling server and log level.
	 */
	private static Result run(Path platform, Path pkg, String... more) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"-Dralnoro.platform.dir=" + platform,
				CitationWebMigration.class.getName(),
				"cli.migrationDir=" + pkg.resolve("package"), "cli.port=8561", "cli.userid=migadmin",
				"cli.passwd=Admin123", "cli.repository=Foundation", "cli.customer.folder=" + pkg.resolve("customer"),
				"cli.scheduling.server.name=Batch Server 1", "cli.logLevel=1"));
		command.addAll(Arrays.asList(more));
		// Merging stderr into stdout lets one read capture everything. Reading to the end before
		// waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		Result r = new Result();
		r.output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.exitCode = p.waitFor();
		return r;
	}
}

/*
 * Tests the 4.3 bridges end to end. Each bridge runs in a child JVM whose working folder is the
 * temp folder, with connection, credentials, repository and product name given as system
 * properties. Before each test the platform and build fixtures are copied there. The tests cover
 * the content server check with a right and a wrong password, relocating the 4.2 system folders,
 * renaming the domain in schedule flows, a host that turns off the bridges' exit, and upgrading
 * reports after registering styles.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each 4.3 bridge as its own process (they end with System.exit), configured by system
 * properties as the bridges read them.
 */
class UpgradeBridgesTest {
	@TempDir
	Path work;

	/**
	 * Set by copyThePlatform before each test and passed by run as the platform directory
	 * property.
	 */
	private Path platform;

	@BeforeEach
	void copyThePlatform() throws Exception {
		platform = Fixtures.copy("platform", work);
		// the web root the report application's classes read their settings from (build information, devel.*)
		Fixtures.copy("build", work);
	}

	@Test
	void verifiesTheContentServer() throws Exception {
		// Output must hold no SGMLException or RoleManager error, since either would mean start-up
		// could not read its settings.
		Result result = run(ContentServicesVerifier.class);

		assertEquals(0, result.exitCode, result.output);
		assertTrue(result.output.contains("The content server is available."), result.output);
		// the start-up found its settings and the application's software component
		assertFalse(result.output.contains("SGMLException") || result.output.contains("RoleManager [ERROR]"), result.output);
	}

	@Test
	void aWrongAdminPasswordFailsTheVerification() throws Exception {
		// Extra options are appended after the defaults in run, so this later setting replaces the
		// default password.
		Result result = run(ContentServicesVerifier.class, "-Dserver.admin.password=wrong");

		assertEquals(1, result.exitCode, result.output);
		assertTrue(result.output.contains("The content server is not available."), result.output);
	}

	@Test
	void relocatesThe42SystemFolders() throws Exception {
		Result result = run(Key42FolderRelocatorBridge.class);

		assertEquals(0, result.exitCode, result.output);
		Path product = platform.resolve("metadata/Foundation/System/Applications/Report Application");
		Path common = product.resolve("Common");
		assertTrue(Files.isRegularFile(common.resolve("ReportTemplates/Monthly.srx")), result.output);
		// the same-named template of the old release is dropped, the new one stays
		assertTrue(read(common.resolve("ReportTemplates/Quarterly.srx")).contains("name=\"4.4 quarterly template\""));
		assertFalse(Files.exists(product.resolve("Web Report Studio 4.2/ReportTemplates/Quarterly.srx")));
		assertTrue(Files.isRegularFile(common.resolve("Scheduling/Weekly sales.srx")), result.output);
		// banner images are copied, not moved
		assertTrue(Files.isRegularFile(common.resolve("BannerImages/logo.gif")), result.output);
		assertTrue(Files.isRegularFile(product.resolve("Web Report Studio 4.2/BannerImages/logo.gif")));
	}

	@Test
	void renamesTheDomainInTheSchedules() throws Exception {
		// The domain change and the schedule server name are passed as system properties for this
		// bridge.
		Result result = run(SchedulingUserCredentialsRepairBridge.class,
				"-Dwrs.migration.scheduling.userDomainChangeSource=OLDDOM",
				"-Dwrs.migration.scheduling.userDomainChangeDest=NEWDOM", "-Dwrs.scheduleServerName=Batch Server 1");

		assertEquals(0, result.exitCode, result.output);
		assertTrue(read(platform.resolve("scheduling/F0000001.Flow")).contains("NEWDOM\\\\joe"), result.output);
	}

	@Test
	void changesOnlyTheUserOfASchedule() throws Exception {
		// A flow whose HiddenArgs carry the old domain both as the user's domain and inside the
		// password text, written as ISO-8859-1.
		Files.write(platform.resolve("scheduling/F0000003.Flow"), ("Name=Daily stock\nServer=Batch Server 1\n"
				+ "HiddenArgs=-username OLDDOM\\\\sue -password OLDDOMpw\n").getBytes(StandardCharsets.ISO_8859_1));

		Result result = run(SchedulingUserCredentialsRepairBridge.class,
				"-Dwrs.migration.scheduling.userDomainChangeSource=OLDDOM",
				"-Dwrs.migration.scheduling.userDomainChangeDest=NEWDOM", "-Dwrs.scheduleServerName=Batch Server 1");

		assertEquals(0, result.exitCode, result.output);
		// Only the -username value is rewritten; the password text that starts with the old domain
		// stays as it was.
		assertTrue(read(platform.resolve("scheduling/F0000003.Flow")).contains("-username NEWDOM\\\\sue -password OLDDOMpw"),
				result.output);
	}

	@Test
	void aHostThatDisabledTheExitGoesOn() throws Exception {
		Result result = run(Host.class, "-Dwrs.migration.scheduling.userDomainChangeSource=OLDDOM",
				"-Dwrs.migration.scheduling.userDomainChangeDest=NEWDOM", "-Dwrs.scheduleServerName=Batch Server 1");

		// Exit code 3 is Host's own, which shows both bridges returned instead of ending the JVM.
		assertEquals(3, result.exitCode, result.output);
	}

	/** A host JVM that runs two bridges with the exit turned off, then ends with its own code. */
	static final class Host {
		/**
		 * setExitAllowed(false) is called before either main so neither bridge ends the JVM. Both
		 * receive the same args.
		 */
		public static void main(String[] args) {
			UpgraderBridgeBase.setExitAllowed(false);
			Key42FolderRelocatorBridge.main(args);
			SchedulingUserCredentialsRepairBridge.main(args);
			System.exit(3);
		}
	}

	@Test
	void upgradesTheReportsAfterRegisteringTheStyles() throws Exception {
		// The deployable fixture supplies the root passed to the upgrader as a system property.
		Fixtures.copy("deployable", work);

		Result result = run(ROMUpgraderBridge.class, "-Dwrs.romupgrader.deployable.root=" + work.resolve("deployable"));

		assertEquals(0, result.exitCode, result.output);
		// every report of both repositories is visited; the 3 and 4.2 ones are converted and written back
		assertTrue(result.output.contains("Examined 10 reports"), result.output);
		assertTrue(result.output.contains("1 reports required no change.")
				&& result.output.contains("The following 9 reports have been upgraded:"), result.output);
		// A report left in the old users folder is read back to check that it is now registered as
		// 4.3 and its label is kept.
		String old = read(platform.resolve("metadata/Foundation/BIP Tree/ReportStudio/Users/bob/Old.srx"));
		assertTrue(old.contains("lastRegisteredApplicationVersion=\"4.3\"") && old.contains("label=\"left behind\""), old);
		assertTrue(result.output.contains("The reports were upgraded."), result.output);
	}

	private static final class Result {
		int exitCode;
		String output;
	}

	/**
	 * Extra arguments go before the class name because they are JVM options. The working folder is
	 * the temp folder, which also holds the build fixture.
	 */
	private Result run(Class<?> bridge, String... more) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"-Dralnoro.platform.dir=" + platform,
				"-Domr_host=localhost", "-Domr_port=8561",
				"-Dserver.admin.userid=migadmin", "-Dserver.admin.password=Admin123",
				"-Dcitation.default.repository=Foundation",
				"-DWRS.productLegalName=Report Application", "-Dwrs.productLegalName=Report Application"));
		command.addAll(Arrays.asList(more));
		command.add(bridge.getName());
		// Output is read to the end before waitFor, so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true).start();
		Result r = new Result();
		r.output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.exitCode = p.waitFor();
		return r;
	}

	/**
	 * Reads a whole file as UTF-8 for substring checks.
	 */
	private static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}
}

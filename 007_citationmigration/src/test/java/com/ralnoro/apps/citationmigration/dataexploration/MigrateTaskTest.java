/*
 * Tests MigrateTask against copies of the platform and migratetask fixtures in a JUnit temporary
 * folder. Each test that runs the task first points the platform directory system property at its
 * own platform copy, so the task's file changes land in the copy and not in the test resources.
 * The first test checks that claimed home folders are moved into user folders, that the old users
 * folder is renamed, and that lookup properties record both changes. The second runs with no
 * migration inputs. The third loads install properties after one entry is removed.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citationmigration.Fixtures;
import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MigrateTaskTest {
	/**
	 * JUnit makes a new folder for each test method and deletes it afterwards, so every copy
	 * starts from the unchanged fixtures.
	 */
	@TempDir
	Path work;

	@Test
	void movesTheMatchedHomeFoldersAndRenamesTheOldUsersFolder() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		Path workPath = Fixtures.copy("migratetask", work);
		// The property is JVM-wide and is not reset, so each test that needs the platform sets it
		// again to its own copy.
		System.setProperty("ralnoro.platform.dir", platform.toString());

		MigrateTask task = new MigrateTask();
		// The work path is the copied migratetask folder, which holds the migration inputs the
		// task reads.
		task.setWorkPath(workPath.toString());
		task.execute();

		Path foundation = platform.resolve("metadata/Foundation");
		Path joe = foundation.resolve("User Folders/Joe/My Folder");
		// Each matched user's items are expected under that user's My Folder in the Foundation
		// repository, with subfolders such as Sales kept.
		assertTrue(Files.isRegularFile(joe.resolve("Quarter.srx")));
		assertTrue(Files.isRegularFile(joe.resolve("Sales/Regions.srx")));
		// the custom repository's folder is copied into a subfolder named after it
		assertTrue(Files.isRegularFile(joe.resolve("Custom/Inventory.srx")));
		assertTrue(Files.isRegularFile(foundation.resolve("User Folders/Ann/My Folder/Budget.srx")));
		// what no one claimed stays in the renamed users folder
		Path users913 = foundation.resolve("BIP Tree/ReportStudio/Users.913");
		assertTrue(Files.isRegularFile(users913.resolve("bob/Old.srx")));
		// The users folder must be gone from both the Foundation and the Custom repositories once
		// the unclaimed rest is renamed and the claimed parts are moved.
		assertFalse(Files.exists(foundation.resolve("BIP Tree/ReportStudio/Users")));
		assertFalse(Files.exists(platform.resolve("metadata/Custom/BIP Tree/ReportStudio/Users")));

		// In the users map the key has no type suffix while the value ends in "(Folder)". In the
		// names map both sides carry the suffix.
		Properties users = load(platform.resolve("lookup/users.properties"));
		assertEquals("SBIP://Foundation/User Folders/Joe/My Folder(Folder)",
				users.getProperty("SBIP://Foundation/BIP Tree/ReportStudio/Users/joe"));
		Properties names = load(platform.resolve("lookup/names.properties"));
		assertEquals("SBIP://Foundation/BIP Tree/ReportStudio/Users.913(Folder)",
				names.getProperty("SBIP://Foundation/BIP Tree/ReportStudio/Users(Folder)"));
	}

	@Test
	void withoutAnAnalysisThereIsNothingToDo() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		System.setProperty("ralnoro.platform.dir", platform.toString());

		MigrateTask task = new MigrateTask();
		// Only the platform was copied, so the work path holds no migratetask inputs. The task
		// must leave the users folder in place and create no lookup folder.
		task.setWorkPath(work.toString());
		task.execute();

		assertTrue(Files.isDirectory(platform.resolve("metadata/Foundation/BIP Tree/ReportStudio/Users/joe")));
		assertFalse(Files.exists(platform.resolve("lookup")));
	}

	@Test
	void anInstallFileWithoutTheLogonDomainLoadsTheOtherEntries() throws Exception {
		Path workPath = Fixtures.copy("migratetask", work);
		Path install = workPath.resolve("out/install.properties");
		List<String> lines = new ArrayList<String>(Files.readAllLines(install));
		// Drops every line that defines the logon domain, leaving the other entries of the copied
		// install file as they were.
		lines.removeIf(line -> line.startsWith("$LOGON_DOMAIN$"));
		Files.write(install, lines);

		// The task is made only to set the work path before PropertyManager loads the edited
		// install file.
		new MigrateTask().setWorkPath(workPath.toString());
		PropertyManager.theInstance().loadInstallProperties(true);

		// The entries that remain must still load even though the logon domain line is gone.
		assertEquals("localhost", PropertyManager.theInstance().getProperty("omr_host"));
		assertEquals("Foundation", PropertyManager.theInstance().getProperty("omr_repository"));
	}

	/**
	 * Properties.load on a stream reads ISO-8859-1 and removes escapes, so keys holding spaces or
	 * colons compare as plain text.
	 */
	private static Properties load(Path file) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			p.load(in);
		}
		return p;
	}
}

/*
 * Tests Unix permission handling: reading a given include list without a scanner, extracting with
 * a null exclude list, and lookups in a collection whose quota is smaller than the number of
 * entries added.
 */
package com.ralnoro.apps.content.migration.export.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.content.migration.export.common.Directory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionMigratorTest {

	@TempDir
	Path dir;

	@Test
	void withoutAScannerTheIncludeListIsRead() throws Exception {
		Files.write(dir.resolve("report.txt"), "report".getBytes());
		// The canonical root is used so the expected key, root plus report.txt, is built from the
		// same root the migrator gets.
		String root = dir.toFile().getCanonicalPath();

		PermissionMigrator migrator = PermissionMigrator.getInstance("Unix", Directory.getDirectoryInstance(root));
		migrator.setIncludeList(Collections.singletonList("report.txt"));
		// An empty filter list is set beside the one included name.
		migrator.setFilterList(new ArrayList());
		OSPermissionCollection permissions = migrator.reterivePermission();

		assertTrue(permissions.contains(root + File.separator + "report.txt"));
	}

	@Test
	void withoutAnExcludeListTheIncludedFilesAreKept() throws Exception {
		Files.write(dir.resolve("report.txt"), "report".getBytes());
		String root = dir.toFile().getCanonicalPath();
		String report = root + File.separator + "report.txt";

		OSPermissionFactory factory = OSPermissionFactory.getPermissionFactory("Unix");
		factory.extractFilePermissions(root, Collections.singletonList(report), null);

		assertTrue(factory.getPermissionsCollection().contains(report));
	}

	@Test
	void aCollectionWithAQuotaSpillsPastIt() {
		// A quota of 1 means the second add goes past it. The first entry must still be found, and
		// an unknown path must give null.
		OSPermissionCollection permissions = new OSPermissionCollection(1);
		try {
			permissions.add("/data/a.txt", "0644|u|g");
			permissions.add("/data/b.txt", "0600|u|g");

			assertEquals("0644|u|g", permissions.getPermission("/data/a.txt"));
			assertNull(permissions.getPermission("/data/c.txt"));
		} finally {
			// the quota is shared by every collection
			new OSPermissionCollection(8192);
		}
	}
}

/*
 * Runs UpgradeObjectTask on a copied platform, then reads back the attribute files of an
 * exploration and a bookmark. The connection settings are put into PropertyManager directly
 * instead of coming from an install file. The platform directory property points the run at the
 * copy.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citationmigration.Fixtures;
import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpgradeObjectTaskTest {
	@TempDir
	Path work;

	@Test
	void upgradesTheExplorationsAndBookmarksOfEveryRepository() throws Exception {
		Path platform = Fixtures.copy("platform", work);
		System.setProperty("ralnoro.platform.dir", platform.toString());
		// All four connection entries are set on the PropertyManager instance before execute is
		// called.
		PropertyManager properties = PropertyManager.theInstance();
		properties.setProperty("omr_host", "localhost");
		properties.setProperty("omr_port", "8561");
		properties.setProperty("omr_user", "migadmin");
		properties.setProperty("omr_password", "Admin123");

		new UpgradeObjectTask().execute();

		Path attributes = platform.resolve("metadata/Foundation/Explorations/.metadata");
		// The .metadata folder holds one properties file per object. Both objects must report
		// version 9.2, and the bookmark must also report its transform role.
		assertEquals("9.2", load(attributes.resolve("SalesExploration.properties")).getProperty("Version"));
		assertEquals("9.2", load(attributes.resolve("SalesBookmark.properties")).getProperty("Version"));
		assertEquals("DataExplorationBookmark",
				load(attributes.resolve("SalesBookmark.properties")).getProperty("TransformRole"));
	}

	private static Properties load(Path file) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			p.load(in);
		}
		return p;
	}
}

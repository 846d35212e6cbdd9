/*
 * Puts a sasenv.sh into the folder handed to ConfigFileImpl and looks its variables up by the
 * interface's constant names.
 */
package com.ralnoro.apps.content.migration.export.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileImplTest {

	@TempDir
	Path dir;

	@Test
	void aVariableIsFoundByTheInterfacesNameWithItsValueAsWritten() throws Exception {
		// The second line has a set prefix and a quoted value, and that value is expected back as
		// Yes with no quotes.
		Files.write(dir.resolve("sasenv.sh"), "SASDIR=/opt/SASHome\nset IsService=\"Yes\"\n".getBytes());

		ConfigFile config = new ConfigFileImpl(dir.toFile());

		assertEquals("/opt/SASHome", config.getVariable(ConfigFile.VAR_OS_SASDIR));
		assertEquals("Yes", config.getVariable(ConfigFile.VAR_OS_ISSERVICE));
	}
}

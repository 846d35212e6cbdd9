package com.ralnoro.apps.content.migration.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.content.migration.export.common.SASLog;
import com.ralnoro.apps.content.migration.invokers.Sample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogParserTest {

	@Test
	void mainsReportTheLog() {
		// PROC MIGRATE: CLASS and FORMATS migrated, SALES revoked by the ERROR line after it, SHOES
		// listed as not migrated; PROC CIMPORT adds the MYFMTS catalog to the same library.
		assertEquals("/target/Lev1/SASApp/Data: migrated 3, not migrated 2, errors 1", runMain(() -> LogParser
				.main(new String[] { Sample.BASEDIR.resolve("src/test/resources/logs/logCrossPlatformOutput.log").toString() })));
		// only the ERROR line counts, not NOTE or WARNING
		assertEquals("line 3: Library SOURCE (/data/missing) does not exist or holds no catalog.", runMain(() -> SASLog
				.main(new String[] { Sample.BASEDIR.resolve("src/test/resources/logs/cport.log").toString() })));
	}

	@Test
	void truncatedLogKeepsWhatWasRead(@TempDir Path dir) throws Exception {
		// an aborted run: the log ends before the end marker of PROC MIGRATE
		Path log = Files.write(dir.resolve("aborted.log"), ("Input Params to Proc Migrate\n   lib2 = /target/Data\n"
				+ "NOTE: Migrating LIB1.CLASS to LIB2.CLASS (memtype=DATA).\n").getBytes());
		Map<String, Lib> libs = new LogParser().parseFile(log.toFile());
		assertEquals(1, libs.get("/target/Data").getCountOfMigratedFiles());
	}

	private static String runMain(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString().trim();
	}
}

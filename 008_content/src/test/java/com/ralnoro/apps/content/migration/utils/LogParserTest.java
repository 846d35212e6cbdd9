package com.ralnoro.apps.content.migration.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.content.migration.export.common.SASLog;
import com.ralnoro.apps.content.migration.invokers.Sample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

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

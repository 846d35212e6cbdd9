package com.ralnoro.apps.citationmigration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Copies the test data (the platform model and the migration inputs) to a work folder, since the
 * programs change what they migrate.
 */
public final class Fixtures {
	private Fixtures() {
	}

	public static Path copy(String resource, Path to) throws IOException, URISyntaxException {
		Path from = Paths.get(Fixtures.class.getResource("/" + resource).toURI());
		Path target = to.resolve(resource);
		try (Stream<Path> files = Files.walk(from)) {
			files.forEach(f -> {
				try {
					Path t = target.resolve(from.relativize(f).toString());
					if (Files.isDirectory(f)) {
						Files.createDirectories(t);
					} else {
						Files.copy(f, t);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
		return target;
	}
}

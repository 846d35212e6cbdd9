package com.ralnoro.apps.citation;

import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The setting the command-line tools run in: a web root (a copy of src/main/webapp, with the
 * WEB-INF settings and the in-process platform's model in WEB-INF/platform) in a temporary folder,
 * so what the tests write to the repository stays out of the sources. Made once per JVM, before
 * the first property is read.
 */
public final class ToolsEnvironment {
    private static File _webRoot;

    private ToolsEnvironment() {
    }

    public static synchronized File webRoot() throws IOException {
        if (_webRoot == null) {
            Path web = Files.createTempDirectory("wrs-tools").resolve("citationweb");
            Path source = Paths.get("src/main/webapp");
            try (Stream<Path> files = Files.walk(source)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Files.copy(p, web.resolve(source.relativize(p).toString()));
                }
            }
            System.setProperty("ralnoro.platform.dir", web.resolve("WEB-INF/platform").toString());
            ResourceManager.setFileBasedResourceManager(web.toFile());
            _webRoot = web.toFile();
        }
        return _webRoot;
    }

    /** The folder of a repository path (e.g. "Shared Data/Reports") in the platform's model. */
    public static File repositoryFolder(String path) throws IOException {
        return new File(webRoot(), "WEB-INF/platform/metadata/Foundation/" + path);
    }
}

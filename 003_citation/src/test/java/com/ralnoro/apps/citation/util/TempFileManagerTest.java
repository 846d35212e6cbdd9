/*
 * Calls TempFileManager.main with one nested folder inside a JUnit temporary directory. It checks
 * that the folder, with its subfolders and file, is gone afterwards.
 */
package com.ralnoro.apps.citation.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralnoro.apps.citation.ToolsEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TempFileManager's main prunes the paths it is given (then cleans the temporary folders). */
class TempFileManagerTest {
    @Test
    void prunesTheGivenFolders(@TempDir Path dir) throws Exception {
        ToolsEnvironment.webRoot();
        // Two levels of nesting with a file at the bottom show that whole non-empty trees are
        // removed, not only empty folders.
        Path old = Files.createDirectories(dir.resolve("old/a/b"));
        Files.write(old.resolve("f.txt"), new byte[] {1});

        TempFileManager.main(new String[] {dir.resolve("old").toString()});

        assertFalse(new File(dir.toFile(), "old").exists());
    }
}

/*
 * Drives the FileXfer tool end to end. Each run sets the citation.xfer.* system properties and
 * calls the tool's private runIt through reflection. The tests then check what the run left
 * behind, either in the repository folder or in a local directory. An upload copies the fixture
 * reports and their metadata into a repository folder. A download of the same path into an empty
 * temporary directory must give back the same bytes plus one metadata properties file per report.
 * The @AfterEach hook clears the properties so that no run sees the settings of an earlier test.
 */
package com.ralnoro.apps.citation.model.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileXfer uploads the report files of a folder with their metadata and downloads them again. */
class FileXferTest {
    /**
     * Holds the two .srx fixture reports. It is a relative path, so it resolves against the
     * working directory and the tests must run from the module folder.
     */
    private static final Path REPORTS = Paths.get("src/test/resources/com/ralnoro/apps/citation/model/repository/xfer");

    @AfterEach
    void clearSettings() {
        // System properties are JVM-wide. Without this cleanup, settings left by one test would
        // steer the tool in the next, so every key that xfer sets is cleared here.
        for (String key : new String[] {"upload", "xferEntireDir", "localdir", "repositorydir"}) {
            System.clearProperty("citation.xfer." + key);
        }
    }

    /** Runs the tool as its main does, with the citation.xfer.* settings given. */
    private static void xfer(boolean upload, Path localDir, String repositoryDir) throws Exception {
        ToolsEnvironment.webRoot();
        System.setProperty("citation.xfer.upload", Boolean.toString(upload));
        // Every run in this class transfers the whole directory. No test names single files.
        System.setProperty("citation.xfer.xferEntireDir", "true");
        System.setProperty("citation.xfer.localdir", localDir.toString());
        System.setProperty("citation.xfer.repositorydir", repositoryDir);
        FileXfer xfer = new FileXfer(SessionScopeManager.getUnitTestImpl());
        // runIt is not public, so it is looked up by name and opened with setAccessible. An
        // exception thrown inside it arrives wrapped in InvocationTargetException and fails the
        // test.
        Method runIt = FileXfer.class.getDeclaredMethod("runIt");
        runIt.setAccessible(true);
        runIt.invoke(xfer);
    }

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    @Test
    void uploadsAFolderAndDownloadsItAgain(@TempDir Path downloads) throws Exception {
        xfer(true, REPORTS, "/Shared Data/Xfer");

        // After the upload, the report is a plain file in the folder behind the repository path.
        // Its keywords are kept in .metadata/<name>.properties under the capitalised key Keywords.
        File folder = ToolsEnvironment.repositoryFolder("Shared Data/Xfer");
        assertTrue(new File(folder, "Sales Summary.srx").isFile());
        assertEquals("sales,regions",
                load(new File(folder, ".metadata/Sales Summary.srx.properties")).getProperty("Keywords"));

        // The download reads back the same repository path into an empty temporary directory and
        // must reproduce both reports byte for byte.
        xfer(false, downloads, "/Shared Data/Xfer");

        for (String name : new String[] {"Sales Summary.srx", "Regional Orders.srx"}) {
            assertArrayEquals(Files.readAllBytes(REPORTS.resolve(name)), Files.readAllBytes(downloads.resolve(name)), name);
        }
        // Downloaded metadata sits beside each file under its name plus METADATA_SUFFIX_1. It uses
        // the lower-case keys description, keywords and readonly, unlike the Keywords key in the
        // repository copy.
        Properties metadata = load(downloads.resolve("Regional Orders.srx" + FileXfer.METADATA_SUFFIX_1).toFile());
        assertEquals("Open orders per region", metadata.getProperty("description"));
        assertEquals("orders", metadata.getProperty("keywords"));
        assertEquals("true", metadata.getProperty("readonly"));
    }

    @Test
    void anUploadGoesOnlyIntoAFolderTheUsersGroupsMayWriteTo() throws Exception {
        // the platform's permissions on two folders: one granted to a group of the tool's user
        // (wrsdemo, in Report Users), one only to another person
        String[][] folders = {{"Shared Data/Team", "IdentityGroup:Report Users"}, {"Shared Data/Locked", "Person:WRS Trusted User"}};
        // Each folder gets a .metadata/folder.properties with a single Permission.<principal>
        // entry granting read and write rights. mkdirs also creates the folder itself.
        for (String[] f : folders) {
            File metadata = new File(ToolsEnvironment.repositoryFolder(f[0]), ".metadata");
            metadata.mkdirs();
            Properties permissions = new Properties();
            permissions.setProperty("Permission." + f[1], "ReadMetadata,WriteMetadata,WriteMemberMetadata");
            try (java.io.OutputStream out = new java.io.FileOutputStream(new File(metadata, "folder.properties"))) {
                permissions.store(out, null);
            }
        }
        // Both uploads must return normally, because the test expects no exception. The refusal
        // for the second folder shows only as the report missing there.
        xfer(true, REPORTS, "/Shared Data/Team");
        xfer(true, REPORTS, "/Shared Data/Locked");

        assertTrue(new File(ToolsEnvironment.repositoryFolder("Shared Data/Team"), "Sales Summary.srx").isFile());
        assertFalse(new File(ToolsEnvironment.repositoryFolder("Shared Data/Locked"), "Sales Summary.srx").exists());
    }

    @Test
    void aFileThatIsNotAReportKeepsItsName(@TempDir Path dir) throws Exception {
        // The upload and download folders are separate, so the download cannot pass by finding the
        // source file already in place.
        Path up = Files.createDirectories(dir.resolve("up"));
        Files.write(up.resolve("notes.txt"), "plain notes".getBytes("UTF-8"));
        xfer(true, up, "/Shared Data/Notes");
        Path down = Files.createDirectories(dir.resolve("down"));
        xfer(false, down, "/Shared Data/Notes");
        assertEquals("plain notes", new String(Files.readAllBytes(down.resolve("notes.txt")), "UTF-8"));
    }
}

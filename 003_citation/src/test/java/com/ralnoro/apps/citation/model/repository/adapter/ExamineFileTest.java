/*
 * Lays out a repository folder holding one subfolder, and in it a report with its .metadata
 * properties file. It then runs ExamineFile.examine on the parent folder and checks the text dump
 * for the counts, the folder and report URLs, and the description.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** ExamineFile lists a repository folder: its subfolders and its reports with their metadata. */
class ExamineFileTest {
    @Test
    void dumpsAFolderWithItsReports() throws Exception {
        File folder = ToolsEnvironment.repositoryFolder("Shared Data/Examined/Budget");
        new File(folder, ".metadata").mkdirs();
        Files.write(new File(folder, "Plan.srx").toPath(), "<Report name=\"Plan\"/>".getBytes("UTF-8"));
        Files.write(new File(folder, ".metadata/Plan.srx.properties").toPath(),
                "description=Budget plan 2026\nKeywords=budget\n".getBytes("UTF-8"));

        String dump = new ExamineFile().examine(SessionScopeManager.getUnitTestImpl(),
                "SBIP://Foundation/Shared Data/Examined", 2, false);

        // Each assertion passes the whole dump as its message, so a failure shows everything the
        // listing held.
        assertTrue(dump.contains("1 directory(ies)"), dump);
        assertTrue(dump.contains("SBIP://Foundation/Shared Data/Examined/Budget(Folder)"), dump);
        assertTrue(dump.contains("1 file(s)"), dump);
        assertTrue(dump.contains("url[SBIP://Foundation/Shared Data/Examined/Budget/Plan.srx(Report)]"), dump);
        assertTrue(dump.contains("description[Budget plan 2026]"), dump);
    }
}

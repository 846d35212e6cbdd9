/*
 * Replaces the session's temporary folder with a plain file and checks that
 * WebBasedImageServer.getDirectory throws FileNotFoundException within ten seconds instead of
 * retrying without end.
 */
package com.ralnoro.apps.citation.model.report;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The folder a report's images are written to, under the user's temporary folder. */
class WebBasedImageServerTest {

    @Test
    void withoutTheUsersTemporaryFolderTheImageFolderFailsInsteadOfBeingTriedForever() throws Exception {
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager((HttpSession) null);
        File userFolder = TempFileManager.getTempDir(ssm);
        try (Stream<java.nio.file.Path> files = Files.walk(userFolder.toPath())) {
            // Reverse order lists children before their parent folders, so each folder is already
            // empty when its turn to be deleted comes.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // a plain file where the user's temporary folder belongs
        Files.write(userFolder.toPath(), new byte[] {1});
        try {
            WebBasedImageServer server = new WebBasedImageServer(null, ssm, true);
            // The preemptive timeout runs the call on another thread and aborts it after ten
            // seconds, so an endless retry fails the test rather than hanging the build.
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(FileNotFoundException.class, server::getDirectory));
        } finally {
            // The plain file is removed in every case, so later code can create the user's
            // temporary folder again.
            userFolder.delete();
        }
    }
}

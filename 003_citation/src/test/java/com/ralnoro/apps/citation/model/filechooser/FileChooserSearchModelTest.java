/*
 * Builds a FileChooserSearchModel on the unit-test session's repository inside the copied web root
 * and counts the reports in /Shared Data/Reports through the model's own file service. It then
 * checks that loadFilesFromCache shows exactly that many rows.
 */
package com.ralnoro.apps.citation.model.filechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import org.junit.jupiter.api.Test;

/** The search model of the report chooser shows again what it holds in its cache for the location. */
class FileChooserSearchModelTest {

    @Test
    void loadsTheCachedListingOfItsLocation() throws Exception {
        // This must run first, so that the platform folder property and the file-based resource
        // manager are in place before the repository is reached.
        ToolsEnvironment.webRoot();
        FileChooserSearchModel model = new FileChooserSearchModel(AdapterFactory.getRepository(SessionScopeManager.getUnitTestImpl()));
        model.setLocation("/Shared Data/Reports");
        int reports = model.getFileService().getFolderContents(model.getFolderCitationUrl(), false).getFileMetadataList().size();
        // Requiring a non-empty folder keeps the later equality from passing trivially as 0 == 0.
        assertTrue(reports > 0);

        model.loadFilesFromCache();

        assertEquals(reports, model.getRowCount());
    }
}

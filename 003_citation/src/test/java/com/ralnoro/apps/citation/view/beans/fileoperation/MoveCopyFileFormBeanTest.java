/*
 * Checks that the move or copy form's destination folder chooser keeps its location when asked to
 * show a report with no fallback. A first call with a folder URL sets the chooser there and
 * returns that folder. A second call with a report URL, and false as its third argument, returns
 * null. The chooser then still shows the first folder.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import org.junit.jupiter.api.Test;

/** The move or copy dialog's folder chooser, asked to show a report without the default folder, stays where it is. */
class MoveCopyFileFormBeanTest {

    @Test
    void aReportWithoutTheDefaultLeavesTheChooserInItsFolder() throws Exception {
        // Sets up the web root before the session scope and repository are made.
        ToolsEnvironment.webRoot();
        SessionScopeManager ssm = SessionScopeManager.getUnitTestImpl();
        CitationRepositoryInterface repository = AdapterFactory.getRepository(ssm);
        MoveCopyFileFormBean form = new MoveCopyFileFormBean();
        CitationUrl folder = form.updateReportDestinationFolderChooserModel(
            new CitationUrl("SBIP://Foundation/Shared Data/Reports(Folder)"), repository, false, ssm, null, null, null);

        assertNull(form.updateReportDestinationFolderChooserModel(
            new CitationUrl("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"), repository, false, ssm, null, null, null));
        // The location is compared in its string form without the path type, the same form the
        // first call's folder gives.
        assertEquals(folder.toUrlStrWOPathUrlType(), form.getReportDestinationFolderChooser(ssm).getFileChooserModel().getLocation());
    }
}
